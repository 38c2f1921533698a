/*
 * Lists fixed-deposit accounts with number, status, dates, amounts and rate, plus a checkbox whose
 * clicks set autoRenew on the matching FdAccountDetails in the caller's list. Amounts are turned
 * into two-decimal strings, passed through AmountFormatter and prefixed with the rupee sign. Every
 * position gets its own view type, which keeps each holder tied to one position.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.FdAccountDetails;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.List;

public class CreateOdAccountsAdapter extends RecyclerView.Adapter<CreateOdAccountsAdapter.CreateOdHolder> {

    LayoutInflater inflater;
    Context context;
    List<FdAccountDetails> accounts;

    public CreateOdAccountsAdapter(Context c, List<FdAccountDetails> accounts) {
        this.context = c;
        this.accounts = accounts;
        inflater = LayoutInflater.from(c);
    }

    public class CreateOdHolder extends RecyclerView.ViewHolder {
        TextView accountNoText;
        TextView amountText;
        TextView issueDateText, maturityDateText, txtAccountType;
        TextView maturityAmountText;
        TextView statusText;
        TextView roiText;
        CheckBox selectCheckBox;

        public CreateOdHolder(View itemView) {
            super(itemView);
            accountNoText = (TextView) itemView.findViewById(R.id.textFdAccountNo);
            amountText = (TextView) itemView.findViewById(R.id.textAmount);
            issueDateText = (TextView) itemView.findViewById(R.id.textIssueDate);
            maturityDateText = (TextView) itemView.findViewById(R.id.textMaturityDate);
            maturityAmountText = (TextView) itemView.findViewById(R.id.textMaturityAmount);
            roiText = (TextView) itemView.findViewById(R.id.textRoi);
            statusText = (TextView) itemView.findViewById(R.id.textStatus);
            txtAccountType = (TextView) itemView.findViewById(R.id.txtAccountType);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cv_select);
        }
    }

    @Override
    public CreateOdHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.create_od_accounts_row, viewGroup, false);
        CreateOdHolder holder = new CreateOdHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {

        return accounts.size();

    }

    /**
     * Ids equal the position, so an id only identifies the same account while the list order is
     * unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returning the position makes every row a distinct view type. The RecyclerView therefore
     * never hands one position's holder to another position, at the cost of keeping a separate
     * holder per position instead of reusing them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder( final CreateOdHolder holder, final int position) {
        final FdAccountDetails account = accounts.get(position);
        // The account-type label is filled with the nominee name value.
        holder.txtAccountType.setText(account.getNomineeName());
        // Shown as "A/C - " followed by the account number.
        holder.accountNoText.setText("A/C - " + account.getAccountNo());
        holder.statusText.setText(account.getAccountStatus());
        holder.issueDateText.setText(account.getAccountOpenDate());
        holder.maturityDateText.setText(account.getMaturityDate());
        // The maturity amount goes through String.valueOf, parseDouble and "%.2f" before
        // AmountFormatter, so 10500.5 becomes "10500.50" before formatting. A value that does not
        // parse as a number throws NumberFormatException during bind.
        holder.maturityAmountText.setText(context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(String.valueOf(account.getMaturityAmount())))));
        holder.roiText.setText(String.valueOf(account.getPrintRate() + " %"));
        // The deposit amount goes through the same conversion as the maturity amount above.
        holder.amountText.setText(context.getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(String.valueOf(account.getTdAmount())))));

        // Clicks write the checkbox state into the list entry at the position captured at bind
        // time.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.selectCheckBox.isChecked()) {
                    accounts.get(position).setAutoRenew(true);
                } else {
                    accounts.get(position).setAutoRenew(false);
                }
            }
        });

    }
}
