/*
 * Lets the user ask for a stop on one cheque or on a range of cheques drawn on a chosen account.
 * onCreate binds the views, attaches the listeners, requests the list of stop reasons from the
 * server and fills the account spinner at once from DataCache. Server replies reach onResponse,
 * which dispatches on "action". The pick-list reply fills the reason spinner, and the stop reply
 * is shown in a result dialog. The spinner listeners store the chosen account and reason in fields
 * that submitStopRequest reads when the validated form is posted.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.DropdownAdapter5;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.DropdownOption;
import app.imps.model.RequestData;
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

public class StopChequeRequest extends BankingBaseActivity {

    EditText fromChequeEdit;
    RadioButton singleChequeRadio;
    EditText toChequeEdit;
    RadioButton multipleChequeRadio;
    Button submitButton;
    LinearLayout toChequeLayout;
    RadioGroup chequeTypeGroup;

    CoordinatorLayout coordinatorLayout;

    ImageView leftIcon;
    TextView toolbarText;

    Context context;

    TextView fromChequeLabel;

    Spinner accountSpinner;

    BeneficiaryTypeAdapter accountAdapter;
    /**
     * Title of the account chosen in accountSpinner, sent as "account". It stays null until the
     * spinner reports a selection.
     */
    String selectedAccount;

    Spinner reasonSpinner;
    DropdownAdapter5 reasonAdapter;
    TextView otherReasonLabel;
    EditText otherReasonEdit;
    /**
     * Filled only when the pick-list reply arrives. Reason spinner positions index straight into
     * this list, so the list and the adapter built from it in setupReasonSpinner must always be
     * replaced together.
     */
    private List<DropdownOption> reasons;
    /**
     * Numeric code of the chosen reason, kept as a string and sent as "reason".
     */
    String reasonCode;
    String reasonDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stop_payments_request);
        context = this;
        // All setup steps share one try with an empty catch. If bindViews throws, for example, no
        // listeners are attached and no reasons are requested, and nothing is reported.
        try {
            bindViews();
            setListeners();
            // The reasons request is asynchronous, so the reason spinner is filled later in
            // onResponse. The account spinner is filled right away from cached data.
            loadStopReasons();
            setupAccountSpinner();
        } catch (Exception e) {

        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void bindViews() {

        leftIcon = findViewById(R.id.img_left_icon);
        accountSpinner = findViewById(R.id.spinnerAccountNo);
        fromChequeEdit = findViewById(R.id.edt_from_ChequeNo);
        toChequeEdit = findViewById(R.id.edt_to_ChequeNo);
        submitButton = findViewById(R.id.btnSubmit);
        toChequeLayout = findViewById(R.id.ll_to_cheque);
        chequeTypeGroup = findViewById(R.id.rb_cheque_type);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        singleChequeRadio = findViewById(R.id.rb_single);
        multipleChequeRadio = findViewById(R.id.rb_multiple);
        fromChequeLabel = findViewById(R.id.tv_from_cheque);
        toolbarText = findViewById(R.id.toolbar_text);

        reasonSpinner = findViewById(R.id.Spinner_stop_reason);
        otherReasonLabel = findViewById(R.id.tv_other);
        otherReasonEdit = findViewById(R.id.edt_other);

        toolbarText.setText(getString(R.string.stop_cheque));
    }

    public void setListeners() {
        leftIcon.setOnClickListener(view -> {
            hideKeyboard();
            onBackPressed();
        });

        // Switching mode clears both cheque numbers and resets the reason to the first entry, so
        // numbers typed for one mode are never submitted under the other. Single mode hides the
        // to-cheque row and relabels the first field as a plain cheque number.
        chequeTypeGroup.setOnCheckedChangeListener((radioGroup, checkId) -> {

            if (checkId == R.id.rb_single) {
                clearChequeFields();
                reasonSpinner.setSelection(0);
                toChequeLayout.setVisibility(View.GONE);
                fromChequeLabel.setText(getString(R.string.cheque_no));
            } else if (checkId == R.id.rb_multiple) {
                clearChequeFields();
                reasonSpinner.setSelection(0);
                toChequeLayout.setVisibility(View.VISIBLE);
                fromChequeLabel.setText(getString(R.string.from_cheque_number));
            }
        });


        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position maps directly into the adapter's items, and the item's title is
                // used as the account value.
                RequestData reason = accountAdapter.getItem(position);
                selectedAccount = reason.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The position is used as an index into reasons. That works because the adapter is
                // built from this same list.
                DropdownOption reason = reasons.get(position);
                reasonCode = String.valueOf(reason.getCode());
                reasonDescription = reason.getDescription();
                Log.d("stopResponseDesc", reasonDescription);
                // Only a description equal to "Others", ignoring case, shows the free-text label
                // and field; any other reason hides them.
                if (reasonDescription.equalsIgnoreCase("Others")) {
                    otherReasonLabel.setVisibility(View.VISIBLE);
                    otherReasonEdit.setVisibility(View.VISIBLE);
                } else {
                    otherReasonLabel.setVisibility(View.GONE);
                    otherReasonEdit.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The request is posted only when validateChequeInput accepts the cheque number fields for
        // the current mode.
        submitButton.setOnClickListener(view -> {
            if (validateChequeInput()) {
                submitStopRequest();
            }
        });
    }


    @Override
    public void onResponse(JSONObject jsonObject) {

        ApiResponse apiResponse = new ApiResponse();

        try {
            Log.i("jsonob", "" + jsonObject);
            // Replies without "action" are ignored. A response_code of "-1" is checked before the
            // action, so it logs the user out for any request.
            if (jsonObject.has("action")) {
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {

                    showErrorAndLogout(context, jsonObject.getString("response_message"));

                } else if (jsonObject.getString("action").equalsIgnoreCase("cheque_stop_payment")) {
                    /**
                     * Cheque Stop Response.
                     */

                    apiResponse.setScreenName(StopChequeRequest.class.getSimpleName());
                    // Codes "1" and "0" both clear the cheque fields and go to the result dialog
                    // with the server's message. Any other code returns without showing anything.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        /**
                         * Success
                         */

                        apiResponse.setResponseCode(jsonObject.getInt("response_code"));
                        apiResponse.setResponseMessage(jsonObject.getString("response_message"));
                        clearChequeFields();
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        /**
                         * Fail
                         */

                        apiResponse.setResponseCode(jsonObject.getInt("response_code"));
                        apiResponse.setResponseMessage(jsonObject.getString("response_message"));
                        clearChequeFields();
                    } else return;
                    handleStopResponse(apiResponse);
                } else if (jsonObject.getString("action").equals("getPickListByTypeCode")) {
                    if (jsonObject.getString("response_code").
                            equalsIgnoreCase("1")) {
                        /**
                         * Response Success
                         */
                        if (jsonObject.has("results")) {

                            // A fresh list replaces the old one on every successful reply, so a
                            // repeated request never appends duplicate reasons.
                            reasons = new ArrayList<>();

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                DropdownOption otpToken = new DropdownOption();
                                // dataCode must be an integer. A non-numeric code throws, the
                                // catch below drops the reply, and the reason spinner stays unset.
                                otpToken.setCode(data.getInt("dataCode"));
                                otpToken.setDescription(data.getString("dataDescription"));

                                reasons.add(otpToken);
                            }

                            setupReasonSpinner();
                        }
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        /**
                         * Response Failure
                         */

                        showServerMessageDialog(context, jsonObject.getString("response_message"));

                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                        showErrorAndLogout(context, jsonObject.getString("response_message"));
                    } else return;
                }

            }

        } catch (Exception e) {
            // Missing keys or wrong JSON types end here. The trace is printed and the user sees no
            // message.
            e.printStackTrace();
        }
    }

    private void loadStopReasons() {

        Map<String, Object> sParams = new LinkedHashMap<>();
        String url = "";
        try {
            // Selects which pick list the server returns. The reply comes back under the action
            // "getPickListByTypeCode".
            sParams.put("typeCode", 1);
            // The URL joins a decrypted base with a decrypted endpoint path from a string
            // resource. If decryption throws, url stays empty and the request below is still built
            // with it.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_picklist_by_type_code));
        } catch (Exception e) {

        }
        new AsyncRequest(context, url, RequestTypes.getType, sParams, UserSession.getSessionToken(), this).execute();
    }


    private boolean validateChequeInput() {
        CoordinatorLayout snackbarView = coordinatorLayout;

        String errMsg = "";
        // Multiple mode needs both numbers, and single mode needs only the first; only emptiness
        // is checked. For example, from "100" with an empty to-field in multiple mode shows the
        // to-cheque message and returns false.
        if (multipleChequeRadio.isChecked()) {
            if (fromChequeEdit.getText().toString().equalsIgnoreCase("")) {
                errMsg = getString(R.string.from_cheque_validation);
            } else if (toChequeEdit.getText().toString().equalsIgnoreCase("")) {
                errMsg = getString(R.string.to_cheque_validation);
            } else {
                return true;
            }
        } else {
            if (fromChequeEdit.getText().toString().equalsIgnoreCase("")) {
                errMsg = getString(R.string.cheque_validation);
            } else {
                return true;
            }
        }

        showCoordinatorSnackbar(snackbarView, errMsg);
        return false;
    }

    private void clearChequeFields() {
        fromChequeEdit.setText("");
        toChequeEdit.setText("");
    }


    /**
     * In single mode endChequeNo repeats chequeNo, so the server always receives a range. A single
     * cheque 123 is sent as chequeNo=123 and endChequeNo=123.
     */
    private void submitStopRequest() {

        Map<String, Object> sParams = new LinkedHashMap<>();
        String url = "";
        try {
            sParams.put("account", selectedAccount);
            sParams.put("chequeNo", fromChequeEdit.getText().toString());

            EditText endCheque;
            if (multipleChequeRadio.isChecked()) {
                endCheque = toChequeEdit;
            } else {
                endCheque = fromChequeEdit;
            }
            sParams.put("endChequeNo", endCheque.getText().toString());
            sParams.put("reason", reasonCode);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.stop_cheque_payment));
        } catch (Exception e) {

        }
        new AsyncRequest(context, url, RequestTypes.postType, sParams, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Shows the dialog built from the ApiResponse that onResponse filled with this screen's name,
     * the response code and the message.
     */
    public void handleStopResponse(ApiResponse response) {
        showResultDialog(response);
    }

    public void setupAccountSpinner()
    {
        // The account list is read from DataCache's statement list when the screen is created.
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getStatementList());
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    public void setupReasonSpinner()
    {
        // A new adapter is bound to the current reasons list each time the pick-list reply
        // arrives.
        reasonAdapter = new DropdownAdapter5(context, reasons);
        reasonSpinner.setAdapter(reasonAdapter);
        reasonAdapter.notifyDataSetChanged();
    }
}
