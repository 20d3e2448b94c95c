/*
 * Abstract base that passes only the private/public flag to AsymmetricKeyBase.
 */
package app.crypto.params;

import keys.AsymmetricKeyBase;

public abstract class SignatureParams extends AsymmetricKeyBase {
    public SignatureParams(boolean isPrivate, ParamSet param) {
        super(isPrivate);

    }
}
