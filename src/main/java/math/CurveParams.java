/*
 * A named elliptic curve, looked up by its name (such as "secp256r1") or its OID in the curves
 * that the Java runtime knows, with its domain. An unknown name or OID is refused.
 */
package math;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class CurveParams {
    private final String name;
    private final ASN1ObjectIdentifier oid;
    private final Domain domain;

    private CurveParams(String name, ASN1ObjectIdentifier oid, Domain domain) {
        this.name = name;
        this.oid = oid;
        this.domain = domain;
    }

    public static CurveParams lookup(String nameOrOid) {
        try {
            // The runtime's own EC provider knows the SECG and X9.62 curves by name and by OID.
            Provider sunEc = Security.getProvider("SunEC");
            AlgorithmParameters params = sunEc != null
                    ? AlgorithmParameters.getInstance("EC", sunEc) : AlgorithmParameters.getInstance("EC");
            params.init(new ECGenParameterSpec(nameOrOid));
            // The runtime describes a curve as "name [aliases] (oid)".
            String name = params.toString().split(" ")[0];
            ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(params.getParameterSpec(ECGenParameterSpec.class).getName());
            return new CurveParams(name, oid, new Domain(params.getParameterSpec(ECParameterSpec.class)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("unknown curve: " + nameOrOid, e);
        }
    }

    public static CurveParams lookup(ASN1ObjectIdentifier oid) {
        return lookup(oid.getId());
    }

    public String getName() {
        return name;
    }

    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    public Domain getDomain() {
        return domain;
    }
}
