/*
 * Base of the key parameter classes: whether the key is the private or the public half.
 */
package keys;

public abstract class AsymmetricKeyBase {
    private final boolean isPrivate;

    protected AsymmetricKeyBase(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
