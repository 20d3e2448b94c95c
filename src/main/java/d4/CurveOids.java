/*
 * Curves that SECG shares with ANSI X9.62, whose identifiers sit in the X9.62 arc:
 * secp192r1 (prime192v1) and secp256r1 (prime256v1).
 */
package d4;

import r3.ObjectIdentifier;

public interface CurveOids {
    ObjectIdentifier firstSharedCurve = new ObjectIdentifier("1.2.840.10045.3.1.1");
    ObjectIdentifier secondSharedCurve = new ObjectIdentifier("1.2.840.10045.3.1.7");
}
