/*
 * Lets the user choose an account, look up a cheque's status on the server and then upload the
 * cheque's details with beneficiary, date and amount. onCreate finds the views, fills the account
 * spinner from DataCache.getNames and attaches the listeners. The MICR button sends a status
 * lookup, and the scan button checks the form and then sends the upload. Both requests go through
 * AsyncRequest with the session token and this activity as callback, so every reply comes back to
 * onResponse, which branches on its "action" field. A status reply whose cheque state is "U" shows
 * the MICR section and fills its three fields, and the upload later reads them back.
 */
package app.imps.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChequeUpload extends BaseActivity implements ResponseCallback {


    ConstraintLayout coordinatorLayout;
    Context context;
    TextView toolbarTitle;
    ImageView leftIcon;
    EditText transactionCodeField;
    EditText shortAccountField;
    LinearLayout micrLayout;
    EditText chequeNumberField;
    /**
     * Holds the last amount that parsed as a number; it is reused across clicks, so a non-numeric
     * entry keeps whatever value the previous click parsed.
     */
    double amount = 0;
    /**
     * Shared by the date-set listener, which writes the picked day into it, and updateDateField,
     * which formats it into the date field.
     */
    final Calendar calendar = Calendar.getInstance();
    String amountText = "";
    TextView chequeDate;
    Spinner accountSpinner;
    StringDropdownAdapter accountAdapter;
    EditText beneficiaryNameField;

    TextView micrButton;
    EditText micrCodeField;
    Button scanButton;
    EditText amountField;


    /**
     * Must run after setContentView, because every lookup here reads views from the layout set in
     * onCreate.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        scanButton = findViewById(R.id.scan_btn);
        toolbarTitle = findViewById(R.id.toolbar_text);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarTitle.setText(getString(R.string.nav_cheque_upload));
        accountSpinner = findViewById(R.id.activity_sp_account_number);
        chequeNumberField = findViewById(R.id.activity_sp_cheque_number);
        micrButton = findViewById(R.id.tv_get_micr);
        micrLayout = findViewById(R.id.ll_turing_banks_feture);
        shortAccountField = findViewById(R.id.ed_short_account_no);
        transactionCodeField = findViewById(R.id.ed_transaction_code);
        beneficiaryNameField = findViewById(R.id.ed_benefic_name);
        chequeDate = findViewById(R.id.activity_cheque_date);
        micrCodeField = findViewById(R.id.ed_micr_code);
        amountField = findViewById(R.id.activity_amount);


    }

    /**
     * The spinner shows plain strings, and the selected item's toString is sent as the account
     * number by both the status lookup and the upload.
     */
    private void setupAccountSpinner() {
        accountAdapter = new StringDropdownAdapter(context, DataCache.getNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request keys by passing string resources through ActivityProcess.decrypt and
     * builds the URL from a base value plus the status endpoint resource. If any of this throws,
     * the exception is dropped and the request is still sent with the parameters added so far and
     * an empty URL.
     */
    private void checkChequeStatus() {

        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string.accountNo)), accountSpinner.getSelectedItem().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._chequeNo)), chequeNumberField.getText().toString());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_cheque_status));
        } catch (Exception e) {
        }
        // The reply arrives in onResponse under the action getChequeStatus.
        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    private void setupListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChequeUpload.this.onBackPressed();
            }
        });
        // Hides the keyboard before checking the cheque number; if no view has focus,
        // getCurrentFocus returns null, the catch swallows the exception, and neither the check
        // nor the lookup runs.
        micrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // The lookup is sent only when the cheque number has at least six characters;
                    // otherwise validateChequeNumber shows its snackbar.
                    if (validateChequeNumber())
                        checkChequeStatus();

                } catch (Exception e) {

                }
            }
        });
        // Closes the keyboard as soon as the cheque number reaches exactly six characters; the
        // result of validateChequeNumber is not used here.
        chequeNumberField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    validateChequeNumber();
                }
            }
        });
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear from the picker is zero-based, matching Calendar.MONTH, so it can be
                // stored unchanged before the field is reformatted.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }
        };
        // Inserts dashes while the date is typed; lastCount is the number of characters being
        // inserted by the current edit, taken from beforeTextChanged.
        chequeDate.addTextChangedListener(new TextWatcher() {
            int lastCount = 0;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastCount = after;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // For example, typing "2" then "5" gives "25": the length is 2 and one character
                // was inserted, so "-" is appended to give "25-". The append fires this watcher
                // again with length 3, which matches neither 2 nor 5, so it does not loop.
                if (text.length() == 2 || text.length() == 5) {
                    if (lastCount == 1) {
                        s.append("-");
                    } else {
                        s.delete(s.length(), s.length());
                    }
                }
            }
        });
        // Checks the fields in a fixed order and shows the snackbar for the first one that fails.
        // The cheque number needs at least six characters, the beneficiary name and the date must
        // not be empty, and the amount must be non-empty and at least 49999. Only when all checks
        // pass is the upload sent.
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String dateOfBirth = chequeDate.getText().toString();
                Date currentTime = Calendar.getInstance().getTime();
                System.out.println("Current time => " + currentTime);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = df.format(currentTime);
                amountText = amountField.getText().toString();
                Double amountLimit=Double.parseDouble("49999");
                try {
                    // A value that does not parse leaves amount unchanged, so the limit check
                    // below compares against the earlier value.
                    amount = Double.parseDouble(amountText);
                } catch (NumberFormatException nfe) {
                }


                if (chequeNumberField.getText().toString().length() < 6) {
                    showLayoutSnackbar(coordinatorLayout, getString(R.string.cheque_number_validation));
                } else if (beneficiaryNameField.getText().toString().isEmpty()) {
                    showLayoutSnackbar(coordinatorLayout, getString(R.string.enter_beneficiary_name));
                } else if (chequeDate.getText().toString().isEmpty()) {
                    showLayoutSnackbar(coordinatorLayout, getString(R.string.enter_cheque_date));
                } else if (amountField.getText().toString().isEmpty()) {
                    showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
                } else if (amount < amountLimit) {

                    showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_amount));
                } else {


                    submitChequeUpload();

                }

            }
        });
    }

    /**
     * Uses Locale.US so the yyyy-MM-dd text is written with ASCII digits whatever the device
     * locale is.
     */
    private void updateDateField() {
        String currentDate = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(currentDate, Locale.US);
        chequeDate.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Posts ten fields. The MICR, short account and transaction code values are whatever the
     * status lookup filled in, or empty if it never ran. createdBy is sent as an empty string, and
     * the device id comes from DeviceInfo.getImei. As with the status lookup, a failure while
     * building keys or the URL is swallowed and the request still goes out.
     */
    private void submitChequeUpload() {


        String url = "";
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string.accountNo)), accountSpinner.getSelectedItem().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._chequeNo)), chequeNumberField.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryName)), beneficiaryNameField.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._amount)), amountField.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._micracctno)), micrCodeField.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._shortacctno)), shortAccountField.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._transactionCode)), transactionCodeField.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._createdBy)), "");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._cheque_date)), chequeDate.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), DeviceInfo.getImei(context));
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.upload_cheque_details));
        } catch (Exception e) {
        }

        AsyncRequest serverRequest;
        serverRequest = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        serverRequest.execute();
    }

    /**
     * The only rule checked is a minimum length of six; on failure it shows the snackbar and
     * returns false.
     */
    private boolean validateChequeNumber() {
        if (chequeNumberField.getText().toString().length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.cheque_number_validation));
            return false;
        } else
            return true;
    }

    public void showResult(ApiResponse response) {

        showResultDialog(response);
    }


    /**
     * Goes back to PositivePayDashboard with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
     * further down the stack is reused and the screens above it are cleared. This activity is then
     * finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, PositivePayDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheque_upload);
        // Assigned before setup because setupAccountSpinner passes it to the adapter.
        context = this;
        // An exception in any step skips the steps after it without any message.
        try {
            initViews();
            setupAccountSpinner();
            setupListeners();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Handles a reply only if it carries an "action". A response_code of "-1" is checked first and
     * ends the session for either action. After that, the reply is handled as a status lookup or
     * as an upload.
     */
    @Override
    public void onResponse(JSONObject result) {
        ApiResponse response = new ApiResponse();
        try {
            if (result.has("action")) {
                if (result.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, result.getString("response_message"));
                } else if ((result.getString("action").equalsIgnoreCase("getChequeStatus"))) {

                    response.setSource(ChequeUpload.class.getSimpleName());
                    if (result.getString("response_code").equalsIgnoreCase("1")) {

                        response.setMessage(result.getString("response_message"));
                        response.setStatusCode(result.getInt("response_code"));

                        // "results" holds a JSON array as a string, and only its first element is
                        // read.
                        JSONArray message = new JSONArray(result.getString("results"));
                        JSONObject firstArray = new JSONObject(message.getJSONObject(0).toString());
                        String chequeState = firstArray.getString("chequeStatus");
                        // For state "U", the MICR section is shown and filled from the reply. For
                        // any other state, the element's own response_message is shown instead.
                        if (chequeState.equals("U")) {
                            micrLayout.setVisibility(View.VISIBLE);
                            micrCodeField.setText(firstArray.getString("micr"));
                            shortAccountField.setText(firstArray.getString("shortAcctNo"));
                            transactionCodeField.setText(firstArray.getString("transactionCode"));

                        } else {
                            showLayoutSnackbar(coordinatorLayout, firstArray.getString("response_message"));

                        }

                    } else if (result.getString("response_code").equalsIgnoreCase("0") || (result.getString("response_code").equalsIgnoreCase("-2"))) {
                        response.setMessage(result.getString("response_message"));
                        response.setStatusCode(result.getInt("response_code"));
                        clearOtpFields();
                        showResult(response);
                    } else if ((result.getString("response_code").equalsIgnoreCase("-2"))) {
                        showLayoutSnackbar(coordinatorLayout, result.getString("response_message"));

                    }
                } else if ((result.getString("action").equalsIgnoreCase("upload_cheque_details"))) {

                    response.setSource(ChequeUpload.class.getSimpleName());
                    // Codes "1" and "0" both clear the form and show the result dialog, and any
                    // other code shows only a snackbar.
                    if (result.getString("response_code").equalsIgnoreCase("1")) {

                        response.setStatusCode(result.getInt("response_code"));
                        response.setMessage(result.getString("response_message"));
                        clearOtpFields();
                        showResult(response);


                    } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                        response.setStatusCode(result.getInt("response_code"));
                        response.setMessage(result.getString("response_message"));
                        clearOtpFields();
                        showResult(response);
                    } else if (result.getString("response_code").equalsIgnoreCase("-2")) {
                        showLayoutSnackbar(coordinatorLayout, result.getString("response_message"));
                    } else {
                        showLayoutSnackbar(coordinatorLayout, result.getString("response_message"));

                    }

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Clears only the beneficiary, date and amount fields; the account, cheque number and MICR
     * fields keep their values.
     */
    public void clearOtpFields() {


        beneficiaryNameField.setText("");
        chequeDate.setText("");
        amountField.setText("");


    }


}
