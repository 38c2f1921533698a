/*
 * Holds one biller operator's setup as plain strings, filled one setter at a time. There is no
 * constructor that takes values and no field has a default, so every field stays null until its
 * setter runs. No method derives one field from another, and each getter returns exactly what the
 * matching setter stored. Implementing Serializable lets Java serialization carry the whole
 * instance, including the fields that have no getter.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * Operator definition with up to three reference fields, each with a name, a validation and a
 * message. All values are strings with no parsing. Getters exist only for bbps,
 * keyAuthenticatorsForBillFetch, operatorsId, operatorsName, the three ref1 values, and the ref2
 * and ref3 names.
 * Every other field can be set but read only through toString or serialization.
 */
public class CategoryOperators implements Serializable {
    /**
     * Twenty-two String fields share one declaration. Three parallel groups (name, validation and
     * message for each of ref1, ref2 and ref3) describe the reference fields. The rest are flags,
     * keys and labels kept as text rather than as booleans or numbers.
     */
    private String operatorsName, operatorsId, category, ref1FieldName, ref2FieldName, ref3FieldName,
            ref1FieldValidation, ref2FieldValidation, ref3FieldValidation, ref1FieldMessage, ref2FieldMessage, ref3FieldMessage,
            paymentAllowedPostDueDate, customerSurcharge, amountCaptureOnFrontend,
            billerPresence, onlineBillFetch, partialPay, onlinePay, keyAuthenticatorsForBillFetch, responseAutherticators,bbps;

    public void setRef3FieldMessage(String ref3FieldMessage) {
        this.ref3FieldMessage = ref3FieldMessage;
    }

    public void setRef3FieldName(String ref3FieldName) {
        this.ref3FieldName = ref3FieldName;
    }

    public void setRef3FieldValidation(String ref3FieldValidation) {
        this.ref3FieldValidation = ref3FieldValidation;
    }

    public void setResponseAutherticators(String responseAutherticators) {
        this.responseAutherticators = responseAutherticators;
    }

    public String getBbps() {
        return bbps;
    }

    public String getKeyAuthenticatorsForBillFetch() {
        return keyAuthenticatorsForBillFetch;
    }

    /**
     * Like every getter here, this returns null when the matching setter was never called, since
     * no field has an initial value.
     */
    public String getOperatorsId() {
        return operatorsId;
    }

    public String getOperatorsName() {
        return operatorsName;
    }

    public String getRef1FieldMessage() {
        return ref1FieldMessage;
    }

    public String getRef1FieldName() {
        return ref1FieldName;
    }

    public String getRef1FieldValidation() {
        return ref1FieldValidation;
    }

    /**
     * Nothing records how many reference fields an operator uses, so a caller can tell that ref2
     * or ref3 is absent only by testing its name.
     */
    public String getRef2FieldName() {
        return ref2FieldName;
    }

    public String getRef3FieldName() {
        return ref3FieldName;
    }

    public void setAmountCaptureOnFrontend(String amountCaptureOnFrontend) {
        this.amountCaptureOnFrontend = amountCaptureOnFrontend;
    }

    public void setBbps(String bbps) {
        this.bbps = bbps;
    }

    public void setBillerPresence(String billerPresence) {
        this.billerPresence = billerPresence;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCustomerSurcharge(String customerSurcharge) {
        this.customerSurcharge = customerSurcharge;
    }

    public void setKeyAuthenticatorsForBillFetch(String keyAuthenticatorsForBillFetch) {
        this.keyAuthenticatorsForBillFetch = keyAuthenticatorsForBillFetch;
    }

    public void setOnlineBillFetch(String onlineBillFetch) {
        this.onlineBillFetch = onlineBillFetch;
    }

    public void setOnlinePay(String onlinePay) {
        this.onlinePay = onlinePay;
    }

    public void setOperatorsId(String operatorsId) {
        this.operatorsId = operatorsId;
    }

    public void setOperatorsName(String operatorsName) {
        this.operatorsName = operatorsName;
    }

    public void setPartialPay(String partialPay) {
        this.partialPay = partialPay;
    }

    public void setPaymentAllowedPostDueDate(String paymentAllowedPostDueDate) {
        this.paymentAllowedPostDueDate = paymentAllowedPostDueDate;
    }

    public void setRef1FieldMessage(String ref1FieldMessage) {
        this.ref1FieldMessage = ref1FieldMessage;
    }

    public void setRef1FieldName(String ref1FieldName) {
        this.ref1FieldName = ref1FieldName;
    }

    public void setRef1FieldValidation(String ref1FieldValidation) {
        this.ref1FieldValidation = ref1FieldValidation;
    }

    public void setRef2FieldMessage(String ref2FieldMessage) {
        this.ref2FieldMessage = ref2FieldMessage;
    }

    public void setRef2FieldName(String ref2FieldName) {
        this.ref2FieldName = ref2FieldName;
    }

    public void setRef2FieldValidation(String ref2FieldValidation) {
        this.ref2FieldValidation = ref2FieldValidation;
    }

    /**
     * Lists all 22 fields in declaration order under the label InstaCategoryOperators rather than
     * the class name, so searches of logged output must use that label. A field that was never set
     * prints inside quotes as the word null, e.g. category='null', which looks the same as a
     * stored string "null".
     */
    @Override
    public String toString() {
        return "InstaCategoryOperators{" +
                "operatorsName='" + operatorsName + '\'' +
                ", operatorsId='" + operatorsId + '\'' +
                ", category='" + category + '\'' +
                ", ref1FieldName='" + ref1FieldName + '\'' +
                ", ref2FieldName='" + ref2FieldName + '\'' +
                ", ref3FieldName='" + ref3FieldName + '\'' +
                ", ref1FieldValidation='" + ref1FieldValidation + '\'' +
                ", ref2FieldValidation='" + ref2FieldValidation + '\'' +
                ", ref3FieldValidation='" + ref3FieldValidation + '\'' +
                ", ref1FieldMessage='" + ref1FieldMessage + '\'' +
                ", ref2FieldMessage='" + ref2FieldMessage + '\'' +
                ", ref3FieldMessage='" + ref3FieldMessage + '\'' +
                ", paymentAllowedPostDueDate='" + paymentAllowedPostDueDate + '\'' +
                ", customerSurcharge='" + customerSurcharge + '\'' +
                ", amountCaptureOnFrontend='" + amountCaptureOnFrontend + '\'' +
                ", billerPresence='" + billerPresence + '\'' +
                ", onlineBillFetch='" + onlineBillFetch + '\'' +
                ", partialPay='" + partialPay + '\'' +
                ", onlinePay='" + onlinePay + '\'' +
                ", keyAuthenticatorsForBillFetch='" + keyAuthenticatorsForBillFetch + '\'' +
                ", responseAutherticators='" + responseAutherticators + '\'' +
                ", bbps='" + bbps + '\'' +
                '}';
    }
}
