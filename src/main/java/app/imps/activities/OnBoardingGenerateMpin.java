/*
 * Runs one onboarding screen where the user picks a six-digit PIN twice, across twelve
 * one-character fields, and sends it to the server with customer and device details. onCreate
 * reads the token and the customer LineItem from the intent, then binds the views and wires the
 * listeners; that order matters because every listener reads the bound fields. The listeners move
 * focus forward as digits are typed, back on delete, and to the first empty box on touch. The PIN
 * request and the customer-status request both come back through onResponse, which branches on the
 * response's "action" to open the biometric, login or splash screen.
 */
package app.imps.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.DeviceInfo;
import app.imps.model.LineItem;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBoardingGenerateMpin extends BankingBaseActivity implements ResponseCallback {
    /**
     * Filled only from the "TOKEN" intent extra and otherwise stays null; it is sent with the PIN
     * request and passed on to the biometric screen, while the status request sends an empty
     * string in its place.
     */
    String token;
    /**
     * Each box holds one digit of the first entry; the PIN is always read by joining them in order
     * One to Six, so box One is the leftmost digit.
     */
    EditText mpinOne, mpinTwo, mpinThree, mpinFour, mpinFive, mpinSix;
    /**
     * Second entry of the same PIN, read in the same order and compared with the first entry
     * before anything is sent.
     */
    EditText reEnterMpinOne, reEnterMpinTwo, reEnterMpinThree, reEnterMpinFour, reEnterMpinFive, reEnterMpinSix;
    Button submitButton;
    ImageView leftIcon;
    /**
     * Read from the intent extra keyed by the LineItem simple class name; its label is sent as
     * both the customer id and the id parameter, and the object is forwarded unchanged to the
     * biometric screen.
     */
    LineItem customerInfo;
    TextView laterText;
    /**
     * Parent view that every validation snackbar is attached to.
     */
    ConstraintLayout coordinatorLayout;
    /**
     * Never changed here, so 0 is what gets stored under the "notificationId" preference after a
     * successful status check.
     */
    int notificationId=0;

    /**
     * Joins the six boxes of each entry and checks them in a fixed order: the first entry's
     * length, the re-entry's length, then equality. Only the first failing check shows a snackbar,
     * and the method then returns false. Example: boxes 1,2,3,(empty),5,6 join to "12356", whose
     * length is 5, so the user sees the six-digit prompt and the re-entry is never read.
     */
    private boolean isMpinValid() {
        String mpin = mpinOne.getText().toString()
                + mpinTwo.getText().toString()
                + mpinThree.getText().toString()
                + mpinFour.getText().toString()
                + mpinFive.getText().toString()
                + mpinSix.getText().toString();

        // An empty box only shortens the joined string, so any box left blank brings the length
        // under six and stops the check here.
        if (mpin.length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.Please_Enter_6_digit_EasyPIN));
            return false;
        }
        String reEnterMPIN = reEnterMpinOne.getText().toString()
                + reEnterMpinTwo.getText().toString()
                + reEnterMpinThree.getText().toString()
                + reEnterMpinFour.getText().toString()
                + reEnterMpinFive.getText().toString()
                + reEnterMpinSix.getText().toString();

        // Reached only when the first entry is long enough, so a user who missed both entries sees
        // just the first entry's message.
        if (reEnterMPIN.length() < 6) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.Please_ReEnter_6_digit_EasyPIN));
            return false;
        }
        // For digit strings, a comparison that ignores case gives the same result as exact
        // equality; "123456" against "123465" falls to the mismatch message.
        if (mpin.equalsIgnoreCase(reEnterMPIN)) {
            return true;
        } else {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.EasyPIN_Mismatched));
            return false;
        }
    }

    /**
     * Has to run after setContentView, because findViewById searches the inflated layout, and
     * before setupListeners, which dereferences every field set here.
     */
    private void bindViews() {
        submitButton = findViewById(R.id.btnSubmit);
        leftIcon = findViewById(R.id.img_left_icon);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mpinOne = findViewById(R.id.et_mpin_one);
        mpinTwo = findViewById(R.id.et_mpin_two);
        mpinThree = findViewById(R.id.et_mpin_three);
        mpinFour = findViewById(R.id.et_mpin_four);
        mpinFive = findViewById(R.id.et_mpin_five);
        mpinSix = findViewById(R.id.et_mpin_six);
        laterText = (TextView) findViewById(R.id.tv_later);

        reEnterMpinOne = findViewById(R.id.et_re_enter_mpin_one);
        reEnterMpinTwo = findViewById(R.id.et_re_enter_mpin_two);
        reEnterMpinThree = findViewById(R.id.et_re_enter_mpin_three);
        reEnterMpinFour = findViewById(R.id.et_re_enter_mpin_four);
        reEnterMpinFive = findViewById(R.id.et_re_enter_mpin_five);
        reEnterMpinSix = findViewById(R.id.et_re_enter_mpin_six);


        // A TransformationMethod only changes how the text is drawn, so getText still returns the
        // real digits that isMpinValid and the submit handler join; each box gets its own
        // instance.
        mpinOne.setTransformationMethod(new MaskTransformation());
        mpinTwo.setTransformationMethod(new MaskTransformation());
        mpinThree.setTransformationMethod(new MaskTransformation());
        mpinFour.setTransformationMethod(new MaskTransformation());
        mpinFive.setTransformationMethod(new MaskTransformation());
        mpinSix.setTransformationMethod(new MaskTransformation());

        reEnterMpinOne.setTransformationMethod(new MaskTransformation());
        reEnterMpinTwo.setTransformationMethod(new MaskTransformation());
        reEnterMpinThree.setTransformationMethod(new MaskTransformation());
        reEnterMpinFour.setTransformationMethod(new MaskTransformation());
        reEnterMpinFive.setTransformationMethod(new MaskTransformation());
        reEnterMpinSix.setTransformationMethod(new MaskTransformation());
    }


    /**
     * Asks the platform FingerprintManager on API 23 and later, and the AndroidX compat manager
     * built from appContext on older versions; whether sensor hardware exists is all it reports.
     */
    private Boolean isFingerprintAvailable() {
        Boolean isSensorAvailable = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            isSensorAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    ((FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE)).isHardwareDetected() :
                    androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(appContext).isHardwareDetected();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSensorAvailable;
    }

    /**
     * Posts an empty parameter map with an empty token. The request target is formed by joining
     * two decrypted strings, and the result comes back asynchronously to onResponse under the
     * "getCustomerStatus" action.
     */
    private void fetchCustomerStatus() {

        String Api = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_customer_status));
        LinkedHashMap<String, Object> crud = new LinkedHashMap<>();
        // Passing this as the callback routes the reply into onResponse, the same method that
        // handles the PIN confirmation, which is why onResponse checks "action".
        AsyncRequest asyncRequest = new AsyncRequest(appContext, Api, RequestTypes.postType, crud, "", this);
        asyncRequest.execute();
    }


    /**
     * Needs bindViews to have run first, since each anonymous listener reads the bound EditText
     * and Button fields when it fires.
     */
    public void setupListeners() {
        // Tapping the later text skips PIN setup; the customer-status reply then decides whether
        // the user goes to login or back to the splash screen.
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCustomerStatus();
            }
        });

        // The left icon does the same as the later text: it asks for customer status instead of
        // leaving the screen directly.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCustomerStatus();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both entries are complete and equal; isMpinValid has
                // already shown the reason when it returns false.
                if (isMpinValid()) {
                    // Re-joins the first entry in the same One-to-Six order that isMpinValid
                    // checked, so the value sent is the validated one.
                    String mpin = mpinOne.getText().toString()
                            + mpinTwo.getText().toString()
                            + mpinThree.getText().toString()
                            + mpinFour.getText().toString()
                            + mpinFive.getText().toString()
                            + mpinSix.getText().toString();
                    try {
                        // Channel and device id come from DeviceInfo saved in preferences, not
                        // from the live device.
                        DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(appContext);
                        LinkedHashMap<String, Object> paramsArray = new LinkedHashMap<>();
                        // Parameter names for customer id, channel, device id, id and password
                        // come from decrypted string resources, and the customer label fills both
                        // the customer id and the id slots.
                        paramsArray.put(ActivityProcess.decrypt(getString(R.string._customerId)), customerInfo.getLabel());
                        paramsArray.put(ActivityProcess.decrypt(getString(R.string._channel)), deviceInfo.getChannel());
                        paramsArray.put(ActivityProcess.decrypt(getString(R.string._deviceId)), deviceInfo.getDeviceId());
                        paramsArray.put(ActivityProcess.decrypt(getString(R.string._id)), customerInfo.getLabel());
                        // The rest of the onboarding fields are fixed at this step: password,
                        // mobile, PAN and OTP are sent as "NA", and biometrics as "0", leaving
                        // biometrics to the following screen.
                        paramsArray.put("mPin",mpin);
                        paramsArray.put(ActivityProcess.decrypt(getString(R.string._password)),"NA");
                        paramsArray.put("mobile","NA");
                        paramsArray.put("pan","NA");
                        paramsArray.put("otp","NA");
                        paramsArray.put("biometricsEnable","0");
                        // The target is built like the one in fetchCustomerStatus, sharing the
                        // same first decrypted part and taking a different decrypted resource
                        // second.
                        String api = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.initiate_onboarding_confirm_mpin));
                        // Unlike the status request, this one carries the token received through
                        // the intent, and its reply arrives in onResponse under
                        // "initiateOnboardingConfirmMpin".
                        AsyncRequest asyncRequest = new AsyncRequest(appContext, api, RequestTypes.postType, paramsArray, token, OnBoardingGenerateMpin.this);
                        asyncRequest.execute();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // A touched digit field hands focus to the first empty field before it
        mpinTwo.setOnTouchListener(new View.OnTouchListener() {
            // Returning true in every case consumes the touch, so this box never takes focus from
            // a tap itself; it is reached through the watcher on box One or by key handling from
            // box Three.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                }
                return true;
            }
        });


        // Looks at earlier boxes in order and sends focus to the first empty one, consuming the
        // touch. When all earlier boxes hold a digit it returns false, so normal touch handling
        // focuses the tapped box.
        mpinThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                    return true;
                } else {
                    if (mpinTwo.length() == 0) {
                        mpinThree.clearFocus();
                        mpinTwo.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // Same walk as for box Three, with one more box checked: with One="4" and Two empty, focus
        // goes to Two and the touch is consumed.
        mpinFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                    return true;
                } else {
                    if (mpinTwo.length() == 0) {
                        mpinThree.clearFocus();
                        mpinTwo.requestFocus();
                        return true;
                    } else {
                        if (mpinThree.length() == 0) {
                            mpinFour.clearFocus();
                            mpinThree.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Checks boxes One to Four in order; only when all four hold a digit does the tap fall
        // through to normal handling on box Five.
        mpinFive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                    return true;
                } else {
                    if (mpinTwo.length() == 0) {
                        mpinThree.clearFocus();
                        mpinTwo.requestFocus();
                        return true;
                    } else {
                        if (mpinThree.length() == 0) {
                            mpinFour.clearFocus();
                            mpinThree.requestFocus();
                            return true;
                        } else {
                            if (mpinFour.length() == 0) {
                                mpinFive.clearFocus();
                                mpinFour.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Longest form of the walk: with One to Three filled and Four empty, the fourth check
        // sends focus to Four and returns true; with One to Five filled, it returns false and box
        // Six takes the tap.
        mpinSix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mpinOne.length() == 0) {
                    mpinTwo.clearFocus();
                    mpinOne.requestFocus();
                    return true;
                } else {
                    if (mpinTwo.length() == 0) {
                        mpinThree.clearFocus();
                        mpinTwo.requestFocus();
                        return true;
                    } else {
                        if (mpinThree.length() == 0) {
                            mpinFour.clearFocus();
                            mpinThree.requestFocus();
                            return true;
                        } else {
                            if (mpinFour.length() == 0) {
                                mpinFive.clearFocus();
                                mpinFour.requestFocus();
                                return true;
                            } else {
                                if (mpinFive.length() == 0) {
                                    mpinSix.clearFocus();
                                    mpinFive.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Each watcher moves focus one box forward once its box holds a single character, which
        // gives the auto-advance while typing.
        mpinOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing a box to empty gives length 0, so deleting never moves focus forward;
                // this is what lets the key listeners below step back without being pulled forward
                // again.
                if (s.length() == 1) {
                    mpinTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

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
            public void afterTextChanged(Editable s) {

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
            public void afterTextChanged(Editable s) {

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
            public void afterTextChanged(Editable s) {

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
            public void afterTextChanged(Editable s) {

            }
        });

        // Box Six has no next box, so a digit there closes the soft keyboard instead of moving
        // focus.
        mpinSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed using the window token of whichever view currently
                    // has focus, which here is normally box Six.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    mpinSix.hasFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the box length after every change, including deletions, under the tag "s".
                Log.i("s", "" + s.length());
            }
        });

        // On a delete key press, box Six is emptied and focus goes back to box Five. Returning
        // false leaves the key event to the box's normal handling as well.
        mpinSix.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    // Setting the text to "" runs the box's watcher with length 0, which does not
                    // advance focus, so the next line's move back holds.
                    mpinSix.setText("");
                    mpinFive.requestFocus();
                }
                return false;
            }
        });

        // Same step back for box Five to box Four; each of boxes Two to Six clears itself and
        // hands focus to the previous box.
        mpinFive.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    mpinFive.setText("");
                    mpinFour.requestFocus();
                }
                return false;
            }
        });

        mpinFour.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    mpinFour.setText("");
                    mpinThree.requestFocus();
                }
                return false;
            }
        });

        mpinThree.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    mpinThree.setText("");
                    mpinTwo.requestFocus();
                }
                return false;
            }
        });

        // Box One has no key listener, so deleting there uses only the default EditText behaviour
        // and focus stays put.
        mpinTwo.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    mpinTwo.setText("");
                    mpinOne.requestFocus();
                }
                return false;
            }
        });

        // The re-entry boxes repeat the first entry's touch rules box for box; this one always
        // consumes the touch, so a tap on re-entry Two never focuses it directly.
        reEnterMpinTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reEnterMpinOne.length() == 0) {
                    reEnterMpinTwo.clearFocus();
                    reEnterMpinOne.requestFocus();
                }
                return true;
            }
        });


        // Sends focus to the first empty re-entry box before this one, or returns false so the tap
        // focuses re-entry Three when One and Two are filled.
        reEnterMpinThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reEnterMpinOne.length() == 0) {
                    reEnterMpinTwo.clearFocus();
                    reEnterMpinOne.requestFocus();
                    return true;
                } else {
                    if (reEnterMpinTwo.length() == 0) {
                        reEnterMpinThree.clearFocus();
                        reEnterMpinTwo.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // Checks re-entry One to Three in order; for example, with One and Two filled and Three
        // empty, focus moves to re-entry Three.
        reEnterMpinFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reEnterMpinOne.length() == 0) {
                    reEnterMpinTwo.clearFocus();
                    reEnterMpinOne.requestFocus();
                    return true;
                } else {
                    if (reEnterMpinTwo.length() == 0) {
                        reEnterMpinThree.clearFocus();
                        reEnterMpinTwo.requestFocus();
                        return true;
                    } else {
                        if (reEnterMpinThree.length() == 0) {
                            reEnterMpinFour.clearFocus();
                            reEnterMpinThree.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Checks re-entry One to Four before letting the tap reach re-entry Five.
        reEnterMpinFive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reEnterMpinOne.length() == 0) {
                    reEnterMpinTwo.clearFocus();
                    reEnterMpinOne.requestFocus();
                    return true;
                } else {
                    if (reEnterMpinTwo.length() == 0) {
                        reEnterMpinThree.clearFocus();
                        reEnterMpinTwo.requestFocus();
                        return true;
                    } else {
                        if (reEnterMpinThree.length() == 0) {
                            reEnterMpinFour.clearFocus();
                            reEnterMpinThree.requestFocus();
                            return true;
                        } else {
                            if (reEnterMpinFour.length() == 0) {
                                reEnterMpinFive.clearFocus();
                                reEnterMpinFour.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        // With re-entry One to Five all filled this returns false, and normal touch handling lets
        // re-entry Six take focus.
        reEnterMpinSix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reEnterMpinOne.length() == 0) {
                    reEnterMpinTwo.clearFocus();
                    reEnterMpinOne.requestFocus();
                    return true;
                } else {
                    if (reEnterMpinTwo.length() == 0) {
                        reEnterMpinThree.clearFocus();
                        reEnterMpinTwo.requestFocus();
                        return true;
                    } else {
                        if (reEnterMpinThree.length() == 0) {
                            reEnterMpinFour.clearFocus();
                            reEnterMpinThree.requestFocus();
                            return true;
                        } else {
                            if (reEnterMpinFour.length() == 0) {
                                reEnterMpinFive.clearFocus();
                                reEnterMpinFour.requestFocus();
                                return true;
                            } else {
                                if (reEnterMpinFive.length() == 0) {
                                    reEnterMpinSix.clearFocus();
                                    reEnterMpinFive.requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Re-entry watchers advance focus exactly like the first entry's: one character in a box
        // moves focus to the next box, and emptying it does not.
        reEnterMpinOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    reEnterMpinTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reEnterMpinTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    reEnterMpinThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reEnterMpinThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    reEnterMpinFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        reEnterMpinFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    reEnterMpinFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reEnterMpinFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 1) {
                    reEnterMpinSix.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A digit in the last re-entry box closes the soft keyboard, leaving the user ready to
        // press submit.
        reEnterMpinSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    reEnterMpinSix.hasFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the last re-entry box's length after each change, under the same "s" tag as
                // box Six.
                Log.i("s", "" + s.length());
            }
        });

        // On delete, re-entry Six is emptied and focus returns to re-entry Five; the emptied box's
        // watcher sees length 0 and leaves focus where it was moved.
        reEnterMpinSix.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    reEnterMpinSix.setText("");
                    reEnterMpinFive.requestFocus();
                }
                return false;
            }
        });

        // Step back for re-entry Five to Four; re-entry boxes Two to Six each have this handler,
        // and re-entry One does not.
        reEnterMpinFive.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    reEnterMpinFive.setText("");
                    reEnterMpinFour.requestFocus();
                }
                return false;
            }
        });

        reEnterMpinFour.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    reEnterMpinFour.setText("");
                    reEnterMpinThree.requestFocus();
                }
                return false;
            }
        });

        reEnterMpinThree.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    reEnterMpinThree.setText("");
                    reEnterMpinTwo.requestFocus();
                }
                return false;
            }
        });

        // Last handler in the chain: re-entry Two is emptied and focus returns to re-entry One.
        reEnterMpinTwo.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
                    reEnterMpinTwo.setText("");
                    reEnterMpinOne.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Does not call the superclass method, so Back never closes the screen directly; it hides the
     * keyboard and asks for confirmation through the shared cancel dialog, passing this class's
     * simple name.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        showCancelConfirmation(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), OnBoardingGenerateMpin.class.getSimpleName());
    }

    /**
     * Order matters here: the layout must be set before bindViews, and bindViews before
     * setupListeners. The token and customer must also be read before any listener can send a
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_generate_mpin);
        // appContext is set before any view or request code runs, because the dialogs, requests
        // and preference writes below all use it.
        appContext = OnBoardingGenerateMpin.this;

        if (getIntent().hasExtra("TOKEN")) {
            token = getIntent().getStringExtra("TOKEN");
        }
        appContext = OnBoardingGenerateMpin.this;
        // The customer is stored under the LineItem simple class name, the same key used when it
        // is forwarded to the biometric screen.
        if (getIntent().hasExtra(LineItem.class.getSimpleName())) {
            customerInfo = (LineItem) getIntent().getSerializableExtra(LineItem.class.getSimpleName());
        }
        bindViews();
        setupListeners();


    }

    /**
     * Handles both requests this screen sends. A top-level "response_code" of "-1" always ends in
     * showErrorAndLogout, whatever the action; anything else is routed by the "action" string.
     */
    @Override
    public void onResponse(JSONObject serverResponse) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            // A reply without an "action" field leads to nothing here, not even a message.
            if (serverResponse.has("action")) {
                if (serverResponse.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(appContext, serverResponse.getString("response_message"));
                } else {
                    if (serverResponse.getString("action").equalsIgnoreCase("initiateOnboardingConfirmMpin")) {
                            // The results array is parsed before the response code is checked, so
                            // a reply whose results cannot be read ends in the catch below without
                            // navigating.
                            JSONArray mJsonArray = new JSONArray(serverResponse.getString("results"));
                            // On success the user moves on to biometric setup, carrying the same
                            // customer and token this screen received.
                            if (serverResponse.getString("response_code").equalsIgnoreCase("1")) {
                                Intent intent = new Intent(appContext, OnBoardingBiometric.class).putExtra(LineItem.class.getSimpleName(), customerInfo).putExtra("TOKEN", token);
                                startActivity(intent);
                            } else if (serverResponse.getString("response_code").equalsIgnoreCase("0")) {
                                if (serverResponse.has("results")) {
                                    JSONArray array = new JSONArray(serverResponse.getString("results"));
                                    if (array.getJSONObject(0).getInt("responseCode") == 0) {
                                        String message = array.getJSONObject(0).getString("responseMessage");
                                        showServerMessageDialog(appContext, message);
                                    }
                                }
                            }

                    } else if (serverResponse.getString("action").equalsIgnoreCase("getCustomerStatus")) {
                            // These defaults are what gets stored and passed on when the status
                            // call succeeds but returns an empty results array.
                            String custName = "";
                            Integer biometricStatus = 0;
                            Integer isPasswordSet = 0;
                            Boolean customerMpinActive = false;

                            Intent intent = null;
                            if (serverResponse.getString("response_code").equalsIgnoreCase("1")) {
                                JSONArray arrData = new JSONArray(serverResponse.getString("results"));
                                // An empty array skips every preference write in this block, yet
                                // the flow still goes on to the login screen with an empty
                                // customer name.
                                if(arrData.length() > 0){
                                    JSONObject jsonObject = arrData.getJSONObject(0);
                                    custName = jsonObject.getString("customerName");
                                    biometricStatus = jsonObject.getInt("biometricStatus");
                                    isPasswordSet = jsonObject.getInt("isPasswordSet");
                                    customerMpinActive = jsonObject.getBoolean("customerMpinActive");
                                    // Server values are kept only for a customer whose password is
                                    // set (isPasswordSet == 1). Otherwise all four preferences are
                                    // reset, so, for example, a reply with isPasswordSet 0 and
                                    // customerMpinActive true still stores false.
                                    if(isPasswordSet == 1){
                                        setPrefString("custName",custName,appContext);
                                        setPrefInt("biometricStatus",biometricStatus,appContext);
                                        setPrefInt("isPasswordSet",isPasswordSet,appContext);
                                        setPrefBoolean("customerMpinActive",customerMpinActive,appContext);
                                    }else{
                                        setPrefString("custName","",appContext);
                                        setPrefInt("biometricStatus",0,appContext);
                                        setPrefInt("isPasswordSet",0,appContext);
                                        setPrefBoolean("customerMpinActive",false,appContext);
                                    }
                                }

                                // The sensor check runs again at this point and its result is
                                // saved for the login screen to read, with a null result treated
                                // as false.
                                Boolean sensor_enabeld = isFingerprintAvailable();
                                Log.i("FINGER_PRINT_ENABLED",""+sensor_enabeld);
                                setPrefBoolean("FINGER_PRINT_ENABLED",(sensor_enabeld == null)?false:sensor_enabeld,appContext);
                                // The customer name is also saved under "notify", next to the
                                // fixed notificationId field value.
                                setPrefString("notify", custName, appContext);
                                setPrefInt("notificationId",notificationId,appContext);
                                intent = new Intent(appContext,LoginSingle.class);
                            } else if (serverResponse.getString("response_code").equalsIgnoreCase("-1")) {
                                intent = new Intent(appContext,Splash.class);
                            } else if (serverResponse.getString("response_code").equalsIgnoreCase("0")) {
                                if (serverResponse.has("results")) {
                                    JSONArray array = new JSONArray(serverResponse.getString("results"));
                                    if (array.getJSONObject(0).getInt("responseCode") == 0) {
                                        intent = new Intent(appContext,Splash.class);
                                    }
                                }

                            }
                            // A null intent means no branch chose a destination, and the user
                            // stays on this screen.
                            if (intent != null) {
                                startActivity(intent);
                            }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error from a missing key or a bad array is printed to the log, and no
            // navigation or dialog follows.
            e.printStackTrace();
        }

    }
}
