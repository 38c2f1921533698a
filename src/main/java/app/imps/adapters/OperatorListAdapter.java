/*
 * Lists recharge operators in a RecyclerView; each row shows the payer name and a logo chosen by
 * matching substrings of that name. One row at a time can be highlighted as selected, and
 * selectedPosition is the only selection state. Binding colours each row from selectedPosition. A
 * tap moves the selection, refreshes the old and new rows, and hands the chosen TransferParty to
 * the hosting RechargeOperatorSelector activity.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.RechargeOperatorSelector;
import app.imps.model.TransferParty;
import app.imps.unity.R;

import java.util.List;

public class OperatorListAdapter extends RecyclerView.Adapter<OperatorListAdapter.OperatorViewHolder> {

    List<TransferParty> operators;
    Context context;
    LayoutInflater inflater;
    /**
     * -1 means no row is selected, so every row binds with the white, unselected colours until the
     * first tap.
     */
    int selectedPosition = -1;

    public OperatorListAdapter(Context context, List<TransferParty> operators) {
        this.context = context;
        this.operators = operators;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.operators_row, parent, false);
        return new OperatorViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    @Override
    public void onBindViewHolder(OperatorViewHolder holder, int position) {
        final TransferParty operator = operators.get(position);
        String name = operator.getPayerName();

        holder.nameText.setText(operator.getPayerName());

        String op = name.toLowerCase();

        // The tests run in order on the lower-cased name and the first match wins. For example,
        // "Airtel Prepaid" becomes "airtel prepaid", fails "tata" and "aircel", matches "airtel"
        // and gives R.drawable.airtel; a name matching none gives 0.
        int icon = op.contains("tata") ? R.drawable.tata_docomo : op.contains("aircel") ? R.drawable.aircel : op.contains("airtel") ? R.drawable.airtel : op.contains("bsnl") ? R.drawable.bsnl : op.contains("idea") ? R.drawable.idea : op.contains("mtnl") ? R.drawable.mtnl : op.contains("mts") ? R.drawable.mts : op.contains("reliance") ? R.drawable.reliance : op.contains("vodafone") ? R.drawable.vodafone : op.contains("telenor") ? R.drawable.telenor : 0;
        holder.iconImage.setImageResource(icon);


        if (selectedPosition == position) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.ripple_color));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.tabTextDefault));
        }

        // The context is cast to RechargeOperatorSelector on tap, so the adapter must be created
        // with that activity as its context or the click throws ClassCastException.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinds the previously selected row first so it loses its highlight. The second
                // call then stores position in selectedPosition and rebinds the tapped row with
                // the highlight.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(selectedPosition = position);
                ((RechargeOperatorSelector) context).onOperatorSelected(operator);
            }
        });

    }


    public class OperatorViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconImage;
        LinearLayout rowLayout;

        public OperatorViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text1);
            iconImage = itemView.findViewById(R.id.imgDesc);
            rowLayout = itemView.findViewById(R.id.linearRow);
        }
    }

}
