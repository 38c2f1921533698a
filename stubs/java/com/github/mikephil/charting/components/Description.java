// Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart, not served here):
// the text a chart draws in its lower right corner.
package com.github.mikephil.charting.components;

public class Description {
    /**
     * It starts empty, so nothing is drawn, unlike the library's default "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
