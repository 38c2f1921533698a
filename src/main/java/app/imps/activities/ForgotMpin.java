/*
 * Runs the forgot-MPIN screen: the user types a new MPIN of at least six characters twice, enters
 * an OTP in a bottom sheet of six single-character boxes, and the new MPIN, the OTP and the device
 * and customer details are posted to the server. onCreate binds the views, wires the buttons and
 * reads the token, policy note and customer from the intent. Submit validates the MPIN pair and
 * opens the OTP sheet with its countdown. From the sheet the user can ask for a resend, limited by
 * resendCount, or, once the sixth digit is in, send the confirmation through sendOtpConfirm.
 * Server replies arrive in onResponse, which reopens the sheet after a resend or hands the result
 * of the confirm to showResultDialog.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.Note;
import app.imps.model.SearchCriteria;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ResponseCallback so that each AsyncRequest started here passes its reply back to
 * onResponse on this activity.
 */
public class ForgotMpin extends BankingBaseActivity implements ResponseCallback {
    ConstraintLayout mainLayout;
    Button submitButton;
    LinearLayout otpContainer;
    TextView resendOtpText, headerText, mpinPolicyText;
    EditText newMpinInput, otpInput, confirmMpinInput;
    /**
     * token comes from the TOKEN intent extra and goes with every AsyncRequest. otpMessage keeps
     * the server text from the last resend reply so that the reopened OTP sheet can show it.
     */
    String activityName, token,otpMessage;
    Note policyInfo;
    /**
     * Customer data from the intent. Its sort field is used as the customer ID in both requests
     * and in the MPIN checks. Its sort order and total items go out as reference and id. It stays
     * null if the intent lacks the extra.
     */
    SearchCriteria customer;
    Context activityContext;
    /**
     * Resends left. It starts at 2 and resendOtp decrements it. The resend link is hidden at 0, so
     * after two resends the sheet shows no link.
     */
    int resendCount = 2;
    ImageView leftIcon;
    /**
     * Scales the OTP countdown to 30000 ms times this value, so 1 gives 30 seconds.
     */
    int timerMultiplier = 1;

    /**
     * Posts the new MPIN together with the entered OTP. The keys come from string resources run
     * through ActivityProcess.decrypt. The customer ID, device ID and MPIN values go through
     * Encryptor.encrypt, while channel, reference, id and OTP are sent as they are. LinkedHashMap
     * keeps the parameters in insertion order. The reply reaches onResponse with action
     * forgotMpinOtpConfirm. If any step throws, no request is sent and nothing is shown.
     */
    private void sendOtpConfirm(String otp) {
        try {
            // Device ID and channel are read from stored preferences, not from this screen.
            DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(activityContext);
            Map<String, Object> encryptedParams = new LinkedHashMap<>();
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._customerId)), Encryptor.encrypt(customer.getSortField()));
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._deviceId)), Encryptor.encrypt(deviceInfo.getDeviceId()));
            // Sends the confirm field, the value that validateMpinInputs compared with the new
            // MPIN at submit.
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._mpin)), Encryptor.encrypt(confirmMpinInput.getText().toString()));
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._channel)), deviceInfo.getChannel());
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._reference)), customer.getSortOrder());
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._id)), customer.getTotalItems());
            encryptedParams.put(ActivityProcess.decrypt(getString(R.string._otp)), otp);
            // The URL joins a decrypted base with the decrypted confirm endpoint path; resendOtp
            // builds its URL the same way.
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.forgot_mpin_otp_confirm));
            // Passing this activity as the callback is what routes the reply into onResponse.
            new AsyncRequest(activityContext, url, RequestTypes.postType,encryptedParams, this.token, ForgotMpin.this).execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Asks the server for a new OTP with the resend flag set to 1. The counter drops before the
     * request is built, so a resend is used up even if the request then throws. Here the customer
     * value is sent without Encryptor. The reply arrives in onResponse with action forgotMpinOtp.
     */
    private void resendOtp() {
        try {
            resendCount--;
            Map<String, Object> encryptedParams = new LinkedHashMap<>();
            encryptedParams.put(ActivityProcess.decrypt(getResources().getString(R.string._is_resend)), 1);
            encryptedParams.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), customer.getSortField());
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.forgot_mpin_otp));
            new AsyncRequest(activityContext, url, RequestTypes.postType,encryptedParams, this.token, ForgotMpin.this).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the countdown in the sheet most recently built by showVirtualCardOtp. It uses the
     * timerText and resendOtpView fields that method assigns, so it must be called after it. The
     * resend link stays hidden until the timer ends.
     */
    private void startOtpTimer() {
        resendOtpView.setVisibility(View.GONE);
        new CountDownTimer(30000 * timerMultiplier, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Example: a millisUntilFinished of 29400 gives 29 seconds and 0 minutes, shown as
                // 00:29. With timerMultiplier 3, a value of 75000 gives 01:15.
                long sec = (millisUntilFinished / 1000) % 60;
                long min = (millisUntilFinished / (60 * 1000) % 60);

                timerText.setText((getString(R.string.fetching_otp)) + " " + f.format(min) + ":" + f.format(sec));
            }

            public void onFinish() {
                timerText.setText("done!");
                timerText.setVisibility(View.GONE);
                // The link comes back only while resends remain; with resendCount 0 it stays
                // hidden.
                resendOtpView.setVisibility(resendCount != 0 ? View.VISIBLE : View.GONE);

            }
        }.start();
    }

    /**
     * Runs the checks in a fixed order and shows only the first failure, as a snackbar; true means
     * both fields passed every check. Length is checked only as a minimum, so 12345 fails but any
     * longer entry passes this step. Neither field may equal the customer's sort field, which is
     * the value sent as customer ID.
     */
    public boolean validateMpinInputs() {
        int message = 0;
        if (this.newMpinInput.getText().toString().equals("")) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_enter_mpin_msg));
            return false;
        } else if ((this.newMpinInput.getText().toString().length() < 6)) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_sixdigit_mpin_msg));
            return false;
        } else if (this.confirmMpinInput.getText().toString().equals("")) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_enter_confirm_mpin_msg));
            return false;
        } else if ((this.confirmMpinInput.getText().toString().length() < 6)) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_sixdigit_confirm_mpin_msg));
            return false;
        } else if (AmountFormatter.hasAllSameDigits(newMpinInput.getText().toString())) {
            showLayoutSnackbar(mainLayout, getString(R.string.validation_mpin_same_numbers));
            return false;
        } else if (!confirmMpinInput.getText().toString().equals(newMpinInput.getText().toString())) {
            message = R.string.validation_newmpinmatch_message;
            showLayoutSnackbar(mainLayout, getString(message));
            return false;
        } else if (newMpinInput.getText().toString().equals(customer.getSortField())) {
            message = R.string.easyPin_not_same_as_customer_id;
            showLayoutSnackbar(mainLayout, getString(message));
            return false;
        } else if (confirmMpinInput.getText().toString().equals(customer.getSortField())) {
            message = R.string.confirm_easypin_not_same_customer_id_msg;
            showLayoutSnackbar(mainLayout, getString(message));
            return false;
        }else if(AmountFormatter.hasAllSameDigits(confirmMpinInput.getText().toString())){
            showLayoutSnackbar(mainLayout, getString(R.string.validation_mpin_same_numbers));
            return false;
        }
        return true;
    }

    /**
     * Looks up the views in the forgot_mpin layout. onCreate calls it first because
     * setClickListeners and readIntentExtras4 use these fields.
     */
    public void bindViews() {
        this.submitButton = (Button) findViewById(R.id.btnSubmit);
        this.leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        this.otpContainer = (LinearLayout) findViewById(R.id.llOtpContainer);
        this.newMpinInput = (EditText) findViewById(R.id.edtNewMpin);
        this.otpInput = (EditText) findViewById(R.id.edtOtp);
        this.confirmMpinInput = (EditText) findViewById(R.id.edtConfirmNewMpin);
        this.resendOtpText = (TextView) findViewById(R.id.txtResendOtp);
        this.headerText = (TextView) findViewById(R.id.textHeader);
        this.mpinPolicyText = (TextView) findViewById(R.id.txtMpinPolicy);
        this.mainLayout = (ConstraintLayout) findViewById(R.id.main_constraint_forgotMpin);
        this.headerText.setText(R.string.forgot_mpin);
        // otpInput on the main layout gets the same MaskTransformation as the sheet's six boxes.
        otpInput.setTransformationMethod(new MaskTransformation());
    }

    /**
     * Hands the built response to the base class's result dialog. onResponse calls it for confirm
     * replies with any code but -1 and -2.
     */
    public void deliverResult(ApiResponse apiResponse) {
        showResultDialog(apiResponse);
    }

    /**
     * The back icon and the system back both lead to the confirm dialog in onBackPressed.
     */
    public void setClickListeners() {
        this.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Only a valid MPIN pair opens the sheet. No OTP request is sent from here: the
                // sheet opens with an empty message, and the timer starts after it so that it
                // binds to the new sheet's views.
                if (validateMpinInputs()) {
                    showVirtualCardOtp(ForgotMpin.this, ForgotMpin.class.getSimpleName(),"");
                    startOtpTimer();
                }

            }
        });
    }

    /**
     * Must run after bindViews, because it writes into mpinPolicyText and resendOtpText. Each
     * extra is optional; if TOKEN or the customer extra is missing, that field stays null.
     */
    public void readIntentExtras4() {
        if (getIntent().hasExtra("TOKEN")) {
            this.token = getIntent().getStringExtra("TOKEN");
        }
        if (getIntent().hasExtra(Note.class.getSimpleName())) {
            policyInfo = (Note) getIntent().getSerializableExtra(Note.class.getSimpleName());
            mpinPolicyText.setText(policyInfo.getText());
        }
        if (getIntent().hasExtra(SearchCriteria.class.getSimpleName())) {
            customer = (SearchCriteria) getIntent().getSerializableExtra(SearchCriteria.class.getSimpleName());
        }
        if (getIntent().hasExtra("ACTIVITY")) {
            this.activityName = getIntent().getStringExtra("ACTIVITY");
            boolean equals = this.activityName.equals(ForgotMpin.class.getSimpleName());
            Log.d("Cordinator1", "Cordinator1");
        }
        // Shows the starting resend count, 2, in the main screen's resend text.
        resendOtpText.setText(getString(R.string.otp_resend) + "(" + resendCount + getString(R.string.pending) + ")");
    }


    /**
     * Back does not close the screen directly. It shows a two-button confirm dialog tagged with
     * this class name, and that dialog decides what happens next.
     */
    @Override
    public void onBackPressed() {
        this.hideKeyboard();
        showTwoButtonConfirmDialog(activityContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), ForgotMpin.class.getSimpleName());

    }

    /**
     * The context is stored before the setup calls because the later requests and dialogs use
     * activityContext. If any setup step throws, the error is logged and the remaining steps are
     * skipped, so the screen is only partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_mpin);
        this.activityContext = ForgotMpin.this;
        try {
            bindViews();
            setClickListeners();
            readIntentExtras4();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    /**
     * Routes server replies by their action field and ignores replies without one. A response code
     * of -1 is checked first, for any action, and leads to showErrorAndLogout. For
     * forgotMpinOtpConfirm, code 1 gets a fixed success message, -2 shows the server message as a
     * snackbar and returns without a result dialog, and any other code passes the server message
     * on. For forgotMpinOtp, the message is kept and the sheet reopens with a new timer. Parse
     * errors are printed and dropped.
     */
    @Override
    public void onResponse(JSONObject responseObject) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            if (responseObject.has("action")) {
                if (responseObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(activityContext, responseObject.getString("response_message"));
                } else if (responseObject.getString("action").equalsIgnoreCase("forgotMpinOtpConfirm")) {
                    if (responseObject.getString("response_code").equalsIgnoreCase("1")) {
                        apiResponse.setResponseCode(responseObject.getInt("response_code"));
                        apiResponse.setResponseMessage("EasyPIN changed successfully.");
                        apiResponse.setSourceActivity(ForgotMpin.class.getSimpleName());
                    } else if (responseObject.getString("response_code").equalsIgnoreCase("-2")) {
                        String message = responseObject.getString("response_message");
                        showLayoutSnackbar(mainLayout, message);
                        return;
                    } else {
                        // getInt needs a numeric code; a non-numeric one throws, and nothing is
                        // delivered.
                        apiResponse.setResponseCode(responseObject.getInt("response_code"));
                        apiResponse.setResponseMessage(responseObject.getString("response_message"));
                        apiResponse.setSourceActivity(ForgotMpin.class.getSimpleName());
                    }
                    deliverResult(apiResponse);
                } else if (responseObject.getString("action").toString().equalsIgnoreCase("forgotMpinOtp")) {
                    // Stored in the field first, because showVirtualCardOtp displays otpMessage
                    // rather than its parameter.
                    otpMessage=responseObject.getString("response_message");
                    showVirtualCardOtp(ForgotMpin.this, ForgotMpin.class.getSimpleName(),otpMessage);
                    startOtpTimer();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new bottom sheet on every call and points the inherited OTP fields (the boxes,
     * message, timer, resend and cancel views) at its views. startOtpTimer then works on the
     * newest sheet. Focus moves forward as digits are typed and back on delete. A tap on a box is
     * redirected to the first empty box before it.
     */
    @Override
    public void showVirtualCardOtp(Context context, String intentFrom,String otpMsg) {
        final BottomSheetDialog otpDialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view_otp, null);
        otpBox1 = (EditText) dialogView.findViewById(R.id.et_mpin_one);
        otpBox2 = (EditText) dialogView.findViewById(R.id.et_mpin_two);
        otpBox3 = (EditText) dialogView.findViewById(R.id.et_mpin_three);
        otpBox4 = (EditText) dialogView.findViewById(R.id.et_mpin_four);
        otpBox5 = (EditText) dialogView.findViewById(R.id.et_mpin_five);
        otpBox6 = (EditText) dialogView.findViewById(R.id.et_mpin_six);
        otpMessageView = (TextView) dialogView.findViewById(R.id.tvMsg);
        timerText = (TextView) dialogView.findViewById(R.id.tv_timer);
        Button confirmOtpBtn = (Button) dialogView.findViewById(R.id.btn_confirmOTP);
        confirmOtpBtn.setVisibility(View.VISIBLE);
        TextView tvPopMsg = (TextView) dialogView.findViewById(R.id.tvPopMsg);
        Log.d("otpMsg", otpMsg);
        // The parameter decides whether the message row is shown, but the text comes from the
        // otpMessage field. onResponse sets that field to the same text just before calling.
        if (!otpMsg.equalsIgnoreCase("")) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(otpMessage);
        }
        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());
        cancelImage = dialogView.findViewById(R.id.tv_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog.cancel();
            }
        });

        resendOtpView = dialogView.findViewById(R.id.tv_resendOtp);
        // Hides the link when no resends remain. Otherwise it shows the number left, for example 1
        // in brackets after one resend.
        if(resendCount ==0 || resendCount==-1){
            resendOtpView.setVisibility(View.GONE);
        } else {
            resendOtpView.setText(getString(R.string.otp_resend)+"("+String.valueOf(resendCount)+ " "+getString(R.string.pending)+")");
        }
        // This action stays in place unless box six gets one character while it has focus; in that
        // case the sixth box's watcher replaces it.
        confirmOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateOtpInput()) {
                    otpDialog.dismiss();
                }
            }
        });
        // Closes this sheet before asking for a new code; the reply to resendOtp opens a fresh
        // sheet.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog.dismiss();
                resendOtp();
            }
        });

        // Tapping box two while box one is empty moves focus back to box one. This listener
        // returns true in every case, so touches on box two never reach its default handling.
        otpBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                }
                return true;
            }
        });
        // Sends focus to the first empty box before this one and consumes the tap. When boxes one
        // and two are both filled it returns false, so the tap behaves normally. The listeners on
        // boxes four to six follow the same pattern over more boxes.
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

        // Each watcher moves focus to the next box once its own box holds one character, so typing
        // 1 and then 2 fills boxes one and two in turn.
        otpBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    otpBox6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpBox6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires focus on box six so that the swap follows typing into that box. Each
                // such change that passes validation installs the same kind of listener again.
                if (s.length() == 1 && otpBox6.hasFocus()) {
                    if (validateOtpInput()) {
                        // When the sixth digit arrives, this listener replaces the earlier confirm
                        // listener so that the confirm tap sends the OTP read from the boxes at
                        // tap time. Until then, confirm only dismisses the dialog when the
                        // boxes are valid and sends nothing.
                        confirmOtpBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (validateOtpInput()) {
                                    otpDialog.dismiss();
                                    // Joins the six box texts in order at tap time, so 1, 2, 3, 4,
                                    // 5 and 6 become 123456.
                                    sendOtpConfirm(otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs each new content of box six, including the empty text left by a delete.
                Log.i("s", s + "");
            }
        });
        // Delete on box six clears it and moves focus to box five. Returning false lets the event
        // continue to the default handling. Boxes five to two do the same toward their left
        // neighbour; box one has no key listener.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpBox6.setText("");
                        otpBox5.requestFocus();
                        return false;
                    }
                }
                return false;
            }
        });
        otpBox5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpBox5.setText("");
                        otpBox4.requestFocus();
                        return false;
                    }
                }
                return false;
            }
        });
        otpBox4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpBox4.setText("");
                        otpBox3.requestFocus();
                        return false;
                    }
                }
                return false;
            }
        });
        otpBox3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpBox3.setText("");
                        otpBox2.requestFocus();
                        return false;
                    }
                }
                return false;
            }
        });
        otpBox2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        otpBox2.setText("");
                        otpBox1.requestFocus();
                        return false;
                    }
                }
                return false;
            }
        });
        // Back presses and outside touches cannot close the sheet. In this code it closes only
        // through the cancel icon, a validated confirm tap or the resend link.
        otpDialog.setCancelable(false);
        otpDialog.setContentView(dialogView);
        otpDialog.show();
    }


}
