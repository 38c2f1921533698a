/*
 * Describes one fixed-deposit account: number, status, opening and maturity dates as text,
 * deposit, rate, maturity and interest figures as doubles, a nominee and an auto-renew flag. It is
 * built through the no-argument constructor, filled through setters and read through getters, and
 * toString gives a one-line summary.
 */
package app.imps.model;

import java.io.Serializable;

public class FdAccountDetails implements Serializable {
    private String accountNo;
    private String accountStatus;
    private String accountOpenDate;
    /**
     * Money and rate figures are doubles stored as given; this class computes none of them, so
     * maturityAmount is not derived here from tdAmount and printRate.
     */
    private double tdAmount;
    private double printRate;
    private double maturityAmount;
    private String maturityDate;
    private String nomineeName;
    private boolean autoRenew;
    private double totalInterest;


    public FdAccountDetails(){}

    public String getAccountNo(){ return accountNo; }

    public String getAccountOpenDate(){ return accountOpenDate; }

    public String getAccountStatus() { return accountStatus; }

    public String getNomineeName(){ return nomineeName; }

    public double getMaturityAmount(){ return maturityAmount; }

    public String getMaturityDate(){ return maturityDate; }

    public double getPrintRate() { return printRate;}

    public double getTdAmount(){ return tdAmount;}

    public boolean isAutoRenew(){ return autoRenew;}

    /**
     * Returns totalInterest, the value given to setTotalInterest.
     */
    public double getInterestAmount(){ return totalInterest;}


    public void setAccountNo(String accountNo){  this.accountNo= accountNo; }

    public void setAccountOpenDate(String accountOpenDate){  this.accountOpenDate= accountOpenDate; }

    public void setAccountStatus(String accountStatus) {  this.accountStatus= accountStatus; }

    public void setNomineeName(String nomineeName){  this.nomineeName= nomineeName; }

    public void setAutoRenew(boolean autoRenew){  this.autoRenew= autoRenew; }

    public void setMaturityAmount(double maturityAmount){  this.maturityAmount= maturityAmount; }

    public void setMaturityDate(String maturityDate){  this.maturityDate= maturityDate; }

    public void setPrintRate(double printRate){ this.printRate= printRate;}

    public void setTdAmount(double tdAmount){ this.tdAmount= tdAmount;}

    public void setTotalInterest(double totalInterest){ this.totalInterest= totalInterest;}

    /**
     * Prints only account number, status, open date, deposit, rate, maturity amount and maturity
     * date; nominee, auto-renew and interest are left out.
     */
    @Override
    public String toString() {
        return "FDAccountDetails{" +
                "accountNo='" + this.accountNo + '\'' +
                ", accountStatus='" + this.accountStatus + '\'' +
                ", accountOpenDate='" + this.accountOpenDate + '\'' +
                ", tdAmount=" + this.tdAmount +
                ", printRate=" + this.printRate +
                ", maturityAmount=" + this.maturityAmount +
                ", maturityDate='" + this.maturityDate + '\'' +
                '}';
    }
}
