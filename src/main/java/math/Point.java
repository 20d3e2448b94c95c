/*
 * A point of an elliptic curve in affine coordinates; INFINITY, the group's zero, has none.
 */
package math;

import java.math.BigInteger;
import java.util.Objects;

/**
 * An immutable affine point. INFINITY is marked by null coordinates; equality and hashing go
 * through Objects, so the null pair compares equal to itself.
 */
public final class Point {
    public static final Point INFINITY = new Point(null, null);

    private final BigInteger x, y;

    public Point(BigInteger x, BigInteger y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point other) {
        this(other.x, other.y);
    }

    public BigInteger getX() {
        return x;
    }

    public BigInteger getY() {
        return y;
    }

    public boolean isInfinity() {
        // Only x is checked, so any point built with a null x counts as INFINITY.
        return x == null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && Objects.equals(((Point) o).x, x) && Objects.equals(((Point) o).y, y);
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
