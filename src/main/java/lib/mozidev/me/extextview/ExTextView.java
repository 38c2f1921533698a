/*
 * A text view that keeps a lazily created list of decorations and, after drawing its own text,
 * passes the same canvas to each decoration in the order they were added. The list is null until
 * the first decoration registers, and the draw loop skips it while it is null.
 */
package lib.mozidev.me.extextview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class ExTextView extends AppCompatTextView {
    private List<Decoration> decorations = null;

    public ExTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * UnderlineDecoration calls this from its constructor. Duplicates are kept, so an instance
     * added twice draws twice per frame.
     */
    void addDecoration(Decoration decoration) {
        if (decorations == null) {
            decorations = new ArrayList<>();
        }
        decorations.add(decoration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so that decorations paint over it.
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if (decorations == null) {
            return;
        }
        for (Decoration decoration : decorations) {
            decoration.draw(canvas);
        }
    }
}
