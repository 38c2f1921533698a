/*
 * Runs a screen where the user types a new password twice, watches a five-rule checklist update
 * while typing, and then confirms the change with a six-digit one-time code entered in a bottom
 * sheet. onCreate binds the views, builds the shake animation, attaches the listeners and reads
 * the intent extras, in that order, because each later step uses views bound in the first. The
 * submit button opens the code sheet and starts a 30-second countdown. A complete code in the
 * sixth box arms the confirm button to post the encrypted password, the code and the user id,
 * while the resend link posts a fresh request and lowers resendCount. Both requests report to
 * onResponse, which routes on the action field to a result dialog, a snackbar, a forced logout or
 * a reopened code sheet carrying the new token.
 */
package app.imps.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;
import app.imps.utilities.PasswordValidator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.UnderlineDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own ResponseCallback, so each AsyncRequest it starts is given this and
 * delivers its JSON to onResponse. The code sheet's boxes, timer, message, cancel and resend views
 * are inherited fields that showVirtualCardOtp reassigns on every call.
 */
public class ForgotPassword extends BankingBaseActivity implements ResponseCallback {

    /**
     * Holds the activity itself. It is assigned in onCreate before bindViews reads colours through
     * it and before any request is built with it.
     */
    Context appContext3;
    Button submitButton;
    EditText newPasswordField, confirmPasswordField, otpField;
    TextView headerText, resendOtpText;
    LinearLayout otpContainer;
    ConstraintLayout mainLayout;
    ImageView leftIcon, checkbox1, checkbox2, checkbox3, checkbox4, checkbox5;
    Animation scaleUpAnimation, scaleDownAnimation;
    UnderlineDecoration strikeHelper1, strikeHelper2, strikeHelper3, strikeHelper4, strikeHelper5;
    /**
     * The four patterns are set in bindViews. Each is wrapped in .* because String.matches must
     * match the whole input, so each one works as a contains-this-kind-of-character test. token
     * starts from the TOKEN extra and is replaced by the token that comes back with each resent
     * code.
     */
    String lowerCasePattern, specialCharPattern, upperCasePattern, digitPattern, token, otpMessage;
    ExTextView validationView1, validationView2, validationView3, validationView4, validationView5;
    ImageView allDoneImage;
    /**
     * Each flag remembers whether its rule held on the previous check, so updatePasswordRules
     * restyles and animates a rule only when its state changes.
     */
    boolean lengthValid, specialValid, upperValid, lowerValid, digitValid, allValid;
    TranslateAnimation shakeAnimation;
    /**
     * Resends still allowed. Each resendOtp call subtracts one and the link is hidden once the
     * count reaches 0, so starting from 2 the user gets two resends.
     */
    int resendCount = 2;
    /**
     * Set from the ACTIVITY extra. It only decides the header text and whether the inline OTP
     * container is hidden.
     */
    String activityName = "";
    /**
     * Read from the intent extra keyed by LineItem's simple name. Its getQuantity value is sent as
     * the id field of both requests.
     */
    LineItem user;

    /**
     * Posts the password change. Device info is saved to preferences first, then a LinkedHashMap
     * keeps the new-password, otp and id fields in insertion order. The password sent is the
     * confirm field passed through Encryptor, which validateInputs has already required to equal
     * the new-password field, while the code goes as typed. The URL is two decrypted parts joined
     * together, and the reply arrives in onResponse because this activity is the callback.
     */
    private void submitNewPassword(String otpCode) {
        try {
            DeviceInfo.saveToPrefs(appContext3);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._newPassword)), Encryptor.encrypt(confirmPasswordField.getText().toString()));
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._otp)), otpCode);
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._id)), user.getQuantity());
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_forgot_password_confirm_new));
            AsyncRequest verifyOtp = new AsyncRequest(appContext3, url, RequestTypes.postType, map, token, this);
            verifyOtp.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Asks for a new code, sending only the id field and the current token. resendCount is lowered
     * before the request is built. A reply whose action is otp reopens the code sheet through
     * onResponse.
     */
    private void resendOtp() {
        try {
            resendCount--;
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._id)), user.getQuantity());
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_forgot_password_otp_resend));
            AsyncRequest verifyOtp = new AsyncRequest(appContext3, url, RequestTypes.postType, map, token, this);
            verifyOtp.execute();
        } catch (Exception e) {
        }
    }

    /**
     * The shake moves a view 75 pixels right in 200 ms and, repeated once in reverse, brings it
     * back, so one run lasts 400 ms and ends where it began. The two scale animations are loaded
     * from resources.
     */
    private void initAnimations() {
        shakeAnimation = new TranslateAnimation(0, 75, 0, 0);
        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatCount(1);
        shakeAnimation.setRepeatMode(Animation.REVERSE);

        scaleUpAnimation = AnimationUtils.loadAnimation(ForgotPassword.this, R.anim.scale_up);
        scaleDownAnimation = AnimationUtils.loadAnimation(ForgotPassword.this, R.anim.scale_down);
    }

    /**
     * Hides the resend link and counts down 30 seconds in 1-second ticks. It writes to the
     * timerView and resendOtpView assigned by the latest showVirtualCardOtp call, so it must run
     * after that call.
     */
    private void startResendCountdown() {
        resendOtpView.setVisibility(View.GONE);

        new CountDownTimer(30000, 1000L) {
            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Example: with 25,400 ms left, 25400 / 1000 = 25 seconds and 0 minutes, shown as
                // 00:25 after the fetching_otp text.
                long second = (millisUntilFinished / 1000) % 60;
                long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                timerView.setText(getString(R.string.fetching_otp) + " " + f.format(minutes) + ":" + f.format(second));

            }

            public void onFinish() {
                timerView.setText("done!");
                timerView.setVisibility(View.GONE);
                // The link comes back only while resends remain. After the second resend
                // resendCount is 0 and the link stays hidden.
                resendOtpView.setVisibility(resendCount != 0 ? View.VISIBLE : View.GONE);
            }

        }.start();
    }

    /**
     * Re-evaluates the five checklist rules against the trimmed text. A rule that starts holding
     * turns grey, gets its strike line drawn and shakes. A rule that stops holding turns black and
     * loses the line, and a rule whose state is unchanged is left alone. Both password fields call
     * this and share the same flags, so the checklist reflects whichever field changed last.
     * Example: Abc@1234 has 8 characters and contains @, an uppercase letter, lowercase letters
     * and digits, so all five rules hold.
     */
    private void updatePasswordRules(String text) {
        // Length is taken from the trimmed text, so leading or trailing spaces don't count toward
        // the 8 to 16 range.
        if (text.trim().length() >= 8 && text.trim().length() <= 16) {
            if (!lengthValid) {
                validationView1.setTextColor(Color.GRAY);
                strikeHelper1.show();
                validationView1.startAnimation(shakeAnimation);
                lengthValid = true;
            }
        } else {
            if (lengthValid) {
                validationView1.setTextColor(Color.BLACK);
                strikeHelper1.hide();
                lengthValid = false;
            }
        }

        // Only @, #, $ and ! count as special characters for this rule.
        if (text.trim().matches(specialCharPattern)) {
            if (!specialValid) {
                validationView2.setTextColor(Color.GRAY);
                strikeHelper2.show();
                validationView2.startAnimation(shakeAnimation);
                specialValid = true;
            }
        } else {
            if (specialValid) {
                validationView2.setTextColor(Color.BLACK);
                strikeHelper2.hide();
                specialValid = false;
            }
        }

        if (text.trim().matches(upperCasePattern)) {
            if (!upperValid) {
                validationView3.setTextColor(Color.GRAY);
                strikeHelper3.show();
                validationView3.startAnimation(shakeAnimation);
                upperValid = true;
            }
        } else {
            if (upperValid) {
                validationView3.setTextColor(Color.BLACK);
                strikeHelper3.hide();
                upperValid = false;
            }
        }

        if (text.trim().matches(lowerCasePattern)) {
            if (!lowerValid) {
                validationView4.setTextColor(Color.GRAY);
                strikeHelper4.show();
                validationView4.startAnimation(shakeAnimation);
                lowerValid = true;
            }
        } else {
            if (lowerValid) {
                validationView4.setTextColor(Color.BLACK);
                strikeHelper4.hide();
                lowerValid = false;
            }
        }

        if (text.trim().matches(digitPattern)) {
            if (!digitValid) {
                validationView5.setTextColor(Color.GRAY);
                strikeHelper5.show();
                validationView5.startAnimation(shakeAnimation);
                digitValid = true;
            }
        } else {
            if (digitValid) {
                validationView5.setTextColor(Color.BLACK);
                strikeHelper5.hide();
                digitValid = false;
            }
        }

        // Tick icons are set from the flags on every call, not only when a flag changes.
        if (lengthValid)
            checkbox1.setVisibility(View.VISIBLE);
        else
            checkbox1.setVisibility(View.GONE);

        if (specialValid)
            checkbox2.setVisibility(View.VISIBLE);
        else
            checkbox2.setVisibility(View.GONE);

        if (upperValid)
            checkbox3.setVisibility(View.VISIBLE);
        else
            checkbox3.setVisibility(View.GONE);

        if (lowerValid)
            checkbox4.setVisibility(View.VISIBLE);
        else
            checkbox4.setVisibility(View.GONE);

        if (digitValid)
            checkbox5.setVisibility(View.VISIBLE);
        else
            checkbox5.setVisibility(View.GONE);

        if (lengthValid && specialValid && upperValid && lowerValid && digitValid && !allValid) {
            allValid = true;
        } else if (allValid) {
            allValid = false;
        }
    }

    /**
     * Runs the checks in a fixed order: new password empty, confirm empty, the two differ, then
     * PasswordValidator on both. Only the first failure shows its snackbar and returns false. A
     * true result lets the submit click open the code step.
     */
    public boolean validateInputs() {
        if (newPasswordField.getText().toString().equals("")) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_newpassword_message));
            return false;
        } else if (confirmPasswordField.getText().toString().equals("")) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_newpasswordconfirm_message));
            return false;
        } else if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_newpasswordmatch_message));
            return false;
        } else if (!PasswordValidator.isValidPassword(newPasswordField.getText().toString()) || !PasswordValidator.isValidPassword(confirmPasswordField.getText().toString())) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_passwordpolicy_message));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Finds the views of the set_password layout and gives each of the five rule texts an
     * UnderlineDecoration strike line with the same colour, width, mode, ratio and 700 ms
     * duration. It also resets the rule flags to false and sets the patterns, so it must run
     * before any text watcher calls updatePasswordRules.
     */
    public void bindViews() {
        mainLayout = findViewById(R.id.main_constraint);
        otpContainer = findViewById(R.id.llOtpContainer);
        headerText = findViewById(R.id.txtHeader);
        leftIcon = findViewById(R.id.img_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        submitButton = findViewById(R.id.btnSubmit);
        otpField = findViewById(R.id.edtOtp);
        otpField.setTransformationMethod(new MaskTransformation());
        newPasswordField = findViewById(R.id.edtNewPassword);
        confirmPasswordField = findViewById(R.id.edtConfirmNewPassword);
        resendOtpText = findViewById(R.id.txtResendOtp);
        checkbox1 = findViewById(R.id.img_checkbox1);
        checkbox2 = findViewById(R.id.img_checkbox2);
        checkbox3 = findViewById(R.id.img_checkbox3);
        checkbox4 = findViewById(R.id.img_checkbox4);
        checkbox5 = findViewById(R.id.img_checkbox5);
        validationView1 = findViewById(R.id.validation1TextView);
        validationView2 = findViewById(R.id.validation2TextView);
        validationView3 = findViewById(R.id.validation3TextView);
        validationView4 = findViewById(R.id.validation4TextView);
        validationView5 = findViewById(R.id.validation5TextView);
        allDoneImage = findViewById(R.id.allDoneImageView);
        strikeHelper1 = new UnderlineDecoration(validationView1);
        strikeHelper2 = new UnderlineDecoration(validationView2);
        strikeHelper3 = new UnderlineDecoration(validationView3);
        strikeHelper4 = new UnderlineDecoration(validationView4);
        strikeHelper5 = new UnderlineDecoration(validationView5);
        strikeHelper1.setUseLayout(true).setColor(appContext3.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(1).setLineRatio(0.70f).setDuration(700L);
        strikeHelper2.setUseLayout(true).setColor(appContext3.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(1).setLineRatio(0.70f).setDuration(700L);
        strikeHelper3.setUseLayout(true).setColor(appContext3.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(1).setLineRatio(0.70f).setDuration(700L);
        strikeHelper4.setUseLayout(true).setColor(appContext3.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(1).setLineRatio(0.70f).setDuration(700L);
        strikeHelper5.setUseLayout(true).setColor(appContext3.getResources().getColor(R.color.colorStrike)).setStrokeWidth(3.0F).setMode(1).setLineRatio(0.70f).setDuration(700L);
        allValid = false;
        digitValid = false;
        lowerValid = false;
        upperValid = false;
        specialValid = false;
        lengthValid = false;
        specialCharPattern = ".*[@#$!].*";
        upperCasePattern = ".*[A-Z].*";
        lowerCasePattern = ".*[a-z].*";
        digitPattern = ".*[0-9].*";
    }

    /**
     * Wires the back icon, both password watchers and submit. It dereferences the bound views, so
     * bindViews must have run first.
     */
    public void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        newPasswordField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every keystroke re-checks the rules against the field's whole current text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePasswordRules(newPasswordField.getText().toString());
            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePasswordRules(confirmPasswordField.getText().toString());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting sends nothing yet. Once the inputs validate, it opens the code sheet
                // with no message and starts the countdown. The password is posted only after a
                // code is confirmed in the sheet.
                if (!validateInputs())
                    return;

                hideKeyboard();
                showVirtualCardOtp(ForgotPassword.this, "ForgotMpin", "");
                startResendCountdown();
            }

        });
    }

    /**
     * Reads the user, token and ACTIVITY extras. Each is optional, so a missing extra leaves its
     * field at the default: null user, null token or empty activityName. ForgotPassword hides the
     * inline OTP container, SetPasswordPage only changes the header, and any other value keeps the
     * layout's header. The resend text then shows the starting count of 2.
     */
    public void readIntentExtras5() {
        if (getIntent().hasExtra(LineItem.class.getSimpleName()))
            user = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        if (getIntent().hasExtra("TOKEN")) {
            token = getIntent().getStringExtra("TOKEN");
        }
        if (getIntent().hasExtra("ACTIVITY")) {
            activityName = getIntent().getStringExtra("ACTIVITY");
            if (activityName.equalsIgnoreCase("ForgotPassword")) {
                headerText.setText(getString(R.string.forgot_password));
                otpContainer.setVisibility(View.GONE);
            } else if (activityName.equalsIgnoreCase("SetPasswordPage")) {
                headerText.setText(getString(R.string.set_password));
            }
        }

        resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + getString(R.string.pending) + ")");
    }

    /**
     * Doesn't call super, so Back doesn't close the screen by itself. It hides the keyboard and
     * shows the confirm dialog, passing this class's simple name to showTwoButtonConfirmDialog.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        showTwoButtonConfirmDialog(appContext3, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), ForgotPassword.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // appContext3 is set before the setup calls because bindViews reads colours through it.
        // The four calls share one try block, so an exception in one skips the rest and is only
        // logged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        appContext3 = this;

        try {
            bindViews();
            initAnimations();
            setListeners();
            readIntentExtras5();
        } catch (Exception ex) {
            Log.d("Exception", ex.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(JSONObject object) {
        ApiResponse modelObj = new ApiResponse();
        try {
            if (object.has("action")) {
                if (object.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(appContext3, object.getString("response_message"));
                } else {
                    // Password-change reply: code 1 gives a fixed success message, -2 shows the
                    // server message in a snackbar and keeps the user on the screen, and any other
                    // code passes the server code and message on to the result dialog.
                    if (object.getString("action").equalsIgnoreCase("forgot_password_confirm_new")) {
                        modelObj.setActivityName(ForgotPassword.class.getSimpleName());
                        if (object.getString("response_code").equalsIgnoreCase("1")) {
                            // Parsed as an int only after the string check, so a success stores 1.
                            modelObj.setResponseCode((object.getInt("response_code")));
                            modelObj.setMessage("Password changed successfully.");
                        } else {
                            if (object.getString("response_code").equalsIgnoreCase("-2")) {
                                String message = object.getString("response_message");
                                showLayoutSnackbar(mainLayout, message);
                                return;
                            } else {
                                modelObj.setResponseCode((object.getInt("response_code")));
                                modelObj.setMessage(object.getString("response_message"));

                            }
                        }
                        deliverResult(modelObj);
                    } else if (object.getString("action").toString().equalsIgnoreCase("otp")) {

                        // results arrives as a string holding a JSON array. Only its first element
                        // is read, for the message shown in the sheet and for the token that later
                        // requests carry.
                        JSONArray otpResult = new JSONArray(object.getString("results"));
                        String message = otpResult.getJSONObject(0).getString("message");
                        otpMessage = message;
                        token = otpResult.getJSONObject(0).getString("token");
                        // Opens a fresh sheet with the server message and restarts the countdown.
                        // resendCount has already been lowered by resendOtp.
                        showVirtualCardOtp(ForgotPassword.this, "ForgotMpin", otpMessage);
                        startResendCountdown();

                    } else if (object.getString("action").toString().equalsIgnoreCase("password_policy")) {

                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards to showResultDialog. In the confirm-new branch the model already carries
     * ForgotPassword as its activity name.
     */
    public void deliverResult(ApiResponse modelObj) {
        showResultDialog(modelObj);
    }


    @Override
    public void showVirtualCardOtp(Context context, String otpFor, final String otpMsg) {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogview = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view_otp, null);

        otpBox1 = dialogview.findViewById(R.id.et_mpin_one);
        otpBox2 = dialogview.findViewById(R.id.et_mpin_two);
        otpBox3 = dialogview.findViewById(R.id.et_mpin_three);
        otpBox4 = dialogview.findViewById(R.id.et_mpin_four);
        otpBox5 = dialogview.findViewById(R.id.et_mpin_five);
        otpBox6 = dialogview.findViewById(R.id.et_mpin_six);
        otpMessageView = dialogview.findViewById(R.id.tvMsg);
        timerView = dialogview.findViewById(R.id.tv_timer);
        final Button confirmOtpButton = dialogview.findViewById(R.id.btn_confirmOTP);
        confirmOtpButton.setVisibility(View.VISIBLE);

        TextView faqMsg = dialogview.findViewById(R.id.tvPopMsg);

        Log.d("otpMsg", otpMsg);
        if (!otpMsg.equalsIgnoreCase("")) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(otpMsg);
        }

        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());

        cancelImage = dialogview.findViewById(R.id.tv_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        resendOtpView = dialogview.findViewById(R.id.tv_resendOtp);

        // A resendCount of 0 hides the link at once. Otherwise the link text shows how many
        // resends are left.
        if (resendCount == 0 || resendCount == -1) {
            resendOtpView.setVisibility(View.GONE);
        } else {
            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
        }

        confirmOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOtpInput()) {
                    dialog.dismiss();
                }
            }
        });

        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending dismisses this sheet. A new sheet opens when an otp reply arrives.
                dialog.dismiss();
                resendOtp();

            }
        });

        // Touching box 2 while box 1 is empty moves focus to box 1. The touch is consumed in
        // either case.
        otpBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                }
                return true;
            }
        });

        // Boxes 3 to 6 send a touch to the first empty earlier box and consume it. They return
        // false, so the touch is handled normally, only when every earlier box holds a character.
        // Example: touching box 5 with boxes 1 and 2 filled but box 3 empty focuses box 3.
        otpBox3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();

                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        otpBox4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();

                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        otpBox5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();

                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else if (otpBox4.length() == 0) {
                    otpBox5.clearFocus();
                    otpBox4.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        otpBox6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();

                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else if (otpBox4.length() == 0) {
                    otpBox5.clearFocus();
                    otpBox4.requestFocus();
                } else if (otpBox5.length() == 0) {
                    otpBox6.clearFocus();
                    otpBox5.requestFocus();
                } else {
                    return false;
                }
                return true;
            }

        });

        // Each box moves focus to the next once it holds one character, so typing six digits walks
        // from box 1 to box 6.
        otpBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() == 1) {
                    otpBox2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() == 1) {
                    otpBox3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() == 1) {
                    otpBox4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() == 1) {
                    otpBox5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpBox5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() == 1) {
                    otpBox6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpBox6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 1) {

                    // The replacement listener is set only when the sixth box receives its
                    // character while focused and all boxes pass validateOtpInput. It reads the
                    // six boxes again when confirm is pressed, so later edits are sent.
                    if (otpBox6.hasFocus() && validateOtpInput()) {
                        confirmOtpButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (validateOtpInput()) {
                                    String enteredOTP = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText()
                                            .toString() + otpBox6.getText().toString();
                                    dialog.dismiss();
                                    submitNewPassword(enteredOTP);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Delete pressed on any of boxes 6 down to 2 clears that box and moves focus one box back.
        // Returning false still lets the key reach the box's own handling. Box 1 has no key
        // listener, so Delete there acts normally.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                    otpBox6.setText("");
                    otpBox5.requestFocus();
                }
                return false;
            }
        });

        otpBox5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                    otpBox5.setText("");
                    otpBox4.requestFocus();
                }
                return false;
            }
        });

        otpBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                    otpBox4.setText("");
                    otpBox3.requestFocus();
                }
                return false;
            }
        });

        otpBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                    otpBox3.setText("");
                    otpBox2.requestFocus();
                }
                return false;
            }
        });

        otpBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){
                    otpBox2.setText("");
                    otpBox1.requestFocus();
                }
                return false;
            }
        });

        // Not cancelable, so tapping outside the sheet or pressing Back doesn't close it. Only the
        // cancel view, a valid confirm or a resend does.
        dialog.setCancelable(false);
        dialog.setContentView(dialogview);
        dialog.show();

    }

}
