/*
 * Keeps one bank suggestion in two fields. Every id accessor reads or writes id, and every name
 * accessor, getDisplayName included, reads or writes name, so after setBankName("A") getName also
 * returns "A".
 */
package app.imps.model;

/**
 * A bank in the bank-name suggestions: its id and name, set and read under a bank or a plain
 * name. Not joined with ServiceInfo, which the IFSC search uses for one branch of a bank.
 */
public class BankItem {
    private String id;
    private String name;

    public String getId() { return id; }

    public String getBankId() { return id; }

    public String getName() { return name; }

    public String getBankName() { return name; }

    public String getDisplayName() { return name; }

    public void setId(String id) { this.id = id; }

    public void setBankId(String id) { this.id = id; }

    public void setName(String name) { this.name = name; }

    public void setBankName(String name) { this.name = name; }
}
