/*
 * Runs a screen for changing the user's six-digit MPIN in two server round trips. Submitting first
 * checks the three MPIN fields locally, then posts an OTP request. When onResponse sees the OTP
 * action succeed, it opens a bottom sheet of six single-digit boxes and starts a 30-second
 * countdown. Once the sixth box is filled, the sheet's confirm button posts the old and new MPIN,
 * each passed through Encryptor, with the encrypted OTP, and the changeMpin reply is shown through
 * showResultDialog. The counter resendAttempts is shared by the screen's and the sheet's resend
 * links and decides when they are hidden.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds on BankingBaseActivity, whose inherited fields hold the OTP sheet's digit boxes, message,
 * timer, cancel and resend views, and which supplies the snackbar, dialog and logout helpers
 * called unqualified here.
 */
public class ChangeMpin extends BankingBaseActivity {

    /**
     * Inputs on the main form; the three MPIN fields feed validateInputs and submitMpinChange, and
     * all five are blanked by clearOtpFields.
     */
    EditText currentMpinField,newMpinField,confirmMpinField,
            otpField,panNoField;

    Button submitButton;
    ImageView leftIconView;
    TextView toolbarText,resendOtpView3;
    TextView privacyPolicyView;
    LinearLayout otpFieldLayout;
    ConstraintLayout coordinatorLayout;

    /**
     * Set to this activity in onCreate and reused as the context for requests and dialogs built
     * inside anonymous listeners, where this would name the listener instead.
     */
    Context activityContext;

    /**
     * Remaining resends, starting at 2 and lowered by one at the start of each resendOtp call;
     * after one resend the labels read the resend text followed by (1 pending), and after two it
     * is 0 and the links are hidden.
     */
    int resendAttempts=2;
    /**
     * Multiplier for the countdown length in startCountdown, where it is multiplied by 30 seconds
     * rather than by a full minute.
     */
    int timerMinutes=1;

    boolean otpEntered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mpin);
        activityContext=this;
        // Views must be bound before listeners are attached, since setClickListeners dereferences
        // the fields bindViews fills.
        bindViews();
        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up every view of the main layout, so it must run after setContentView; it also sets
     * the toolbar title.
     */
    public void bindViews(){
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);

        otpFieldLayout = (LinearLayout) findViewById(R.id.ll_otp_field);
        currentMpinField = (EditText) findViewById(R.id.edtCurrentMpin);
        newMpinField = (EditText) findViewById(R.id.edtNewMpin);
        confirmMpinField = (EditText) findViewById(R.id.edtConfirmNewMpin);
        otpField = (EditText) findViewById(R.id.edtOtp);
        otpField.setTransformationMethod(new MaskTransformation());
        panNoField = (EditText) findViewById(R.id.edtPanNo);

        resendOtpView3 = (TextView) findViewById(R.id.txtResendOtp);

        submitButton = (Button) findViewById(R.id.btnSubmit);

        privacyPolicyView = (TextView) findViewById(R.id.textPrivacyPolicy);

        // PAN entry is capped at 10 characters and upper-cased as typed by the two input filters.
        panNoField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10),new InputFilter.AllCaps() });
        leftIconView = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_change_mpin));

    }


    /**
     * Attaches listeners for the back arrow, the submit button and the screen-level resend link;
     * called once from onCreate after bindViews.
     */
    public void setClickListeners(){

        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the toolbar arrow shows the same
                // leave-confirmation dialog as the system back key.
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully valid form triggers the OTP request; validateInputs reports the
                // first failure itself through a snackbar.
                if(validateInputs()){
                    requestMpinOtp();
                }
            }
        });

        resendOtpView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });

    }

    /**
     * Final step, called from the confirm handler installed once the sixth OTP box is filled;
     * encyMessage holds the six concatenated OTP digits in plain form and is encrypted with
     * Encryptor before sending.
     */
    public void submitMpinChange(String encyMessage){
        AsyncRequest changeMpinAsyncRequest;
        String url="";
        // LinkedHashMap keeps parameters in insertion order. Parameter names come from string
        // resources passed through ActivityProcess.decrypt; the old and new MPIN each appear
        // twice, once under those names with the value 0 and once encrypted under literal keys,
        // and the PAN is sent as N/A.
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._oldMpin)),0 );
            params.put("oldMpinEny", Encryptor.encrypt(currentMpinField.getText().toString()));
            params.put(ActivityProcess.decrypt(getString(R.string._newMpin)),0 );
            params.put("newMpinEncy", Encryptor.encrypt(newMpinField.getText().toString()));
            params.put(ActivityProcess.decrypt(getString(R.string._otp)),
                    Encryptor.encrypt(encyMessage));
            params.put(ActivityProcess.decrypt(getString(R.string._panNumber)),"N/A");

            // The URL is the decrypted fixed prefix joined with the decrypted endpoint resource;
            // the same prefix is used by all three requests in this class.
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+
                    ActivityProcess.decrypt(getString(R.string.change_mpin));
        }catch(Exception e){
        }

        // Built and executed after the try block whether or not it completed, so an exception
        // there leaves url empty and params partly filled. The activity passes itself as the last
        // argument; the reply is handled in onResponse under the changeMpin action.
        changeMpinAsyncRequest = new AsyncRequest(activityContext, url,  RequestTypes.postType, params,
                UserSession.getSessionKey(),this);
        changeMpinAsyncRequest.execute();

    }

    /**
     * First network step, called after validateInputs passes; posts the customer id with the
     * resend flag 0 and the session key, and a change_mpin_otp reply with code 1 opens the OTP
     * sheet.
     */
    public void requestMpinOtp(){
        AsyncRequest requestMpinOtpAsyncReq;
        String url="";
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "0");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)),
                    UserSession.getCustomerId());

            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+
                    ActivityProcess.decrypt(getString(R.string.change_mpin_otp));
        }catch(Exception e){
        }

        requestMpinOtpAsyncReq = new AsyncRequest(activityContext, url,  RequestTypes.postType, params,
                UserSession.getSessionKey(),this);
        requestMpinOtpAsyncReq.execute();

    }

    /**
     * Same request as requestMpinOtp but with the resend flag 1 and a separate endpoint resource.
     * The counter drops first, so from 2 the first call leaves 1 and the second leaves 0; this
     * method does not check the counter itself, only the hidden resend links stop further calls.
     */
    public void resendOtp(){
        resendAttempts=resendAttempts-1;

        String url="";
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "1");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)),
                    UserSession.getCustomerId());
            url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+
                    ActivityProcess.decrypt(getString(R.string.resend_otp_change_mpin));
        }catch(Exception e){
        }

        AsyncRequest requestMpinOtpAsyncReq = new AsyncRequest(activityContext, url,
                RequestTypes.postType, params,UserSession.getSessionKey(),this);
        requestMpinOtpAsyncReq.execute();

    }

    /**
     * Checks run in a fixed order and stop at the first failure, shown as a snackbar: each MPIN
     * field must be non-empty and at least six characters, the confirmation must equal the new
     * MPIN, the new MPIN must differ from the current one, and no field may be one repeated digit.
     * For example current 123456 with new and confirm 111111 passes every earlier check and fails
     * on the repeated-digit rule.
     */
    public boolean validateInputs(){
        if (currentMpinField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_enter_oldmpin_msg));
            return false;
        } else if (currentMpinField.getText().toString().length() < 6) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_sixdigit_oldmpin_msg));
            return false;
        } else if (newMpinField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_enter_mpin_msg));
            return false;
        } else if (newMpinField.getText().toString().length()<6) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_sixdigit_mpin_msg));
            return false;
        } else if (confirmMpinField.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_enter_confirm_mpin_msg));
            return false;
        } else if (confirmMpinField.getText().toString().length()<6) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_sixdigit_confirm_mpin_msg));
            return false;
        }else if (!confirmMpinField.getText().toString().equals(newMpinField.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_newmpinmatch_message));
            return false;
        }else if(newMpinField.getText().toString().equals(currentMpinField.getText().toString())
                || confirmMpinField.getText().toString().equals(currentMpinField.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_new_currentmpinmatch_message));
            return false;
        }else if (AmountFormatter.hasAllSameDigits(currentMpinField.getText().toString())
                || AmountFormatter.hasAllSameDigits(newMpinField.getText().toString())
                || AmountFormatter.hasAllSameDigits(confirmMpinField.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_mpin_same_numbers));
            return false;
        }
        return true;
    }

    /**
     * Hands the ApiResponse prepared in onResponse to the inherited result dialog; only the
     * changeMpin branch calls it.
     */
    public void handleChangeResult(ApiResponse apiResponse){
        showResultDialog(apiResponse);
    }

    @Override
    public boolean validateOtpInput() {

        String ivrDigit1 = otpDigitOne.getText().toString();
        String ivrDigit2 = otpDigitTwo.getText().toString();
        String ivrDigit3 = otpDigitThree.getText().toString();
        String ivrDigit4 = otpDigitFour.getText().toString();
        String ivrDigit5 = otpDigitFive.getText().toString();
        String ivrDigit6 = otpDigitSix.getText().toString();


        String otpString = ivrDigit1 + ivrDigit2 + ivrDigit3 + ivrDigit4 +
                ivrDigit5 + ivrDigit6;


        if (otpString.length() < 6) {
            showLayoutSnackbar(coordinatorLayout,getString(R.string.validation_otp_message));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        showTwoButtonConfirmDialog(activityContext,getString(R.string.change_mind),
                getString(R.string.cancel_answer_questions),ChangeMpin.class.getSimpleName());
    }

    @Override
    public void onResponse(JSONObject response) {

        ApiResponse apiResponse=new ApiResponse();
        try {
            if (response.has("action")) {
                if ((response.getString("response_code")).equalsIgnoreCase("-1")) {
                    showErrorAndLogout(activityContext,response.getString("response_message"));
                } else if ((response.getString("action")).toString().equalsIgnoreCase("change_mpin_otp")) {
                    // Success opens the OTP sheet with the server message and then starts the
                    // countdown, which needs the timer and resend views the sheet has just
                    // assigned.
                    if ((response.getString("response_code")).equalsIgnoreCase("1")) {
                        showVirtualCardOtp(this,"SetEasyPin",response.getString("response_message"));
                        startCountdown();
                    } else if ((response.getString("response_code")).equalsIgnoreCase("0")) {
                        showLayoutSnackbar(coordinatorLayout,
                                response.getString("response_message"));
                    }else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        showErrorAndLogout(activityContext,response.getString("response_message"));
                    }
                    // Runs for every OTP reply whatever its code, refreshing the screen-level
                    // resend link from the remaining count.
                    if (resendAttempts <= 0) {
                        resendOtpView3.setVisibility(View.GONE);
                    } else {
                        resendOtpView3.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendAttempts) + " " + getString(R.string.pending) + ")");
                    }
                } else if (response.getString("action").equalsIgnoreCase("changeMpin")) {
                    apiResponse.setScreenName(ChangeMpin.class.getSimpleName());
                    // Codes 1 and 0 are both treated as final: the message is kept, the form is
                    // blanked, and the result dialog shows it.
                    if ((response.getString("response_code")).equalsIgnoreCase("1")) {
                        apiResponse.setResponseCode(response.getInt("response_code"));
                        apiResponse.setMessage(response.getString("response_message"));
                        clearOtpFields();
                    } else if ((response.getString("response_code")).equalsIgnoreCase("0")) {
                        apiResponse.setResponseCode(response.getInt("response_code"));
                        apiResponse.setMessage(response.getString("response_message"));
                        clearOtpFields();
                    } else {
                        // Code -2 reopens the OTP sheet for another entry without clearing the
                        // form or restarting the countdown; any other code returns with no visible
                        // feedback.
                        if ((response.getString("response_code")).equalsIgnoreCase("-2")) {
                            //verify otp again
                            showVirtualCardOtp(this,"SetEasyPin",response.getString("response_message"));
                        }
                        return;
                    }
                    // Reached only for codes 1 and 0, after the screen name has been set on the
                    // ApiResponse.
                    handleChangeResult(apiResponse);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Blanks all five form fields, including the three MPIN inputs, so a new attempt starts from
     * an empty form.
     */
    public void clearOtpFields(){
        panNoField.setText("");
        otpField.setText("");
        newMpinField.setText("");
        currentMpinField.setText("");
        confirmMpinField.setText("");
    }

    @Override
    public void showVirtualCardOtp(Context ctx, String sixDigit, String otpMsg){
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View sheetView = inflater.inflate(R.layout.bottom_dialog_view_otp, null);

        otpDigitOne = (EditText) sheetView.findViewById(R.id.et_mpin_one);
        otpDigitTwo = (EditText) sheetView.findViewById(R.id.et_mpin_two);
        otpDigitThree = (EditText) sheetView.findViewById(R.id.et_mpin_three);
        otpDigitFour = (EditText) sheetView.findViewById(R.id.et_mpin_four);
        otpDigitFive = (EditText) sheetView.findViewById(R.id.et_mpin_five);
        otpDigitSix = (EditText) sheetView.findViewById(R.id.et_mpin_six);

        messageView = (TextView) sheetView.findViewById(R.id.tvMsg);
        timerView = (TextView) sheetView.findViewById(R.id.tv_timer);
        Button confirmButton = (Button) sheetView.findViewById(R.id.btn_confirmOTP);
        confirmButton.setVisibility(View.VISIBLE);

        TextView tvPopMessage = (TextView) sheetView.findViewById(R.id.tvPopMsg);
        Log.d("otpMsg", otpMsg);


        if (!otpMsg.equalsIgnoreCase("")) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(otpMsg);
        }





        otpDigitOne.setTransformationMethod(new MaskTransformation());
        otpDigitTwo.setTransformationMethod(new MaskTransformation());
        otpDigitThree.setTransformationMethod(new MaskTransformation());
        otpDigitFour.setTransformationMethod(new MaskTransformation());
        otpDigitFive.setTransformationMethod(new MaskTransformation());
        otpDigitSix.setTransformationMethod(new MaskTransformation());

        cancelView = (ImageView) sheetView.findViewById(R.id.tv_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.cancel();
            }
        });


         dialogResendView = (TextView) sheetView.findViewById(R.id.tv_resendOtp);
        // Hides the sheet's resend link once the counter is 0 or -1; otherwise the label shows how
        // many resends remain. After an OTP success startCountdown hides it again until the timer
        // ends.
        if (resendAttempts == 0 || resendAttempts==-1) {
            dialogResendView.setVisibility(View.GONE);
        } else {
            dialogResendView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendAttempts) + " " + getString(R.string.pending) + ")");

        }

        // Until the sixth box receives a digit, this handler only closes the sheet on a valid
        // entry and sends nothing; the watcher on the sixth box replaces it with the handler that
        // submits.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateOtpInput()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
        dialogResendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before resending; a new sheet appears only when
                // showVirtualCardOtp runs again.
                mBottomSheetDialog.dismiss();
                resendOtp();

            }
        });

        // touching a box moves focus back to the first empty box before it
        otpDigitTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpDigitOne.length() == 0) {
                    otpDigitTwo.clearFocus();
                    otpDigitOne.requestFocus();
                    return true;
                }
                return true;
            }
        });

        // Returning true consumes the touch when focus was redirected; false lets the touch reach
        // this box normally once all earlier boxes hold a digit.
        otpDigitThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpDigitOne.length() == 0) {
                    otpDigitTwo.clearFocus();
                    otpDigitOne.requestFocus();
                    return true;
                } else if (otpDigitTwo.length() == 0) {
                    otpDigitThree.clearFocus();
                    otpDigitTwo.requestFocus();
                    return true;
                } else {
                    return false;
                }

            }
        });

        otpDigitFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpDigitOne.length() == 0) {
                    otpDigitTwo.clearFocus();
                    otpDigitOne.requestFocus();
                    return true;
                } else if (otpDigitTwo.length() == 0) {
                    otpDigitThree.clearFocus();
                    otpDigitTwo.requestFocus();
                    return true;
                } else if (otpDigitThree.length() == 0) {
                    otpDigitFour.clearFocus();
                    otpDigitThree.requestFocus();
                    return true;
                } else {
                    return false;
                }

            }
        });

        otpDigitFive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpDigitOne.length() == 0) {
                    otpDigitTwo.clearFocus();
                    otpDigitOne.requestFocus();
                    return true;
                } else if (otpDigitTwo.length() == 0) {
                    otpDigitThree.clearFocus();
                    otpDigitTwo.requestFocus();
                    return true;
                } else if (otpDigitThree.length() == 0) {
                    otpDigitFour.clearFocus();
                    otpDigitThree.requestFocus();
                    return true;
                } else if (otpDigitFour.length() == 0) {
                    otpDigitFive.clearFocus();
                    otpDigitFour.requestFocus();
                    return true;
                } else {
                    return false;
                }

            }
        });

        otpDigitSix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (otpDigitOne.length() == 0) {
                    otpDigitTwo.clearFocus();
                    otpDigitOne.requestFocus();
                    return true;
                } else if (otpDigitTwo.length() == 0) {
                    otpDigitThree.clearFocus();
                    otpDigitTwo.requestFocus();
                    return true;
                } else if (otpDigitThree.length() == 0) {
                    otpDigitFour.clearFocus();
                    otpDigitThree.requestFocus();
                    return true;
                } else if (otpDigitFour.length() == 0) {
                    otpDigitFive.clearFocus();
                    otpDigitFour.requestFocus();
                    return true;
                } else if (otpDigitFive.length() == 0) {
                    otpDigitSix.clearFocus();
                    otpDigitFive.requestFocus();
                    return true;
                } else {
                    return false;
                }

            }
        });

        // Each watcher moves focus to the next box when its own box holds exactly one character,
        // so typing six digits walks focus from the first box to the sixth.
        otpDigitOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {

                    otpDigitTwo.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        otpDigitTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {

                    otpDigitThree.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        otpDigitThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {

                    otpDigitFour.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        otpDigitFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {

                    otpDigitFive.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        otpDigitFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {

                    otpDigitSix.requestFocus();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        otpDigitSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {

                    // The submit handler is installed only when the sixth box gets its digit while
                    // focused and all six boxes together hold at least six characters.
                    if (otpDigitSix.hasFocus()) {

                        if (validateOtpInput()) {
                            // The OTP is read once here and captured by the new listener, so a
                            // click submits this snapshot rather than rereading the boxes.
                            String otp = otpDigitOne.getText().toString() + otpDigitTwo.getText().toString() + otpDigitThree.getText().toString() + otpDigitFour.getText().toString()
                                    + otpDigitFive.getText().toString() + otpDigitSix.getText().toString();

                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Validation reruns on click, so emptying a box after the
                                    // snapshot still blocks dismissal and submission.
                                    if (validateOtpInput()) {
                                        mBottomSheetDialog.dismiss();
                                        submitMpinChange(otp);
                                    }
                                }
                            });

                        }

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // On delete key-down each box from the sixth to the second empties itself and moves focus
        // one box back; returning false leaves the event to normal handling. The first box has no
        // such listener.
        otpDigitSix.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpDigitSix.setText("");
                        otpDigitFive.requestFocus();
                    }
                }
                return false;
            }
        });

        otpDigitFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpDigitFive.setText("");
                        otpDigitFour.requestFocus();
                    }
                }
                return false;
            }
        });

        otpDigitFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpDigitFour.setText("");
                        otpDigitThree.requestFocus();
                    }
                }
                return false;
            }
        });

        otpDigitThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpDigitThree.setText("");
                        otpDigitTwo.requestFocus();
                    }
                }
                return false;
            }
        });

        otpDigitTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpDigitTwo.setText("");
                        otpDigitOne.requestFocus();
                    }
                }
                return false;
            }
        });


        // Not cancelable, so back or an outside touch does not close the sheet; only the cancel
        // icon, a valid confirm or the resend link do.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

    }

    /**
     * Uses the inherited timerView and dialogResendView, so it must run after showVirtualCardOtp
     * has assigned them; the resend link stays hidden while the timer runs.
     */
    private void startCountdown(){
        dialogResendView.setVisibility(View.GONE);
        // Ticks every 1000 ms; with timerMinutes at 1 the run lasts 30 000 ms, about 30 ticks.
        new CountDownTimer(timerMinutes*30*1000, 1000) {
            @Override
            public void onFinish() {
                timerView.setText("done!");
                timerView.setVisibility(View.GONE);
                // When the timer ends the resend link reappears unless the counter has reached 0.
                if(resendAttempts==0){
                    dialogResendView.setVisibility(View.GONE);
                }else{
                    dialogResendView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into two-digit minutes and seconds: 25 400 ms gives 25
                // % 60 = 25 seconds and 0 minutes, shown as 00:25.
                NumberFormat f = new DecimalFormat("00");
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                timerView.setText(getString(R.string.fetching_otp)+" "+f.format(minutes) + ":" + f.format(seconds));
            }
        }.start();
    }
}
