/*
 * Carries one account's statement figures as doubles (opening, closing and available balance,
 * debit and credit totals, interest rate) together with currency, branch, nickname and status
 * text. Every field is written through a setter, but only the opening balance, total credit,
 * interest rate and available balance can be read back through getters.
 */
package app.imps.model;

import java.io.Serializable;

public class AccountStatement implements Serializable {
    /**
     * Amounts are binary doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round
     * before comparing or showing them.
     */
    private double openingBalance;
    private double closingBalance;
    private double totalDebit;
    private double totalCredit;
    private double availableBalance;
    private String currencyCode;
    private String statusMessage;
    private double interestRate;
    private String branchCode;
    private String accountNickname;
    /**
     * Held as a plain Object; Java serialization of this class throws NotSerializableException if
     * the value stored here does not implement Serializable.
     */
    private Object metadata;


    public double getTotalCredit() { return totalCredit;}

    public double getOpeningBalance() {
        return openingBalance;
    }

    public double getInterestRate() { return interestRate; }

    public double getAvailableBalance() { return availableBalance; }

    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }

    public void setTotalCredit(double totalCredit) { this.totalCredit = totalCredit;}

    public void setOpeningBalance(double openingBalance) { this.openingBalance = openingBalance; }

    public void setInterestRate(double interestRate) { this.interestRate = interestRate; }

    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }

    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }

    public void setAccountNickname(String accountNickname) { this.accountNickname = accountNickname; }

    public void setClosingBalance(double closingBalance) { this.closingBalance = closingBalance; }

    public void setTotalDebit(double totalDebit) { this.totalDebit = totalDebit; }

    public void setMetadata(Object metadata) { this.metadata = metadata; }

    public void setAvailableBalance( double availableBalance ){ this.availableBalance = availableBalance; }
}
