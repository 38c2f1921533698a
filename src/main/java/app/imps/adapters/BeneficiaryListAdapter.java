/*
 * Shows saved beneficiaries in a RecyclerView and turns taps on a row into navigation or deletion.
 * Each row shows the name and the bank-account text. Rows whose currency value is "1" offer a
 * transfer button that opens MoneyTransfer, and other rows show an activation-pending label
 * instead. The edit icon opens ManagePayeeDelete. The delete area opens a yes/no dialog, and a yes
 * posts a deactivate request through AsyncRequest, with the response delivered to the hosting
 * context as a ResponseCallback. Every row's listeners share the payee list and the pageHeader
 * field.
 */
package app.imps.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.activities.ManagePayeeDelete;
import app.imps.activities.MoneyTransfer;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryListAdapter extends RecyclerView.Adapter<BeneficiaryListAdapter.BeneficiaryHolder> {

    LayoutInflater inflater;
    Context context;
    List<BeneficiaryInfo> payees;
    /**
     * Header text passed to the transfer and edit screens. A transfer tap on an internal
     * beneficiary overwrites this field, so later taps on any row see the new value.
     */
    String pageHeader;

    /**
     * The context is used to start activities, show the delete dialog and send the delete request.
     * It must be an Activity that also implements ResponseCallback for those paths to work.
     */
    public BeneficiaryListAdapter(Context c, List<BeneficiaryInfo> payees, String header) {
        this.context = c;
        this.payees = payees;
        this.pageHeader = header;

        inflater = LayoutInflater.from(c);
    }

    /**
     * Replaces the list reference with the caller's list and redraws every row.
     */
    public void setPayees(List<BeneficiaryInfo> payees) {
        this.payees = payees;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class BeneficiaryHolder extends RecyclerView.ViewHolder {

        TextView bankAccountText;
        TextView customerNameText;
        Button transferButton;
        public LinearLayout parentLayout, deleteLayout;
        ImageView editImage;
        TextView activationPendingText;

        public BeneficiaryHolder(View itemView) {
            super(itemView);
            bankAccountText = (TextView) itemView.findViewById(R.id.tvBankNameAccNo);
            customerNameText = (TextView) itemView.findViewById(R.id.tvCustomerName);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.llparent);
            transferButton = (Button) itemView.findViewById(R.id.btn_transfer);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.btnDelete);
            editImage = (ImageView) itemView.findViewById(R.id.imgEdit);
            activationPendingText = (TextView) itemView.findViewById(R.id.tv_activation_pending);
        }
    }

    @Override
    public void onBindViewHolder(BeneficiaryHolder holder, final int position) {
        final BeneficiaryInfo beneficiary = payees.get(position);
        holder.customerNameText.setText(beneficiary.getName());
        holder.bankAccountText.setText(beneficiary.getBankName() + "-" + beneficiary.getBeneficiaryAccount());

        // A currency value of "1" shows the transfer button and hides the pending label, and any
        // other value does the reverse. Each branch sets both views because holders are recycled:
        // a row bound earlier as pending would otherwise keep a hidden transfer button.
        if (beneficiary.getCurrency().equalsIgnoreCase("1")) {
            holder.transferButton.setVisibility(View.VISIBLE);
            holder.activationPendingText.setVisibility(View.GONE);
        } else {
            holder.transferButton.setVisibility(View.GONE);
            holder.activationPendingText.setVisibility(View.VISIBLE);

        }

        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the beneficiary's account, name, IFSC, id and bank name to MoneyTransfer
                // as string extras.
                Intent i = new Intent(context, MoneyTransfer.class);
                i.putExtra("beneficiaryAccount", beneficiary.getBeneficiaryAccount());
                i.putExtra("name", beneficiary.getName());
                i.putExtra("bankIFSC", beneficiary.getIfscCode());
                i.putExtra("benID", beneficiary.getBenId());
                i.putExtra("bankName", beneficiary.getBankName());

                // An internal beneficiary with isSelf "1" gets the within-account header, and one
                // with isSelf "0" gets the within-bank header. Any other combination sends the
                // current pageHeader unchanged. The choice is stored in the field, not in a local
                // variable, so it persists.
                if (beneficiary.getIsInternal().equalsIgnoreCase("1") && beneficiary.getIsSelf().equalsIgnoreCase("1")) {
                    pageHeader = context.getString(R.string.nav_within_account);

                } else if (beneficiary.getIsInternal().equalsIgnoreCase("1") && beneficiary.getIsSelf().equalsIgnoreCase("0")) {
                    pageHeader = context.getString(R.string.nav_within_bank);
                }
                i.putExtra("PAGE_HEADER", pageHeader);
                context.startActivity(i);
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is empty. The message is the delete prompt string, a space, then the
                // beneficiary name.
                showDeleteDialog(context, context.getString(R.string.delete_beneficiary) +" " + beneficiary.getName(), "", beneficiary, position);
            }
        });

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the whole beneficiary object plus the current pageHeader. An earlier
                // transfer tap on any row may already have changed that header.
                context.startActivity(new Intent(context, ManagePayeeDelete.class).putExtra("obj", beneficiary).putExtra("selectedBeneficiaryType", pageHeader));

            }
        });
    }


    @Override
    public BeneficiaryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.beneficiary_row_new, viewGroup, false);
        BeneficiaryHolder holder = new BeneficiaryHolder(view);
        return holder;
    }


    /**
     * Any exception, such as an index outside the list, is caught and ignored. In that case
     * notifyItemRemoved is skipped and the list stays as it was.
     */
    public void removeItem(int position) {
        try {
            payees.remove(position);
            notifyItemRemoved(position);
        } catch (Exception ex) {

        }
    }


    /**
     * The context is cast to Activity to get its inflater, so this only works when called with an
     * Activity. The buttons are configured after show(). Yes dismisses the dialog and sends the
     * delete request, and No only dismisses it.
     */
    public void showDeleteDialog(final Context activity, String message, String title, final BeneficiaryInfo beneficiary, final int position) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = ((Activity) activity).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.center_two_btn_dialog,
                null);

        TextView tv_title = (TextView) dialogView.findViewById(R.id.textHeader);
        Button btn_Ok = (Button) dialogView.findViewById(R.id.btn_ok);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.textMessage);
        Button btn_Cancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        tv_title.setText(title);
        tv_message.setText(message);
        alertDialog.setView(dialogView);

        final AlertDialog dialog = alertDialog.create();
        // Makes the dialog window background transparent, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        btn_Cancel.setVisibility(View.VISIBLE);
        btn_Cancel.setText(activity.getString(R.string.no));
        btn_Ok.setText(activity.getString(R.string.yes));
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteBeneficiary(beneficiary);
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return payees.size();
    }

    /**
     * Sends the beneficiary id as the only form value in a POST. The row is not removed here, so
     * any list update depends on how the host handles the response.
     */
    public void deleteBeneficiary(BeneficiaryInfo beneficiary) {
        Map<String, Object> nameValuePairs = new LinkedHashMap<>();
        Log.d("beneficiaryId", beneficiary.getBenId());
        nameValuePairs.put("beneficiaryId", beneficiary.getBenId());
        String url = "";
        try {
            // The endpoint is the decrypted base string followed by the decrypted path resource.
            // If decryption throws, the exception is ignored and url keeps its empty starting
            // value.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(context.getString(R.string.customer_deactivate_beneficiaries));
        } catch (Exception e) {

        }
        // The context is cast to ResponseCallback, so a host that does not implement it throws
        // ClassCastException here. Session headers are read from UserSession at call time.
        new AsyncRequest(context, url, RequestTypes.postType, nameValuePairs, UserSession.getSessionHeaders(), (ResponseCallback) context).execute();
    }
}
