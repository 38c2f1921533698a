/*
 * Wraps androidx's row divider with the orientation fixed to vertical, so callers create it from a
 * Context alone.
 */
package app.imps.utilities;

import android.content.Context;

/**
 * Divider between the rows of a vertical list: androidx's DividerItemDecoration in VERTICAL
 * orientation, drawn with the theme's android:listDivider.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
