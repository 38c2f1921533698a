/*
 * Carries one bill's details as plain strings: biller, bill number, dates, amount, fees, up to
 * three authenticator values and three spare filler values. Values go in and come out unchanged.
 * No method parses a date or amount, checks one field against another or fills a default, so every
 * field is null until set. toString gives a readable dump for logs.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * All bill values are strings, stored exactly as given. billerAccountId, payWithOutBill and
 * customerId have setters but no getters; the first two can be read through toString.
 */
public class FetchBill implements Serializable {
    /**
     * toString leaves out billerName, referenceId, paymentChannel and customerId, so a logged dump
     * of this object shows none of those four values.
     */
    private String filler1, filler2, filler3, authenticator1,
            authenticator2, authenticator3,
            billerId, billerName, billerAccountId, billNumber, billDate,
            billDueDate, billAmount, payWithOutBill,
            partialPayment,fees,referenceId,paymentChannel, customerId;

    public String getBillerName() {
        return billerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setFiller1(String filler1) {
        this.filler1 = filler1;
    }

    public void setFiller2(String filler2) {
        this.filler2 = filler2;
    }

    public void setFiller3(String filler3) {
        this.filler3 = filler3;
    }

    public void setPartialPayment(String partialPayment) {
        this.partialPayment = partialPayment;
    }

    public void setPayWithOutBill(String payWithOutBill) {
        this.payWithOutBill = payWithOutBill;
    }

    public String getAuthenticator1() {
        return authenticator1;
    }

    public String getAuthenticator2() {
        return authenticator2;
    }

    public String getAuthenticator3() {
        return authenticator3;
    }

    /**
     * Returns the amount text exactly as stored, so any arithmetic needs the caller to parse it; a
     * value such as "1,250.00" would make Double.parseDouble throw NumberFormatException.
     */
    public String getBillAmount() {
        return billAmount;
    }

    /**
     * Dates are free text in whatever format the setter received, and nothing here checks that
     * billDueDate falls after billDate.
     */
    public String getBillDate() {
        return billDate;
    }

    public String getBillDueDate() {
        return billDueDate;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillerId() {
        return billerId;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public String getFees() {
        return fees;
    }

    public String getFiller1() {
        return filler1;
    }

    public String getFiller2() {
        return filler2;
    }

    public String getFiller3() {
        return filler3;
    }

    public String getPartialPayment() {
        return partialPayment;
    }

    public void setAuthenticator1(String authenticator1) {
        this.authenticator1 = authenticator1;
    }

    public void setAuthenticator2(String authenticator2) {
        this.authenticator2 = authenticator2;
    }

    public void setAuthenticator3(String authenticator3) {
        this.authenticator3 = authenticator3;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillDueDate(String billDueDate) {
        this.billDueDate = billDueDate;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setBillerAccountId(String billerAccountId) {
        this.billerAccountId = billerAccountId;
    }

    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    /**
     * Labels the filler fields fillers1 to fillers3, unlike the field names filler1 to filler3, so
     * a search of logged output must use the plural form.
     */
    @Override
    public String toString() {
        return "FetchBill{" +
                "fillers1='" + filler1 + '\'' +
                ", fillers2='" + filler2 + '\'' +
                ", fillers3='" + filler3 + '\'' +
                ", authenticator1='" + authenticator1 + '\'' +
                ", authenticator2='" + authenticator2 + '\'' +
                ", authenticator3='" + authenticator3 + '\'' +
                ", billerId='" + billerId + '\'' +
                ", billerAccountId='" + billerAccountId + '\'' +
                ", billNumber='" + billNumber + '\'' +
                ", billDate='" + billDate + '\'' +
                ", billDueDate='" + billDueDate + '\'' +
                ", billAmount='" + billAmount + '\'' +
                ", payWithOutBill='" + payWithOutBill + '\'' +
                ", partialPayment='" + partialPayment + '\'' +
                ", fees='" + fees + '\'' +
                '}';
    }
}
