/*
 * Holds one biller's listing data (ids, category, amount limits as text, help text, image URL and
 * a ref) for reading only. With no setters and no constructor, its private fields can be filled
 * only by code that writes fields directly, such as deserialization.
 */
package app.imps.model;

import java.io.Serializable;

public class StatementData implements Serializable {

    private String billerType, billerId, categoryId, minAmount,
            maxAmount, helpText, billerName, imageUrl, ref;

    public String getBillerName() {
        return billerName;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getBillerId() {
        return billerId;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getBillerType() {
        return billerType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getRef() {
        return ref;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
