/*
 * Shows label/value pairs for a deposit booking confirmation as list rows, pairing the header and
 * value lists by the same index. The row count comes from values, and each bind copies both
 * strings into the row's two text views.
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

public class ConfirmFdRdAdapter extends RecyclerView.Adapter<ConfirmFdRdAdapter.ConfirmFdRdViewHolder> {
    Context context;
    List<String> headers, values;
    LayoutInflater inflater;

    public ConfirmFdRdAdapter(Context context, List<String> headers, List<String> values) {
        this.context = context;
        this.headers = headers;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ConfirmFdRdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonLayout = inflater.inflate(R.layout.confirm_fd_rd_booking, parent, false);
        ConfirmFdRdViewHolder holder = new ConfirmFdRdViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Rows follow the size of values, not headers.
        return values.size();
    }

    @Override
    public void onBindViewHolder(final ConfirmFdRdViewHolder holder, int position) {
        // Unlike the Aadhar confirmation adapter there is no null guard here. headers must be
        // non-null and hold at least values.size() entries, or binding throws.
        final String value = values.get(position);
        final String header = headers.get(position);
        holder.headerText.setText(header);
        holder.valueText.setText(value);
    }

    /**
     * The row and arrow views are looked up, but binding writes only the two text views.
     */
    public class ConfirmFdRdViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, valueText;
        ImageView arrowImage;
        LinearLayout rowLayout;
        public ConfirmFdRdViewHolder(View v) {
            super(v);
            headerText = (TextView) v.findViewById(R.id.textAccountHeader);
            valueText = (TextView) v.findViewById(R.id.textAccountValue);
            rowLayout = (LinearLayout) v.findViewById(R.id.linearRow);
            arrowImage = (ImageView) v.findViewById(R.id.imgRightArrow);
        }
    }
}
