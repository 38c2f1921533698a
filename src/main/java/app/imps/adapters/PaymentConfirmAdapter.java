/*
 * Lists label and value pairs on a payment confirmation screen, one row per entry, taking the
 * label and the value at the same index from two parallel lists. The row count comes from values,
 * and each bound row writes the label into its header view and the value into its value view; no
 * click handling is attached.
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

import app.imps.unity.R;

import java.util.List;

public class PaymentConfirmAdapter extends RecyclerView.Adapter<PaymentConfirmAdapter.ConfirmRowHolder> {

    Context context;
    LayoutInflater inflater;
    List<String> labels;
    List<String> values;

    public PaymentConfirmAdapter(Context context, List<String> labels, List<String> values) {
        this.context = context;
        this.labels = labels;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ConfirmRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_confirm_payment_row, parent, false);
        ConfirmRowHolder rowHolder = new ConfirmRowHolder(view);
        return rowHolder;
    }

    @Override
    public int getItemCount() {
        // The count follows values only, so labels needs at least as many entries; with 4 values
        // and 3 labels, binding row 3 throws IndexOutOfBoundsException.
        return values.size();
    }

    @Override
    public void onBindViewHolder(ConfirmRowHolder holder, int position) {

        String val = values.get(position);
        String tag = labels.get(position);
        holder.header.setText(tag);
        holder.value.setText(val);

    }

    public class ConfirmRowHolder extends RecyclerView.ViewHolder {

        TextView header, value;
        LinearLayout row;
        ImageView arrow;

        public ConfirmRowHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.textAccountHeader);
            value = (TextView) itemView.findViewById(R.id.textAccountValue);
            // This row layout's container is looked up by the linearLayout id, not by linearRow as
            // in the other row holders.
            row = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            arrow = (ImageView) itemView.findViewById(R.id.imgRightArrow);

        }
    }
}
