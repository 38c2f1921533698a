/*
 * Lets the user pick fixed-deposit accounts and ask for an overdraft sanction against them.
 * onCreate binds the views, wires the listeners and then posts a request for eligible accounts.
 * Every server reply comes back to onResponse, which tells the two kinds of reply apart by their
 * "action" field. Eligible accounts fill accountList, which the adapter displays. Proceed joins
 * every account flagged by isAutoRenew into a comma-separated string and posts it for sanction
 * amounts, and each successful result then opens ViewODRates.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.CreateOdAccountsAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.FdAccountDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateOD extends BankingBaseActivity implements ResponseCallback {

    Context activityContext;

    TextView toolbarText;

    ImageView leftIcon;

    LinearLayout noResultsLayout, recyclerLayout;

    RecyclerView recyclerView;

    CreateOdAccountsAdapter accountAdapter;

    /**
     * Null until the first accounts reply arrives, which is why the proceed loop checks it, and
     * replaced with a fresh list on each successful accounts reply.
     */
    List<app.imps.model.FdAccountDetails> accountList;

    Button proceedButton, secondProceedButton;

    /**
     * Stays 0 until the first flagged account has been appended, so only the accounts after it get
     * a leading comma.
     */
    int hasSelection = 0;
    CoordinatorLayout coordinatorLayout;

    /**
     * Remembers the comma-separated list last sent by requestSanctionAmounts, because the sanction
     * reply is handled later in onResponse and must forward the same list to ViewODRates.
     */
    String accountNumbers;

    private void initViews() {
        toolbarText = findViewById(R.id.toolbar_text);
        leftIcon = findViewById(R.id.img_left_icon);
        noResultsLayout = findViewById(R.id.linearNoresults);
        proceedButton = findViewById(R.id.btnProcced);
        secondProceedButton = findViewById(R.id.btnProcced);

        toolbarText.setText("Create OD");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerLayout = findViewById(R.id.llRecylerView);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }


    /**
     * Posts with an empty parameter map to a URL made of a decrypted base and a decrypted endpoint
     * string resource. If decryption throws, the exception is swallowed and final_url stays empty.
     */
    private void loadAccounts() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        String final_url = "";
        try {
            final_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_account_list_od_creation));
        } catch (Exception e) {

        }
        // The activity is its own callback, and onResponse handles the reply under the action
        // get-accounts-for-od.
        AsyncRequest request = new AsyncRequest(activityContext, final_url, RequestTypes.postType, params, UserSession.getSessionToken(), (ResponseCallback) activityContext);
        request.execute();

    }

    /**
     * Stores accountNo before posting it as accountNoList, so the reply handler can pass the same
     * string on.
     */
    private void requestSanctionAmounts(String accountNo) {
        accountNumbers = accountNo;
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        String final_url = "";
        try {
            params.put("accountNoList", accountNo);

            final_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_sanction_amount_by_fd_list));
        } catch (Exception e) {

        }
        AsyncRequest request = new AsyncRequest(activityContext, final_url, RequestTypes.postType, params, UserSession.getSessionToken(), (ResponseCallback) activityContext);
        request.execute();
    }


    private void setClickListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset on every click so the state left by an earlier click cannot give the first
                // account a leading comma. For example, if accounts A and C of A, B, C are
                // flagged, the result is "A,C".
                hasSelection = 0;
                StringBuilder accountString = new StringBuilder();
                for (int i = 0; accountList != null && i < accountList.size(); i++) {
                    if (accountList.get(i).isAutoRenew()) {
                        if (hasSelection == 0) {
                            accountString.append(accountList.get(i).getAccountNo());
                            hasSelection = 1;
                        } else {
                            accountString.append(",");
                            accountString.append(accountList.get(i).getAccountNo());
                        }
                    }
                }


                // An empty string means no account was flagged or the list has not loaded yet, so
                // a snackbar is shown instead of posting.
                if (accountString.length() >= 1) {
                    //Handle post to server
                    requestSanctionAmounts(accountString.toString());
                } else {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.select_acc_no));
                }

            }
        });
    }


    /**
     * Called after accountList has been rebuilt from a reply, and it wraps the current list in a
     * new adapter.
     */
    public void setupRecyclerView() {

        accountAdapter = new CreateOdAccountsAdapter(activityContext, accountList);
        RecyclerView.LayoutManager accountListManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(accountListManager);

        // A HORIZONTAL orientation with the horizontal_divider drawable draws that drawable
        // between the rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activityContext, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activityContext, R.drawable.horizontal_divider));

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

    }

    /**
     * Starts ODAgianstFD with CLEAR_TOP instead of finishing. If that activity is already on the
     * back stack, every activity above it, this one included, is removed.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        Intent intent = new Intent(activityContext, ODAgianstFD.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_od);
        // Must be set before loadAccounts, which passes it as both the context and the response
        // callback.
        activityContext = this;
        initViews();

        setClickListeners();

        loadAccounts();

    }

    /**
     * A response_code of "-1" logs the user out whatever the action. Otherwise, for each action,
     * "1" means success and "0" shows the server message. Any exception, such as a missing key, is
     * printed and the rest of the reply is dropped.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            ApiResponse apiResponse = new ApiResponse();
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(activityContext, response.getString("response_message"));
            } else {
                if (response.getString("action").toString().equalsIgnoreCase("get-accounts-for-od")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = response.getJSONArray("results");
                        accountList = new ArrayList<>();
                        // The list layout is shown whenever results is non-empty, so it is shown
                        // even if the filter below keeps no entries.
                        if (jsonArray.length() > 0) {
                            noResultsLayout.setVisibility(View.GONE);
                            recyclerLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int responseCode = jsonObject.getInt("responseCode");
                                // Only entries with responseCode 1 and canPerformOdCreation equal
                                // to 1 are kept. canPerformOdCreation arrives as a string, so a
                                // value that is not numeric throws and ends the handling of the
                                // whole reply.
                                if (responseCode == 1 && Integer.parseInt(jsonObject.getString("canPerformOdCreation")) == 1) {
                                    FdAccountDetails temp = new FdAccountDetails();
                                    temp.setAccountNo(jsonObject.getString("accountNo"));
                                    temp.setAccountStatus(jsonObject.getString("accountStatus"));
                                    temp.setAccountOpenDate(jsonObject.getString("accountOpenDate"));
                                    temp.setMaturityAmount(jsonObject.getDouble("maturityAmount"));
                                    temp.setTdAmount(jsonObject.getLong("tdAmount"));
                                    temp.setMaturityDate(jsonObject.getString("maturityDate"));
                                    temp.setPrintRate(jsonObject.getDouble("printRate"));
                                    // The nominee name field carries the accountTypeShort value.
                                    temp.setNomineeName(jsonObject.getString("accountTypeShort"));

                                    accountList.add(temp);
                                }
                            }
                            setupRecyclerView();
                        } else {
                            noResultsLayout.setVisibility(View.VISIBLE);
                            recyclerLayout.setVisibility(View.GONE);
                        }

                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        JSONArray jsonArray = response.getJSONArray("results");
                        showServerMessageDialog(activityContext, response.getString("response_message"));
                    }

                } else if (response.getString("action").toString().equalsIgnoreCase("get-sanction-amount-by-fd-list")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        JSONArray jsonArray = response.getJSONArray("results");
                        String sanctionAmount = "";
                        // Each entry with responseCode 1 starts its own ViewODRates with that
                        // entry's sanctionAmount and the same account string. Two successful
                        // entries therefore start two activities.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int responseCode = jsonObject.getInt("responseCode");
                            if (responseCode == 1) {
                                sanctionAmount = jsonObject.getString("sanctionAmount");

                                Intent intent = new Intent(this, ViewODRates.class);
                                intent.putExtra("sanctionAmount", sanctionAmount);
                                intent.putExtra("accountList", accountNumbers);
                                startActivity(intent);
                            }
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(activityContext, response.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
