/*
 * Adds the amount, date, narration and a few other texts to the result extra. Every status,
 * message and screen setter forwards to ResponseModel, so the last call wins whichever alias made
 * it.
 */
package app.imps.model;

/**
 * Join: the same "successModel" record as ResponseModel, under the name most screens use. The
 * screen name, message and code have several setter names; each pair below shares one field.
 */
public class ApiResponse extends ResponseModel {
    private String amount;
    private String date;
    private String narration;
    private String logoutFlag;
    private String action;
    private String fdAccountNo;

    public String getAmount() { return amount; }

    public String getDate() { return date; }

    public String getNarration() { return narration; }

    public String getLogoutFlag() { return logoutFlag; }

    public String getAction() { return action; }

    public String getFdAccountNo() { return fdAccountNo; }

    /**
     * This is the same int as getResponseCode, so setStatusCode(200) makes both return 200.
     */
    public int getStatus() { return getResponseCode(); }

    public void setAmount(String amount) { this.amount = amount; }

    /**
     * The post date is read back through getDate.
     */
    public void setPostDate(String date) { this.date = date; }

    public void setNarration(String narration) { this.narration = narration; }

    /**
     * The first-time flag set after a password change is what the success screen reads as the
     * logout flag.
     */
    public void setFirstTimeFlag(String logoutFlag) { this.logoutFlag = logoutFlag; }

    /**
     * Writes ResponseModel's responseCode; nothing else in this class holds a status.
     */
    public void setStatusCode(int statusCode) { setResponseCode(statusCode); }

    public void setResponseMessage(String message) { setMessage(message); }

    public void setStatusMessage(String message) { setMessage(message); }

    public void setScreen(String screen) { setActivityName(screen); }

    public void setScreenName(String screenName) { setActivityName(screenName); }

    /**
     * setScreen, setScreenName, setSource, setSourceActivity and setSourcePage all overwrite the
     * one activity name that getActivityName returns.
     */
    public void setSource(String source) { setActivityName(source); }

    public void setSourceActivity(String sourceActivity) { setActivityName(sourceActivity); }

    public void setSourcePage(String sourcePage) { setActivityName(sourcePage); }
}
