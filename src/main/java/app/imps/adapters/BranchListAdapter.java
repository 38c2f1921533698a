/*
 * Shows a list of Branch records in a RecyclerView, one row per branch with its name, address,
 * state, contact number and IFSC as plain text. Each holder looks up its text views once, and
 * onBindViewHolder refills them from the current list. updateBranches replaces the whole list and
 * redraws all rows, which makes it suitable for showing filtered or reloaded results in place.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.model.Branch;
import app.imps.unity.R;

import java.util.List;

/**
 * Recycler adapter implementation for displaying list of branches
 *
 */
public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.BranchViewHolder> {

    Context context;
    List<Branch> branches;
    LayoutInflater inflater;

    /** Constructor method
     */
    public BranchListAdapter(Context context, List<Branch> branches) {
        this.context = context;
        this.branches = branches;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BranchViewHolder holder, int position) {
        // Reads from the current list on each bind, so after updateBranches the rows show the new
        // data.
        final Branch branch = branches.get(position);

        holder.branchNameText.setText(branch.getBranchName());
        holder.addressText.setText(branch.getAddress());
        holder.stateText.setText(branch.getState());
        holder.contactText.setText(branch.getContactNo());
        holder.ifscText.setText(branch.getIfsc());
    }

    @Override
    public BranchViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument carries the view type that RecyclerView passes in; every row uses
        // branch_list_row whatever its value.
        View view = inflater.inflate(R.layout.branch_list_row, viewGroup, false);
        return new BranchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return branches.size();
    }

    /** Updates branch list
     */
    public void updateBranches(List<Branch> branches) {
        // Replaces the reference with no diffing. notifyDataSetChanged makes RecyclerView re-read
        // the count and rebind every visible row; without it RecyclerView keeps the old item count
        // and could index past the end of a shorter list.
        this.branches = branches;
        notifyDataSetChanged();
    }

    /**
     * Custom implementation for RecyclerView ViewHolder
     **/
    public class BranchViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each TextView shows one Branch field; the views are looked up once in the constructor.
         */
        TextView branchNameText, addressText, stateText, contactText,
                ifscText;

        LinearLayout rowLayout;

        public BranchViewHolder(View itemView) {
            super(itemView);
            branchNameText = itemView.findViewById(R.id.textBranchName);
            addressText = itemView.findViewById(R.id.textAddress);
            stateText = itemView.findViewById(R.id.textState);
            contactText = itemView.findViewById(R.id.textContactNo);
            ifscText = itemView.findViewById(R.id.textIfsc);
            rowLayout = itemView.findViewById(R.id.linearRow);
        }
    }
}
