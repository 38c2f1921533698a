/*
 * Adapts strings for a spinner from either a List or an array, showing each entry in the
 * custom_dropdown layout. Each constructor sets only the field for its own input type. getView
 * picks its source by checking whether the list field is set.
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

import java.util.List;

public class StringDropdownAdapter extends ArrayAdapter<String> {

    List<String> items;
    String[] array;
    Context context;

    public StringDropdownAdapter(Context context, List<String> items) {
        super(context, R.layout.custom_dropdown, R.id.text1, items);
        this.context = context;
        this.items = items;
    }
    public StringDropdownAdapter(Context context, String[] items) {
        super(context, R.layout.custom_dropdown, R.id.text1, items);
        this.context = context;
        this.array = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.custom_dropdown, parent, false);
        TextView txt = vi.findViewById(R.id.text1);
        LinearLayout row = vi.findViewById(R.id.linearRow);
        // The array constructor leaves items null, so a null list here means the entry comes from
        // array at the same position.
        if (items != null)
            txt.setText(items.get(position));
        else
            txt.setText(array[position]);


        return vi;
    }

}
