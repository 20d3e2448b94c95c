/*
 * Declares a fixed set of object identifiers as shared constants, each parsed by ObjectIdentifier
 * from its dotted-decimal string. Code that uses them reads or implements this interface rather
 * than building the identifiers again.
 */
package app.crypto.oid;

import r3.ObjectIdentifier;

public interface OidConstants {
    /**
     * Interface fields are implicitly public static final, so each object is created once, when
     * the interface is first initialized.
     */
    ObjectIdentifier oidAlgorithm1 = new ObjectIdentifier("1.3.14.3.2.2");
    ObjectIdentifier oidAlgorithm2 = new ObjectIdentifier("1.3.14.3.2.3");

    ObjectIdentifier oidAlgorithm3 = new ObjectIdentifier("1.3.14.3.2.4");
    ObjectIdentifier oidAlgorithm4 = new ObjectIdentifier("1.3.14.3.2.6");
    ObjectIdentifier oidAlgorithm5 = new ObjectIdentifier("1.3.14.3.2.7");
    ObjectIdentifier oidAlgorithm6 = new ObjectIdentifier("1.3.14.3.2.8");
    ObjectIdentifier oidAlgorithm7 = new ObjectIdentifier("1.3.14.3.2.9");

    ObjectIdentifier oidAlgorithm8 = new ObjectIdentifier("1.3.14.3.2.17");

    ObjectIdentifier oidAlgorithm9 = new ObjectIdentifier("1.3.14.3.2.26");
    ObjectIdentifier oidAlgorithm10 = new ObjectIdentifier("1.3.14.3.2.27");
    ObjectIdentifier oidAlgorithm11 = new ObjectIdentifier("1.3.14.3.2.29");
    ObjectIdentifier oidAlgorithm12= new ObjectIdentifier("1.3.14.7.2.1.1");

}
