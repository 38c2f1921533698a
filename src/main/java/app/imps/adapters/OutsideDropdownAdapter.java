/*
 * Shows an array of strings in a spinner. The closed view uses the custom_dropdown_outside layout,
 * while the open list keeps the custom_dropdown layout given to the superclass. getView reads its
 * text straight from the stored array by position.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imps.unity.R;

public class OutsideDropdownAdapter extends ArrayAdapter<String> {

    String[] items;
    Context context;

    public OutsideDropdownAdapter(Context context, String[] items) {
        super(context, R.layout.custom_dropdown, R.id.text1, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.custom_dropdown_outside, parent, false);
        TextView txt = vi.findViewById(R.id.text1);
        LinearLayout row = vi.findViewById(R.id.linearRow);
        // position must lie within the array, or this throws ArrayIndexOutOfBoundsException.
        txt.setText(items[position]);


        return vi;
    }

}
