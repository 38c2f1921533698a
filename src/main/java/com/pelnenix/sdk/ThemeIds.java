/*
 * Holds the style resource ids that applyTheme sets for the two themes.
 */
package com.pelnenix.sdk;

public final class ThemeIds {
    public static final int alternateTheme
            = R.style.PinePGAppTheme_AppBarOverlay;
    public static final int defaultTheme
            = R.style.PinePGAppTheme;
}
