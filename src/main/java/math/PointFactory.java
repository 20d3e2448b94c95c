/*
 * Derives the public point d·G of a private key d in [1, n-1].
 */
package math;

public final class PointFactory {

    public static Point create(Domain domain, Element privateKey) {
        if (privateKey.getValue().signum() <= 0 || privateKey.getValue().compareTo(domain.getOrder()) >= 0) {
            throw new IllegalArgumentException("private key out of range [1, n-1]");
        }
        return domain.multiply(domain.getGenerator(), privateKey.getValue());
    }
}
