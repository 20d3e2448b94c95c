/*
 * Holds the values of a public key (bit length, version, point and name) and passes false as the
 * private flag.
 */
package app.crypto.params;

import math.Point;

public class PublicKeyParams extends NamedKeyParams {
    private int bitLength;
    private Point point;
    private int version;

    public PublicKeyParams(int bitLength, int version, Point point, String name) {
        super(false, name);
        this.bitLength = bitLength;
        this.version = version;
        // The field is set to a new Point built from the argument rather than to the caller's
        // reference.
        this.point = new Point(point);
    }

    public Point getPoint() {
        return point;
    }

    public int getBitLength() {
        return bitLength;
    }

    public int getVersion() {
        return version;
    }

}
