/*
 * Looks up the status of a single cheque. The user picks an account from a spinner filled from
 * DataCache.getStatementList and types a cheque number. Submit runs validateChequeNo and then
 * fetchChequeStatus, which zero-pads the number and sends an asynchronous POST. onResponse accepts
 * "inward" or "outward" replies, builds an ApiResponse from the first result record, clears the
 * input and shows a dialog through showResult. selectedAccount is set only by the spinner
 * listener.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChequeStatus extends BankingBaseActivity implements ResponseCallback {

    Context context;
    ConstraintLayout rootLayout;
    Spinner accountSpinner;
    BeneficiaryTypeAdapter accountAdapter;
    /**
     * Holds the title of the chosen RequestData entry and stays null until the spinner reports its
     * first selection.
     */
    String selectedAccount;
    EditText chequeNoInput;
    Button submitButton;
    TextView toolbarText;
    ImageView leftIcon;

    public void fetchChequeStatus() {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            // Left-pad the cheque number with zeros to 12 digits
            String chequeNo = "000000000000" + chequeNoInput.getText().toString();

            // The account travels under the key "a", and the crossing code is always sent as "0".
            map.put("a", selectedAccount);
            map.put("chequeCrossingCode", "0");
            // Keeps the last 12 characters of the padded text. For example, "123456" padded is 18
            // characters long, and substring(6, 18) gives "000000123456". An input longer than 12
            // characters loses its leading characters.
            map.put("instrNo", chequeNo.substring(chequeNo.length() - 12, chequeNo.length()));

            // The endpoint joins a decrypted base with the decrypted fin_inward path, and the
            // reply arrives in onResponse.
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fin_inward));
            new AsyncRequest(context, url, RequestTypes.postType, map, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Empty input shows the missing-number message, input of 1 to 5 characters shows the six-digit
     * message, and 6 or more characters passes. Only the length is checked.
     */
    public boolean validateChequeNo() {
        if (chequeNoInput.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_cheque_no_message));
            return false;
        } else if (chequeNoInput.getText().toString().length() != 0 && chequeNoInput.getText().toString().length() < 6) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_cheque_no_six_digits_message));
            return false;
        }
        return true;
    }

    public void bindViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountNo);
        chequeNoInput = (EditText) findViewById(R.id.edtChequeNo);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText.setText(getString(R.string.nav_cheque_status));
    }

    public void showResult(ApiResponse apiResponse) {
        showResultDialog(apiResponse);
    }

    public void setupListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateChequeNo()) {
                    fetchChequeStatus();
                }
            }
        });
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes into accountAdapter, and that item's title is what
                // gets sent as the account.
                RequestData requestData = accountAdapter.getItem(position);
                selectedAccount = requestData.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setupAccountSpinner() {
        // The spinner is backed directly by the cached statement list.
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getStatementList());
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cheque_status);
        context = this;
        try {
            bindViews();
            setupAccountSpinner();
            setupListeners();
        } catch (Exception e) {

        }

    }

    @Override
    public void onResponse(JSONObject r) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            // This default text remains the message when a successful reply carries an empty
            // results array.
            String response = getString(R.string.No_record_found);
            if (r.has("action")) {

                if (r.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, r.getString("response_message"));
                } else {
                    if (r.getString("action").equalsIgnoreCase("inward") || r.getString("action").equalsIgnoreCase("outward")) {
                        apiResponse.setScreenName(ChequeStatus.class.getSimpleName());
                        // Only the first record is read. For "inward" the status comes from
                        // "status" and for "outward" from "instStatus". A null narration becomes
                        // an empty string.
                        if (r.getString("response_code").toString().equalsIgnoreCase("1")) {
                            JSONArray records = new JSONArray(r.getString("results").toString());
                            if (records.length() > 0) {
                                if (r.getString("action").equalsIgnoreCase("inward")) {
                                    response = records.getJSONObject(0).getString("status").toString();
                                } else if (r.getString("action").equalsIgnoreCase("outward")) {
                                    response = records.getJSONObject(0).getString("instStatus").toString();
                                }
                                apiResponse.setResponseCode(r.getInt("response_code"));
                                apiResponse.setPostDate(records.getJSONObject(0).getString("postDate").toString());
                                apiResponse.setAmount(records.getJSONObject(0).getString("amount").toString());
                                apiResponse.setNarration(records.getJSONObject(0).isNull("narration") ? "" : records.getJSONObject(0).getString("narration"));
                            } else {
                                apiResponse.setResponseCode(r.getInt("response_code"));
                            }
                            apiResponse.setMessage(response);
                            clearOtpFields();
                        } else if (r.getString("response_code").equalsIgnoreCase("0")) {
                            apiResponse.setResponseCode(r.getInt("response_code"));
                            apiResponse.setMessage(r.getString("response_message"));
                            clearOtpFields();
                        } else {
                            return;
                        }
                        showResult(apiResponse);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the cheque number input after a reply with code 1 or 0.
     */
    public void clearOtpFields() {
        chequeNoInput.setText("");
    }
}
