/*
 * Runs the login screen of a banking app, offering login by six-digit MPIN, by password or by
 * biometric prompt. When skipSecurityChecks is 0, it first checks the device against several
 * security tests and shows a closing dialog when one fails. onCreate reads the stored customer
 * state from preferences, binds the views and listeners, and chooses which of the two entry
 * layouts is shown first. Each login path builds a field map, encrypts the sensitive values and
 * posts it through AsyncRequest with this activity as callback, so replies arrive in onResponse,
 * which dispatches on the reply's action field. On a WIFI connection a warning dialog must be
 * accepted before any login request is sent.
 */
package app.imps.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.config.AppConstants.ConnectionType;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.network.FingerprintCallback;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.utilities.AesCipher;
import app.imps.utilities.AutoFocusWatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public  class LoginSingle extends BankingBaseActivity {
    LinearLayout passwordLayout,mpinLayout;
    Button loginButton;
    TextView forgotPasswordText,otherUserText,forgotMpinText,bioLoginText,titleText,loginOptionText,
            titleMessageText,anotherUserText;
    EditText passwordField;
    /**
     * Shared between requestPermissions and onRequestPermissionsResult, so only replies to this
     * activity's own request reach openSettingsIfDeniedForGood.
     */
    private final int requestCode = 101;
    /**
     * customerName keeps "NA" when no name is stored, which onCreate uses to skip the greeting;
     * fcmToken starts as "NA" and is encrypted into each of the three login requests in this
     * class.
     */
    String customerName="",enteredMpin,fcmToken = "NA";
    Executor executor;
    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;
    /**
     * passwordSet, from the isPasswordSet preference, decides in sendPasswordLogin whether the
     * device ID or the action argument is sent as customerIdEncy; biometricStatus must equal 1 for
     * biometric login to be enabled.
     */
    Integer passwordSet = 0,biometricStatus;
    /**
     * Read from customerMpinActive: true opens the screen on the MPIN boxes, false on the password
     * field.
     */
    Boolean mpinActive = false;
    ConstraintLayout coordinatorLayout;
    /**
     * Refreshed from preferences right before each login request, so the device ID and channel
     * sent reflect the latest saved DeviceInfo.
     */
    DeviceInfo userSession;
    EditText mpinDigit1,mpinDigit2, mpinDigit3, mpinDigit4,mpinDigit5,mpinDigit6;
    boolean fingerprintEnabled;
    Context context;
    LinearLayout videosLayout;
    LinearLayout languageLayout;
    LinearLayout branchLayout;
    LinearLayout helpLayout;
    FingerprintCallback connectionMonitor;
    private boolean inProgress = false;
    /**
     * Static, so the value loaded in onCreate is shared across instances and readable without one.
     */
    public static int notificationId;

    /**
     * True only when the FINGER_PRINT_ENABLED preference is set and biometricStatus is 1; the
     * biometric success callback checks it before calling the server.
     */
    boolean biometricEnabled = false;
    /**
     * Threshold for the countDots check in onCreate: a count of 3 or more for the files directory
     * path shows the oops dialog, while 2 passes.
     */
    private static int maxRootChecks = 2;

    // Applies the saved language before the activity is attached
    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // The copied configuration gets uiMode 0 before it builds the preferences context, and
        // the device's uiMode again before it is written back into the resources below.
        configuration.uiMode = 0;
        String language = PreferenceManager.getDefaultSharedPreferences(newBase.createConfigurationContext(configuration))
                .getString("languageSet", "");
        configuration.uiMode = resources.getConfiguration().uiMode;
        Log.d("myStrValue", language);
        // When no language has been saved, the system locale is kept.
        if (!language.isEmpty()) {
            // A stored code such as "fr" becomes a language-only Locale, which is also made the
            // process default so later locale-dependent formatting follows it.
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            configuration.setLocale(locale);
        }
        // Writing the configuration into newBase's resources before super.attachBaseContext means
        // the layout inflated in onCreate already resolves strings for this locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds both the password block and the six MPIN boxes; onCreate later shows
        // one and hides the other.
        setContentView(app.imps.unity.R.layout.activity_login_mpin_new);
        context = this;

        // Refuse to run on rooted, VPN, developer-mode or emulated devices
        if(AppConstants.skipSecurityChecks ==0){
            if(isDeviceRooted()){
                showFinishAppDialog(context,getString(app.imps.unity.R.string.device_rooted));

            }else if(isNetworkConnected()){
                showFinishAppDialog(context,getString(app.imps.unity.R.string.vpn_mode));

            }else if(isDeveloperOptionsEnabled()){
                showFinishAppDialog(context,getString(app.imps.unity.R.string.developer_mode));
            }else if(isEmulator()){
                showFinishAppDialog(context,getString(app.imps.unity.R.string.Emulator_Detected));
            }
        }

        // Stored state read on each creation: greeting name, biometric and password flags, the
        // entry mode to open in, and the notification counter.
        customerName = getPrefString("custName",context,"NA");
        biometricStatus = getPrefInt("biometricStatus",context,0);
        passwordSet = getPrefInt("isPasswordSet",context,0);
        mpinActive = getPrefBoolean("customerMpinActive",context,false);
        fingerprintEnabled = getPrefBoolean("FINGER_PRINT_ENABLED",context,false);
        notificationId = getPrefInt("notificationId",context,0);
        // ActiveAccountList is reset to "NA" every time this screen is created.
        setPrefString("ActiveAccountList","NA",context);

        String  savingsMsg = getResources().getString(app.imps.unity.R.string.savings);

        // Example: fingerprint enabled but biometricStatus 0 leaves biometricEnabled false, so a
        // successful scan shows the touch-ID failure dialog instead of logging in.
        if(fingerprintEnabled && biometricStatus==1){
            biometricEnabled = true;
        }

        // The prompt uses cancel as its negative button; the same PromptInfo is built again after
        // the BiometricPrompt is created.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(app.imps.unity.R.string.BioMetric_Authentication))
                .setSubtitle(getString(app.imps.unity.R.string.Login_using_finger_or_Face))
                .setNegativeButtonText(getString(app.imps.unity.R.string.cancel))
                .build();

        // A logout extra equal to "1", ignoring case, shows the security message dialog; any other
        // value, or no extra, shows nothing.
        if(getIntent().hasExtra("logout")){
            if(getIntent().getStringExtra("logout").equalsIgnoreCase("1")){
                showRateUsDialog(context,getString(app.imps.unity.R.string.security_msg));
            }
        }

        // Any exception thrown in this block is caught and ignored below, so a failure here skips
        // the remaining view setup without stopping onCreate.
        try {
            int checkRoot = countDots(this.context.getFilesDir().getAbsolutePath());
            if( checkRoot > maxRootChecks){
                showFinishAppDialog(context,getString(app.imps.unity.R.string.oops));
            }

        // bindViews must run before setupListeners and before the text changes below, since both
        // use the bound view fields.
        requestPermissionsIfNeeded();
        bindViews();
        setupListeners();

        // With a stored name, the greeting and the other-user prompt both include it and the
        // other-user text is underlined; with "NA" the layout's default texts stay.
        if(!customerName.equalsIgnoreCase("NA")){
            titleText.setText(getString(app.imps.unity.R.string.hello_there) + " " + customerName + " !");
            otherUserText.setText(getString(app.imps.unity.R.string.not) + " "  + customerName + " ?");

            anotherUserText.setPaintFlags(anotherUserText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        }
        // The initial mode set here must agree with the loginOptionText handler, which reads the
        // option label to decide which mode to switch to.
        if(!mpinActive){
            loginButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            mpinLayout.setVisibility(View.GONE);
            loginOptionText.setText(getString(app.imps.unity.R.string.login_using_mpin));
            titleMessageText.setText(getString(app.imps.unity.R.string.please_enter_your_password));
        }else{
            loginButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            mpinLayout.setVisibility(View.VISIBLE);
            loginButton.setText(getString(app.imps.unity.R.string.login_using_mpin));
            loginOptionText.setText(getString(app.imps.unity.R.string.login_using_password));
            titleMessageText.setText(getString(app.imps.unity.R.string.enter_the_6_digit_mpin));
        }
        } catch (Exception e) {
        }

        // Main-thread executor, so the authentication callbacks can touch views and start requests
        // directly.
        executor = ContextCompat.getMainExecutor(this);
        try {
            biometricPrompt = new BiometricPrompt(LoginSingle.this,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                // Errors and rejected scans only call the base implementation, so they leave this
                // screen unchanged.
                @Override
                public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(
                        @NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);

                    // A device-level match alone is not enough: the server call happens only when
                    // biometric login was enabled for this customer.
                    if(biometricEnabled){

                        sendBiometricLogin();

                    }
                    else{
                        showServerMessageDialog(context,getString(app.imps.unity.R.string.login_touch_id_failure));
                    }

                }

            });
        } catch (Exception e) {
        }
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(app.imps.unity.R.string.BioMetric_Authentication))
                .setSubtitle(getString(app.imps.unity.R.string.Login_using_finger_or_Face))
                .setNegativeButtonText(getString(app.imps.unity.R.string.cancel))
                .build();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (connectionMonitor != null)
            throw null;
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    /**
     * Runtime permissions exist from API 23 (M); below that nothing is asked here.
     */
    public void requestPermissionsIfNeeded(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestMissingPermissions();
            }

    }

    /**
     * Gathers each missing permission, then either opens this app's system settings page or asks
     * for them directly. Storage permissions are checked only below API 33; camera and fine
     * location are always checked.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestMissingPermissions(){
        List<String> permissions = new ArrayList<String>();
        List<String> permissionsWithoutRationale = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < 33) {
            if (!addIfNotGranted(permissionsWithoutRationale, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissions.add("WRITE_EXTERNAL_STORAGE");

            if (!addIfNotGranted(permissionsWithoutRationale, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissions.add("READ_EXTERNAL_STORAGE");

        }

        if (!addIfNotGranted(permissionsWithoutRationale, Manifest.permission.CAMERA))
            permissions.add("CAMERA");

        if (!addIfNotGranted(permissionsWithoutRationale, Manifest.permission.ACCESS_FINE_LOCATION))
            permissions.add("ACCESS_FINE_LOCATION");

        // Example: camera denied once before has a rationale, so the user is sent to the settings
        // page; a first-time request with no rationale shows the system dialog for every missing
        // permission at once.
        if (permissionsWithoutRationale.size() > 0) {
            boolean canOpenSettings = false;
            for (String permission : permissionsWithoutRationale) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    canOpenSettings = true;
                    break;
                }
            }

            if (canOpenSettings) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // The package is given both as the data URI and as an extra so the settings screen
                // opens on this app.
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(intent);
            }
            else {
                // All missing permissions go in one request under requestCode, which
                // onRequestPermissionsResult matches.
                requestPermissions(permissionsWithoutRationale.toArray(new String[0]), requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to this activity's request code, and only on API 23 or later, are passed
        // on.
        if (requestCode == this.requestCode && Build.VERSION.SDK_INT >= 23) {
            openSettingsIfDeniedForGood(permissions, grantResults);
        }
    }

    // Collects a missing permission; returns false when no rationale should be shown for it
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addIfNotGranted(List<String> permissionsWithoutRationale, String permission){
        // Below API 23, or when the permission is already granted, nothing is collected and true
        // is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsWithoutRationale.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    /**
     * Counts missing permissions over the same set and API rules as requestMissingPermissions,
     * ignoring rationale; the MPIN and password senders use it to decide whether to send. On API
     * 22 or lower it returns 0 because nothing is collected.
     */
    private int countMissingPermissions(){
        List<String> permissionsWithoutRationale = new ArrayList<String>();

        if (Build.VERSION.SDK_INT < 33) {
            addIfNotGranted(permissionsWithoutRationale, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addIfNotGranted(permissionsWithoutRationale, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        addIfNotGranted(permissionsWithoutRationale, Manifest.permission.CAMERA);
        addIfNotGranted(permissionsWithoutRationale, Manifest.permission.ACCESS_FINE_LOCATION);

        return (permissionsWithoutRationale.size() > 0) ? permissionsWithoutRationale.size() : 0;
    }

    @Override
    public void onBackPressed(){
                // Back sends the task to the background, ends every activity in the affinity and
                // exits the process, rather than returning to an earlier screen.
                moveTaskToBack(true);
                finishAffinity();
                System.exit(1);
    }

    /**
     * Posts the biometric login: device info is saved then read back from preferences, the device
     * ID and FCM token are encrypted with an AesCipher whose key and IV come from decrypted string
     * resources, and the channel is sent as is. Field names and the endpoint path are decrypted
     * resources too; the reply comes back through onResponse.
     */
    public void sendBiometricLogin() {
        try {
            DeviceInfo.saveToPrefs(context);
            userSession = DeviceInfo.loadFromPrefs(context);

            String url = "";
            Map<String, Object> jsonValues = new LinkedHashMap<>();
            try {
                AesCipher aesCipher = new AesCipher(ActivityProcess.decrypt(getResources().getString(app.imps.unity.R.string._credaeskey)), ActivityProcess.decrypt(getResources().getString(app.imps.unity.R.string._credaesiv)));
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._deviceId)), aesCipher.encrypt(userSession.getDeviceId()));
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._fcmToken)), aesCipher.encrypt(fcmToken));
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._channel)), userSession.getChannel());
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(app.imps.unity.R.string.login_biometric));
            } catch (Exception e) {
            }

            // Sent with an empty session-token argument, unlike insertTc, which passes
            // UserSession's token.
            new AsyncRequest(this, url, RequestTypes.postType, jsonValues, "", this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When any permission is missing, the MPIN is not sent; the permission flow and
     * checkLocationPermission run instead, and the user has to tap login again. Otherwise the
     * MPIN, device ID and FCM token are encrypted with CryptoUtils, the channel stays plain, and
     * the map is posted to the MPIN login endpoint.
     */
    public void sendMpinLogin(String mpin){
        try{
            if(countMissingPermissions() >0){
                requestPermissionsIfNeeded();
                checkLocationPermission();
            }else {
                DeviceInfo.saveToPrefs(context);
                userSession = DeviceInfo.loadFromPrefs(context);

                Map<String, Object> jsonValues = new LinkedHashMap<>();
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._mpin)), CryptoUtils.encrypt(mpin));
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._deviceId)), CryptoUtils.encrypt(userSession.getDeviceId()));
                jsonValues.put(ActivityProcess.decrypt(getResources().getString(app.imps.unity.R.string._channel)), userSession.getChannel());
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._fcmToken)), CryptoUtils.encrypt(fcmToken));
                String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(app.imps.unity.R.string.login_mpin));
                new AsyncRequest(this, url, RequestTypes.postType, jsonValues, "", this).execute();

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same permission gate as sendMpinLogin, without the location check. The password field is
     * cleared before sending, so the password must arrive as this argument rather than be read
     * from the view here.
     */
    public void sendPasswordLogin(String action, final String password){
        try{
            if(countMissingPermissions() >0){
                requestPermissionsIfNeeded();
            }else {
                clearOtpFields();
                DeviceInfo.saveToPrefs(context);
                userSession = DeviceInfo.loadFromPrefs(context);

                Map<String, Object> jsonValues = new LinkedHashMap<>();
                // isEncrypted "1" and customerId 0 are sent literally; the customer is identified
                // through customerIdEncy below.
                jsonValues.put("isEncrypted","1");
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._customerId)),0);
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._fcmToken)), CryptoUtils.encrypt(fcmToken));
                jsonValues.put(ActivityProcess.decrypt(getString(app.imps.unity.R.string._password)),CryptoUtils.encrypt(password));
                jsonValues.put(ActivityProcess.decrypt(getResources().getString(app.imps.unity.R.string._channel)),userSession.getChannel());

                String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(app.imps.unity.R.string.customer_login_new));

                // Example: with isPasswordSet 1, customerIdEncy carries the encrypted device ID
                // and hasDeviceId is "1"; otherwise it carries the encrypted action argument,
                // which both callers here pass as an empty string, and hasDeviceId is "0".
                if(passwordSet==1){
                    jsonValues.put("customerIdEncy",CryptoUtils.encrypt(userSession.getDeviceId()));
                    jsonValues.put("hasDeviceId","1");
                } else{
                    jsonValues.put("customerIdEncy",CryptoUtils.encrypt(action));
                    jsonValues.put("hasDeviceId","0");
                }

                new AsyncRequest(this, url, RequestTypes.postType, jsonValues, "", this).execute();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts an empty body to the terms-and-conditions endpoint with the current session token;
     * onResponse handles the reply under the insert_tc action and picks the next screen from it.
     */
    @Override
    public void insertTc() {
        try {
            LinkedHashMap<String, Object> jsonValues1 = new LinkedHashMap<>();
            String url1 = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(app.imps.unity.R.string.customer_insert_tc));
            new AsyncRequest(this, url1, RequestTypes.postType, jsonValues1, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before setupListeners and before onCreate changes any view text, since those use
     * these fields.
     */
    public void bindViews(){
        titleText = (TextView)findViewById(app.imps.unity.R.id.tv_title);
        otherUserText = (TextView)findViewById(app.imps.unity.R.id.txtOtherUser);
        anotherUserText = (TextView)findViewById(app.imps.unity.R.id.tvAnotherUser);

        titleMessageText = (TextView)findViewById(app.imps.unity.R.id.tv_title_message);

        coordinatorLayout = (ConstraintLayout) findViewById(app.imps.unity.R.id.coordinatorLayout);

        loginButton = (Button) findViewById(app.imps.unity.R.id.btnLogin);
        bioLoginText = (TextView)findViewById(app.imps.unity.R.id.txt_bio_login);
        loginOptionText = (TextView)findViewById(app.imps.unity.R.id.txt_login_other_option);

        forgotPasswordText = (TextView) findViewById(app.imps.unity.R.id.textForgotPassword);
        passwordField =  (EditText) findViewById(app.imps.unity.R.id.edtPassword);
        forgotMpinText = (TextView) findViewById(app.imps.unity.R.id.tv_ForgotEasyPIN);

        passwordLayout = (LinearLayout) findViewById(app.imps.unity.R.id.linearLayout_ui1);
        mpinLayout = (LinearLayout) findViewById(app.imps.unity.R.id.linearLayout_ui2);

        videosLayout = (LinearLayout) findViewById(app.imps.unity.R.id.img_videos);
        languageLayout = (LinearLayout) findViewById(app.imps.unity.R.id.img_language);
        branchLayout = (LinearLayout) findViewById(app.imps.unity.R.id.img_branch);
        helpLayout = (LinearLayout) findViewById(app.imps.unity.R.id.img_help);

        mpinDigit1 = (EditText) findViewById(app.imps.unity.R.id.et_slogin_et1);
        mpinDigit2 = (EditText) findViewById(app.imps.unity.R.id.et_slogin_et2);
        mpinDigit3 = (EditText) findViewById(app.imps.unity.R.id.et_slogin_et3);
        mpinDigit4 = (EditText) findViewById(app.imps.unity.R.id.et_slogin_et4);
        mpinDigit5 = (EditText) findViewById(app.imps.unity.R.id.et_slogin_et5);
        mpinDigit6 = (EditText) findViewById(app.imps.unity.R.id.et_slogin_et6);

        // Each box's watcher receives the following box and the preceding box; the first box names
        // itself as preceding and the last names itself as following, so the ends never point
        // outside the six.
        mpinDigit1.addTextChangedListener(new AutoFocusWatcher(mpinDigit2,mpinDigit1));
        mpinDigit2.addTextChangedListener(new AutoFocusWatcher(mpinDigit3,mpinDigit1));
        mpinDigit3.addTextChangedListener(new AutoFocusWatcher(mpinDigit4,mpinDigit2));
        mpinDigit4.addTextChangedListener(new AutoFocusWatcher(mpinDigit5,mpinDigit3));
        mpinDigit5.addTextChangedListener(new AutoFocusWatcher(mpinDigit6,mpinDigit4));
        mpinDigit6.addTextChangedListener(new AutoFocusWatcher(mpinDigit6,mpinDigit5));

        // Entry starts at the first MPIN box.
        mpinDigit1.requestFocus();
    }

    public void setupListeners(){
        // Each of the six key listeners handles delete the same way: on key down the box is
        // emptied and focus moves one box back, with the first box keeping focus; returning false
        // leaves the event to default handling too.
        mpinDigit6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinDigit6.setText("");
                        mpinDigit5.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinDigit5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinDigit5.setText("");
                        mpinDigit4.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinDigit4.setText("");
                        mpinDigit3.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinDigit3.setText("");
                        mpinDigit2.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinDigit2.setText("");
                        mpinDigit1.requestFocus();
                    }
                }
                return false;
            }
        });

        mpinDigit1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        mpinDigit1.setText("");
                        mpinDigit1.requestFocus();
                    }
                }
                return false;
            }
        });

        loginOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read from the option label: if it offers password login, MPIN mode
                // is showing, so this switches to password and clears the password field;
                // otherwise it switches to MPIN and clears the six boxes.
                if (loginOptionText.getText().toString().equalsIgnoreCase(getString(app.imps.unity.R.string.login_using_password))) {
                    loginOptionText.setText(getString(app.imps.unity.R.string.login_using_mpin));
                    passwordLayout.setVisibility(View.VISIBLE);
                    mpinLayout.setVisibility(View.GONE);
                    loginButton.setText(getString(app.imps.unity.R.string.login_using_password));
                    titleMessageText.setText(getString(app.imps.unity.R.string.please_enter_your_password));
                    clearOtpFields();
                } else {
                    mpinDigit1.requestFocus();

                    loginOptionText.setText(getString(app.imps.unity.R.string.login_using_password));
                    passwordLayout.setVisibility(View.GONE);
                    mpinLayout.setVisibility(View.VISIBLE);

                    loginButton.setText(getString(app.imps.unity.R.string.login_using_mpin));
                    titleMessageText.setText(getString(app.imps.unity.R.string.enter_the_6_digit_mpin));
                    clearMpinFields();
                }
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtpFields();
                // Both forgot links open ValidateCustomer and differ only in the ACTIVITY extra,
                // ForgotPassword or ForgotMpin.
                startActivity(new Intent(context,ValidateCustomer.class).putExtra("ACTIVITY","ForgotPassword"));
            }
        });
        forgotMpinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtpFields();
                startActivity(new Intent(context,ValidateCustomer.class).putExtra("ACTIVITY","ForgotMpin"));

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible layout, not mpinActive, decides which credential is sent, so the
                // toggle above governs this choice.
                if (mpinLayout.getVisibility() == View.VISIBLE) {
                    // The boxes are joined in order; an empty box just shortens the string, so
                    // filling only two boxes gives length 2 and validation rejects it.
                    enteredMpin = mpinDigit1.getText().toString()
                            + mpinDigit2.getText().toString()
                            + mpinDigit3.getText().toString()
                            + mpinDigit4.getText().toString()
                            + mpinDigit5.getText().toString()
                            + mpinDigit6.getText().toString();

                    if (!validateMpinLength(enteredMpin)) {
                    } else {

                        // On a WIFI connection the request waits for the user to proceed in the
                        // Wi-Fi warning; other connection types send at once.
                        if (getListener() != ConnectionType.WIFI) {
                            sendMpinLogin(enteredMpin);
                        } else {
                            showWifiAlert(false);
                        }

                    }
                } else {

                    if (passwordField.getText().toString().equals("") || passwordField.getText().toString().equals(null)) {
                        // An empty password shows a snackbar and sends nothing.
                        showLayoutSnackbar(coordinatorLayout,getString(app.imps.unity.R.string.validation_pass_message));
                    } else {
                        if (getListener() != ConnectionType.WIFI) {
                            sendPasswordLogin("", passwordField.getText().toString());
                        } else {
                            showWifiAlert(false);
                        }
                    }
                }
            }

        });
        bioLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtpFields();
                // Biometric login follows the same WIFI rule: the prompt appears at once only when
                // the connection is not WIFI.
                if(getListener() != ConnectionType.WIFI){
                    biometricPrompt.authenticate(promptInfo);
                }else{
                    showWifiAlert(true);
                }
            }
        });
        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtpFields();

                // Opens an external video page through ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/Sn0cnCGQUvk"));

                startActivity(intent);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtpFields();
                // This option only shows a placeholder message; the language used at startup comes
                // from the languageSet preference read in attachBaseContext.
                showServerMessageDialog(context,"Coming Soon");
            }
        });

        branchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtpFields();
                Intent intent = new Intent(LoginSingle.this,BranchList.class);
                startActivity(intent);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginSingle.this,HelpActivity.class);
                startActivity(intent);
            }
        });

    }

    public void showMobileBanking(){
        // Passes the mobile banking title and the terms text held by UserSession to
        // showTermsAndConditionsDialog.
        showTermsAndConditionsDialog(getResources().getString(app.imps.unity.R.string.mobile_banking),UserSession.getTermsAndConditions());
    }

    /**
     * Proceed repeats the login path that raised the warning: for MPIN it resends enteredMpin
     * saved by the login click, for password it reads the field again, and for biometric it shows
     * the prompt. Cancel dismisses the dialog and closes the app.
     */
    private void showWifiAlert(boolean isBiometric){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(app.imps.unity.R.layout.validation_dialog_two_btn, null);
        TextView txtMsg = (TextView) dialogLayout.findViewById(app.imps.unity.R.id.tvMsg);
        Button btnYes = (Button) dialogLayout.findViewById(app.imps.unity.R.id.btn_yes);
        btnYes.setText(app.imps.unity.R.string.proceed);
        Button btnNo = (Button) dialogLayout.findViewById(app.imps.unity.R.id.btn_no);
        btnNo.setText(app.imps.unity.R.string.cancel);

        txtMsg.setText(app.imps.unity.R.string.wifi_alert);

        alertDialog.setView(dialogLayout);
        final AlertDialog dialog = alertDialog.create();
        // A transparent window background lets the inflated layout's own shape appear as the
        // dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(!isBiometric){
                    if(mpinLayout.getVisibility()== View.VISIBLE){
                        sendMpinLogin(enteredMpin);
                    }else {
                        sendPasswordLogin("",passwordField.getText().toString());
                    }
                }else{
                    biometricPrompt.authenticate(promptInfo);
                }

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishAffinity();
                System.exit(1);
            }
        });
    }

    /**
     * Checks only length: fewer than six characters shows the snackbar and returns false; six or
     * more returns true without looking at the characters.
     */
    public boolean validateMpinLength(String code){
        if(code.length() < 6){
            showLayoutSnackbar(coordinatorLayout,getString(app.imps.unity.R.string.validation_sixdigit_mpin_msg));
            return false;
        }
        return true;
    }

    /**
     * Used when switching to MPIN mode and after every login reply.
     */
    private void clearMpinFields(){
        mpinDigit1.setText("");
        mpinDigit3.setText("");
        mpinDigit4.setText("");
        mpinDigit5.setText("");
        mpinDigit6.setText("");
        mpinDigit2.setText("");
    }

    /**
     * Empties only the password field; callers use it before leaving the screen, when switching to
     * password mode and after login replies.
     */
    public void clearOtpFields(){
        passwordField.setText("");
    }

    /**
     * Dispatches on the reply's action string; replies without an action, or with an unknown one,
     * are ignored, and any JSON error is caught and printed.
     */
    @Override
    public void onResponse(JSONObject responseJson){
        try {
            if (responseJson.has("action")){
                if (responseJson.getString("action").equals("login")) {
                    // Codes: "1" parses the results string as a JSON array and hands it to
                    // parseUserProfile; "0" shows the server message; "-1" shows it and logs out;
                    // "2" shows it as a coloured message; other codes show nothing.
                    if (responseJson.getString("response_code").equalsIgnoreCase("1")) {
                        if(responseJson.has("results")) {
                            JSONArray results = new JSONArray(responseJson.getString("results"));
                            parseUserProfile(results);
                        }
                    } else if(responseJson.getString("response_code").equalsIgnoreCase("0")){
                        showServerMessageDialog(context, responseJson.getString("response_message"));

                    } else if(responseJson.getString("response_code").equalsIgnoreCase("-1")) {
                        showErrorAndLogout(context, responseJson.getString("response_message"));
                    }else if(responseJson.getString("response_code").equalsIgnoreCase("2")) {
                        showColoredMessage( context, responseJson.getString("response_code"),responseJson.getString("response_message") );
                    }

                    // Both inputs are cleared after every login reply, whatever its code, so a
                    // retry starts from empty fields.
                    clearMpinFields();
                    clearOtpFields();

                } else if (responseJson.getString("action").equalsIgnoreCase("insert_tc")) {
                    if (responseJson.getString("response_code").equalsIgnoreCase("1")) {

                        // Routing after the terms call succeeds: security answers that are
                        // required but absent lead to SetSecurityAnswers; otherwise, when
                        // transaction and TPIN status are both 1, an unset TPIN leads to
                        // GenerateTpin and a set one to Dashboard; any other status goes straight
                        // to Dashboard.
                        if(UserSession.hasSecurityAnswers() || !UserSession.securityAnswersRequired) {
                            if(UserSession.getTransactionStatus() == 1 && UserSession.getTpinStatus()==1) {

                                if(UserSession.isTpinSet()){
                                    startActivity(new Intent(this, Dashboard.class));
                                    overridePendingTransition(app.imps.unity.R.anim.slide_in_left, app.imps.unity.R.anim.slide_out_left);

                                    // The first space-separated word of the customer name is
                                    // stored in CustNameSharedPref only when the saved name is
                                    // "NA" or empty; a two-word name keeps just its first word.
                                    if(getCustName().equals("NA") ||  getCustName() == null || getCustName().equals("")) {
                                        SharedPreferences.Editor editor2 = this.context.getSharedPreferences("CustNameSharedPref", Context.MODE_PRIVATE).edit();
                                        editor2.putString("custName", UserSession.getCustomerName().split(" ")[0]);
                                        editor2.apply();
                                    }
                                }else{
                                    startActivity(new Intent(this, GenerateTpin.class));
                                    overridePendingTransition(app.imps.unity.R.anim.slide_in_left,app.imps.unity.R.anim.slide_out_left);
                                }
                            }else{
                                clearOtpFields();
                                startActivity(new Intent(this, Dashboard.class));
                                overridePendingTransition(app.imps.unity.R.anim.slide_in_left, app.imps.unity.R.anim.slide_out_left);

                                if(getCustName().equals("NA") ||  getCustName() == null || getCustName().equals("")) {
                                    SharedPreferences.Editor editor2 = this.context.getSharedPreferences("CustNameSharedPref", Context.MODE_PRIVATE).edit();
                                    editor2.putString("custName", UserSession.getCustomerName().split(" ")[0]);
                                    editor2.apply();
                                }

                            }
                        } else {
                            startActivity(new Intent(this, SetSecurityAnswers.class));
                            overridePendingTransition(app.imps.unity.R.anim.slide_in_left,app.imps.unity.R.anim.slide_out_left);
                        }
                    }
                } else if (responseJson.getString("action").equals("insertSubscribedUsers")) {
                    // Success and failure both show the server's message.
                    if (responseJson.getString("response_code").equalsIgnoreCase("1")) {
                        showServerMessageDialog(context, responseJson.getString("response_message"));
                    } else if (responseJson.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, responseJson.getString("response_message"));
                    }
                } else if (responseJson.getString("action").equals("getApplicationBlockagePackages")) {

                    if (responseJson.getString("response_code").equalsIgnoreCase("1")) {

                        // Each returned package name is checked; every installed match shows the
                        // uninstall dialog, so two matches show it twice.
                        JSONArray results = new JSONArray(responseJson.getString("results"));
                        for (int i = 0; i < results.length(); i++) {
                            if (isPackageInstalled(String.valueOf(results.get(i)))) {
                                showFinishAppDialog(context, getString(app.imps.unity.R.string.uninstall_app));
                            }

                        }
                    }

                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
