/*
 * Feeds a RecyclerView of banking service tiles, each built from a ResultStatus whose code
 * supplies the icon and whose message supplies the label. onCreateViewHolder inflates a row, and
 * the holder looks up its views once. onBindViewHolder fills those views and attaches a click
 * listener that picks the next screen only from the row's adapter position. The order of the
 * services list must therefore match the fixed position-to-screen mapping in that listener. Index
 * 7 opens no screen and shows a one-button message dialog instead.
 */
package app.imps.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.AccountsSummary;
import app.imps.activities.FdBooking;
import app.imps.activities.ManagePayee;
import app.imps.activities.MoneyTransfer;
import app.imps.activities.QuickMoneyTransfer;
import app.imps.activities.RDBooking;
import app.imps.activities.Statements;
import app.imps.model.ResultStatus;
import app.imps.model.UserSession;
import app.imps.unity.R;

import java.util.List;

public class BankingServicesAdapter extends RecyclerView.Adapter<BankingServicesAdapter.BankingServicesViewHolder> {
    /**
     * Used to start every destination activity and, through showMessageDialog, cast to Activity,
     * so it must be an Activity for the index 7 tap to work.
     */
    Context context;
    /**
     * Stored by reference, so getItemCount and onBindViewHolder read whatever the caller's list
     * holds at the moment they run.
     */
    List<ResultStatus> services;
    LayoutInflater inflater;

    public BankingServicesAdapter(Context context, List<ResultStatus> services) {
        this.context = context;
        this.services = services;
        // Built once from the constructor context and reused for every row that onCreateViewHolder
        // inflates.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BankingServicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false sizes the row against the RecyclerView
        // without attaching it; RecyclerView attaches the row itself when it is laid out.
        View view = inflater.inflate(R.layout.banking_services_row, parent, false);
        return new BankingServicesViewHolder(view);
    }
    /**
     * Shows a message in the validation_dialog_one_btn layout; the cast means a non-Activity
     * context throws ClassCastException before any dialog appears.
     */
    public void showMessageDialog(Context context, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.validation_dialog_one_btn, null);

        final TextView textView = dialogView.findViewById(R.id.tvMsg);
        final Button btnOK = dialogView.findViewById(R.id.btn_ok);

        textView.setText(message);

        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Attaching the listener after show() works because the button belongs to the dialog's own
        // view; OK only dismisses and triggers nothing else.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }
    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(BankingServicesViewHolder holder, final int position) {
        // getCode() is passed as a drawable resource id, so each ResultStatus here must carry a
        // drawable id in that field; getMessage() becomes the tile label.
        holder.serviceImage.setImageResource(services.get(position).getCode());
        holder.serviceText.setText(services.get(position).getMessage());

        // Each bind sets a new listener, replacing the previous one, so a recycled row never keeps
        // the destination of the item it showed before.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination depends only on position, not on the item's content; for
                // example, the tile at index 3 opens FdBooking whatever its label says. Reordering
                // or inserting services requires matching changes to these cases.
                switch (position) {
                    case 0:

                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, MoneyTransfer.class));
                        } else {
                            context.startActivity(new Intent(context, MoneyTransfer.class));
                        }
                        break;
                    case 1:
                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, ManagePayee.class));
                        } else {
                            context.startActivity(new Intent(context, ManagePayee.class));
                        }
                        break;
                    case 2:

                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, QuickMoneyTransfer.class));
                        } else {
                            context.startActivity(new Intent(context, QuickMoneyTransfer.class));
                        }
                        break;
                    case 3:
                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, FdBooking.class));
                        } else {
                            context.startActivity(new Intent(context, FdBooking.class));
                        }
                        break;
                    case 4:
                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, RDBooking.class));
                        } else {
                            context.startActivity(new Intent(context, RDBooking.class));
                        }
                        break;
                    case 5:
                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, Statements.class));
                        } else {
                            context.startActivity(new Intent(context, Statements.class));
                        }
                        break;
                    case 6:

                        if (UserSession.getUserType() == 1) {
                            context.startActivity(new Intent(context, AccountsSummary.class));
                        } else {
                            context.startActivity(new Intent(context, AccountsSummary.class));
                        }
                        break;
                    // Index 7 opens no screen and shows the coming_soon string in the one-button
                    // dialog.
                    case 7:


                        showMessageDialog(context, context.getString(R.string.coming_soon));
                        break;
                    // A tap on index 8 or higher does nothing.
                    default:
                        break;

                }

            }


        });

    }

    /**
     * Holds the row container that receives the click listener, plus the icon and label views that
     * onBindViewHolder fills, so findViewById runs once per holder and not on every bind.
     */
    public class BankingServicesViewHolder extends RecyclerView.ViewHolder {

        TextView serviceText;
        LinearLayout rowLayout;
        ImageView serviceImage;

        public BankingServicesViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.linearLayout);
            serviceImage = itemView.findViewById(R.id.bankingser_imgDesc);
            serviceText = itemView.findViewById(R.id.bankingser_text1);
        }
    }
}
