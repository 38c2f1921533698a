/*
 * Lists deposits eligible for premature closure, one row per ExpiringValue, showing its value as
 * the account type and its key as the account. The account text is styled as an underlined,
 * coloured link. Tapping it opens the closure confirmation screen with the whole ExpiringValue
 * attached to the Intent.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.PrematureClosureConfirmation;
import app.imps.model.ExpiringValue;
import app.imps.unity.R;

import java.util.List;

public class PrematureClosureAdapter extends RecyclerView.Adapter<PrematureClosureAdapter.PrematureClosureViewHolder> {
    Context context;
    List<ExpiringValue> items;
    LayoutInflater inflater;

    public PrematureClosureAdapter(Context context, List<ExpiringValue> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PrematureClosureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonLayout = inflater.inflate(R.layout.fd_premature_row, parent, false);
        PrematureClosureViewHolder holder = new PrematureClosureViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count is the size of items.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PrematureClosureViewHolder holder, int position) {
        final ExpiringValue model = items.get(position);
        // The value goes to the textAccountType view, and the key goes to the textAcount view.
        holder.typeText.setText(model.getValue());
        holder.accountText.setText(model.getKey());
        String.valueOf(model.getExpiresAt());
        holder.accountText.setText(model.getKey());
        // The colour is set on every bind, so recycled rows keep the link styling.
        holder.accountText.setTextColor(context.getResources().getColor(R.color.blueYellow));
        // OR-ing in UNDERLINE_TEXT_FLAG keeps any paint flags already set. A recycled view that
        // already has the bit stays unchanged, since x | bit equals x when the bit is set.
        holder.accountText.setPaintFlags(holder.accountText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Only the account text reacts to taps, not the whole row. The listener is replaced on
        // each bind, so it always carries the current model.
        holder.accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole ExpiringValue, not just its key, is attached under "obj". The
                // confirmation screen must read it back under that same name.
                context.startActivity(new Intent(context, PrematureClosureConfirmation.class)
                        .putExtra("obj", model));
            }
        });
    }

    /**
     * Holds the account and type text views that each bind rewrites.
     */
    public class PrematureClosureViewHolder extends RecyclerView.ViewHolder {
        TextView accountText, typeText;
        public PrematureClosureViewHolder(View v) {
            super(v);
            accountText = (TextView) v.findViewById(R.id.textAcount);
            typeText = (TextView) v.findViewById(R.id.textAccountType);
        }
    }
}
