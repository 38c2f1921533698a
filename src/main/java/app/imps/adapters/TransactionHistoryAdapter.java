/*
 * Lists transaction records as rows showing date, time, reference, type, a colored amount and a
 * colored status. Tapping a row opens a detail screen. The tap starts SuccessList with the
 * TransactionDetails object under "transactionDetails" and the simple name of TransactionHistory
 * under "activity". setItems replaces the backing list and redraws all rows.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.SuccessList;
import app.imps.activities.TransactionHistory;
import app.imps.model.TransactionDetails;
import app.imps.unity.R;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {

    List<TransactionDetails> items;
    LayoutInflater inflater;
    Context context;

    public TransactionHistoryAdapter(Context context, List<TransactionDetails> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, int position) {
        final TransactionDetails transaction = items.get(position);
        holder.transactionDate.setText(transaction.getTransactionDate());
        holder.dateTime.setText(transaction.getDateTime());
        holder.refNo.setText(transaction.getRefNo());
        // Only an internal flag of exactly 1 adds the " (Internal)" suffix. For example, type IMPS
        // with flag 1 shows "IMPS (Internal)", and any other flag shows the bare type.
        if(transaction.getInternalFlag()==1){
            holder.tranType.setText(transaction.getTranType() + " (Internal)");
        }else {
            holder.tranType.setText(transaction.getTranType());
        }
        // The credit check is exact and case-sensitive: only "CREDIT" gets the Cr suffix and green
        // color. Every other value, including "credit", shows as a red Dr amount. A null
        // credit/debit value throws here.
        if (transaction.getCreditDebit().equals("CREDIT")) {
            holder.amount.setText(context.getString(R.string.rupeeUnicode) + " " + transaction.getAmount() + " Cr");
            holder.amount.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.amount.setText(context.getString(R.string.rupeeUnicode) + " " + transaction.getAmount() + " Dr");
            holder.amount.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Status "1" counts as success, and any other string, such as "0", shows as a red failure.
        // Both branches set the text color, so a recycled row never keeps the previous row's
        // color.
        if (transaction.getStatus().equals("1")) {
            holder.status.setText(context.getString(R.string.success));
            holder.status.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.status.setText(context.getString(R.string.failure));
            holder.status.setTextColor(context.getResources().getColor(R.color.red));
        }
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // transaction is captured as final, so each listener opens the record of its own
                // row. Passing it to putExtra requires TransactionDetails to be Serializable or
                // Parcelable.
                context.startActivity(new Intent(context, SuccessList.class)
                        .putExtra("activity", TransactionHistory.class.getSimpleName())
                        .putExtra("transactionDetails", transaction));
            }
        });
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.transaction_history_row, viewGroup, false);
        TransactionViewHolder holder = new TransactionViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TransactionDetails> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView transactionDate, dateTime, status, refNo, tranType, amount;
        LinearLayout row;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            transactionDate = itemView.findViewById(R.id.textTransactionDate);
            dateTime = itemView.findViewById(R.id.textDateTime);
            status = itemView.findViewById(R.id.textStatus);
            refNo = itemView.findViewById(R.id.textRefNo);
            tranType = itemView.findViewById(R.id.textTranType);
            amount = itemView.findViewById(R.id.textAmount);
            row = itemView.findViewById(R.id.linearRow);
        }
    }

}
