/*
 * Supplies dropdown rows that each show the name of one FrequencyItem from the list given at
 * construction.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.FrequencyItem;
import app.imps.unity.R;

import java.util.List;

/**
 * Dropdown Adapter
 */

public class DropdownAdapter3 extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;

    public DropdownAdapter3(Context context, List<FrequencyItem> freqItemList) {
        this.items = freqItemList;
        this.context = context;
        inflater = (LayoutInflater) (this.context)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the FrequencyItem. Callers needing
        // the item must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    List<FrequencyItem> items;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and ignores convertView, so no row views are reused.
        View view = inflater.inflate(R.layout.custom_dropdown, null);
        final FrequencyItem freq = items.get(position);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(freq.getName());
        return view;
    }
}
