/*
 * Feeds a list of RelationItem entries into an adapter-backed dropdown, inflating the
 * custom_dropdown layout for each row and showing the item's name in that layout's text1 view.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.RelationItem;
import app.imps.unity.R;

import java.util.List;

public class DropdownAdapter4 extends BaseAdapter {
    List<RelationItem> items;
    Context context;
    LayoutInflater inflater = null;

    public DropdownAdapter4(Context context, List<RelationItem> items) {

        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the recycled view argument is not reused;
        // position must be inside items, since items.get throws IndexOutOfBoundsException
        // otherwise.
        final View vi = inflater.inflate(R.layout.custom_dropdown, null);
        RelationItem item = items.get(position);
        ((TextView) vi.findViewById(R.id.text1)).setText(item.getName());
        return vi;
    }
}
