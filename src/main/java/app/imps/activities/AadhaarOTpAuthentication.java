/*
 * Collects a six-digit one-time code typed into six single-character fields and posts it to one of
 * two verification endpoints, chosen by whether the launching intent carries a "reference" extra.
 * The Aadhaar path sends aadharNo, the encrypted otp and rrn; the CKYC path sends panNo, cKycNo,
 * dob, reference and the encrypted otp. onCreate sets the layout, then initViews copies intent
 * extras into fields and starts the resend countdown, and setListeners wires focus movement,
 * auto-submit and resend. Every network reply comes back through onResponse, which branches on the
 * "action" and "response_code" strings, and a successful verification opens AadharBasicDetails
 * with the returned results. resendCount is shared: the request methods decrement it, while the
 * timer and the response handler use it to decide whether the resend link is shown.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import com.airbnb.lottie.LottieAnimationView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ResponseCallback, so every AsyncRequest started here reports back to onResponse
 * on this instance.
 */
public class AadhaarOTpAuthentication extends BankingBaseActivity implements ResponseCallback {

    CoordinatorLayout coordinatorLayout;
    /**
     * Set to this activity in onCreate before anything else runs; it is the context passed to
     * every request, dialog and outgoing intent.
     */
    Context appContext2;
    LottieAnimationView animationView;
    LinearLayout otpLayout;
    /**
     * Each field holds one digit; the OTP is always read as the fields concatenated in order one
     * to six.
     */
    EditText mpinOne;
    EditText mpinTwo;
    EditText mpinThree;
    EditText mpinFour;
    EditText mpinFive;
    EditText mpinSix;

    ImageView leftIcon;
    TextView resendOtpText;
    TextView timerText;

    /**
     * Remaining resends. Both request methods decrement it before sending, so two resends take it
     * from 2 to 1 to 0, after which the resend link stays hidden.
     */
    private int resendCount = 2;
    /**
     * Scales the 30 000 ms countdown; nothing here changes it from 1, so each countdown lasts 30
     * seconds.
     */
    int timerMultiplier = 1;
    private String activityName;
    /**
     * Filled only from the matching intent extras in readIntentExtras; a field whose extra is
     * absent stays null and is sent that way.
     */
    private String aadharNo, reference, panNo, cKycNo, dob, rrn;
    /**
     * Refreshed from preferences just before each OTP request; not read anywhere else in this
     * class.
     */
    DeviceInfo session;

    /**
     * Views are looked up before readIntentExtras because that method shows snackbars on
     * coordinatorLayout, and the timer is started last so the resend link begins hidden.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        leftIcon = findViewById(R.id.img_left_icon);
        otpLayout = findViewById(R.id.ll_otp);
        mpinOne = findViewById(R.id.et_mpin_one);
        mpinTwo = findViewById(R.id.et_mpin_two);
        mpinThree = findViewById(R.id.et_mpin_three);
        mpinFour = findViewById(R.id.et_mpin_four);
        mpinFive = findViewById(R.id.et_mpin_five);
        mpinSix = findViewById(R.id.et_mpin_six);
        resendOtpText = findViewById(R.id.txtResendOtp);
        timerText = findViewById(R.id.txtTimer);

        animationView = findViewById(R.id.animation_view);
        animationView = findViewById(R.id.animation_view);
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("images/otp.json");
        animationView.loop(true);
        animationView.playAnimation();
        // With resendCount at 2 the label reads the otp_resend text, then "(2 ", the pending text
        // and ")".
        resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");

        // Any exception from reading extras is swallowed, so the masks, focus and timer below are
        // still set up.
        try {
            readIntentExtras();
        } catch (Exception ignored) {
        }

        // Each digit field gets its own MaskTransformation instance to control how its typed
        // character is displayed.
        mpinOne.setTransformationMethod(new MaskTransformation());
        mpinTwo.setTransformationMethod(new MaskTransformation());
        mpinThree.setTransformationMethod(new MaskTransformation());
        mpinFour.setTransformationMethod(new MaskTransformation());
        mpinFive.setTransformationMethod(new MaskTransformation());
        mpinSix.setTransformationMethod(new MaskTransformation());
        // Focus starts on the first field so the forward focus chain set up in setListeners runs
        // from the start.
        mpinOne.requestFocus();

        startResendTimer();
    }

    /**
     * Only the total length is checked, not the characters themselves; under six characters it
     * shows a toast and returns false, and both verify methods then send nothing.
     */
    private boolean validateOtp() {
        String otp = mpinOne.getText().toString() +
                mpinTwo.getText().toString() +
                mpinThree.getText().toString() +
                mpinFour.getText().toString() +
                mpinFive.getText().toString() +
                mpinSix.getText().toString();
        if (otp.length() < 6) {
            Toast.makeText(this, getString(R.string.Invalid_Otp), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setListeners() {
        // The countdown restarts first, which hides the link, and then the same "reference" test
        // used on submit picks the CKYC or the Aadhaar OTP request.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResendTimer();
                if ((AadhaarOTpAuthentication.this.getIntent().hasExtra("reference")))
                    requestCkycOtp();
                else requestAadhaarOtp();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each digit field moves focus to the next one once filled
        mpinOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Focus moves on only when the field holds exactly one character, so clearing a
                // field never moves focus forward.
                if (length == 1) {
                    mpinTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpinTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length == 1) {
                    mpinThree.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpinThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length == 1) {
                    mpinFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpinFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length == 1) {
                    mpinFive.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpinFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length == 1) {
                    mpinSix.requestFocus();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The last digit hides the keyboard and submits the OTP
        mpinSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching one character in the last field is the only trigger for automatic
                // submission; no button submits the code.
                int length = s.length();
                if (length == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden via the currently focused view's window token before
                    // verification starts.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Verification fires only while field six has focus, and the same "reference"
                    // test as for resend picks the endpoint.
                    if (mpinSix.hasFocus()) {
                        if (AadhaarOTpAuthentication.this.getIntent().hasExtra("reference"))
                            verifyOtpCkyc();
                        else
                            verifyOtpAadhaar();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Backspace clears the field and moves focus to the previous digit
        mpinSix.setOnKeyListener(new View.OnKeyListener() {
            // On delete the field is cleared and focus steps back one field; returning false
            // leaves the key event to default handling. The chain stops at field two, since field
            // one has no key listener.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mpinSix.setText("");
                            mpinFive.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });

        mpinFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mpinFive.setText("");
                            mpinFour.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });

        mpinFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mpinFour.setText("");
                            mpinThree.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });

        mpinThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mpinThree.setText("");
                            mpinTwo.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });

        mpinTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mpinTwo.setText("");
                            mpinOne.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Builds the six-digit code, sends it with aadharNo and rrn, and leaves handling of the reply
     * to onResponse.
     */
    private void verifyOtpAadhaar() {
        if (validateOtp()) {
            String url = "";
            StringBuilder builder = new StringBuilder()
                    .append(mpinOne.getText().toString())
                    .append(mpinTwo.getText().toString())
                    .append(mpinThree.getText().toString())
                    .append(mpinFour.getText().toString())
                    .append(mpinFive.getText().toString())
                    .append(mpinSix.getText().toString());
            Map<String, Object> map = new LinkedHashMap<>();
            try {
                map.put("aadharNo", aadharNo);
                // Only the OTP passes through Encryptor.encrypt; aadharNo and rrn go into the map
                // unchanged.
                map.put("otp", Encryptor.encrypt(builder.toString()));
                map.put("rrn", rrn);

                // The URL is a decrypted base followed by a decrypted endpoint path taken from a
                // string resource.
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.fetch_aadhar_data_third_party_verify_otp));
            } catch (Exception ignored) {
            }
            // Verification requests carry the session token from UserSession; the reply is matched
            // in onResponse by its "action" value.
            new AsyncRequest(appContext2, url, RequestTypes.postType, map, UserSession.getToken(), AadhaarOTpAuthentication.this).execute();
        }
    }

    /**
     * CKYC counterpart of verifyOtpAadhaar, identifying the user by panNo, cKycNo, dob and
     * reference instead of aadharNo and rrn.
     */
    private void verifyOtpCkyc() {
        if (validateOtp()) {
            String url = "";
            StringBuilder builder = new StringBuilder()
                    .append(mpinOne.getText().toString())
                    .append(mpinTwo.getText().toString())
                    .append(mpinThree.getText().toString())
                    .append(mpinFour.getText().toString())
                    .append(mpinFive.getText().toString())
                    .append(mpinSix.getText().toString());
            Map<String, Object> map = new LinkedHashMap<>();
            try {
                map.put("panNo", panNo);
                map.put("cKycNo", cKycNo);
                map.put("dob", dob);
                map.put("reference", reference);
                map.put("otp", Encryptor.encrypt(builder.toString()));

                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.fetch_ckyc_data_third_party_verify_otp));
            } catch (Exception ignored) {
            }
            new AsyncRequest(appContext2, url, RequestTypes.postType, map, UserSession.getToken(), AadhaarOTpAuthentication.this).execute();
        }
    }

    /**
     * Decrements resendCount before sending, so the count tracks attempts rather than confirmed
     * resends. For example, a failed request still uses up one of the two.
     */
    private void requestAadhaarOtp() {
        resendCount--;
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            // Device info is written to preferences and read straight back into session before the
            // request goes out.
            DeviceInfo.saveToPrefs(appContext2);
            session = DeviceInfo.loadFromPrefs(appContext2);

            map.put("aadharNo", aadharNo);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.fetch_aadhar_data_third_party_get_otp));

            // OTP requests send an empty token, unlike the verify calls, which pass
            // UserSession.getToken().
            new AsyncRequest(appContext2, url, RequestTypes.postType, map, "", AadhaarOTpAuthentication.this).execute();

        } catch (Exception ignored) {
        }
    }

    /**
     * CKYC counterpart of requestAadhaarOtp, sending panNo, cKycNo and dob; it shares the same
     * resendCount budget.
     */
    private void requestCkycOtp() {
        resendCount--;
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            DeviceInfo.saveToPrefs(appContext2);
            session = DeviceInfo.loadFromPrefs(appContext2);

            map.put("panNo", panNo);
            map.put("cKycNo", cKycNo);
            map.put("dob", dob);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.ckyc_data_third_party_get_otp));

            new AsyncRequest(appContext2, url, RequestTypes.postType, map, "", AadhaarOTpAuthentication.this).execute();

        } catch (Exception ignored) {
        }
    }


    /**
     * Hides the resend link and starts a new 30-second CountDownTimer ticking every second; each
     * call starts a separate timer.
     */
    private void startResendTimer() {
        resendOtpText.setVisibility(View.GONE);
        new CountDownTimer(30000 * timerMultiplier, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Example: at 30 000 ms left, min is 0 and sec is 30, so the label shows 00:30; at
                // 29 000 ms it shows 00:29.
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (int) (millisUntilFinished / 1000) % 60;

                timerText.setText(getString(R.string.fetching_otp) + " " + f.format(min) + ":" + f.format(sec));
            }

            // When the countdown ends the timer label is hidden, and the link reappears only if
            // resendCount is still above zero.
            public void onFinish() {
                timerText.setText("done!");
                timerText.setVisibility(View.GONE);
                // The link is shown again only here, when the countdown ends and resends remain.
                if (resendCount > 0)
                    resendOtpText.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Order matters: appContext2 must be set before initViews, and the views must exist before
     * setListeners attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhaar_otp_authentication);
        appContext2 = AadhaarOTpAuthentication.this;
        initViews();
        setListeners();
    }

    /**
     * Handles replies for both OTP requests and both verifications; anything without an "action"
     * key is ignored.
     */
    @Override
    public void onResponse(JSONObject responseObj) {
        new ApiResponse();
        Log.i("response", responseObj.optString("action"));
        try {
            if (responseObj.has("action")) {
                // A response_code of "-1" is checked before the action, so any action with that
                // code shows the message and logs the user out.
                if (responseObj.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(appContext2, responseObj.getString("response_message"));
                } else if (responseObj.getString("action").toString().equalsIgnoreCase("otp")) {
                    if (responseObj.getString("response_code").equalsIgnoreCase("1")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                        if (resendCount <= 0)
                            resendOtpText.setVisibility(View.GONE);
                        else
                            resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                    } else if (responseObj.getString("response_code").equalsIgnoreCase("0")) {
                        // On failure the dialog is given TransactionOnOff's class name, while the
                        // Aadhaar get-OTP branch below gives BeneficiaryAdd's.
                        showTwoButtonConfirmDialog(appContext2, getString(R.string.failure), responseObj.getString("response_message"), TransactionOnOff.class.getSimpleName());
                    }
                } else if (responseObj.getString("action").equalsIgnoreCase("resendOtp")) {
                    if (responseObj.getString("response_code").equalsIgnoreCase("1")) {
                        // A successful resend reply without "results" returns at once and leaves
                        // the UI unchanged.
                        if (!responseObj.has("results"))
                            return;
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                        if (resendCount <= 0)
                            resendOtpText.setVisibility(View.GONE);
                        else
                            resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                    } else if (responseObj.getString("response_code").equalsIgnoreCase("0")) {
                        showTwoButtonConfirmDialog(appContext2, getString(R.string.failure), responseObj.getString("response_message"), TransactionOnOff.class.getSimpleName());
                    }
                } else if (responseObj.getString("action").toString().equalsIgnoreCase("getOtpFetchAadharDataThirdPartyByAadharNo")) {
                    // This is the only success branch that restarts the countdown, and it does so
                    // only while resends remain.
                    if (responseObj.getString("response_code").equalsIgnoreCase("1")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.otp_resend_success));
                        if (resendCount <= 0)
                            resendOtpText.setVisibility(View.GONE);
                        else {
                            startResendTimer();
                            resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                        }
                    } else if (responseObj.getString("response_code").equalsIgnoreCase("0")) {
                        showTwoButtonConfirmDialog(appContext2, getString(R.string.failure), responseObj.getString("response_message"), BeneficiaryAdd.class.getSimpleName());
                    }
                } else if (responseObj.getString("action").equalsIgnoreCase("verifyOtpFetchAadharDataThirdPartyByAadharNo")) {
                    // "results" is parsed before the code is checked. A reply without it leaves
                    // results null; for code "0" the server message is shown instead.
                    JSONArray results = responseObj.has("results") ? new JSONArray(responseObj.getString("results")) : null;
                    if (responseObj.getString("response_code").equalsIgnoreCase("1")) {
                        // Passes the caller's activity name and the raw results JSON on to
                        // AadharBasicDetails, then finishes this screen so it is not left behind
                        // in the back stack.
                        startActivity(new Intent(appContext2, AadharBasicDetails.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("activity", activityName)
                                .putExtra("result", results.toString()));
                        finish();
                    } else if (responseObj.getString("response_code").equalsIgnoreCase("0")) {
                        if (responseObj.has("results")) {
                            // With results present, the first entry's responseMessage is shown
                            // only when its responseCode is 0; any other code shows nothing.
                            if (results.getJSONObject(0).getInt("responseCode") == 0) {
                                showServerMessageDialog(appContext2, results.getJSONObject(0).getString("responseMessage"));
                                return;
                            }
                        } else {
                            showServerMessageDialog(appContext2, responseObj.optString("response_message", getString(R.string.failure)));
                        }
                    }
                } else if (responseObj.getString("action").equalsIgnoreCase("verifyOtpFetchCKycDataThirdPartyByCKycNo")) {
                    // Same handling as the Aadhaar verification, except that panNo is also
                    // forwarded.
                    JSONArray results = responseObj.has("results") ? new JSONArray(responseObj.getString("results")) : null;
                    if (responseObj.getString("response_code").equalsIgnoreCase("1")) {
                        // panNo is read again from the intent, with an empty string when the extra
                        // is absent.
                        panNo = getIntent().hasExtra("panNo") ? getIntent().getStringExtra("panNo") : "";

                        startActivity(new Intent(appContext2, AadharBasicDetails.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("activity", activityName)
                                .putExtra("panNo", panNo)
                                .putExtra("result", results.toString()));
                        finish();
                    } else if (responseObj.getString("response_code").equalsIgnoreCase("0")) {
                        if (responseObj.has("results")) {
                            if (results.getJSONObject(0).getInt("responseCode") == 0) {
                                showServerMessageDialog(appContext2, results.getJSONObject(0).getString("responseMessage"));
                                return;
                            }
                        } else {
                            showServerMessageDialog(appContext2, responseObj.optString("response_message", getString(R.string.failure)));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any JSON or lookup failure is only printed, so the screen stays as it was and the
            // user sees no message.
            ex.printStackTrace();
        }
    }

    /**
     * Copies each known extra into its field only when it is present, so absent extras leave the
     * fields null.
     */
    public void readIntentExtras() {
        if (getIntent().hasExtra("beneInfo")) {
            // beneficiaryInfo and confirmRequest are not declared in this class, so they come from
            // BankingBaseActivity; the snackbar text is confirmRequest.getLogLevel().
            beneficiaryInfo = (BeneficiaryInfo) getIntent().getSerializableExtra("beneInfo");
            showCoordinatorSnackbar(coordinatorLayout, confirmRequest.getLogLevel());
        }
        if (getIntent().hasExtra("activity"))
            activityName = getIntent().getStringExtra("activity");
        if (getIntent().hasExtra("aadharNo"))
            aadharNo = getIntent().getStringExtra("aadharNo");
        if (getIntent().hasExtra("reference"))
            reference = getIntent().getStringExtra("reference");
        if (getIntent().hasExtra("panNo"))
            panNo = getIntent().getStringExtra("panNo");
        if (getIntent().hasExtra("cKycNo"))
            cKycNo = getIntent().getStringExtra("cKycNo");
        if (getIntent().hasExtra("dob"))
            dob = getIntent().getStringExtra("dob");
        if (getIntent().hasExtra("rrn"))
            rrn = getIntent().getStringExtra("rrn");

        // activityName is set only from the "activity" extra. Without that extra it is null here,
        // and the resulting exception is swallowed by the caller.
        if (activityName.equalsIgnoreCase(AppConstants.fingerAuthName)) {
            // When the caller's activity name equals AppConstants.fingerAuthName, the same
            // confirmRequest text is shown as a snackbar.
            showCoordinatorSnackbar(coordinatorLayout, confirmRequest.getLogLevel());
        }
    }
}
