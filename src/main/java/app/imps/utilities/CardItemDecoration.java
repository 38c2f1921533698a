/*
 * Adds a left gap to every card of the strip but the first.
 */
package app.imps.utilities;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of 8dp between neighbouring cards of a horizontal card strip; the first card keeps the
 * strip's own start edge.
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * dp turned into pixels with the system display density: at density 2.0 the gap is 16 px.
     */
    private final int space = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and -1 (no adapter position) keep a zero offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
