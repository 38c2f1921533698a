/*
 * Lists cheque records, each held in a PostalAddress object, one row per record. Five getters feed
 * five text views. The status text turns green when it exactly matches the success string and red
 * in every other case.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.PostalAddress;
import app.imps.unity.R;

import java.util.ArrayList;

public class ChequeHistoryAdapter extends RecyclerView.Adapter<ChequeHistoryAdapter.ChequeViewHolder> {

    Context context;
    ArrayList<PostalAddress> cheques;
    LayoutInflater inflater;

    public ChequeHistoryAdapter(Context context, ArrayList<PostalAddress> cheques) {
        this.context = context;
        this.cheques = cheques;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ChequeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cheque_detail_history, parent, false);
        return new ChequeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cheques.size();
    }

    @Override
    public void onBindViewHolder(ChequeViewHolder holder, int position) {
        PostalAddress currentCheque = cheques.get(position);
        // Field mapping: getFirstName gives the cheque number, getPostalCode the date, getCity the
        // beneficiary, getStreet the amount and getLastName the status.
        holder.chequeNumberView.setText(currentCheque.getFirstName());
        holder.chequeDateView.setText(currentCheque.getPostalCode());
        holder.benNameView.setText(currentCheque.getCity());
        holder.amountView.setText(" " + currentCheque.getStreet());
        holder.statusView.setText(" " + currentCheque.getLastName());

        // The comparison uses the raw getLastName value without the prepended space, and it is
        // case-sensitive. getLastName must be non-null because equals is called on it.
        boolean payFlag = currentCheque.getLastName().equals("Processed Succefully");
        holder.statusView.setTextColor(payFlag ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.red));
    }

    public class ChequeViewHolder extends RecyclerView.ViewHolder {

        TextView chequeNumberView;        // Cheque number
        TextView chequeDateView;        // Cheque date
        TextView benNameView;        // Beneficiary name
        TextView amountView;        // Cheque amount
        TextView statusView;        // Payment status

        public ChequeViewHolder(View view) {
            super(view);
            chequeNumberView = (TextView) view.findViewById(R.id.text_cheque_number);
            chequeDateView = (TextView) view.findViewById(R.id.text_cheque_date);
            benNameView = (TextView) view.findViewById(R.id.text_ben_name);
            amountView = (TextView) view.findViewById(R.id.text_amount);
            statusView = (TextView) view.findViewById(R.id.text_ppay_ststus);
        }
    }
}
