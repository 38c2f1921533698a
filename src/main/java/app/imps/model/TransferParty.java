/*
 * Names the payer and payee of one transfer and links them by a reference code, each through a
 * plain getter and setter.
 */
package app.imps.model;

public class TransferParty {
    private String payerName;
    private String payeeName;
    private String referenceCode;

    public String getReferenceCode() { return referenceCode; }

    public String getPayeeName() { return payeeName; }

    public String getPayerName() { return payerName; }


    public void setReferenceCode(String referenceCode) { this.referenceCode = referenceCode; }

    public void setPayeeName(String payeeName) { this.payeeName = payeeName; }

    public void setPayerName(String payerName) { this.payerName = payerName; }

}
