/*
 * Shows the positive-pay menu inside the shared drawer layout: a vertical list with two entries,
 * cheque upload and cheque history, built as DocumentSection items and rendered by MenuAdapter2.
 * onCreate runs the base class's initViews before binding this screen's views, then builds the
 * list, and onStart marks the drawer menu item at index 11. Back goes to Dashboard instead of the
 * previous screen.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter2;
import app.imps.config.AppConstants;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class PositivePayDashboard extends BaseDrawerActivity {

    TextView toolbarTitle;
    Context context;
    MenuAdapter2 navAdapter;
    RecyclerView recyclerView;


    public void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbarTitle = findViewById(R.id.toolbar_text);

        toolbarTitle.setText(R.string.positive_pay);
    }

    public void openChequeHistory() {
        startActivity(new Intent(context, ChequeHistory.class));
    }

    public void openChequeUpload() {
        startActivity(new Intent(context, ChequeUpload.class));
    }

    public void onEmptyHook() {
    }

    public void setupNavList() {
        // Any exception while building the list is swallowed, so the screen simply shows no
        // entries.
        try {
            List<DocumentSection> items = new ArrayList<>();
            // Each entry passes the same string as its first two arguments and the target screen's
            // simple class name as the third.
            items.add(new DocumentSection(getString(R.string.nav_cheque_upload), getString(R.string.nav_cheque_upload), ChequeUpload.class.getSimpleName()));
            items.add(new DocumentSection(getString(R.string.nav_cheque_history), getString(R.string.nav_cheque_history), ChequeHistory.class.getSimpleName()));

            //Now, add the adapter
            navAdapter = new MenuAdapter2(context, items);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
            recyclerView.setLayoutManager(mLayoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(navAdapter);
            //Implement for refresh
            navAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; super.onBackPressed is not called.
        Intent intent = new Intent(context, Dashboard.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a Dashboard is already in the task, the activities
        // above it, this one included, are finished rather than a new Dashboard being stacked on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positive_pay_dashboard);
        //pre-define the context
        context = this;

        try {
            // initViews comes from the base class and runs first; because the whole block shares
            // one catch, a failure in any step skips the steps after it.
            initViews(); //From the extended class
            bindViews();
            setupNavList();
            onEmptyHook();

        } catch (Exception ex) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // connectionState is a shared static, and the value written here is also the menu
            // index checked; a drawer menu with fewer than twelve items throws and the catch
            // swallows it.
            AppConstants.connectionState = 11;
            navigationView.getMenu().getItem(AppConstants.connectionState).setChecked(true);
        } catch (Exception ex) {
        }
    }
}
