/*
 * Abstract holder of int fields in two groups: 24 drawableIdAlt fields, then 26 drawableId fields.
 * Within each group the values rise in declaration order. Every Alt value is higher than every
 * plain one: the highest plain value, 0x7f080119, is below the lowest Alt value, 0x7f08011b. The
 * fields are public static and not final, so any code can reassign them, and reads see the current
 * value rather than a value inlined when callers were compiled. Because they are not constants,
 * they cannot appear as switch case labels or annotation arguments. The class is abstract and
 * declares no constructor, so it exists only to hold these fields.
 */
package app.res.ids;

public abstract class DrawableRes {
    public static int    drawableIdAltA = 0x7f08011b;
    public static int    drawableIdAltB = 0x7f080126;
    public static int    drawableIdAltC = 0x7f080157;
    public static int    drawableIdAltD = 0x7f08015c;
    public static int    drawableIdAltE = 0x7f08015d;
    public static int    drawableIdAltF = 0x7f08015e;
    public static int    drawableIdAltG = 0x7f08015f;
    public static int    drawableIdAltH = 0x7f0801b7;
    public static int    drawableIdAltI = 0x7f0801c8;
    public static int    drawableIdAltJ = 0x7f0801ca;
    public static int    drawableIdAltK = 0x7f0801e0;
    public static int    drawableIdAltL = 0x7f0801e4;
    public static int    drawableIdAltM = 0x7f0801e5;
    public static int    drawableIdAltN = 0x7f0801f0;
    public static int    drawableIdAltO = 0x7f0801f1;
    public static int    drawableIdAltP = 0x7f0801f2;
    public static int    drawableIdAltQ = 0x7f0801f8;
    public static int    drawableIdAltR = 0x7f0801f9;
    public static int    drawableIdAltS = 0x7f0801fb;
    public static int    drawableIdAltT = 0x7f0801fc;
    public static int    drawableIdAltU = 0x7f0801fd;
    public static int    drawableIdAltV = 0x7f0801fe;
    public static int    drawableIdAltW = 0x7f0801ff;
    public static int    drawableIdAltX = 0x7f080200;
    public static int    drawableIdA = 0x7f08007b;
    public static int    drawableIdB = 0x7f08007d;
    public static int    drawableIdC = 0x7f08007e;
    public static int    drawableIdD = 0x7f080096;
    public static int    drawableIdE = 0x7f080097;
    public static int    drawableIdF = 0x7f080098;
    public static int    drawableIdG = 0x7f080099;
    public static int    drawableIdH = 0x7f08009e;
    public static int    drawableIdI = 0x7f0800ab;
    public static int    drawableIdJ = 0x7f0800ac;
    public static int    drawableIdK = 0x7f0800ad;
    public static int    drawableIdL = 0x7f0800b0;
    public static int    drawableIdM = 0x7f0800b1;
    public static int    drawableIdN = 0x7f0800b2;
    public static int    drawableIdO = 0x7f0800b3;
    public static int    drawableIdP = 0x7f0800cc;
    public static int    drawableIdQ = 0x7f0800ce;
    public static int    drawableIdR = 0x7f0800d6;
    public static int    drawableIdS = 0x7f0800d9;
    public static int    drawableIdT = 0x7f0800f8;
    public static int    drawableIdU = 0x7f0800f9;
    public static int    drawableIdV = 0x7f0800fc;
    public static int    drawableIdW = 0x7f0800fd;
    public static int    drawableIdX = 0x7f080117;
    public static int    drawableIdY = 0x7f080118;
    public static int    drawableIdZ = 0x7f080119;
}
