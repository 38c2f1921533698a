/*
 * Feeds a list of DropdownOption items to a spinner or list as a BaseAdapter. Each option's
 * display name is shown in a custom_dropdown row; getCount follows the list size and getView looks
 * up the option by position.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.DropdownOption;
import app.imps.unity.R;

import java.util.List;

public class DropdownAdapter5 extends BaseAdapter {

    Context context;
    List<DropdownOption> items;
    LayoutInflater inflater = null;

    public DropdownAdapter5(Context context, List<DropdownOption> items) {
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
        // Returns the position boxed as an Integer, not the DropdownOption, and getItemId gives 0
        // for every row, so callers must index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated with no parent on each call; the view argument is not reused.
        View row_view = inflater.inflate(R.layout.custom_dropdown, null);
        DropdownOption item = items.get(position);
        final TextView textAccount = row_view.findViewById(R.id.text1);
        textAccount.setText(item.getDisplayName());
        return row_view;
    }
}
