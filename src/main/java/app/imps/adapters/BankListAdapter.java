/*
 * Shows a list of ServiceInfo entries as rows of three text fields plus a check box, and tapping
 * the check box opens a yes/cancel confirmation dialog. Choosing yes dismisses the dialog and
 * passes the tapped entry to the hosting IfscSearch activity through openNextScreen. Choosing
 * cancel dismisses the dialog and unchecks the box. The context given to the constructor must be
 * an Activity, and an IfscSearch for the yes path, because showConfirmDialog casts it to both.
 */
package app.imps.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.IfscSearch;
import app.imps.model.ServiceInfo;
import app.imps.unity.R;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    Context context;
    List<ServiceInfo> bankList;
    LayoutInflater inflater;

    public BankListAdapter(Context context, List<ServiceInfo> bankList) {
        this.context = context;
        this.bankList = bankList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        ServiceInfo currentBank = bankList.get(position);
        // The view names do not match the getters: the bank-name view shows getServiceUrl, the
        // address view shows getServiceName and the IFSC view shows getServiceCode.
        holder.bankNameView.setText(currentBank.getServiceUrl());
        holder.addressView.setText(currentBank.getServiceName());
        holder.ifscView.setText(currentBank.getServiceCode());

        // The listener is replaced on every bind, so a recycled row always confirms the entry it
        // currently shows and not the one it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(context, holder, currentBank);
            }
        });

    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ifsc_bank_row, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {

        TextView addressView;        // Bank Address
        TextView ifscView;        // IFSC Number
        TextView bankNameView;        // Bank name
        LinearLayout rowLayout;
        CheckBox checkBox;

        public BankViewHolder(View view) {
            super(view);
            addressView = (TextView) view.findViewById(R.id.tvAddress);
            ifscView = (TextView) view.findViewById(R.id.tvIfsc);
            bankNameView = (TextView) view.findViewById(R.id.tvBankName);
            rowLayout = (LinearLayout) view.findViewById(R.id.linearRow);
            checkBox = (CheckBox) view.findViewById(R.id.bankdetails_checkBox);
        }
    }

    /**
     * Stores the given list by reference and redraws every row, because no per-item change
     * information is passed to RecyclerView.
     */
    public void updateList(List<ServiceInfo> bankList) {
        this.bankList = bankList;
        notifyDataSetChanged();
    }

    /**
     * Reuses the shared two-button layout, hiding its message line so that only the header text
     * and the two buttons show.
     */
    public void showConfirmDialog(Context context, BankViewHolder holder, ServiceInfo info) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.center_two_btn_dialog, null);
        final TextView textHeader = (TextView) dialogView.findViewById(R.id.textHeader);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.btn_ok);
        final Button buttonCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        final TextView message = (TextView) dialogView.findViewById(R.id.textMessage);
        message.setVisibility(View.GONE);
        textHeader.setText(context.getString(R.string.ifsc_select_msg));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog background behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // With cancelling disabled, back presses and outside taps do nothing, so the dialog closes
        // only through one of the two buttons and the cancel path always gets to reset the check
        // box.
        dialog.setCancelable(false);

        buttonOk.setText(context.getString(R.string.yes));
        buttonCancel.setVisibility(View.VISIBLE);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirmation the check box is left as it is.
                dialog.dismiss();
                ((IfscSearch) context).openNextScreen(info);

            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only a checked box is reset, so cancelling leaves an unchecked box unchanged.
                if (holder.checkBox.isChecked()){
                    holder.checkBox.setChecked(false);
                }
            }
        });
    }
}
