/*
 * Shows a list of DocumentSection entries as RecyclerView rows, each with its header, its body and
 * an icon taken from a parallel array at the same index. Rows are built once per holder in
 * CardRowHolder, filled in onBindViewHolder, and a tap on a row hands the row's current adapter
 * position to the hosting ManageCard activity.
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

import app.imps.activities.ManageCard;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.List;

public class ManageCardAdapter extends RecyclerView.Adapter<ManageCardAdapter.CardRowHolder> {

    Context context;
    LayoutInflater inflater;
    List<DocumentSection> items;
    /**
     * Indexed by row position, so it needs at least as many entries as items; with 3 items and 2
     * icons, binding row 2 throws ArrayIndexOutOfBoundsException.
     */
    int[] icons;

    public ManageCardAdapter(Context context, List<DocumentSection> items, int[] icons) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.icons = icons;
    }

    @Override
    public CardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.common_adapter_row_manage_card, parent, false);
        CardRowHolder rowHolder = new CardRowHolder(view);
        return rowHolder;
    }

    @Override
    public int getItemCount() {
        // The row count follows items alone, so the icons array never changes how many rows
        // appear.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final CardRowHolder holder, int position) {

        DocumentSection item = items.get(position);
        holder.header.setText(item.getHeader());
        holder.value.setText(item.getBody());
        holder.descIcon.setImageResource(icons[position]);
        // The listener reads getAdapterPosition when tapped, not the position bound here, so a row
        // that has moved reports its current index; the context must be a ManageCard or the cast
        // throws ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ManageCard) context).onCardAction(holder.getAdapterPosition());

            }
        });

    }

    public class CardRowHolder extends RecyclerView.ViewHolder {

        TextView header, value;
        LinearLayout row;
        ImageView arrow, descIcon;

        public CardRowHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.textAccountHeader);
            value = (TextView) itemView.findViewById(R.id.textAccountValue);
            row = (LinearLayout) itemView.findViewById(R.id.linearRow);
            arrow = (ImageView) itemView.findViewById(R.id.imgRightArrow);
            descIcon = (ImageView) itemView.findViewById(R.id.imgDesc);

        }
    }
}
