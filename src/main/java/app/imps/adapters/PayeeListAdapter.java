/*
 * Shows saved payees as rows with name and bank-account text, using the same row layout as the
 * beneficiary list. Tapping a row opens ManagePayeeDelete with that beneficiary. The adapter holds
 * the caller's list: setPayees swaps it out and removeItem edits it in place, each followed by the
 * matching RecyclerView notification.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.ManagePayeeDelete;
import app.imps.model.BeneficiaryInfo;
import app.imps.unity.R;

import java.util.List;

public class PayeeListAdapter extends RecyclerView.Adapter<PayeeListAdapter.PayeeHolder> {

    LayoutInflater inflater;
    Context context;
    List<BeneficiaryInfo> payees;

    public PayeeListAdapter(Context c, List<BeneficiaryInfo> payees) {
        this.context = c;
        this.payees = payees;
        inflater = LayoutInflater.from(c);
    }

    public class PayeeHolder extends RecyclerView.ViewHolder {

        TextView bankAccountText;
        TextView customerNameText;

        public LinearLayout parentLayout;
        public CardView cardView;

        public PayeeHolder(View itemView) {
            super(itemView);
            bankAccountText = (TextView) itemView.findViewById(R.id.tvBankNameAccNo);
            customerNameText = (TextView) itemView.findViewById(R.id.tvCustomerName);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.llparent);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

    @Override
    public void onBindViewHolder(PayeeHolder holder, int position) {
        final BeneficiaryInfo beneficiary = payees.get(position);
        holder.customerNameText.setText(beneficiary.getName());
        holder.bankAccountText.setText(beneficiary.getBankName() + "-" + beneficiary.getBeneficiaryAccount());

        // The whole row is the tap target. Only the beneficiary object is passed, under the "obj"
        // extra, with no selectedBeneficiaryType extra as the beneficiary list sends.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.startActivity(new Intent(context, ManagePayeeDelete.class).putExtra("obj", beneficiary));

            }
        });
    }


    @Override
    public PayeeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same row layout as BeneficiaryListAdapter. Its transfer button, delete area and
        // pending label stay as the layout defines them, because this holder never touches them.
        View view = inflater.inflate(R.layout.beneficiary_row_new, viewGroup, false);
        PayeeHolder holder = new PayeeHolder(view);
        return holder;
    }


    /**
     * If remove throws, for example on an out-of-range index, the exception is swallowed and no
     * removal is notified.
     */
    public void removeItem(int position) {
        try {
            payees.remove(position);
            notifyItemRemoved(position);
        } catch (Exception ex) {

        }
    }

    @Override
    public int getItemCount() {
        return payees.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setPayees(List<BeneficiaryInfo> payees) {
        this.payees = payees;
        notifyDataSetChanged();
    }
}
