/*
 * Pairs a key with a string value and a long expiry stamp; nothing in this class compares
 * expiresAt with the clock, so callers decide when the value has lapsed.
 */
package app.imps.model;

import java.io.Serializable;

public class ExpiringValue implements Serializable {
    private String key;
    private String value;
    /**
     * Zero until setExpiresAt is called.
     */
    private long expiresAt;

    public String getKey() { return key; }
    public String getValue() { return value; }
    public long getExpiresAt() { return expiresAt; }

    public void setKey(String key) { this.key = key; }
    public void setValue(String value) { this.value = value; }
    public void setExpiresAt(long expiresAt) { this.expiresAt = expiresAt; }
}
