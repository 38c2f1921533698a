/*
 * Read-only view of the bill-payment receipt. Implementations must be Serializable because the
 * receipt travels as an extra, and every value is returned as text, amounts and dates included.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * Join: the bill-payment receipt as the success screen reads it from the
 * "billDeskTransactionDetails" extra. The bill screens build that receipt as CustomerDetails,
 * which implements this.
 */
public interface BillDeskDetails extends Serializable {
    String getAmount();

    String getBbpsFlag();

    String getBillDate();

    String getBillNumber();

    String getBillerName();

    String getConvenienceFee();

    String getCustomerName();

    String getDebitAccount();

    String getDueDate();

    String getMobileNumber();

    /**
     * The names and values pair by number: getParameterName1 goes with getParameterValue1, and
     * likewise for 2 and 3.
     */
    String getParameterName1();

    String getParameterName2();

    String getParameterName3();

    String getParameterValue1();

    String getParameterValue2();

    String getParameterValue3();

    String getPaymentMode();

    String getPaymentThrough();
}
