/*
 * Lets the user pick a mobile operator and a telecom circle for a recharge, then hands the choice
 * back to the Recharge screen. On creation it reads earlier choices, the entered mobile number and
 * the amount from the intent extras, then requests the combined operator and circle list.
 * onResponse parses the first result object into TransferParty and SessionInfo items and binds
 * them to a horizontal operator list and a vertical circle list. The adapters get this activity,
 * and the public onOperatorSelected and onCircleSelected methods overwrite the selection fields.
 * Both the submit button and toolbar navigation end in onBackPressed, which starts Recharge with
 * all six values as extras.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.CircleAdapter;
import app.imps.adapters.OperatorListAdapter;
import app.imps.model.SessionInfo;
import app.imps.model.TransferParty;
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

public class RechargeOperatorSelector extends BankingBaseActivity implements ResponseCallback {
    Context context;
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    RecyclerView operatorsRecyclerView, circleRecyclerView;
    Button submitButton;
    /**
     * circle, operator and billerId start as "" so the submit check can call equalsIgnoreCase on
     * them without a null test. mobileEntered, amountEntered and bbps stay null unless the intent
     * carries them.
     */
    private String circle = "", operator = "", mobileEntered, amountEntered, bbps, billerId = "";
    /**
     * Each operator keeps its display name in payerName, its operator id in payeeName and its bbps
     * value in referenceCode, as filled in onResponse.
     */
    List<TransferParty> operators;
    /**
     * Each circle keeps its circle id in deviceId and its display name in sessionToken, as filled
     * in onResponse.
     */
    List<SessionInfo> circles;
    OperatorListAdapter operatorAdapter;
    CircleAdapter circleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_operator_selector);
        context = this;
        try {
            initViews();
            setupListeners();
            // Runs after initViews because onResponse builds the lists into the RecyclerView
            // fields that initViews assigns.
            fetchOperatorCircleList();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fetchOperatorCircleList() {
        String sPostURL = "";
        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        try {
            // The endpoint is two decrypted parts joined together. The GET goes out with an empty
            // parameter map and the session auth token, and its reply arrives in onResponse.
            sPostURL = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8")
                    + ActivityProcess.decrypt(getString(R.string.master_operatorcirclelist));
        } catch (Exception ex) {

        }
        AsyncRequest api = new AsyncRequest(context, sPostURL, RequestTypes.getType, request, UserSession.getAuthToken(), this);
        api.execute();
    }

    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        operatorsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewOperators);
        circleRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewCircle);
        // Restores the values passed in from Recharge. If the user leaves without picking
        // anything, the same values are sent back unchanged.
        if (getIntent().hasExtra("operator")) {
            operator = getIntent().getStringExtra("operator");
        }
        if (getIntent().hasExtra("circle")) {
            circle = getIntent().getStringExtra("circle");
        }
        if (getIntent().hasExtra("mobileEntered")) {
            mobileEntered = getIntent().getStringExtra("mobileEntered");
        }
        if (getIntent().hasExtra("amountEntered")) {
            amountEntered = getIntent().getStringExtra("amountEntered");
        }
        if (getIntent().hasExtra("bbps")) {
            bbps = getIntent().getStringExtra("bbps");
        }
        if (getIntent().hasExtra("billerId")) {
            billerId = getIntent().getStringExtra("billerId");
        }
    }

    public void onCircleSelected(SessionInfo session) {
        try {
            // The circle is stored by its display name, because sessionToken holds circleName, not
            // circleId.
            circle = session.getSessionToken();
        } catch (Exception ex) {

        }
    }

    public void onOperatorSelected(TransferParty operator) {
        try {
            // All three fields come from the same item, so the operator name, bbps and biller id
            // sent back always belong to one operator.
            this.operator = operator.getPayerName();
            this.bbps = operator.getReferenceCode();
            this.billerId = operator.getPayeeName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only when exactly one of the two is chosen. With both set, or both still
                // empty, the screen returns through onBackPressed. Example: operator "X" and
                // circle "" shows "Please select circle".
                if (!operator.equalsIgnoreCase("") && circle.equalsIgnoreCase("")) {
                    showCoordinatorSnackbar(coordinatorLayout, "Please select circle");
                } else if (operator.equalsIgnoreCase("") && !circle.equalsIgnoreCase("")) {
                    showCoordinatorSnackbar(coordinatorLayout, "Please select operator");
                } else {
                    onBackPressed();
                }
            }
        });
    }

    public void setupCircleRecycler() {
        // A new adapter is built from the circles list each time a successful reply arrives,
        // replacing whatever was shown before.
        circleAdapter = new CircleAdapter(this, circles);
        circleRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Only the circle list gets a divider between rows; the operator list below scrolls
        // horizontally without one.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        circleRecyclerView.addItemDecoration(itemDecoration);
        circleRecyclerView.setAdapter(circleAdapter);
        circleAdapter.notifyDataSetChanged();
    }

    public void setupOperatorRecycler() {
        operatorAdapter = new OperatorListAdapter(this, operators);
        // A horizontal layout with reverseLayout false shows the operators left to right in the
        // order the server returned them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(RechargeOperatorSelector.this, LinearLayoutManager.HORIZONTAL, false);
        operatorsRecyclerView.setLayoutManager(layoutManager);
        operatorsRecyclerView.setAdapter(operatorAdapter);
        operatorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject jsonObj) {
        try {

            // Replies without an "action" key are ignored. A response_code of "-1" ends the
            // session through showErrorAndLogout before the action is even looked at.
            if (jsonObj.has("action")) {
                if (jsonObj.getString("response_code").equalsIgnoreCase("-1"))
                    showErrorAndLogout(context, jsonObj.getString("response_message"));
                else {
                    if (jsonObj.getString("action").equalsIgnoreCase("getCircleAndOperatorList")) {
                        // Code "1" builds the lists and code "0" shows the server message. Any
                        // other code leaves the screen unchanged.
                        if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                            // Fresh lists are made for each reply, so items from an earlier reply
                            // are never mixed in.
                            operators = new ArrayList<>();
                            circles = new ArrayList<>();
                            // "results" holds a JSON array encoded as a string. Only its first
                            // element is read, and it must carry both operatorsList and
                            // circleList. A missing key throws into the catch below before the
                            // lists are bound.
                            JSONArray mainArray = new JSONArray(jsonObj.getString("results"));
                            JSONArray operatorsArray = mainArray.getJSONObject(0).getJSONArray("operatorsList");
                            JSONArray circleArray = new JSONArray(jsonObj.getString("results")).getJSONObject(0).getJSONArray("circleList");
                            for (int j = 0; j < operatorsArray.length(); j++) {
                                JSONObject objSeviceInfo = operatorsArray.getJSONObject(j);
                                TransferParty user = new TransferParty();
                                user.setPayerName(objSeviceInfo.getString("operatorsName"));
                                user.setPayeeName(objSeviceInfo.getString("operatorsId"));
                                user.setReferenceCode(objSeviceInfo.getString("bbps"));
                                operators.add(user);
                            }
                            for (int k = 0; k < circleArray.length(); k++) {
                                JSONObject objSeviceInfo = circleArray.getJSONObject(k);
                                SessionInfo session = new SessionInfo();
                                session.setDeviceId(objSeviceInfo.getString("circleId"));
                                session.setSessionToken(objSeviceInfo.getString("circleName"));
                                circles.add(session);
                            }
                            // The recyclers are set up only after both loops finish, so the
                            // adapters receive complete lists.
                            setupOperatorRecycler();
                            setupCircleRecycler();
                        } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, jsonObj.getString("response_message"));
                        }
                    }
                }
            }
        } catch (Exception jex) {
            jex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {

            // A null or empty bbps becomes "-1", so Recharge always receives a non-empty value for
            // that extra.
            if (bbps == null || bbps.equalsIgnoreCase("")) {
                bbps = "-1";
            }
            // Replaces the default back behaviour: super is not called. With
            // FLAG_ACTIVITY_CLEAR_TOP, if a Recharge activity is already in the task, the
            // activities above it, this one included, are finished.
            Intent intent = new Intent(context, Recharge.class).setFlags(Intent
                    .FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("operator", operator)
                    .putExtra("circle", circle)
                    .putExtra("bbps", bbps)
                    .putExtra("billerId", billerId)
                    .putExtra("amountEntered", amountEntered)
                    .putExtra("mobileEntered", mobileEntered);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
