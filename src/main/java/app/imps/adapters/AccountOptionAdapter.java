/*
 * Shows a list of AccountOption objects as dropdown rows, each one a custom_dropdown layout whose
 * text1 view holds the option's name. The constructor fetches the inflater once, and every getView
 * call reuses it. The row count follows the size of the list passed in.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.AccountOption;
import app.imps.unity.R;

import java.util.List;

public class AccountOptionAdapter extends BaseAdapter {

    List<AccountOption> items;
    Context context;
    LayoutInflater inflater = null;

    public AccountOptionAdapter(Context context, List<AccountOption> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer position, not the AccountOption stored at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused.
        View vi = inflater.inflate(R.layout.custom_dropdown, null);
        AccountOption item = items.get(position);
        ((TextView) vi.findViewById(R.id.text1)).setText(item.getName());


        return vi;
    }



}
