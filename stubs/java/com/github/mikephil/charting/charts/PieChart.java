// Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart, not served here):
// draws the data set's slices by value share, a hole with centre text, entry labels and values.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

/**
 * The stub draws no legend and ignores touches. By default the library's chart shows a legend,
 * turns when dragged and highlights a tapped slice.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG), holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG), centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private float holeRadius = 50f, transparentCircleRadius = 55f, minOffset, phase = 1f;
    private CharSequence centerText = "";

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp(13));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(dp(12));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** Hole radius in percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius (percent) of the half-transparent ring around the hole; hidden when inside the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Room in dp kept free around the pie, where outside labels go. */
    public void setMinOffset(float dp) {
        minOffset = dp;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextSize(float dp) {
        centerPaint.setTextSize(dp(dp));
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    public void setEntryLabelTextSize(float dp) {
        labelPaint.setTextSize(dp(dp));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    /** Sweeps the slices open from the top; the pie has one axis, so the longer duration is used. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String desc = description.getText();
        if (desc != null && !desc.isEmpty()) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(desc, getWidth() - dp(4), getHeight() - dp(4), labelPaint);
        }
        // With no data this stub draws nothing, while the library's chart writes a no-data message
        // instead.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) total += e.getValue();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) - dp(minOffset);
        if (total <= 0 || radius <= 0) return;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int[] colors = set.getColors();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            slicePaint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        if (transparentCircleRadius > holeRadius) {
            holePaint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, holePaint);
            holePaint.setAlpha(255);
        }
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        // The centre text is drawn as one unwrapped line, whereas the library lays it out over
        // several lines within the hole.
        canvas.drawText(centerText.toString(), cx, cy - (centerPaint.ascent() + centerPaint.descent()) / 2, centerPaint);
        angle = 270f;
        for (PieEntry e : entries) {
            float sweep = e.getValue() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2);
            drawSliceText(canvas, e.getLabel(), set.getXValuePosition(), mid, cx, cy, radius, 0);
            if (data.isDrawValuesEnabled()) {
                String value = usePercentValues ? String.format(Locale.US, "%.1f %%", e.getValue() / total * 100) : String.valueOf(e.getValue());
                drawSliceText(canvas, value, set.getYValuePosition(), mid, cx, cy, radius, labelPaint.getTextSize() * 1.2f);
            }
            angle += sweep;
        }
    }

    /** Writes text at a slice's middle angle, on its ring or just outside the pie. */
    private void drawSliceText(Canvas canvas, String text, PieDataSet.ValuePosition position, double angle,
                               float cx, float cy, float radius, float dy) {
        if (text == null || text.isEmpty()) return;
        boolean outside = position == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float r = outside ? radius * 1.1f : radius * (1 + holeRadius / 100f) / 2;
        float cos = (float) Math.cos(angle), x = cx + r * cos, y = cy + r * (float) Math.sin(angle);
        labelPaint.setTextAlign(!outside ? Paint.Align.CENTER : cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        if (outside && dy == 0) canvas.drawLine(cx + radius * cos, cy + radius * (float) Math.sin(angle), x, y, labelPaint);
        canvas.drawText(text, x, y + dy + labelPaint.getTextSize() / 3, labelPaint);
    }
}
