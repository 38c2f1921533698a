/*
 * Presents six single-character input boxes that together form a six-digit PIN, then posts that
 * PIN, together with reference values from a ConnectionConfig intent extra, to a confirmation
 * endpoint. onCreate reads intent extras and binds views in initViews, then wires masking, focus
 * movement and delete handling in setListeners. Typing into the sixth box hides the keyboard and
 * calls submitPin, which checks the length, sends the request and clears the boxes. The reply
 * reaches onResponse, which switches on the "action" and "response_code" fields to open a
 * SuccessList or SuccessListImps screen with extras copied from the reply, then finishes this
 * screen. activityName, transactionDetails, isQuickTransfer and benId2 are read once from the
 * intent and forwarded to the result screen.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.imps.ActivityProcess;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.model.ApiResponse;
import app.imps.model.ConnectionConfig;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects a six-digit TPIN and confirms the pending transaction with it.
 */
public class TPINActivity extends BankingBaseActivity implements ResponseCallback {

    /**
     * The six boxes are each meant to hold one character, and their texts are joined in order One
     * to Six to form the PIN.
     */
    EditText mpinOne;
    EditText mpinTwo;
    EditText mpinThree;
    EditText mpinFour;
    EditText mpinFive;
    EditText mpinSix;
    /**
     * Filled from the "confirmRequest" extra in sendTpinRequest. Its port number and host name are
     * sent as the reference and request id, and the recharge result screens receive it as an
     * extra.
     */
    ConnectionConfig confirmRequest5;
    TextView forgotMpinView;
    ImageView leftIcon;
    /**
     * Caller tag taken from the "activity" extra. onBackPressed and the recharge branch of
     * onResponse compare it case-insensitively.
     */
    private String activityName;
    private TransactionDetails transactionDetails;
    LinearLayout showToggle;
    /**
     * Stays "0" when the intent has no "isQuickTransfer" extra, and is passed unchanged to the
     * funds-transfer result screens.
     */
    private String isQuickTransfer = "0";
    private String benId2;
    /**
     * Records whether the boxes currently show plain characters. It starts false to match the
     * masks set in initViews, and the showToggle listener flips it.
     */
    private boolean mpinVisible = false;


    /**
     * Builds an ordered parameter map and posts it. The reply comes back through onResponse
     * because this activity is passed as the ResponseCallback. LinkedHashMap keeps the keys in the
     * order they are put: tpin, reference, request id, otp.
     */
    private void sendTpinRequest(String tpin) {
        if (getIntent().hasExtra("confirmRequest"))
            confirmRequest5 = (ConnectionConfig) getIntent().getSerializableExtra("confirmRequest");
        Map<String, Object> params;
        params = new LinkedHashMap<>();
        String url = "";
        try {
            // Each key name comes from a string resource passed through ActivityProcess.decrypt.
            // The tpin value goes through Encryptor.encrypt before it is put into the map.
            params.put(ActivityProcess.decrypt(getString(R.string._tpin)), Encryptor.encrypt(tpin));
            // The config's port number is sent under the reference key, and its host name under
            // the request id key on the next line.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), confirmRequest5.getPortNumber());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._requestId)), confirmRequest5.getHostName());
            // The otp key gets a fixed placeholder value because no OTP is entered on this screen.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._otp)), "xxxxxx");

            // The endpoint is two ActivityProcess.decrypt results joined together, and the second
            // part comes from the confirm_with_tpin resource.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.confirm_with_tpin));
        } catch (Exception e) {
        }

        // Sent as a POST with the session headers from UserSession. The JSON reply is delivered to
        // this activity's onResponse.
        new AsyncRequest(appContext, url, RequestTypes.postType, params, UserSession.getSessionHeaders(), this).execute();
    }


    /**
     * Each extra is read only when it is present, so defaults such as isQuickTransfer "0" are kept
     * when it is absent. All six boxes are then bound and masked, so typed characters are hidden
     * from the start.
     */
    private void initViews() {
        if (getIntent().hasExtra("activity")) {
            activityName = getIntent().getStringExtra("activity");
        }
        if (getIntent().hasExtra("transactionDetails"))
            transactionDetails = (TransactionDetails) getIntent().getSerializableExtra("transactionDetails");
        if (getIntent().hasExtra("isQuickTransfer"))
            isQuickTransfer = getIntent().getStringExtra("isQuickTransfer");
        if (getIntent().hasExtra("benId"))
            benId2 = getIntent().getStringExtra("benId");

        leftIcon=findViewById(R.id.img_left_icon);
        mpinOne =  findViewById(R.id.et_mpin_one);
        mpinTwo =  findViewById(R.id.et_mpin_two);
        mpinThree =  findViewById(R.id.et_mpin_three);
        mpinFour =  findViewById(R.id.et_mpin_four);
        mpinFive =  findViewById(R.id.et_mpin_five);
        mpinSix =  findViewById(R.id.et_mpin_six);
        forgotMpinView  = findViewById(R.id.textForgotMpin);
        showToggle = findViewById(R.id.ll_show_toggle);
        // Each box gets its own MaskTransformation. The showToggle listener swaps these for null
        // to reveal the characters and puts new ones back to hide them again.
        mpinOne.setTransformationMethod(new MaskTransformation());
        mpinTwo.setTransformationMethod(new MaskTransformation());
        mpinThree.setTransformationMethod(new MaskTransformation());
        mpinFour.setTransformationMethod(new MaskTransformation());
        mpinFive.setTransformationMethod(new MaskTransformation());
        mpinSix.setTransformationMethod(new MaskTransformation());
    }



    /**
     * Empties all six boxes and returns focus to box One, so the next entry starts there. Setting
     * "" fires each box's TextWatcher, but their length-1 checks do not match an empty string, so
     * no focus jump or submit follows.
     */
    private void clearOtpFields() {
        mpinOne.setText("");
        mpinTwo.setText("");
        mpinThree.setText("");
        mpinFour.setText("");
        mpinFive.setText("");
        mpinSix.setText("");
        mpinOne.requestFocus();
    }

    /**
     * Joins the six box texts and rejects any result shorter than six characters with a toast.
     * Example: boxes "1","2","","4","5","6" join to "12456", which has length 5, so the method
     * returns false. Only the length is checked, not whether the characters are digits.
     */
    public boolean isPinValid() {
        String pin = mpinOne.getText().toString() + mpinTwo.getText().toString() + mpinThree.getText().toString()
                + mpinFour.getText().toString() + mpinFive.getText().toString() + mpinSix.getText().toString();

        if(pin.length()< 6){
            Toast.makeText(this, "Invalid EasyPin", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the same joined string as isPinValid and sends it. The boxes are cleared right after
     * sending, before any reply arrives.
     */
    public void submitPin() {
        if(isPinValid()) {
            String otp = mpinOne.getText().toString() + mpinTwo.getText().toString() + mpinThree.getText().toString()
                    + mpinFour.getText().toString() + mpinFive.getText().toString() + mpinSix.getText().toString();
            sendTpinRequest(otp);
            clearOtpFields();
        }
    }



    /**
     * Attaches every handler: the back icon, the show/hide toggle, touch redirection, auto-advance
     * on typing, submit on the sixth character, and delete stepping backwards. It must run after
     * initViews, because every listener uses the views that initViews binds.
     */
    public void setListeners(){

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the back icon behaves the same as
                // the system back key.
                onBackPressed();
            }
        });
        showToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches all six boxes between masked and plain in one pass, then stores the new
                // state.
                if(mpinVisible){
                    mpinOne.setTransformationMethod(new MaskTransformation());
                    mpinTwo.setTransformationMethod(new MaskTransformation());
                    mpinThree.setTransformationMethod(new MaskTransformation());
                    mpinFour.setTransformationMethod(new MaskTransformation());
                    mpinFive.setTransformationMethod(new MaskTransformation());
                    mpinSix.setTransformationMethod(new MaskTransformation());
                    mpinVisible = false;
                }else{
                    mpinOne.setTransformationMethod(null);
                    mpinTwo.setTransformationMethod(null);
                    mpinThree.setTransformationMethod(null);
                    mpinFour.setTransformationMethod(null);
                    mpinFive.setTransformationMethod(null);
                    mpinSix.setTransformationMethod(null);
                    mpinVisible = true;
                }
            }
        });

        // Touching a later field moves focus back to the first empty one
        mpinTwo.setOnTouchListener(new View.OnTouchListener() {
            // This handler returns true in both branches, so the touch on box Two is always
            // consumed, even when box One is already filled.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                }
                return true;
            }
        });

        // Checks the earlier boxes in order and sends focus to the first empty one. Example: if
        // One is filled and Two is empty, focus goes to Two and the touch is consumed. Returning
        // false when every earlier box is filled lets the touch reach box Three normally.
        mpinThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                } else if (mpinTwo.length() == 0) {
                    mpinThree.clearFocus();
                    mpinTwo.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        // Same scan as box Three, extended to also check box Three before letting box Four take
        // the touch.
        mpinFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                } else if (mpinTwo.length() == 0) {
                    mpinThree.clearFocus();
                    mpinTwo.requestFocus();
                } else if (mpinThree.length() == 0) {
                    mpinFour.clearFocus();
                    mpinThree.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });




        // Same scan, covering boxes One to Four.
        mpinFive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                } else if (mpinTwo.length() == 0) {
                    mpinThree.clearFocus();
                    mpinTwo.requestFocus();
                } else if (mpinThree.length() == 0) {
                    mpinFour.clearFocus();
                    mpinThree.requestFocus();
                } else if (mpinFour.length() == 0) {
                    mpinFive.clearFocus();
                    mpinFour.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        // Same scan, covering boxes One to Five before box Six accepts the touch.
        mpinSix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                } else if (mpinTwo.length() == 0) {
                    mpinThree.clearFocus();
                    mpinTwo.requestFocus();
                } else if (mpinThree.length() == 0) {
                    mpinFour.clearFocus();
                    mpinThree.requestFocus();
                } else if (mpinFour.length() == 0) {
                    mpinFive.clearFocus();
                    mpinFour.requestFocus();
                } else if (mpinFive.length() == 0) {
                    mpinSix.clearFocus();
                    mpinFive.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });


        // onTextChanged receives the box's whole new text as s. When box One holds exactly one
        // character, focus moves to box Two.
        mpinOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    mpinTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same auto-advance as box One. The chain continues Two to Three, Three to Four, Four to
        // Five and Five to Six below.
        mpinTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    mpinThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mpinThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    mpinFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mpinFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    mpinFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mpinFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    mpinSix.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mpinSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Box Six is the last in the chain. On its first character the soft keyboard is
                // hidden, and the PIN is submitted only if box Six still has focus. This means
                // text set while another box has focus does not trigger a submit.
                if (s.length() == 1) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token comes from whichever view currently has focus.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if(mpinSix.hasFocus()){
                        submitPin();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Delete clears the field and steps back to the previous one
        mpinSix.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down event is acted on, so one press of delete clears one box
                // instead of firing on both down and up. Returning false leaves the event to the
                // EditText's own handling as well.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinSix.setText("");
                        mpinFive.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinFive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinFive.setText("");
                        mpinFour.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinFour.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinFour.setText("");
                        mpinThree.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinThree.setText("");
                        mpinTwo.requestFocus();
                    }
                }
                return false;
            }
        });

        // Box Two steps back to box One. Box One has no key listener of its own, so a delete there
        // is handled only by the EditText.
        mpinTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinTwo.setText("");
                        mpinOne.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * super is never called, so back never closes the screen. For the "FUNDS_TRANSFER" caller a
     * two-button confirm dialog is shown. For any other caller, including a null activityName, the
     * press does nothing.
     */
    @Override
    public void onBackPressed() {
        if ("FUNDS_TRANSFER".equalsIgnoreCase(activityName))
            showTwoButtonConfirmDialog(appContext, getString(R.string.change_mind),
                    getString(R.string.cancel_transaction), "FUNDS_TRANSFER");
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, and initViews
     * must bind them before setListeners attaches handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpinactivity);
        initViews();
        setListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, entry restarts at box One.
        mpinOne.requestFocus();
    }

    /**
     * Only replies that contain "action" are processed. A response_code of "-1" shows an error and
     * logs out, whatever the action. Otherwise the action chooses the bill payment, recharge or
     * funds-transfer branch, and the code chooses the result screen and its extras. Branches that
     * start a result screen fall through to finish(). Unknown actions or codes return early and
     * leave this screen open. A JSON error is caught and printed, and the screen stays as it is.
     */
    @Override
    public void onResponse(JSONObject response) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1"))
                    showErrorAndLogout(appContext, response.getString("response_message"));
                else {
                    if (response.getString("action").equalsIgnoreCase("payBillConfirm")) {
                        // "results" holds a JSON array as a string, and only its first element is
                        // read. It is parsed before the code is checked, so a missing or malformed
                        // field throws into the catch for every code.
                        JSONArray jsonArray1 = new JSONArray(response.getString("results"));
                        // Code "1" passes full details to the result screen: timestamp,
                        // "bankRefrenceNo", "fillers3" and payment status. Code "0" below passes
                        // only the message and the reference.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            startActivity(new Intent(appContext, SuccessList.class).
                                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                    putExtra("activity", BillsInstaPayConfirm.class.getSimpleName()).
                                    putExtra("message", response.getString("response_message")).
                                    putExtra("response_code", response.getInt("response_code")).
                                    putExtra("timestamp", jsonArray1.getJSONObject(0).getString("timeStamp")).
                                    putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefrenceNo")).
                                    putExtra("transactionId", jsonArray1.getJSONObject(0).getString("fillers3")).
                                    putExtra("paymentStatus", jsonArray1.getJSONObject(0).getString("paymentStatus")));
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            startActivity(new Intent(appContext, SuccessList.class).
                                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                    putExtra("activity", BillsInstaPayConfirm.class.getSimpleName()).
                                    putExtra("message", response.getString("response_message")).
                                    putExtra("response_code", response.getInt("response_code")).
                                    putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefrenceNo")));
                        } else {
                            // Any other code returns before finish(), so the PIN screen stays
                            // open.
                            return;
                        }
                    } else if (response.getString("action").equalsIgnoreCase("paymentRechargeConfirm")) {
                        JSONArray jsonArray1 = new JSONArray(response.getString("results"));
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            // activityName picks the label passed to SuccessList. Any value other
                            // than the DTH or data card fragment names falls to the mobile prepaid
                            // label. This branch reads the reference from "bankRefNo".
                            if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(appContext, SuccessList.class).
                                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                        putExtra("activity", DthRechargeFragment.class.getSimpleName()).
                                        putExtra("confirmRequest", confirmRequest5).
                                        putExtra("message", response.getString("response_message")).
                                        putExtra("response_code", response.getInt("response_code")).
                                        putExtra("timestamp", jsonArray1.getJSONObject(0).getString("timeStamp")).
                                        putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefNo")).
                                        putExtra("transactionId", jsonArray1.getJSONObject(0).getString("fillers3")).
                                        putExtra("paymentStatus", jsonArray1.getJSONObject(0).getString("paymentStatus")));
                            } else if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(appContext, SuccessList.class).
                                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                        putExtra("activity", DataCardRechargeFragment.class.getSimpleName()).
                                        putExtra("confirmRequest", confirmRequest5).
                                        putExtra("message", response.getString("response_message")).
                                        putExtra("response_code", response.getInt("response_code")).
                                        putExtra("timestamp", jsonArray1.getJSONObject(0).getString("timeStamp")).
                                        putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefNo")).
                                        putExtra("transactionId", jsonArray1.getJSONObject(0).getString("fillers3")).
                                        putExtra("paymentStatus", jsonArray1.getJSONObject(0).getString("paymentStatus")));
                            } else {
                                startActivity(new Intent(appContext, SuccessList.class).
                                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                        putExtra("activity", MobilePrepaidFragment.class.getSimpleName()).
                                        putExtra("confirmRequest", confirmRequest5).
                                        putExtra("message", response.getString("response_message")).
                                        putExtra("response_code", response.getInt("response_code")).
                                        putExtra("timestamp", jsonArray1.getJSONObject(0).getString("timeStamp")).
                                        putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefNo")).
                                        putExtra("transactionId", jsonArray1.getJSONObject(0).getString("fillers3")).
                                        putExtra("paymentStatus", jsonArray1.getJSONObject(0).getString("paymentStatus")));
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            // Code "0" repeats the same choice between the three labels, but
                            // passes only the message and the reference.
                            if (activityName.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(appContext, SuccessList.class).
                                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                        putExtra("activity", DthRechargeFragment.class.getSimpleName()).
                                        putExtra("confirmRequest", confirmRequest5).
                                        putExtra("message", response.getString("response_message")).
                                        putExtra("response_code", response.getInt("response_code")).
                                        putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefNo")));
                            } else if (activityName.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                                startActivity(new Intent(appContext, SuccessList.class).
                                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                        putExtra("activity", DataCardRechargeFragment.class.getSimpleName()).
                                        putExtra("confirmRequest", confirmRequest5).
                                        putExtra("message", response.getString("response_message")).
                                        putExtra("response_code", response.getInt("response_code")).
                                        putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefNo")));
                            } else {
                                startActivity(new Intent(appContext, SuccessList.class).
                                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                        putExtra("activity", MobilePrepaidFragment.class.getSimpleName()).
                                        putExtra("confirmRequest", confirmRequest5).
                                        putExtra("message", response.getString("response_message")).
                                        putExtra("response_code", response.getInt("response_code")).
                                        putExtra("reference", jsonArray1.getJSONObject(0).getString("bankRefNo")));
                            }
                        } else {
                            return;
                        }
                    } else if (response.getString("action").equalsIgnoreCase("confirm") || response.getString("action").equalsIgnoreCase("FinalConfirmPay")) {
                        JSONArray jsonArray1 = new JSONArray(response.getString("results"));
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            clearOtpFields();
                            startActivity(new Intent(appContext, SuccessList.class).
                                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                    putExtra("activity", "FUNDS_TRANSFER").
                                    putExtra("transactionDetails", transactionDetails).
                                    putExtra("message", jsonArray1.getJSONObject(0).getString("message")).
                                    putExtra("response_code", response.getInt("response_code")).
                                    putExtra("isQuickTransfer", isQuickTransfer).
                                    putExtra("benId", benId2).
                                    putExtra("reference", jsonArray1.getJSONObject(0).getString("reference")));
                        } else if (response.getString("response_code").equalsIgnoreCase("3")) {
                            clearOtpFields();
                            // Code "3" opens SuccessListImps instead of SuccessList, with the same
                            // extras.
                            startActivity(new Intent(appContext, SuccessListImps.class).
                                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                    putExtra("activity", "FUNDS_TRANSFER").
                                    putExtra("transactionDetails", transactionDetails).
                                    putExtra("message", jsonArray1.getJSONObject(0).getString("message")).
                                    putExtra("response_code", response.getInt("response_code")).
                                    putExtra("isQuickTransfer", isQuickTransfer).
                                    putExtra("benId", benId2).
                                    putExtra("reference", jsonArray1.getJSONObject(0).getString("reference")));
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            clearOtpFields();
                            startActivity(new Intent(appContext, SuccessList.class).
                                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                                    putExtra("activity", "FUNDS_TRANSFER").
                                    putExtra("transactionDetails", transactionDetails).
                                    putExtra("message", response.getString("response_message")).
                                    putExtra("response_code", response.getInt("response_code")).
                                    putExtra("isQuickTransfer", isQuickTransfer).
                                    putExtra("benId", benId2).
                                    putExtra("reference", jsonArray1.getJSONObject(0).getString("reference")));
                        } else if (response.getString("response_code").equalsIgnoreCase("-2")) {
                            // Code "-2" shows the server message and returns without finishing, so
                            // the user can enter the PIN again into cleared boxes.
                            clearOtpFields();
                            Toast.makeText(this, response.getString("response_message"), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            return;
                        }

                    } else {
                        return;
                    }
                    // Reached only after a result screen has been started. It removes this screen,
                    // so going back from the result screen does not return to PIN entry.
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
