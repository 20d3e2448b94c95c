/*
 * Adds a name, set once at construction, to AsymmetricKeyBase and passes the private flag up.
 */
package app.crypto.params;

import keys.AsymmetricKeyBase;

public abstract class NamedKeyParams extends AsymmetricKeyBase {
    private String name;

    public NamedKeyParams(boolean private_, String name) {
        super(private_);
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
