/*
 * Records one card-terminal sale: merchant, terminal, batch, invoice and trace numbers,
 * authorization code, masked card, card type, issuer, acquirer, network, location, expiry and
 * creator, all as text. Every field has a setter, but merchant name and code, card mask and type,
 * issuer, location and creator have no getter, so they can be written but not read back from this
 * class.
 */
package app.imps.model;

public class TerminalTransaction {
    private String merchantName;
    private String merchantCode;
    private String terminalId;
    private String batchNumber;
    private String invoiceNumber;
    private String authCode;
    /**
     * Stored exactly as given; this class neither masks a card number nor checks that it is
     * masked.
     */
    private String cardMask;
    private String cardType;
    private String issuerName;
    private String acquirerName;
    private String networkName;
    private String locationCode;
    private String traceNumber;
    /**
     * The expiry is text in whatever format the caller supplies; nothing here parses it or
     * compares it with the date.
     */
    private String expiryDate;
    private String createdBy;

    public String getTraceNumber() { return traceNumber; }

    public String getBatchNumber() { return batchNumber; }

    public String getTerminalId() { return terminalId; }

    public String getInvoiceNumber() { return invoiceNumber; }

    public String getNetworkName() { return networkName; }

    public String getAcquirerName() { return acquirerName; }

    public String getAuthCode() { return authCode; }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setLocationCode(String locationCode) { this.locationCode = locationCode; }

    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }

    public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }

    public void setTraceNumber(String traceNumber) { this.traceNumber = traceNumber; }

    public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }

    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }

    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    public void setCardType(String cardType) { this.cardType = cardType; }

    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }

    public void setCardMask(String cardMask) { this.cardMask = cardMask; }

    public void setNetworkName(String networkName) { this.networkName = networkName; }

    public void setIssuerName(String issuerName) { this.issuerName = issuerName; }

    public void setAcquirerName(String acquirerName) { this.acquirerName = acquirerName; }

    public void setAuthCode(String authCode) { this.authCode = authCode; }

    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
}
