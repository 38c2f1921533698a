/*
 * Adds two more getters for the same description and an int setCode that stores its code as text.
 */
package app.imps.model;

/**
 * Join: the same code/description row as DropdownItem2, for reasons whose code arrives as a
 * number.
 */
public class DropdownOption extends DropdownItem2 {

    public String getDescription() { return getValue(); }

    public String getDisplayName() { return getValue(); }

    /**
     * setCode(7) stores "7", which getCode and getKey then return.
     */
    public void setCode(int code) { setCode(String.valueOf(code)); }
}
