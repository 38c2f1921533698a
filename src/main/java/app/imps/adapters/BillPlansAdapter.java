/*
 * Lists recharge plans in a RecyclerView, showing amount, talk time, validity and description for
 * each. A tapped plan is handed back to the hosting RechargeBrowsePlans screen. The adapter reads
 * the caller's list and never modifies it.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.RechargeBrowsePlans;
import app.imps.model.RechargePlan;
import app.imps.unity.R;

import java.util.List;

public class BillPlansAdapter extends RecyclerView.Adapter<BillPlansAdapter.BillPlanHolder> {
    LayoutInflater inflater;
    Context context;
    List<RechargePlan> plans;

    public BillPlansAdapter(Context c, List<RechargePlan> plans) {
        this.context = c;
        this.plans = plans;
        inflater = LayoutInflater.from(c);
    }

    public class BillPlanHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView talkTimeText;
        TextView validityText;
        TextView descriptionText;
        LinearLayout rowLayout;

        public BillPlanHolder(View itemView) {
            super(itemView);
            amountText = (TextView) itemView.findViewById(R.id.textRechargeAmount);
            talkTimeText = (TextView) itemView.findViewById(R.id.textTalkTime);
            validityText = (TextView) itemView.findViewById(R.id.textValidity);
            descriptionText = (TextView) itemView.findViewById(R.id.textRechargeDesc);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.linearRow);
        }
    }

    @Override
    public BillPlanHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params, while leaving the attach to the RecyclerView.
        View view = inflater.inflate(R.layout.billdesk_plans_row, viewGroup, false);
        BillPlanHolder holder = new BillPlanHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(BillPlanHolder holder, final int position) {
        final RechargePlan plan = plans.get(position);
        holder.amountText.setText(plan.getRechargeAmount());
        holder.talkTimeText.setText(plan.getTalkTime());
        holder.validityText.setText(plan.getValidity());
        holder.descriptionText.setText(plan.getRechargeDescription());
        // The colour is set on every bind, so each row's amount is shown in green.
        holder.amountText.setTextColor(context.getResources().getColor(R.color.green));
        // The click casts the context to RechargeBrowsePlans, so only that activity can host this
        // adapter. Any other host throws ClassCastException on tap.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RechargeBrowsePlans) context).openRechargeWithPlan(plan);
            }
        });

    }
}
