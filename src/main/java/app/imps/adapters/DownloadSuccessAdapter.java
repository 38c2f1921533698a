/*
 * Shows header/value pairs as RecyclerView rows, reading the two lists in parallel by position.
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

public class DownloadSuccessAdapter  extends RecyclerView.Adapter<DownloadSuccessAdapter.DownloadSuccessHolder> {
    LayoutInflater inflater;
    Context context;
    List<String> headers;
    List<String> values;
    public DownloadSuccessAdapter(Context c, List<String> headers, List<String> values) {
        this.context = c;
        this.headers = headers;
        this.values = values;
        inflater = LayoutInflater.from(c);
    }
    public class DownloadSuccessHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView valueText;
        public DownloadSuccessHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.textHeader);
            valueText = (TextView) itemView.findViewById(R.id.textValue);
        }
    }

    @Override
    public DownloadSuccessHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.download_success_list, viewGroup, false);
        DownloadSuccessHolder holder = new DownloadSuccessHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count comes from values alone, so headers must have at least as many entries or
        // binding throws IndexOutOfBoundsException.
        return values.size();
    }

    @Override
    public void onBindViewHolder(DownloadSuccessHolder holder, final int position) {
        final String value = values.get(position);
        final String header = headers.get(position);
        holder.headerText.setText(header);
        // The value is shown after a colon and a space, so "1234" appears as ": 1234" next to its
        // header.
        holder.valueText.setText(": " + value);
    }
}
