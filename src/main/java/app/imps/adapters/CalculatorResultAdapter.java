/*
 * Shows loan or deposit calculator output as rows, one CalculatorResult per row, split across six
 * text views: EMI, rate of interest, starting balance, closing balance, interest and principal.
 * The list is fixed when the adapter is built, since no method replaces it. onCreateViewHolder
 * inflates the row, the holder looks up the six views once, and onBindViewHolder copies the
 * result's values into them.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.CalculatorResult;
import app.imps.unity.R;

import java.util.List;

public class CalculatorResultAdapter extends RecyclerView.Adapter<CalculatorResultAdapter.CalculatorResultViewHolder> {

    Context context;
    /**
     * Held by reference; the number of rows always equals its current size.
     */
    List<CalculatorResult> results;
    LayoutInflater inflater;

    /** Constructor method
     */
    public CalculatorResultAdapter(Context context, List<CalculatorResult> results) {
        this.context = context;
        this.results = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CalculatorResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row; attachToRoot is false so that RecyclerView can attach the
        // row itself.
        View view = inflater.inflate(R.layout.calculator_result_row, parent, false);
        return new CalculatorResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(CalculatorResultViewHolder holder, int position) {
        // Values are displayed exactly as the getters return them, with no rounding or formatting
        // here, so any formatting must already be in the CalculatorResult.
        CalculatorResult result = results.get(position);
        holder.emiText.setText(result.getEmi());
        holder.roiText.setText(result.getRoi());
        holder.startingBalanceText.setText(result.getStartingBalance());
        holder.closingBalanceText.setText(result.getClosingBalance());
        holder.interestText.setText(result.getInterest());
        holder.principalText.setText(result.getPrincipalAmount());
    }

    /**
     * Custom implementation for RecyclerView ViewHolder
     **/
    public class CalculatorResultViewHolder extends RecyclerView.ViewHolder {
        /**
         * The six fields match the six CalculatorResult getters used in onBindViewHolder, one view
         * per value.
         */
        TextView emiText, roiText, startingBalanceText, closingBalanceText, interestText, principalText;
        LinearLayout rowLayout;

        public CalculatorResultViewHolder(View itemView) {
            super(itemView);
            emiText = itemView.findViewById(R.id.textEmi);
            roiText = itemView.findViewById(R.id.textRoi);
            startingBalanceText = itemView.findViewById(R.id.textStartingBalance);
            closingBalanceText = itemView.findViewById(R.id.textClosingBalance);
            interestText = itemView.findViewById(R.id.textInterest);
            principalText = itemView.findViewById(R.id.textPrincipalAmount);
            rowLayout = itemView.findViewById(R.id.linearRow);
        }
    }

}
