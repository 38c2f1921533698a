/*
 * Carries one payment instruction: payer and payee accounts, amount, currency, purpose, channel,
 * mode, value date, remarks, batch id and a retry count. Each field has a plain getter and setter,
 * so the object is filled step by step, and nothing here checks that the accounts differ or that
 * the amount is positive.
 */
package app.imps.model;

import java.io.Serializable;

public class PaymentRequest implements Serializable {
    private String payerAccount;
    private String payeeAccount;
    private String currencyCode;
    private String purposeCode;
    private String channelCode;
    private String paymentMode;
    private String remarks;
    private String valueDate;
    /**
     * Starts at 0; nothing here increments or caps it, so the caller keeps count of retries.
     */
    private int retryAttempts;
    private String batchId;
    /**
     * A double, so an amount like 10.10 is held only approximately; round to two places before
     * sending or comparing.
     */
    private double amountValue;

    public String getValueDate() {  return valueDate; }

    public String getCurrencyCode() { return currencyCode; }

    public double getAmountValue() { return amountValue; }

    public int getRetryAttempts() { return retryAttempts; }

    public String getPaymentMode() { return paymentMode; }

    public String getPayeeAccount() { return payeeAccount; }

    public String getChannelCode() { return channelCode; }

    public String getBatchId() { return batchId; }

    public String getPayerAccount() { return payerAccount; }

    public String getPurposeCode() { return purposeCode; }

    public String getRemarks() { return remarks; }


    public void setValueDate(String valueDate) {  this.valueDate= valueDate; }

    public void setCurrencyCode(String currencyCode) { this.currencyCode= currencyCode; }

    public void setAmountValue(double amountValue) {  this.amountValue= amountValue; }

    public void setRetryAttempts(int retryAttempts) {  this.retryAttempts= retryAttempts; }

    public void setPaymentMode(String paymentMode) { this.paymentMode= paymentMode; }

    public void setPayeeAccount(String payeeAccount) { this.payeeAccount= payeeAccount; }

    public void setChannelCode(String channelCode) {  this.channelCode= channelCode; }

    public void setBatchId(String batchId) {  this.batchId= batchId; }

        public void setPayerAccount(String payerAccount) {  this.payerAccount= payerAccount; }

    public void setPurposeCode(String purposeCode) { this.purposeCode= purposeCode; }

    public void setRemarks(String remarks) {
        this.remarks= remarks; }
}
