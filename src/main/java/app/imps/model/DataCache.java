/*
 * Keeps lists and a JSONArray in static fields, so any part of the app can store data once and
 * read it later in the same process without passing it around. Each setter replaces the stored
 * reference and each getter returns that same object, so a caller that edits a returned list edits
 * the shared copy. Nothing here loads, clears or locks the data, and readers get null until some
 * setter has run.
 */
package app.imps.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class DataCache implements Serializable {
    /**
     * Java serialization does not write static fields, so a serialized instance carries none of
     * this state; the values last only as long as the process.
     */
    public static List<RequestData > operatorList;
    public static List<String> names;
    public static List<String> categoryNames;
    public static List<RequestData> billerList;
    public static List<RequestData> accountList;
    public static List<RequestData> paymentList;
    public static List<RequestData> statementList;
    public static JSONArray categoryJson;


    public static List<RequestData> getStatementList() {
        return statementList;
    }

    public static List<RequestData> getPaymentList() {
        return paymentList;
    }

    public static List<RequestData> getOperatorList() {
        return operatorList;
    }

    public static List<String> getNames() {
        return names;
    }

    public static List<String> getCategoryNames() {
        return categoryNames;
    }

    public static List<RequestData> getBillerList() {
        return billerList;
    }

    public static List<RequestData> getAccountList() {
        return accountList;
    }

    public static JSONArray getCategoryJson() {
        return categoryJson;
    }

    public static void setStatementList(List<RequestData> statementList) {
        DataCache.statementList = statementList;
    }

    public static void setPaymentList(List<RequestData> paymentList) {
        DataCache.paymentList = paymentList;
    }

    public static void setOperatorList(List<RequestData> operatorList) {
        DataCache.operatorList = operatorList;
    }

    public static void setNames(List<String> names) {
        DataCache.names = names;
    }

    public static void setCategoryNames(List<String> categoryNames) {
        DataCache.categoryNames = categoryNames;
    }

    public static void setBillerList(List<RequestData> billerList) {
        DataCache.billerList = billerList;
    }

    public static void setAccountList(List<RequestData> accountList) {
        DataCache.accountList = accountList;
    }

    public static void setCategoryJson(JSONArray categoryJson) {
        DataCache.categoryJson = categoryJson;
    }
}
