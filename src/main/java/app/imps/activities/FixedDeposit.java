/*
 * Shows the deposit menu as a list with entries for booking a fixed deposit, booking a recurring
 * deposit and viewing deposit accounts. onCreate sets the layout and context, then runs in order
 * the base initViews, this class's toolbar setup, the list setup, setupExtras and the profile
 * picture load. One catch wraps them all, so a failure skips every later step. onResponse handles
 * forced logout and logout replies.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FixedDeposit extends BaseDrawerActivity {
    Context context;
    Toolbar toolbar3;
    RecyclerView recyclerView;
    MenuAdapter adapter;
    TextView toolbarText;

    /**
     * Tints the toolbar and sets its title; it also finds recyclerView, which setupList needs, so
     * it must run first.
     */
    @Override
    public void initViews4() {
        toolbar3 = findViewById(R.id.toolbar);
        toolbar3.setBackgroundColor(ContextCompat.getColor(this, R.color.capsule_bg));
        recyclerView = findViewById(R.id.recyclerView);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.Open_Deposit));
    }

    /**
     * Each of these three methods starts its screen with no extras.
     */
    public void openFdBooking() {
        Intent intent = new Intent(context, FdBooking.class);
        startActivity(intent);
    }

    public void openRdBooking() {
        Intent intent = new Intent(context, RDBooking.class);
        startActivity(intent);
    }

    public void openViewFdAccounts() {
        Intent intent = new Intent(context, ViewFDAccounts.class);
        startActivity(intent);
    }

    @Override
    public void setupExtras() {
    }

    /**
     * Each entry holds a title, a description and the simple class name of its target activity,
     * listed in the order shown. The adapter takes context, so onCreate must have set it before
     * this runs.
     */
    @Override
    public void setupList() {
        List<DocumentSection> list = new ArrayList<>();
        list.add(new DocumentSection(getString(R.string.nav_book_fd),
                getString(R.string.nav_book_fd_desc),
                FdBooking.class.getSimpleName()));
        list.add(new DocumentSection(getString(R.string.nav_book_rd),
                getString(R.string.nav_book_rd_desc),
                RDBooking.class.getSimpleName()));
        list.add(new DocumentSection(getString(R.string.nav_view_fd_accounts),
                getString(R.string.nav_view_fd_accounts_desc),
                ViewFDAccounts.class.getSimpleName()));
        adapter = new MenuAdapter(context, list);
        // LinearLayoutManager lists items vertically by default, while the divider is created with
        // HORIZONTAL orientation and a custom drawable.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dv = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        dv.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dv);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_deposit_main);
        context = this;
        // initViews4 must come before setupList, which uses the RecyclerView it finds.
        try {
            initViews();
            initViews4();
            setupList();
            setupExtras();
            loadSavedProfilePic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("action")) {
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    String responseMessage = jsonObject.getString("response_message");
                    showErrorAndLogout(context, responseMessage);
                } else if (jsonObject.getString("action").equalsIgnoreCase("logout")
                        || jsonObject.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        showErrorAndLogout(context, getString(R.string.logout_success));
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
