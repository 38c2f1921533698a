/*
 * Code/description row backed by KeyValue: setCode and setDescription write the key and the value
 * that getCode and getLabel read back.
 */
package app.imps.model;

/**
 * Join: a code/description dropdown row is a KeyValue, with the code as key and the description
 * (the shown label) as value.
 */
public class DropdownItem2 extends KeyValue {

    public String getCode() { return getKey(); }

    public String getLabel() { return getValue(); }

    public void setCode(String code) { setKey(code); }

    public void setDescription(String description) { setValue(description); }
}
