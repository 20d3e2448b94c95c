/*
 * Holds a public point with its version and bit length, and passes false as the private flag.
 */
package app.crypto.params;

import math.Point;

public class ExtendedPublicParams extends SignatureParams {
    private int bitLength;
    private Point point;
    private int version;

    /**
     * The argument order is version, then bitLength.
     */
    public ExtendedPublicParams(int version, int bitLength, Point point) {
        super(false, null);

        this.version = version;
        this.bitLength = bitLength;
        this.point = new Point(point);
    }

    public Point getPoint() {
        return point;
    }

    public int getVersion() {
        return version;
    }

    public int getBitLength() {
        return bitLength;
    }
}
