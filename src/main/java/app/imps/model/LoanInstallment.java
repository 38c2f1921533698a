/*
 * Plain holder for one installment's three amounts, each set and read under the same name.
 */
package app.imps.model;

/**
 * One installment of a loan schedule; amounts are the text the server sent.
 */
public class LoanInstallment {
    /**
     * All three are strings, so nothing here checks that the principal plus the interest equals
     * the installment amount.
     */
    private String installmentAmount;
    private String principalAmount;
    private String interestAmount;

    public String getInstallmentAmount() { return installmentAmount; }

    public String getPrincipalAmount() { return principalAmount; }

    public String getInterestAmount() { return interestAmount; }

    public void setInstallmentAmount(String installmentAmount) { this.installmentAmount = installmentAmount; }

    public void setPrincipalAmount(String principalAmount) { this.principalAmount = principalAmount; }

    public void setInterestAmount(String interestAmount) { this.interestAmount = interestAmount; }
}
