/*
 * Abstract holder of two int fields. They are public static but not final, so they can be
 * reassigned and are not compile-time constants.
 */
package app.res.ids;

public abstract class AttrRes {
    public static int    attrIdA = 0x7f01001c;
    public static int    attrIdB = 0x7f01002a;
}
