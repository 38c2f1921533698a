/*
 * Static wrappers over ActivityProcess. encrypt catches any exception, so callers always get a
 * string, possibly empty, and never an exception. Both decrypt methods forward unchanged and
 * differ only in name.
 */
package app.imps.activities;

import app.imps.ActivityProcess;

/**
 * Encrypts request fields and decrypts reply fields with the app key, through ActivityProcess.
 */
public class Encryptor {

    /** "" when encryption fails, as ActivityProcess.decrypt does for decryption. */
    public static String encrypt(String value) {
        try {
            return ActivityProcess.encrypt(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String value) {
        return ActivityProcess.decrypt(value);
    }

    /** A reply payload (e.g. the statement PDF) sent encrypted. */
    public static String decryptPayload(String payload) {
        // Same call as decrypt, kept apart so payload call sites read distinctly.
        return ActivityProcess.decrypt(payload);
    }
}
