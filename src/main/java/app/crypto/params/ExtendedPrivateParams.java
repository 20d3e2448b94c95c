/*
 * Holds the values of a private key with two sets of curve parameters, and marks the key as
 * private through SignatureParams. At construction it also derives a point and a precomputed
 * sequence from domain and basePoint. The public point is still taken as given.
 */
package app.crypto.params;

import math.CurveParams;
import math.Domain;
import math.Element;
import math.Point;
import math.PointFactory;
import math.Precomputer;

public class ExtendedPrivateParams extends SignatureParams {

    private Domain domain;
    private Element basePoint;
    private Point publicPoint;
    private int bitLength;
    private int version;
    private Element[] sequence;
    private CurveParams curveParamsA;
    private CurveParams curveParamsB;
    private Point precomputed;

    /**
     * The argument order is version, then bitLength, the reverse of PrivateKeyParams.
     */
    public ExtendedPrivateParams(int version, int bitLength, Domain domain,
                                 Element basePoint, CurveParams curveParamsA,
                                 CurveParams curveParamsB, Point publicPoint) {
        // The ParamSet argument is passed as null.
        super(true, null);
        this.bitLength = bitLength;
        this.version = version;
        this.domain = domain;
        this.basePoint = basePoint;
        this.publicPoint = publicPoint;
        this.curveParamsA = curveParamsA;
        this.curveParamsB = curveParamsB;

        // This point is computed from domain and basePoint, apart from the publicPoint the caller
        // supplied. The two are not checked against each other.
        precomputed = PointFactory.create(domain, basePoint);
        this.sequence = new Precomputer(domain, basePoint).compute();
    }

    public Domain getDomain() {
        return domain;
    }

    public Element getBasePoint() {
        return basePoint;
    }

    public int getBitLength() {
        return bitLength;
    }

    public int getVersion() {
        return version;
    }

    public CurveParams getCurveParamsA() {
        return curveParamsA;
    }

    public CurveParams getCurveParamsB() {
        return curveParamsB;
    }

    public Point getPublicPoint() {
        return publicPoint;
    }
}
