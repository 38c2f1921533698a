/*
 * Lets the user attach a joint holder to an account by verifying a customer ID, choosing a
 * relation and adding a remark. onCreate binds views, attaches listeners and then requests the
 * relation picklist, whose reply fills the relation spinner. Tapping the verify text posts the
 * account number and customer ID, and a successful reply shows the returned name and reveals the
 * details section. Submit posts the account, customer ID, remark and selected relation id. All
 * three requests carry the session token from UserSession and report back through onResponse,
 * which routes on the reply's action and response_code.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter4;
import app.imps.model.ApiResponse;
import app.imps.model.RelationItem;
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

/**
 * Implements ResponseCallback so that passing this to each AsyncRequest makes onResponse receive
 * the replies to the picklist, verify and submit calls.
 */
public class AddJointAccountDetails extends BankingBaseActivity implements ResponseCallback {
    Context context;
    ConstraintLayout coordinatorLayout;
    EditText customerIdField, remarkField;
    Button submitButton;
    Spinner relationSpinner;
    TextView verifyText, toolbarTitle, customerNameText;

    /**
     * accountNumber comes from the launching intent and stays null when that extra is absent;
     * relationId stays null until the spinner reports a selection, and both are sent as they stand
     * in the post bodies.
     */
    String accountNumber, relationId;
    ImageView backIcon;
    LinearLayout detailsLayout;

    /**
     * Spinner positions index directly into this list, so it must be the same list that was given
     * to the adapter; each picklist reply replaces it with a new list.
     */
    private List<RelationItem> relations;
    DropdownAdapter4 relationAdapter;

    /* Fetch the relation picklist from backend */
    private void fetchRelationPicklist() {
        // The picklist is a GET with no parameters; the URL is two decrypted parts joined
        // together, and if decryption throws the URL keeps its initial value and the request is
        // still sent.
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        String mAuthKey = "";
        try {
            mAuthKey = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.get_nomination_relation_picklist));
        } catch (Exception ex) {
        }
        new AsyncRequest(context, mAuthKey, RequestTypes.getType, mParams, UserSession.getSessionToken(), this).execute();
    }


    /**
     * Only an exactly empty remark fails, so text made only of spaces passes; on failure a
     * snackbar on the root layout explains why and nothing is sent.
     */
    private boolean validateRemark() {
        boolean value = true;
        if (remarkField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_remark));
            return false;
        }
        return value;
    }


    private void bindViews() {
        submitButton = findViewById(R.id.btnSubmit);
        verifyText = findViewById(R.id.tv_verify);
        customerIdField = findViewById(R.id.et_cust_id);
        verifyText.setTextColor(context.getResources().getColor(R.color.blueYellow));
        // OR-ing into the current flags adds bit 8 while keeping every flag the TextView already
        // had.
        verifyText.setPaintFlags(verifyText.getPaintFlags() | 8);
        relationSpinner = findViewById(R.id.spinnerRelation);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // Without this extra accountNumber remains null, and the verify and submit bodies then
        // carry a null accountNo.
        if (getIntent().hasExtra("accountNumber")) {
            accountNumber = getIntent().getStringExtra("accountNumber");
        }
        backIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getResources().getString(R.string.add_joint_accont));
        detailsLayout = findViewById(R.id.ll_details);
        customerNameText = findViewById(R.id.tv_customer_name);
        remarkField = findViewById(R.id.et_remark);
    }

    private void setListeners() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });

        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // relations.get(position) relies on the adapter having been built from this same
                // list in populateRelationSpinner; the selected item's id becomes the relationId
                // sent on submit.
                RelationItem relationItem = relations.get(position);
                relationId = relationItem.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification runs only once the customer ID field is non-empty.
                if (validateCustomerId()) {
                    verifyCustomer();
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks only the remark; the customer ID text and relationId are sent as
                // they stand at that moment, whether or not verification ran.
                if (validateRemark()) {
                    submitJointAccount();
                }
            }
        });

    }

    private void showResult(ApiResponse model) {
        showResultDialog(model);
    }

    /**
     * Builds the submit body in insertion order (accountNo, customerId, remarks, relationId). A
     * crypto failure is logged and the request still goes out; other exceptions in the block are
     * caught by the outer handler and printed.
     */
    private void submitJointAccount() {
        try {
            Map<String, Object> mParams = new LinkedHashMap<>();
            String mAuthKey = "";
            mParams.put("accountNo", accountNumber);
            mParams.put("customerId", customerIdField.getText().toString());
            mParams.put("remarks", remarkField.getText().toString());
            mParams.put("relationId", relationId);
            try {
                mAuthKey = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.submit_account_for_joint_account_mapping));
            } catch (Exception ex) {
                Log.i("Crypto", ex.toString());
            }
            new AsyncRequest(context, mAuthKey, RequestTypes.postType, mParams, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like validateRemark: an exactly empty customer ID shows the validation snackbar and
     * returns false.
     */
    private boolean validateCustomerId() {
        boolean value = true;
        if (customerIdField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_custid_message));
            return false;
        }

        return value;
    }

    /**
     * Posts only accountNo and customerId; the reply's action value sends it to the verify branch
     * of onResponse.
     */
    private void verifyCustomer() {
        try {
            Map<String, Object> mParams = new LinkedHashMap<>();
            String mAuthKey = "";
            mParams.put("accountNo", accountNumber);
            mParams.put("customerId", customerIdField.getText().toString());
            try {
                mAuthKey = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.verify_customer_for_joint_account_mapping));
            } catch (Exception ex) {
                Log.i("Crypto", ex.toString());
            }
            new AsyncRequest(context, mAuthKey, RequestTypes.postType, mParams, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh adapter is built over the current relations list on every picklist reply and
     * replaces any earlier one on the spinner.
     */
    public void populateRelationSpinner() {
        relationAdapter = new DropdownAdapter4(context, relations);
        relationSpinner.setAdapter(relationAdapter);
        relationAdapter.notifyDataSetChanged();
    }

    /**
     * bindViews must run before setListeners, which attaches handlers to the views it finds, and
     * both before fetchRelationPicklist so the spinner exists when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_joint_account_details);
        context = this;
        bindViews();
        setListeners();
        fetchRelationPicklist();
    }

    /* Getting  response from server */
    @Override
    public void onResponse(JSONObject mResponse) {
        // Only replies with an action are handled: response_code "-1" forces logout, "0" shows the
        // server message and "1" is dispatched by action; any other code is ignored. JSON errors
        // such as a missing key are caught and printed, leaving the screen unchanged.
        ApiResponse model = null;
        try {
            if (mResponse.has("action")) {
                if (mResponse.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, mResponse.getString("response_message"));
                } else if (mResponse.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray jsonArrayResponse = null;
                    JSONObject jsonObjectResponse = null;
                    if (mResponse.getString("action").equalsIgnoreCase("verify-customer-for-joint-account-mapping")) {

                        // The verify reply's results is a JSON array held as a string; its first
                        // element is shown as the customer name, and the hidden details section is
                        // then made visible.
                        jsonArrayResponse = new JSONArray(mResponse.getString("results"));

                        customerNameText.setVisibility(View.VISIBLE);
                        customerNameText.setText(jsonArrayResponse.get(0).toString());
                        detailsLayout.setVisibility(View.VISIBLE);
                    } else if (mResponse.getString("action").equals("getcustomerNomineeRelation")) {
                        if (mResponse.has("results")) {
                            // Each item needs id, dataCode and dataDescription; a missing key
                            // throws, the catch prints it and the spinner is not refilled. An
                            // empty array yields an empty list and an adapter with no rows.
                            relations = new ArrayList<>();
                            jsonArrayResponse = new JSONArray(mResponse.getString("results"));
                            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                                jsonObjectResponse = jsonArrayResponse.getJSONObject(i);
                                RelationItem relationItem = new RelationItem();
                                relationItem.setId(jsonObjectResponse.getString("id"));
                                relationItem.setDataCode(jsonObjectResponse.getString("dataCode"));
                                relationItem.setDataDescription(jsonObjectResponse.getString("dataDescription"));

                                relations.add(relationItem);
                            }
                            populateRelationSpinner();
                        }
                    } else if (mResponse.getString("action").toString().equalsIgnoreCase("submit-account-for-joint-account-mapping")) {
                        // The submit reply is wrapped in an ApiResponse tagged with this class's
                        // simple name and handed to showResultDialog through showResult.
                        model = new ApiResponse();
                        model.setSourceActivity(AddJointAccountDetails.class.getSimpleName());
                        if (mResponse.getString("response_code").equalsIgnoreCase("1")) {
                            model.setMessage(mResponse.getString("response_message"));
                            model.setResponseCode(mResponse.getInt("response_code"));
                        } else if (mResponse.getString("response_code").equalsIgnoreCase("0")) {
                            model.setMessage(mResponse.getString("response_message"));
                            model.setResponseCode(mResponse.getInt("response_code"));
                        } else {
                            return;
                        }
                        showResult(model);
                    }

                } else if (mResponse.getString("response_code").equalsIgnoreCase("0")) {
                    // Code "0" is handled the same way for every action, by showing the server's
                    // message in a dialog.
                    showServerMessageDialog(context, mResponse.getString("response_message"));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
