/*
 * Describes one payee for transfers: who it is, where the money goes (account and IFSC, or MMID
 * and mobile number), limits, text flags and bank and status details. Fields are filled through
 * setters and read back through getters, and toString prints the core payee fields on one line.
 */
package app.imps.model;

import java.io.Serializable;

public class BeneficiaryInfo implements Serializable {
    private String benId = ""; // a payee just added has no id yet; SuccessList reads it ("N/A" = not added)
    private String name;
    private String bankName;
    private String beneficiaryAccount;
    private String ifscCode;
    /**
     * isInternal and isSelf are text flags, not booleans; the class keeps whatever string it is
     * given.
     */
    private String isInternal;
    /**
     * Limits are strings; nothing in this class parses or checks them, so callers must convert
     * them to numbers and handle non-numeric or null values.
     */
    private String amountLimit;
    private String countLimit;
    private String isSelf;
    /**
     * mmid and mobileNo are stored as given; neither is checked here.
     */
    private String mmid;
    private String mobileNo;
    private String bankId;
    private String beneficiaryMode;
    private String beneficiaryType;
    private String branchCode;
    private String bankAddress;


    public void setBenId(String benId) {
        this.benId = benId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBeneficiaryAccount(String beneficiaryAccount) {
        this.beneficiaryAccount = beneficiaryAccount;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setIsInternal(String isInternal) {
        this.isInternal = isInternal;
    }

    public void setAmountLimit(String amountLimit) {
        this.amountLimit = amountLimit;
    }

    public void setCountLimit(String countLimit) {
        this.countLimit = countLimit;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBeneficiaryMode(String beneficiaryMode) {
        this.beneficiaryMode = beneficiaryMode;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    /**
     * currency is written both here and by setCanPerformTransaction, so whichever of the two runs
     * last decides what getCurrency returns.
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * status, tenantId and remarks have setters but no getters in this class.
     */
    private String status;
    private String tenantId;
    private String currency;

    private String remarks;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the raw limit text, or null if setAmountLimit was never called.
     */
    public String getAmountLimit() {
        return amountLimit;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBenId() {
        return benId;
    }

    public String getBeneficiaryAccount() {
        return beneficiaryAccount;
    }

    public String getBeneficiaryMode() {
        return beneficiaryMode;
    }

    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountLimit() {
        return countLimit;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getIsInternal() {
        return isInternal;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public String getMmid() {
        return mmid;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }
    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }
    public void setBankAddress(String bankAddress) { this.bankAddress=bankAddress; }

    /**
     * branchName, branchCode and bankAddress can only be set in this class; none of them has a
     * getter.
     */
    private String branchName;

    public void setBranchName(String branchName) { this.branchName = branchName; }

    /** The flag that getCurrency reads back (ManagePayee stores it through setCurrency). */
    public void setCanPerformTransaction(String canPerformTransaction) { this.currency = canPerformTransaction; }

    /**
     * Second line of a payee in the transfer dropdowns: bank name and IFSC.
     */
    public String getDetails() { return bankName + " - " + ifscCode; }


    /**
     * Prints benId through beneficiaryType in declaration order, each value in single quotes;
     * status, tenantId, currency, remarks, branchCode, bankAddress and branchName are left out. A
     * payee with name A and no IFSC set prints name='A' and ifscCode='null'.
     */
    @Override
    public String toString() {
        return "BeneficiaryInfo{" +
                "benId='" + benId + '\'' +
                ", name='" + name + '\'' +
                ", bankName='" + bankName + '\'' +
                ", beneficiaryAccount='" + beneficiaryAccount + '\'' +
                ", ifscCode='" + ifscCode + '\'' +
                ", isInternal='" + isInternal + '\'' +
                ", amountLimit='" + amountLimit + '\'' +
                ", countLimit='" + countLimit + '\'' +
                ", isSelf='" + isSelf + '\'' +
                ", mmid='" + mmid + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", bankId='" + bankId + '\'' +
                ", beneficiaryMode='" + beneficiaryMode + '\'' +
                ", beneficiaryType='" + beneficiaryType + '\'' +
                '}';
    }
}
