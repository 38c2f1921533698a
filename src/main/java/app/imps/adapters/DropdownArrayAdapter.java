/*
 * Adapts a list of BankItem objects for a spinner, drawing the closed selection with each item's
 * display name in a custom_dropdown row.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imps.model.BankItem;
import app.imps.unity.R;

import java.util.List;

public class DropdownArrayAdapter extends ArrayAdapter<BankItem> {

    List<BankItem> items;
    Context context;

    public DropdownArrayAdapter(Context context, List<BankItem> items) {
        // Because the layout and text1 id go to ArrayAdapter, getDropDownView (not overridden
        // here) builds the open list itself and fills text1 from BankItem.toString rather than
        // getDisplayName.
        super(context, R.layout.custom_dropdown, R.id.text1, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.custom_dropdown, parent, false);

        BankItem item = items.get(position);
        final TextView textAccount = row.findViewById(R.id.text1);
        LinearLayout linearLayout = row.findViewById(R.id.linearRow);
        textAccount.setText(item.getDisplayName());

        return row;
    }
}
