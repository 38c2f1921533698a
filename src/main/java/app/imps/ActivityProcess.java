/*
 * Encrypts and decrypts strings with AES using a 256-bit key derived by PBKDF2 with HMAC-SHA1 and
 * 128 iterations. The password is the string from the native getMsgFromJni, and its bytes are also
 * the salt, so both directions rebuild the same key. encrypt hex-encodes the cipher output, and
 * decrypt parses hex back before decrypting. The static initializer loads the native library that
 * getMsgFromJni needs.
 */
package app.imps;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ActivityProcess {
    private static final String bytef = "0123456789ABCDEF";

    // AES key is derived via PBKDF2 from the string returned by the native library
    public static String encrypt(String data) throws Exception {
        String msgFromJni=getMsgFromJni();
        PBEKeySpec spec = new PBEKeySpec(msgFromJni.toCharArray(),msgFromJni.getBytes(),128,256);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        SecretKey tmp = skf.generateSecret(spec);
        SecretKey skey = new SecretKeySpec(tmp.getEncoded(), "AES");

        Cipher ecipher = Cipher.getInstance("AES");
        // Mode 1 is Cipher.ENCRYPT_MODE; decrypt uses 2, DECRYPT_MODE.
        ecipher.init(1, skey);
        // getBytes uses the default charset, matching new String in decrypt.
        byte[] enc = ecipher.doFinal(data.getBytes());
        return bytesToHex(enc);
    }

    /**
     * Any failure, such as bad hex, a wrong key or bad padding, yields an empty string, while
     * encrypt lets exceptions propagate.
     */
    public static String decrypt(String data) {

        try {
            String msgFromJni=getMsgFromJni();
            PBEKeySpec spec = new PBEKeySpec(msgFromJni.toCharArray(),msgFromJni.getBytes(),128,256);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey tmp = skf.generateSecret(spec);
            SecretKey skey = new SecretKeySpec(tmp.getEncoded(), "AES");

            Cipher ecipher = Cipher.getInstance("AES");
            ecipher.init(2, skey);
            byte[] bytePlainText = ecipher.doFinal(hexToBytes(data));
            return new String(bytePlainText);
        } catch (Exception ex) {
            return "";
        }
    }

    private static byte[] hexToBytes(String hex) {
        // A trailing odd character is dropped: "ABC" gives one byte.
        int out_length = hex.length() / 2;
        byte[] bytes = new byte[out_length];

        for (int i = 0; i < out_length; ++i) {
            // Parses two characters as base 16, for example "AB" to 171, which byteValue narrows
            // to -85.
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        return bytes;
    }

    public static String bytesToHex(byte[] raw) {
        StringBuffer hex = new StringBuffer(raw.length * 2);

        for (int i = 0; i < raw.length; ++i) {
            // The shift sign-extends negative bytes, but & 15 keeps only the high nibble: -85
            // gives 10 then 11, written as "AB".
            hex.append(bytef.charAt(raw[i] >> 4 & 15));
            hex.append(bytef.charAt(raw[i] & 15));
        }

        return hex.toString();
    }
    public static native String getMsgFromJni();

    static {
        try{
            System.loadLibrary("helloc");
        }catch(Exception e){

        }
    }
}
