/*
 * Describes one task: reference code, title, summary, category, status, owner, priority, a long
 * timestamp and a note, all filled through setters. Category and priority can be set but have no
 * getters here.
 */
package app.imps.model;

import java.io.Serializable;

public class TaskRecord implements Serializable {
    private String referenceCode;
    private String title;
    private String summary;
    private String category;
    private String status;
    private String owner;
    private String priority;
    /**
     * A long that defaults to 0; this class does not fix its unit or set it from the clock.
     */
    private long timestamp;
    private String note;



    public String getOwner() { return owner; }
    public String getTitle() { return title;}
    public String getNote() { return note;}
    public String getSummary() { return summary;}
    public String getStatus() { return status;}
    public long getTimestamp() { return timestamp; }
    public String getReferenceCode() { return referenceCode; }

    public void setOwner(String owner) { this.owner = owner; }
    public void setTitle(String title) { this.title = title; }
    public void setNote(String note) { this.note = note;}
    public void setCategory(String category) { this.category = category; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setPriority(String priority) { this.priority = priority; }
    public void setStatus(String status) { this.status = status; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setReferenceCode(String referenceCode) { this.referenceCode = referenceCode; }


}
