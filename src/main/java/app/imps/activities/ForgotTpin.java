/*
 * Resets the transaction PIN in two steps: the user enters a new PIN twice and taps the get-OTP
 * button to request a one-time code, then submits the PIN together with that code. Both steps run
 * validateInputs, and the isResend flag decides whether a missing or short OTP is accepted. Each
 * step posts through AsyncRequest with this activity as the listener, so replies come back to
 * onResponse. onResponse routes on the "action" and "response_code" fields: the OTP reply reveals
 * the OTP section and updates the resend link, while the submit reply clears the fields and shows
 * a result dialog.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.UserSession;
import app.imps.model.ApiResponse;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotTpin extends BankingBaseActivity {

    EditText newTpinField;
    EditText confirmTpinField;
    Button submitButton;
    Button getOtpButton;
    TextView resendOtpView5;
    TextView privacyPolicyView;
    Context context;
    ConstraintLayout coordinatorLayout;
    EditText otpField;
    TextView toolbarTitle;
    LinearLayout otpLayout;
    /**
     * Resend attempts left. resendOtp lowers it and onResponse shows or hides the resend link from
     * it. Starting at 2, the first OTP reply shows 2 pending, one resend shows 1, and a second
     * resend reaches 0 and hides the link.
     */
    int resendCount = 2;
    ImageView backIcon;
    /**
     * True while the get-OTP button is driving validation, so validateInputs can pass before any
     * OTP exists; the submit button sets it back to false.
     */
    boolean isResend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_tpin);
        context = this;
        bindViews();
        setListeners();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResponse(JSONObject jsonObj) {

        ApiResponse apiModel = new ApiResponse();
        try {

            if (jsonObj.has("action")) {

                // A "-1" code is handled before the action is checked, so it logs the user out
                // whatever request it answers.
                if (!jsonObj.getString("response_code").equalsIgnoreCase("-1")) {

                    if (jsonObj.getString("action").toString().equalsIgnoreCase("forgot_tpin_otp")) {
                        if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                            // On success the get-OTP button is hidden and the OTP entry section is
                            // shown, leaving submit as the next step.
                            getOtpButton.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            showLayoutSnackbar(coordinatorLayout, jsonObj.getString("response_message"));
                        } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                            showLayoutSnackbar(coordinatorLayout, jsonObj.getString("response_message"));
                        } else if (jsonObj.getString("response_code").equalsIgnoreCase("-1")) {
                            showErrorAndLogout(context, jsonObj.getString("response_message"));
                        }

                        // Runs after every OTP reply that is not "-1", including failures, so the
                        // link text always reflects the current resendCount.
                        if (resendCount <= 0) {
                            resendOtpView5.setVisibility(View.GONE);
                        } else {
                            resendOtpView5.setText(getString(R.string.otp_resend) + "(" + resendCount + " " + getString(R.string.pending) + ")");
                        }
                        // Returning here keeps an OTP reply from falling through to the forgotTpin
                        // branch below.
                        return;
                    }
                } else {
                    showErrorAndLogout(context, jsonObj.getString("response_message"));
                    return;
                }
                // Codes "1" and "0" both copy the code and message into the ApiResponse, clear the
                // inputs and show the result dialog. Code "-2" only shows a snackbar and keeps the
                // entered values so the user can correct them. Any other code is ignored.
                if (jsonObj.getString("action").equalsIgnoreCase("forgotTpin")) {
                    String msg = null;
                    apiModel.setActivityName(ForgotTpin.class.getSimpleName());
                    if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                        apiModel.setResponseCode(jsonObj.getInt("response_code"));
                        apiModel.setResponseMessage(jsonObj.getString("response_message"));
                        clearOtpFields();
                        handleForgotResult(apiModel);
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                        apiModel.setResponseCode(jsonObj.getInt("response_code"));
                        apiModel.setResponseMessage(jsonObj.getString("response_message"));
                        clearOtpFields();
                        handleForgotResult(apiModel);
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("-2")) {
                        msg = jsonObj.getString("response_message");
                        showLayoutSnackbar(coordinatorLayout, msg);
                    }
                }

            }
        } catch (Exception e) {
            // A missing key such as "response_message" ends up here; the stack trace is printed
            // and the reply is otherwise dropped.
            e.printStackTrace();
        }
    }

    /**
     * Empties the OTP field and both PIN fields once the server has given a result for a submit.
     */
    public void clearOtpFields() {
        otpField.setText("");
        newTpinField.setText("");
        confirmTpinField.setText("");
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the toolbar back icon come here, and they ask for
        // confirmation instead of closing the screen.
        hideKeyboard();
        showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), ForgotTpin.class.getSimpleName());
    }

    /**
     * Passes the filled ApiResponse to showResultDialog, which comes from the base activity.
     */
    public void handleForgotResult(final ApiResponse apiModel) {
        showResultDialog(apiModel);
    }

    public void bindViews() {
        otpLayout = (LinearLayout) findViewById(R.id.ll_otp_field);
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        newTpinField = (EditText) findViewById(R.id.edtNewTpin);
        confirmTpinField = (EditText) findViewById(R.id.edtConfirmNewTpin);
        otpField = (EditText) findViewById(R.id.edtOtp);
        otpField.setTransformationMethod(new MaskTransformation());
        resendOtpView5 = (TextView) findViewById(R.id.txtResendOtp);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        getOtpButton = (Button) findViewById(R.id.btnGetOtp);
        privacyPolicyView = (TextView) findViewById(R.id.textPrivacyPolicy);

        backIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(this.getResources().getString(R.string.forgot_tpin));
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own snackbar.
     * Both PINs must be non-empty and at least 6 characters long, and they must match. The OTP
     * must be non-empty and at least 6 characters, unless isResend is set. Neither PIN may be all
     * the same digit. In get-OTP mode the OTP checks return true early, so the same-digit rule is
     * reached only when the OTP already has six or more characters. For example, "111111" with an
     * empty OTP passes in get-OTP mode but fails on submit.
     */
    public boolean validateInputs() {


        if (newTpinField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_enter_tpin_msg));
            return false;
        } else if (newTpinField.getText().toString().length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_sixdigit_tpin_msg));
            return false;
        } else if (confirmTpinField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_enter_confirm_tpin_msg));
            return false;
        } else if (confirmTpinField.getText().toString().length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_sixdigit_confirm_tpin_msg));
            return false;
        } else if (!confirmTpinField.getText().toString().equals(newTpinField.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_newtpinmatch_message));
            return false;
        } else if (otpField.getText().toString().equals("")) {
            // While an OTP is being requested, the OTP field is not required yet
            if (isResend) {
                return true;
            }
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
            return false;
        } else if (otpField.getText().toString().length() < 6) {
            if (isResend) {
                return true;
            }
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
            return false;
        } else if (AmountFormatter.hasAllSameDigits(newTpinField.getText().toString()) || AmountFormatter.hasAllSameDigits(confirmTpinField.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_tpin_same_numbers));
            return false;
        }


        return true;
    }

    public void submitTpinChange() {

        // LinkedHashMap keeps the parameters in the order they are put. Each key is a string
        // resource passed through ActivityProcess.decrypt.
        Map<String, Object> params = new LinkedHashMap<>();

        String url = "";
        try {

            // The old-PIN parameter is always sent as the fixed value "000000". The new PIN is
            // read from the confirmation field, which validateInputs has already matched against
            // the new-PIN field.
            params.put(ActivityProcess.decrypt(getString(R.string._oldTpin)), "000000");
            params.put(ActivityProcess.decrypt(getString(R.string._newTpin)), confirmTpinField.getText().toString());
            params.put(ActivityProcess.decrypt(getString(R.string._otp)), otpField.getText().toString());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.forgot_tpin_confirm));

        } catch (Exception ex) {
        }
        // The request carries the session auth token and names this activity as the listener, so
        // the server's reply arrives in onResponse.
        AsyncRequest asr = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthToken(), this);
        asr.execute();
    }

    /**
     * Sends the first OTP request with the is-resend flag set to "0" and the session customer ID.
     * It uses the same base URL as the submit, with the OTP path appended.
     */
    public void requestOtp() {
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "0");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.forgot_tpin_otp));
        } catch (Exception ex) {
        }
        AsyncRequest asr = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthToken(), this);
        asr.execute();
    }

    /**
     * Builds the same request as requestOtp but with the flag set to "1". It lowers resendCount
     * before sending, so the count shown after the reply already includes this attempt.
     */
    public void resendOtp() {
        resendCount--;
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "1");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.forgot_tpin_otp));
        } catch (Exception ex) {
        }
        AsyncRequest asr = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthToken(), this);
        asr.execute();
    }

    public void setListeners() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes the submit require a full six-character OTP.
                isResend = false;
                if (validateInputs()) {
                    submitTpinChange();
                }
                hideKeyboard();
            }
        });

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag lets the PINs be checked before any code has been received.
                isResend = true;
                if (validateInputs()) {
                    requestOtp();
                }
            }
        });

        resendOtpView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });

    }

}
