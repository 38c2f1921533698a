/*
 * Shows an account summary as rows built from two parallel lists, titles and values, read at the
 * same index. The first two rows are header rows that show only a value in the header view, and
 * each later row shows its title beside its value. The row count comes from the values list, so
 * titles needs at least as many entries as values.
 */
package app.imps.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.unity.R;

import java.util.List;

public class AccountSummaryAdapter extends RecyclerView.Adapter<AccountSummaryAdapter.AccountSummaryViewHolder> {

    List<String> titles;
    List<String> values;
    LayoutInflater inflater;
    Context context;

    public AccountSummaryAdapter(Context context, List<String> titles, List<String> values) {
        this.context = context;
        this.titles = titles;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(AccountSummaryViewHolder aSummaryViewHolder, int i) {
        String value = values.get(i);
        String title = titles.get(i);

        // Row 0 shows its value in bold as a heading. Row 1 shows its value after the
        // "Customer ID: " label. Both hide the value view.
        if (i == 0) {
            aSummaryViewHolder.header.setText(value);
            aSummaryViewHolder.header.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (i==1){
            aSummaryViewHolder.header.setText(context.getString(R.string.Customer_ID)+value);
        }else {
            aSummaryViewHolder.header.setText(title);
            // Rows are recycled, so the plain typeface is set again here to undo the bold that row
            // 0 may have left on a reused view.
            aSummaryViewHolder.header.setTypeface(Typeface.DEFAULT);
            aSummaryViewHolder.value.setText(value);
            aSummaryViewHolder.value.setVisibility(View.VISIBLE);
            // Shows the value view and returns early so it is not hidden for title and value rows.
            return;
        }
        // Header rows hide the value view, which a recycled title-and-value row may have left
        // visible.
        aSummaryViewHolder.value.setVisibility(View.GONE);
    }

    @Override
    public AccountSummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.account_summary_list_row, viewGroup, false);
        AccountSummaryViewHolder holder = new AccountSummaryViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class AccountSummaryViewHolder extends RecyclerView.ViewHolder {
        TextView header, value;

        public AccountSummaryViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.textAccountHeader);
            value = itemView.findViewById(R.id.textAccountValue);
        }
    }

}
