// Stand-in for MPAndroidChart's PieDataSet (com.github.PhilJay:MPAndroidChart, not served here):
// the slices, their colours and where their labels and values are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

public class PieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<PieEntry> entries;
    /**
     * This defaults to the eight colours of ColorTemplate. The library's data set starts with one
     * single colour, so there every slice would match.
     */
    private int[] colors = ColorTemplate.MATERIAL_COLORS;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE, yValuePosition = ValuePosition.INSIDE_SLICE;

    /** label names the set in a legend, which the stand-in chart does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    /** Where the entry labels are drawn. */
    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }

    public ValuePosition getXValuePosition() {
        return xValuePosition;
    }

    /** Where the values are drawn. */
    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }
}
