/*
 * Holds the payment activity's content layout resource id.
 */
package com.pelnenix.sdk;

public final class LayoutIds {
    public static final int activityLayout
            = R.layout.activity_pine_pg_payment;
}
