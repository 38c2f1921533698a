/*
 * Runs the sign-in screen, where a customer logs in with a customer id and password, a six-digit
 * MPIN typed on an in-app keyboard, or a biometric prompt, and which links to the account, PIN,
 * rates, branch and language screens. onCreate builds the biometric prompt, checks the files path
 * and permissions, then calls bindViews and then setListeners, in that order, because the
 * listeners use the bound views. Every login path refreshes DeviceInfo in preferences, builds an
 * ordered parameter map with encrypted values and posts it through AsyncRequest, passing this
 * activity along. onResponse routes JSON replies by their action field: a successful login hands
 * the profile to parseUserProfile, and a successful insert_tc reply picks the next screen.
 */
package app.imps.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.network.FingerprintCallback;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AesCipher;
import app.imps.utilities.FingerScannerPrefs;
import app.imps.utilities.MaskTransformation;
import app.imps.utilities.keyboard;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BankingBaseActivity, whose helpers this screen calls: snackbars, dialogs,
 * parseUserProfile, openSettingsIfDeniedForGood and the countDots override.
 */
public class Login extends BankingBaseActivity {
    EditText customerIdField;
    TextInputEditText passwordField;
    Button loginButton;
    ImageView touchLoginButton;
    Context context;
    ConstraintLayout rootLayout;
    LinearLayout userIdLayout,mpinLayout;
    private boolean navigationPending = false;
    /**
     * Static, so the id read from the launch intent outlives this instance; it keeps its last
     * value when a later intent has no notificationId extra.
     */
    public static int notificationId;

    FingerprintCallback apiClient;
    Executor executor;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    /**
     * No method in this class reassigns it, so login requests carry whatever value it holds, "NA"
     * by default, after encryption.
     */
    String fcmToken = "NA";
    /**
     * Reloaded from preferences right after DeviceInfo.saveToPrefs on each login path, so the
     * device id and channel sent reflect the latest save.
     */
    DeviceInfo session;
    TextView setPasswordText, forgotPasswordText, setEasyPinText, forgotEasyPinText, createAccountText;
    LinearLayout othersButton, ratesLayout, branchListLayout, languageLayout;
    /**
     * Upper limit on '.' characters allowed in the app files path; onCreate shows the finish-app
     * dialog when countDots returns more than this.
     */
    private static int maxDots = 2;
    String mpin;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * that carry this value.
     */
    private final int permissionRequestCode3 = 101;
    /**
     * Taken from the FINGER_PRINT_ENABLED intent extra when present, otherwise left false.
     */
    boolean fingerPrintEnabled;
    RadioGroup radioGroup;
    RadioButton userIdRadio, mpinRadio, biometricRadio;
    LinearLayout fingerPrintLayout;
    /**
     * Read from FingerScannerPrefs under FINGER_SCANNER in bindViews; a successful biometric check
     * only logs in when it is true.
     */
    boolean fingerScannerEnabled;

    /**
     * Adds the permission to the list when it is not granted yet. Returns false only when it is
     * missing and no rationale should be shown, which covers both a first-time ask and a denial
     * marked do-not-ask-again. Below API 23 nothing is added and it returns true, since runtime
     * grants do not exist there.
     */
    @TargetApi(23)
    private boolean addMissingPermission(List<String> permissionsList , String permission)
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            if ( checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED ) {
                permissionsList.add( permission );
                // Check for Rationale Option
                if ( !shouldShowRequestPermissionRationale( permission ) )
                    return false;
            }
        }
        return true;
    }
    /**
     * Counts ungranted permissions without requesting them; the return value of
     * addMissingPermission is ignored and only the list length matters. Each login path and the
     * others button call it and defer to checkPermissions when the count is non-zero. Example: on
     * API 30 with storage granted but camera not, the count is 1.
     */
    private int countMissingPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        // Storage permissions are only checked below API 33. From API 33 only CAMERA counts, so an
        // API 34 device with the camera granted gives 0.
        if ( android.os.Build.VERSION.SDK_INT < 33) {
            addMissingPermission(permissionsNeeded , android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addMissingPermission(permissionsNeeded , android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        addMissingPermission(permissionsNeeded , android.Manifest.permission.CAMERA );

        return (permissionsNeeded.size() > 0) ? permissionsNeeded.size() : 0 ;
    }
    /**
     * Wires the six masked MPIN boxes to the custom keyboard view. The keyboard writes through one
     * InputConnection at a time, and each watcher moves that connection forward after a character
     * arrives or back when a box empties, so typing and deleting walk across the boxes. The enter
     * button then joins the boxes and starts the MPIN login.
     */
    private void setupOtpFields() {
        EditText editText1 = (EditText) findViewById(R.id.editText1);
        EditText editText2 = (EditText) findViewById(R.id.editText2);
        EditText editText3 = (EditText) findViewById(R.id.editText3);
        EditText editText4 = (EditText) findViewById(R.id.editText4);
        EditText editText5 = (EditText) findViewById(R.id.editText5);
        EditText editText6 = (EditText) findViewById(R.id.editText6);

        editText1.setTransformationMethod(new MaskTransformation());
        editText2.setTransformationMethod(new MaskTransformation());
        editText3.setTransformationMethod(new MaskTransformation());
        editText4.setTransformationMethod(new MaskTransformation());
        editText5.setTransformationMethod(new MaskTransformation());
        editText6.setTransformationMethod(new MaskTransformation());

        // Final copies let the anonymous watchers and the click listener below capture the boxes.
        final EditText firstEditText = editText1;
        final EditText secondEditText = editText2;
        final EditText thirdEditText = editText3;
        final EditText fourthEditText = editText4;
        final EditText fifthEditText = editText5;
        final EditText sixthEditText = editText6;
        final Button enterbtn = (Button)findViewById(R.id.button_enter);

        // The keyboard starts bound to the first box, so the first key press fills it and triggers
        // its watcher.
        final keyboard keyBoard = (keyboard) findViewById(R.id.keyboard);

        // Create an InputConnection for communicating with the EditText
        InputConnection ic = firstEditText.onCreateInputConnection(new EditorInfo());
        // Tell our keyboard that it's controlling this EditText object
        keyBoard.setInputConnection(ic);
        // The first box has no previous box, so its watcher only moves forward.
        firstEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {
                // Any length of 1 or more counts as filled. The check reads the box text rather
                // than the change arguments, so a paste of several characters still moves on by
                // only one box.
                Integer textlength1 = firstEditText.getText().length();
                if(textlength1 >= 1){
                    secondEditText.requestFocus();
                    InputConnection ic = secondEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }
            }
        });
        secondEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {
                Integer textlength1 = secondEditText.getText().length();

                if(textlength1 >= 1){
                    thirdEditText.requestFocus();
                    InputConnection ic = thirdEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }

                // An empty box means its digit was deleted, so focus and the keyboard connection
                // go back one box; this is what lets delete keep stepping left.
                if(textlength1 == 0){
                    firstEditText.requestFocus();
                    InputConnection ic = firstEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);
                }
            }
        });
        thirdEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {
                Integer textlength1 = thirdEditText.getText().length();
                if(textlength1 >= 1){
                    fourthEditText.requestFocus();
                    InputConnection ic = fourthEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }
                if(textlength1 == 0){
                    secondEditText.requestFocus();
                    InputConnection ic = secondEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }
            }
        });
        fourthEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {

                Integer textlength1 = fourthEditText.getText().length();
                if(textlength1 >= 1){
                    fifthEditText.requestFocus();
                    InputConnection ic = fifthEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }
                if(textlength1 == 0){
                    thirdEditText.requestFocus();
                    InputConnection ic = thirdEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);
                }
            }
        });
        fifthEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {

                Integer textlength1 = fifthEditText.getText().length();
                if(textlength1 >= 1){
                    sixthEditText.requestFocus();
                    InputConnection ic = sixthEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }
                if(textlength1 == 0){
                    fourthEditText.requestFocus();
                    InputConnection ic = fourthEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);
                }
            }
        });
        sixthEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {

                Integer textlength1 = sixthEditText.getText().length();
                // The last box has no next box, so when filled it keeps the keyboard on itself;
                // when emptied it hands back to the fifth box.
                if(textlength1 >= 1 ){
                    InputConnection ic = sixthEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);

                }
                if(textlength1 == 0) {
                    fifthEditText.requestFocus();
                    InputConnection ic = fifthEditText.onCreateInputConnection(new EditorInfo());
                    keyBoard.setInputConnection(ic);
                }
            }

        });

        enterbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Joins the six boxes in order. An empty box adds nothing, so the length equals
                // the number of characters typed across all boxes.
                mpin = firstEditText.getText().toString() + secondEditText.getText().toString()
                        + thirdEditText.getText().toString() + fourthEditText.getText().toString()
                        + fifthEditText.getText().toString() + sixthEditText.getText().toString();

                // validateMpin only checks the combined length: six single digits give length 6
                // and go on to loginWithMpin, while five give 5 and show a snackbar.
                if (validateMpin(mpin))
                    loginWithMpin(mpin);

            }

        });
    }

    /**
     * Sends the biometric login request after BiometricPrompt has succeeded. It carries no secret
     * typed by the user, only the device id and token encrypted with AesCipher, plus the channel
     * as is.
     */
    public void loginWithBiometric() {
        try {
            // Saving and then loading DeviceInfo makes session hold the stored copy, whose device
            // id and channel go into the request.
            DeviceInfo.saveToPrefs(context);
            session = DeviceInfo.loadFromPrefs(context);

            Map<String, Object> params = new LinkedHashMap<>();
            String base_url="";

            try {
                // The AesCipher key and IV come from decoded string resources, and the parameter
                // names are decoded from resources too. LinkedHashMap keeps the parameters in the
                // order they are added.
                AesCipher aesCipher = new AesCipher(ActivityProcess.decrypt(getResources().getString(R.string._credaeskey)), ActivityProcess.decrypt(getResources().getString(R.string._credaesiv)));
                params.put(ActivityProcess.decrypt(getString(R.string._deviceId)), aesCipher.encrypt(session.getDeviceId()));
                params.put(ActivityProcess.decrypt(getString(R.string._fcmToken)), aesCipher.encrypt(fcmToken));
                params.put(ActivityProcess.decrypt(getString(R.string._channel)), session.getChannel());
                base_url=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.login_biometric));


            } catch (Exception e) {
            }




            // If anything in the block above threw, the exception is dropped and the request is
            // still built with the parameters added so far and base_url as it stood. The empty
            // string goes in the token argument, unlike insertTc, which passes
            // UserSession.getAuthToken().
            AsyncRequest asyncRequest = new AsyncRequest(context, base_url, RequestTypes.postType, params, "", Login.this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false and shows the six-digit snackbar for anything shorter than 6 characters.
     * Longer or non-digit input passes, since only the length is checked.
     */
    public boolean validateMpin(String text_mpin) {

        if (text_mpin.length() < 6) {
            showLayoutSnackbar(rootLayout, getString(R.string.validation_sixdigit_mpin_msg));
            return false;
        }
        return true;
    }

    /**
     * Password login: once the permission gate passes, it sends the customer id in an encrypted
     * customerIdEncy field, with the plain customer id key set to 0 and isEncrypted set to "1",
     * alongside the encrypted password and token.
     */
    public void loginWithPassword(String custId, String password) {
        try {
            // With any permission missing, nothing is sent; checkPermissions runs instead and the
            // user has to press login again.
            if (countMissingPermissions() > 0) {
                checkPermissions();
            } else {
                // The fields are emptied before the request goes out; the caller has already read
                // custId and password into locals.
                clearOtpFields();
                DeviceInfo.saveToPrefs(context);
                session = DeviceInfo.loadFromPrefs(context);

                Map<String, Object> params = new LinkedHashMap<>();
                params.put("isEncrypted", "1");
                params.put("customerIdEncy", Encryptor.encrypt(custId));
                params.put(ActivityProcess.decrypt(getString(R.string._customerId)), 0);
                params.put(ActivityProcess.decrypt(getString(R.string._fcmToken)), Encryptor.encrypt(fcmToken));
                params.put(ActivityProcess.decrypt(getString(R.string._password)), Encryptor.encrypt(password));
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), session.getChannel());

                // The base address and the endpoint path are both decoded at call time and joined.
                // The same base string is used for the MPIN, biometric and insert_tc requests.
                String base_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.customer_login_new));

                AsyncRequest asyncRequest = new AsyncRequest(context, base_url, RequestTypes.postType,
                        params, "", Login.this);
                asyncRequest.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up all views and reads the scanner flag and the intent extra. It must run after
     * context is set in onCreate, because FingerScannerPrefs.getFlag receives context, and before
     * setListeners, which dereferences these fields.
     */
    public void bindViews() {
        fingerScannerEnabled = FingerScannerPrefs.getFlag(context, "FINGER_SCANNER");
        radioGroup = findViewById(R.id.radioGroup);
        rootLayout = findViewById(R.id.constraintLayout);
        othersButton = findViewById(R.id.btnOthers);
        touchLoginButton = findViewById(R.id.btnTouchLogin);
        loginButton = findViewById(R.id.btnLogin);
        setPasswordText = findViewById(R.id.textSetPassword);
        forgotPasswordText = findViewById(R.id.textForgotPassword);
        customerIdField = findViewById(R.id.edtCustomerId);
        passwordField = findViewById(R.id.edtPassword);
        setEasyPinText = findViewById(R.id.tv_setEasyPIN);
        forgotEasyPinText = findViewById(R.id.tv_ForgotEasyPIN);
        createAccountText = findViewById(R.id.tvCreateNewAccount);

        // The extra is only read when present, so an earlier value survives an intent without it.
        if (getIntent().hasExtra("FINGER_PRINT_ENABLED"))
            fingerPrintEnabled = getIntent().getBooleanExtra("FINGER_PRINT_ENABLED", false);

        userIdRadio = findViewById(R.id.rbUserId);
        mpinRadio = findViewById(R.id.rbMpin);
        biometricRadio = findViewById(R.id.rbBiometric);

        userIdLayout = findViewById(R.id.ll_user_id);
        mpinLayout = findViewById(R.id.ll_mpin);
        fingerPrintLayout = findViewById(R.id.ll_finger_print);
        ratesLayout = findViewById(R.id.ll_rates);
        branchListLayout = findViewById(R.id.ll_branch_list);
        languageLayout = findViewById(R.id.ll_language);
    }

    /**
     * Runtime permissions only exist from API 23, so older devices skip the request entirely.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions();
        }
    }

    /**
     * Collects ungranted permissions (storage only below API 33, camera always) and then either
     * opens the app's system settings page or requests them with code 101.
     */
    @TargetApi(23)
    public void requestAppPermissions() {
        List<String> permissionRejected = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<String>();

        if ( android.os.Build.VERSION.SDK_INT < 33) {
            if (!addMissingPermission(permissionsNeeded, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionRejected.add("WRITE_EXTERNAL_STORAGE");

            if (!addMissingPermission(permissionsNeeded, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionRejected.add("READ_EXTERNAL_STORAGE");
        }


        if (!addMissingPermission(permissionsNeeded, android.Manifest.permission.CAMERA))
            permissionRejected.add("CAMERA");

        // An empty list means everything is granted, and nothing happens.
        if (permissionsNeeded.size() > 0) {
            boolean _showDialog = false;
            for (String permission : permissionsNeeded) {

                // A rationale is due when the user has denied the permission before. In that case
                // the app details settings page opens, and the loop breaks after the first such
                // permission, so only one settings screen is launched.
                if (shouldShowRequestPermissionRationale(permission)) {
                    _showDialog = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    this.startActivity(intent);
                    break;
                }
            }
            // The request dialog is only shown when no settings page was opened, and it asks for
            // all missing permissions in one call.
            if (!_showDialog)
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        permissionRequestCode3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 101 on API 23 or later are forwarded, with the permission
        // names and grant results, to openSettingsIfDeniedForGood.
        if (requestCode == permissionRequestCode3 && Build.VERSION.SDK_INT >= 23) {
            openSettingsIfDeniedForGood(permissions, grantResults);
        }
    }

    /**
     * MPIN login: once all permissions are granted, it sends the encrypted MPIN, the encrypted
     * device id, the channel and the encrypted token to the MPIN endpoint. Unlike
     * loginWithPassword, it does not clear the id and password fields first.
     */
    public void loginWithMpin(String mpin) {
        try {
            if (countMissingPermissions() > 0) {
                checkPermissions();
            } else {
                DeviceInfo.saveToPrefs(context);
                session = DeviceInfo.loadFromPrefs(context);

                Map<String, Object> params = new LinkedHashMap<>();

                params.put(ActivityProcess.decrypt(getString(R.string._mpin)), Encryptor.encrypt(mpin));
                params.put(ActivityProcess.decrypt(getString(R.string._deviceId)), Encryptor.encrypt(session.getDeviceId()));
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._channel)), session.getChannel());
                params.put(ActivityProcess.decrypt(getString(R.string._fcmToken)), Encryptor.encrypt(fcmToken));

                String base_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.login_mpin));

                AsyncRequest asyncRequest = new AsyncRequest(context, base_url, RequestTypes.postType, params, "", Login.this);
                asyncRequest.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches all click and selection handlers. Every navigation handler first clears the id and
     * password fields, so they are empty when the user comes back.
     */
    public void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The fields are read only after validation passes, so loginWithPassword never
                // receives an empty id or password.
                if (Login.this.validateCredentials()) {
                    String custId = Login.this.customerIdField.getText().toString();
                    String password = Login.this.passwordField.getText().toString();

                    Login.this.loginWithPassword(custId, password);
                }
            }
        });

        othersButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The others button uses the same permission gate as the logins; with everything
                // granted, it refreshes DeviceInfo before opening LoginOtherServices.
                if (countMissingPermissions() > 0) {
                    checkPermissions();
                } else {
                    clearOtpFields();
                    DeviceInfo.saveToPrefs(context);
                    session = DeviceInfo.loadFromPrefs(context);

                    Intent newActivity = new Intent(Login.this, LoginOtherServices.class);
                    startActivity(newActivity);
                }
            }
        });

        touchLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                // Shows the prompt built in onCreate; the result arrives in the callback there,
                // not here.
                biometricPrompt.authenticate(promptInfo);

            }
        });

        setPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                // All four links open ValidateCustomer and differ only in the ACTIVITY extra,
                // which names the flow: SetPasswordPage, ForgotPassword, GenerateMpin or
                // ForgotMpin.
                Intent i = new Intent(context, ValidateCustomer.class).putExtra("ACTIVITY", "SetPasswordPage");
                startActivity(i);
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                Intent i = new Intent(context, ValidateCustomer.class).putExtra("ACTIVITY", "ForgotPassword");
                startActivity(i);
            }
        });

        setEasyPinText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                Intent i = new Intent(context, ValidateCustomer.class).putExtra("ACTIVITY", "GenerateMpin");
                startActivity(i);
            }
        });

        forgotEasyPinText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                Intent i = new Intent(context, ValidateCustomer.class).putExtra("ACTIVITY", "ForgotMpin");
                startActivity(i);
            }
        });

        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                // CreateNewAccount receives the same ACTIVITY extra value as the forgot-MPIN link.
                Intent i = new Intent(context, CreateNewAccount.class).putExtra("ACTIVITY", "ForgotMpin");
                startActivity(i);
            }
        });

        ratesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                Intent i = new Intent(Login.this, RatesList.class);
                startActivity(i);
            }
        });

        branchListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                Intent i = new Intent(Login.this, BranchList.class);
                startActivity(i);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearOtpFields();
                Intent i = new Intent(Login.this, ChangeLanguage.class);
                startActivity(i);
            }
        });

        // Shows one input panel per choice: user id shows the id layout, MPIN shows the PIN boxes,
        // and biometric hides both and shows the fingerprint layout.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rbUserId) {
                    userIdLayout.setVisibility(View.VISIBLE);
                    mpinLayout.setVisibility(View.GONE);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbMpin) {
                    clearOtpFields();
                    userIdLayout.setVisibility(View.GONE);
                    mpinLayout.setVisibility(View.VISIBLE);
                } else {
                    // Biometric returns early so its fingerprint layout stays visible, while the
                    // other two branches fall through to hide it. With no button checked, the id
                    // is -1 and the method returns without changing any layout.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rbBiometric) {
                        clearOtpFields();
                        userIdLayout.setVisibility(View.GONE);
                        mpinLayout.setVisibility(View.GONE);
                        fingerPrintLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                fingerPrintLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks the customer id before the password, so with both empty only the customer id message
     * shows. Returns true only when both are non-empty; whitespace counts as content, so a single
     * space passes.
     */
    public boolean validateCredentials() {
        int stringId;
        if (!customerIdField.getText().toString().equals("") && !customerIdField.getText().toString().equals(null)) {
            if (passwordField.getText().toString().equals("") || passwordField.getText().toString().equals(null)) {
                stringId = R.string.validation_pass_message;
            } else {
                return true;
            }
        } else {
            stringId = R.string.validation_custid_message;
        }

        showLayoutSnackbar(rootLayout, getString(stringId));
        return false;
    }

    /**
     * Back leaves the app instead of going to an earlier screen: the task moves to the background,
     * every activity in this affinity finishes, and the process exits with status 1.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        finishAffinity();
        System.exit(1);
    }

    /**
     * Order matters here: the layout must be set before setupOtpFields looks up its views, context
     * must be set before bindViews reads preferences, and bindViews must run before setListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setupOtpFields();
        executor = ContextCompat.getMainExecutor(this);
        try {
            // Callbacks run on the main-thread executor, so the success handler can show dialogs
            // and start the request directly. Errors and failed attempts only call super, so
            // nothing is shown to the user for them.
            biometricPrompt = new BiometricPrompt(this,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode,
                                                  CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(
                        BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // A successful scan logs in only when the FINGER_SCANNER flag was on when
                    // bindViews ran; otherwise the touch-id failure message is shown.
                    if (fingerScannerEnabled)
                        loginWithBiometric();
                    else
                        showServerMessageDialog(context, getString(R.string.login_touch_id_failure));
                }
            });

        } catch (Exception e) {

        }
        // Because a negative button text is set, the prompt offers only biometric authentication,
        // with cancel as the way out.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.BioMetric_Authentication))
                .setSubtitle(getString(R.string.Login_using_finger_or_Face))
                .setNegativeButtonText(getString(R.string.cancel))
                .build();

        // Assigned after the OTP fields and the prompt are built; their handlers only read context
        // later, when the user acts.
        context = this;


        if (getIntent().hasExtra("FINGER_PRINT_ENABLED"))
            fingerPrintEnabled = getIntent().getBooleanExtra("FINGER_PRINT_ENABLED", false);


        // A logout extra of "1" shows the security message dialog on arrival; hasExtra is checked
        // first, so a missing extra skips the comparison.
        if(getIntent().hasExtra("logout") && getIntent().getStringExtra("logout").equalsIgnoreCase("1"))
        {
            showRateUsDialog(context,getString(R.string.security_msg));
        }

        if(getIntent().hasExtra("notificationId"))
            notificationId = getIntent().getIntExtra("notificationId",0);

        try {

            String filesAbsolutePathString=context.getFilesDir().getAbsolutePath().toString();

            // Too many dots in the app's files path means an unexpected install location
            int count=countDots(filesAbsolutePathString);
            // Example: a path with 3 dots makes countDots return 3, which exceeds maxDots of 2 and
            // shows the finish-app dialog; with 2 dots the screen carries on.
            if(count>maxDots)
                showFinishAppDialog(context, getString(R.string.oops));

            // This block shares one catch, so an exception in checkPermissions or bindViews leaves
            // setListeners unrun and no handler attached.
            checkPermissions();

            bindViews();

            setListeners();


        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        super.onPause();

        if (apiClient != null) {
            throw null;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        try{

            Log.i("urlEncripted",ActivityProcess.encrypt("pan"));
            Log.i("urlEncripted",ActivityProcess.encrypt("customer/initiate_onboarding_confirm_mpin"));
            Log.i("urlEncripted",ActivityProcess.encrypt("customer/initiate_onboarding_confirm_biometric"));
            Log.i("urlDecript",ActivityProcess.decrypt("A7AE35CEFDFED7C23DB690878E470C47"));

        }catch (Exception e){}

    }

    /**
     * Posts an empty parameter map to the insert_tc endpoint with the session auth token; the
     * reply is handled in the insert_tc branch of onResponse.
     */
    @Override
    public void insertTc() {

        try {
            Map<String, Object> params = new LinkedHashMap<>();
            String insertTCUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_insert_tc));
            AsyncRequest asyncRequest = new AsyncRequest(context, insertTCUrl,
                    RequestTypes.postType, params, UserSession.getAuthToken(), Login.this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the action field. Replies without it, or with an unknown action, are ignored,
     * and any JSON or runtime error is caught and only printed.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                if (response.getString("action").equals("login")) {
                    // Response codes are compared as strings: "1" is success, "0" shows the server
                    // message, "-1" goes to showErrorAndLogout, and any other code does nothing.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // results holds a JSON array encoded as a string, so it is parsed again
                        // before parseUserProfile gets it; a success without results does nothing.
                        if (response.has("results")) {
                            JSONArray profileArray = new JSONArray(response.getString("results"));
                            parseUserProfile(profileArray);
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        clearOtpFields();
                        showServerMessageDialog(context, response.getString("response_message"));
                    } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        clearOtpFields();
                        showErrorAndLogout(context, response.getString("response_message"));
                    }
                } else if (response.getString("action").equalsIgnoreCase("insert_tc")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // Security answers come first: if they are required and not yet set,
                        // SetSecurityAnswers opens instead of any later check.
                        if (UserSession.isSecurityAnswersSet() || !UserSession.securityAnswersRequired) {
                            // The TPIN is only demanded when transactions and TPIN are both
                            // enabled (both equal to 1); then a missing TPIN leads to GenerateTpin
                            // and a set one leads to Dashboard. Either value other than 1 goes
                            // straight to Dashboard.
                            if (UserSession.getTransactionEnabled() == 1 && UserSession.getTpinEnabled() == 1) {
                                if (UserSession.isTpinSet()) {
                                    Intent intent = new Intent(Login.this, Dashboard.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                    // The customer name is stored only when the saved value is
                                    // "NA" or empty; otherwise the method returns right after
                                    // starting Dashboard.
                                    if (!getCustName().equals("NA") && getCustName() != null && !getCustName().equals("")) {
                                        return;
                                    }

                                    SharedPreferences custNamePreference = context.getSharedPreferences("CustNameSharedPref", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor custNamePreferenceEditor = custNamePreference.edit();
                                    // Only the text before the first space is kept, so a two-word
                                    // name stores its first word and a name without a space is
                                    // stored whole.
                                    custNamePreferenceEditor.putString("custName", UserSession.getCustomerName().split(" ")[0]);
                                    custNamePreferenceEditor.apply();
                                } else {
                                    Intent intentGenerateTpin = new Intent(Login.this, GenerateTpin.class);
                                    startActivity(intentGenerateTpin);
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                }

                            } else {
                                clearOtpFields();
                                startActivity(new Intent(Login.this, Dashboard.class));
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                if (!getCustName().equals("NA") && getCustName() != null && !getCustName().equals("")) {
                                    return;
                                }

                                SharedPreferences custNamePreference = context.getSharedPreferences("CustNameSharedPref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor custNamePreferenceEditor = custNamePreference.edit();
                                custNamePreferenceEditor.putString("custName", UserSession.getCustomerName().split(" ")[0]);
                                custNamePreferenceEditor.apply();
                            }
                        } else {
                            Intent intentSetQuestions = new Intent(Login.this, SetSecurityAnswers.class);
                            startActivity(intentSetQuestions);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }
                } else {

                    // Success and failure of a subscription both show the server's message the
                    // same way.
                    if (response.getString("action").equals("insertSubscribedUsers")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            showServerMessageDialog(context, response.getString("response_message"));

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                            showServerMessageDialog(context, response.getString("response_message"));

                        }

                    }

                    else if (response.getString("action").equals("getApplicationBlockagePackages")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            JSONArray applicationBlockArray = new JSONArray(response.getString("results"));

                            // Each entry in results is treated as a package name, and every
                            // installed one shows the uninstall dialog, so two installed packages
                            // show it twice.
                            for(int i= 0;i<applicationBlockArray.length();i++){
                                if(isPackageInstalled(String.valueOf(applicationBlockArray.get(i))))
                                {
                                    showFinishAppDialog(context,getString(R.string.uninstall_app));
                                }
                            }


                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the customer id and password fields and focuses the id field; the six MPIN boxes are
     * left as they are.
     */
    public void clearOtpFields() {
        customerIdField.setText("");
        passwordField.setText("");
        customerIdField.requestFocus();
    }

    // Counts the '.' characters in the path, stopping once the count passes maxDots
    @Override
    int countDots(String filesAbsolutePathString)
    {   int curr=0;
        // With maxDots at 2, curr reaches 3 on the third dot and the fourth dot hits the break, so
        // the result never exceeds 3: a path with five dots returns 3, and one with two returns 2.
        for (int i = 0; i < filesAbsolutePathString.length(); ++i) {
            if (filesAbsolutePathString.charAt(i) == '.') {

                if(curr<=maxDots) {
                     ++curr;
                     continue;
                }
                break;
            }
        }
        return  curr;
    }
}
