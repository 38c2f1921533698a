/*
 * Holds a bank name, an account holder, a branch name and a balance for one account, each reached
 * through a setter and a getter.
 */
package app.imps.model;

public class BankAccount {
    private String bankName;
    private String accountHolder;
    private String branchName;
    private double balance;

    public String getBankName() { return bankName; }
    /**
     * The account-holder pair stores into the field named branchName and the branch pair into
     * accountHolder, so each getter returns what its own setter stored.
     */
    public String getAccountHolder() { return branchName; }
    public String getBranchName() { return accountHolder; }
    public double getBalance() { return balance; }

    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setAccountHolder(String accountHolder) { this.branchName = accountHolder; }
    public void setBranchName(String branchName) { this.accountHolder = branchName; }
    public void setBalance(double balance) { this.balance = balance; }

}
