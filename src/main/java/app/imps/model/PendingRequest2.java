/*
 * Records one queued request for a beneficiary, with its retry count and status fixed at
 * construction, plus a processed mark that can change later.
 */
package app.imps.model;

public class    PendingRequest2 {
    private String requestId;
    private String beneficiaryId;
    private int retryCount;
    private String status;
    /**
     * Starts false for every new request; it is package-private, so code in app.imps.model can
     * also change it without setProcessed.
     */
    boolean processed = false;
    public PendingRequest2(String requestId, String beneficiaryId, int retryCount, String status) {
        this.requestId = requestId;
        this.beneficiaryId = beneficiaryId;
        this.retryCount = retryCount;
        this.status = status;
    }

    public String getStatus() { return status; }
    public String getBeneficiaryId() { return beneficiaryId; }
    public String getRequestId() { return requestId; }
    public int getRetryCount() { return retryCount; }

    public boolean isProcessed() { return processed; }
    public void setProcessed(boolean processed) { this.processed = processed; }
}
