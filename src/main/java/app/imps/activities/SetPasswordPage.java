/*
 * Lets a user choose a new password during onboarding and send it to the server. onCreate reads
 * the customer LineItem and token from the launching Intent, then runs bindViews, setupAnimations
 * and bindListeners in that order, because the listeners and rule indicators use the views, regex
 * patterns and shake animation those steps create. Each text change in either password field runs
 * updateRuleIndicators, which keeps five rule indicators in step with the ruleNMet flags. On
 * submit, validateInputs gates a POST whose reply arrives in onResponse, which opens the mPin
 * screen on success, while a resend link posts a separate OTP request using the Intent token.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.PasswordValidator;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.UnderlineDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetPasswordPage extends BankingBaseActivity
{
    ConstraintLayout rootLayout;
    ImageView leftIcon;
    TextView  toolbarText;

    EditText newPasswordInput, confirmPasswordInput;

    Button   submitButton;
    TextView resendOtpView6;
    int      resendCount   = 2;
    String   activityName = "";
    String   customerId;
    Context  context;
    LineItem customer;
    String   token;

    Animation scaleUpAnimation, scaleDownAnimation;

    ExTextView validation1View, validation2View, validation3View, validation4View, validation5View;
    ImageView allDoneImage;
    UnderlineDecoration rule1Animator, rule2Animator, rule3Animator, rule4Animator, rule5Animator;

    /**
     * These flags remember each indicator's current state, so the strike and shake only run when a
     * rule changes between met and unmet, not on every keystroke.
     */
    boolean rule1Met, rule2Met, rule3Met, rule4Met, rule5Met, allRulesMet;

    /**
     * These are set in bindViews and checked with String.matches, which must match the whole
     * string; the leading and trailing ".*" let the character appear anywhere.
     */
    String specialCharPattern, upperCasePattern, lowerCasePattern, digitPattern;
    TranslateAnimation shakeAnimation;

    private void setupAnimations() {

        // Moves the view 75 pixels right over 200 ms; one REVERSE repeat plays it back, so the
        // text nudges once and returns to its place.
        shakeAnimation = new TranslateAnimation(0, 75, 0, 0);
        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatCount(1);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        scaleDownAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_down);
    }

    // Strikes through each satisfied password rule and clears it again once the rule no longer holds
    private void updateRuleIndicators(String password) {
        // Length is counted after trimming, so outer spaces don't count: "  abcdefgh  " trims to 8
        // and passes, while a 17-character password fails.
        if (password.trim().length() >= 8 && password.trim().length() <= 16) {
            // Animates only on the unmet-to-met change; a rule that stays met keeps its strike and
            // does not shake again.
            if (!rule1Met) {

                validation1View.setTextColor(Color.GRAY);
                rule1Animator.show();
                validation1View.startAnimation(shakeAnimation);
                rule1Met = true;
            }
        } else {
            // Resets to black and removes the line only if the rule was previously met, mirroring
            // the branch above.
            if (rule1Met) {
                validation1View.setTextColor(Color.BLACK);
                rule1Animator.hide();
                rule1Met = false;
            }
        }
        // Only the four symbols @ # $ ! count, so "abc#1" meets this rule while "abc%1" does not.
        if (password.trim().matches(specialCharPattern)) {
            if (!rule2Met) {

                validation2View.setTextColor(Color.GRAY);
                rule2Animator.show();
                validation2View.startAnimation(shakeAnimation);
                rule2Met = true;
            }
        } else {
            if (rule2Met) {
                validation2View.setTextColor(Color.BLACK);
                rule2Animator.hide();
                rule2Met = false;
            }
        }

        if (password.trim().matches(upperCasePattern)) {
            if (!rule3Met) {
                validation3View.setTextColor(Color.GRAY);
                rule3Animator.show();
                validation3View.startAnimation(shakeAnimation);
                rule3Met = true;
            }
        } else {
            if (rule3Met) {
                validation3View.setTextColor(Color.BLACK);
                rule3Animator.hide();
                rule3Met = false;
            }
        }

        if (password.trim().matches(lowerCasePattern)) {
            if (!rule4Met) {

                validation4View.setTextColor(Color.GRAY);
                rule4Animator.show();
                validation4View.startAnimation(shakeAnimation);
                rule4Met = true;
            }
        } else {
            if (rule4Met) {
                validation4View.setTextColor(Color.BLACK);
                rule4Animator.hide();
                rule4Met = false;
            }
        }

        if (password.trim().matches(digitPattern)) {
            if (!rule5Met) {
                validation5View.setTextColor(Color.GRAY);
                rule5Animator.show();
                validation5View.startAnimation(shakeAnimation);
                rule5Met = true;
            }
        } else {
            if (rule5Met) {
                validation5View.setTextColor(Color.BLACK);
                rule5Animator.hide();
                rule5Met = false;
            }
        }

        if (rule1Met && rule2Met && rule3Met && rule4Met && rule5Met && !allRulesMet) {
            allRulesMet = true;
        } else {
            if (allRulesMet) {
                allRulesMet = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        showTwoButtonConfirmDialog(context, context.getString(R.string.change_mind), context.getString(R.string.cancel_answer_questions), SetPasswordPage.class.getSimpleName());
    }

    /**
     * Checks stop at the first failure, so one snackbar shows at a time: empty new, empty confirm,
     * mismatch, then policy. By the policy check the two fields are equal, so both isValidPassword
     * calls test the same text. Nothing is trimmed here, unlike the indicators, so "abc " and
     * "abc" count as a mismatch.
     */
    public boolean validateInputs() {
        if (newPasswordInput.getText().toString().equals("")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_newpassword_message));
            return false;

        }
        if (confirmPasswordInput.getText().toString().equals("")) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_newpasswordconfirm_message));
            return false;

        }


        if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_newpasswordmatch_message));
            return false;
        }

        if (!PasswordValidator.isValidPassword(newPasswordInput.getText().toString()) || !PasswordValidator.isValidPassword(confirmPasswordInput.getText().toString())) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_passwordpolicy_message));
            return false;
        }


        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        context = this;
        // Both extras are optional; if either is absent, its field stays null.
        if (getIntent().hasExtra(LineItem.class.getSimpleName())) {
            customer = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        }

        if (getIntent().hasExtra("TOKEN")) {
            token = getIntent().getStringExtra("TOKEN");
        }
        // Any exception while setting up the screen is printed and swallowed, so the activity
        // stays open with whatever was bound before the failure.
        try {
            bindViews();

            setupAnimations();

            bindListeners();

            if (getIntent().hasExtra("CustomerId"))
                customerId = getIntent().getStringExtra("CustomerId");

            Log.d("CustomerId", customerId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {

        rootLayout = (ConstraintLayout) findViewById(R.id.main_constraint);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);

        submitButton = (Button) findViewById(R.id.btnSubmit);

        newPasswordInput = (EditText) findViewById(R.id.edtNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.edtConfirmNewPassword);

        resendOtpView6 = (TextView) findViewById(R.id.txtResendOtp);

        // activityName keeps its empty-string default when the ACTIVITY extra is missing.
        if (getIntent().hasExtra("ACTIVITY"))
            activityName = getIntent().getStringExtra("ACTIVITY");


        validation1View = findViewById(R.id.validation1TextView);
        validation2View = findViewById(R.id.validation2TextView);
        validation3View = findViewById(R.id.validation3TextView);
        validation4View = findViewById(R.id.validation4TextView);
        validation5View = findViewById(R.id.validation5TextView);
        allDoneImage = findViewById(R.id.allDoneImageView);


        // Each decoration is bound to one rule view; updateRuleIndicators calls show or hide on it
        // to draw or remove the strike line.
        rule1Animator = new UnderlineDecoration(validation1View);
        rule2Animator = new UnderlineDecoration(validation2View);
        rule3Animator = new UnderlineDecoration(validation3View);
        rule4Animator = new UnderlineDecoration(validation4View);
        rule5Animator = new UnderlineDecoration(validation5View);


        // All five decorations get the same settings: strike colour from resources, stroke width
        // 3f, mode 0, line ratio 0.7f and duration 700L.
        rule1Animator.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3f).setMode(0).setLineRatio(0.7f).setDuration(700L);
        rule2Animator.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3f).setMode(0).setLineRatio(0.7f).setDuration(700L);
        rule3Animator.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3f).setMode(0).setLineRatio(0.7f).setDuration(700L);
        rule4Animator.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3f).setMode(0).setLineRatio(0.7f).setDuration(700L);
        rule5Animator.setUseLayout(true).setColor(context.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3f).setMode(0).setLineRatio(0.7f).setDuration(700L);

        // Starts every flag as unmet to match the empty fields; this must happen before any text
        // change reaches updateRuleIndicators.
        rule1Met = rule2Met = rule3Met = rule4Met = rule5Met = allRulesMet = false;

        // Regex Patterns for Password Validation
        specialCharPattern = ".*[@#$!].*";
        upperCasePattern = ".*[A-Z].*";
        lowerCasePattern = ".*[a-z].*";
        digitPattern = ".*[0-9].*";


    }

    public void bindListeners() {

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both fields feed the same indicators, so they always show the rules for whichever field
        // was edited last.
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRuleIndicators(newPasswordInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRuleIndicators(confirmPasswordInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops if a check failed; validateInputs has already shown the snackbar.
                if (!validateInputs()) {
                    return;
                }
                hideKeyboard();
                Log.d("setPassword", customer.getLabel());
                try {
                    // Device info is saved to prefs and then read back, and the copy read back
                    // supplies the channel and deviceId.
                    DeviceInfo.saveToPrefs(context);
                    DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
                    Map<String, Object> requestParams = new LinkedHashMap<>();

                    // Keys come from string resources passed through ActivityProcess.decrypt; the
                    // customer label is sent under both the customer-id key and the id key.
                    requestParams.put(ActivityProcess.decrypt(getString(R.string._customerId)), customer.getLabel());
                    // Sends the confirm field's text, which validateInputs has already checked
                    // equals the new password.
                    requestParams.put(ActivityProcess.decrypt(getString(R.string._password)), confirmPasswordInput.getText().toString());
                    requestParams.put(ActivityProcess.decrypt(getString(R.string._channel)), deviceInfo.getChannel());
                    requestParams.put(ActivityProcess.decrypt(getString(R.string._id)),customer.getLabel());

                    // Fields this step does not use are sent as the literal "NA", and biometrics
                    // as "0".
                    requestParams.put("mobile", "NA");
                    requestParams.put("pan", "NA");
                    requestParams.put("otp", "NA");
                    requestParams.put("deviceId", deviceInfo.getDeviceId());
                    requestParams.put("mPin", "NA");
                    requestParams.put("biometricsEnable", "0");

                    // The URL joins two decrypted parts: a base shared with the resend request and
                    // the confirm-password path from resources.
                    String endPoint = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                            ActivityProcess.decrypt(getString(R.string.initiate_onboarding_confirm_password));

                    // Sends the session token from UserSession, unlike resend, which uses the
                    // Intent token; this activity is passed to the request as its last argument.
                    new AsyncRequest(context, endPoint, RequestTypes.postType, requestParams,UserSession.getSessionToken(),SetPasswordPage.this).execute();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        resendOtpView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    resendCount--;
                    Map<String, Object> requestParams = new LinkedHashMap<>();
                    // Unlike submit, the id key here carries customer.getQuantity(), and the
                    // is_resend key is set to 1.
                    requestParams.put(ActivityProcess.decrypt(getResources().getString(R.string._id)), customer.getQuantity());
                    requestParams.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), 1);
                    requestParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)),customer.getLabel());
                    String endPoint = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                            ActivityProcess.decrypt(getString(R.string.generate_password_otp));
                    new AsyncRequest(context, endPoint, RequestTypes.postType, requestParams, token, SetPasswordPage.this).execute();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public void onResponse(JSONObject data) {
        ApiResponse response = new ApiResponse();
        try {
            // Replies without an action field are ignored. response_code is checked for -1 before
            // the action is read, so -1 logs the user out whatever the action.
            if (data.has("action")) {
                String action = data.getString("response_code");
                if (action.equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, data.getString("response_message"));
                } else {
                    action = data.getString("action");
                    if (action.equalsIgnoreCase("initiateOnboardingConfirmPassword")) {
                        // results is parsed before the code is checked, but only when the reply
                        // carries a results field.
                        JSONArray results = data.has("results") ? new JSONArray(data.getString("results")) : null;
                        // Code 1 opens OnBoardingGenerateMpin with the same customer and token;
                        // code 0 shows a dialog only in the nested case below; any other code
                        // shows response_message.
                        if (data.getString("response_code").equalsIgnoreCase("1")) {

                            startActivity(new Intent(context, OnBoardingGenerateMpin.class)
                                    .putExtra(LineItem.class.getSimpleName(), customer).putExtra("TOKEN", token));

                        } else if (data.getString("response_code").equalsIgnoreCase("0")) {

                            if (data.has("results")) {

                                results = new JSONArray(data.getString("results"));
                                // Only element 0 is read; its message is shown only when its
                                // responseCode is also 0. An empty array throws JSONException,
                                // which the outer catch prints.
                                int responseCode = results.getJSONObject(0).getInt("responseCode");
                                if (responseCode == 0)
                                    showServerMessageDialog(context, results.getJSONObject(0).getString("responseMessage"));
                            }
                        } else {
                            showServerMessageDialog(context, data.getString("response_message"));
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
