/*
 * The domain of a prime-field elliptic curve y^2 = x^3 + ax + b (mod p): the generator G and its
 * order n, with the group's point arithmetic.
 */
package math;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;

/**
 * Holds a prime-field curve's p, a, b, the generator and its order, all taken from a Java
 * ECParameterSpec. It does affine point addition, doubling and scalar multiplication modulo p on
 * Point values.
 */
public final class Domain {
    private static final BigInteger TWO = BigInteger.valueOf(2), THREE = BigInteger.valueOf(3);

    private final BigInteger p, a, b, n;
    private final Point g;

    Domain(ECParameterSpec spec) {
        // Characteristic-two curves are refused here, since all the arithmetic below is done
        // modulo p.
        if (!(spec.getCurve().getField() instanceof ECFieldFp)) {
            throw new IllegalArgumentException("only prime-field curves are supported");
        }
        p = ((ECFieldFp) spec.getCurve().getField()).getP();
        a = spec.getCurve().getA();
        b = spec.getCurve().getB();
        n = spec.getOrder();
        g = new Point(spec.getGenerator().getAffineX(), spec.getGenerator().getAffineY());
    }

    public Point getGenerator() {
        return g;
    }

    public BigInteger getOrder() {
        return n;
    }

    public boolean isOnCurve(Point q) {
        // INFINITY counts as on the curve. BigInteger.mod gives a value in [0, p), so a zero
        // result means exactly that y^2 ≡ x^3 + ax + b.
        return q.isInfinity() || q.getY().pow(2).subtract(q.getX().pow(3).add(a.multiply(q.getX())).add(b)).mod(p).signum() == 0;
    }

    public Point add(Point q, Point r) {
        if (q.isInfinity()) return r;
        if (r.isInfinity()) return q;
        BigInteger slope;
        if (q.getX().equals(r.getX())) {
            // Equal x with y values that sum to 0 mod p means r = -q, so the sum is the group's
            // zero. Otherwise the points are taken as equal, and the tangent slope (3x^2 + a) / 2y
            // is used.
            if (q.getY().add(r.getY()).mod(p).signum() == 0) return Point.INFINITY;
            slope = THREE.multiply(q.getX().pow(2)).add(a).multiply(TWO.multiply(q.getY()).modInverse(p)).mod(p);
        } else {
            slope = r.getY().subtract(q.getY()).multiply(r.getX().subtract(q.getX()).modInverse(p)).mod(p);
        }
        BigInteger x = slope.pow(2).subtract(q.getX()).subtract(r.getX()).mod(p);
        return new Point(x, slope.multiply(q.getX().subtract(x)).subtract(q.getY()).mod(p));
    }

    /** k·q by double-and-add. */
    public Point multiply(Point q, BigInteger k) {
        Point result = Point.INFINITY;
        for (int i = k.bitLength() - 1; i >= 0; i--) {
            // For each bit from the top it doubles, then adds q if the bit is set. For k = 5
            // (binary 101) the result goes q, 2q, 4q, 5q; k = 0 leaves INFINITY.
            result = add(result, result);
            if (k.testBit(i)) {
                result = add(result, q);
            }
        }
        return result;
    }
}
