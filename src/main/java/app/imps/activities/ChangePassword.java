/*
 * Lets a logged-in customer change their password: it binds the form, marks five password rules
 * live as the user types, checks the fields on submit and posts the change request. onCreate runs
 * bindViews, initAnimations and setListeners in that order, then requests an OTP for one client
 * package, and always fetches the server's password policy text. All three request kinds report
 * back to the single onResponse callback, which routes by the JSON "action" field to the result
 * dialog, the OTP resend counter or the policy label. A first-time flag from the launching intent
 * decides whether leaving the screen logs the user out or asks for confirmation.
 */
package app.imps.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.config.ClientPackageIds;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.PasswordValidator;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.UnderlineDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own ResponseCallback, so the policy, OTP and change-password responses all
 * arrive in onResponse and must be told apart there by their "action" and "response_code" fields.
 */
public class ChangePassword extends BankingBaseActivity implements ResponseCallback {
    EditText otpEdit, newPasswordEdit, confirmPasswordEdit, currentPasswordEdit, panNumberEdit;

    Button submitButton;
    TextView toolbarText, privacyPolicyText, resendOtpText;
    ImageView leftIcon;
    TranslateAnimation shakeAnimation;
    ExTextView validation1TextView, validation2TextView, validation3TextView, validation4TextView, validation5TextView;
    ImageView allDoneImageView, checkbox1, checkbox2, checkbox3, checkbox4, checkbox5;
    UnderlineDecoration lengthStrike, specialCharStrike, uppercaseStrike, lowercaseStrike, digitStrike;
    /**
     * Each flag holds the last shown state of one rule, so updateValidation animates a label only
     * when that rule flips, not on every keystroke.
     */
    boolean lengthValid, specialCharValid, uppercaseValid, lowercaseValid, digitValid, allValid;
    Animation scaleUpAnimation, scaleDownAnimation;
    /**
     * Assigned in bindViews; each wraps a character class in ".*" because String.matches must
     * match the whole string, so ".*[A-Z].*" passes any text holding at least one capital.
     */
    String specialCharPattern, uppercasePattern, lowercasePattern, digitPattern;
    ConstraintLayout coordinatorLayout;
    Context context;

    /**
     * Resends left: each tap on the resend link lowers it before sending, and the OTP response
     * shows the count while it is above zero and hides the link once it reaches zero. Starting at
     * 2, the first resend leaves 1 and shows it, and the second leaves 0 and hides the link.
     */
    private int resendCount = 2;
    LinearLayout otpLayout;

    /**
     * Stays "0" unless the launching intent carries the first-time extra; "1" makes back
     * navigation log the user out.
     */
    private String firstTimeFlag = "0";

    private void initAnimations() {
        // Moves 0 to 75 pixels along X only; with one REVERSE repeat the label slides out and
        // back, 400 ms in all, ending where it started.
        shakeAnimation = new TranslateAnimation(0, 75, 0, 0);
        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatCount(1);
        shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE);

        scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        scaleDownAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
    }

    /**
     * Checks the trimmed text against the five rules and touches a label only when its rule
     * changes state: a newly passing rule greys the label, draws its strike decoration and shakes
     * it, and a newly failing one turns it black and hides the strike. Trimming means outer spaces
     * never count, so "  Abc@1234  " trims to 8 characters and passes the length rule.
     */
    private void updateValidation(String text) {
        // Length must be 8 to 16 inclusive after trimming: 7 characters fails, 16 passes and 17
        // fails again.
        if (text.trim().length() >= 8 && text.trim().length() <= 16) {
            if (!lengthValid) {
                validation1TextView.setTextColor(Color.GRAY);
                lengthStrike.show();
                validation1TextView.startAnimation(shakeAnimation);
                lengthValid = true;
            }
        } else {
            if (lengthValid) {
                validation1TextView.setTextColor(Color.BLACK);
                lengthStrike.hide();
                lengthValid = false;
            }
        }

        // Needs at least one of @, #, $ or ! anywhere; other symbols such as % or & do not satisfy
        // this rule.
        if (text.trim().matches(specialCharPattern)) {
            if (!specialCharValid) {
                validation2TextView.setTextColor(Color.GRAY);
                specialCharStrike.show();
                validation2TextView.startAnimation(shakeAnimation);
                specialCharValid = true;
            }
        } else {
            if (specialCharValid) {
                validation2TextView.setTextColor(Color.BLACK);
                specialCharStrike.hide();
                specialCharValid = false;
            }
        }

        if (text.trim().matches(uppercasePattern)) {
            if (!uppercaseValid) {
                validation3TextView.setTextColor(Color.GRAY);
                uppercaseStrike.show();
                validation3TextView.startAnimation(shakeAnimation);
                uppercaseValid = true;
            }
        } else {
            if (uppercaseValid) {
                validation3TextView.setTextColor(Color.BLACK);
                uppercaseStrike.hide();
                uppercaseValid = false;
            }
        }

        if (text.trim().matches(lowercasePattern)) {
            if (!lowercaseValid) {
                validation4TextView.setTextColor(Color.GRAY);
                lowercaseStrike.show();
                validation4TextView.startAnimation(shakeAnimation);
                lowercaseValid = true;
            }
        } else {
            if (lowercaseValid) {
                validation4TextView.setTextColor(Color.BLACK);
                lowercaseStrike.hide();
                lowercaseValid = false;
            }
        }

        if (text.trim().matches(digitPattern)) {
            if (!digitValid) {
                validation5TextView.setTextColor(Color.GRAY);
                digitStrike.show();
                validation5TextView.startAnimation(shakeAnimation);
                digitValid = true;
            }
        } else {
            if (digitValid) {
                validation5TextView.setTextColor(Color.BLACK);
                digitStrike.hide();
                digitValid = false;
            }
        }

        // Unlike the labels, checkmark visibility is set on every call, so each checkmark always
        // mirrors its rule flag.
        if (lengthValid) {
            checkbox1.setVisibility(View.VISIBLE);
        } else {
            checkbox1.setVisibility(View.GONE);
        }
        if (specialCharValid) {
            checkbox2.setVisibility(View.VISIBLE);
        } else {
            checkbox2.setVisibility(View.GONE);
        }
        if (uppercaseValid) {
            checkbox3.setVisibility(View.VISIBLE);
        } else {
            checkbox3.setVisibility(View.GONE);
        }
        if (lowercaseValid) {
            checkbox4.setVisibility(View.VISIBLE);
        } else {
            checkbox4.setVisibility(View.GONE);
        }
        if (digitValid) {
            checkbox5.setVisibility(View.VISIBLE);
        } else {
            checkbox5.setVisibility(View.GONE);
        }

        if (lengthValid && specialCharValid && uppercaseValid && lowercaseValid && digitValid && !allValid) {
            allValid = true;
        } else if (allValid) {
            allValid = false;
        }
    }

    /**
     * Builds an ordered map whose keys are decrypted from string resources: the current password
     * and the confirm-field value are passed through CryptoUtils.encrypt, the customer id comes
     * from the session, and PAN and OTP go as the literal "N/A". The URL joins a decrypted base
     * with a decrypted endpoint resource.
     */
    public void submitChangePassword() {
        Map<String, Object> changePasswordMap = new LinkedHashMap<>();
        String url = "";
        try {
            changePasswordMap.put(ActivityProcess.decrypt(getResources().getString(R.string._originalPassword)), CryptoUtils.encrypt(currentPasswordEdit.getText().toString()));
            // The new password is read from the confirm field; validateInputs has already required
            // it to equal the new-password field exactly.
            changePasswordMap.put(ActivityProcess.decrypt(getResources().getString(R.string._newPassword)), CryptoUtils.encrypt(confirmPasswordEdit.getText().toString()));
            changePasswordMap.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            changePasswordMap.put(ActivityProcess.decrypt(getResources().getString(R.string._panNumber)), "N/A");
            changePasswordMap.put(ActivityProcess.decrypt(getResources().getString(R.string._otp)), "N/A");
            url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.customer_change_password));
        } catch (Exception e) {
        }
        // The request runs asynchronously and its reply returns to onResponse with action
        // "change_password".
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, changePasswordMap, UserSession.getSessionToken(), this);
        asyncRequest.execute();

    }


    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own snackbar:
     * the three fields must be non-empty, new must differ from current, current and new must pass
     * PasswordValidator, confirm must equal new and pass the policy, and for one package an OTP is
     * required. It returns true only if every check passes.
     */
    public boolean validateInputs() {


        if (currentPasswordEdit.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_currentpassword_message));
            return false;
        }

        if (newPasswordEdit.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_newpassword_message));
            return false;
        }

        if (confirmPasswordEdit.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_newpasswordconfirm_message));
            return false;
        }

        // Comparison is case-sensitive, so "Abc@1234" and "abc@1234" count as different; identical
        // strings go to the else branch with the old-password message.
        if (!newPasswordEdit.getText().toString().equals(currentPasswordEdit.getText().toString())) {

            if (!PasswordValidator.isValidPassword(currentPasswordEdit.getText().toString()) || !PasswordValidator.isValidPassword(newPasswordEdit.getText().toString())) {
                showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_passwordpolicy_message));
                return false;
            }


            // Any length difference or content difference between confirm and new shows the
            // mismatch message.
            if (confirmPasswordEdit.getText().toString().length() != newPasswordEdit.getText().toString().length() || !confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_newpasswordmatch_message));
                return false;
            }

            if (!PasswordValidator.isValidPassword(confirmPasswordEdit.getText().toString())) {
                showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_passwordpolicy_message));
                return false;
            }

            // For one client package an OTP of at least six characters is required; an empty field
            // also fails, since its length 0 is below 6.
            if (getApplicationContext().getPackageName().equals("app.imps.pochampally")) {

                if (otpEdit.getText().toString().equalsIgnoreCase("") || otpEdit.getText().toString().length() < 6) {
                    showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
                    return false;
                }


            }


        } else {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_oldpassword_message));
            return false;

        }


        return true;
    }


    /**
     * Must run after setContentView and after context is set in onCreate, because it finds views
     * in the layout and reads the strike colour through context.
     */
    public void bindViews() {
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        panNumberEdit = (EditText) findViewById(R.id.edtPanNo);
        otpEdit = findViewById(R.id.edtOtp);
        currentPasswordEdit = findViewById(R.id.edtCurrentPassword);
        newPasswordEdit = findViewById(R.id.edtNewPassword);
        confirmPasswordEdit = findViewById(R.id.edtConfirmNewPassword);
        privacyPolicyText = (TextView) findViewById(R.id.textPrivacyPolicy);
        resendOtpText = findViewById(R.id.txtResendOtp);
        otpLayout = (LinearLayout) findViewById(R.id.linearOtp);
        submitButton = findViewById(R.id.btnSubmit);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_change_password));
        // PAN input is capped at 10 characters and turned to upper case as it is typed.
        panNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});

        // The OTP row is shown only for clientPackage02; onCreate uses the same package check to
        // decide whether to request an OTP.
        if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage02)) {
            otpLayout.setVisibility(View.VISIBLE);
        } else {
            otpLayout.setVisibility(View.GONE);
        }

        validation1TextView = (ExTextView) findViewById(R.id.validation1TextView);
        validation2TextView = (ExTextView) findViewById(R.id.validation2TextView);
        validation3TextView = (ExTextView) findViewById(R.id.validation3TextView);
        validation4TextView = (ExTextView) findViewById(R.id.validation4TextView);
        validation5TextView = (ExTextView) findViewById(R.id.validation5TextView);
        allDoneImageView = (ImageView) findViewById(R.id.allDoneImageView);
        checkbox1 = (ImageView) findViewById(R.id.img_checkbox1);
        checkbox2 = (ImageView) findViewById(R.id.img_checkbox2);
        checkbox3 = (ImageView) findViewById(R.id.img_checkbox3);
        checkbox4 = (ImageView) findViewById(R.id.img_checkbox4);
        checkbox5 = (ImageView) findViewById(R.id.img_checkbox5);
        lengthStrike = new UnderlineDecoration(validation1TextView);
        specialCharStrike = new UnderlineDecoration(validation2TextView);
        uppercaseStrike = new UnderlineDecoration(validation3TextView);
        lowercaseStrike = new UnderlineDecoration(validation4TextView);
        digitStrike = new UnderlineDecoration(validation5TextView);

        // All five strikes get the same colour, stroke width, mode, line ratio and 700 ms
        // duration, so every rule is crossed out in the same way.
        lengthStrike.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(0).setLineRatio(0.7F).setDuration(700L);
        specialCharStrike.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(0).setLineRatio(0.7F).setDuration(700L);
        uppercaseStrike.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(0).setLineRatio(0.7F).setDuration(700L);
        lowercaseStrike.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(0).setLineRatio(0.7F).setDuration(700L);
        digitStrike.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(0).setLineRatio(0.7F).setDuration(700L);

        // Flags start false to match the unticked labels, and the patterns are set here, so
        // updateValidation must not run before bindViews.
        allValid = false;
        digitValid = false;
        lowercaseValid = false;
        uppercaseValid = false;
        specialCharValid = false;
        lengthValid = false;
        specialCharPattern = ".*[@#$!].*";
        uppercasePattern = ".*[A-Z].*";
        lowercasePattern = ".*[a-z].*";
        digitPattern = ".*[0-9].*";
    }

    /**
     * Sends the first OTP request with is_resend "0" and the customer id; unlike the resend link,
     * it does not lower resendCount. The reply comes back with action
     * "change_password_get_otp_post".
     */
    public void requestOtp() {

        Map<String, Object> changePasswordOtpMap = new LinkedHashMap<>();
        String url = "";
        try {
            changePasswordOtpMap.put("is_resend", "0");
            changePasswordOtpMap.put("customerId", UserSession.getCustomerId());
            url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.customer_change_password_get_otp));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, changePasswordOtpMap, UserSession.getSessionToken(), this);
        asyncRequest.execute();

    }

    /**
     * GETs the policy with an empty parameter map; onResponse has no action branch for it and
     * picks it up through the trailing response_code "1" branch.
     */
    public void fetchPasswordPolicy() {
        LinkedHashMap<String, Object> passwordPolicyMap = new LinkedHashMap<>();
        String passwordPolicyUrl = "";
        try {
            passwordPolicyUrl = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.password_policy));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, passwordPolicyUrl, RequestTypes.getType, passwordPolicyMap, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    /**
     * Passes the built response to the base-class result dialog, carrying the screen name and
     * first-time flag set in onResponse.
     */
    public void handleResponse(ApiResponse apiResponse) {
        showResultDialog(apiResponse);
    }

    public void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // All three password fields feed the same checklist, so it always shows the rules for
        // whichever field was edited last.
        currentPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateValidation(currentPasswordEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateValidation(newPasswordEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateValidation(confirmPasswordEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network call is made only when validateInputs passes; every failure has
                // already shown its snackbar.
                if (validateInputs() == true) {
                    submitChangePassword();
                }

            }
        });

        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowered before the request goes out, so the OTP response shows the count of
                // resends still left.
                resendCount--;
                Map<String, Object> changePasswordOtpMap = new LinkedHashMap<>();
                String url = "";
                try {
                    // is_resend "1" marks this as a repeat request; the first request from
                    // requestOtp sends "0".
                    changePasswordOtpMap.put("is_resend", "1");
                    changePasswordOtpMap.put("customerId", UserSession.getCustomerId());
                    url = ActivityProcess.decrypt("083F5F82AA63F159E4E9E8C2AB3B46C5261A7D6D3C3D384E9F6486ED65C838C2CCF54287F77D537C713EB4E8A2252694") + ActivityProcess.decrypt(getString(R.string.customer_change_password_get_otp));
                } catch (Exception e) {
                }
                AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, changePasswordOtpMap, UserSession.getSessionToken(), ChangePassword.this);
                asyncRequest.execute();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // On a first-time change, going back logs the user out instead of returning to the app;
        // otherwise a confirm dialog, tagged with this class name, asks before leaving.
        if (firstTimeFlag.equalsIgnoreCase("1")) {
            showErrorAndLogout(context, getString(R.string.logout_success));
        } else {
            showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), ChangePassword.class.getSimpleName());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before bindViews, context before bindViews
        // reads colours, and the views bound before listeners and animations are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        context = this;
        bindViews();
        initAnimations();
        setListeners();
        if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage02)) {
            requestOtp();
        }
        fetchPasswordPolicy();

        //if condition for First Time Change Password
        if (getIntent().hasExtra("isFirstTimeChangeLogin")) {
            // Overwritten only when the extra is present; otherwise the default "0" stays and back
            // navigation shows the confirm dialog.
            firstTimeFlag = getIntent().getStringExtra("isFirstTimeChangeLogin");
        }


    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            if (jsonObject.has("action")) {

                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, jsonObject.getString("response_message"));
                } else if (jsonObject.getString("action").equalsIgnoreCase("change_password")) {
                    apiResponse.setScreenName(ChangePassword.class.getSimpleName());

                    // Codes "1" and "0" both build a result for the dialog and clear the form;
                    // "-2" only shows the server message in a snackbar and keeps the typed fields;
                    // any other code is ignored.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        apiResponse.setResponseMessage(jsonObject.getString("response_message"));
                        apiResponse.setResponseCode(jsonObject.getInt("response_code"));
                        apiResponse.setFirstTimeFlag(firstTimeFlag);
                        clearOtpFields();
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        apiResponse.setResponseMessage(jsonObject.getString("response_message"));
                        apiResponse.setResponseCode(jsonObject.getInt("response_code"));
                        apiResponse.setFirstTimeFlag(firstTimeFlag);
                        clearOtpFields();
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-2")) {
                        String responsemessage = jsonObject.getString("response_message");
                        showLayoutSnackbar(coordinatorLayout, responsemessage);
                        return;
                    } else {
                        return;
                    }
                    handleResponse(apiResponse);
                } else if (jsonObject.getString("action").toString().equalsIgnoreCase("change_password_get_otp_post")) {
                    if (jsonObject.has("response_code")) {
                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            // With resendCount at 2 the first OTP reply shows a toast and 2
                            // remaining; after two resend taps the count is 0 and the link is
                            // hidden instead.
                            if (resendCount > 0) {
                                Toast.makeText(getApplicationContext(), "OTP Sent", Toast.LENGTH_SHORT).show();
                                resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                            } else {
                                resendOtpText.setVisibility(View.GONE);
                            }
                        }
                    }


                } else if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                    // "results" holds a JSON array as a string; only the first element's policyTxt
                    // is shown, after a fixed heading line.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                    privacyPolicyText.setText(getString(R.string.Password_should_contain) + "\n" + jsonArray.getJSONObject(0).getString("policyTxt"));

                } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, jsonObject.getString("response_message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Empties the PAN and three password fields; each setText fires the text watchers, so the
     * checklist goes back to all rules unticked.
     */
    public void clearOtpFields() {
        panNumberEdit.setText("");
        currentPasswordEdit.setText("");
        newPasswordEdit.setText("");
        confirmPasswordEdit.setText("");
    }
}
