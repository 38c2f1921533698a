/*
 * Shows RelationItem rows through DropdownAdapter4 but hands the row object back from getItem, so
 * the caller can read the row's data code through its toString.
 */
package app.imps.adapters;

import android.content.Context;

import app.imps.model.RelationItem;

import java.util.List;

/**
 * DropdownAdapter4's spinner rows, but getItem returns the RelationItem itself: SelfAccounts sends
 * the toString of the selected row as the frequency.
 */
public class RelationItemAdapter extends DropdownAdapter4 {

    public RelationItemAdapter(Context context, List<RelationItem> items) {
        super(context, items);
    }

    @Override
    public Object getItem(int position) {
        // items is the list held by DropdownAdapter4; a position outside it throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }
}
