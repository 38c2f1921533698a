/*
 * Serves as a general row or response object. A status, several texts, a key/value pair, an
 * amount, a retry count, a nested ServiceInfo task and account-list extras all live in one class,
 * and each use fills only the fields it needs. Accessors store and return values unchanged.
 * toString returns only the title, so wherever an instance is turned into text the title is what
 * appears.
 */
package app.imps.model;

import java.io.Serializable;

public class RequestData implements Serializable {
    /**
     * Primitive, so an unset status reads 0; canOpenSavingAcc behaves the same way.
     */
    private int status;
    private String code, description,
            title, type, message;
    private String key, value, header;
    private String action, name, mobile, token;
    /**
     * A boxed Double with no default, so getAmount returns null when unset, and unboxing that to
     * double throws NullPointerException.
     */
    private Double amount;
    /**
     * Starts at 0, but setRetryCount accepts null, after which getRetryCount returns null.
     */
    private Integer retryCount = 0;
    private ServiceInfo task;
    /**
     * Account-list row values that have no slot among the fields above; the account number,
     * type, balance and show-balance flag are kept in title, key, amount and retryCount.
     */
    private String accountId, customerId, kycStatus, fdAccountFlag;
    private int canOpenSavingAcc;

    public String getKycStatus() {
        return kycStatus;
    }

    public String getFdAccountFlag() {
        return fdAccountFlag;
    }

    public int getCanOpenSavingAcc() {
        return canOpenSavingAcc;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setKycStatus(String kycStatus) {
        this.kycStatus = kycStatus;
    }

    public void setFdAccountFlag(String fdAccountFlag) {
        this.fdAccountFlag = fdAccountFlag;
    }

    public void setCanOpenSavingAcc(int canOpenSavingAcc) {
        this.canOpenSavingAcc = canOpenSavingAcc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public Double getAmount() {
        return amount;
    }

    public ServiceInfo getTask() {
        return task;
    }

    public String getHeader() {
        return header;
    }

    public int getStatus() {
        return status;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setTask(ServiceInfo task) {
        this.task = task;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The title (an account row's number), which a spinner's selected item is read as. */
    @Override
    public String toString() {
        // Returns null when no title was set, so code that turns a row into text must allow for
        // that.
        return title;
    }
}
