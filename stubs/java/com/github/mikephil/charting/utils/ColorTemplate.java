// Stand-in for MPAndroidChart's ColorTemplate (com.github.PhilJay:MPAndroidChart, not served here):
// slice colours, here Material Design's 500 shades.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /**
     * The library's MATERIAL_COLORS holds four other colours.
     */
    public static final int[] MATERIAL_COLORS = {
            0xFFF44336, 0xFF2196F3, 0xFF4CAF50, 0xFFFFC107, 0xFF9C27B0, 0xFF009688, 0xFFFF9800, 0xFF3F51B5
    };
}
