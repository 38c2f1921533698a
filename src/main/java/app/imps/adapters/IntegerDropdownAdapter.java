/*
 * Shows a list of Integer values in a dropdown, one custom_dropdown row per value showing the
 * number's decimal text. getItem returns the Integer itself.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.unity.R;

import java.util.List;

/**
 * Custom BaseAdapter for a dropdown of integer values
 */
@SuppressWarnings("unused")
public class IntegerDropdownAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<Integer> items;

    public IntegerDropdownAdapter(Context context, List<Integer> items) {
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
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused.
        View itemView = inflater.inflate(R.layout.custom_dropdown, null);
        Integer item = items.get(position);

        TextView textView = (TextView) itemView.findViewById(R.id.text1);
        // toString gives the plain decimal form, so 12 shows as "12" and -3 as "-3". A null entry
        // throws here.
        textView.setText(item.toString());
        return itemView;
    }
}
