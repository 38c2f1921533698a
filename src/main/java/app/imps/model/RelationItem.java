/*
 * Wraps KeyValue so the data code is the key and the description is the value. getDataDescription,
 * getDescription and getName all return that value, while toString returns the key, so string
 * concatenation gives the code rather than the name.
 */
package app.imps.model;

/**
 * Join: a picklist row (relation, frequency) is a KeyValue, with the data code as key and the
 * data description (the shown name) as value, plus the row id.
 */
public class RelationItem extends KeyValue {
    /**
     * Kept apart from the key; toString never uses it.
     */
    private String id;

    public String getId() { return id; }

    public String getDataCode() { return getKey(); }

    public String getDataDescription() { return getValue(); }

    public String getDescription() { return getValue(); }

    public String getName() { return getValue(); }

    public void setId(String id) { this.id = id; }

    public void setDataCode(String dataCode) { setKey(dataCode); }

    public void setDataDescription(String dataDescription) { setValue(dataDescription); }

    /** The data code: SelfAccounts sends the selected frequency row's toString as frequencyLon. */
    @Override
    public String toString() { return getDataCode(); }
}
