/*
 * Fills a RecyclerView with rows inflated from advertise_cards_row. Binding sets nothing and the
 * holder keeps no child views, so every row shows the layout exactly as inflated.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.RequestData;
import app.imps.unity.R;

import java.util.List;

public class AdvertiseCardsAdapter extends RecyclerView.Adapter<AdvertiseCardsAdapter.AdvertiseCardViewHolder> {

    Context context;
    List<RequestData> items;
    LayoutInflater inflater;

    public AdvertiseCardsAdapter(Context context, List<RequestData> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No entry of items is read here, so a reused row stays as it was first inflated.
     */
    @Override
    public void onBindViewHolder(AdvertiseCardViewHolder holder, int position) {}

    @Override
    public AdvertiseCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.advertise_cards_row, parent, false);
        return new AdvertiseCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five, whatever the size of the items list given to the
        // constructor.
        return 5;
    }

    public class AdvertiseCardViewHolder extends RecyclerView.ViewHolder {

        public AdvertiseCardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
