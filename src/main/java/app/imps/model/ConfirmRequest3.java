/*
 * Read-only, serializable view of a confirmation that holds only the five values the success
 * screen reads, all of them as text.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * Join: the transfer/recharge confirmation as the success screen reads it from the
 * "confirmRequest" extra. The screens build that confirmation as ConnectionConfig, which
 * implements this.
 */
public interface ConfirmRequest3 extends Serializable {
    String getAmount();

    String getBbpsFlag();

    String getBillerName();

    String getDebitAccount();

    String getSubscriberNumber();
}
