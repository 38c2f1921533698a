/*
 * Groups recharge plans under one category name.
 */
package app.imps.model;

import java.util.List;

public class PlanCategory {
    private String categoryName;
    /**
     * Null until setPlans is called; the list passed in is kept, not copied, so later changes to
     * it show here.
     */
    private List<RechargePlan> plans;

    public String getCategoryName() {
        return categoryName;
    }

    public List<RechargePlan> getPlans() {
        return plans;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPlans(List<RechargePlan> plans) { this.plans = plans; }

    /**
     * Prints each plan through RechargePlan.toString, inside the list's bracketed form.
     */
    @Override
    public String toString() {
        return "PlanType{" +
                "categoryName='" + categoryName + '\'' +
                ", list=" + plans +
                '}';
    }
}
