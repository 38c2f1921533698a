/*
 * Lists the accounts returned by the server's getAccountsTdLiquidation action and hands them to
 * PrematureClosureAdapter. onCreate binds views, wires the back icon, then posts an
 * empty-parameter request with the session data; onResponse turns each result into an
 * ExpiringValue and builds the list. Replies also cover logout actions and error codes. Both the
 * toolbar icon and system back go to Dashboard with clear-top.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.PrematureClosureAdapter;
import app.imps.model.ExpiringValue;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the callback of its own request, so the account list and any logout or error reply
 * come back through onResponse.
 */
public class PrematureClosure extends BankingBaseActivity implements ResponseCallback {

    RecyclerView recyclerView;
    PrematureClosureAdapter accountAdapter;
    TextView toolbarTitle;
    /**
     * Null until a successful reply; each such reply replaces it with a freshly built list.
     */
    List<ExpiringValue> accounts;
    Context context;
    ImageView backButton;
    Button submitButton;

    /**
     * Binds the layout views
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.rv_account);
        toolbarTitle = findViewById(R.id.toolbar_text);

        toolbarTitle.setText(getString(R.string.premature_Closure));

        backButton = findViewById(R.id.img_left_icon);
        submitButton = findViewById(R.id.btnSubmit);
    }

    //Get accounts for term deposit liquidation
    private void fetchAccounts() {
        try {
            // No parameters are added: the account list depends only on the session data passed to
            // the request.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            //The url
            String url = "";
            // Shared decrypted prefix plus the decrypted endpoint resource; a decryption error is
            // only logged, leaving url empty.
            try {
                url = ActivityProcess
                        .decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.get_accounts_td_liquidation));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }

            //Start the request
            AsyncRequest request = new AsyncRequest
                    (context,
                            url,
                            RequestTypes.postType,
                            params,
                            UserSession.getSessionData(),
                            this);
            request.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Respond to back tap
     */
    private void setBackListener() {
        // Routes the toolbar icon through onBackPressed so both back paths end at Dashboard.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //Let's load our recycler
    private void setupAccountList() {
        //Now, add the adapter
        accountAdapter = new PrematureClosureAdapter(context, accounts);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(accountAdapter);
        //Implement for refresh
        accountAdapter.notifyDataSetChanged();
    }

    //use intent to navigate across
    @Override
    public void onBackPressed() {
        // Clear-top finishes any activities above an existing Dashboard instead of returning to
        // the previous screen; super.onBackPressed is not called.
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premature_closure);
        //pre-define the context
        context = this;

        // bindViews must run first: setBackListener attaches to backButton, and the reply handler
        // later uses recyclerView.
        bindViews();
        setBackListener();
        fetchAccounts();
    }

    //Responses from the server
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Replies without an action are ignored; code -1 logs out whatever the action, code 1
            // is dispatched by action, and code 0 shows the server message.
            if (response.has("action")) {

                //First, log the user out
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));

                } else if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if (response.getString("action").equalsIgnoreCase("getAccountsTdLiquidation")) {
                        // results arrives as a string and is parsed; an empty array yields an
                        // empty list, and setupAccountList still runs, so the screen shows no
                        // rows.
                        JSONArray results = new JSONArray(response.getString("results"));

                        accounts = new ArrayList<>();

                        for (int i = 0; i < results.length(); i++) {
                            ExpiringValue cv = new ExpiringValue();
                            // ExpiringValue is reused as a triple: value is the account type, key
                            // the account number, and expiresAt the canPerformTdLiquidation flag.
                            // The flag arrives as a string; an account with a missing field or a
                            // non-numeric flag is skipped and the remaining accounts are shown.
                            try {
                                cv.setValue(results.getJSONObject(i).getString("accountType"));
                                cv.setKey(results.getJSONObject(i).getString("account"));
                                // Example: a flag of "1" is stored as 1L and "0" as 0L, while
                                // "yes" throws NumberFormatException and that entry is dropped.
                                cv.setExpiresAt(Long.parseLong(results.getJSONObject(i).getString("canPerformTdLiquidation")));
                                accounts.add(cv);
                            } catch (Exception e) {
                                // The index in the log points to which element of results was
                                // dropped.
                                Log.w("PrematureClosure", "Skipping account entry " + i + ": " + e);
                            }
                        }

                        // Runs after the loop so the adapter sees only entries whose three fields
                        // all parsed.
                        setupAccountList();
                    } else if (response.getString("action").equalsIgnoreCase("logout")
                            || response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
                        //Log the user out wherever they are
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // A successful logout reply reuses showErrorAndLogout with the
                            // logout_success text, so it takes the same logout path as code -1.
                            showErrorAndLogout(context, getString(R.string.logout_success));

                        } else {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            }
        } catch (Exception ex) {
            // Any other failure, such as a missing response_code, is logged with its stack trace
            // and the screen stays as it was.
            Log.e("PrematureClosure", "Failed to handle response", ex);
        }
    }
}
