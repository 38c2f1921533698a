/*
 * Picklist row whose shown name is its description: getName and getDataDescription return the same
 * text, while the int code is read through getDataCode.
 */
package app.imps.model;

/**
 * Statement frequency picklist row. Same shape as RelationItem, but the code is an int and the id
 * a long, so it does not share KeyValue's string fields.
 */
public class FrequencyItem {
    private long id;
    /**
     * An int that defaults to 0 until setDataCode runs, and getDataCode then returns that 0.
     */
    private int dataCode;
    private String dataDescription;

    public int getDataCode() { return dataCode; }

    public String getDataDescription() { return dataDescription; }

    public String getName() { return dataDescription; }

    public void setId(long id) { this.id = id; }

    public void setDataCode(int dataCode) { this.dataCode = dataCode; }

    public void setDataDescription(String dataDescription) { this.dataDescription = dataDescription; }
}
