/*
 * Collects a six-digit one-time code across six masked single-character boxes and posts it, with
 * device and customer details, to an onboarding confirm endpoint. onCreate reads the customer item
 * and token from the intent, wires views and listeners, then starts a 30-second countdown that
 * hides the resend link until it ends. Typing moves focus forward box by box, backspace moves it
 * back, and a character in the sixth box hides the keyboard and submits. Each submit stores a
 * fresh requestUuid, which onResponse matches against the msgId in the server's results before
 * opening the login or set-password screen. Each resend lowers resendCount, which limits how often
 * the link comes back.
 */
package app.imps.activities;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class used for verifying otp.
 */
public class VerfyOTPAuthentification extends BankingBaseActivity implements ResponseCallback {
    /**
     * Anchor view for every snackbar on this screen, including the ones shown while intent extras
     * are read.
     */
    ConstraintLayout coordinatorLayout;
    EditText otpDigitOne,otpDigitTwo,otpDigitThree;
    EditText otpDigitFour,otpDigitFive,otpDigitSix;
    LinearLayout otpLayout;
    ImageView leftIcon;
    TextView resendOtpText,timerText;
    /**
     * Resends left. A resend click lowers it before the timer starts, and a count of 0 keeps the
     * link hidden when the countdown ends. Starting at 2 allows two resends.
     */
    private int resendCount = 2;
    DeviceInfo deviceHelper;
    private String activityName;
    /**
     * Random id of the latest submit, with dashes removed. onResponse accepts a result only if its
     * decrypted msgId equals this value, so submitOtp must set it before the reply arrives.
     */
    String requestUuid;
    private String aadharNumber;
    private String referenceNumber3;
    private String panNumber,cKycNumber,dateOfBirth,rrnNumber;
    /**
     * Multiplies the 30000 ms countdown. At 1, each wait lasts 30 seconds.
     */
    int timerFactor = 1;
    LineItem customerInfo;
    String msgId,responseMessage;
    Context context;
    TextView otpMessageText,resendMessageText;
    /**
     * Session token from the TOKEN extra. It is sent with the submit request and passed on to the
     * set-password screen.
     */
    String token;
    /**
     *     Here initializing of views and reading of the intent extras
     */
    private void initViews(){
        // Must run after setContentView, since every lookup targets the inflated layout. All
        // lookups finish before readIntentExtras, so its snackbars already have an anchor.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        leftIcon = findViewById(R.id.img_left_icon);
        leftIcon.setVisibility(View.VISIBLE);

        //initialize views
        otpLayout =findViewById(R.id.ll_otp);
        otpDigitOne =findViewById(R.id.et_mpin_one);
        otpDigitTwo   =findViewById(R.id.et_mpin_two);
        otpDigitThree  =findViewById(R.id.et_mpin_three);
        otpDigitFour   =findViewById(R.id.et_mpin_four);
        otpDigitFive  =findViewById(R.id.et_mpin_five);
        otpDigitSix  =findViewById(R.id.et_mpin_six);
        resendOtpText=findViewById(R.id.txtResendOtp);
        timerText=findViewById(R.id.txtTimer);
        otpMessageText=findViewById(R.id.tvOtpMsg);
        resendMessageText=findViewById(R.id.tvResendOtpMsg);

        // Shows how many resends remain. With resendCount 2 the label ends in "(2 ", then the
        // pending text, then ")".
        resendOtpText.setText(getString(R.string.otp_resend)+"("+resendCount+" "+getString(R.string.pending)+")");

        //read the intent extras
        try {
            // Any exception while reading extras is discarded, so the masking and focus steps
            // below still run.
            readIntentExtras();
        }catch (Exception ignored){
        }
        // MaskTransformation changes only how each character is displayed. getText still returns
        // the typed digit, which is what isOtpValid and submitOtp read.
        otpDigitOne.setTransformationMethod(new MaskTransformation());
        otpDigitTwo.setTransformationMethod(new MaskTransformation());
        otpDigitThree.setTransformationMethod(new MaskTransformation());
        otpDigitFour.setTransformationMethod(new MaskTransformation());
        otpDigitFive.setTransformationMethod(new MaskTransformation());
        otpDigitSix.setTransformationMethod(new MaskTransformation());
        // Focus starts in the first box so that the forward chain of text watchers begins there.
        otpDigitOne.requestFocus();
    }

    /**
     *     it validating of six digit otp.
     *
     * @return true if valid otp otherwise show error.
     */
    private boolean isOtpValid(){
        // Joins the six boxes in order. Only the total length is checked: six boxes holding one
        // character each give 6 and pass, while any empty box among single characters gives at
        // most 5 and shows the invalid-OTP snackbar.
        String  otpString = otpDigitOne.getText().toString()+otpDigitTwo.getText().toString()+
                otpDigitThree.getText().toString()+otpDigitFour.getText().toString()+
                otpDigitFive.getText().toString()+otpDigitSix.getText().toString();
        if(otpString.length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.Invalid_Otp));
            return false;
        }
        return true;
    }

    /**
     *     fingerprint functionality.
     *
     * @return true if supported finger print otherwise false.
     */
    @SuppressLint("NewApi")
    private Boolean isFingerprintAvailable() {
        // Stays false when no hardware is detected or when any lookup throws. The caught exception
        // is printed, not rethrown.
        Boolean fingerStatus = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // FingerprintManager exists from API 23 (M). Older versions use the compat wrapper,
            // which is built from the context field, so onCreate must assign that field first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (fingerprintManager.isHardwareDetected()) {
                    fingerStatus = true;
                }
            }else {
                FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
                if (fingerprintManagerCompat.isHardwareDetected()) {
                    fingerStatus = true;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fingerStatus;
    }

    /**
     *     Here all listeners are set on views.
     */
    private void setListeners(){
        // The count drops before the timer starts so that onFinish sees the new value. From 2, one
        // click leaves 1 and the link returns showing 1; a second click leaves 0 and the link
        // stays hidden.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start timer here
                resendCount = resendCount - 1;
                startTimer();
                //make a api call
                resendOtp();
            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow opens a two-button confirmation dialog instead of leaving at
                // once.
                showTwoButtonConfirmDialog(context, getString(R.string.change_mind),getString(R.string.cancel_answer_questions),VerfyOTPAuthentification.class.getSimpleName());
            }
        });

        //Get the digit value and move focus to other edit text boxes.
        otpDigitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 1 moves focus forward, so clearing a box (length 0)
                // leaves focus where it is. The boxes after this one follow the same rule.
                int txt = s.length();
                if(txt == 1){
                    otpDigitTwo.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Get the digit value and move focus to other edit text boxes.
        otpDigitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int txt = s.length();
                if(txt == 1){
                    otpDigitThree.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Get the digit value and move focus to other edit text boxes.
        otpDigitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int txt = s.length();
                if(txt == 1){
                    otpDigitFour.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Get the digit value and move focus to other edit text boxes.
        otpDigitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int txt = s.length();
                if(txt == 1){
                    otpDigitFive.requestFocus();
                }                }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Get the digit value and move focus to other edit text boxes.
        otpDigitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int txt = s.length();
                if(txt == 1){
                    otpDigitSix.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Get the digit value and move focus to other edit text boxes.
        otpDigitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box hides the keyboard and then submits only while it still has focus.
                // Text set into it while focus is elsewhere therefore does not trigger a submit.
                int txt = s.length();
                if(txt == 1){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(otpDigitSix.hasFocus()){
                        submitOtp();
                    }                    }
            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.i("s",""+s);
            }
        });

        //Do backspace on six edit text.
        otpDigitSix.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down of the delete key, so one press clears this box and steps
                // back a single box. Returning false lets the view still handle the event. The
                // first box has no such listener because there is no box before it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN ) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    otpDigitSix.setText("");
                    otpDigitFive.requestFocus();
                }
                return false;
            }
        });

        //Do backspace on five edit text.
        otpDigitFive.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN ) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    otpDigitFive.setText("");
                    otpDigitFour.requestFocus();
                }
                return false;
            }
        });

        //Do backspace on four edit text.
        otpDigitFour.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN ) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    otpDigitFour.setText("");
                    otpDigitThree.requestFocus();

                }
                return false;
            }
        });

        //Do backspace on three edit text.
        otpDigitThree.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN ) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    otpDigitThree.setText("");
                    otpDigitTwo.requestFocus();
                }
                return false;
            }
        });

        //Do back space on two edit text.
        otpDigitTwo.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN ) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    otpDigitTwo.setText("");
                    otpDigitOne.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     *     Here creating a api request for network call for submitting the otp.
     *
     */
    private void submitOtp(){
        // Nothing is sent unless isOtpValid passes; on failure it shows its own snackbar.
        if(isOtpValid()) {
            // Supplies the channel and device id for the request.
            DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
            String  sDigitOne = otpDigitOne.getText().toString(),sDigitTwo = otpDigitTwo.getText().toString(),
                    sDigitThree = otpDigitThree.getText().toString(),sDigitFour = otpDigitFour.getText().toString(),
                    sDigitFive = otpDigitFive.getText().toString(),sDigitSix = otpDigitSix.getText().toString();
            String otpString = sDigitOne + sDigitTwo + sDigitThree + sDigitFour + sDigitFive + sDigitSix;

            Map<String, Object> requestParams = new LinkedHashMap<>();
            String url = "";
            try{
                // A new random UUID for each submit, 32 hex characters once the dashes are
                // removed. It overwrites the previous one, so only a reply to the latest submit
                // can match in onResponse.
                requestUuid = UUID.randomUUID().toString().replaceAll("-", "");
                // The id's bytes are Base64-encoded without line breaks and then encrypted to form
                // msgId.
                String encodeString = Base64.encodeToString(requestUuid.getBytes(), Base64.NO_WRAP);

                msgId=CryptoUtils.encrypt(encodeString);

                // The customer label is sent twice: under a key read from a string resource and
                // passed through ActivityProcess.decrypt, and under "id".
                requestParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customerInfo.getLabel());
                requestParams.put("id",customerInfo.getLabel());
                // Only the OTP is encrypted. password, pan and mPin go as the literal "NA", and
                // biometricsEnable as "1".
                requestParams.put("otp", CryptoUtils.encrypt(otpString));
                requestParams.put("password", "NA");
                requestParams.put("channel",deviceInfo.getChannel());
                requestParams.put("pan", "NA");
                requestParams.put("mPin", "NA");
                requestParams.put("msgId",msgId);
                requestParams.put("biometricsEnable",  "1");
                requestParams.put("deviceId", deviceInfo.getDeviceId());
                // The endpoint is the decrypted base string followed by the decrypted path from
                // resources.
                url =  ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.initiate_onboarding_confirm_otp));
            }catch (Exception ignored){
            }
            // Runs asynchronously with the token from the intent. The reply comes back through
            // this activity's onResponse.
            new AsyncRequest(context, url, RequestTypes.postType, requestParams, token, this).execute();
        }
    }

    /**
     *     Here creating a api request for network call for resend the otp.
     *
     */
    private void resendOtp(){
        String url;
        Map<String, Object> requestParams = new LinkedHashMap<>();
        try {
            // Device details are saved to preferences and read back into deviceHelper before the
            // request is built.
            DeviceInfo.saveToPrefs(context);
            deviceHelper = DeviceInfo.loadFromPrefs(context);
            // As in submitOtp, the id is the customer's label; unlike it, no token is sent.
            requestParams.put("id",customerInfo.getLabel());
            url =  ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.initiate_onboarding_resend_otp));
            new AsyncRequest(context, url, RequestTypes.postType, requestParams,"", this).execute();
        }catch (Exception ignored){
        }
    }

    /**
     * Hides the resend option and starts the countdown timer.
     */
    private void startTimer(){
        // The resend link stays hidden while the countdown text shows. onFinish restores it only
        // while resends remain.
        resendOtpText.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        // Lasts 30000 ms times timerFactor and ticks every 1000 ms. Each call creates and starts a
        // separate timer.
        new CountDownTimer((30000*timerFactor),1000){

            @Override
            public void onTick(long l) {
                NumberFormat format = new DecimalFormat("00");
                // Turns the remaining milliseconds into mm:ss. For l = 29500, l/1000 = 29 gives
                // seconds "29" and l/60000 = 0 gives minutes "00", so the text ends in 00:29. The
                // % 60 wraps each field.
                String s = format.format((int) (l / 1000L) % 60);
                String s2 = format.format((int) (l / 60000L % 60L));
                timerText.setText(getString(R.string.fetching_otp)+" "+s2+":"+s);
            }

            @Override
            public void onFinish() {
                timerText.setVisibility(View.GONE);
                if(resendCount==0){
                   resendOtpText.setVisibility(View.GONE);
                }else {
                    // Rebuilds the label so it shows the lowered count.
                    resendOtpText.setText(getString(R.string.otp_resend)+"("+resendCount+" "+getString(R.string.pending)+")");
                    resendOtpText.setVisibility(View.VISIBLE);
                }

            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before initViews and setListeners because the listeners, the
        // requests and the compat fingerprint check all read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfy_otpauthentification);
        context=this;
        // customerInfo stays null if the extra is missing. Both submitOtp and resendOtp read its
        // label.
        if (getIntent().hasExtra(LineItem.class.getSimpleName())) {
            customerInfo = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        }
        if(getIntent().hasExtra("TOKEN")){
            token = getIntent().getStringExtra("TOKEN");
        }
        initViews();
        setListeners();
        // The first countdown starts at once, so the resend link is hidden for the first 30
        // seconds.
        startTimer();
        // When present, RESPONSE_MESSAGE replaces the OTP message text.
        if(getIntent().hasExtra("RESPONSE_MESSAGE")){
            responseMessage = getIntent().getStringExtra("RESPONSE_MESSAGE");
            otpMessageText.setText(responseMessage);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            if(response.has("action")){
                // A response_code of -1 shows an error and logs the user out, whatever the action.
                if(response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                }else if(response.getString("action").equalsIgnoreCase("initiateOnboardingRequest")) {
                        Log.d("tvOtpMsg",response.getString("response_message"));
                     if(response.getInt("response_code")==1) {
                         JSONArray jsonArray = new JSONArray(response.getString("results"));
                         // Here panNumber falls back to an empty string when the extra is missing.
                         // readIntentExtras instead leaves the field unchanged.
                         if (getIntent().hasExtra("panNo")) {
                             panNumber = getIntent().getStringExtra("panNo");
                         } else {
                             panNumber = "";
                         }
                         if (response.has("results")) {
                             JSONArray object = new JSONArray(response.getString("results"));
                             // Each result's msgId is decrypted and compared case-insensitively
                             // with requestUuid. A match opens the next screen; a mismatch shows
                             // the invalid-response dialog. This happens once for each result
                             // entry.
                             for (int i = 0; i < object.length(); i++) {
                                 String uuidStr = jsonArray.getJSONObject(i).getString("msgId");
                                 Log.d("uuidStr", requestUuid + " " + uuidStr);
                                 if (CryptoUtils.decrypt(uuidStr).equalsIgnoreCase(requestUuid)) {
                                     Intent intent;
                                     if (object.length() > 0) {
                                         Integer notificationId = 0;
                                         Boolean fingerStatus = false;
                                         // The profile fields come from the first result entry.
                                         JSONObject JsonObject = jsonArray.getJSONObject((0));
                                         String name = JsonObject.getString("customerName");
                                         Integer biometricStatus = JsonObject.getInt("biometricStatus");
                                         Integer isPasswordSet = JsonObject.getInt("isPasswordSet");
                                         String customerId = JsonObject.getString("customerId");
                                         Boolean isMpinActive = JsonObject.getBoolean("customerMpinActive");
                                         // If a password is already set, the returned profile is
                                         // stored in preferences and the user goes to LoginSingle.
                                         // Otherwise the stored profile is reset to empty, 0 and
                                         // false, and the user goes to SetPasswordPage with the
                                         // activity name, customer item and token.
                                         if (isPasswordSet == 1) {
                                             setPrefString("custName", name, context);
                                             setPrefInt("biometricStatus", biometricStatus, context);
                                             setPrefInt("isPasswordSet", isPasswordSet, context);
                                             setPrefBoolean("customerMpinActive", isMpinActive, context);
                                         } else {
                                             setPrefString("custName", "", context);
                                             setPrefInt("biometricStatus", 0, context);
                                             setPrefInt("isPasswordSet", 0, context);
                                             setPrefBoolean("customerMpinActive", false, context);
                                         }
                                         // The hardware check is stored under
                                         // FINGER_PRINT_ENABLED, and notificationId is stored as
                                         // 0. isFingerprintAvailable returns a non-null Boolean on
                                         // every path, so the null guard keeps its value.
                                         Boolean IS_FINGER_PRINT_ENABLED = isFingerprintAvailable();
                                         Log.i("FINGER_PRINT_ENABLED", "" + IS_FINGER_PRINT_ENABLED);
                                         if (IS_FINGER_PRINT_ENABLED != null) {
                                             fingerStatus = IS_FINGER_PRINT_ENABLED;
                                         }
                                         setPrefBoolean("FINGER_PRINT_ENABLED", fingerStatus, context);
                                         setPrefString("notify", name, context);
                                         setPrefInt("notificationId", notificationId, context);
                                         if (isPasswordSet == 1) {
                                             intent = new Intent(context, LoginSingle.class);
                                         } else {
                                             intent = new Intent(context, SetPasswordPage.class).putExtra("ACTIVITY", activityName).putExtra(LineItem.class.getSimpleName(), customerInfo).putExtra("TOKEN", token);
                                         }
                                     } else {
                                         intent = new Intent(context, SetPasswordPage.class).putExtra("ACTIVITY", activityName).putExtra(LineItem.class.getSimpleName(), customerInfo).putExtra("TOKEN", token);
                                     }
                                     startActivity(intent);
                                 } else {
                                   showBackNavigationDialog(context, getString(R.string.invalid_response_from_SErver));
                                  }
                             }
                         }
                     }else if(response.getString("response_code").equalsIgnoreCase("0")){
                         if (response.has("results")) {
                             JSONArray object = new JSONArray(response.getString("results"));

                             // For response_code 0, a dialog appears only when the first result's
                             // responseCode is also 0. Any other code shows nothing.
                             if (object.getJSONObject(0).getInt("responseCode")==0) {
                                 showServerMessageDialog(context,object.getJSONObject(0).getString("responseMessage"));
                             }
                         }
                     }

                }else if(response.getString("action").equals("initiateOnboardingReSendOtp")){

                    if (!response.has("response_code")) {
                        return;
                    }
                    // On success, the server's message goes into the resend message text and a new
                    // countdown starts. Any other code shows the message in a dialog.
                    if(response.getInt("response_code")==1){
                        resendMessageText.setText(response.getString("response_message"));
                        startTimer();
                    }else {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
                else if(response.getString("action").equals("initiateOnboardingConfirmOtp")){

                    if (!response.has("response_code")) {
                        return;
                    }
                    // For the confirm action, success restarts the countdown rather than opening
                    // another screen. Failure shows the server message.
                    if(response.getInt("response_code")==1){
                        startTimer();
                    }else {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or decryption failure ends handling here with a printed stack trace and no
            // feedback on screen.
            e.printStackTrace();
        }

    }

    /**
     *  this method used for getting intent extras.
     */
    public void readIntentExtras() {

        // Every extra is optional. An absent key leaves its field at its previous value, which is
        // null on the first run.
        if (getIntent().hasExtra("beneInfo")) {
            beneficiaryInfo = (BeneficiaryInfo) getIntent().getSerializableExtra("beneInfo");
            showLayoutSnackbar(coordinatorLayout, confirmRequest.getLogLevel());
        }

        // activityName is also forwarded to SetPasswordPage when onResponse opens it.
        if (getIntent().hasExtra("ACTIVITY")) {
            activityName = getIntent().getStringExtra("ACTIVITY");
        }
        if (getIntent().hasExtra("aadharNo")) {
            aadharNumber = getIntent().getStringExtra("aadharNo");
        }

        if (getIntent().hasExtra("reference")) {
            referenceNumber3 = getIntent().getStringExtra("reference");
        }

        if (getIntent().hasExtra("panNo")) {
            panNumber = getIntent().getStringExtra("panNo");
        }
        if (getIntent().hasExtra("cKycNo")) {
            cKycNumber = getIntent().getStringExtra("cKycNo");
        }
        if (getIntent().hasExtra("dob")) {
            dateOfBirth= getIntent().getStringExtra("dob");
        }
        if (getIntent().hasExtra("rrn")) {
            rrnNumber= getIntent().getStringExtra("rrn");
        }

        // Throws if the "ACTIVITY" extra was absent. The caller swallows it.
        if (activityName.equalsIgnoreCase(AppConstants.fingerAuthName)) {
            showLayoutSnackbar(coordinatorLayout, confirmRequest.getLogLevel());
        }
    }
}
