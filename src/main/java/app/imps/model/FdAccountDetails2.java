/*
 * Maps screen names onto FdAccountDetails fields. The account type lives in the nominee-name
 * field, so setAccountTypeShort also changes getNomineeName, and setRoi(6.5) makes both getRoi and
 * getPrintRate return 6.5.
 */
package app.imps.model;

/**
 * Join: the same "fdAccountDetails" record as FdAccountDetails, under the names the FD list and
 * booking screens use; each getter below reads the FdAccountDetails field holding that value.
 */
public class FdAccountDetails2 extends FdAccountDetails {

    public String getAccountType() { return getNomineeName(); }

    public double getAmount() { return getTdAmount(); }

    public String getIssueDate() { return getAccountOpenDate(); }

    public double getRoi() { return getPrintRate(); }

    public String getStatus() { return getAccountStatus(); }

    public void setAccountTypeShort(String accountTypeShort) { setNomineeName(accountTypeShort); }

    public void setRoi(double roi) { setPrintRate(roi); }
}
