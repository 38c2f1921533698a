/*
 * Lists AccountSummary items as notification rows with head, body and date text views. Each bind
 * copies three fields of the summary at that position into those views, and rows have no click
 * handling.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.AccountSummary;
import app.imps.unity.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    Context context;
    List<AccountSummary> items;
    LayoutInflater inflater;

    public NotificationAdapter(Context context, List<AccountSummary> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonLayout = inflater.inflate(R.layout.notification_row, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count is the size of items, which is read by reference.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        final AccountSummary model = items.get(position);
        // Fields are mapped by position in the row, not by meaning: the branch name fills the
        // head, the account type fills the body, and the customer name fills the date view.
        holder.headText.setText(model.getBranchName());
        holder.bodyText.setText(model.getAccountType());
        holder.dateText.setText(model.getCustomerName());
    }

    /**
     * Holds the three text views that each bind overwrites.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView headText, bodyText, dateText;
        public NotificationViewHolder(View v) {
            super(v);
            headText = (TextView) v.findViewById(R.id.textMessageHead);
            bodyText = (TextView) v.findViewById(R.id.textMessageBody);
            dateText = (TextView) v.findViewById(R.id.textAddedDate);
        }
    }
}
