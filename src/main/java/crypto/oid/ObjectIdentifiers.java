package crypto.oid;

import d4.CurveOids;

import r3.ObjectIdentifier;

public interface ObjectIdentifiers {

    /**
     * The single-arc children that follow are not contiguous: they jump from 10 to 15 and from 17
     * to 22. Each field name mirrors the exact arc string passed to branch.
     */
    ObjectIdentifier secgRoot = new ObjectIdentifier("1.3.132.0");
    ObjectIdentifier secgOid1 = secgRoot.branch("1");
    ObjectIdentifier secgOid2 = secgRoot.branch("2");
    ObjectIdentifier secgOid3 = secgRoot.branch("3");
    ObjectIdentifier secgOid4 = secgRoot.branch("4");
    ObjectIdentifier secgOid5 = secgRoot.branch("5");
    ObjectIdentifier secgOid6 = secgRoot.branch("6");
    ObjectIdentifier secgOid7 = secgRoot.branch("7");
    ObjectIdentifier secgOid8 = secgRoot.branch("8");
    ObjectIdentifier secgOid9 = secgRoot.branch("9");
    ObjectIdentifier secgOid10 = secgRoot.branch("10");
    ObjectIdentifier secgOid15 = secgRoot.branch("15");
    ObjectIdentifier secgOid16 = secgRoot.branch("16");
    ObjectIdentifier secgOid17 = secgRoot.branch("17");
    ObjectIdentifier secgOid22 = secgRoot.branch("22");
    ObjectIdentifier secgOid23 = secgRoot.branch("23");
    ObjectIdentifier secgOid24 = secgRoot.branch("24");
    ObjectIdentifier secgOid25 = secgRoot.branch("25");
    ObjectIdentifier secgOid26 = secgRoot.branch("26");
    ObjectIdentifier secgOid27 = secgRoot.branch("27");
    ObjectIdentifier secgOid28 = secgRoot.branch("28");
    ObjectIdentifier secgOid29 = secgRoot.branch("29");
    ObjectIdentifier secgOid30 = secgRoot.branch("30");
    ObjectIdentifier secgOid31 = secgRoot.branch("31");
    ObjectIdentifier secgOid32 = secgRoot.branch("32");
    ObjectIdentifier secgOid33 = secgRoot.branch("33");
    ObjectIdentifier secgOid34 = secgRoot.branch("34");
    ObjectIdentifier secgOid35 = secgRoot.branch("35");
    ObjectIdentifier secgOid36 = secgRoot.branch("36");
    ObjectIdentifier secgOid37 = secgRoot.branch("37");
    ObjectIdentifier secgOid38 = secgRoot.branch("38");
    ObjectIdentifier secgOid39 = secgRoot.branch("39");

    // Aliases of identifiers defined in another registry
    ObjectIdentifier sharedCurveOid1 = CurveOids.firstSharedCurve;
    /**
     * This field holds the same object reference as CurveOids.secondSharedCurve, not a copy, so ==
     * comparisons between the two succeed.
     */
    ObjectIdentifier sharedCurveOid2 = CurveOids.secondSharedCurve;

    ObjectIdentifier nistRoot = new ObjectIdentifier("1.3.132.1");

    /**
     * These branches pass two-arc suffixes such as "11.0", and the field names write the dot as an
     * underscore. The suffixes cover first arcs 11, 14, 15 and 16, each with last arcs 0 to 3.
     */
    ObjectIdentifier nistArc11_0 = nistRoot.branch("11.0");
    ObjectIdentifier nistArc11_1 = nistRoot.branch("11.1");
    ObjectIdentifier nistArc11_2 = nistRoot.branch("11.2");
    ObjectIdentifier nistArc11_3 = nistRoot.branch("11.3");
    ObjectIdentifier nistArc14_0 = nistRoot.branch("14.0");
    ObjectIdentifier nistArc14_1 = nistRoot.branch("14.1");
    ObjectIdentifier nistArc14_2 = nistRoot.branch("14.2");
    ObjectIdentifier nistArc14_3 = nistRoot.branch("14.3");
    ObjectIdentifier nistArc15_0 = nistRoot.branch("15.0");
    ObjectIdentifier nistArc15_1 = nistRoot.branch("15.1");
    ObjectIdentifier nistArc15_2 = nistRoot.branch("15.2");
    ObjectIdentifier nistArc15_3 = nistRoot.branch("15.3");
    ObjectIdentifier nistArc16_0 = nistRoot.branch("16.0");
    ObjectIdentifier nistArc16_1 = nistRoot.branch("16.1");
    ObjectIdentifier nistArc16_2 = nistRoot.branch("16.2");
    ObjectIdentifier nistArc16_3 = nistRoot.branch("16.3");

}
