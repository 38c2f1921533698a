/*
 * Record of one branch whose six values come only from the constructor; there are no setters, so a
 * changed branch needs a new object.
 */
package app.imps.model;

/**
 * One branch of the bank's branch list, fixed by the constructor. district is kept but not shown.
 */
public class Branch {
    private String branchName;
    private String address;
    private String district;
    private String state;
    private String contactNo;
    private String ifsc;

    /**
     * All six arguments are strings, so swapping two, such as state and contactNo, still compiles
     * but shows the wrong values.
     */
    public Branch(String branchName, String address, String district, String state, String contactNo, String ifsc) {
        this.branchName = branchName;
        this.address = address;
        this.district = district;
        this.state = state;
        this.contactNo = contactNo;
        this.ifsc = ifsc;
    }

    public String getBranchName() { return branchName; }

    public String getAddress() { return address; }

    public String getState() { return state; }

    public String getContactNo() { return contactNo; }

    public String getIfsc() { return ifsc; }
}
