/*
 * Supplies dropdown rows that show each DropdownItem2's label, inflating a new custom_dropdown row
 * on every call.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.DropdownItem2;
import app.imps.unity.R;

import java.util.List;

/**
 Custom BaseAdapter for a dropdown list
 **/

public class DropdownAdapter2 extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<DropdownItem2> items;

    public DropdownAdapter2(Context context, List<DropdownItem2> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null items list throws here, so callers must pass a list, which may be empty.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the DropdownItem2, so anything read through
        // getItem is an Integer index into items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so rows are rebuilt from the layout each time and never keep an
        // earlier label.
        View itemView = inflater.inflate(R.layout.custom_dropdown, null);
        DropdownItem2 item = items.get(position);

        TextView textView = (TextView) itemView.findViewById(R.id.text1);
        textView.setText(item.getLabel());
        return itemView;
    }
}
