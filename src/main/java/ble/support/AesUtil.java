/*
 * AES-CBC with PKCS#5 padding, the cipher of the BLE frames sent on an authenticated connection.
 */
package ble.support;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise init throws.
 */
public final class AesUtil {
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, key, iv, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        // Each call takes a fresh Cipher, so calls share no state. Padding rounds up to whole
        // 16-byte blocks, so 20 plain bytes encrypt to 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
