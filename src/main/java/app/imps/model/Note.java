/*
 * Wraps a single text value that can be set, read and serialized.
 */
package app.imps.model;

import java.io.Serializable;

public class Note implements Serializable {

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    private String text;
}
