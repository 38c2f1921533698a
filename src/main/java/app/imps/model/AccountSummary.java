/*
 * Holds four text fields describing an account (type, customer name, status and branch name), each
 * filled through its own setter.
 */
package app.imps.model;

public class AccountSummary {
    private String accountType;
    private String customerName;
    private String accountStatus;
    private String branchName;

    public String getCustomerName() { return branchName; }
    public String getAccountType() {return accountType;}
    public String getBranchName() {return customerName;}

    public void setBranchName(String branchName) { this.branchName = branchName; }
    /**
     * accountStatus has a setter but no getter in this class, so it cannot be read back from here.
     */
    public void setAccountStatus(String accountStatus) { this.accountStatus = accountStatus; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
}
