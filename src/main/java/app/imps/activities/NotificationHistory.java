/*
 * Shows the customer's broadcast messages as a list. onCreate binds the views, sets up the
 * toolbar, reads optional extras and sends one GET request. The reply reaches onResponse, which
 * turns each result into an AccountSummary that carries the message id, text, heading and date in
 * its fields, and hands the list to NotificationAdapter. An empty result shows the no-results
 * layout instead.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.NotificationAdapter;
import app.imps.model.AccountSummary;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHistory extends BankingBaseActivity {

    Toolbar toolbar;
    Context context;
    RecyclerView recyclerView;
    LinearLayout mainLayout, noResultsLayout;
    NotificationAdapter adapter;
    List<AccountSummary> broadcastList;
    String notificationId, authorization;
    private boolean isSummaryFalse = false;

    /**
     * Returns to Dashboard with CLEAR_TOP instead of finishing normally. The toolbar's navigation
     * arrow goes through this same path.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(context, Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_history);

        context = NotificationHistory.this;
        try {
            bindViews();
            setupToolbar();
            // The extras are read only when present; without them, both fields stay null.
            if (getIntent().getExtras() != null) {
                notificationId = this.getIntent().getStringExtra("notificationId");
                authorization = this.getIntent().getStringExtra("Authorization");
            }
            fetchBroadcastMessages();
        } catch (Exception e) {
        }
    }

    public void bindViews() {

        toolbar = findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes the toolbar the action bar, so getSupportActionBar
        // returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * The URL is a decrypted base joined to a decrypted path from a string resource. If decryption
     * throws, the URL stays empty. The reply comes back with action "fetchBroadcastMessage".
     */
    public void fetchBroadcastMessages() {

        LinkedHashMap<String, Object> jsonParams = new LinkedHashMap<>();

        String summaryUrl = "";
        try {
            summaryUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(context.getString(R.string.customer_fetch_broadcast_message));
        } catch (Exception e) {

        }

        new AsyncRequest(context,
                summaryUrl,
                RequestTypes.getType,
                jsonParams,
                UserSession.getAuthToken(),
                this)
                .execute();
    }

    public void setupToolbar() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setupRecyclerView() {

        // A new adapter is built over broadcastList on every successful reply, replacing any
        // earlier one.
        adapter = new NotificationAdapter(context, broadcastList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject response) {

        try {

            if (response.has("action")) {

                // A code of "-1" logs the user out before the action is checked.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {

                    showErrorAndLogout(context, response.getString("response_message"));

                } else if (response.getString("action").
                        equalsIgnoreCase("fetchBroadcastMessage")) {

                    if (response.getString("response_code")
                            .equalsIgnoreCase("1")) {

                        JSONArray resultArray = new JSONArray(response.getString("results"));

                        // The two layouts are toggled as a pair, so exactly one of the list and
                        // the no-results view is visible.
                        if (resultArray.length() > 0) {

                            mainLayout.setVisibility(View.VISIBLE);
                            noResultsLayout.setVisibility(View.GONE);

                            broadcastList = new ArrayList<>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject jsonObject = resultArray.getJSONObject(i);
                                AccountSummary item = new AccountSummary();
                                // The fields are reused: status holds the id, type holds the
                                // message, customer name holds the heading, and branch name holds
                                // the added_on date.
                                item.setAccountStatus(jsonObject.getString("id"));
                                item.setAccountType(jsonObject.getString("message"));
                                item.setCustomerName(jsonObject.getString("message_head"));
                                item.setBranchName(jsonObject.getString("added_on"));
                                broadcastList.add(item);
                            }

                            setupRecyclerView();
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);
                        }

                    } else if (response.getString("response_code")
                            .equalsIgnoreCase("0")) {

                        // A code of "0" shows the server's message. Any other code leaves the
                        // screen unchanged.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
