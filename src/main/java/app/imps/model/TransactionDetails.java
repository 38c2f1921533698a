/*
 * Every group of setter aliases writes one field, and there are fewer getters than setters, so any
 * alias can fill a value that the matching getter reads. beneficiaryId is written here but has no
 * getter, and the internal flag is the only int.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * One funds transfer, passed between the transfer, authentication and receipt screens as the
 * "transactionDetails" extra, and one row of the transaction history. The screens set the same
 * value under several names (the remitter account, for example, as account, account number,
 * remitter account or from-account); each such group shares one field.
 */
public class TransactionDetails implements Serializable {
    private String accountNumber;
    private String toAccount;
    private String amount;
    private String payeeName;
    private String beneficiaryId;
    private String bankName;
    private String ifscCode;
    private String remark;
    private String transferMode;
    private String reference;
    private String tranType;
    private String creditDebit;
    private String dateTime;
    private String status;
    private String transactionDate;
    /**
     * An int that reads 0 until setIsInternal runs.
     */
    private int internalFlag;

    public String getAccountNumber() { return accountNumber; }

    public String getFromAccount() { return accountNumber; }

    public String getToAccount() { return toAccount; }

    public String getAmount() { return amount; }

    public String getPayeeName() { return payeeName; }

    public String getBankName() { return bankName; }

    public String getIfscCode() { return ifscCode; }

    public String getRemark() { return remark; }

    public String getTransferMode() { return transferMode; }

    /**
     * Returns the same text as getTransferMode.
     */
    public String getTransferType() { return transferMode; }

    public String getReference() { return reference; }

    /**
     * Returns the same text as getReference, the value getSearchText lower-cases; while it is
     * null, getSearchText throws NullPointerException.
     */
    public String getRefNo() { return reference; }

    public String getTranType() { return tranType; }

    public String getCreditDebit() { return creditDebit; }

    public String getDateTime() { return dateTime; }

    public String getStatus() { return status; }

    public String getTransactionDate() { return transactionDate; }

    public int getInternalFlag() { return internalFlag; }

    /**
     * The history search looks for the RRN, so this is the reference in lower case.
     */
    public String getSearchText() { return reference.toLowerCase(); }

    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

    public void setAccount(String accountNumber) { this.accountNumber = accountNumber; }

    public void setRemitterAccount(String accountNumber) { this.accountNumber = accountNumber; }

    public void setRemitterAccountNo(String accountNumber) { this.accountNumber = accountNumber; }

    public void setFromAccount(String accountNumber) { this.accountNumber = accountNumber; }

    public void setToAccount(String toAccount) { this.toAccount = toAccount; }

    public void setBeneficiaryAccount(String toAccount) { this.toAccount = toAccount; }

    public void setBeneficiaryAccountNo(String toAccount) { this.toAccount = toAccount; }

    public void setAmount(String amount) { this.amount = amount; }

    public void setBeneficiaryName(String payeeName) { this.payeeName = payeeName; }

    public void setBeneficiaryId(String beneficiaryId) { this.beneficiaryId = beneficiaryId; }

    public void setBeneficiaryBank(String bankName) { this.bankName = bankName; }

    public void setBeneficiaryBankIfsc(String ifscCode) { this.ifscCode = ifscCode; }

    public void setRemark(String remark) { this.remark = remark; }

    public void setRemarks(String remark) { this.remark = remark; }

    public void setTransferMode(String transferMode) { this.transferMode = transferMode; }

    public void setReference(String reference) { this.reference = reference; }

    /**
     * Stores the transaction type that getTranType returns.
     */
    public void setImpsTransaction(String tranType) { this.tranType = tranType; }

    /**
     * Stores the credit/debit marker that getCreditDebit returns.
     */
    public void setBankTransaction(String creditDebit) { this.creditDebit = creditDebit; }

    /**
     * The transaction time goes to dateTime, which is separate from transactionDate, the field
     * setCreatedDate fills.
     */
    public void setTransactionTime(String dateTime) { this.dateTime = dateTime; }

    /**
     * The response code is stored as the status that getStatus returns.
     */
    public void setResponseCode(String status) { this.status = status; }

    public void setCreatedDate(String transactionDate) { this.transactionDate = transactionDate; }

    public void setIsInternal(int internalFlag) { this.internalFlag = internalFlag; }
}
