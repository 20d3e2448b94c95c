/*
 * Adds a name, set once at construction, to AsymmetricKeyParameter and passes the private flag up.
 */
package app.crypto.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public abstract class NamedKeyParams extends AsymmetricKeyParameter {
    private String name;

    public NamedKeyParams(boolean private_, String name) {
        super(private_);
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
