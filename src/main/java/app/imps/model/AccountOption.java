/*
 * Shows an operator under the DTH screen's names: the label is the first reference field's name,
 * the code is the operator name, and the enabled flag is the BBPS flag.
 */
package app.imps.model;

/**
 * Join: a DTH operator, the same operator as DropdownItem (Recharge.dthOperators elements are
 * also read as DropdownItem), under the names the DTH screen uses.
 */
public class AccountOption extends DropdownItem {

    public String getLabel() { return getRef1FieldName(); }

    public String getOperatorCode() { return getOperatorsName(); }

    public String getEnabledFlag() { return getBbps(); }
}
