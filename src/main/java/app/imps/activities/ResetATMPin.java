/*
 * Sets a new ATM PIN for a card through an OTP step, using the card's expiry date and the holder's
 * date of birth. The card identifiers come from the intent. Confirm runs validateInputs, then
 * requestOtp posts the card details. A successful "getOtpSetpin" reply stores the OTP reference
 * and shows the OTP bottom sheet with a countdown. submitPin, given the OTP and that sheet, posts
 * the PIN, and resendOtp asks for another code. Replies to all three requests arrive in onResponse
 * and are told apart by their "action" value. The dob sent with them is set only by the
 * date-of-birth watcher once a full, valid date is typed.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResetATMPin extends BankingBaseActivity implements ResponseCallback {
    Context context;
    TextView toolbarText, resendView;
    ImageView backIcon;
    EditText extraSecurityField, newPinField, confirmPinField, expiryDateField, dobField;
    Button confirmButton;
    CoordinatorLayout coordinatorLayout;
    /**
     * otpReference comes from the "getOtpSetpin" reply and is echoed by submitPin and resendOtp.
     * dob holds the dd-MMM-yyyy form and stays "" until a valid date is typed.
     */
    String otpReference, responseMessage, dob = "", kitNo, cardNumberWithoutMask, cardNumber;
    /**
     * Starts at 2 and is passed to the OTP sheet and countdown. resendOtp replaces it with the
     * count it is given. At 0 or below, onResponse hides the resend link.
     */
    private int resendCount = 2;
    int otpAttempts = 1;
    /**
     * Assigned only in submitPin, and dismissed when the "setpin" reply has code 1 or 0.
     */
    com.google.android.material.bottomsheet.BottomSheetDialog otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_atmpin);
        context = this;

        initViews();
        setupListeners();
    }


    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.img_left_icon);

        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getResources().getString(R.string.generate_atm_pin));

        extraSecurityField = (EditText) findViewById(R.id.edt_extraSecurity);
        newPinField = (EditText) findViewById(R.id.edt_new_pin);
        confirmPinField = (EditText) findViewById(R.id.edt_Confirm_new_pin);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        expiryDateField = (EditText) findViewById(R.id.edt_expiry_date);
        dobField = (EditText) findViewById(R.id.edt_dob);
        if (getIntent().hasExtra("kitNo")) {
            kitNo = getIntent().getStringExtra("kitNo");
        }
        if (getIntent().hasExtra("cardNumber")) {
            cardNumber = getIntent().getStringExtra("cardNumber");
        }
        if (getIntent().hasExtra("cardNumberWithoutMask")) {
            cardNumberWithoutMask = getIntent().getStringExtra("cardNumberWithoutMask");
        }
    }

    private void setupListeners() {
        // Inserts the '/' separators while the date of birth is typed as dd/MM/yyyy
        dobField.addTextChangedListener(new TextWatcher() {

            // Number of characters the current edit inserts, copied from beforeTextChanged. The
            // assignment needs this. because the parameter of the same name hides the field. 1
            // means a single typed character and 0 a deletion.
            int after = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.after = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("s", s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                String working = s.toString();

                // working is the text before any slash is added. Typing "1" then "2" gives "12",
                // which becomes "12/"; "12/03" becomes "12/03/". On a deletion, delete(length,
                // length) removes nothing, so backspacing down to "12" does not add the slash
                // back.
                if ((working.length() == 2 || working.length() == 5)) {
                    if (after == 1) {
                        s.append("/");
                    } else {
                        s.delete(s.length(), s.length());
                    }
                }
                // A ten-character text matches the full dd/MM/yyyy form, and only then is the date
                // checked and dob set.
                if (working.length() == 10) {
                    try {
                        validateAndFormatDob();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Adds or removes the '/' after the month of the expiry date
        expiryDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String working = s.toString();
                // Length 2 with start 1 means the second month digit was just typed. "0" then "3"
                // becomes "03/", and the cursor moves to position 3. The setText call runs this
                // listener again at length 3, where neither branch matches.
                if (working.length() == 2 && start == 1) {
                    expiryDateField.setText(working + "/");
                    expiryDateField.setSelection(working.length() + 1);
                } else if (working.length() == 2 && before == 1) {
                    working = working.substring(0, 1);
                    expiryDateField.setText(working);
                    expiryDateField.setSelection(working.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the OTP is requested here; the PIN itself is not sent until submitPin.
                if (validateInputs()) {
                    requestOtp();
                }
            }
        });
    }

    private void validateAndFormatDob() throws Exception {
        // An invalid date shows a snackbar and leaves the previous dob in place. A valid one is
        // converted from dd/MM/yyyy to the dd-MMM-yyyy form sent to the server.
        if (!AmountFormatter.isValidDate(dobField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_message_date_to));
        } else {
            dob = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", dobField.getText().toString());
        }
    }

    private void requestOtp() {
        Map<String, Object> jsonParams = new LinkedHashMap<String, Object>();
        String sPostURL = "";
        try {
            // The OTP request carries the card identifiers, the expiry date and the reformatted
            // dob, but not the PIN.
            jsonParams.put("customerId", UserSession.getCustomerId());
            jsonParams.put("expiryDate", expiryDateField.getText().toString());
            jsonParams.put("dob", dob);
            jsonParams.put("kitNo", kitNo);
            jsonParams.put("cardNumber", cardNumber);
            jsonParams.put("cardNumberWithoutMask", cardNumberWithoutMask);
            sPostURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_otp_setpin));
        } catch (Exception ex) {

        }
        AsyncRequest apiRequest = new AsyncRequest(context, sPostURL, RequestTypes.postType, jsonParams, UserSession.getAuthToken(), this);
        apiRequest.execute();
    }

    /**
     * Runs the checks in order and shows only the first failure; true is returned only when every
     * check passes. Example: new PIN "1234" and confirm "123" fails at the confirm-length check.
     * The PIN length is only bounded below, so more than four digits passes. The date-of-birth
     * failures at the end use an error dialog instead of a snackbar.
     */
    public boolean validateInputs() {
        boolean validated = false;
        if (newPinField.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.Validate_new_pin));
        } else if (newPinField.getText().toString().length() < 4) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.Validate_new_4_digit_pin));
        } else if (confirmPinField.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_enter_confirm_4_digit_pin));
        } else if (confirmPinField.getText().toString().length() < 4) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_enter_confirm_4_digit_pin));
        } else if (!confirmPinField.getText().toString().equals(newPinField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_newtpinmatch));
        } else if (AmountFormatter.hasAllSameDigits(newPinField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_atmpin_same_numbers));
        } else if (AmountFormatter.hasAllSameDigits(confirmPinField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_atmpin_same_numbers));
        } else if (expiryDateField.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_expiry_date));
        } else if (dobField.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, "Please Enter  Date of Birth");
        } else if (dobField.getText().toString().length() < 10 || !AmountFormatter.isValidDate(dobField.getText().toString())) {
            showErrorDialog(getString(R.string.validation_dd_mm_formate));
        } else {
            validated = true;
        }
        return validated;
    }

    @Override
    public void onResponse(JSONObject jsonObj) {
        try {
            ApiResponse response = new ApiResponse();
            // A "-1" code means the session is over. It is handled before the action is compared,
            // for every request this screen sends.
            if (jsonObj.getString("response_code").equalsIgnoreCase("-1"))
                showErrorAndLogout(context, jsonObj.getString("response_message"));
            else {
                // "setpin" is the reply to submitPin. Codes 1 and 0 both close the OTP sheet and
                // show the server's code and message in the same result dialog.
                if (jsonObj.getString("action").equals("setpin")) {
                    response.setScreen(ResetATMPin.class.getSimpleName());

                    if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                        otpDialog.dismiss();
                        response.setStatusCode(jsonObj.getInt("response_code"));
                        response.setStatusMessage(jsonObj.getString("response_message"));
                        deliverResult(response);
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                        otpDialog.dismiss();
                        response.setStatusCode(jsonObj.getInt("response_code"));
                        response.setStatusMessage(jsonObj.getString("response_message"));
                        deliverResult(response);
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("-2")) {
                        if (resendCount <= 0) {
                            resendOtpView.setVisibility(View.GONE);
                            otpMessageView.setText(jsonObj.getString("response_message"));

                        } else {
                            otpMessageView.setVisibility(View.VISIBLE);
                            otpMessageView.setText(jsonObj.getString("response_message"));
                            // The label reads the resend text followed by the remaining count in
                            // brackets, for example "(2 " plus the pending text plus ")".
                            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                        }
                    }
                } else if (jsonObj.getString("action").equals("getOtpSetpin")) {
                    if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray  jsonArray = new JSONArray(jsonObj.getString("results"));
                        otpReference = jsonArray.getJSONObject(0).getString("reference");
                        responseMessage = jsonObj.getString("response_message");
                        showOtpBottomSheet(this, context.getClass().getSimpleName(), "", resendCount);
                        // The countdown gets the same resendCount that was passed to the sheet.
                        startOtpCountdown(resendCount);
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObj.getString("response_message"));
                    }
                } else if (jsonObj.getString("action").toString().equalsIgnoreCase("resendOtpSetpin")) {
                    if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                        if (resendCount <= 0) {
                            resendOtpView.setVisibility(View.GONE);
                            otpMessageView.setText(jsonObj.getString("response_message"));
                        } else {
                            otpMessageView.setVisibility(View.VISIBLE);
                            otpMessageView.setText(jsonObj.getString("response_message"));
                            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                        }
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                        showTwoButtonConfirmDialog(context, getString(R.string.failure), jsonObj.getString("response_message"), TransactionOnOff.class.getSimpleName());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void deliverResult(ApiResponse response) {
        // Every final "setpin" result, success or failure, goes through this one dialog.
        showResultDialog(response);

    }

    public void submitPin(String otp, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        Map<String, Object> jsonParams = new LinkedHashMap<String, Object>();
        String sPostURL = "";
        // Kept so that onResponse can dismiss the sheet once the "setpin" reply arrives.
        otpDialog = dialog;
        try {
            jsonParams.put("customerId", UserSession.getCustomerId());
            jsonParams.put("kitNo", kitNo);
            jsonParams.put("cardNumberWithoutMask", cardNumberWithoutMask);
            jsonParams.put("cardNumber", cardNumber);
            // Uses the confirm field, which validateInputs has already required to equal the new
            // PIN.
            jsonParams.put("pin", confirmPinField.getText().toString());
            jsonParams.put("expiryDate", expiryDateField.getText().toString());
            jsonParams.put("dob", dob);
            // The reference from the "getOtpSetpin" reply ties this OTP to the request that sent
            // it.
            jsonParams.put("otpReference", otpReference);
            jsonParams.put("otp", otp);
            sPostURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.set_atm_pin));
        } catch (Exception ex) {

        }
        AsyncRequest apiRequest = new AsyncRequest(context, sPostURL, RequestTypes.postType, jsonParams, UserSession.getAuthToken(), this);
        apiRequest.execute();
    }

    public void resendOtp(int cont, TextView tV, String msg) {
        // The new count is stored before the request, so the resend label built in onResponse
        // shows the remaining number.
        resendCount = cont;
        resendView = tV;
        Map<String, Object> jsonParams = new LinkedHashMap<String, Object>();
        String sPostURL = "";
        try {
            jsonParams.put("expiryDate", expiryDateField.getText().toString());
            jsonParams.put("dob", dob);
            jsonParams.put("kitNo", kitNo);
            // The key for the reference entry is itself decrypted from a resource. This request
            // carries fewer fields than requestOtp: there is no customerId and no card numbers.
            jsonParams.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), otpReference);
            sPostURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.resend_otp_setpin));
        } catch (Exception ex) {

        }
        AsyncRequest api = new AsyncRequest(context, sPostURL, RequestTypes.postType, jsonParams, UserSession.getAuthToken(), this);
        api.execute();
    }
}
