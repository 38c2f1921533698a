/*
 * Holds a session token and a device id for one session; the token can be read back, while
 * deviceId can only be set here.
 */
package app.imps.model;

public class SessionInfo {
    private String sessionToken;

    public String getSessionToken() {    return sessionToken;   }

    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken;    }

    // for the deviceId set
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    private String deviceId;

}
