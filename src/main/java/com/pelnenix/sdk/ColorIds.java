/*
 * Holds colour resource ids for dialog button text and the status bar.
 */
package com.pelnenix.sdk;

public final class ColorIds {
    public static final int buttonTextColor
            = com.pelnenix.sdk.R.color.colorAccent_1;
    public static final int statusBarColor
            = R.color.colorPrimaryDark;
}
