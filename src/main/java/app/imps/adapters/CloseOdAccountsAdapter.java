/*
 * Lists fixed-deposit accounts with account number, maturity date and rate, each with a checkbox
 * for an auto-renew choice. The checkbox starts from the account's isAutoRenew value. Each click
 * writes the new state back into the same FdAccountDetails object in the caller's list, so the
 * caller reads the choices from the list it passed in.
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

import java.util.List;

public class CloseOdAccountsAdapter extends RecyclerView.Adapter<CloseOdAccountsAdapter.CloseOdHolder> {
    LayoutInflater inflater;
    Context context;
    List<FdAccountDetails> accounts;

    public CloseOdAccountsAdapter(Context c, List<FdAccountDetails> accounts) {
        this.context = c;
        this.accounts = accounts;
        inflater = LayoutInflater.from(c);
    }

    public class CloseOdHolder extends RecyclerView.ViewHolder {
        TextView accountNoText;
        TextView principalText;
        TextView maturityText;
        TextView interestText;
        CheckBox selectCheckBox;

        public CloseOdHolder(View itemView) {
            super(itemView);
            accountNoText = (TextView) itemView.findViewById(R.id.tv_fd_acc_num);
            principalText = (TextView) itemView.findViewById(R.id.tv_principal_amount);
            maturityText = (TextView) itemView.findViewById(R.id.tv_maturity_date);
            interestText = (TextView) itemView.findViewById(R.id.tv_interest_rates);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.cv_select);
        }
    }

    @Override
    public CloseOdHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.close_od_accounts_row, viewGroup, false);
        CloseOdHolder holder = new CloseOdHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(final CloseOdHolder holder, final int position) {
        final FdAccountDetails account = accounts.get(position);
        holder.accountNoText.setText(account.getAccountNo());
        holder.maturityText.setText(account.getMaturityDate());
        // The rate has a space and a percent sign appended, so 7.5 is shown as "7.5 %".
        holder.interestText.setText(account.getPrintRate() + " %");

        // Setting the checked state on each bind keeps a recycled row from showing another
        // account's tick.
        holder.selectCheckBox.setChecked(account.isAutoRenew());
        // Only user clicks reach this listener. The setChecked call above does not fire it, so
        // binding never alters the model.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time selects which list entry is updated.
                if (holder.selectCheckBox.isChecked()) {
                    accounts.get(position).setAutoRenew(true);
                } else {
                    accounts.get(position).setAutoRenew(false);
                }
            }
        });

    }
}
