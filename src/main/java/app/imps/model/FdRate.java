/*
 * Plain holder for one rate row. The setter names differ from the getter names: setPeriod fills
 * getMaturityPeriod, setRate fills getInterestRateOne and setRoi fills getInterestRateTwo.
 */
package app.imps.model;

/**
 * One row of the FD rate table: the period and two rates, as text.
 */
public class FdRate {
    private String maturityPeriod;
    private String interestRateOne;
    /**
     * The two rates are independent strings; nothing here ties either one to the period.
     */
    private String interestRateTwo;

    public String getMaturityPeriod() { return maturityPeriod; }

    public String getInterestRateOne() { return interestRateOne; }

    public String getInterestRateTwo() { return interestRateTwo; }

    public void setPeriod(String maturityPeriod) { this.maturityPeriod = maturityPeriod; }

    public void setRate(String interestRateOne) { this.interestRateOne = interestRateOne; }

    public void setRoi(String interestRateTwo) { this.interestRateTwo = interestRateTwo; }
}
