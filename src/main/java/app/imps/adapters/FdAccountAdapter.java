/*
 * Lists fixed-deposit account records, binding each FdAccountDetails2 to a row with account type,
 * number, status, dates, rate and two rupee amounts. Each amount is turned into a two-decimal
 * string and passed through AmountFormatter, then the rupee symbol and a space are put in front.
 * setItems swaps in a new list and refreshes every row, so the same adapter instance can show
 * reloaded data.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.FdAccountDetails2;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.List;

public class FdAccountAdapter extends RecyclerView.Adapter<FdAccountAdapter.FdAccountViewHolder> {

    List<FdAccountDetails2> items;
    LayoutInflater inflater;
    Context context;

    public FdAccountAdapter(Context context, List<FdAccountDetails2> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final FdAccountViewHolder holder, int position) {
        FdAccountDetails2 tranHistory = items.get(position);
        holder.accountType.setText(tranHistory.getAccountType());
        holder.fdAccountNo.setText("A/C - " + tranHistory.getAccountNo());
        holder.status.setText(tranHistory.getStatus());
        holder.issueDate.setText(tranHistory.getIssueDate());
        holder.maturityDate.setText(tranHistory.getMaturityDate());
        // The amount goes through String.valueOf, then Double.parseDouble, then %.2f, which rounds
        // it to two decimals: 15234.5 becomes "15234.50" before AmountFormatter sees it. A value
        // that does not parse as a number throws NumberFormatException during binding. %.2f uses
        // the default locale, so the decimal separator follows the device settings.
        holder.maturityAmount.setText(context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(String.valueOf(tranHistory.getMaturityAmount())))));
        // The percent sign is appended after a space, so a rate of 7.25 shows as "7.25 %".
        holder.roi.setText(String.valueOf(tranHistory.getRoi() + " %"));
        holder.amount.setText(context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(String.valueOf(tranHistory.getAmount())))));
    }

    @Override
    public FdAccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.view_fd_accounts_row, viewGroup, false);
        FdAccountViewHolder holder = new FdAccountViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<FdAccountDetails2> items) {
        this.items = items;
        // notifyDataSetChanged redraws every visible row, since no per-item change is reported.
        notifyDataSetChanged();
    }

    public class FdAccountViewHolder extends RecyclerView.ViewHolder {
        TextView fdAccountNo, amount, issueDate, maturityDate, maturityAmount, roi, status, accountType;

        public FdAccountViewHolder(View itemView) {
            super(itemView);

            fdAccountNo = itemView.findViewById(R.id.textFdAccountNo);
            amount = itemView.findViewById(R.id.textAmount);
            issueDate = itemView.findViewById(R.id.textIssueDate);
            maturityDate = itemView.findViewById(R.id.textMaturityDate);
            maturityAmount = itemView.findViewById(R.id.textMaturityAmount);
            roi = itemView.findViewById(R.id.textRoi);
            status = itemView.findViewById(R.id.textStatus);
            accountType = itemView.findViewById(R.id.txtAccountType);
        }
    }

}
