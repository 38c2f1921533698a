/*
 * Holds three values with plain accessors, where activityName names the screen the result belongs
 * to. responseCode is an int, so it reads 0 when no code was ever set.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * Result of a request as the success screens read it from the "successModel" extra. Joined with
 * ApiResponse, which extends it and is what the screens create.
 */
public class ResponseModel implements Serializable {
    private String activityName;
    private String message;
    /**
     * This is the same field that ApiResponse reads through getStatus and writes through
     * setStatusCode.
     */
    private int responseCode;

    public String getActivityName() { return activityName; }

    public String getMessage() { return message; }

    public int getResponseCode() { return responseCode; }

    public void setActivityName(String activityName) { this.activityName = activityName; }

    public void setMessage(String message) { this.message = message; }

    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
}
