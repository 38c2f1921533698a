/*
 * Runs the screen where a signed-in customer sets a six-digit MPIN, confirmed by a one-time code.
 * The Submit button checks the two MPIN fields with validateMpinInputs and then calls
 * sendSetMpinOtp. onResponse receives every server reply; a "set_mpin_otp" success opens the OTP
 * bottom sheet through showVirtualCardOtp and then starts startResendCountdown. Completing the
 * sheet calls submitNewMpin, whose "set_mpin_confirm" reply ends in a result dialog. The sheet's
 * six boxes, its resend link and its timer are inherited fields, and each new sheet reassigns
 * them. The countdown and validateOtpInput therefore always act on the sheet opened most recently.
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

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.imps.ActivityProcess;
import app.imps.model.UserSession;
import app.imps.model.ApiResponse;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.MaskTransformation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each request passes this activity as the callback to AsyncRequest, so all replies arrive in
 * onResponse and are routed by their "action" value.
 */
public class SetMpin extends BankingBaseActivity {
    ImageView leftIcon;
    TextView toolbarText, resendOtpText, privacyPolicyText;
    ConstraintLayout coordinatorLayout;
    EditText newMpinEdit, confirmMpinEdit, otpEdit, panEdit;
    Button submitButton, getOtpButton;
    LinearLayout otpFieldLayout;
    /**
     * Resends left. resendOtp lowers it before each resend request, and both the activity's resend
     * label and the sheet's resend link are hidden once it reaches zero.
     */
    int resendCount = 2;
    boolean otpVerified = false;
    /**
     * Holds this activity once onCreate has run. It is the Context given to every AsyncRequest and
     * dialog.
     */
    Context context;
    /**
     * Multiplied by 30000 in startResendCountdown, so the value 1 gives a 30-second wait rather
     * than a minute.
     */
    int countdownMinutes = 1;

    /**
     * The layout must be set before bindViews looks up its views, and bindViews must run before
     * setClickListeners. Otherwise leftIcon and submitButton would still be null when their
     * listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_mpin);
        context = this;
        bindViews();
        setClickListeners();
    }

    /**
     * Looks up the views in the set_mpin layout and configures input on the OTP and PAN fields.
     * The toolbar title is set here because the toolbar is part of the same layout.
     */
    public void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        otpFieldLayout = findViewById(R.id.ll_otp_field);
        newMpinEdit = findViewById(R.id.edtNewMpin);
        confirmMpinEdit = findViewById(R.id.edtConfirmNewMpin);
        otpEdit = findViewById(R.id.edtOtp);
        // The OTP field shows masked characters through MaskTransformation, as the sheet's six
        // boxes do.
        otpEdit.setTransformationMethod(new MaskTransformation());
        panEdit = findViewById(R.id.edtPanNo);
        resendOtpText = findViewById(R.id.txtResendOtp);
        submitButton = findViewById(R.id.btnSubmit);
        getOtpButton = findViewById(R.id.btnGetOtp);
        privacyPolicyText = findViewById(R.id.textPrivacyPolicy);

        // The PAN field accepts at most 10 characters and upper-cases letters as they are typed.
        // clearOtpFields clears its text, but no request in this class reads it.
        panEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10),
                new InputFilter.AllCaps()
        });

        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.set_mpin));
    }

    /**
     * Only two listeners are attached here. The OTP sheet's controls get theirs each time
     * showVirtualCardOtp builds a new sheet.
     */
    public void setClickListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back on the toolbar goes through the overridden onBackPressed, so it shows the
                // same confirmation dialog instead of closing the screen.
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No OTP request is sent until all MPIN checks pass. The failing check shows its
                // own snackbar.
                if (validateMpinInputs()) {
                    sendSetMpinOtp();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Empties the PAN, OTP and both MPIN fields. onResponse calls it after either a success or a
     * "0" reply to the confirm request, so a retry starts from blank inputs.
     */
    public void clearOtpFields() {
        panEdit.setText("");
        otpEdit.setText("");
        newMpinEdit.setText("");
        confirmMpinEdit.setText("");
    }

    /**
     * Asks the server to send a first OTP: the resend flag is "0", together with the customer id
     * from UserSession. The parameter keys and the URL are built by passing string resources and a
     * fixed string through ActivityProcess.decrypt. The URL starts empty, so it stays empty if any
     * step in the try block throws.
     */
    public void sendSetMpinOtp() {
        String url = "";
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "0");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.set_mpin_otp));
        } catch (Exception ex) {
            // the request is sent with whatever could be built
        }
        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getRequestHeaders(), this).execute();
    }

    /**
     * Same request as sendSetMpinOtp but with the resend flag "1". The sheet's resend link calls
     * it after dismissing the sheet, and the reply comes back as the same "set_mpin_otp" action.
     */
    public void resendOtp() {
        // The counter drops before the request is built, so it changes even when the request
        // fails. Starting from 2, after one tap the new sheet shows 1 left, and after two taps the
        // link is hidden.
        resendCount--;
        String url = "";
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            params.put(ActivityProcess.decrypt(getString(R.string._is_resend)), "1");
            params.put(ActivityProcess.decrypt(getString(R.string._customerId)), UserSession.getCustomerId());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.set_mpin_otp));
        } catch (Exception ex) {
            // the request is sent with whatever could be built
        }
        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getRequestHeaders(), this).execute();
    }

    /**
     * Sends the new MPIN and the OTP typed into the sheet to the confirm endpoint. The MPIN is
     * read from newMpinEdit at call time, so it must still hold the value that validateMpinInputs
     * checked.
     */
    public void submitNewMpin(final String otpEnter) {
        String url = "";
        Map<String, Object> params = new LinkedHashMap<>();
        try {
            // The MPIN and the OTP pass through Encryptor.encrypt before being put in the map. The
            // customer id and the channel "M" are sent as plain values under literal keys.
            params.put("newMpinEncy", Encryptor.encrypt(newMpinEdit.getText().toString()));
            params.put("customerId", UserSession.getCustomerId());
            params.put("channel", "M");
            params.put(ActivityProcess.decrypt(getString(R.string._otp)), Encryptor.encrypt(otpEnter));
            // The PAN parameter is always the literal "NA", whatever panEdit contains.
            params.put(ActivityProcess.decrypt(getString(R.string._panNumber)), "NA");
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.set_mpin_confirm));
        } catch (Exception ex) {
            // the request is sent with whatever could be built
        }

        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getRequestHeaders(), this).execute();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own snackbar. The
     * checks are: new MPIN empty, new MPIN shorter than 6, confirm empty, confirm shorter than 6,
     * mismatch, then repeated digits. For example, a new MPIN of "123456" with a confirm of
     * "123465" passes both length checks and fails at the match. There is no upper length check
     * here.
     */
    public boolean validateMpinInputs() {
        if (newMpinEdit.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_enter_mpin_msg));
            return false;
        } else if (newMpinEdit.getText().toString().length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_sixdigit_mpin_msg));
            return false;
        } else if (confirmMpinEdit.getText().toString().equals("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_enter_confirm_mpin_msg));
            return false;
        } else if (confirmMpinEdit.getText().toString().length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_sixdigit_confirm_mpin_msg));
            return false;
        } else if (!confirmMpinEdit.getText().toString().equals(newMpinEdit.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_newmpinmatch_message));
            return false;
        } else if (AmountFormatter.hasAllSameDigits(newMpinEdit.getText().toString()) || AmountFormatter.hasAllSameDigits(confirmMpinEdit.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_mpin_same_numbers));
            return false;
        }
        return true;
    }

    /**
     * Replies without an "action" key are ignored. Any JSON error, such as a missing
     * "response_code", is caught and printed, and the screen stays as it was. "response_code" is
     * compared as a string, so a reply of "1" and a reply of 1 are handled alike.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        ApiResponse response = new ApiResponse();
        try {
            if (jsonObject.has("action")) {
                // A code of "-1" is handled before the action is read, so it logs the user out for
                // any action.
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, jsonObject.getString("response_message"));
                } else if (jsonObject.getString("action").toString().equalsIgnoreCase("set_mpin_otp")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        showVirtualCardOtp(this, "SetEasyPin", jsonObject.getString("response_message"));
                        // Must come after showVirtualCardOtp. The countdown writes to timerText
                        // and resendOtpView, which that call has just pointed at the new sheet.
                        startResendCountdown();

                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        showLayoutSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                        showErrorAndLogout(context, jsonObject.getString("response_message"));
                    }
                    // This updates the activity's own resend label, not the sheet's link, and it
                    // runs for every code in this branch. With resendCount at 1, the label reads
                    // the otp_resend text followed by "(1 " and the pending text.
                    if (resendCount <= 0) {
                        resendOtpText.setVisibility(View.GONE);
                    } else {
                        resendOtpText.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
                    }
                } else if (jsonObject.getString("action").equalsIgnoreCase("set_mpin_confirm")) {
                    response.setSource(SetMpin.class.getSimpleName());
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // getInt reads the same "response_code" value as a number, so "1" becomes
                        // 1 in the ApiResponse.
                        response.setResponseCode(jsonObject.getInt("response_code"));
                        response.setResponseMessage(jsonObject.getString("response_message"));
                        clearOtpFields();
                        // The stored MPIN status becomes 1 only on success. A "0" reply clears the
                        // fields but leaves the status as it was.
                        UserSession.setMpinStatus(1);
                        handleResult(response);
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        response.setResponseCode(jsonObject.getInt("response_code"));
                        response.setResponseMessage(jsonObject.getString("response_message"));
                        clearOtpFields();
                        handleResult(response);
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-2")) {
                        showVirtualCardOtp(this, "SetEasyPin", jsonObject.getString("response_message"));
                        startResendCountdown();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the result dialog for the ApiResponse built in onResponse.
     */
    public void handleResult(ApiResponse response) {
        showResultDialog(response);
    }

    /**
     * Replaces the default back behaviour with a two-button confirmation, passing this class's
     * simple name as the dialog's tag.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), SetMpin.class.getSimpleName());
    }

    /**
     * Builds a new, non-cancelable bottom sheet with six masked one-character OTP boxes, the
     * server message, a timer and a resend link. It stores these views in inherited fields that
     * later callbacks read. Focus moves forward as each box is filled and back on delete, and
     * touching a later box redirects focus to the first earlier empty one. The action argument is
     * not read here.
     */
    @Override
    public void showVirtualCardOtp(Context context, final String action, String otpMessage) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View sheetView = inflater.inflate(R.layout.bottom_dialog_view_otp, null);

        // These assignments replace the fields set by any earlier sheet. validateOtpInput and the
        // countdown then read only the new sheet's boxes.
        otpBox1 = sheetView.findViewById(R.id.et_mpin_one);
        otpBox2 = sheetView.findViewById(R.id.et_mpin_two);
        otpBox3 = sheetView.findViewById(R.id.et_mpin_three);
        otpBox4 = sheetView.findViewById(R.id.et_mpin_four);
        otpBox5 = sheetView.findViewById(R.id.et_mpin_five);
        otpBox6 = sheetView.findViewById(R.id.et_mpin_six);

        otpMessageView = sheetView.findViewById(R.id.tvMsg);
        timerText = sheetView.findViewById(R.id.tv_timer);
        final Button submitButton = sheetView.findViewById(R.id.btn_confirmOTP);
        submitButton.setVisibility(View.VISIBLE);
        TextView questionView = sheetView.findViewById(R.id.tvPopMsg);


        Log.d("otpMsg", otpMessage);
        // With an empty message, the message view keeps whatever visibility the layout gives it.
        if (!otpMessage.equalsIgnoreCase("")) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(otpMessage);
        }
        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());

        // Only this cancel control closes the sheet without a request, because
        // setCancelable(false) below stops back presses and outside taps from closing it.
        cancelImage = (sheetView.findViewById(R.id.tv_cancel));
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        resendOtpView = sheetView.findViewById(R.id.tv_resendOtp);

        // Each tap on the link lowers resendCount once, in resendOtp. Starting from 2, two taps
        // reach 0 and the link is hidden on the next sheet.
        if (resendCount == 0 || resendCount == -1) {
            resendOtpView.setVisibility(View.GONE);
        } else {
            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");
        }

        // The sheet is dismissed before submitNewMpin is called. A failing confirm reply therefore
        // never returns to this sheet, but leads to the result dialog or a new sheet.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOtpInput()) {
                    dialog.dismiss();
                    // The six boxes are joined in order. For example, boxes holding 4, 8, 1, 5, 9
                    // and 2 give the OTP "481592".
                    submitNewMpin(otpBox1.getText().toString() + otpBox2.getText().toString() +
                            otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString());
                }
            }
        });
        // The sheet closes before the resend request. The reply to that request is what opens the
        // next sheet.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resendOtp();
            }
        });
        // Touching box 2 while box 1 is empty moves focus to box 1. The touch is consumed in both
        // cases here, because this listener returns true even when box 1 is filled.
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
        // For boxes 3 to 6, the first empty earlier box gets focus and the touch is consumed. When
        // all earlier boxes are filled, false is returned so the touch is handled normally.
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

        // Typing a single character into a box moves focus to the next box. Box 6 has no next box
        // and instead re-checks the whole code.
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
                    // validateOtpInput runs only when box 6 has focus. If earlier boxes are still
                    // short, that check also shows the OTP snackbar on the activity layout.
                    if (otpBox6.hasFocus() && validateOtpInput()) {
                        // The submit button sends the code read from the six boxes at the
                        // moment it is pressed, so later edits to any box are included.
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (validateOtpInput()) {
                                    dialog.dismiss();
                                    submitNewMpin(otpBox1.getText().toString() + otpBox2.getText().toString() +
                                            otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString());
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
        // On a delete key-down, each of boxes 2 to 6 clears itself and moves focus to the previous
        // box. Returning false lets the key event continue to default handling. Box 1 has no such
        // listener.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {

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
        // The content view is set and the sheet shown only after every listener is attached, so no
        // input can arrive before its handlers exist.
        dialog.setCancelable(false);
        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Checks only the total length of the six boxes joined together, not each box separately. With
     * five boxes filled the joined code has length 5, so the snackbar appears and false is
     * returned.
     */
    @Override
    public boolean validateOtpInput() {
        String checkSum = otpBox1.getText().toString() + otpBox2.getText().toString() +
                otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString();
        if (checkSum.length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hides the current sheet's resend link for 30 seconds and shows a mm:ss timer, updated once
     * per second, in the sheet's timerText. When time runs out, it shows the link again if resends
     * remain.
     */
    private void startResendCountdown() {
        resendOtpView.setVisibility(View.GONE);
        new CountDownTimer(countdownMinutes * 30000, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00"); // display 1 -> 01
                // For example, with 29000 ms left, seconds is 29000 / 1000 % 60 = 29 and minutes
                // is 0, so the timer shows "00:29".
                long seconds = (millisUntilFinished / 1000) % 60;
                long minutes = (millisUntilFinished / (60 * 1000) % 60);
                timerText.setText(getString(R.string.fetching_otp) + " " + f.format(minutes) + ":" + f.format(seconds));
            }

            public void onFinish() {
                timerText.setText("done!");
                timerText.setVisibility(View.GONE);
                // Only a count of exactly 0 keeps the link hidden. Any other value, including a
                // negative one, shows it again.
                resendOtpView.setVisibility(resendCount != 0 ? View.VISIBLE : View.GONE);
            }
        }.start();
    }
}
