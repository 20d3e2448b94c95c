/*
 * A number of a curve's scalar field, such as a private key.
 */
package math;

import java.math.BigInteger;

public final class Element {
    private final BigInteger value;

    public Element(BigInteger value) {
        this.value = value;
    }

    public BigInteger getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Element && ((Element) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
