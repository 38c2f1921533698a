/*
 * Encrypts text with the key and IV held by the instance. Each call builds a new Cipher, so one
 * instance can be called again and again, and the same text under the same key and IV always gives
 * the same output.
 */
package app.imps.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV given as text (their UTF-8 bytes: 16, 24 or 32 bytes of
 * key, 16 of IV). The constructor only keeps them, so a bad key or IV throws from encrypt, which
 * returns the cipher text as Base64 without line breaks.
 */
public class AesCipher {
    private final String key;
    private final String iv;

    public AesCipher(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public String encrypt(String plainText) throws Exception {
        // A new Cipher per call, so no cipher state is carried from one call to the next.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding fills whole 16-byte blocks: 20 bytes of text become 32 bytes of cipher
        // text, which Base64 writes as 44 characters.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
