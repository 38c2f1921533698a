/*
 * Lists pending requests as cards from KeyValue pairs. Each card shows the key and the value, and
 * tapping a card opens the request details screen with that pair's key as the account number.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.PendingRequestDetails;
import app.imps.model.KeyValue;
import app.imps.unity.R;

import java.util.List;

public class PendingRequestAdapter extends RecyclerView.Adapter<PendingRequestAdapter.PendingRequestViewHolder> {
    Context context;
    List<KeyValue> items;
    LayoutInflater inflater;

    public PendingRequestAdapter(Context context, List<KeyValue> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PendingRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonLayout = inflater.inflate(R.layout.pending_request_row, parent, false);
        PendingRequestViewHolder holder = new PendingRequestViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        // One card per KeyValue in items.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PendingRequestViewHolder holder, int position) {
        final KeyValue model = items.get(position);
        // The key goes to accountText, bound to the textAccountValue view, and the value goes to
        // titleText, bound to textAccountHeader.
        holder.accountText.setText(model.getKey());
        holder.titleText.setText(model.getValue());
        // The listener is replaced on every bind and captures this position's model, so a recycled
        // card opens the request it currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the key travels to the details screen, under the extra name
                // "accountNumber". The value shown on the card is not passed.
                context.startActivity(new Intent(context, PendingRequestDetails.class)
                        .putExtra("accountNumber", model.getKey()));
            }
        });
    }

    /**
     * The whole card, not just a text view, receives the tap.
     */
    public class PendingRequestViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, accountText;
        CardView cardView;
        public PendingRequestViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.textAccountHeader);
            accountText = (TextView) v.findViewById(R.id.textAccountValue);
            cardView = (CardView) v.findViewById(R.id.card);
        }
    }
}
