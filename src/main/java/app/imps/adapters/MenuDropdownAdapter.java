/*
 * Drives a searchable menu dropdown. A Filter narrows the full list of labels to those containing
 * the typed text, and a tap on a shown row starts an activity chosen by its label. items stays the
 * full list, while getCount and getView read filteredItems. publishResults replaces filteredItems
 * and redraws. Until a filter runs, both fields point at the same list.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.imps.activities.AccountSettings;
import app.imps.activities.AccountsSummary;
import app.imps.activities.BankingServicesComplaintFeedback;
import app.imps.activities.ChequeServices;
import app.imps.activities.CustomerInformation;
import app.imps.activities.FdBooking;
import app.imps.activities.ManagePayee;
import app.imps.activities.MoneyTransfer;
import app.imps.activities.QuickMoneyTransfer;
import app.imps.activities.Statements;
import app.imps.activities.TransactionOnOff;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom filtered adapter for the menu dropdown list
 */
@SuppressWarnings("unchecked")
public class MenuDropdownAdapter extends BaseAdapter implements Filterable {
    LayoutInflater inflater = null;
    Context context;
    private List<String> items;
    /**
     * Starts as the same list as items and is replaced, not modified, by each filter pass.
     */
    private List<String> filteredItems = null;
    /**
     * A single filter instance is returned by every getFilter call.
     */
    private NameFilter nameFilter = new NameFilter();

    public MenuDropdownAdapter(Context context, List<String> items) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence currentFilteredItem) {
            //currentFilteredItem is the text to filter against, items is the data set to filter from
            String query = currentFilteredItem.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Reads the full items list every time, so each query filters from scratch rather than
            // narrowing the last result.
            List<String> itemsToFetch = items;
            int count = itemsToFetch.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);

            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = itemsToFetch.get(i);
                // A case-insensitive substring match that keeps list order. "acc" keeps both
                // "Account Summary" and "Account Settings", and an empty query matches every
                // label.
                if (filterableString.toLowerCase().contains(query)) {
                    nlist.add(filterableString);
                }
            }
            // count mirrors the list size, as the Filter framework expects.
            filterResults.values = nlist;
            filterResults.count = nlist.size();
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //add the filtered result to the filteredItems.
            filteredItems = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.custom_dropdown, null);
        // Reads the filtered list, so position counts within the current filter result.
        final String text = filteredItems.get(position);
        Log.i("text", "" + text);

        TextView textView = (TextView) itemView.findViewById(R.id.text1);
        textView.setText(text);
        // The listener sits on the text view, so a tap on that view starts the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are compared, ignoring case, with string resources, or with fixed English
                // text for Manage Payee, Account Summary and Account Settings, so those three
                // match only that wording. Checks run top to bottom and the first match wins. A
                // label that matches none does nothing.
                if (text.equalsIgnoreCase(context.getString(R.string.statement))) {
                    context.startActivity(new Intent(context, Statements.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.nav_imps_transfer))) {
                    context.startActivity(new Intent(context, MoneyTransfer.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.nav_transaction_onoff))) {
                    context.startActivity(new Intent(context, TransactionOnOff.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.nav_customer_info))) {
                    context.startActivity(new Intent(context, CustomerInformation.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.nav_quick_transfer))) {
                    context.startActivity(new Intent(context, QuickMoneyTransfer.class));
                } else if (text.equalsIgnoreCase("Manage Payee")) {
                    context.startActivity(new Intent(context, ManagePayee.class));
                }  else if (text.equalsIgnoreCase("Account Summary")) {
                    context.startActivity(new Intent(context, AccountsSummary.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.Cheque_Services))) {
                    context.startActivity(new Intent(context, ChequeServices.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.Complaint_and_Feedback))) {
                    context.startActivity(new Intent(context, BankingServicesComplaintFeedback.class));
                } else if (text.equalsIgnoreCase("Account Settings")) {
                    context.startActivity(new Intent(context, AccountSettings.class));
                } else if (text.equalsIgnoreCase(context.getString(R.string.Fixed_recurring_deposit))) {
                    context.startActivity(new Intent(context, FdBooking.class));
                }
            }
        });

        return itemView;
    }
}
