/*
 * Carries the parameters of one paged, sorted and filtered search: owner and customer codes, page
 * size and number, sort field and order, filter text and status, a free query, a display name, a
 * total count, a score and optional lower and upper limits. Values are stored as given; this class
 * does no validation and no paging arithmetic.
 */
package app.imps.model;

import java.io.Serializable;

public class SearchCriteria implements Serializable {
    private String ownerId;
    private String customerCode;
    /**
     * pageSize and pageNumber default to 0, and no range check is made here.
     */
    private int pageSize;
    private int pageNumber;
    private String sortField;
    private String sortOrder;
    /**
     * totalItems is stored as given, not computed from the page fields.
     */
    private int totalItems;
    private String filterText;
    private String filterStatus;
    private String searchQuery;
    private String displayName;


    private int score;
    /**
     * Boxed Double, so null can stand for no bound; unboxing a null limit into a double throws
     * NullPointerException, and nothing here checks that minLimit is at most maxLimit.
     */
    private Double minLimit;
    private Double maxLimit;

    public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
    public void setFilterText(String filterText) { this.filterText = filterText; }
    public void setSearchQuery(String searchQuery) { this.searchQuery = searchQuery; }
    public void setFilterStatus(String filterStatus) { this.filterStatus = filterStatus; }
    public void setSortField(String sortField) { this.sortField = sortField; }
    public void setTotalItems(int totalItems) { this.totalItems = totalItems; }
    public void setMaxLimit(Double maxLimit) { this.maxLimit = maxLimit;}
    public void setMinLimit(Double minLimit) { this.minLimit = minLimit; }
    public void setScore(int score) { this.score = score; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }

    public String getSearchQuery() { return searchQuery;}
    public String getFilterStatus() { return filterStatus; }
    public String getSortField() { return sortField; }
    public int getTotalItems() { return totalItems; }
    public Double getMaxLimit() { return maxLimit;}
    public Double getMinLimit() { return minLimit; }
    public int getScore() { return score; }
    public String getDisplayName() { return displayName; }
    public String getOwnerId() {return ownerId;}
    public int getPageSize() { return pageSize; }
    public String getCustomerCode() {return customerCode;}
    public int getPageNumber() {return pageNumber;}
    public String getSortOrder() { return sortOrder;}
    public String getFilterText() { return filterText;}
}
