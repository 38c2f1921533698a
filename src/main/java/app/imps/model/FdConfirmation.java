/*
 * Read-only, serializable view of a booking request that holds the principal, the tenure, the
 * debit account and the nominee and guardian details, with the flags as text too.
 */
package app.imps.model;

import java.io.Serializable;

/**
 * Join: the FD/RD booking request as the success screen reads it from the "fdConfirmation" extra.
 * The booking screens build that request as PaymentData, which implements this.
 */
public interface FdConfirmation extends Serializable {
    String getPrincipalAmount();

    String getTenure();

    String getDebitAccount();

    String getNomineeFlag();

    String getNomineeDetails();

    String getGuardianFlag();

    String getGuardianRelation();
}
