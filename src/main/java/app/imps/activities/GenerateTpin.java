/*
 * Sets a six-digit transaction PIN in two steps. First the user enters and confirms the TPIN and
 * taps Get OTP, which posts the customer id, mobile number and device details, taken from
 * UserSession and DeviceInfo, to the initiate endpoint. A successful initiate response stores an
 * id, a reference and a policy in the shared customer object, and reveals the OTP field, policy
 * text and resend link that onCreate hid. Submit then posts that stored id and reference with the
 * TPIN and OTP to the confirm endpoint. Every request carries UserSession's auth token and reports
 * to onResponse, which branches on action and response_code.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.SearchCriteria;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own ResponseCallback for the initiate, resend and confirm requests. The fields hold
 * the bound views plus the state shared between the two steps.
 */
public class GenerateTpin extends BankingBaseActivity implements ResponseCallback {

    Context context;
    Button submitButton, getOtpButton;
    EditText newPinInput;
    EditText confirmPinInput;
    EditText otpInput;
    TextView toolbarTitle, resendText;
    TextView otpLabel;
    Toolbar toolbar;
    TextView policyText;
    ImageView backIcon;
    /**
     * Starts empty instead of coming from the Intent. It only holds the id, reference and policy
     * from the initiate response, which the confirm request reads back. If Submit runs before a
     * successful initiate, the request sends whatever an empty SearchCriteria returns.
     */
    SearchCriteria customer = new SearchCriteria();
    ConstraintLayout mainLayout;
    /**
     * Starts at 2 and drops on each resend tap, before the request goes out; onResponse hides the
     * link at 0, allowing two resends.
     */
    int resendCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_tpin);
        context = this;
        // bindViews must come first, because setListeners and hideOtpViews use the bound views.
        // Any exception here is caught and ignored.
        try {
            bindViews();
            setListeners();
            hideOtpViews();
        } catch (Exception e) {
        }
    }

    public void bindViews() {
        // mainLayout anchors every snackbar this screen shows.
        mainLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        submitButton = findViewById(R.id.btnSubmit);
        getOtpButton = findViewById(R.id.btnGetOtp);
        backIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        newPinInput = findViewById(R.id.edtNewTpin);
        otpInput = findViewById(R.id.edtOtp);
        otpLabel = findViewById(R.id.tvOtp);
        confirmPinInput = findViewById(R.id.edtConfirmNewTpin);
        resendText = findViewById(R.id.txtResendOtp);

        policyText = findViewById(R.id.txtTpinPolicy);
        // Masks the OTP characters as they are typed.
        otpInput.setTransformationMethod(new MaskTransformation());
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check 0 skips the OTP rule, because the OTP field is still hidden at this step.
                if (validateInputs(0)) {
                    hideKeyboard();
                    try {
                        Map<String, Object> params;
                        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
                        params = new LinkedHashMap<>();
                        // The customer id and mobile number come from UserSession, not from the
                        // Intent.
                        params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
                        params.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), UserSession.getMobileNumber());
                        params.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), deviceInfo.getChannel());
                        params.put(ActivityProcess.decrypt(getResources().getString(R.string._deviceId)), deviceInfo.getDeviceId());

                        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_generate_tpin_initiate));
                        // The initiate endpoint resource is joined to the decrypted base URL; the
                        // session auth token goes with the request.
                        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthToken(), GenerateTpin.this).execute();
                    } catch (Exception e) {
                    }
                } else {
                    hideKeyboard();
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check 1 adds the OTP rule on top of the PIN checks.
                if (validateInputs(1)) {
                    hideKeyboard();
                    try {

                        Map<String, Object> params;
                        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
                        params = new LinkedHashMap<>();

                        params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
                        params.put(ActivityProcess.decrypt(getString(R.string._channel)), deviceInfo.getChannel());
                        // The reference and id sent here are the ones onResponse stored from the
                        // initiate result.
                        params.put(ActivityProcess.decrypt(getString(R.string._reference)), customer.getSortOrder());
                        params.put(ActivityProcess.decrypt(getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        params.put(ActivityProcess.decrypt(getString(R.string._id)), customer.getTotalItems());
                        // Only the confirm field is sent; validation has already required it to
                        // equal the new TPIN.
                        params.put(ActivityProcess.decrypt(getString(R.string._tpin)), confirmPinInput.getText().toString());
                        params.put(ActivityProcess.decrypt(getString(R.string._otp)), otpInput.getText().toString());

                        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.generate_tpin_otp_confirm));
                        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthToken(), GenerateTpin.this).execute();
                    } catch (Exception e) {
                    }
                }

            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The count drops before the request is built, so a failed request still uses
                    // up a resend.
                    resendCount--;
                    Map<String, Object> params = new LinkedHashMap<>();
                    // A resend carries only the resend flag (1) and the session customer id.
                    params.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), 1);
                    params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());

                    String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_generate_tpin_otp));
                    new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthToken(), GenerateTpin.this).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the OTP-related views until initiate succeeds, and sets the first counter label, e.g.
     * "(2" plus the pending text and ")".
     */
    public void hideOtpViews() {
        resendText.setVisibility(View.GONE);
        policyText.setVisibility(View.GONE);
        otpLabel.setVisibility(View.GONE);
        otpInput.setVisibility(View.GONE);
        resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + getString(R.string.pending) + ")");
    }


    /**
     * Runs the checks in a fixed order and reports only the first failure in a snackbar. When
     * check is 1 the OTP must also have at least six characters; any other value skips that rule.
     * Example: "222222" in both fields fails the same-digit check.
     */
    public boolean validateInputs(int check) {
        String message = null;
        ConstraintLayout msgnavigation = null;
        // A minimum of six characters is required; no maximum is enforced here.
        if (newPinInput.getText().toString().equals("") || newPinInput.getText().toString().length() < 6) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_sixdigit_tpin_msg);
        } else if (confirmPinInput.getText().toString().equals("")) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_enter_confirm_tpin_msg);
        } else if (confirmPinInput.getText().toString().length() < 6) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_sixdigit_confirm_tpin_msg);
        } else if (AmountFormatter.hasAllSameDigits(newPinInput.getText().toString())) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_tpin_same_numbers);
        } else if (!confirmPinInput.getText().toString().equals(newPinInput.getText().toString())) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_newtpinmatch_message);
        } else if (newPinInput.getText().toString().equals(UserSession.getCustomerId())) {
            msgnavigation = mainLayout;
            message = "Please make sure tpin is not same as customer id";
        } else if (confirmPinInput.getText().toString().equals(customer.getSortField())) {
            msgnavigation = mainLayout;
            message = "Please make sure entered tpin is not same as customer id";
        } else if (AmountFormatter.hasAllSameDigits(confirmPinInput.getText().toString())) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_tpin_same_numbers);
        } else if (check == 1 && (otpInput.getText().toString().equals("") || otpInput.getText().toString().length() < 6)) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_otp_message);
        } else {
            return true;
        }
        showLayoutSnackbar(msgnavigation, message);

        return false;
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        String activity = GenerateTpin.class.getSimpleName();
        showCancelConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), activity);
    }

    /**
     * Empties the PIN, confirm and OTP inputs; the confirm results 1, 0 and -2 all call this.
     */
    private void clearFields() {
        confirmPinInput.setText("");
        otpInput.setText("");
        newPinInput.setText("");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Responses without "action" are ignored; a response_code of -1 logs the user out
            // whatever the action.
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("generateTpinInitiate")) {
                    // getInt also accepts a numeric string, so the code matches whether it is sent
                    // as 1 or "1".
                    if (response.getInt("response_code") == 1) {
                        // Only the first entry of the results array is read. Its id and reference
                        // feed the confirm request, and its policy text is shown to the user.
                        JSONObject jsonResponse = response.getJSONArray("results").getJSONObject(0);
                        customer.setTotalItems(jsonResponse.getInt("id"));
                        customer.setSortOrder(jsonResponse.getString("reference"));
                        customer.setFilterText(jsonResponse.getString("policy"));
                        showLayoutSnackbar(mainLayout, response.getString("response_message"));
                        policyText.setText(jsonResponse.getString("policy"));
                        // Swaps the Get OTP button for the OTP field, policy text and resend link,
                        // moving the screen to its second step.
                        getOtpButton.setVisibility(View.GONE);
                        resendText.setVisibility(View.VISIBLE);
                        policyText.setVisibility(View.VISIBLE);

                        otpLabel.setVisibility(View.VISIBLE);
                        otpInput.setVisibility(View.VISIBLE);
                    } else if (response.getInt("response_code") == 0) {
                        showServerMessageDialog(context, response.getString("response_message"));
                        getOtpButton.setVisibility(View.VISIBLE);
                        resendText.setVisibility(View.GONE);
                        policyText.setVisibility(View.GONE);
                        otpLabel.setVisibility(View.GONE);
                        otpInput.setVisibility(View.GONE);
                    }
                } else if (response.getString("action").toString().equalsIgnoreCase("generate_tpin_otp")) {
                    String message = response.getString("response_message");
                    showLayoutSnackbar(mainLayout, message);
                    if (resendCount <= 0)
                        resendText.setVisibility(View.GONE);
                    else
                        resendText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + getString(R.string.pending) + ")");
                } else if (response.getString("action").equalsIgnoreCase("generateTpinConfirm")) {
                    // On success the fields are cleared and the session is marked as having a TPIN
                    // before the result screen opens.
                    if (response.getInt("response_code") == 1) {
                        clearFields();
                        UserSession.setTpinGenerated(true);
                        Intent success = new Intent(context, SuccessNoAuth.class);
                        success.putExtra("RESPONSE_CODE", response.getInt("response_code"));
                        success.putExtra("RESPONSE_MESSAGE", "TPIN generated successfully.");
                        success.putExtra("PAGE_HEADER", getString(R.string.set_tpin));
                        startActivity(success);
                    } else {
                        // Code 0 marks the session as having no TPIN and opens SuccessNoAuth with
                        // code 0 and the server's message.
                        if (response.getInt("response_code") == 0) {
                            clearFields();
                            UserSession.setTpinGenerated(false);
                            Intent generateError = new Intent(context, SuccessNoAuth.class);
                            generateError.putExtra("RESPONSE_CODE", response.getInt("response_code"));
                            generateError.putExtra("RESPONSE_MESSAGE", response.getString("response_message"));
                            generateError.putExtra("PAGE_HEADER", getString(R.string.set_tpin));
                            startActivity(generateError);
                        } else {
                            // Only code "-2" shows its message in a snackbar. For every other code
                            // the fields are left as they are and nothing is shown. The return
                            // skips finish() in both cases, so the screen stays open.
                            if (response.getString("response_code").equalsIgnoreCase("-2")) {
                                clearFields();
                                String message = response.getString("response_message");
                                showLayoutSnackbar(mainLayout, message);
                            }
                            return;
                        }
                    }
                    // Runs only after code 1 or 0, once SuccessNoAuth has been launched, so going
                    // back does not return here.
                    finish();
                } else {
                    // An action that matches none of the branches is shown through the security
                    // question dialog.
                    showSecurityQuestionDialog(context, response.getString("response_message"));
                }
            }

        } catch (Exception e) {
            // Missing keys, an empty results array or wrong value types land here and are only
            // printed.
            e.printStackTrace();
        }
    }
}
