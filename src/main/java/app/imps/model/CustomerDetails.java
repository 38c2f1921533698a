/*
 * Carries a customer's identity and address, one transaction, and a bill receipt, all as strings,
 * and acts as the BillDeskDetails view of that receipt. Many receipt getters read fields filled by
 * setters with different names, so renaming a field or setter breaks the pairing. Every getter
 * returns null for a field that was never set, so the receipt must be filled before it is shown.
 */
package app.imps.model;

import java.io.Serializable;

public class CustomerDetails implements Serializable, BillDeskDetails
{
    private String transactionId;
    private String countryName;
    private String narration;
    /**
     * Amount is text; no parsing or format check happens here.
     */
    private String amount;
    private String emailAddress;
    private String addressLine;
    private String cityName;
    private String stateName;
    /**
     * PAN, date of birth and PIN code are stored exactly as given; none is validated in this
     * class.
     */
    private String panNumber;
    private String customerId;
    private String dateOfBirth;
    private String pinCode;
    private String transactionType;
    private  String referenceNumber;
    /**
     * setStatusCode is the only writer of this field, so it alone decides what getBbpsFlag
     * returns.
     */
    private  String statusCode;
    private String branchCode;



    private  String ifscCode;
    private  String mobileNumber;

    public void setStateName(String stateName) { this.stateName = stateName; }

    public void setPanNumber(String panNumber) { this.panNumber = panNumber; }

    public void setCustomerId(String customerId) { this.customerId = customerId;}

    public void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }

    public void setPinCode(String pinCode) { this.pinCode = pinCode; }

    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }

    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }

    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }

    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }

    public void setIfscCode(String ifscCode) { this.ifscCode = ifscCode; }

    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }



    /**
     * Getters return the stored reference as it is; a field never set reads as null.
     */
    public String getTransactionId() { return transactionId; }

    public String getCountryName() { return countryName; }

    public String getNarration() { return narration; }

    public String getAmount() { return amount; }

    public String getEmailAddress() { return emailAddress; }

    public String getAddressLine() { return addressLine; }

    public String getCityName() { return cityName; }

    public String getStateName() { return stateName; }

    public String getPanNumber() { return panNumber; }

    public String getCustomerId() { return customerId; }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getPinCode() { return pinCode; }

    public String getTransactionType() { return transactionType; }

    public String getReferenceNumber() { return referenceNumber; }

    public String getStatusCode() { return statusCode; }

    public String getBranchCode() { return branchCode; }

    public String getIfscCode() { return ifscCode; }

    public String getMobileNumber() { return mobileNumber; }


    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }

    /**
     * Writes a field declared further down; there is no getAccountNumber, and the value is read
     * back only through getDebitAccount.
     */
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

    public void setCountryName(String countryName) { this.countryName = countryName; }

    public void setNarration(String narration) { this.narration = narration; }

    public void setAmount(String amount) { this.amount = amount; }

    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }

    public void setAddressLine(String addressLine) { this.addressLine = addressLine; }

    public void setCityName(String cityName) { this.cityName = cityName;}


    private String accountNumber;

    /**
     * The bill receipt (BillDeskDetails): each authenticator label and value is one parameter
     * row, the internet and mobile banking labels are the payment mode and channel, and the
     * service charge is the convenience fee. statusCode holds the BBPS flag.
     */
    private String parameterName1, parameterName2, parameterName3,
            parameterValue1, parameterValue2, parameterValue3,
            billDate, dueDate, billNumber, billerName, customerName,
            paymentMode, paymentThrough, convenienceFee;

    public String getParameterName1() { return parameterName1; }

    public String getParameterName2() { return parameterName2; }

    public String getParameterName3() { return parameterName3; }

    public String getParameterValue1() { return parameterValue1; }

    public String getParameterValue2() { return parameterValue2; }

    public String getParameterValue3() { return parameterValue3; }

    public String getBillDate() { return billDate; }

    public String getDueDate() { return dueDate; }

    public String getBillNumber() { return billNumber; }

    public String getBillerName() { return billerName; }

    public String getCustomerName() { return customerName; }

    public String getPaymentMode() { return paymentMode; }

    public String getPaymentThrough() { return paymentThrough; }

    public String getConvenienceFee() { return convenienceFee; }

    public String getDebitAccount() { return accountNumber; }

    public String getBbpsFlag() { return statusCode; }

    /**
     * Label and value setters pair with the parameter fields by number: setAuthenticatorLabel2
     * fills what getParameterName2 returns, and setAuthenticator2 fills getParameterValue2.
     */
    public void setAuthenticatorLabel1(String parameterName1) { this.parameterName1 = parameterName1; }

    public void setAuthenticatorLabel2(String parameterName2) { this.parameterName2 = parameterName2; }

    public void setAuthenticatorLabel3(String parameterName3) { this.parameterName3 = parameterName3; }

    public void setAuthenticator1(String parameterValue1) { this.parameterValue1 = parameterValue1; }

    public void setAuthenticator2(String parameterValue2) { this.parameterValue2 = parameterValue2; }

    public void setAuthenticator3(String parameterValue3) { this.parameterValue3 = parameterValue3; }

    public void setBillDate(String billDate) { this.billDate = billDate; }

    /**
     * Fills dueDate, which getDueDate returns.
     */
    public void setBillDueDate(String dueDate) { this.dueDate = dueDate; }

    public void setBillNumber(String billNumber) { this.billNumber = billNumber; }

    public void setBillerName(String billerName) { this.billerName = billerName; }

    public void setCustomerName(String customerName) { this.customerName = customerName; }

    /**
     * Fills paymentMode for getPaymentMode; setMobileBankingLabel below fills paymentThrough for
     * getPaymentThrough.
     */
    public void setInternetBankingLabel(String paymentMode) { this.paymentMode = paymentMode; }

    public void setMobileBankingLabel(String paymentThrough) { this.paymentThrough = paymentThrough; }

    /**
     * The fee is stored as text and returned unchanged by getConvenienceFee; nothing in this class
     * adds it to amount.
     */
    public void setServiceCharge(String convenienceFee) { this.convenienceFee = convenienceFee; }

}
