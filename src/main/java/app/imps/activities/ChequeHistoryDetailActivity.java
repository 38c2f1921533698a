/*
 * Shows the cheques for one account and date range, all taken from the launching Intent. onCreate
 * binds the views and reads the extras, wires the back icon, and then calls fetchChequeHistory.
 * That method reformats the dates and sends an asynchronous POST with this activity as the
 * callback. onResponse turns the "results" array into PostalAddress objects, whose fields are
 * reused to carry cheque data, and only then builds the RecyclerView adapter over them. Other
 * response codes hide the list and show the no-results layout. bindViews must run before
 * fetchChequeHistory, because it fills accountNo, fromDate and toDate.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.ChequeHistoryAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.PostalAddress;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.ListDividerDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChequeHistoryDetailActivity extends BankingBaseActivity implements ResponseCallback {

    /**
     * Set to this activity in onCreate before the request is built, since both the request and the
     * back-navigation Intent use it.
     */
    Context context;
    /**
     * Null until a successful non-empty response arrives, then rebuilt from scratch on each such
     * response.
     */
    ArrayList<PostalAddress> chequeItems;
    RecyclerView recyclerView;
    ChequeHistoryAdapter adapter;
    /**
     * The dates arrive in dd/MM/yyyy form and are overwritten in place with dd-MMM-yyyy form by
     * fetchChequeHistory.
     */
    String fromDate, toDate, accountNo;
    LinearLayout mainLayout, noResultsLayout;
    TextView toolbarText;
    ImageView leftIcon;

    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText.setText(getString(R.string.nav_cheque_history));

        // Read with the keys "accno", "fromDate" and "toDate"; an extra that is absent leaves its
        // field null.
        accountNo = getIntent().getStringExtra("accno");
        fromDate = getIntent().getStringExtra("fromDate");
        toDate = getIntent().getStringExtra("toDate");

        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void fetchChequeHistory() {
        Map<String, Object> finAccData = new LinkedHashMap<>();
        String url = "";
        // Locale.US keeps the month abbreviation in English whatever the device locale is, so a
        // two-digit month such as 03 becomes Mar in the dd-MMM-yyyy output.
        SimpleDateFormat dt1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat dt2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // The conversion overwrites the fields, so this method expects them still in dd/MM/yyyy
        // form; its only call is the one in onCreate.
        fromDate = AmountFormatter.convertDateFormat(fromDate, dt1, dt2);
        toDate = AmountFormatter.convertDateFormat(toDate, dt1, dt2);
        try {
            // The parameter names are decrypted from string resources, and the LinkedHashMap keeps
            // them in insertion order: account, then from date, then to date.
            finAccData.put(ActivityProcess.decrypt(getResources().getString(R.string.accountNo)), this.accountNo);
            finAccData.put(ActivityProcess.decrypt(getResources().getString(R.string._fromDate)), this.fromDate);
            finAccData.put(ActivityProcess.decrypt(getResources().getString(R.string._toDate)), this.toDate);
            // The endpoint is built by joining two decrypted values: a fixed base and the
            // cheque-history path held in resources.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_cheque_history));

        } catch (Exception e) {
        }
        // Sent as a POST carrying the current session token; the reply is delivered to onResponse
        // on this activity.
        new AsyncRequest(context, url, RequestTypes.postType, finAccData, UserSession.getSessionToken(), this).execute();
    }

    private void setupListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called from onResponse only after chequeItems has been filled, so the new adapter always
     * wraps a non-empty list.
     */
    public void setupRecyclerView() {
        adapter = new ChequeHistoryAdapter(getApplicationContext(), chequeItems);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getApplicationContext());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes the activities above PositivePayDashboard when it is already in the
        // back stack, and finish() removes this screen in either case.
        Intent i = new Intent(context, PositivePayDashboard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheque_history_detail);
        context = this;
        try {
            bindViews();
            setupListeners();
        } catch (Exception e) {
        }
        // Placed outside the try, so the request is still issued even if binding or listener setup
        // throws.
        fetchChequeHistory();
    }

    @Override
    public void onResponse(JSONObject r) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            // Responses without an "action" key are ignored. A response code of -1 ends the
            // session whatever the action is, before the action is checked.
            if (r.has("action")) {
                if (r.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, r.getString("response_message"));
                } else {
                    if (r.getString("action").equalsIgnoreCase("get_cheque_history")) {

                        if (r.getString("response_code").equalsIgnoreCase("1")) {

                            if (r.has("results")) {
                                JSONArray results = new JSONArray(r.getString("results").toString());
                                Log.d("AccountResults", results.toString());
                                JSONArray records = r.getJSONArray("results");
                                // A non-empty array shows the list and an empty one shows the
                                // no-results layout. A code of 1 with no "results" key leaves both
                                // layouts as they were.
                                if (records.length() > 0) {
                                    mainLayout.setVisibility(View.VISIBLE);
                                    noResultsLayout.setVisibility(View.GONE);
                                    chequeItems = new ArrayList<>();
                                    for (int i = 0; i < records.length(); i++) {
                                        PostalAddress postalAddress = new PostalAddress();
                                        JSONObject record = records.getJSONObject(i);
                                        // PostalAddress only carries the data here: the cheque
                                        // number goes in first name, the date in postal code, the
                                        // amount in street, the beneficiary name in city and
                                        // ppayStatus in last name.
                                        postalAddress.setFirstName(record.getString("chequeNo"));
                                        // chequeDate is the only optional field, and when absent
                                        // it becomes the literal text "Null". Any other missing
                                        // key throws a JSONException, which the outer catch
                                        // absorbs, so setupRecyclerView is never reached for that
                                        // response.
                                        postalAddress.setPostalCode(record.has("chequeDate") ? record.getString("chequeDate") : "Null");
                                        postalAddress.setStreet(record.getString("amount"));
                                        postalAddress.setCity(record.getString("benfName"));
                                        postalAddress.setLastName(record.getString("ppayStatus"));
                                        chequeItems.add(postalAddress);

                                    }
                                    setupRecyclerView();

                                } else {
                                    mainLayout.setVisibility(View.GONE);
                                    noResultsLayout.setVisibility(View.VISIBLE);

                                }
                            }

                        } else if (r.getString("response_code").equalsIgnoreCase("0")) {
                            mainLayout.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);
                            showValidationMessage(r.getString("response_message"));
                        } else if (r.getString("response_code").equalsIgnoreCase("-2")) {
                            mainLayout.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);
                            showValidationMessage(r.getString("response_message"));
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);

                            showValidationMessage(r.getString("response_message"));

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
