/*
 * Shows a single-choice list of SessionInfo labels. The selected row is highlighted with the
 * ripple colour and white text, and every other row uses a white background with default text
 * colour. selectedPosition starts at -1, so no row is highlighted at first. A tap repaints the old
 * and new rows and then reports the choice to the hosting RechargeOperatorSelector, which the
 * context must be.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.RechargeOperatorSelector;
import app.imps.model.SessionInfo;
import app.imps.unity.R;

import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

    Context context;
    List<SessionInfo> operators;
    LayoutInflater inflater;
    int selectedPosition = -1;

    public CircleAdapter(Context context, List<SessionInfo> operators) {
        this.context = context;
        this.operators = operators;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.circle_selector_row, parent, false);
        return new CircleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {
        final SessionInfo operator = operators.get(position);
        holder.labelView.setText(operator.getSessionToken());

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // highlight from its earlier position.
        if (selectedPosition == position) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.ripple_color));
            holder.labelView.setTextColor(context.getColor(R.color.white));
        }
        else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.labelView.setTextColor(context.getColor(R.color.tabTextDefault));
        }

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old row is notified while selectedPosition still holds its index, so it
                // rebinds unhighlighted. The assignment inside the next call then updates the
                // index before the new row rebinds. For example, with row 2 selected, tapping row
                // 5 repaints row 2 white and row 5 highlighted.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(selectedPosition = position);
                ((RechargeOperatorSelector) context).onCircleSelected(operator);
            }
        });
    }

    public class CircleViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;        // Row label
        LinearLayout rowLayout;

        public CircleViewHolder(View view) {
            super(view);
            labelView = (TextView) view.findViewById(R.id.text1);
            rowLayout = (LinearLayout) view.findViewById(R.id.linearRow);
        }
    }
}
