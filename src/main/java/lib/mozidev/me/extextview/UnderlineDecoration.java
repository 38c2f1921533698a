/*
 * Animates an underline beneath the text of an ExTextView. show() posts to the view so that layout
 * exists, then measures font height and per-line bounds and runs a ValueAnimator from 0 to 1 whose
 * updates store progress and invalidate the view. Each redraw reaches draw(), which in the default
 * mode sweeps one underline through all lines in sequence and in the lines-together mode grows
 * every line's underline by the same fraction at once. hide() stops the drawing without touching
 * the bounds.
 */
package lib.mozidev.me.extextview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import java.util.ArrayList;
import java.util.List;

public class UnderlineDecoration implements Decoration {
    private ExTextView view;
    private AnimationEndListener listener = null;
    private Paint paint = new Paint();

    /**
     * Gates draw(). startAnimation sets it and hide clears it.
     */
    private boolean animating = false;
    /**
     * Font height from the view's paint. While it is zero, nothing is drawn.
     */
    private float textHeight = 0;
    /**
     * One Rect per laid-out line, filled by loadLineBounds. It stays null until the first show().
     */
    private List<Rect> lineBounds;
    private float progress = 0;

    private float lineRatio = 0.65f;
    private float firstLineRatio = 0.6f;
    private int color = Color.BLACK;
    private float strokeWidth = 2f;
    private long duration = 1000;
    private int mode = MODE_DEFAULT;
    private boolean useLayout = true;
    /**
     * Sum of all line widths. prepare computes it only when mode is MODE_DEFAULT.
     */
    private int totalWidth = 0;

    /**
     * These constants are private, so callers of setMode must pass the raw values 0 or 1.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_LINES_TOGETHER = 1;

    public interface AnimationEndListener {
        void onFinished();
    }

    /**
     * Registration happens at construction, so every decoration created for a view is drawn by it.
     */
    public UnderlineDecoration(ExTextView view) {
        this.view = view;
        view.addDecoration(this);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    private void computeTotalWidth() {
        totalWidth = 0;
        if (lineBounds == null) {
            return;
        }
        for (Rect r: lineBounds) {
            totalWidth += r.width();
        }
    }

    /**
     * Each line's underline grows from its left edge to progress times its own width. For example,
     * at 0.5 a 200px line shows 100px.
     */
    private void drawFullLines(Canvas canvas) {
        for (int i = 0; i < lineBounds.size(); i++) {
            drawLineSegment(canvas, i, lineBounds.get(i).width() * progress);
        }
    }

    private void drawProgress(Canvas canvas) {
        float distance = totalWidth * progress;
        int atLine = findLineAt(distance);
        if (atLine < 0) {
            return;
        }
        float drawn = 0;
        for (int i = 0; i < atLine; i++) {
            drawn += drawLine(canvas, i);
        }
        drawLineSegment(canvas, atLine, distance - drawn);
    }

    private float drawLine(Canvas canvas, int lineNumber) {
        return drawLineSegment(canvas, lineNumber, -1); // -1 draws the whole line
    }

    private float drawLineSegment(Canvas canvas, int lineNumber, float lengthLimit) {
        Rect lineBounds = this.lineBounds.get(lineNumber);
        float ratio = lineNumber == 0 ? firstLineRatio : lineRatio;
        float y =  view.getLineHeight() * lineNumber + textHeight * ratio;
        float length = lengthLimit == -1 ? lineBounds.width() : lengthLimit;
        canvas.drawLine(lineBounds.left, y, lineBounds.left + length, y, paint);
        return length;
    }

    /**
     * Needs a non-null layout. With useLayout set, each rect spans the text actually on that line
     * (float edges truncated to int). Otherwise TextView.getLineBounds fills it.
     */
    private void loadLineBounds() {
        int lineCount = view.getLineCount();
        lineBounds = new ArrayList<>();
        Layout layout = view.getLayout();
        for (int i = 0; i < lineCount; i++) {
            Rect r = new Rect();
            if (useLayout) {
                r.set((int) layout.getLineLeft(i), layout.getLineTop(i), (int) layout.getLineRight(i), layout.getLineBottom(i));
            } else {
                view.getLineBounds(i, r);
            }
            lineBounds.add(r);
        }
    }

    /**
     * Top to bottom of the font metrics spans more than ascent plus descent.
     */
    private void measureTextHeight() {
        textHeight = 0;
        Paint.FontMetrics fontMetrics = view.getPaint().getFontMetrics();
        if (fontMetrics == null) {
            return;
        }
        textHeight = fontMetrics.bottom - fontMetrics.top;
    }
    private int findLineAt(float distance) {
        if (lineBounds == null) { return -1; }

        float passed = 0f;
        for (int i = 0; i < lineBounds.size(); i++) {
            passed += lineBounds.get(i).width();
            if (passed >= distance) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This step depends on the finished layout, which is why show() defers it with post.
     */
    private void prepare() {
        measureTextHeight();
        loadLineBounds();
        if (mode == MODE_DEFAULT) {
            computeTotalWidth();
        }
    }
    /**
     * Progress resets to 0 before the start, so the first frame draws zero-length segments.
     */
    private void startAnimation() {
        progress = 0;
        animating = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Invalidating triggers onDraw, which calls back into draw() with the new
                // fraction.
                progress = (float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
    @Override
    public void draw(Canvas canvas) {
        // Skips drawing until show() has prepared and started the animation, and again after
        // hide().
        if (!animating || textHeight == 0 || lineBounds == null) {
            return;
        }
        // Save and restore return the canvas state to the view unchanged.
        canvas.save();
        switch (mode) {
            case MODE_DEFAULT:
                drawProgress(canvas);
                break;
            case MODE_LINES_TOGETHER:
                drawFullLines(canvas);
                break;
        }
        canvas.restore();
    }

    /**
     * Only stops drawing. A running animator keeps invalidating, but those frames draw nothing.
     */
    public void hide() {
        animating = false;
        progress = 0;
        view.invalidate();
    }

    public UnderlineDecoration setColor(int color) {
        this.color = color;
        paint.setColor(color);
        return this;
    }

    /**
     * Takes effect at the next show(), when the bounds are reloaded.
     */
    public UnderlineDecoration setUseLayout(boolean useLayout) {
        this.useLayout = useLayout;
        return this;
    }

    public UnderlineDecoration setLineRatio(float ratio) {
        lineRatio = ratio;
        return this;
    }

    /**
     * Set the mode before show(), because prepare computes totalWidth only for MODE_DEFAULT.
     */
    public UnderlineDecoration setMode(int mode) {
        if (mode != MODE_DEFAULT && mode != MODE_LINES_TOGETHER) {
            throw new IllegalArgumentException("Mode must be one of MODE_DEFAULT and MODE_LINES_TOGETHER");
        }
        this.mode = mode;
        return this;
    }

    /**
     * The post runs prepare and the animation on the UI thread later, once pending layout has
     * usually completed.
     */
    public void show() {
        view.post(new Runnable() {
            @Override
            public void run() {
                prepare();
                startAnimation();
            }
        });
    }

    public UnderlineDecoration setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        return this;
    }

    /**
     * Applies only to animations started afterwards.
     */
    public UnderlineDecoration setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
