/*
 * Carries the outcome of one service request (service, provider and circle identity, status and
 * response details, accounts, request id and counters), all as strings. Every field starts
 * non-null, text fields as empty strings and the two counters as "0", so getters return non-null
 * values unless a setter is given null.
 */
package app.imps.model;

import java.io.Serializable;

public class ServiceResponse implements Serializable {
    private String serviceId = "";
    private String serviceName = "";
    private String providerName = "";
    private String operatorCode = "";
    private String circleName = "";
    private String status = "";
    private String responseCode = "";
    private String errorCode = "";
    private String timestamp = "";
    private String requestId = "";
    private String transactionDate = "";
    private String responseCodeText = "";
    private String merchantId = "";
    private String channel = "";
    private String sourceAccount = "";
    private String destinationAccount = "";
    /**
     * Counters are text, so arithmetic needs Integer.parseInt, which throws NumberFormatException
     * on non-numeric input.
     */
    private String retryCount = "0";
    private String pendingCount = "0";
    private String requestType = "";
    private String responseStatus = "";


    public String getServiceName() { return serviceName; }
    public String getRetryCount() { return retryCount; }
    public String getRequestType() { return requestType; }
    public String getResponseStatus() { return responseStatus; }
    public String getPendingCount() { return pendingCount; }
    public String getRequestId() { return requestId; }
    public String getServiceId() { return serviceId; }
    /**
     * getResponseCode and setResponseCode use the field responseCodeText, while getMessage and
     * setMessage use the field named responseCode; each getter returns what its own setter stored.
     */
    public String getResponseCode() { return responseCodeText; }
    public String getProviderName() { return providerName; }
    public String getCircleName() { return circleName; }
    public String getDestinationAccount() { return destinationAccount; }
    public String getMessage() { return responseCode; }

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setRetryCount(String retryCount) { this.retryCount = retryCount; }
    public void setRequestType(String requestType) { this.requestType = requestType; }
    /**
     * Stores its successRate argument as responseStatus, which getResponseStatus reads back.
     */
    public void setResponseStatus(String successRate) { this.responseStatus = successRate; }
    public void setPendingCount(String pendingCount) { this.pendingCount = pendingCount; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public void setResponseCode(String responseCodeText) { this.responseCodeText = responseCodeText; }
    public void setProviderName(String providerName) { this.providerName = providerName; }
    public void setCircleName(String circleName) { this.circleName = circleName; }
    public void setDestinationAccount(String destinationAccount) { this.destinationAccount = destinationAccount; }
    public void setMessage(String responseCode) { this.responseCode = responseCode; }
}
