/*
 * Describes one recharge plan: amount, talk time, validity, plan id and description, all kept as
 * text as received. The id can only be set, and toString is the only member here that reads it.
 */
package app.imps.model;

import java.io.Serializable;

public class RechargePlan implements Serializable {
    /**
     * The amount is text, so sorting or totalling plans needs a parse that copes with bad values.
     */
    private String rechargeAmount;
    private String talkTime;
    private String validity;
    private String rechargePlanId;
    private String rechargeDescription;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getRechargeDescription() {
        return rechargeDescription;
    }

    public String getTalkTime() {
        return talkTime;
    }

    public String getValidity() {
        return validity;
    }


    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setRechargeDescription(String rechargeDescription) {
        this.rechargeDescription = rechargeDescription;
    }

    public void setRechargePlanId(String rechargePlanId) {
        this.rechargePlanId = rechargePlanId;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * Prints all five fields, each value in single quotes, so an unset field shows as 'null'.
     */
    @Override
    public String toString() {
        return "BilldeskPlans{" +
                "rechargeAmount='" + rechargeAmount + '\'' +
                ", talkTime='" + talkTime + '\'' +
                ", validity='" + validity + '\'' +
                ", rechargePlanId='" + rechargePlanId + '\'' +
                ", rechargeDescription='" + rechargeDescription + '\'' +
                '}';
    }
}
