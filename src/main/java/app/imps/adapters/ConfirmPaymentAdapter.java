/*
 * Shows a confirmation list in which each RecyclerView row pairs a header string with a value
 * string. Both strings come from the same index of two parallel lists. The constructor stores both
 * lists and an inflater built from the given context. onCreateViewHolder inflates a
 * confirm_payment_row, and the view holder looks up its widgets once. onBindViewHolder then copies
 * the pair for a position into the two text views.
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

public class ConfirmPaymentAdapter extends RecyclerView.Adapter<ConfirmPaymentAdapter.ConfirmPaymentViewHolder> {

    Context context;

    LayoutInflater inflater;

    List<String> headers;

    List<String> values;

    public ConfirmPaymentAdapter(Context context, List<String> headers, List<String> values) {
        this.context = context;
        this.headers = headers;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ConfirmPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to parent itself.
        View rootView = inflater.inflate(R.layout.confirm_payment_row, parent, false);
        return new ConfirmPaymentViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // Only values sets the count, so headers must hold at least as many entries; a shorter
        // headers list makes headers.get throw IndexOutOfBoundsException while binding.
        return values.size();
    }

    @Override
    public void onBindViewHolder(ConfirmPaymentAdapter.ConfirmPaymentViewHolder holder, int position) {
        String value = values.get(position);
        String header = headers.get(position);

        holder.headerText.setText(header);
        holder.valueText.setText(value);
    }


    public class ConfirmPaymentViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView valueText;
        LinearLayout rowLayout;
        ImageView arrowImage;

        public ConfirmPaymentViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.textAccountHeader);
            valueText = itemView.findViewById(R.id.textAccountValue);
            rowLayout = itemView.findViewById(R.id.linearLayout);
            arrowImage = itemView.findViewById(R.id.imgRightArrow);
        }
    }

}
