/*
 * Groups the header, body and footer text of one section. It can be built empty and filled through
 * setters, or filled through the three-argument constructor.
 */
package app.imps.model;

public class DocumentSection {
    private String header;
    private String body;
    private String footer;
    private String watermark;

    public DocumentSection() { }

    /**
     * Takes the three text parts; the footer can be set only here, because there is no setFooter.
     */
    public DocumentSection(String header, String body, String footer) {
        this.header = header;
        this.body = body;
        this.footer = footer;
    this.watermark = watermark;
    }

    public String getFooter() { return footer; }

    public String getBody() {
        return body;
    }

    public String getHeader() { return header; }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeader(String header) { this.header = header; }
}
