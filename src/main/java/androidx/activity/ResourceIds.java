/*
 * Holds two id values in public, non-final, reassignable static fields.
 */
package androidx.activity;

/**
 * Resource ids referenced by this module.
 */
public abstract class ResourceIds {
    public static int actionContainer = R.id.action_container;
    public static int first = R.id.first;
}
