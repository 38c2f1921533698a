/*
 * Lets a customer set a new six-digit EasyPIN after receiving an OTP. onCreate binds the views and
 * wires the listeners, then readIntent pulls the auth token, a policy note and a customer record
 * from the launching Intent. Submit runs validateInputs and, only when it passes, posts the
 * customer, device, reference, id, confirmed PIN and OTP to the confirm endpoint; the resend link
 * posts a resend request to the OTP endpoint. Both requests report back to onResponse, which
 * branches first on the response's action and then on its response_code. The token and customer
 * fields are set once in readIntent and read by every request.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.Note;
import app.imps.model.SearchCriteria;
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
 * Acts as its own ResponseCallback, so the confirm and resend requests both land in onResponse;
 * the fields hold the bound views and the Intent data the listeners share.
 */
public class GenerateMpin extends BankingBaseActivity implements ResponseCallback {

    Context context;
    Button submitButton;
    EditText newPinInput;
    EditText confirmPinInput;
    EditText otpInput;
    TextView resendButton;
    TextView policyText;
    ImageView backIcon;
    String token;
    Note policyInfo;
    SearchCriteria customer;
    ConstraintLayout mainLayout;
    String activity;
    /**
     * Starts at 2 and drops by one on each resend tap, before the request goes out. onResponse
     * hides the link once it reaches 0, so the user gets two resends.
     */
    int resendCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_mpin);
        context = this;
        // bindViews must run first, since setListeners and readIntent both use the bound views;
        // readIntent also writes to policyText and resendButton. Any exception from these three
        // calls is caught and ignored, and the layout stays shown.
        try {
            bindViews();
            setListeners();
            readIntent();
        } catch (Exception e) {
        }
    }

    public void bindViews() {
        submitButton = findViewById(R.id.btnSubmit);
        backIcon = findViewById(R.id.img_left_icon);
        newPinInput = findViewById(R.id.edtNewMpin);
        otpInput = findViewById(R.id.edtOtp);
        confirmPinInput = findViewById(R.id.edtConfirmNewMpin);
        resendButton = findViewById(R.id.txtResendOtp);
        mainLayout = findViewById(R.id.main_constraint_gmpin);
        policyText = findViewById(R.id.txtMpinPolicy);
        // Masks the OTP characters as they are typed, using MaskTransformation.
        otpInput.setTransformationMethod(new MaskTransformation());
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check passes; on failure validateInputs has already
                // shown its message.
                if (validateInputs()) {
                    try {

                        Map<String, Object> params;
                        // Channel and device id come from the DeviceInfo stored in preferences,
                        // not from this screen.
                        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
                        params = new LinkedHashMap<>();

                        // Each parameter key comes from running a string resource through
                        // ActivityProcess.decrypt. The LinkedHashMap sends the keys in insertion
                        // order. The SearchCriteria getters supply the values: sort field as the
                        // customer id, sort order as the reference, total items as the id.
                        params.put(ActivityProcess.decrypt(getString(R.string._customerId)), customer.getSortField());
                        params.put(ActivityProcess.decrypt(getString(R.string._channel)), deviceInfo.getChannel());
                        params.put(ActivityProcess.decrypt(getString(R.string._reference)), customer.getSortOrder());
                        params.put(ActivityProcess.decrypt(getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        params.put(ActivityProcess.decrypt(getString(R.string._id)), customer.getTotalItems());
                        // Only the confirm field is sent; validateInputs has already required it
                        // to equal the new PIN.
                        params.put(ActivityProcess.decrypt(getString(R.string._mpin)), confirmPinInput.getText().toString());
                        params.put(ActivityProcess.decrypt(getString(R.string._otp)), otpInput.getText().toString());

                        // The URL joins a base from ActivityProcess.decrypt with the confirm
                        // endpoint resource; the token read from the Intent goes with the request.
                        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.generate_mpin_otp_confirm));
                        new AsyncRequest(context, url, RequestTypes.postType, params, token, GenerateMpin.this).execute();
                    } catch (Exception e) {
                    }

                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The count drops before the request is built, so a failed request still uses
                    // up a resend.
                    resendCount--;
                    Map<String, Object> params = new LinkedHashMap<>();
                    // A resend carries only the resend flag (1) and the customer id.
                    params.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), 1);
                    params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer.getSortField());
                    String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_generate_mpin_otp));
                    new AsyncRequest(context, url, RequestTypes.postType, params, token, GenerateMpin.this).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each extra is optional and read only if present; the Note and SearchCriteria extras are
     * keyed by their simple class names.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("TOKEN")) {
            token = getIntent().getStringExtra("TOKEN");
        }
        if (intent.hasExtra(Note.class.getSimpleName())) {
            policyInfo = (Note) intent.getSerializableExtra(Note.class.getSimpleName());
            policyText.setText(policyInfo.getText());
        }
        if (intent.hasExtra(SearchCriteria.class.getSimpleName())) {
            customer = (SearchCriteria) intent.getSerializableExtra(SearchCriteria.class.getSimpleName());

        }
        if (intent.hasExtra("ACTIVITY")) {

            activity = getIntent().getStringExtra("ACTIVITY");
            // Shows the customer's display name in a snackbar. This depends on the SearchCriteria
            // extra having been read just above.
            showLayoutSnackbar(mainLayout, customer.getDisplayName());
        }
        // Shows the resends left, e.g. "(2" plus the pending text and ")" when resendCount is 2.
        resendButton.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + getString(R.string.pending) + ")");
    }


    /**
     * Runs the checks in a fixed order, shows only the first failure as a snackbar on mainLayout,
     * and returns true only when every check passes. Example: new "123456" with confirm "123457"
     * passes the length and same-digit checks, then stops at the match check.
     */
    public boolean validateInputs() {
        String message = null;
        ConstraintLayout msgnavigation = null;

        // A minimum of six characters is required; no maximum is enforced here.
        if (newPinInput.getText().toString().equals("") || newPinInput.getText().toString().length() < 6) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_sixdigit_mpin_msg);
        } else if (confirmPinInput.getText().toString().equals("")) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_enter_confirm_mpin_msg);
        } else if (confirmPinInput.getText().toString().length() < 6) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_sixdigit_confirm_mpin_msg);
        } else if (AmountFormatter.hasAllSameDigits(newPinInput.getText().toString())) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_mpin_same_numbers);
        } else if (!confirmPinInput.getText().toString().equals(newPinInput.getText().toString())) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_newmpinmatch_message);
        } else if (customer != null && newPinInput.getText().toString().equals(customer.getSortField())) {
            msgnavigation = mainLayout;
            message = getString(R.string.easyPin_not_same_as_customer_id);
        } else if (customer != null && confirmPinInput.getText().toString().equals(customer.getSortField())) {
            msgnavigation = mainLayout;
            message = getString(R.string.confirm_easypin_not_same_customer_id_msg);
        } else if (AmountFormatter.hasAllSameDigits(confirmPinInput.getText().toString())) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_mpin_same_numbers);
        } else if (otpInput.getText().toString().equals("") || otpInput.getText().toString().length() < 6) {
            msgnavigation = mainLayout;
            message = getString(R.string.validation_otp_message);
        } else {
            return true;
        }
        showLayoutSnackbar(msgnavigation, message);

        return false;
    }

    /**
     * Both the system back action and the toolbar icon lead here. Instead of leaving, it asks for
     * confirmation and passes this class's simple name to the dialog.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        String activity = GenerateMpin.class.getSimpleName();
        showCancelConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), activity);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Responses without an "action" key are ignored.
            if (response.has("action")) {

                // A response_code of -1 takes precedence over any action: the error is shown and
                // the user is logged out.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("generateMpinConfirm")) {
                    // Code "1" opens the success screen with code 1 and a fixed message.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        Intent success = new Intent(context, SuccessNoAuth.class);
                        success.putExtra("RESPONSE_CODE", 1);
                        success.putExtra("RESPONSE_MESSAGE", "EasyPIN generated successfully.");
                        success.putExtra("PAGE_HEADER", getString(R.string.generate_mpin));
                        startActivity(success);
                    } else {
                        // For code "-2" the server message appears in a snackbar, and the return
                        // skips finish(), so the user stays here to retry. Any other code opens
                        // SuccessNoAuth with code 0 and the server's message.
                        if (response.getString("response_code").equalsIgnoreCase("-2")) {

                            String message = response.getString("response_message");
                            showLayoutSnackbar(mainLayout, message);
                            return;
                        } else {
                            Intent success = new Intent(context, SuccessNoAuth.class);
                            success.putExtra("RESPONSE_CODE", 0);
                            success.putExtra("RESPONSE_MESSAGE", response.getString("response_message"));
                            success.putExtra("PAGE_HEADER", getString(R.string.generate_mpin));
                            startActivity(success);
                        }
                    }
                    // Runs after either SuccessNoAuth launch, so going back from that screen does
                    // not return here.
                    finish();
                } else if (response.getString("action").toString().equalsIgnoreCase("generate_mpin_otp")) {
                    String message = response.getString("response_message");
                    showLayoutSnackbar(mainLayout, message);
                    if (resendCount <= 0)
                        resendButton.setVisibility(View.GONE);
                    else
                        resendButton.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + getString(R.string.pending) + ")");
                } else {
                    // Any other action is shown through the security question dialog, with the
                    // server's message.
                    showSecurityQuestionDialog(context, response.getString("response_message"));
                }
            }

        } catch (Exception e) {
            // Missing keys or wrong value types land here and are only printed.
            e.printStackTrace();
        }
    }
}
