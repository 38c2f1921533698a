/*
 * Shows a plain list of feature strings in a RecyclerView, one string per row in a single
 * TextView.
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

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {

    Context context;
    List<String> features;
    LayoutInflater inflater;

    /** Constructor method
     */
    public FeatureAdapter(Context context, List<String> features) {
        this.context = context;
        this.features = features;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses feature_adapter_row, attached later by RecyclerView.
        View view = inflater.inflate(R.layout.feature_adapter_row, parent, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        // The string is set as is, so a null element shows an empty text view.
        holder.featureText.setText(features.get(position));
    }

    /**
     * Custom implementation for RecyclerView ViewHolder
     **/
    public class FeatureViewHolder extends RecyclerView.ViewHolder {

        TextView featureText;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            // The feature text is placed in the view with id textAccountHeader inside
            // feature_adapter_row.
            featureText = itemView.findViewById(R.id.textAccountHeader);
        }
    }

}
