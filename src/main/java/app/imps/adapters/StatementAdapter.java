/*
 * Shows mini-statement entries from PaymentRequest objects as rows with date, particulars,
 * remarks, a balance line and a signed amount. Credits are shown in green with "Cr" and everything
 * else in red with "Dr". Each row's edit icon opens UpdateRemark with that row's item passed as
 * the "obj" extra.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.UpdateRemark;
import app.imps.model.PaymentRequest;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.List;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.StatementViewHolder> {

    Context context;
    List<PaymentRequest> items;
    LayoutInflater inflater;

    public StatementAdapter(Context context, List<PaymentRequest> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mini_statement_row, parent, false);
        return new StatementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        PaymentRequest item = items.get(position);
        // Field mapping: getPayerAccount gives the date, getPayeeAccount the particulars and
        // getChannelCode the remarks.
        holder.dateView.setText(item.getPayerAccount());
        holder.particularsView.setText(item.getPayeeAccount());
        holder.remarksView.setText(item.getChannelCode());
        // The balance string is parsed as a double and formatted to two decimals before
        // AmountFormatter gets it, e.g. "1234.5" becomes "1234.50". A non-numeric value throws
        // NumberFormatException out of the bind.
        holder.balanceView.setText(context.getString(R.string.Balance) + ":" + context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.valueOf(item.getAmountValue()))));
        // Only an exact "C" counts as a credit, and any other code, including lower case, is shown
        // as a debit.
        if (item.getPurposeCode().equals("C")) {
            // The " Cr" or " Dr" suffix is appended before formatAmount is called, so the
            // formatter receives text such as "250.00 Cr".
            holder.amountView.setText(context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(item.getCurrencyCode())) + " Cr"));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.amountView.setText(context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(item.getCurrencyCode())) + " Dr"));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.red));
        }

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This putExtra overload compiles only if PaymentRequest is Serializable or
                // Parcelable. The clicked row's own item is passed, because the listener is
                // rebuilt on every bind.
                context.startActivity(new Intent(context, UpdateRemark.class)
                        .putExtra("obj", item));
            }
        });
    }

    public class StatementViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;        // Transaction Date
        TextView particularsView;        // Particulars
        TextView remarksView;        // Remarks
        TextView amountView;        // Transaction amount
        TextView balanceView;        // Balance Amount
        ImageView editIcon;        // Edit remark

        public StatementViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.textTransactionDate);
            particularsView = (TextView) view.findViewById(R.id.textParticulars);
            remarksView = (TextView) view.findViewById(R.id.textRemarks);
            amountView = (TextView) view.findViewById(R.id.textAmount);
            balanceView = (TextView) view.findViewById(R.id.textBalance);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit_remark);
        }
    }
}
