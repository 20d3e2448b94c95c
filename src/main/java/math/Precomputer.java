/*
 * Precomputes the doublings of a private key d: d·2^i mod n for each bit i of the order n.
 */
package math;

public final class Precomputer {
    private final Domain domain;
    private final Element privateKey;

    public Precomputer(Domain domain, Element privateKey) {
        this.domain = domain;
        this.privateKey = privateKey;
    }

    public Element[] compute() {
        Element[] doublings = new Element[domain.getOrder().bitLength()];
        for (int i = 0; i < doublings.length; i++) {
            doublings[i] = new Element(privateKey.getValue().shiftLeft(i).mod(domain.getOrder()));
        }
        return doublings;
    }
}
