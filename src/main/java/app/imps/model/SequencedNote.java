/*
 * Holds a sequence number, a comment and a name set through setters; sequenceNo is a boxed
 * Integer, so it stays null until set.
 */
package app.imps.model;

public class SequencedNote {
    private Integer sequenceNo;
    private String comment;
    private String name;

    public void setName(String name) { this.name = name; }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
