/*
 * Pairs one string key with one string value; both stay null until set, and nothing checks them.
 */
package app.imps.model;

import java.io.Serializable;

public class KeyValue implements Serializable {
    private String key, value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
