/*
 * Holds string resource ids for the confirmation dialog's title and buttons and for the toast
 * shown when connectivity is lost.
 */
package com.pelnenix.sdk;

public final class StringIds {
    public static final int dialogTitle
            = com.pelnenix.sdk.R.string.dialog_title;
    public static final int positiveButtonText
            = com.pelnenix.sdk.R.string.action_positive;
    public static final int negativeButtonText
            = com.pelnenix.sdk.R.string.action_negative;
    public static final int toastMessage
            = com.pelnenix.sdk.R.string.toast_message;

}
