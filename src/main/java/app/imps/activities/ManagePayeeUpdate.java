/*
 * Lets the user change a beneficiary's amount and count limits, then confirm the change with an
 * OTP the server sends. onCreate binds the views, fills both inputs from the BeneficiaryInfo
 * passed in the intent, and wires the back icon and the update button. The update button calls
 * sendOtp, which copies the typed limits into that beneficiary and posts an OTP request; resendOtp
 * posts the same request marked as a resend and lowers the resend counter. onResponse branches on
 * the reply's action and response_code to open the OTP dialog, a security question dialog, a
 * message or a logout. When it opens a dialog it also starts a countdown, and the counter decides
 * whether the resend view reappears when that countdown ends.
 */
package app.imps.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ManagePayeeUpdate extends BankingBaseActivity implements ResponseCallback {

    ImageView leftIcon;
    TextView toolbarText;
    EditText maxAmountLimitInput;
    EditText maxCountLimitInput;
    Button updateButton;
    BeneficiaryInfo beneficiary;
    CoordinatorLayout coordinatorLayout;
    /**
     * Resends left. It starts at 2, resendOtp sets it to its index argument minus one, and the
     * countdown's onFinish hides the resend view once it reaches 0.
     */
    private int otpResendIndex = 2;
    /**
     * Multiplies a 30000 ms base in startOtpCountdown, so the default of 1 gives a 30 second
     * countdown.
     */
    int otpTimerMinutes = 1;

    private void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.manage_beneficiary));
        maxAmountLimitInput = findViewById(R.id.edtMaxAmountLimit);
        maxCountLimitInput = findViewById(R.id.edtMaxCountLimit);
        updateButton = findViewById(R.id.btnUpdate);
        // The intent must carry a BeneficiaryInfo under "obj". The next two lines dereference it,
        // so a missing extra fails in onCreate.
        beneficiary = (BeneficiaryInfo) getIntent().getSerializableExtra("obj");
        maxCountLimitInput.setText(beneficiary.getCountLimit());
        maxAmountLimitInput.setText(beneficiary.getAmountLimit());
    }

    private void setClickListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button only requests an OTP. The limits reach the server through the
                // beneficiary object that the OTP dialog receives in onResponse.
                sendOtp();
            }
        });
    }

    private void startOtpCountdown() {
        // The resend view stays hidden for the whole countdown and is shown again only in
        // onFinish.
        resendOtpView.setVisibility(View.GONE);
        // Ticks every second for 30000 * otpTimerMinutes ms.
        new CountDownTimer(30000 * otpTimerMinutes, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Splits the remaining time into minutes and seconds. For example, 25400 ms left
                // gives sec = 25 and min = 0, which shows as "00:25" after the fetching text.
                long sec = (millisUntilFinished / 1000) % 60;
                long min = (millisUntilFinished / (60 * 1000) % 60);
                otpTimerText.setText(getString(R.string.fetching_otp) + " " + f.format(min) + ":" + f.format(sec));

            }

            public void onFinish() {
                otpTimerText.setText("done!");
                // The text is replaced and then hidden at once, so the label is gone when the
                // timer ends.
                otpTimerText.setVisibility(View.GONE);
                // The resend option only comes back while resends remain
                if (otpResendIndex == 0)
                    resendOtpView.setVisibility(View.GONE);
                else
                    resendOtpView.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    public void sendOtp() {
        // Writes the typed limits into the shared beneficiary before the request, so every later
        // dialog gets the new values. They are stored as raw text, with no number check.
        beneficiary.setCountLimit(maxCountLimitInput.getText().toString());
        beneficiary.setAmountLimit(maxAmountLimitInput.getText().toString());

        Map<String, Object> paramMap = new LinkedHashMap<>();
        // The plain id is sent as 0, and the real id goes in encrypted form under
        // beneficiaryIdEncy. is_resend "0" marks a first request.
        paramMap.put("beneficiaryId", 0);
        paramMap.put("beneficiaryIdEncy", Encryptor.encrypt(beneficiary.getBenId()));
        paramMap.put("remitterAccount", "NA");
        paramMap.put("is_resend", "0");
        String url = "";
        // The URL joins two decrypted values: a fixed base and a path from a string resource. Any
        // exception from either call is swallowed, which leaves url as the empty string passed on
        // below.
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt((getString(R.string.customer_otp_beneficiary_update)));
        } catch (Exception e) {
        }
        // Passing this as the callback sends the reply to onResponse, along with the current
        // session token.
        new AsyncRequest(appContext, url, RequestTypes.postType, paramMap, UserSession.getSessionToken(), this).execute();
    }

    public void resendOtp(int index, BeneficiaryInfo beneficiaryInfo) {
        // For example, index 2 leaves one resend and index 1 leaves none. The value is stored
        // before the request goes out, so the next countdown end already uses it.
        otpResendIndex = index - 1;
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("remitterAccount", "NA");
        paramMap.put("beneficiaryId", 0);
        // Takes the id from the beneficiaryInfo argument, not from the field, but builds the same
        // request as sendOtp with is_resend "1".
        paramMap.put("beneficiaryIdEncy", Encryptor.encrypt(beneficiaryInfo.getBenId()));
        paramMap.put("is_resend", "1");
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt((getString(R.string.customer_otp_beneficiary_update)));
        } catch (Exception e) {
        }
        new AsyncRequest(appContext, url, RequestTypes.postType, paramMap, UserSession.getSessionToken(), this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_payee_update);
        // Must be set before any request or dialog, because they all receive appContext.
        appContext = this;
        bindViews();
        setClickListeners();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only replies with an "action" key are handled. A response_code of "-1" logs out whatever
        // the action, and any exception, such as a missing key, is dropped with no UI change.
        try {
            if (response.has("action")) {
                if (!response.getString("response_code").equalsIgnoreCase("-1")) {
                    if (response.getString("action").equalsIgnoreCase("resend_otp_beneficiary")) {
                        // For a resend reply, code 1 opens the OTP dialog and restarts the
                        // countdown, 0 shows the server message, -2 shows a snackbar, and any
                        // other code logs out.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            if (otpResendIndex == 2) {
                                showBeneficiaryOtpDialog(ManagePayeeUpdate.this, beneficiary, confirmRequest, "BeneficiaryUpdate", response.getString("response_message"));
                            } else {
                                showBeneficiaryOtpDialog(ManagePayeeUpdate.this, beneficiary, confirmRequest, "BeneficiaryUpdate", response.getString("response_message"));
                            }
                            startOtpCountdown();
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(appContext, response.getString("response_message"));
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            showCoordinatorSnackbar(coordinatorLayout, response.getString("response_message"));
                        } else {
                            showErrorAndLogout(appContext, response.getString("response_message"));
                        }
                    }

                    if (response.getString("action").equalsIgnoreCase("updateBeneficiaryLimit")) {
                        // For the limit update reply, code 1 opens the security question dialog,
                        // while 0 and -2 open the OTP dialog. All three restart the countdown, and
                        // any other code changes nothing on screen.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            showSecurityQuestionDialog(appContext, response.getString("response_message"));
                            startOtpCountdown();
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showBeneficiaryOtpDialog(ManagePayeeUpdate.this, beneficiary, confirmRequest, "BeneficiaryUpdate", response.getString("response_message"));
                            startOtpCountdown();
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            showBeneficiaryOtpDialog(ManagePayeeUpdate.this, beneficiary, confirmRequest, "BeneficiaryUpdate", response.getString("response_message"));
                            startOtpCountdown();
                        }
                    }
                } else {
                    showErrorAndLogout(appContext, response.getString("response_message"));
                }
            }
        } catch (Exception e) {

        }
    }

}
