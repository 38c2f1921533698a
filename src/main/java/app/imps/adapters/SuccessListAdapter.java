/*
 * Shows the outcome of a transaction as a RecyclerView of header and value rows, pairing the
 * entries at the same index in two parallel lists. onCreateViewHolder inflates success_list_row,
 * the holder finds its two text views once, and onBindViewHolder copies one pair into them.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.unity.R;

import java.util.List;

public class SuccessListAdapter extends RecyclerView.Adapter<SuccessListAdapter.SuccessViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<String> headers;
    List<String> values;

    public SuccessListAdapter(Context context, List<String> headers, List<String> values) {
        this.context = context;
        this.headers = headers;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SuccessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.success_list_row, parent, false);
        return new SuccessViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SuccessViewHolder holder, int position) {
        String value = values.get(position);
        String header = headers.get(position);

        holder.headerText.setText(header);
        holder.valueText.setText(value);
    }

    @Override
    public int getItemCount() {
        // Only values sets the row count, so headers must be at least as long; otherwise
        // headers.get throws IndexOutOfBoundsException while binding.
        return values.size();
    }


    public class SuccessViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView valueText;

        public SuccessViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.textAccountHeader);
            valueText = itemView.findViewById(R.id.textAccountValue);
        }
    }
}
