package crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public interface ObjectIdentifiers {

    /**
     * The single-arc children that follow are not contiguous: they jump from 10 to 15 and from 17
     * to 22. Each field is named after the curve its arc identifies.
     */
    ASN1ObjectIdentifier secgRoot = new ASN1ObjectIdentifier("1.3.132.0");
    ASN1ObjectIdentifier sect163k1 = secgRoot.branch("1");
    ASN1ObjectIdentifier sect163r1 = secgRoot.branch("2");
    ASN1ObjectIdentifier sect239k1 = secgRoot.branch("3");
    ASN1ObjectIdentifier sect113r1 = secgRoot.branch("4");
    ASN1ObjectIdentifier sect113r2 = secgRoot.branch("5");
    ASN1ObjectIdentifier secp112r1 = secgRoot.branch("6");
    ASN1ObjectIdentifier secp112r2 = secgRoot.branch("7");
    ASN1ObjectIdentifier secp160r1 = secgRoot.branch("8");
    ASN1ObjectIdentifier secp160k1 = secgRoot.branch("9");
    ASN1ObjectIdentifier secp256k1 = secgRoot.branch("10");
    ASN1ObjectIdentifier sect163r2 = secgRoot.branch("15");
    ASN1ObjectIdentifier sect283k1 = secgRoot.branch("16");
    ASN1ObjectIdentifier sect283r1 = secgRoot.branch("17");
    ASN1ObjectIdentifier sect131r1 = secgRoot.branch("22");
    ASN1ObjectIdentifier sect131r2 = secgRoot.branch("23");
    ASN1ObjectIdentifier sect193r1 = secgRoot.branch("24");
    ASN1ObjectIdentifier sect193r2 = secgRoot.branch("25");
    ASN1ObjectIdentifier sect233k1 = secgRoot.branch("26");
    ASN1ObjectIdentifier sect233r1 = secgRoot.branch("27");
    ASN1ObjectIdentifier secp128r1 = secgRoot.branch("28");
    ASN1ObjectIdentifier secp128r2 = secgRoot.branch("29");
    ASN1ObjectIdentifier secp160r2 = secgRoot.branch("30");
    ASN1ObjectIdentifier secp192k1 = secgRoot.branch("31");
    ASN1ObjectIdentifier secp224k1 = secgRoot.branch("32");
    ASN1ObjectIdentifier secp224r1 = secgRoot.branch("33");
    ASN1ObjectIdentifier secp384r1 = secgRoot.branch("34");
    ASN1ObjectIdentifier secp521r1 = secgRoot.branch("35");
    ASN1ObjectIdentifier sect409k1 = secgRoot.branch("36");
    ASN1ObjectIdentifier sect409r1 = secgRoot.branch("37");
    ASN1ObjectIdentifier sect571k1 = secgRoot.branch("38");
    ASN1ObjectIdentifier sect571r1 = secgRoot.branch("39");

    // Aliases of identifiers defined in another registry
    ASN1ObjectIdentifier secp192r1 = X9ObjectIdentifiers.prime192v1;
    /**
     * This field holds the same object reference as X9ObjectIdentifiers.prime256v1, not a copy, so ==
     * comparisons between the two succeed.
     */
    ASN1ObjectIdentifier secp256r1 = X9ObjectIdentifiers.prime256v1;

    ASN1ObjectIdentifier secgSchemeRoot = new ASN1ObjectIdentifier("1.3.132.1");

    /**
     * These branches pass two-arc suffixes such as "11.0", each named after its key agreement
     * scheme. The suffixes cover first arcs 11, 14, 15 and 16, each with last arcs 0 to 3.
     */
    ASN1ObjectIdentifier dhSinglePass_stdDH_sha224kdf_scheme = secgSchemeRoot.branch("11.0");
    ASN1ObjectIdentifier dhSinglePass_stdDH_sha256kdf_scheme = secgSchemeRoot.branch("11.1");
    ASN1ObjectIdentifier dhSinglePass_stdDH_sha384kdf_scheme = secgSchemeRoot.branch("11.2");
    ASN1ObjectIdentifier dhSinglePass_stdDH_sha512kdf_scheme = secgSchemeRoot.branch("11.3");
    ASN1ObjectIdentifier dhSinglePass_cofactorDH_sha224kdf_scheme = secgSchemeRoot.branch("14.0");
    ASN1ObjectIdentifier dhSinglePass_cofactorDH_sha256kdf_scheme = secgSchemeRoot.branch("14.1");
    ASN1ObjectIdentifier dhSinglePass_cofactorDH_sha384kdf_scheme = secgSchemeRoot.branch("14.2");
    ASN1ObjectIdentifier dhSinglePass_cofactorDH_sha512kdf_scheme = secgSchemeRoot.branch("14.3");
    ASN1ObjectIdentifier mqvSinglePass_sha224kdf_scheme = secgSchemeRoot.branch("15.0");
    ASN1ObjectIdentifier mqvSinglePass_sha256kdf_scheme = secgSchemeRoot.branch("15.1");
    ASN1ObjectIdentifier mqvSinglePass_sha384kdf_scheme = secgSchemeRoot.branch("15.2");
    ASN1ObjectIdentifier mqvSinglePass_sha512kdf_scheme = secgSchemeRoot.branch("15.3");
    ASN1ObjectIdentifier mqvFull_sha224kdf_scheme = secgSchemeRoot.branch("16.0");
    ASN1ObjectIdentifier mqvFull_sha256kdf_scheme = secgSchemeRoot.branch("16.1");
    ASN1ObjectIdentifier mqvFull_sha384kdf_scheme = secgSchemeRoot.branch("16.2");
    ASN1ObjectIdentifier mqvFull_sha512kdf_scheme = secgSchemeRoot.branch("16.3");

}
