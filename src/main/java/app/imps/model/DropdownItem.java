/*
 * The two setters and every getter forward to CategoryOperators, so setOperatorName("A") makes
 * getName, getOperatorName and getOperatorsName all return "A".
 */
package app.imps.model;

/**
 * Join: a recharge operator is the same operator definition as CategoryOperators (name, id, the
 * first reference field with its validation and message, BBPS flag), read here under the names
 * the recharge screens use.
 */
public class DropdownItem extends CategoryOperators {

    public void setOperatorName(String operatorName) { setOperatorsName(operatorName); }

    public void setOperatorId(String operatorId) { setOperatorsId(operatorId); }

    public String getName() { return getOperatorsName(); }

    public String getOperatorName() { return getOperatorsName(); }

    /**
     * The operator id serves as the biller id.
     */
    public String getBillerId() { return getOperatorsId(); }

    public String getNumberLabel() { return getRef1FieldName(); }

    /**
     * The pattern and the message belong to the same first reference field that getNumberLabel
     * names.
     */
    public String getValidationPattern() { return getRef1FieldValidation(); }

    public String getValidationMessage() { return getRef1FieldMessage(); }

    public String getBbpsFlag() { return getBbps(); }
}
