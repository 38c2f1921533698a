/*
 * Displays RequestData entries in a spinner, using the custom_dropdown_beneficiary_type row for
 * both the closed view and the open list. Each row's text is the item's title alone when the host
 * context is a CloseOD screen, and "key - title" otherwise. The same list goes to the superclass
 * and to the field. Both view methods read entries from the field by position.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imps.activities.CloseOD;
import app.imps.model.RequestData;
import app.imps.unity.R;

import java.util.List;

public class BeneficiaryTypeAdapter extends ArrayAdapter<RequestData> {

    List<RequestData> items;
    Context context;

    public BeneficiaryTypeAdapter(Context context, List<RequestData> items) {
        super(context, R.layout.custom_dropdown_beneficiary_type, R.id.text1, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.custom_dropdown_beneficiary_type, parent, false);
        TextView txt = vi.findViewById(R.id.text1);
        LinearLayout row = vi.findViewById(R.id.linearRow);
        RequestData item = items.get(position);
        String description;
        // For example, a key of "01" and a title of "Savings" give "01 - Savings" outside CloseOD,
        // and just "Savings" inside it.
        if (context instanceof CloseOD)
            description = item.getTitle();
        else
            description = item.getKey() + " - " + item.getTitle();
        txt.setText(description);


        return vi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds the closed spinner view the same way as getDropDownView, so the chosen entry
        // reads the same in both states.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = inflater.inflate(R.layout.custom_dropdown_beneficiary_type, parent, false);
        TextView txt = vi.findViewById(R.id.text1);
        LinearLayout row = vi.findViewById(R.id.linearRow);
        RequestData item = items.get(position);
        String description;
        if (context instanceof CloseOD)
            description = item.getTitle();
        else
            description = item.getKey() + " - " + item.getTitle();
        txt.setText(description);


        return vi;
    }

}
