/*
 * Abstract base that passes only the private/public flag to AsymmetricKeyParameter.
 */
package app.crypto.params;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public abstract class SignatureParams extends AsymmetricKeyParameter {
    public SignatureParams(boolean isPrivate, ParamSet param) {
        super(isPrivate);

    }
}
