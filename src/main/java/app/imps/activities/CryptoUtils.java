/*
 * Static forwards to Encryptor: encrypt and encryptValue are the same call and return "" on
 * failure, while decrypt passes straight through.
 */
package app.imps.activities;

/**
 * Request-field encryption under the name some screens use; the same as Encryptor.
 */
public class CryptoUtils {

    public static String encrypt(String value) {
        return Encryptor.encrypt(value);
    }

    public static String encryptValue(String value) {
        return Encryptor.encrypt(value);
    }

    public static String decrypt(String value) {
        return Encryptor.decrypt(value);
    }
}
