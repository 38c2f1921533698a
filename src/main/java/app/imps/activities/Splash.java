/*
 * Startup screen that applies the saved theme, display scale and language, then screens the device
 * and asks the server for customer status. After the checks, onCreate either shows a finish dialog
 * or sends the status request, with this activity as the callback. onResponse routes to password
 * setup, login or onboarding from the result code. The checkPending flag keeps onCreate and the
 * next onResume from both sending the request. A later return to this screen repeats the checks
 * and the request.
 */
package app.imps.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.model.DeviceInfo;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.ThemeManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends BankingBaseActivity implements ResponseCallback {

    /**
     * Set to this activity in onCreate; used for preferences, dialogs, requests and intents, so
     * methods that use it must run after that assignment.
     */
    Context activityContext;
    int notificationId;
    String notifyMessage;
    TextView urlText;
    DeviceInfo deviceInfo;

    private static final String[] MESSAGING_SCOPES = {"https://www.googleapis.com/auth/firebase" + ".messaging"};

    /**
     * Only requestCode 101 is handled in onRequestPermissionsResult; any other code does nothing.
     */
    private final int REQUEST_CODE_PERMISSIONS = 101;
    int buildNumber;
    String versionName = "";
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;
    /**
     * 1 means the next onResume should run the checks and the request. onCreate sets it to 0 once
     * its own checks finish, so the onResume right after creation does not repeat them. onResponse
     * sets it back to 1, so a later resume checks again.
     */
    int checkPending = 1;
    ThemeManager themePrefs;


    /**
     * Changes the process-wide Resources configuration and the JVM default Locale. Strings loaded
     * after this call use the new language, so it must run before any localized text is read.
     */
    private void setAppLocale(String languageCode) {
        // Initialize necessary resources
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        android.content.res.Configuration configuration = resources.getConfiguration();

        // Update the language configuration
        Locale newLocale = new Locale(languageCode);
        configuration.setLocale(newLocale);

        // Apply the configuration
        resources.updateConfiguration(configuration, displayMetrics);
        Locale.setDefault(newLocale);
    }

    /**
     * Does nothing when the configuration is null. Otherwise it may lower densityDpi, refreshes
     * the metrics from the default display and pushes both back into Resources.
     */
    private void adjustDisplayScale(Configuration configuration) {
        if (configuration != null) {
            Log.d("TAG", "adjustDisplayScale: " + configuration.densityDpi);
            // Caps high densities at 520 and leaves lower ones alone. For example, 560 becomes
            // 520, 480 stays 480 and 485 becomes 520.
            if (configuration.densityDpi >= 485) {
                configuration.densityDpi = 520;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // The scaled density is the dpi value times the display density. With densityDpi 520
            // and density 3.0 it becomes 1560.
            metrics.scaledDensity = configuration.densityDpi * metrics.density;
            getResources().updateConfiguration(configuration, metrics);
        }
    }

    private void bindViews() {
        LinearLayout linearLayout_mid = findViewById(R.id.llMid);
        urlText = findViewById(R.id.tvUrl);
    }

    /**
     * Reports whether fingerprint hardware is present, not whether any fingerprint is enrolled.
     * The framework manager is used on API 23 and above, and the compat manager below that. Any
     * exception leaves the result false.
     */
    private Boolean isFingerprintAvailable() {
        Boolean isAvailable = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                isAvailable = fingerprintManager.isHardwareDetected();
            } else {
                FingerprintManagerCompat mFingerprintSupport = FingerprintManagerCompat.from(activityContext);
                isAvailable = mFingerprintSupport.isHardwareDetected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Sends a POST with no parameters to the decrypted base address plus the decrypted
     * customer-status endpoint. The reply arrives in onResponse because this activity is passed as
     * the callback.
     */
    private void fetchCustomerStatus() {
        LinkedHashMap<String, Object> postDataParams = new LinkedHashMap<String, Object>();
        String serverURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
        serverURL += ActivityProcess.decrypt(getString(R.string.get_customer_status));

        AsyncRequest asyncRequest = new AsyncRequest(activityContext, serverURL, RequestTypes.postType, postDataParams, "",
                Splash.this);
        asyncRequest.execute();
    }

    /**
     * Reads firstTime from this activity's private preferences, with true as the default. It then
     * writes false, so only the first call ever made on an install returns true.
     */
    private boolean isFirstLaunch() {
        if (preferences.getBoolean("firstTime", true)) {
            // first time task
            preferencesEditor.putBoolean("firstTime", false);
            preferencesEditor.commit();
            preferencesEditor.apply();
            return true;
        }
        return false;
    }

    /**
     * Saves fresh device info and reloads it so the stored deviceId is the one sent. The POST body
     * holds that deviceId and OTP "0".
     */
    private void resetDevice() {
        DeviceInfo.saveToPrefs(activityContext);
        this.deviceInfo = DeviceInfo.loadFromPrefs(activityContext);

        Map<String, Object> postDataParams = new LinkedHashMap<String, Object>();
        postDataParams.put("deviceId", deviceInfo.getDeviceId());
        postDataParams.put("OTP", "0");

        String serverURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
        serverURL += ActivityProcess.decrypt(getString(R.string.reset_device_current_device));
        AsyncRequest asyncRequest = new AsyncRequest(activityContext, serverURL, RequestTypes.postType, postDataParams, "",
                Splash.this);
        asyncRequest.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme mode decides the night mode. Any value other than light, dark or system leaves
        // the current default night mode unchanged.
        themePrefs = new ThemeManager(this);
        themePrefs.initialize();
        themePrefs.loadTheme();
        String s = themePrefs.getThemeMode();
        switch (s){
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "system":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        setContentView(R.layout.activity_splash_on_board);

        adjustDisplayScale(getResources().getConfiguration());

        activityContext = Splash.this;
        // Shows a version label, underlined and prefixed "Preprod", only when the decrypted base
        // address contains "mbpreprod". The build number shown is fixed at 11.
        if (ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054").contains("mbpreprod"))
        {
            urlText = findViewById(R.id.tvUrl);
            try {
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                versionName = pInfo.versionName;
                buildNumber = 11;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            urlText.setText("Preprod "+getString(R.string.App_Version) + " " + versionName + "(" + buildNumber + ")");
            urlText.setPaintFlags(urlText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Mode 0 is private mode. These activity-scoped preferences hold the firstTime flag and
        // are separate from the default preferences read below.
        preferences = getPreferences(0);
        preferencesEditor = preferences.edit();
        setTheme(R.style.Base_ThemeOverlay_AppCompat_Dark);

        // notificationId and notifyMessage are taken from the intent only when the
        // custom-notification marker extra is present. Otherwise notificationId is 0.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("app.imps.pochampally.customnotification")) {
                notificationId = getIntent().getIntExtra("notificationId", 0);
                notifyMessage = getIntent().getStringExtra("notify");
            } else {
                notificationId = 0;
            }
        }

        // Shows the finish dialog when the dot count of the files-directory path is above
        // maxDecimalDots. Any exception here is swallowed and startup goes on.
        try {
            String path = activityContext.getFilesDir().getAbsolutePath().toString();
            if (countDots(path) > maxDecimalDots) showFinishAppDialog(activityContext, getString(R.string.oops));
        } catch (Exception e) {
        }

        // The language code comes from the default shared preferences under languageSet, with "en"
        // when it is unset.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String languageCode = sp.getString("languageSet", "en");
        Log.i("language", languageCode + "");

        setAppLocale(languageCode);

        try {
            bindViews();

            // A nonzero AppConstants.zeroValue skips every device check. Otherwise the checks run
            // in order: rooted, VPN, developer options, then emulator. The first failing check
            // shows its dialog and no request is sent. On first launch a passing device is reset
            // before the status request.
            if (isFirstLaunch()) {

                if (AppConstants.zeroValue != 0) {
                    resetDevice();
                    this.fetchCustomerStatus();
                } else if (isDeviceRooted()) {
                    showFinishAppDialog(activityContext, getString(R.string.device_rooted));
                } else if (isVpnActive()) {
                    showFinishAppDialog(activityContext, getString(R.string.vpn_mode));
                } else if (isDeveloperOptionsEnabled()) {
                    showFinishAppDialog(activityContext, getString(R.string.developer_mode));

                } else if (!isEmulator()) {
                    resetDevice();
                    fetchCustomerStatus();

                } else {
                    showFinishAppDialog(activityContext, getString(R.string.Emulator_Detected));
                }
            } else {
                // Later launches run the same checks but skip the emulator test and the device
                // reset, and only fetch customer status.
                if (AppConstants.zeroValue!= 0 ) {
                    fetchCustomerStatus();
                } else if (isDeviceRooted()) {
                    showFinishAppDialog(activityContext, getString(R.string.device_rooted));
                } else if (isVpnActive()) {
                    showFinishAppDialog(activityContext, getString(R.string.vpn_mode));
                } else if (!isDeveloperOptionsEnabled()) {
                    fetchCustomerStatus();
                } else {
                    showFinishAppDialog(activityContext, getString(R.string.developer_mode));
                }
            }
            // Reached even when a finish dialog was shown. An exception above skips it and leaves
            // checkPending at 1, so onResume will try again.
            checkPending = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // The first grant result alone decides the outcome. A denial, or an empty result,
                // shows a toast, sends the task to the back, finishes all activities and ends the
                // process with status 1.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("PersmissionsGranted", "" + grantResults[0]);
                    Toast.makeText(getApplicationContext(), getString(R.string.Permission_granted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.Please_Allow_All_Permissions), Toast.LENGTH_SHORT).show();
                    moveTaskToBack(true);
                    finishAffinity();
                    System.exit(1);
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate checks without the emulator test, then fetches status. It runs only
        // after onResponse has set checkPending back to 1.
        if (checkPending == 1) {

            if (AppConstants.zeroValue == 0) {
               if (isDeviceRooted()) {
                    showFinishAppDialog(activityContext, getString(R.string.device_rooted));
                } else if (isVpnActive()) {
                    showFinishAppDialog(activityContext, getString(R.string.vpn_mode));
                } else if (isDeveloperOptionsEnabled()) {
                    showFinishAppDialog(activityContext, getString(R.string.developer_mode));
                } else {
                    fetchCustomerStatus();
                }
            } else {
                fetchCustomerStatus();
            }
        }
    }

    /**
     * Reapplies the density adjustment on every start, since the Resources configuration may have
     * been changed while the activity was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adjustDisplayScale(getResources().getConfiguration());
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Re-arms the onResume check before parsing, so even a failed parse allows a retry on
            // the next resume.
            checkPending = 1;

            if (response.has("action")) {
                // Both action spellings are treated as the customer-status reply. Any other
                // action, and any response_code other than "1" or "-1", leaves the screen as it
                // is.
                if (response.getString("action").equalsIgnoreCase("getCustomerStatus")
                        || response.getString("action").equalsIgnoreCase("/imps/customer/get_customer_status")) {
                    Intent intent;
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        String custName = "";
                        Integer isPasswordSet = 0;
                        Integer biometricStatus = 0;
                        Boolean customerMpinActive = false;
                        // Only the first element of results is read. If the array is empty,
                        // custName stays "" and isPasswordSet stays 0, which sends the user to
                        // password setup. A missing field throws, is caught below and causes no
                        // navigation.
                        JSONArray array = new JSONArray(response.getString("results"));
                        if (array.length() > 0) {
                            JSONObject jsonObject = array.getJSONObject(0);
                            custName = jsonObject.getString("customerName");
                            biometricStatus = jsonObject.getInt("biometricStatus");
                            isPasswordSet = jsonObject.getInt("isPasswordSet");
                            jsonObject.getString("customerId");
                            customerMpinActive = jsonObject.getBoolean("customerMpinActive");

                            // Customer details are saved only when the password is already set.
                            // Otherwise the stored values from earlier runs are left untouched.
                            if (isPasswordSet == 1) {
                                setPrefString("custName", custName, activityContext);
                                setPrefInt("biometricStatus", biometricStatus, activityContext);
                                setPrefInt("isPasswordSet", isPasswordSet, activityContext);
                                setPrefBoolean("customerMpinActive", customerMpinActive, activityContext);
                            }
                        }
                        Boolean derivedFingerPrintStatus = isFingerprintAvailable();
                        Log.i("FINGER_PRINT_ENABLED", derivedFingerPrintStatus + "");

                        // Stores the hardware check result; a null result is stored as false.
                        setPrefBoolean("FINGER_PRINT_ENABLED", (derivedFingerPrintStatus != null) ? derivedFingerPrintStatus : false, activityContext);

                        setPrefString("notify", custName, activityContext);

                        setPrefInt("notificationId", notificationId, activityContext);
                        // Without a set password the user goes to ValidateCustomer with ACTIVITY
                        // set to SetPasswordPage. Otherwise the user goes to LoginSingle.
                        if (isPasswordSet != 1) {
                            Intent intent1 = new Intent(activityContext, app.imps.activities.ValidateCustomer.class).putExtra("ACTIVITY", "SetPasswordPage");
                            startActivity(intent1);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            intent = new Intent(activityContext, app.imps.activities.LoginSingle.class);
                            startActivity(intent);
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        String custName = "";
                        Integer isPasswordSet = 0;
                        Integer biometricStatus = 0;
                        Boolean customerMpinActive = false;

                        setPrefString("custName", custName, activityContext);
                        setPrefInt("biometricStatus", biometricStatus, activityContext);
                        setPrefInt("isPasswordSet", isPasswordSet, activityContext);
                        setPrefBoolean("customerMpinActive", customerMpinActive, activityContext);
                        intent = new Intent(activityContext, app.imps.activities.NewSlider.class);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // getLocalizedMessage can be null, and Log.d rejects a null message.
            e.printStackTrace();
            Log.d("ExceptionSplash", e.getLocalizedMessage());
        }
    }
}
