/*
 * Lets the user pick an overdraft account and continue to FDAccountListForOD with it. onCreate
 * finds the views, posts a request for the account list and then attaches listeners. The reply
 * turns each result into a RequestData whose title is the account number and shows the list in the
 * spinner. A selection stores that number, and the proceed button passes it on as the "accountNo"
 * extra.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloseOD extends BaseActivity implements ResponseCallback {

    ImageView backIcon;
    Context context;
    TextView toolbarTitle;
    Toolbar toolbar;
    Spinner accountSpinner;
    BeneficiaryTypeAdapter accountAdapter;
    String selectedAccountNo;
    Button proceedButton;
    /**
     * Rebuilt in full each time a successful list reply arrives.
     */
    List<RequestData> accounts;

    private void initViews() {
        accountSpinner = findViewById(R.id.spinnerAccountNo);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.Close_OD));
        backIcon = findViewById(R.id.img_left_icon);
        proceedButton = findViewById(R.id.btnProcced);
    }

    private void setupListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the list has not loaded, selectedAccountNo is still null and the extra
                // carries null.
                Intent intent = new Intent(CloseOD.this, FDAccountListForOD.class);
                intent.putExtra("accountNo", selectedAccountNo);
                startActivity(intent);
            }
        });
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RequestData accountNo = accountAdapter.getItem(position);
                selectedAccountNo = accountNo.getTitle();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts with no parameters, so the server uses only the session token. If building the URL
     * throws, the request is still sent with an empty URL.
     */
    private void fetchUnlienedAccounts() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_od_account_list_unlien_fd));
        } catch (Exception e) {

        }
        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    public void showAccounts(List<RequestData> data) {

        accountAdapter = new BeneficiaryTypeAdapter(context, data);
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the keyboard, then opens ODAgianstFD with FLAG_ACTIVITY_CLEAR_TOP, which clears this
     * screen from the stack when an ODAgianstFD instance sits below it.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        Intent intent = new Intent(context, ODAgianstFD.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_od);

        try {
            // Assigned first because the list request and the adapter both use it.
            context = CloseOD.this;
            initViews();
            fetchUnlienedAccounts();
            setupListeners();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(JSONObject result) {

        try {
            // The "-1" check runs before the action is read, so a session-ending reply is handled
            // even without an action; a reply missing response_code or action throws and is only
            // printed.
            if (result.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context, result.getString("response_message"));

            } else if (result.getString("action").toString().equalsIgnoreCase("get-od-account-list-unlien-fd")) {

                if (result.getString("response_code").equalsIgnoreCase("1")) {

                    JSONArray message = new JSONArray(result.getString("results"));

                    accounts = new ArrayList<>();
                    // Only each element's "accountNumber" is kept; a missing key throws and stops
                    // the whole list from being shown.
                    for (int i = 0; i < message.length(); i++) {
                            JSONObject obj = message.getJSONObject(i);
                            RequestData data = new RequestData();
                            data.setTitle(obj.getString("accountNumber"));
                            accounts.add(data);

                    }
                    showAccounts(accounts);
                } else if (result.getString("response_code").equalsIgnoreCase("0")) {

                    showServerMessageDialog(context, result.getString("response_message"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
