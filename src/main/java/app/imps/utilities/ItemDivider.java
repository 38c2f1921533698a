/*
 * Adds nothing to DividerItemDecoration; it only passes the Context on.
 */
package app.imps.utilities;

import android.content.Context;

/**
 * The same row divider as DividerItemDecoration.
 */
public class ItemDivider extends DividerItemDecoration {

    public ItemDivider(Context context) {
        super(context);
    }
}
