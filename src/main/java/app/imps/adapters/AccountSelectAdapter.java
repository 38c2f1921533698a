/*
 * Lists accounts as KeyValue rows and lets the user tick one row at a time, then press that row's
 * select button. The chosen index lives in selectedPosition, which every bound row shares. Ticking
 * a box stores the row's position and rebinds the whole list, so only the ticked row shows the
 * button and the highlighted background. Pressing the button closes the bottom sheet given to the
 * constructor and opens AddJointAccountDetails with the row's key as the account number.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.AddJointAccountDetails;
import app.imps.model.KeyValue;
import app.imps.unity.R;

import java.util.List;

/**
 Adapter for account selection list
 1.Select account
 2.Select button opens joint account details
 **/

public class AccountSelectAdapter extends RecyclerView.Adapter<AccountSelectAdapter.AccountViewHolder> {
    Context context;
    List<KeyValue> items;
    com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    LayoutInflater inflater;
    /**
     * -1 matches no position, so at first every row is unticked and has its button hidden.
     */
    private int selectedPosition = -1;

    public AccountSelectAdapter(Context context, List<KeyValue> items, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.context = context;
        this.items = items;
        this.sheet = sheet;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder accountViewHolder, final int position) {
        KeyValue keyValue=items.get(position);
        accountViewHolder.accountHeader.setText(keyValue.getKey());
        // The key is used both as the header text and as the account number passed on, so the two
        // always show the same value.
        final String accountNumber=keyValue.getKey();
        accountViewHolder.accountValue.setText(keyValue.getValue());
        // Any checked-change listener is cleared before setChecked, so setting the state while
        // binding a reused row fires nothing.
        accountViewHolder.selectCheckBox.setOnCheckedChangeListener(null);
        accountViewHolder.selectCheckBox.setChecked(position == selectedPosition);
        if(selectedPosition != position){
            accountViewHolder.selectButton.setVisibility(View.INVISIBLE);
            accountViewHolder.rowLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bgrow));
        }else {
            accountViewHolder.selectButton.setVisibility(View.VISIBLE);
            accountViewHolder.rowLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.fd_background));
        }
        accountViewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. notifyDataSetChanged rebinds every
                // row, so the old choice loses its tick and button. For example, ticking row 2
                // after row 0 leaves only row 2 marked.
                selectedPosition=position;
                notifyDataSetChanged();
            }
        });

        accountViewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet holding this list is dismissed first, and then the new screen is
                // launched on the adapter's Context.
                sheet.dismiss();
                context.startActivity(new Intent(context, AddJointAccountDetails.class)
                        .putExtra("accountNumber", accountNumber));
            }
        });
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.common_adapter_row_account_list, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView accountHeader;
        android.widget.CheckBox selectCheckBox;
        TextView accountValue;
        LinearLayout rowLayout;
        Button selectButton;

        public AccountViewHolder(View itemView) {
            super(itemView);
            accountHeader = (TextView) itemView.findViewById(R.id.textAccountHeader);
            selectCheckBox = (android.widget.CheckBox)itemView.findViewById(R.id.rb_select_account);
            accountValue = (TextView) itemView.findViewById(R.id.textAccountValue);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.linearRow);
            selectButton = (Button) itemView.findViewById(R.id.btn_select);
        }
    }
}
