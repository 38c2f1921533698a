/*
 * Shows DocumentSection items as horizontal cards, writing each section's header and body into two
 * text views. Each card gets one of three background drawables, chosen by its position so the
 * styles repeat in a fixed cycle. The list is read by reference and indexed directly by position.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.List;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {
    Context context;
    List<DocumentSection> items;
    LayoutInflater inflater;

    public HeaderAdapter(Context context, List<DocumentSection> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commonLayout = inflater.inflate(R.layout.common_header_horizontal_list, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final HeaderViewHolder holder, int position) {
        final DocumentSection model = items.get(position);
        // valueText, bound to the textValue view, shows the section header, and headerText shows
        // the body. The field names do not match what each view displays.
        holder.valueText.setText(model.getHeader());
        holder.headerText.setText(model.getBody());
        // Card backgrounds cycle through three styles
        int bgImg;
        // The background depends only on position, not on the item. Positions 0, 3, 6 get the
        // first drawable, and 1, 4, 7 get the second. For example, position 5 gives 5 % 3 = 2, so
        // it gets the third.
        switch (position%3){
            case 0:
                bgImg = R.drawable.ic_card_view_bg_1;
                break;
            case 1:
                bgImg = R.drawable.ic_balnce_card_yello;
                break;
            case 2:
                bgImg = R.drawable.ic_silver_card;
                break;
            default:
                bgImg = R.drawable.ic_card_view_bg_1;
                break;
        }
        // The background is set on every bind, so a recycled holder never keeps the previous row's
        // card style.
        holder.iconView.setBackgroundResource(bgImg);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, valueText;
        ImageView iconView;
        public HeaderViewHolder(View v) {
            super(v);
            headerText = (TextView) v.findViewById(R.id.textHeader);
            valueText = (TextView) v.findViewById(R.id.textValue);
            iconView = (ImageView) v.findViewById(R.id.imageView);
        }
    }
}
