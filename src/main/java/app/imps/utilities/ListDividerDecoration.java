/*
 * Passes the Context on to DividerItemDecoration and adds no behaviour of its own.
 */
package app.imps.utilities;

import android.content.Context;

/**
 * The same row divider as DividerItemDecoration.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context) {
        super(context);
    }
}
