/*
 * Holds a payment request's fields as strings and also serves as an FdConfirmation, whose seven
 * getters read back fields set for the payment, so one setter call feeds both views. Five fields
 * start with defaults, so their getters never return null before being set: retryFlag and
 * pageIndex start at "0", and notes, extraInfo and errorMessage start at "". All other fields are
 * null until their setters run.
 */
package app.imps.model;

import java.io.Serializable;

public class PaymentData implements Serializable, FdConfirmation {
    private String requestId,
            merchantId, paymentMode, payerName, payerPhone,
            currency, transactionStatus, notes = "",
            extraInfo = "", returnUrl, cancelUrl, paymentId,
            retryFlag = "0", errorMessage = "", pageIndex = "0", callbackUrl, payAmount;


    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Changing this also changes the nominee flag that the FD view reports, since the two share
     * one field. The same coupling holds for every field the FD getters read.
     */
    public void setRetryFlag(String retryFlag) {
        this.retryFlag = retryFlag;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }


    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getNotes() {
        return notes;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getRetryFlag() {
        return retryFlag;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getPayerPhone() {
        return payerPhone;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * As the FD/RD booking request (FdConfirmation), the booking screens keep the amount in
     * paymentMode, the tenure text in returnUrl, the debit account in requestId, the nominee flag
     * and details in retryFlag and errorMessage, and the guardian flag and relation in pageIndex
     * and notes.
     */
    public String getPrincipalAmount() { return paymentMode; }

    /**
     * Null until set, since returnUrl has no default; getPrincipalAmount and getDebitAccount are
     * likewise null until their shared fields are set.
     */
    public String getTenure() { return returnUrl; }

    public String getDebitAccount() { return requestId; }

    /**
     * Returns "0", the retryFlag default, when no flag was set; getGuardianFlag also returns
     * pageIndex's default "0".
     */
    public String getNomineeFlag() { return retryFlag; }

    /**
     * Returns "" rather than null until details are set, and getGuardianRelation does the same.
     */
    public String getNomineeDetails() { return errorMessage; }

    public String getGuardianFlag() { return pageIndex; }

    public String getGuardianRelation() { return notes; }
}
