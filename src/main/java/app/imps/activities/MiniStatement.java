/*
 * Shows the latest transactions of an account chosen from a spinner. onCreate binds the views and
 * sets the spinner listener. onStart marks navigation item 3 and fills the spinner from
 * DataCache.getCategoryNames(). Each selection posts a statement request for that account number,
 * and onResponse turns the returned results into a new PaymentRequest list and builds a fresh
 * adapter for it. Back always goes to Dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.StatementAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.config.AppConstants;
import app.imps.model.DataCache;
import app.imps.model.PaymentRequest;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DateUtils;
import app.imps.utilities.DividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniStatement extends BaseDrawerActivity implements ResponseCallback {

    Spinner accountSpinner;
    RecyclerView recyclerView;
    StatementAdapter adapter;
    /**
     * Replaced by a new list on each successful statement reply, not filled in place.
     */
    List<PaymentRequest> transactions;
    StringDropdownAdapter accountAdapter;
    /**
     * Set to this in onCreate and used for requests, adapters and dialogs.
     */
    Context context;

    public void bindViews() {
        accountSpinner = findViewById(R.id.spinnerAccountNo);
        recyclerView = findViewById(R.id.recyclerView);
    }

    public void fetchStatement(String accountNo) {
        try {
            Map<String, Object> paramMap = new LinkedHashMap<>();
            // The parameter key is itself decrypted from a string resource, and the selected
            // account number is its value.
            paramMap.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), accountNo);
            String url = "";
            try {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt((getString(R.string.statement_mini)));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }
            new AsyncRequest(context, url, RequestTypes.postType, paramMap, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setupSpinnerListener() {
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the item's toString as the account number. A Spinner usually reports its
                // first selection once the adapter is set, so the first account's statement can
                // load without a tap.
                String accountNo = accountSpinner.getSelectedItem().toString();
                fetchStatement(accountNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setupAccountAdapter() {
        // Runs from onStart, so the spinner gets a new adapter, and a new first selection, each
        // time the screen returns to the foreground.
        accountAdapter = new StringDropdownAdapter(context, DataCache.getCategoryNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    public void setupRecyclerView() {
        // Builds a new adapter over the current transactions list on every call. A divider
        // decoration is added each time as well.
        adapter = new StatementAdapter(context, transactions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action. CLEAR_TOP brings back an existing Dashboard and
        // removes the activities above it, this one included.
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mini_statement);
        context = this;
        initViews();
        bindViews();
        setupSpinnerListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The value 3 is stored in the shared AppConstants and also used as the menu index, so
            // the fourth drawer item is checked. Any exception here also skips
            // setupAccountAdapter.
            AppConstants.connectionState = 3;
            navigationView.getMenu().getItem(AppConstants.connectionState).setChecked(true);
            setupAccountAdapter();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                // Code -1 logs out, 1 is handled by action, 0 shows the server message, and other
                // codes are ignored. Replies without "action", and any parse exception, are
                // dropped.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if (response.getString("action").equalsIgnoreCase("miniStatement")) {
                        // "results" is read as a string and parsed into an array. An empty array
                        // gives an empty list, which is still shown.
                        JSONArray result = new JSONArray(response.getString("results"));
                        transactions = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            // Each server field goes into a PaymentRequest setter whose name does
                            // not describe it. For example, tnxAmount goes to currencyCode and the
                            // display form of tnxDate goes to payerAccount. StatementAdapter is
                            // given these objects, so this mapping decides what it receives.
                            PaymentRequest request = new PaymentRequest();
                            request.setCurrencyCode(result.getJSONObject(i).getString("tnxAmount"));
                            request.setPayeeAccount(result.getJSONObject(i).getString("tnxLongRem"));
                            request.setPayerAccount(DateUtils.toDisplayDate(result.getJSONObject(i).getString("tnxDate")));
                            request.setPurposeCode(result.getJSONObject(i).getString("tnxNature"));
                            request.setBatchId(result.getJSONObject(i).getString("tnxType"));
                            request.setChannelCode(result.getJSONObject(i).getString("remarks"));
                            request.setPaymentMode(result.getJSONObject(i).getString("headTxt"));
                            request.setRemarks(result.getJSONObject(i).getString("txnIdentifier"));
                            request.setValueDate(result.getJSONObject(i).getString("accountNumber"));
                            // getInt fails on a non-numeric headId. That exception ends the loop
                            // and leaves the recycler unchanged, because setupRecyclerView is
                            // never reached.
                            request.setRetryAttempts(result.getJSONObject(i).getInt("headId"));
                            transactions.add(request);
                        }
                        setupRecyclerView();
                    } else if (response.getString("action").equalsIgnoreCase("logout") || response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
                        // This branch is reached only when response_code is 1, so a logout reply
                        // shows the logout success text through showErrorAndLogout.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            showErrorAndLogout(context, getString(R.string.logout_success));
                        } else {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            }
        } catch (Exception e) {
        }
    }


}
