/*
 * Displays a customer's ATM transaction status and sends the server calls that register,
 * deactivate or start an ATM on/off change. onCreate binds the views, wires the listeners and
 * calls fetchAtmStatus. Every request goes through AsyncRequest with this activity as callback, so
 * all replies land in onResponse, which branches on the "action" and "response_code" fields. A
 * status reply fills the list and stores registrationStatus, which toggleAtmRegistration later
 * reads to choose between register and deactivate. Successful register and deactivate replies
 * fetch the status again, while initiate replies hand off to the security-question or OTP screens.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.AccountSummaryAdapter;
import app.imps.config.AppConstants;
import app.imps.model.SearchCriteria;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the customer's ATM transaction status and lets them register, activate or deactivate it.
 */

public class AtmTransactionOn extends BankingBaseActivity {
    /**
     * Set to this activity in onCreate and passed to requests, dialogs and the adapter; it is null
     * before onCreate runs.
     */
    Context context;
    RecyclerView recyclerView;
    /**
     * labels and values are parallel lists: index n of each forms one row in
     * AccountSummaryAdapter, so populateAdapter must add to both in the same order.
     */
    List<String> labels = new ArrayList<>();
    List<String> values = new ArrayList<>();
    AccountSummaryAdapter adapter;
    Button btnActivate, btnRegister, btnUnRegister;
    /**
     * Holds the server's "isRegistered" text. Only the exact value "Not Registered" counts as
     * unregistered, and any other text counts as registered. It stays null until the first status
     * reply is handled.
     */
    String registrationStatus;
    ImageView imgBack;
    TextView toolbarText;

    // Registers the customer when not registered yet, otherwise deactivates.
    public void toggleAtmRegistration() {
        // The URL is the decrypted base string followed by the decrypted action name.
        // LinkedHashMap keeps the parameters in insertion order.
        String url = "", action;

        Map<String, Object> parameters = new LinkedHashMap<>();
        // Parameter keys are kept encrypted in string resources and decrypted here, outside the
        // try, so an exception from decrypt on these two lines is not caught by this method.
        parameters.put(ActivityProcess.decrypt(getResources().getString(R.string._mobileNo)), UserSession.getMobileNo());
        parameters.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());

        try {
            // If no status reply has arrived yet, registrationStatus is null and equals throws
            // inside the try. The request below is then still sent, with an empty url.
            if(registrationStatus.equals("Not Registered")) {
                action = ActivityProcess.decrypt(getString(R.string.atmTransactionRegister));
            } else {
                action = ActivityProcess.decrypt(getString(R.string.atmTransactionDeactivate));
            }
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + action;
        } catch (Exception ignored) {}
        // The reply comes back under atmTransactionRegister or atmTransactionDeactivate, and on
        // code "1" onResponse calls fetchAtmStatus so the screen shows the new state.
        new AsyncRequest(context, url, RequestTypes.postType ,parameters, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout;
     * setupListeners depends on these fields being non-null.
     */
    public void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        btnActivate = findViewById(R.id.btnActivate);
        btnRegister = findViewById(R.id.btnRegister);
        btnUnRegister = findViewById(R.id.btnUnRegister);
        imgBack = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_atm_transaction_onoff));
    }

    /**
     * Requests the status with only customerId. The reply, under action getCustomerAtmStatus, is
     * passed to populateAdapter. Called from onCreate and again after a successful register or
     * deactivate.
     */
    public void fetchAtmStatus() {
        String url = "";
        Map<String, Object> parameters = new LinkedHashMap<>();
        try{
            // Unlike the toggle request, this key is a plain literal rather than a decrypted
            // resource.
            parameters.put("customerId" , UserSession.getCustomerId());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.getCustomerAtmStatus));
        }catch(Exception ignored){}
        new AsyncRequest(context, url, RequestTypes.postType ,parameters, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Carries the SearchCriteria built from the atmTransactionInitiate reply, plus the ATM
     * activity name from AppConstants as the "activity" extra.
     */
    public void openSecurityQuestions(SearchCriteria criteria) {
        startActivity(new Intent(context, AnswerSecurityQuestions.class)
                .putExtra("quesObj", criteria)
                .putExtra("activity", AppConstants.atmActivityName)
        );
    }

    /**
     * Sends an empty parameter map, so only the session token goes with the request. A code "1"
     * reply carries the questions that onResponse packs into a SearchCriteria.
     */
    public void initiateAtmTransaction() {
        String url = "";
        Map<String, Object> parameters = new LinkedHashMap<>();
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.atmTransactionInitiate));
        } catch (Exception ignored) {}
        new AsyncRequest(context, url, RequestTypes.postType ,parameters, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Same base URL with the OTP variant action; the flag is sent as "0". A code "1" reply makes
     * onResponse open OtpAuthentication with the returned reference.
     */
    public void initiateAtmTransactionWithOtp() {
        Map<String, Object> parameters = new LinkedHashMap<>();
        String url = "";

        parameters.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), "0");

        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.atmTransactionInitiateWithOtp));
        } catch (Exception ignored) {}
        new AsyncRequest(context, url, RequestTypes.postType ,parameters, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Activate opens the on/off dialog. Register and UnRegister both open the same confirm dialog
     * with the same message and tag, so those two buttons differ only in when they are visible.
     * Each dialog gets this class's simple name as its last argument.
     */
    public void setupListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAtmOnOffDialog(context, getString(R.string.nav_atm_transaction_onoff), getString(R.string.mobile_atmtransaction_onoff_msg), AtmTransactionOn.class.getSimpleName());
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAtmConfirmDialog(context, getString(R.string.nav_atm_transaction_onoff), getString(R.string.register_atmtransaction_onoff_msg), AtmTransactionOn.class.getSimpleName());
            }
        });
        btnUnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAtmConfirmDialog(context, getString(R.string.nav_atm_transaction_onoff), getString(R.string.register_atmtransaction_onoff_msg), AtmTransactionOn.class.getSimpleName());
            }
        });

    }

    /**
     * Clears and rebuilds both lists, so a refetch replaces the rows instead of appending to them.
     * For example, {customerName:"A", customerId:42, status:"Active", isRegistered:"Registered"}
     * yields four rows and shows Activate and UnRegister. customerId is read as a long, so a
     * non-numeric id throws and the catch skips the rest, leaving the buttons as they were.
     */
    public void populateAdapter(JSONObject object) {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            labels.clear();
            values.clear();

            labels.add(getString(R.string.customer_name));
            labels.add(getString(R.string.customer_id));
            labels.add(getString(R.string.ATM_Status));
            labels.add(getString(R.string.Is_Registered));

            values.add(object.getString("customerName"));
            values.add(String.valueOf(object.getLong("customerId")));
            values.add(object.getString("status"));
            values.add(object.getString("isRegistered"));

            // Set here as well, because the code "0" branch in onResponse calls this method
            // without setting registrationStatus itself.
            registrationStatus = object.getString("isRegistered");
            adapter = new AccountSummaryAdapter(context, labels, values);

            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, 0);
            dividerDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
            recyclerView.addItemDecoration(dividerDecoration);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Exactly one set of buttons is visible: Register alone when the customer is
            // unregistered, or Activate together with UnRegister otherwise.
            if(object.getString("isRegistered").equals("Not Registered")) {
                btnActivate.setVisibility(View.GONE);
                btnUnRegister.setVisibility(View.GONE);
                btnRegister.setVisibility(View.VISIBLE);
            } else {
                btnActivate.setVisibility(View.VISIBLE);
                btnUnRegister.setVisibility(View.VISIBLE);
                btnRegister.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setContentView must come before bindViews, and the listeners are attached before the fetch
     * so the buttons work as soon as the reply makes them visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_transaction_on);
        context = this;
        bindViews();
        setupListeners();
        fetchAtmStatus();
    }

    /**
     * Replies without an "action" key are ignored. A response_code of "-1" shows the message and
     * logs out. Otherwise each action is matched case-insensitively, where "1" means success and
     * "0" shows the server message. Other codes do nothing, except in the status branch, which
     * logs out. Any JSON error is caught and printed.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if(response.has("action")) {
                if (!response.getString("response_code").equalsIgnoreCase("-1")) {

                    //===========================================  get  AtmTransaction status ============================================================================

                    if (response.getString("action").equalsIgnoreCase("getCustomerAtmStatus")) {

                        JSONObject jsonArray;

                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            // Only the first element of "results" is used; an empty array throws
                            // and is caught below.
                            jsonArray= response.getJSONArray("results").getJSONObject(0);
                            registrationStatus = jsonArray.getString("isRegistered");
                            populateAdapter(jsonArray);

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                            jsonArray = response.getJSONArray("results").getJSONObject(0);
                            populateAdapter(jsonArray);

                        } else {
                            showErrorAndLogout(context, response.getString("response_message"));
                        }
                    } else if (response.getString("action").equalsIgnoreCase("atmTransactionInitiate")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            // "customer" and "results" arrive as strings that hold JSON arrays, so
                            // they are parsed again here. customer needs at least two entries, or
                            // getJSONObject(1) throws and no screen opens.
                            JSONArray dataArray = new JSONArray(response.getString("customer"));
                            JSONArray results = new JSONArray(response.getString("results"));
                            SearchCriteria criteria = new SearchCriteria();
                            // The SearchCriteria fields serve as carriers. Entry 0's id and
                            // question go into pageSize and ownerId, entry 1's go into pageNumber
                            // and customerCode, and the first result goes into filterText.
                            criteria.setPageSize(dataArray.getJSONObject(0).getInt("id"));
                            criteria.setOwnerId(dataArray.getJSONObject(0).getString("question"));
                            criteria.setPageNumber(dataArray.getJSONObject(1).getInt("id"));
                            criteria.setCustomerCode(dataArray.getJSONObject(1).getString("question"));
                            criteria.setFilterText(results.get(0).toString());
                            openSecurityQuestions(criteria);

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }else if (response.getString("action").equalsIgnoreCase("atmTransactionInitiatewithOtp")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            JSONArray dataArray = new JSONArray(response.getString("results"));
                            try {
                                // CLEAR_TOP closes any activities above an existing
                                // OtpAuthentication in the task. The reference from the first
                                // result goes to that screen, and a parse failure is printed
                                // without navigating.
                                startActivity(new Intent(context, OtpAuthentication.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("activity", AtmTransactionOn.class.getSimpleName())
                                        .putExtra("reference", dataArray.getJSONObject(0).getString("reference")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }else if (response.getString("action").equalsIgnoreCase("atmTransactionRegister")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // Refetching updates the rows and switches the visible buttons to
                            // match the new registration state.
                            fetchAtmStatus();

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }else if (response.getString("action").equalsIgnoreCase("atmTransactionDeactivate")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // Same refresh after a deactivate, so registrationStatus follows the
                            // server's new value.
                            fetchAtmStatus();

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }

                } else {
                    showErrorAndLogout(context, response.getString("response_message"));
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
