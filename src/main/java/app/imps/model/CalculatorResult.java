/*
 * Keeps six values of one schedule row as text, with no arithmetic. The setter names differ from
 * the getter names: setStartAmount fills getStartingBalance, setEndAmount fills getClosingBalance,
 * setEmiText fills getEmi and setPrinciple fills getPrincipalAmount.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * One month of a loan schedule, all values as the server sent them. Joined with EmiResult, which
 * extends it and is what the calculator fills.
 */
public class CalculatorResult implements Serializable {
    private String startingBalance;
    private String closingBalance;
    private String emi;
    private String roi;
    private String interest;
    /**
     * Every field is null until its setter runs, and a getter then returns null rather than "0".
     */
    private String principalAmount;

    public String getStartingBalance() { return startingBalance; }

    public String getClosingBalance() { return closingBalance; }

    public String getEmi() { return emi; }

    public String getRoi() { return roi; }

    public String getInterest() { return interest; }

    public String getPrincipalAmount() { return principalAmount; }

    public void setStartAmount(String startingBalance) { this.startingBalance = startingBalance; }

    public void setEndAmount(String closingBalance) { this.closingBalance = closingBalance; }

    public void setEmiText(String emi) { this.emi = emi; }

    public void setRoi(String roi) { this.roi = roi; }

    public void setInterest(String interest) { this.interest = interest; }

    public void setPrinciple(String principalAmount) { this.principalAmount = principalAmount; }
}
