/*
 * Shows the recharge plans of one category as a vertical list. The category comes from static
 * fields on RechargeBrowsePlans: the selected tab index picks a category name, and that name's
 * plan list from plansByCategory feeds a BillPlansAdapter.
 */
package app.imps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.RechargeBrowsePlans;
import app.imps.adapters.BillPlansAdapter;
import app.imps.unity.R;

public class RechargePlansFragment extends Fragment {

    RecyclerView plansRecycler;
    BillPlansAdapter planAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plans, container, false);
        plansRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        try {
            // selectedTab is read when the view is created, so the fragment shows the category
            // that was selected at that moment. If the lookup or setup throws, the trace is
            // printed and an empty list is returned.
            String selectedCategory = RechargeBrowsePlans.planCategoryNames.get(RechargeBrowsePlans.selectedTab);
            planAdapter = new BillPlansAdapter(getActivity(), RechargeBrowsePlans.plansByCategory.get(selectedCategory));
            plansRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            plansRecycler.setAdapter(planAdapter);
            planAdapter.notifyDataSetChanged();
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return view;
    }

}
