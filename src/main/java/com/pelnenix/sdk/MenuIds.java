/*
 * Holds the options menu resource id the payment activity inflates.
 */
package com.pelnenix.sdk;

public final class MenuIds {
    public static final int paymentMenu
            = R.menu.pine_pg_payment;
}
