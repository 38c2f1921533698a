/*
 * One entry of a list: a code, a whole-number quantity, a label, and free-text description, unit
 * and notes.
 */
package app.imps.model;

import java.io.Serializable;

public class LineItem implements Serializable {
    private String code;
    /**
     * An int, so it defaults to 0, and nothing here rejects negative values.
     */
    private int quantity;
    private String label;
    /**
     * description, unit and notes have setters but no getters here.
     */
    private String description;
    private String unit;
    private String notes;

    public String getLabel() {
        return label;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCode() { return code; }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
