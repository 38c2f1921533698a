/*
 * Lists accounts awaiting joint-account mapping, fetched from the server when the screen opens.
 * onCreate inflates the layout, binds views, sets the back listener and posts an authenticated
 * request. The reply arrives in onResponse, which turns each result into a KeyValue of account
 * number and name and hands the list to a new PendingRequestAdapter. The same callback handles a
 * getOtpliquidateTdAccount reply by opening OtpAuthentication. Back navigation goes to Dashboard
 * instead of simply finishing.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.PendingRequestAdapter;
import app.imps.model.KeyValue;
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

public class PendingRequest extends BankingBaseActivity implements ResponseCallback {

    RecyclerView recyclerView;
    PendingRequestAdapter adapter;
    List<KeyValue> pendingAccounts;
    ImageView backIcon;
    TextView toolbarText;
    /**
     * Set in onCreate before any request or listener uses it.
     */
    Context context;

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getResources().getString(R.string.pending_request_acc));
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_request);
        context = this;
        bindViews();
        setListeners();
        // The fetch runs after bindViews because its reply fills recyclerView.
        fetchPendingList();
    }

    private void fetchPendingList() {
        try {
            AsyncRequest r;
            // Starts empty, so if decrypt throws, the failure is only logged and the request is
            // still built with an empty address.
            String serverUrl = "";
            Map<String, Object> request = new LinkedHashMap<>();
            try {
                // Both the base address and the endpoint path are decrypted; the path comes from
                // an encrypted string resource.
                serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_pending_list_for_joint_account_mapping));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }
            // Sends an empty body with the session's auth token, and this activity receives the
            // reply.
            r = new AsyncRequest(context, serverUrl, RequestTypes.postType, request, UserSession.getAuthToken(), this);
            r.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on each successful list reply. It builds a fresh adapter over pendingAccounts, so a
     * new reply replaces the shown rows instead of appending to them.
     */
    private void setupRecyclerView() {
        adapter = new PendingRequestAdapter(context, pendingAccounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, Dashboard.class);
        // If Dashboard is already in the back stack, this screen and any others above Dashboard
        // are cleared; otherwise a new Dashboard is started on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            JSONArray array;
            if (jsonObject.has("action")) {
                // A "-1" code logs the user out whatever the action, "1" dispatches on the action,
                // and "0" shows the server message in a dialog. Any other code is ignored, and a
                // missing response_code throws into the empty catch.
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1"))
                    showErrorAndLogout(context, jsonObject.getString("response_message"));
                else if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                    if (jsonObject.getString("action").equalsIgnoreCase("get-pending-list-for-joint-account-mapping")) {
                        array = new JSONArray(jsonObject.getString("results"));
                        pendingAccounts = new ArrayList<>();
                        // For example, results [{"accountNumber":"A1","name":"N1"}] yields one row
                        // with key A1 and value N1. Any entry missing either key throws, so no
                        // list is shown.
                        for (int i = 0; i < array.length(); i++) {
                            KeyValue keyValue = new KeyValue();
                            keyValue.setKey(array.getJSONObject(i).getString("accountNumber"));
                            keyValue.setValue(array.getJSONObject(i).getString("name"));
                            pendingAccounts.add(keyValue);
                        }
                        setupRecyclerView();
                    }
                    else if (jsonObject.getString("action").toString().equalsIgnoreCase("getOtpliquidateTdAccount")) {
                        array = new JSONArray(jsonObject.getString("results"));

                        // Only the first result is used; an empty results array throws and nothing
                        // opens.
                        JSONObject referenceObj = new JSONObject(array.getJSONObject(0).toString());
                       // OtpAuthentication receives the server reference and, under "activity",
                       // the simple class name of PrematureClosureConfirmation.
                       startActivity(new Intent(context, OtpAuthentication.class)
                                .putExtra("reference",referenceObj.getString("reference"))
                                    .putExtra("activity", PrematureClosureConfirmation.class.getSimpleName()));

                    }
                } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, jsonObject.getString("response_message"));
                }
            }
        } catch (Exception e) {

        }


    }
}
