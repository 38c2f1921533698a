/*
 * Lets the customer held in UserSession turn transactions on or off after an OTP check. It uses
 * one switch, a submit button and a six-box OTP bottom sheet. onCreate binds the views, wires the
 * listeners and fetches the stored status; onResponse loads that status into initialStatus and
 * sets the switch, whose listener keeps currentStatus in step. Submit asks for an OTP only when
 * currentStatus differs from initialStatus, and the reply stores a reference and opens the OTP
 * sheet with a countdown. Confirming the sheet posts the OTP, device id, status and reference, and
 * all requests report to one callback that tells them apart by the action field.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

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
public class TransactionOnOff extends BankingBaseActivity implements ResponseCallback {
    /**
     * Set to this activity in onCreate before any view work or request; every AsyncRequest and
     * dialog helper here receives it.
     */
    Context activityContext;
    Button submitButton;
    LinearLayout mobileLayout;
    TextView mobileHeader;
    CheckBox checkOn, checkOff;
    ImageView leftIcon;
    TextView toolbarText;
    SwitchCompat transactionSwitch;
    /**
     * Both hold status codes as strings: "0" means the switch is checked and "1" means it is off.
     * currentStatus follows the switch, while initialStatus is set only by a fetch reply whose
     * first result is 0 or 1.
     */
    String currentStatus, initialStatus;
    ConstraintLayout coordinatorLayout;
    /**
     * Taken from the OTP request reply. resendOtp and sendTransactionUpdate both send it back
     * unchanged, so those calls must come after a successful OTP request reply.
     */
    String reference;
    /**
     * Filled in sendTransactionUpdate by reloading from preferences; only its device id is used.
     */
    DeviceInfo deviceInfo;

    /**
     * Resend budget. It starts at 2 and each resend tap takes one, and the sheet hides the resend
     * link at 0. Example: the first sheet shows 2 pending, after one resend it shows 1, and after
     * a second resend the link stays hidden. Nothing in this class resets it.
     */
    private int defaultResendCount = 2, resendCount = defaultResendCount;

    /**
     * Fetches the customer's current on/off status with a GET and an empty parameter map. The
     * getCustomerTransactionOff branch in onResponse is where the switch and initialStatus get
     * set.
     */
    private void fetchTransactionStatus() {
        String uuid = "";
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            uuid = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            // The full URL is the decrypted base address followed by a decrypted endpoint from a
            // string resource; every request in this class builds its URL the same way.
            url = uuid + ActivityProcess.decrypt(getString(R.string.transaction_on_off));
        } catch (Exception e) {
        }
        String requestType = RequestTypes.getType;
        AsyncRequest aa = new AsyncRequest(activityContext, url, requestType,
                params, UserSession.getRequestHeaders(), this);
        // Runs asynchronously, so this method returns before the status is known.
        aa.execute();
    }

    /**
     * Counts down 30 seconds in 1-second ticks on the sheet's timer view and offers resend when
     * time runs out. It uses resendOtpView and timerView, which showVirtualCardOtp assigns, so it
     * must run after the sheet is built, as every call in onResponse does.
     */
    private void startOtpTimer() {
        // The resend link stays hidden while the countdown runs.
        resendOtpView.setVisibility(View.GONE);
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // Splits the remaining time into minutes and seconds, each shown with two digits.
                // Example: 25400 ms left gives 25400/1000 = 25 seconds and 0 minutes, so the timer
                // reads 00:25 after the fetching label.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                timerView.setText(getString(R.string.fetching_otp) + " " + f.format(minutes) + ":" + f.format(seconds));
            }

            public void onFinish() {
                timerView.setText("done!");
                timerView.setVisibility(View.GONE);
                // With no resends left the link stays hidden; otherwise it reappears so the user
                // can ask for a new OTP.
                if (resendCount == 0)
                    resendOtpView.setVisibility(View.GONE);

                else
                    resendOtpView.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    /**
     * Blocks submission when the switch is back at the fetched status and shows a snackbar
     * explaining why; returns true only when the user has moved it to the other value.
     */
    public boolean validateStatusChange() {
        if (currentStatus.equalsIgnoreCase(initialStatus)) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_mobile_transaction_msg));
            return false;
        }
        return true;
    }

    /**
     * Posts the entered OTP to apply the new status. The OTP and device id pass through
     * Encryptor.encrypt, while customer id, status and reference go as they are. Parameter names
     * come from decrypted string resources, and the LinkedHashMap keeps them in insertion order.
     */
    public void sendTransactionUpdate(String otp, String status) {
        String uuid = "";
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            // Device info is saved and then loaded back, so deviceInfo holds the values just
            // stored before its id is read.
            DeviceInfo.saveToPrefs(activityContext);
            deviceInfo = DeviceInfo.loadFromPrefs(activityContext);
            params.put(ActivityProcess.decrypt(getString(R.string._otp)), Encryptor.encrypt(otp));
            params.put(ActivityProcess.decrypt(getString(R.string._deviceId)), Encryptor.encrypt(deviceInfo.getDeviceId()));
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._transactionstatusOff)), status);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), reference);
            uuid = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url = uuid + ActivityProcess.decrypt(getString(R.string.updatetransaction_on_off));
        } catch (Exception e) {
        }
        String requestType = RequestTypes.postType;
        AsyncRequest aa = new AsyncRequest(activityContext, url, requestType,
                params, UserSession.getRequestHeaders(), this);
        aa.execute();
    }

    /**
     * Looks up the views and seeds currentStatus from the switch's state in the layout, before any
     * fetched status exists. onCreate calls it before setListeners, which relies on these fields
     * being set.
     */
    public void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        checkOn = findViewById(R.id.checkMobileTransactionOn);
        checkOff = findViewById(R.id.checkMobileTransactionOff);
        submitButton = findViewById(R.id.btnSubmit);
        mobileLayout = findViewById(R.id.linearMobile);
        mobileHeader = findViewById(R.id.textHeaderMobile);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        transactionSwitch = findViewById(R.id.switch_txn);

        toolbarText.setText(getString(R.string.nav_transaction_onoff));
        // Checked maps to "0" and unchecked to "1", the same mapping the switch listener and the
        // fetch reply use.
        currentStatus = transactionSwitch.isChecked() ? "0" : "1";

    }

    /**
     * Asks the server to send an OTP for the requested status. The customer id goes under the
     * resource key with the value 0, and through Encryptor.encrypt under custId. The reply
     * supplies the reference that resend and update need.
     */
    public void sendOtpRequest() {
        String uuid = "";
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), 0);
            params.put("custId", Encryptor.encrypt(UserSession.getCustomerId()));
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._transactionstatusOff)), currentStatus);
            uuid = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url = uuid + ActivityProcess.decrypt(getString(R.string.otp_transaction_on_off));
        } catch (Exception e) {
        }
        String requestType = RequestTypes.postType;
        AsyncRequest aa = new AsyncRequest(activityContext, url, requestType,
                params, UserSession.getRequestHeaders(), this);
        aa.execute();
    }

    /**
     * Hands a finished update result to the inherited result dialog.
     */
    public void notifyResult(ApiResponse apiResponse) {
        showResultDialog(apiResponse);
    }

    /**
     * Wires the back icon, the switch and the submit button, so bindViews must have run first.
     */
    public void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon asks for confirmation instead of closing right away.
                showTwoButtonConfirmDialog(activityContext, getString(R.string.change_mind),
                        getString(R.string.cancel_answer_questions),
                        TransactionOnOff.class.getSimpleName());
            }
        });

        transactionSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires when the fetch reply's setChecked changes the state, so
                // currentStatus then equals initialStatus. When the state does not change, the
                // value seeded in bindViews already matches.
                currentStatus = isChecked ? "0" : "1";
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An OTP is requested only for a real change of status.
                if (validateStatusChange()) {
                    sendOtpRequest();
                }
            }
        });

    }

    /**
     * Requests a new OTP for the same status and reference, sending the customer id as it is. The
     * resend tap has already dismissed the sheet, so a new one appears only if the reply reaches a
     * branch in onResponse that opens it.
     */
    public void resendOtp() {
        String uuid = "";
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._transactionstatusOff)), currentStatus);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), reference);
            uuid = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url = uuid + ActivityProcess.decrypt(getString(R.string.resendotp_transaction_on_off));
        } catch (Exception e) {
        }
        String requestType = RequestTypes.postType;
        AsyncRequest aa = new AsyncRequest(activityContext, url, requestType,
                params, UserSession.getRequestHeaders(), this);
        aa.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_on_off);
        activityContext = this;
        try {
            // Order matters: views must be bound before listeners use them and before the fetch
            // reply touches the switch. An exception here is only printed, which leaves the screen
            // as far as setup got.
            bindViews();
            setListeners();
            fetchTransactionStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Single callback for all requests, branching on action and then on response_code. A code of
     * -1 logs the user out with the server's message before the action is checked. Replies without
     * an action field are ignored, and any parsing error is printed and dropped.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {

        try {
            ApiResponse apiResponse = new ApiResponse();
            if (jsonObject.has("action")) {
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(activityContext, jsonObject.getString("response_message"));
                } else if (jsonObject.getString("action").equalsIgnoreCase("getCustomerTransactionOff")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // results arrives as a string that holds a JSON array. Only its first
                        // element is read, and a value other than 0 or 1 leaves both the switch
                        // and initialStatus unchanged.
                        JSONArray responseArray = new JSONArray(jsonObject.getString("results"));

                        if (responseArray.get(0).toString().equalsIgnoreCase("0")) {
                            // toggle switch
                            Log.i("inside if", "inside if");
                            // setChecked fires the switch listener when the state actually
                            // changes, which updates currentStatus as well.
                            transactionSwitch.setChecked(true);
                            initialStatus = "0";
                        } else if (responseArray.get(0).toString().equalsIgnoreCase("1")) {
                            // toggle switch
                            Log.i("inside else", "inside else");
                            transactionSwitch.setChecked(false);
                            initialStatus = "1";
                        }
                    }

                } else if (jsonObject.getString("action").toString().equalsIgnoreCase("sendOtpUpdateCustomerTransactionOnOff")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // show pop up
                        JSONArray responseArray = new JSONArray(jsonObject.getString("results"));

                        // If several entries come back, each one overwrites reference, so the last
                        // entry's reference is kept.
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject j1 = responseArray.getJSONObject(i);
                            reference = j1.getString("reference");
                        }

                        // The sheet is shown before the timer starts because startOtpTimer uses
                        // the views the sheet assigns.
                        showVirtualCardOtp(this, "TransactionOnOff", jsonObject.getString("response_message"));
                        startOtpTimer();
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        // show error show pop-up
                        showTwoButtonConfirmDialog(activityContext, getString(R.string.failure), jsonObject.getString("response_message"),
                                TransactionOnOff.class.getSimpleName());
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-2")) {
                        // show resend OTP view
                        showVirtualCardOtp(this, "TransactionOnOff", jsonObject.getString("response_message"));
                        // A -2 reply reopens the sheet and restarts the countdown without touching
                        // the stored reference.
                        startOtpTimer();
                    }
                } else if (jsonObject.getString("action").toString().equalsIgnoreCase("updateCustomerTransactionOnOff")) {
                    // Success (1) and failure (0) both go through notifyResult with the server's
                    // message and numeric code. Only -2 keeps the user on an OTP sheet.
                    apiResponse.setActivityName(TransactionOnOff.class.getSimpleName());
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // show pop up
                        apiResponse.setMessage(jsonObject.getString("response_message"));
                        apiResponse.setResponseCode(jsonObject.getInt("response_code"));
                        notifyResult(apiResponse);
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        // show error show pop-up
                        apiResponse.setMessage(jsonObject.getString("response_message"));
                        apiResponse.setResponseCode(jsonObject.getInt("response_code"));
                        notifyResult(apiResponse);
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-2")) {
                        // show resend OTP view
                        showVirtualCardOtp(this, "TransactionOnOff", jsonObject.getString("response_message"));
                        // A fresh sheet and countdown appear; reference and resendCount carry over
                        // from before.
                        startOtpTimer();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVirtualCardOtp(Context context, final String callingActivity, String otpMessage) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View viewOtpLayout = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view_otp, null);
        otpBox1 = viewOtpLayout.findViewById(R.id.et_mpin_one);
        otpBox2 = viewOtpLayout.findViewById(R.id.et_mpin_two);
        otpBox3 = viewOtpLayout.findViewById(R.id.et_mpin_three);
        otpBox4 = viewOtpLayout.findViewById(R.id.et_mpin_four);
        otpBox5 = viewOtpLayout.findViewById(R.id.et_mpin_five);
        otpBox6 = viewOtpLayout.findViewById(R.id.et_mpin_six);
        otpMessageView = viewOtpLayout.findViewById(R.id.tvMsg);
        timerView = viewOtpLayout.findViewById(R.id.tv_timer);
        final Button button = viewOtpLayout.findViewById(R.id.btn_confirmOTP);
        button.setVisibility(View.VISIBLE);
        TextView tvPopMsg = viewOtpLayout.findViewById(R.id.tvPopMsg);
        Log.d("otpMsg", otpMessage);
        // An empty message leaves the message view in the visibility its layout gives it.
        if (!otpMessage.equalsIgnoreCase("")) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(otpMessage);
        }

        // Each box masks what is typed into it.
        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());

        cancelImage = viewOtpLayout.findViewById(R.id.tv_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with confirm and resend, this is a way out of the sheet, because
                // setCancelable(false) below disables back and outside taps.
                bottomSheetDialog.cancel();
            }
        });
        resendOtpView = viewOtpLayout.findViewById(R.id.tv_resendOtp);
        // At 0 or -1 the link is hidden. Otherwise it shows the resend label followed by the count
        // and the pending label in parentheses.
        if (resendCount == 0 || resendCount == -1)
            resendOtpView.setVisibility(View.GONE);

        else {
            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) +
                    " " + getString(R.string.pending) + ")");
        }
        // Until the sixth digit is typed, the confirm button validates, closes the sheet and sends
        // the boxes' OTP. The sixth-box watcher later replaces this listener with one that does
        // the same.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOtpInput()) {
                    bottomSheetDialog.dismiss();
                    sendTransactionUpdate(otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString()
                            + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString(), currentStatus);
                }
            }
        });
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count drops before the request is sent, so the next sheet shows one fewer
                // pending.
                resendCount = resendCount - 1;
                bottomSheetDialog.dismiss();
                resendOtp();
            }
        });


        // Touching a later box moves focus back to the first empty one
        otpBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Box 2's listener returns true in every case, so its touches are consumed whether
                // or not box 1 holds a digit.
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                }
                return true;
            }
        });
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
                    // Boxes 3 to 6 return false once every earlier box holds a digit, which lets
                    // the normal touch handling focus the touched box.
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
        otpBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the box's whole text, so focus moves on when the box holds exactly one
                // character. Boxes 1 to 5 each pass focus to the next box this way.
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
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The focus check means a character reaching box 6 while another box is focused
                // does not rebind the confirm button.
                if (s.length() == 1 && otpBox6.hasFocus()) {
                    if (validateOtpInput()) {
                        // The new listener reads the OTP from the boxes when it is tapped and sends
                        // it together with the current switch status.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (validateOtpInput()) {
                                    String otp = otpBox1.getText().toString() + otpBox2.getText().toString()
                                            + otpBox3.getText().toString() + otpBox4.getText().toString()
                                            + otpBox5.getText().toString() + otpBox6.getText().toString();
                                    bottomSheetDialog.dismiss();
                                    sendTransactionUpdate(otp, currentStatus);
                                }

                            }
                        });

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("s", s + "");
            }
        });

        // Delete on boxes 6 down to 2 clears that box and moves focus back one box; box 1 has no
        // delete handler.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        otpBox6.setText("");
                        otpBox5.requestFocus();

                    }
                }

                // Returning false leaves the key event unconsumed, so the box's default handling
                // still receives it.
                return false;
            }
        });
        otpBox5.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        otpBox5.setText("");
                        otpBox4.requestFocus();

                    }
                }

                return false;
            }
        });
        otpBox4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        otpBox4.setText("");
                        otpBox3.requestFocus();

                    }
                }

                return false;
            }
        });
        otpBox3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        otpBox3.setText("");
                        otpBox2.requestFocus();

                    }
                }

                return false;
            }
        });
        otpBox2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        otpBox2.setText("");
                        otpBox1.requestFocus();

                    }
                }

                return false;
            }
        });

        // With the sheet non-cancelable, it closes only through its own cancel, confirm or resend
        // controls.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(viewOtpLayout);
        bottomSheetDialog.show();
    }
}
