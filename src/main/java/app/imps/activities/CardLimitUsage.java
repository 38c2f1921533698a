/*
 * Loads a card's daily limits for four channels (ATM, POS, e-commerce, contactless), lets the user
 * change each one with a slider and a paired text field, and sends the new limits after an OTP
 * check. onCreate reads the card details from the intent and starts the fetch. The fetch branch of
 * onResponse fills in the values, slider ranges and switches, and only then attaches the
 * listeners. Submit validates the values and asks for an OTP; the OTP reply stores a reference and
 * opens the OTP sheet. The public submitLimitUpdate and resendOtp methods then post the update or
 * request a new code. Every request reports back to the same onResponse, which chooses a branch by
 * the reply's "action" field.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.Slider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that each AsyncRequest built here can pass this activity as its
 * callback. Fetch, OTP request, resend and update replies all come back to onResponse.
 */
public class CardLimitUsage extends BankingBaseActivity implements ResponseCallback {
    /**
     * Set to this in onCreate before any request is built. It is passed to every AsyncRequest and
     * to the dialog helpers.
     */
    Context context;
    int modeNone = 0;
    int modeOne = 1;
    int modeTwo = 2;
    int defaultMode = 1;
    ImageView backIcon;
    TextView toolbarText;
    Button submitButton;
    /**
     * Each field holds a whole-number limit as text. It starts at "1" and is reset to "1" when it
     * loses focus while empty.
     */
    EditText atmLimitEdit,posLimitEdit,eCommLimitEdit,contactlessLimitEdit;
    /**
     * Each slider is paired with the text field of the same channel. Its range is set from the
     * fetched limits, running from 1 to that channel's max.
     */
    Slider atmSlider,eCommSlider,posSlider,contactlessSlider;
    /**
     * Kept by submitLimitUpdate so that the update reply can dismiss the OTP sheet on codes 1 and
     * 0.
     */
    BottomSheetDialog bottomSheet;
    /**
     * Limits arrive as strings and are parsed again wherever they are used. The min values are
     * always set to "1". The max values stay null until a fetch reply has been handled, and
     * validateLimits checks for that. otpReference comes from the OTP reply and is sent back with
     * the resend and update requests.
     */
    String card,expiry,kitNo,atmMinLimit,atmMaxLimit,contactlessMinLimit,
            contactlessMaxLimit,responseMessage,atmDailyLimit,posMinLimit,posMaxLimit,
            eCommMinLimit,eCommMaxLimit,otpReference;
    TextView cardNumberText,totalLimitText,posMinText,posMaxText,eCommMinText,eCommMaxText,atmMinText,
            atmMaxText,contactlessMinText,contactlessMaxText;
    TextView resendTextView;
    /**
     * Target layout for the validation snackbars.
     */
    CoordinatorLayout rootLayout;
    CardView eCommCard,atmCard,contactlessCard,posCard;
    /**
     * The four channel switches are read directly when the update body is built. domesticSwitch is
     * only set from the fetched flag.
     */
    SwitchCompat posSwitch,eCommSwitch,atmSwitch,contactlessSwitch,domesticSwitch;
    /**
     * Parsed from the fetch reply with Boolean.parseBoolean, so any value other than "true"
     * (ignoring case) becomes false. domesticEnabled is what the update sends as the domestic
     * flag.
     */
    boolean posEnabled,eCommEnabled,atmEnabled,contactlessEnabled,domesticEnabled;
    /**
     * Starts at 2 and is replaced by the count passed to resendOtp. The OTP sheet and countdown
     * receive it. When it is zero or less, the resend and wrong-OTP branches hide the resend view.
     */
    private int pendingOtpCount = 2;




    /**
     * Binds every view, sets the toolbar title and copies the card extras from the launching
     * intent. onCreate calls it before the fetch because the fetch reply writes into these views.
     */
    private void initViews() {
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getResources().getString(R.string.card_limit_and_usage));
        submitButton = findViewById(R.id.btnSubmit);
        cardNumberText = findViewById(R.id.tv_card_number);
        posLimitEdit = findViewById(R.id.et_pos_limit);
        atmLimitEdit = findViewById(R.id.et_atm_limit);
        totalLimitText = findViewById(R.id.tv_daily_limit);
        eCommLimitEdit = findViewById(R.id.et_e_comm_limit);
        posMinText = findViewById(R.id.tv_pos_min);
        posMaxText = findViewById(R.id.tv_pos_max);
        eCommMinText = findViewById(R.id.tv_e_comm_min);
        eCommMaxText = findViewById(R.id.tv_e_comm_max);
        atmMinText = findViewById(R.id.tv_atm_min);
        atmMaxText = findViewById(R.id.tv_atm_max);
        atmSlider = findViewById(R.id.atm_slider);
        posSlider = findViewById(R.id.pos_slider);
        eCommSlider = findViewById(R.id.e_comm_slider);
        rootLayout = findViewById(R.id.coordinatorLayout);
        posSwitch = findViewById(R.id.switch_pos);
        eCommSwitch = findViewById(R.id.switch_ecomm);
        atmSwitch = findViewById(R.id.switch_atm);
        contactlessSwitch = findViewById(R.id.switch_contactless);
        contactlessLimitEdit = findViewById(R.id.et_contectless_limit);
        contactlessSlider = findViewById(R.id.contactless_slider);
        contactlessMinText = findViewById(R.id.tv_contactless_min);
        contactlessMaxText = findViewById(R.id.tv_contactless_max);
        domesticSwitch = findViewById(R.id.switchBtn);
        eCommCard = findViewById(R.id.rvCardViewEcom);
        atmCard = findViewById(R.id.rvCardViewAtm);
        contactlessCard = findViewById(R.id.rvCardViewContactLes);
        posCard = findViewById(R.id.rvCardViewPos);
        // No text watcher exists yet, so these initial values do not touch the sliders.
        atmLimitEdit.setText("1");
        posLimitEdit.setText("1");
        eCommLimitEdit.setText("1");
        contactlessLimitEdit.setText("1");

        // kitNo is the card identifier that both the fetch and the update send. An extra that is
        // absent leaves its field null.
        try {
            if (getIntent().hasExtra("card")) {
                card = getIntent().getStringExtra("card");
            }

            if (getIntent().hasExtra("expiry")) {
                expiry = getIntent().getStringExtra("expiry");
            }
            if (getIntent().hasExtra("kitNo")) {
                kitNo = getIntent().getStringExtra("kitNo");
            }

        } catch (Exception ex) { ex.printStackTrace(); }
    }



    /**
     * Links each slider to its text field and each switch to its field and slider. It is called
     * from the fetch branch of onResponse after the limits and slider ranges are in place, so the
     * watchers can parse the min and max strings. Setting the fetched text before this call also
     * means those setText calls fire no watcher on the first load.
     */
    private void setupListeners() {
        try {
            atmSlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser){
                    // A slider change always rewrites the ATM text field. The ATM watcher then
                    // pushes the value back to the slider, so the two stay in step in both
                    // directions.
                    updateSliderValue(slider, value, fromUser);
                }

                public void updateSliderValue(Slider slider, float value, boolean fromUser) {
                    // Math.round of a float gives an int, so a thumb at 1499.6 writes "1500" into
                    // the field.
                    Integer val = Math.round(value);
                    atmLimitEdit.setText(val.toString());
                    Log.d("SliderView", val.toString());

                }
            });





            atmLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only the loss of focus counts here. If the field is empty it is refilled
                    // with the minimum "1", so a field left blank does not reach validation empty
                    // after the user moves away.
                    if (!hasFocus) {
                        // code to execute when EditText loses focus
                        if (atmLimitEdit.getText().length() == 0) {
                            atmLimitEdit.setText("1");
                        }
                    }
                }
            });

            eCommLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // code to execute when EditText loses focus
                        if (eCommLimitEdit.getText().length() == 0) {
                            eCommLimitEdit.setText("1");
                        }
                    }
                }
            });

            posLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // code to execute when EditText loses focus
                        if (posLimitEdit.getText().length() == 0) {
                            posLimitEdit.setText("1");
                        }
                    }
                }
            });

            contactlessLimitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // code to execute when EditText loses focus
                        if (contactlessLimitEdit.getText().length() == 0) {
                            contactlessLimitEdit.setText("1");
                        }
                    }
                }
            });


            atmLimitEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {




                    try {
                        // setText from the slider or from the clamp below moves the cursor.
                        // Putting it back at the end lets the next keystroke append.
                        atmLimitEdit.setSelection(atmLimitEdit.getText().length());

                        // Integer.parseInt throws on null, on empty text and on any non-integer
                        // text. Before a fetch, or while the field is empty, the catch below
                        // leaves the slider where it was.
                        int minValue = Integer.parseInt(atmMinLimit);
                        int maxValue = Integer.parseInt(atmMaxLimit);
                        int defaultValue = Integer.parseInt(atmLimitEdit.getText().toString());

                        // Example with max 25000: typing 30000 moves the slider to 25000 and
                        // rewrites the text to "25000". That re-enters this watcher with a value
                        // in range. A value below the minimum, such as 0, moves only the slider to
                        // the minimum; the typed text stays, and validateLimits rejects it.
                        if (defaultValue >= minValue) {
                            if (defaultValue <= maxValue) {
                                if (!atmLimitEdit.getText().toString().equalsIgnoreCase("")) {
                                    atmSlider.setValue(Float.parseFloat(atmLimitEdit.getText().toString()));
                                }
                            } else {
                                atmSlider.setValue(maxValue);
                                atmLimitEdit.setText(String.valueOf(maxValue));
                            }
                        } else {
                            atmSlider.setValue(minValue);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }



                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    int realTextLength = atmLimitEdit.getText().length();
                }
            });

            contactlessSlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser){
                    // Same slider-to-text flow as the ATM slider, for the contactless field.
                    updateSliderValue(slider, value, fromUser);
                }

                public void updateSliderValue(Slider slider, float value, boolean fromUser) {
                    Integer val = Math.round(value);
                    contactlessLimitEdit.setText(val.toString());
                    Log.d("SliderView", val.toString());
                }
            });

            contactlessLimitEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same clamp as the ATM watcher, using the contactless min and max strings. An
                    // over-max value is rewritten to the max, and an under-min value moves only
                    // the slider.
                    try {
                        contactlessLimitEdit.setSelection(contactlessLimitEdit.getText().length());

                        int minValue = Integer.parseInt(contactlessMinLimit);
                        int maxValue = Integer.parseInt(contactlessMaxLimit);
                        int defaultValue = Integer.parseInt(contactlessLimitEdit.getText().toString());

                        if (defaultValue >= minValue) {
                            if (defaultValue <= maxValue) {
                                contactlessSlider.setValue(Float.parseFloat(contactlessLimitEdit.getText().toString()));
                            } else {
                                contactlessSlider.setValue(maxValue);
                                contactlessLimitEdit.setText(String.valueOf(maxValue));
                            }
                        } else {
                            contactlessSlider.setValue(minValue);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    int realTextLength = contactlessLimitEdit.getText().length();
                }
            });

            posSlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser){
                    // Same slider-to-text flow as the ATM slider, for the POS field.
                    updateSliderValue(slider, value, fromUser);
                }

                public void updateSliderValue(Slider slider, float value, boolean fromUser) {
                    Integer val = Math.round(value);
                    posLimitEdit.setText(val.toString());
                    Log.d("SliderView", val.toString());
                }
            });

            posLimitEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same clamp as the ATM watcher, using the POS min and max strings.
                    try {
                        posLimitEdit.setSelection(posLimitEdit.getText().length());

                        int minValue = Integer.parseInt(posMinLimit);
                        int maxValue = Integer.parseInt(posMaxLimit);
                        int defaultValue = Integer.parseInt(posLimitEdit.getText().toString());

                        if (defaultValue >= minValue) {
                            if (defaultValue <= maxValue) {
                                posSlider.setValue(Float.parseFloat(posLimitEdit.getText().toString()));
                            } else {
                                posSlider.setValue(maxValue);
                                posLimitEdit.setText(String.valueOf(maxValue));
                            }
                        } else {
                            posSlider.setValue(minValue);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    int realTextLength = posLimitEdit.getText().length();
                }
            });

            eCommSlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser){
                    // Same slider-to-text flow as the ATM slider, for the e-commerce field.
                    updateSliderValue(slider, value, fromUser);
                }

                public void updateSliderValue(Slider slider, float value, boolean fromUser) {
                    Integer val = Math.round(value);
                    eCommLimitEdit.setText(val.toString());
                    Log.d("SliderView", val.toString());
                }
            });

            eCommLimitEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same clamp as the ATM watcher, using the e-commerce min and max strings.
                    try {
                        eCommLimitEdit.setSelection(eCommLimitEdit.getText().length());

                        int minValue = Integer.parseInt(eCommMinLimit);
                        int maxValue = Integer.parseInt(eCommMaxLimit);
                        int defaultValue = Integer.parseInt(eCommLimitEdit.getText().toString());

                        if (defaultValue >= minValue) {
                            if (defaultValue <= maxValue) {
                                eCommSlider.setValue(Float.parseFloat(eCommLimitEdit.getText().toString()));
                            } else {
                                eCommSlider.setValue(maxValue);
                                eCommLimitEdit.setText(String.valueOf(maxValue));
                            }
                        } else {
                            eCommSlider.setValue(minValue);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    int realTextLength = eCommLimitEdit.getText().length();
                }
            });

            // Turning a channel off only stops the user from editing its field and slider. The
            // value stays in the field, validateLimits still checks it, and submitLimitUpdate
            // still sends it with isEnabled false.
            contactlessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Handle the switch state changes here
                    if(isChecked){
                        contactlessLimitEdit.setFocusable(true);
                        contactlessLimitEdit.setFocusableInTouchMode(true);
                        contactlessSlider.setFocusable(true);
                        contactlessSlider.setEnabled(true);
                    }else{
                        contactlessLimitEdit.setFocusable(false);
                        contactlessLimitEdit.setFocusableInTouchMode(false);
                        contactlessSlider.setFocusable(false);
                        contactlessSlider.setEnabled(false);
                    }
                }
            });

            // Same on and off handling as the contactless switch, for POS.
            posSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Handle the switch state changes here
                    if(isChecked){
                        posLimitEdit.setFocusable(true);
                        posLimitEdit.setFocusableInTouchMode(true);
                        posSlider.setFocusable(true);
                        posSlider.setEnabled(true);
                    }else{
                        posLimitEdit.setFocusable(false);
                        posLimitEdit.setFocusableInTouchMode(false);
                        posSlider.setFocusable(false);
                        posSlider.setEnabled(false);
                    }

                }
            });

            // Same on and off handling, for e-commerce.
            eCommSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Handle the switch state changes here
                    if(isChecked){
                        eCommLimitEdit.setFocusable(true);
                        eCommLimitEdit.setFocusableInTouchMode(true);
                        eCommSlider.setFocusable(true);
                        eCommSlider.setEnabled(true);
                    }else{
                        eCommLimitEdit.setFocusable(false);
                        eCommLimitEdit.setFocusableInTouchMode(false);
                        eCommSlider.setEnabled(false);
                        eCommSlider.setFocusable(false);
                    }

                }
            });

            // Same on and off handling, for ATM.
            atmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Handle the switch state changes here
                    if(isChecked){
                        atmLimitEdit.setFocusable(true);
                        atmLimitEdit.setFocusableInTouchMode(true);
                        atmSlider.setFocusable(true);
                        atmSlider.setEnabled(true);
                    }else{
                        atmLimitEdit.setFocusable(false);
                        atmLimitEdit.setFocusableInTouchMode(false);
                        atmSlider.setFocusable(false);
                        atmSlider.setEnabled(false);
                    }

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_limit_usage_new);
        context = this;
        // Views must be bound before the fetch starts, because its reply fills them in.
        initViews();
        fetchCardLimits();
        // Click listeners are set whether or not the fetch succeeds. A submit tapped before the
        // limits arrive is stopped by the null max check in validateLimits.
        setClickListeners();

    }

    /**
     * Posts {"kitNo": kitNo} with the session token. The reply arrives in onResponse with action
     * getCardLimitsByCardDetails, which fills the screen and attaches the listeners.
     */
    private void fetchCardLimits() {
        Map<String, Object> jsonValues = new LinkedHashMap<>();
        String requestUrl = "";

        try {
            jsonValues.put("kitNo", kitNo);

            // The URL joins a decrypted base part and a decrypted endpoint resource. If decryption
            // throws, the exception is ignored, the URL stays "" and the request is still
            // executed.
            requestUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.get_card_limits_by_card_details));
        } catch (Exception ignored) {

        }

        AsyncRequest asyncRequest = new AsyncRequest(
                context,
                requestUrl,
                RequestTypes.postType,
                jsonValues,
                UserSession.getSessionToken(),
                this
        );

        asyncRequest.execute();
    }

    /**
     * Sends an empty body to request an OTP for the limit change. The getOtpUpdateCardLimits
     * branch of onResponse stores the returned reference and opens the OTP sheet.
     */
    private void requestOtpUpdate() {
        LinkedHashMap<String, Object> requestValues = new LinkedHashMap<>();
        String requestUrl = "";
        try {

            requestUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.get_otp_update_card_limits));
        } catch (Exception ignored) {

        }
        AsyncRequest asyncRequest = new AsyncRequest(
                context,
                requestUrl,
                RequestTypes.postType,
                requestValues,
                UserSession.getSessionToken(),
                this);

        asyncRequest.execute();
    }


    /**
     * Back simply runs the default back handling. Submit only requests an OTP; the limit values
     * are read later, when submitLimitUpdate builds the update body.
     */
    private  void setClickListeners(){
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (validateLimits()) {


                    requestOtpUpdate();

                }



            }
        });
    }

    /**
     * Checks ATM, then POS, then E-Comm, then contactless. The first failure becomes the snackbar
     * message and the method returns false. Each channel must be non-empty, at least 1, and no
     * more than its max limit. All four are checked whether or not their switch is on. Requires
     * the max limit strings set by the fetch response; while any is still null the method shows a
     * snackbar and returns false.
     */
    private boolean validateLimits() {

        // Stays null unless a channel fails a check; when set it becomes the snackbar text shown
        // at the end.
        String message = null;
        CoordinatorLayout targetLayout = rootLayout;

        if (atmMaxLimit == null || posMaxLimit == null || eCommMaxLimit == null || contactlessMaxLimit == null) {
            showCoordinatorSnackbar(targetLayout, "Card limits are not loaded yet");
            return false;
        }

        if (atmLimitEdit.getText().toString().equalsIgnoreCase("")) {
            message = "ATM withdrawal limit cannot be empty";
        }else if (!atmLimitEdit.getText().toString().equalsIgnoreCase("")) {

            // Example with ATM max "25000": text "5000" passes this block and checking moves on to
            // POS. Text "30000" sets the "more than ATM max limit 25000" message.
            int atmDailyLimit = Integer.parseInt(atmLimitEdit.getText().toString());
            int atmMaxLimitval = Integer.parseInt(atmMaxLimit);

            if (atmDailyLimit > atmMaxLimitval) {
                message = "ATM daily limit cannot be more than ATM max limit " + atmMaxLimitval;

            }else if(atmDailyLimit <= 0)
            {
                message = "ATM daily limit cannot less than 1.00";
            }else if (posLimitEdit.getText().toString().equalsIgnoreCase("")) {
                message = "POS limit cannot be empty";
            }else if (!posLimitEdit.getText().toString().equalsIgnoreCase("")) {

                int posDailyLimit = Integer.parseInt(posLimitEdit.getText().toString());
                int posMaxLimitVal = Integer.parseInt(posMaxLimit);

                if (posDailyLimit > posMaxLimitVal) {
                    message = "POS daily limit cannot be more than POS max limit " + posMaxLimitVal;

                }else if(posDailyLimit <= 0)
                {
                    message = "POS daily limit cannot less than 1.00";
                }else if (eCommLimitEdit.getText().toString().equalsIgnoreCase("")) {
                    message = "E-COMM limit cannot be empty";
                }else if (!eCommLimitEdit.getText().toString().equalsIgnoreCase("")) {

                    int eCommDailyLimit = Integer.parseInt(eCommLimitEdit.getText().toString());
                    int eCommMaxLimitVal = Integer.parseInt(eCommMaxLimit);

                    if (eCommDailyLimit > eCommMaxLimitVal) {
                        message = "E-Comm daily limit cannot be more than E-Comm max limit " + eCommMaxLimitVal;

                    }else if(eCommDailyLimit <= 0)
                    {
                        message = "E-Comm daily limit cannot less than 1.00";
                    }else if (contactlessLimitEdit.getText().toString().equalsIgnoreCase("")) {
                        message = "Contactless limit cannot be empty";
                    }else if (!contactlessLimitEdit.getText().toString().equalsIgnoreCase("")) {

                        int contactlessDailyLimit = Integer.parseInt(contactlessLimitEdit.getText().toString());
                        int contactlessMaxLimitVal = Integer.parseInt(contactlessMaxLimit);

                        if (contactlessDailyLimit > contactlessMaxLimitVal) {
                            message = "Contactless Payment daily limit cannot be more than Contactless Payment max limit " + contactlessMaxLimitVal;

                        }else if(contactlessDailyLimit <= 0)
                        {
                            message = "Contactless Payment daily limit cannot less than 1.00";
                        }else {

                            return true;
                        }
                    }else {

                        return true;
                    }

                }else {

                    return true;
                }

            }else {

                return true;
            }

        }else {

            return true;
        }



        // Reached only after one of the checks above has set a message. Every passing path returns
        // true earlier.
        showCoordinatorSnackbar(targetLayout, message);

        return false;
    }

    /**
     * Hands the reply wrapper built in onResponse to showResultDialog. This is the same for
     * success (code 1) and failure (code 0).
     */
    public void handleUpdateResult(ApiResponse responseObject) {


        showResultDialog(responseObject);

    }

    /**
     * Called from outside this class with the number of resends left and the view that shows OTP
     * messages. Both are stored so the resend branch of onResponse can update the sheet. The body
     * carries the customer id and the stored otpReference, under keys decrypted from string
     * resources.
     */
    public void resendOtp(int times, TextView messageView){
        pendingOtpCount=times;
        // resendOtpView and otpMessageView are inherited fields. onResponse writes to them in both
        // the resend and wrong-OTP branches.
        resendTextView = resendOtpView;
        this.otpMessageView = messageView;
        Map<String, Object> jsonValues = new LinkedHashMap<>();
        String requestUrl = "";
        try {
            jsonValues.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            jsonValues.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), otpReference);


            // Built the same way as the other URLs. A failed decryption leaves it empty and the
            // request is still sent.
            requestUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.resend_otp_update_card_limits));

        } catch (Exception ignored) {

        }

        AsyncRequest asyncRequest = new AsyncRequest(
                context,
                requestUrl,
                RequestTypes.postType,
                jsonValues,
                UserSession.getSessionToken(),
                this
        );
        asyncRequest.execute();
    }

    /**
     * Builds the update body from the current switch states and field texts, with the entered OTP
     * and the stored otpReference. The shape is {"parameter": {customerId, kitNo, otpReference,
     * otp, domestic: {isEnabled, atm, ecom, pos, tokenization, contactless, recurringPayments}}}.
     * Each channel is {isEnabled, dailyLimit}.
     */
    public void submitLimitUpdate(String otp, BottomSheetDialog bottomSheetDialog) {
        Map<String, Object> jsonValues = new LinkedHashMap<>();
        String requestUrl = "";
        // Stored before the request goes out so that the update reply can dismiss the sheet that
        // supplied the OTP.
        bottomSheet = bottomSheetDialog;
        try {
            JsonObject paramObj = new JsonObject();
            JsonObject domesticObj = new JsonObject();
            JsonObject atmObj = new JsonObject();
            JsonObject eCommObj = new JsonObject();
            JsonObject posObj = new JsonObject();
            JsonObject tokenizationObject = new JsonObject();
            JsonObject contactlessObj = new JsonObject();
            JsonObject recurringPaymentsObject = new JsonObject();


            paramObj.addProperty("customerId", UserSession.getCustomerId());
            paramObj.addProperty("kitNo", kitNo);
            paramObj.addProperty("otpReference", otpReference);
            paramObj.addProperty("otp", otp);

            // The domestic flag comes from the fetched value, not from domesticSwitch.
            domesticObj.addProperty("isEnabled", domesticEnabled);

            atmObj.addProperty("isEnabled", atmSwitch.isChecked());
            // dailyLimit goes out as the field's text, so "5000" is sent as a JSON string rather
            // than a number.
            atmObj.addProperty("dailyLimit", atmLimitEdit.getText().toString());
            // Serialising and reparsing the child yields a JsonElement with the same content. That
            // element is what gets attached under "atm"; the same pattern repeats for each channel
            // below.
            domesticObj.add("atm",new JsonParser().parse(atmObj.toString()));

            eCommObj.addProperty("isEnabled", eCommSwitch.isChecked());
            eCommObj.addProperty("dailyLimit", eCommLimitEdit.getText().toString());
            domesticObj.add("ecom",new JsonParser().parse(eCommObj.toString()));

            posObj.addProperty("isEnabled", posSwitch.isChecked());
            posObj.addProperty("dailyLimit", posLimitEdit.getText().toString());
            domesticObj.add("pos",new JsonParser().parse(posObj.toString()));

            // Tokenization and recurring payments are always sent with empty-string values for
            // both properties.
            tokenizationObject.addProperty("isEnabled","");
            tokenizationObject.addProperty("dailyLimit","");
            domesticObj.add("tokenization",new JsonParser().parse(tokenizationObject.toString()));

            contactlessObj.addProperty("isEnabled", contactlessSwitch.isChecked());
            contactlessObj.addProperty("dailyLimit", contactlessLimitEdit.getText().toString());
            domesticObj.add("contactless",new JsonParser().parse(contactlessObj.toString()));

            recurringPaymentsObject.addProperty("isEnabled","");
            recurringPaymentsObject.addProperty("dailyLimit","");
            domesticObj.add("recurringPayments",new JsonParser().parse(recurringPaymentsObject.toString()));

            paramObj.add("domestic", new JsonParser().parse(domesticObj.toString()));

            // The map holds one entry, the Gson object under "parameter". AsyncRequest receives
            // the map as the request values.
            jsonValues.put("parameter", paramObj);


            requestUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.update_card_limits_by_card_details));

        } catch (Exception ignored) {

        }

        AsyncRequest asyncRequest = new AsyncRequest(
                context,
                requestUrl,
                RequestTypes.postType,
                jsonValues,
                UserSession.getSessionToken(),
                this
        );
        asyncRequest.execute();
    }

    /**
     * Checks response_code "-1" first, for any action, and logs the user out with the server
     * message. Otherwise it branches on "action". A missing key makes getString throw a
     * JSONException, which the outer catch only prints, so such a reply has no visible effect.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {


            if (response.getString("response_code").equalsIgnoreCase("-1")) {

                showErrorAndLogout(context, response.getString("response_message"));

            } else if (response.getString("action").toString().equalsIgnoreCase("resendOtpUpdateCardLimits")) {

                // Code 1 on a resend: with no resends left the resend view is hidden, otherwise it
                // shows the remaining count. With a count of 1 the label reads the otp_resend
                // text, then "(1 ", then the pending text and ")".
                if (response.getString("response_code").equalsIgnoreCase("1")) {

                    if (pendingOtpCount <= 0) {
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                    } else {
                        otpMessageView.setVisibility(View.VISIBLE);
                        otpMessageView.setText(response.getString("response_message"));
                        resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingOtpCount) + " " + getString(R.string.pending) + ")");
                    }

                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    // A resend failure opens a two-button dialog tagged with the TransactionOnOff
                    // screen name rather than this screen's name.
                    showTwoButtonConfirmDialog(context, getString(R.string.failure),
                            response.getString("response_message"), TransactionOnOff.class.getSimpleName());
                }

            } else if (response.getString("action").equals("getOtpUpdateCardLimits")) {

                if (response.getString("response_code").equalsIgnoreCase("1")) {

                    // "results" is read as a string and parsed as an array. Only the first
                    // element's "reference" is used, and it becomes the otpReference for later
                    // resend and update requests.
                    JSONArray jsonArray = new JSONArray(response.getString("results"));
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    otpReference = jsonObject1.getString("reference");
                    responseMessage = response.getString("response_message");

                    // Opens the OTP sheet with this activity, its class name and the current
                    // count, then starts the countdown with the same count.
                    showOtpBottomSheet(this, this.context.getClass().getSimpleName(), "", pendingOtpCount);

                    startOtpCountdown(pendingOtpCount);

                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equals("getCardLimitsByCardDetails")) {

                if (response.getString("response_code").equalsIgnoreCase("1")) {

                    // A reply without "results" skips the fill-in but still reaches
                    // setupListeners.
                    if (response.has("results")){
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        // Each element overwrites the same fields, so with several elements the
                        // last one wins.
                        for(int i=0;i<jsonArray.length();i++){
                            Log.i("TAG",jsonArray.getJSONObject(i).getString("domestic"));
                            // Each nested object is re-created from getString. That works whether
                            // the server sends nested objects or JSON text, since getString on an
                            // object gives its JSON text.
                            JSONObject domesticObj = new JSONObject(jsonArray.getJSONObject(i).getString("domestic"));
                            Log.i("TAG1",domesticObj.getString("atm"));
                            JSONObject atmObj = new JSONObject(domesticObj.getString("atm"));
                            JSONObject eComObj = new JSONObject(domesticObj.getString("ecom"));
                            JSONObject posObj = new JSONObject(domesticObj.getString("pos"));
                            JSONObject contactlessObj = new JSONObject(domesticObj.getString("contactless"));
                            // Any failure inside this block stops the rest of it for that element.
                            // For example, a maxLimit that is not an integer fails at the total
                            // sum, and the slider ranges and domestic switch below it are then
                            // never set.
                            try {
                                atmDailyLimit = atmObj.getString("dailyLimit");
                                atmMaxText.setText("Max ₹ "+ AmountFormatter.formatAmount(atmObj.getString("maxLimit")));
                                atmMinText.setText("Min ₹ "+ AmountFormatter.formatAmount("1"));
                                atmMinLimit = "1";
                                atmMaxLimit = atmObj.getString("maxLimit");
                                atmLimitEdit.setText(atmDailyLimit);

                                // Parsed with Boolean.parseBoolean, so only "true" (ignoring case)
                                // enables a channel.
                                atmEnabled = Boolean.parseBoolean(atmObj.getString("isEnabled"));
                                eCommEnabled = Boolean.parseBoolean(eComObj.getString("isEnabled"));
                                posEnabled = Boolean.parseBoolean(posObj.getString("isEnabled"));
                                contactlessEnabled = Boolean.parseBoolean(contactlessObj.getString("isEnabled"));

                                // On the first load the switch listeners are not attached yet, so
                                // setChecked alone would not lock or unlock the controls. The
                                // focus and enabled states are therefore set directly here.
                                if(posEnabled){
                                    posSwitch.setChecked(true);
                                    posLimitEdit.setFocusable(true);
                                    posLimitEdit.setFocusableInTouchMode(true);
                                    posSlider.setFocusable(true);
                                    posSlider.setEnabled(true);
                                }
                                else{
                                    posSwitch.setChecked(false);
                                    posLimitEdit.setFocusable(false);
                                    posLimitEdit.setFocusableInTouchMode(false);
                                    posSlider.setFocusable(false);
                                    posSlider.setEnabled(false);
                                }
                                if(eCommEnabled){
                                    eCommSwitch.setChecked(true);
                                    eCommLimitEdit.setFocusable(true);
                                    eCommLimitEdit.setFocusableInTouchMode(true);
                                    eCommSlider.setFocusable(true);
                                    eCommSlider.setEnabled(true);
                                }
                                else{
                                    eCommSwitch.setChecked(false);
                                    eCommLimitEdit.setFocusable(false);
                                    eCommLimitEdit.setFocusableInTouchMode(false);
                                    eCommSlider.setEnabled(false);
                                    eCommSlider.setFocusable(false);
                                }
                                if(atmEnabled){
                                    atmSwitch.setChecked(true);
                                    atmLimitEdit.setFocusable(true);
                                    atmLimitEdit.setFocusableInTouchMode(true);
                                    atmSlider.setFocusable(true);
                                    atmSlider.setEnabled(true);
                                }
                                else{
                                    atmSwitch.setChecked(false);
                                    atmLimitEdit.setFocusable(false);
                                    atmLimitEdit.setFocusableInTouchMode(false);
                                    atmSlider.setFocusable(false);
                                    atmSlider.setEnabled(false);
                                }
                                if(contactlessEnabled){
                                    contactlessSwitch.setChecked(true);
                                    contactlessLimitEdit.setFocusable(true);
                                    contactlessLimitEdit.setFocusableInTouchMode(true);
                                    contactlessSlider.setFocusable(true);
                                    contactlessSlider.setEnabled(true);
                                }
                                else{
                                    contactlessSwitch.setChecked(false);
                                    contactlessLimitEdit.setFocusable(false);
                                    contactlessLimitEdit.setFocusableInTouchMode(false);
                                    contactlessSlider.setFocusable(false);
                                    contactlessSlider.setEnabled(false);
                                }

                                eCommMaxText.setText("Max ₹ "+ AmountFormatter.formatAmount(eComObj.getString("maxLimit")));
                                eCommMinText.setText("Min ₹ "+ AmountFormatter.formatAmount("1"));
                                eCommMinLimit = "1";
                                eCommMaxLimit = eComObj.getString("maxLimit");
                                eCommLimitEdit.setText(eComObj.getString("dailyLimit"));

                                posMaxText.setText("Max ₹ "+AmountFormatter.formatAmount(posObj.getString("maxLimit")));
                                posMinText.setText("Min ₹ "+AmountFormatter.formatAmount("1"));
                                posMinLimit = "1";
                                posMaxLimit = posObj.getString("maxLimit");
                                posLimitEdit.setText(posObj.getString("dailyLimit"));

                                contactlessMaxText.setText("Max ₹ "+AmountFormatter.formatAmount(contactlessObj.getString("maxLimit")));
                                contactlessMinText.setText("Min ₹ "+AmountFormatter.formatAmount("1"));
                                contactlessMinLimit = "1";
                                contactlessMaxLimit = contactlessObj.getString("maxLimit");
                                contactlessLimitEdit.setText(contactlessObj.getString("dailyLimit"));

                                // Total shown is the sum of the four max limits, not of the daily
                                // limits. Example: 25000 + 100000 + 100000 + 5000 gives "-
                                // 230000".
                                int atMaxl = Integer.parseInt(atmObj.getString("maxLimit"))+Integer.parseInt(eComObj.getString("maxLimit"))+Integer.parseInt(posObj.getString("maxLimit"))+Integer.parseInt(contactlessObj.getString("maxLimit"));
                                totalLimitText.setText("- "+String.valueOf(atMaxl));
                                String isEnabled = domesticObj.getString("isEnabled");
                                domesticEnabled = Boolean.parseBoolean(isEnabled);


                                // The range is set before the value, so the value is checked
                                // against the new bounds.
                                atmSlider.setValueFrom(Float.parseFloat(atmMinLimit));
                                atmSlider.setValueTo(Float.parseFloat(atmMaxLimit));
                                // Only a daily limit strictly between min and max goes to the
                                // slider. Any other value, including one equal to either bound,
                                // puts the thumb at the max. With no slider listener on the first
                                // load, the text field keeps the server's daily limit whichever
                                // way this goes.
                                if((Float.parseFloat(atmObj.getString("dailyLimit")) < Float.parseFloat(atmMaxLimit)) && (Float.parseFloat(atmObj.getString("dailyLimit")) > Float.parseFloat(atmMinLimit))){
                                    atmSlider.setValue(Float.parseFloat(atmObj.getString("dailyLimit")));
                                }
                                else{
                                    atmSlider.setValue(Float.parseFloat(atmMaxLimit));
                                }

                                // Same range and thumb rule as the ATM slider, for POS.
                                posSlider.setValueFrom(Float.parseFloat(posMinLimit));
                                posSlider.setValueTo(Float.parseFloat(posMaxLimit));
                                if((Float.parseFloat(posObj.getString("dailyLimit")) < Float.parseFloat(posMaxLimit)) && (Float.parseFloat(posObj.getString("dailyLimit")) > Float.parseFloat(posMinLimit))){
                                    posSlider.setValue(Float.parseFloat(posObj.getString("dailyLimit")));
                                }
                                else{
                                    posSlider.setValue(Float.parseFloat(posMaxLimit));
                                }

                                // Same range and thumb rule, for e-commerce.
                                eCommSlider.setValueFrom(Float.parseFloat(eCommMinLimit));
                                eCommSlider.setValueTo(Float.parseFloat(eCommMaxLimit));
                                if((Float.parseFloat(eComObj.getString("dailyLimit")) < Float.parseFloat(eCommMaxLimit)) && (Float.parseFloat(eComObj.getString("dailyLimit")) > Float.parseFloat(eCommMinLimit))){
                                    eCommSlider.setValue(Float.parseFloat(eComObj.getString("dailyLimit")));
                                }
                                else{
                                    eCommSlider.setValue(Float.parseFloat(eCommMaxLimit));
                                }

                                // Same range and thumb rule, for contactless.
                                contactlessSlider.setValueFrom(Float.parseFloat(contactlessMinLimit));
                                contactlessSlider.setValueTo(Float.parseFloat(contactlessMaxLimit));
                                if((Float.parseFloat(contactlessObj.getString("dailyLimit")) < Float.parseFloat(contactlessMaxLimit)) && (Float.parseFloat(contactlessObj.getString("dailyLimit")) > Float.parseFloat(contactlessMinLimit))){
                                    contactlessSlider.setValue(Float.parseFloat(contactlessObj.getString("dailyLimit")));
                                }
                                else{
                                    contactlessSlider.setValue(Float.parseFloat(contactlessMaxLimit));
                                }

                                domesticSwitch.setChecked(domesticEnabled ? true : false);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                    }

                    // Listeners are attached only after every field, range and switch above has
                    // been set, so the first fill fires none of them.
                    setupListeners();

                } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                    showServerMessageDialog(context, response.getString("response_message"));
                }
                else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                }
            }
            else if (response.getString("action").equals("updateCardLimitsByCardDetails")) {

                // The wrapper carries this screen's name into showResultDialog.
                ApiResponse responseObject = new ApiResponse();

                responseObject.setScreenName(CardLimitUsage.class.getSimpleName());
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    // Codes 1 and 0 both close the OTP sheet and go to the result dialog. getInt
                    // turns the string code into its int value, so "0" becomes 0.
                    bottomSheet.dismiss();
                    responseObject.setResponseCode(response.getInt("response_code"));
                    responseObject.setResponseMessage(response.getString("response_message"));
                    handleUpdateResult(responseObject);
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    bottomSheet.dismiss();
                    responseObject.setResponseCode(response.getInt("response_code"));
                    responseObject.setResponseMessage(response.getString("response_message"));
                    handleUpdateResult(responseObject);

                } else if (response.getString("response_code").equalsIgnoreCase("-2")) {

                    // Code -2 leaves the sheet open and shows the server message in it. The resend
                    // label is updated by the same rule as the resend branch, so the user can
                    // enter the OTP again or ask for a new one.
                    if (pendingOtpCount <= 0) {
                        resendOtpView.setVisibility(View.GONE);
                        otpMessageView.setText(response.getString("response_message"));
                    } else {
                        otpMessageView.setVisibility(View.VISIBLE);
                        otpMessageView.setText(response.getString("response_message"));
                        resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(pendingOtpCount) + " " + getString(R.string.pending) + ")");
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
