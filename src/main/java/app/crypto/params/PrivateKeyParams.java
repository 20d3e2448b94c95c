/*
 * Holds the values of a private key together with derived data, and marks the key as private
 * through NamedKeyParams. One constructor takes the public point from the caller, and the other
 * derives it from domain and basePoint. Both constructors run the precomputation.
 */
package app.crypto.params;

import math.CurveParams;
import math.Domain;
import math.Element;
import math.Point;
import math.PointFactory;
import math.Precomputer;

public class PrivateKeyParams extends NamedKeyParams {
    private Domain domain;
    private Element basePoint;
    private Point publicPoint;
    private int bitLength;
    private Element[] precomputed;
    private CurveParams curveParams;
    private int version;

    /**
     * The argument order is bitLength, then version. ExtendedPrivateParams takes them the other
     * way round.
     */
    public PrivateKeyParams(int bitLength, int version, Domain domain, Element basePoint, Point publicPoint,
                            CurveParams curveParamsA, String name) {
        super(true, name);

        this.bitLength = bitLength;
        this.version = version;
        this.domain = domain;
        this.basePoint = basePoint;
        this.publicPoint = publicPoint;
        this.curveParams = curveParamsA;

        // The precomputation runs once for each instance, at construction, using the same domain
        // and basePoint that are stored.
        this.precomputed = new Precomputer(domain, basePoint).compute();
    }

    public PrivateKeyParams(int bitLength, int version, Domain domain, Element basePoint,
                            CurveParams curveParamsA, String name) {
        // The public point is derived by PointFactory.create from domain and basePoint instead of
        // being supplied.
        this(bitLength, version, domain, basePoint, PointFactory.create(domain, basePoint), curveParamsA, name);
    }

    public Domain getDomain() {
        return domain;
    }

    public Element getBasePoint() {
        return basePoint;
    }

    public Point getPublicPoint() {
        return publicPoint;
    }

    public int getVersion() {
        return version;
    }

    public int getBitLength() {
        return bitLength;
    }

    public CurveParams getCurveParams() {
        return curveParams;
    }

}
