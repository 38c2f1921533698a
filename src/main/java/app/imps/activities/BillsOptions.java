/*
 * Drawer screen that lists two entries, recharge and bill payment, in a RecyclerView through
 * MenuAdapter. Each entry carries its target activity's simple class name. onStart marks drawer
 * item 10 as checked, and back always leads to Dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter;
import app.imps.config.AppConstants;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class BillsOptions extends BaseDrawerActivity {
    Context context;
    RecyclerView recyclerView;
    MenuAdapter billOptionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_options);
        context = this;
        setupDrawer();
        bindViews();
        setupOptions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shared AppConstants field is set first and then used as the drawer item index, so
        // the menu needs at least 11 items.
        AppConstants.connectionState = 10;
        navigationView.getMenu().getItem(AppConstants.connectionState).setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // Back opens Dashboard with FLAG_ACTIVITY_CLEAR_TOP instead of calling super. If Dashboard
        // is already in the task, the activities above it, this one included, are cleared.
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    public void setupOptions() {
        List<DocumentSection> documentMenuList = new ArrayList<>();
        // The third argument is the target's simple class name, for example "Recharge".
        documentMenuList.add(new DocumentSection(getString(R.string.nav_recharge), getString(R.string.nav_recharge_desc), Recharge.class.getSimpleName()));
        documentMenuList.add(new DocumentSection(getString(R.string.nav_pay_bills), getString(R.string.nav_pay_bills_desc), BillsInstaPay.class.getSimpleName()));
        billOptionsAdapter = new MenuAdapter(context, documentMenuList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(billOptionsAdapter);
        billOptionsAdapter.notifyDataSetChanged();
    }

    public void openRecharge() {
        startActivity(new Intent(context, Recharge.class));
    }

    public void openBillsInstaPay() {
        startActivity(new Intent(context, BillsInstaPay.class));
    }
}
