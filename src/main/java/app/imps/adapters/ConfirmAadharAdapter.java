/*
 * Shows label/value pairs as list rows built from one row layout, pairing the two lists by index.
 * The row count always comes from values. When no label list was given, each row shows "NA" in
 * both text views.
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

/**
 * Both lists are kept as the caller passed them, so later changes to them show up once the adapter
 * is told to refresh.
 */
public class ConfirmAadharAdapter extends RecyclerView.Adapter<ConfirmAadharAdapter.ConfirmAadharViewHolder> {
    Context context;
    List<String> headers, values;
    LayoutInflater inflater;

    public ConfirmAadharAdapter(Context context, List<String> headers, List<String> values) {
        this.context = context;
        this.headers = headers;
        this.values = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ConfirmAadharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonLayout = inflater.inflate(R.layout.confirm_aadhar_row, parent, false);
        ConfirmAadharViewHolder holder = new ConfirmAadharViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        // values alone sets the row count, so a non-null headers list must be at least as long as
        // values, or headers.get throws IndexOutOfBoundsException at the first missing position.
        return values.size();
    }

    @Override
    public void onBindViewHolder(final ConfirmAadharViewHolder holder, int position) {
        // When headers is null, both texts become "NA". values.get still runs first, so values
        // must hold this position in either branch.
        if(headers == null) {
            final String value = values.get(position);
            final String header = "NA";
            holder.headerText.setText(header);
            holder.valueText.setText("NA");
        }else{
            final String value = values.get(position);
            final String header = headers.get(position);
            holder.headerText.setText(header);
            holder.valueText.setText(value);
        }
    }

    public class ConfirmAadharViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, valueText;
        ImageView arrowImage;
        LinearLayout rowLayout;
        public ConfirmAadharViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.textAccountHeader);
            valueText = (TextView) view.findViewById(R.id.textAccountValue);
            rowLayout = (LinearLayout) view.findViewById(R.id.linearRow);
            arrowImage = (ImageView) view.findViewById(R.id.imgRightArrow);
        }
    }
}
