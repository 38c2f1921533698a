/*
 * Holds a session key and a passcode for one login.
 */
package app.imps.model;

public class Credentials {
    private String sessionKey;
    private String passcode;

    public String getSessionKey() { return sessionKey; }
    public String getPasscode() { return this.passcode; }

    public void setSessionKey(String sessionKey){ this.sessionKey = sessionKey;  }

    /**
     * Returns the value it just stored, so a caller can set and use it in one expression.
     */
    public String setPasscode(String passcode) {
        this.passcode = passcode;
        return passcode;
    }
}
