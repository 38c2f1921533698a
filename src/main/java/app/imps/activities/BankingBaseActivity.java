/*
 * Base activity for the banking screens. It gathers preference access, device and network checks,
 * parsing of the login reply into UserSession, routes back to login, the dialogs, and the OTP
 * bottom sheet. Most public dialog methods are thin aliases over showAlert and showMessageDialog
 * that differ only in what OK does. Several helpers pick a screen-specific call by testing the
 * runtime class of the context passed in, so a new screen needs a new branch there. buildOtpSheet
 * rebinds the shared OTP view fields each time it runs, so validateOtpInput and startOtpCountdown
 * always act on the sheet built last.
 */
package app.imps.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import app.imps.ActivityProcess;
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.DataCache;
import app.imps.model.DeviceInfo;
import app.imps.model.KeyValue;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the banking screens: preferences, dialogs and snackbars, the shared OTP bottom sheet and
 * its countdown, logout and login routes, and the device checks. Replies of the requests sent from
 * here reach the subclass through onResponse, which is a no-op here.
 */
public class BankingBaseActivity extends AppCompatActivity implements ResponseCallback {
    /**
     * Passed through ActivityProcess.decrypt and prefixed to a decrypted endpoint string resource
     * to form each request URL built here.
     */
    private static final String SERVER = "083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054";
    /** MMID of each account, filled by parseAccountList. */
    private static final Map<String, String> mmidByAccount = new HashMap<>();

    /**
     * Set to the activity itself in onCreate; it is null before that.
     */
    Context appContext;
    BeneficiaryInfo beneficiaryInfo;
    ConnectionConfig confirmRequest;
    DeviceInfo deviceInfo, sessionHolder;
    /** Splash refuses to run from a files path with more dots than this (the application id has 2). */
    int maxDecimalDots = 2;
    /** Boxes, message, timer and resend views of the latest OTP sheet; subclasses bind their own sheets to them too. */
    EditText otpBox1, otpBox2, otpBox3, otpBox4, otpBox5, otpBox6;
    /**
     * These are never bound here; buildOtpSheet fills only otpBox1 to otpBox6.
     */
    EditText otpDigitOne, otpDigitTwo, otpDigitThree, otpDigitFour, otpDigitFive, otpDigitSix;
    /**
     * After buildOtpSheet, timerText and otpTimerText point at the same view. The other TextViews
     * here are left for subclasses to bind.
     */
    TextView otpMessageView, OTPMessageView, messageView, resendOtpView, dialogResendView, timerText, timerView, otpTimerText;
    /**
     * Bound by buildOtpSheet to the sheet's cancel view, which cancels that sheet.
     */
    View cancelImage;
    ImageView cancelView;

    /**
     * Only one OTP sheet is kept; building a new one dismisses the old one if it is still showing.
     */
    private BottomSheetDialog otpSheet;
    /**
     * Only one countdown runs at a time; startOtpCountdown cancels the previous one.
     */
    private CountDownTimer otpCountdown;
    /** Resends left on the sheet of showOtpBottomSheet, and on the beneficiary OTP sheet. */
    private int sheetResends, beneficiaryResends = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
    }

    /** Requests sent with this activity as callback and not handled by the subclass end here. */
    @Override
    public void onResponse(JSONObject response) {
    }

    // ---------- preferences ----------

    public String getPrefString(String key, Context context, String defaultValue) {
        // All of these read and write the app's default preference file, whichever context is
        // passed. The default applies only when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public Integer getPrefInt(String key, Context context, int defaultValue) {
        // Returns a boxed value. A key that was stored with another type makes SharedPreferences
        // throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public Boolean getPrefBoolean(String key, Context context, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public void setPrefString(String key, String value, Context context) {
        // apply writes to disk in the background, but the new value is readable at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public void setPrefInt(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public void setPrefBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** The first name stored at login, or "NA". */
    public String getCustName() {
        // Uses a preference file of its own, apart from the default one, so clearCustNamePrefs can
        // wipe it whole.
        return getSharedPreferences("CustNameSharedPref", MODE_PRIVATE).getString("custName", "NA");
    }

    public void clearCustNamePrefs() {
        getSharedPreferences("CustNameSharedPref", MODE_PRIVATE).edit().clear().apply();
    }

    /** Drops the signature image kept for the account-opening request. */
    public void clearSignaturePrefs() {
        // Removes only this key and leaves the other default preferences in place.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("strSignatureBase64").apply();
    }

    // ---------- device checks ----------

    /** An su binary or Superuser app in the device's system paths, or a build signed with test keys. */
    public boolean isDeviceRooted() {
        // Build.TAGS can be null, hence the guard. A test-keys build counts as rooted without any
        // file check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            // The first path that exists is enough to return true.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** The Build values the usual emulators report. */
    public boolean isEmulator() {
        // Any single match counts, and every comparison is case-sensitive; for example, a
        // Build.HARDWARE of ranchu alone returns true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.contains("sdk_gphone");
    }

    /** The active network runs over a VPN. */
    public boolean isVpnActive() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23, only the active network's capabilities are read. Older versions fall back
        // to scanning every network through isNetworkConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        return isNetworkConnected();
    }

    /** A VPN network is connected (its callers then show the vpn_mode message). */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks at every network, not just the active one, and returns true on the first one that
        // has VPN transport.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true;
        }
        return false;
    }

    public boolean isDeveloperOptionsEnabled() {
        // A missing setting reads as 0, which means off.
        return Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** The kind of the active network. */
    public AppConstants.ConnectionType getListener() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives NOCONNECTION.
        if (info == null || !info.isConnected()) return AppConstants.ConnectionType.NOCONNECTION;
        // Anything other than Wi-Fi, Ethernet for example, is reported as a mobile network.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? AppConstants.ConnectionType.WIFI : AppConstants.ConnectionType.MOBILENETWORK;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra package detail; NameNotFoundException is what marks the
            // package as absent.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Number of '.' in the path. */
    int countDots(String path) {
        // Counts every '.' in the path; for example, a.b.c gives 2.
        int dots = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '.') dots++;
        }
        return dots;
    }

    public void checkLocationPermission() {
        // Asks for both fine and coarse location with request code 1, but only when fine location
        // is not yet granted. The answer arrives in the subclass's onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    /**
     * A permission denied without a rationale can no longer be asked for, so the app details
     * settings screen is opened instead. Needs API 23.
     */
    public void openSettingsIfDeniedForGood(String[] permissions, int[] grantResults) {
        // The loop stops at the shorter of the two arrays. The first denied permission without a
        // rationale opens settings and returns, so at most one settings screen opens.
        for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
            if (grantResults[j] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[j])) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI tells the settings screen which app's details to show.
                i.setData(Uri.fromParts("package", getPackageName(), null));
                i.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivity(i);
                return;
            }
        }
    }

    /** Screens that work from cached data log out when the session has no token any more. */
    public void checkTokenValid() {
        // A null or empty token shows a dialog whose OK runs logoutCustomer.
        if (TextUtils.isEmpty(UserSession.getToken())) showErrorAndLogout(this, getString(R.string.base_session_expired));
    }

    // ---------- overridable hooks ----------

    /** Sends the terms-accepted request after login; Login and LoginSingle implement it. */
    public void insertTc() {
    }

    public boolean canSubmit() {
        // The base class never blocks a submit; screens with checks override this.
        return true;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused, the decor view's window token is used so the keyboard still
        // closes.
        imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
    }

    public void resetViewState() {
        View focus = getCurrentFocus();
        // Focus is cleared first so that the focused field does not bring the keyboard back.
        if (focus != null) focus.clearFocus();
        hideKeyboard();
    }

    public String trimValue(String value) {
        // null becomes an empty string, so callers never receive null.
        return value == null ? "" : value.trim();
    }

    // ---------- session, accounts, navigation ----------

    /**
     * Fills the session from the login reply's profile, then sends the terms-accepted request with
     * its token. Keys are those the other replies give the same values under (token, customerId,
     * customerName, mobileNo, securityQuestionsAnswered(Enabled), minFDAmt), else the session's names.
     */
    public void parseUserProfile(JSONArray profiles) {
        // Only the first profile of the array is read. Any exception, such as a JSONException from
        // an empty array, is printed and stops parsing at that point. The session is left partly
        // filled and insertTc is not called.
        try {
            JSONObject p = profiles.getJSONObject(0);
            // optString gives an empty string for a missing key, optInt gives 0 and optBoolean
            // gives false, so absent fields reset the session's value rather than keeping the old
            // one.
            UserSession.authToken = p.optString("token");
            UserSession.customerId = p.optString("customerId");
            // Must follow the customerId assignment, because the folder is named from it.
            UserSession.setUserFolder(UserSession.customerId);
            UserSession.customerName = p.optString("customerName");
            UserSession.mobileNumber = p.optString("mobileNo");
            UserSession.email = p.optString("email");
            UserSession.address = p.optString("address");
            UserSession.address1 = p.optString("address1");
            UserSession.address2 = p.optString("address2");
            UserSession.address3 = p.optString("address3");
            UserSession.pinCode = p.optString("pinCode");
            UserSession.bankId = p.optString("bankId");
            UserSession.bankName = p.optString("bankName");
            UserSession.lastLoginTime = p.optString("lastLoginTime");
            UserSession.otpMessage = p.optString("otpMessage");
            UserSession.termsAndConditions = p.optString("termsAndConditions");
            UserSession.profilePicUrl = p.optString("profilePicUrl");
            UserSession.maxQuickAmount = p.optString("maxQuickAmount");
            UserSession.minFdAmount = p.optString("minFDAmt");
            UserSession.minRdAmount = p.optString("minRdAmount");
            UserSession.rtgsMinAmount = p.optString("rtgsMinAmount");
            UserSession.seniorFdRates = p.optString("seniorFdRates");
            // A fresh list each time, so ids from an earlier login do not carry over. A missing
            // array leaves the list empty.
            UserSession.customerIds = new ArrayList<>();
            JSONArray ids = p.optJSONArray("customerIds");
            for (int i = 0; ids != null && i < ids.length(); i++) UserSession.customerIds.add(ids.getInt(i));
            UserSession.accessType = p.optInt("accessType");
            UserSession.authType = p.optInt("authType");
            UserSession.channelSettingsFlag = p.optInt("channelSettingsFlag");
            UserSession.customerType = p.optInt("customerType");
            UserSession.mpinStatus = p.optInt("mpinStatus");
            UserSession.settingsAccess = p.optInt("settingsAccess");
            UserSession.transferAccess = p.optInt("transferAccess");
            UserSession.userType = p.optInt("userType");
            UserSession.tpinEnabled = p.optInt("tpinStatus");
            UserSession.transactionEnabled = p.optInt("transactionStatus");
            UserSession.emailPromptPending = p.optInt("emailPromptPending");
            UserSession.securityAnswersRequired = p.optBoolean("securityQuestionsAnsweredEnabled");
            UserSession.securityAnswersSet = p.optBoolean("securityQuestionsAnswered");
            UserSession.tpinSet = p.optBoolean("isTpinSet");
            UserSession.impsEnabled = p.optBoolean("impsEnabled");
            UserSession.impsDefault = p.optBoolean("impsDefault");
            UserSession.impsDsEnabled = p.optBoolean("impsDsEnabled");
            UserSession.impsP2aEnabled = p.optBoolean("impsP2aEnabled");
            UserSession.impsP2pEnabled = p.optBoolean("impsP2pEnabled");
            UserSession.neftEnabled = p.optBoolean("neftEnabled");
            UserSession.rtgsEnabled = p.optBoolean("rtgsEnabled");
            UserSession.neftRtgsEnabled = p.optBoolean("neftRtgsEnabled");
            UserSession.sameBankTransfer = p.optBoolean("sameBankTransfer");
            UserSession.spendAnalysisEnabled = p.optBoolean("spendAnalysisEnabled");
            // Called last, so that the token and other session fields are already set when the
            // terms request is sent.
            insertTc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fills the cached account lists (those the account spinners read: rows and plain numbers; the balance cards' list, shown on the dashboard) and the MMID of each account. */
    public void parseAccountList(JSONArray accounts) {
        // Each account becomes a RequestData row. Entries that are not JSON objects are skipped. A
        // missing balance becomes 0, and showBalanceFlag is stored through setRetryCount.
        List<RequestData> list = new ArrayList<>();
        List<String> accountNumbers = new ArrayList<>(); // the account spinners' texts
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account == null) continue;
            String accountNo = account.optString("accountNumber");
            RequestData row = new RequestData();
            row.setTitle(accountNo);
            row.setKey(account.optString("accountTypeShort"));
            row.setValue(account.optString("accountStatus"));
            row.setAmount(account.optDouble("balance", 0));
            row.setRetryCount(account.optInt("showBalanceFlag"));
            row.setCustomerId(account.optString("customerId"));
            row.setKycStatus(account.optString("kycStatus"));
            row.setFdAccountFlag(account.optString("fdAccountFlag"));
            row.setCanOpenSavingAcc(account.optInt("canOpenSavingAcc"));
            list.add(row);
            accountNumbers.add(accountNo);
            // An account without an MMID maps to an empty string.
            mmidByAccount.put(accountNo, account.optString("mmid"));
        }
        // The same list object is handed to each of the setters below.
        DataCache.setAccountList(list);
        // The cheque, nominee, standing-instruction and transfer screens read the same accounts as the
        // statement list, the debit (biller) list, the operator list and the plain account numbers.
        DataCache.setStatementList(list);
        DataCache.setBillerList(list);
        DataCache.setOperatorList(list);
        DataCache.setNames(accountNumbers);
        // Category names get their own copy of the account numbers, so a change to one list leaves
        // the other as it was.
        DataCache.setCategoryNames(new ArrayList<>(accountNumbers));
        // An existing payment list is refilled in place, so screens still holding it see the new
        // accounts. A new one is created only when none exists yet.
        if (DataCache.getPaymentList() == null) {
            DataCache.setPaymentList(new ArrayList<>(list));
        } else {
            DataCache.getPaymentList().clear();
            DataCache.getPaymentList().addAll(list);
        }
        // Only the dashboard shows balance cards, so only it is refreshed here.
        if (this instanceof Dashboard) ((Dashboard) this).setupBalanceCards();
    }

    /** The MMID that came with the account list, or "" for an unknown account. */
    public static String getMmidForAccount(String accountNo) {
        String mmid = mmidByAccount.get(accountNo);
        // Returns an empty string for an unknown account, or for any account before
        // parseAccountList has run.
        return mmid == null ? "" : mmid;
    }

    /** Days from the end of the tenure to ten years from today; negative when the tenure is longer. */
    public int daysUntilTenYearExpiry(String years, String months, String days) {
        // For example, a tenure of 5 years ends about 1826 days before the ten-year limit, while
        // 11 years gives about -365.
        Calendar today = Calendar.getInstance();
        Calendar limit = (Calendar) today.clone();
        limit.add(Calendar.YEAR, 10);
        return daysBetween(tenureEnd(today, years, months, days), limit);
    }

    /** Days from six months after today to the end of the tenure; negative when the tenure is shorter. */
    public int daysFromSixMonths(String years, String months, String days) {
        // For example, a tenure of 1 year gives about 184 days, while 3 months gives about -92.
        Calendar today = Calendar.getInstance();
        Calendar sixMonths = (Calendar) today.clone();
        sixMonths.add(Calendar.MONTH, 6);
        return daysBetween(sixMonths, tenureEnd(today, years, months, days));
    }

    private Calendar tenureEnd(Calendar today, String years, String months, String days) {
        // Adds years, then months, then days. Calendar.add pins the day to the end of a shorter
        // month, so 31 January plus 1 month becomes the last day of February before the days are
        // added.
        Calendar end = (Calendar) today.clone();
        end.add(Calendar.YEAR, toInt(years));
        end.add(Calendar.MONTH, toInt(months));
        end.add(Calendar.DAY_OF_MONTH, toInt(days));
        return end;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        // toDays truncates toward zero. A span one hour short of whole days, as across a
        // daylight-saving change, therefore loses a day.
        return (int) TimeUnit.MILLISECONDS.toDays(to.getTimeInMillis() - from.getTimeInMillis());
    }

    private static int toInt(String value) {
        // null or empty counts as 0; any other non-numeric text throws NumberFormatException to
        // the caller.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    /** Removes a beneficiary (the temporary one of a failed or cancelled quick transfer). */
    public void deactivateBeneficiary(String beneficiaryId) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("beneficiaryId", beneficiaryId);
        String url = "";
        try {
            url = ActivityProcess.decrypt(SERVER) + ActivityProcess.decrypt(getString(R.string.customer_deactivate_beneficiaries));
        } catch (Exception e) {
        }
        // Sent with UserSession.getToken(), while updateBeneficiaryLimit uses getSessionToken().
        // The reply comes back to this activity's onResponse.
        new AsyncRequest(this, url, RequestTypes.postType, params, UserSession.getToken(), this).execute();
    }

    /** Sends the limits set on the beneficiary with the OTP; the reply has action "updateBeneficiaryLimit". */
    public void updateBeneficiaryLimit(String otp, BeneficiaryInfo beneficiary) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("beneficiaryId", beneficiary.getBenId());
        params.put("amount", beneficiary.getAmountLimit());
        params.put("count", beneficiary.getCountLimit());
        params.put("OTP", otp);
        String url = "";
        try {
            url = ActivityProcess.decrypt(SERVER) + ActivityProcess.decrypt(getString(R.string.customer_update_beneficiary_limit));
        } catch (Exception e) {
        }
        new AsyncRequest(this, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
    }

    /** Clears the session and returns to the login screen. */
    public void logoutCustomer() {
        // The session is cleared before navigating, so the next screen starts without a token.
        UserSession.setSessionId("");
        UserSession.setAuthToken("");
        UserSession.setUserData("");
        logoutToLoginPage(this);
    }

    public void logoutToLoginPage(Context context) {
        // CLEAR_TOP together with NEW_TASK puts LoginSingle on top and drops the screens above it;
        // this activity is finished as well.
        startActivity(new Intent(context, LoginSingle.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /** Opens login; status 1 (after a logout) makes it show the security message. */
    public void openLoginWithStatus(int status) {
        startActivity(loginIntent(status));
        finish();
    }

    public void openLoginWithCustName(int status, String custName) {
        startActivity(loginIntent(status).putExtra("custName", custName));
        finish();
    }

    private Intent loginIntent(int status) {
        // The status travels as a string extra named logout.
        return new Intent(this, LoginSingle.class).putExtra("logout", String.valueOf(status))
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Registration (set password) for a customer whose account was just opened. */
    public void openValidateCustomer(int flags) {
        // addFlags only adds the caller's flags; none are set beforehand.
        startActivity(new Intent(this, ValidateCustomer.class).putExtra("ACTIVITY", "SetPasswordPage").addFlags(flags));
        finish();
    }

    public void openDashboardClearTop(Context context) {
        // Only CLEAR_TOP is set, so an existing dashboard comes to the top and the screens above
        // it close.
        startActivity(new Intent(context, Dashboard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /** The result screen, which picks its texts by the model's activity name. */
    public void openResultScreen(ApiResponse response) {
        startActivity(new Intent(this, Success.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("successModel", response));
        finish();
    }

    /**
     * Forgot password / MPIN run before login: their result screen is SuccessNoAuth. The remark
     * screen's reply shows in a dialog, whose OK goes back to the statement.
     */
    public void showResultDialog(ApiResponse response) {
        // Checks run in this order. Any screen that is not one of these three gets the full result
        // screen.
        if (this instanceof ForgotPassword || this instanceof ForgotMpin) showApiResponse(response);
        else if (this instanceof UpdateRemark) showBackNavigationDialog(this, response.getMessage());
        else openResultScreen(response);
    }

    public void notifyResult(ApiResponse response) {
        showResultDialog(response);
    }

    /** Result screen for the flows before login. */
    public void showApiResponse(ApiResponse response) {
        // No intent flags are set; the result screen simply replaces this activity, which
        // finishes.
        startActivity(new Intent(this, SuccessNoAuth.class).putExtra("RESPONSE_CODE", response.getResponseCode())
                .putExtra("RESPONSE_MESSAGE", response.getMessage()).putExtra("PAGE_HEADER", response.getActivityName()));
        finish();
    }

    // ---------- snackbars and dialogs ----------

    public void showCoordinatorSnackbar(CoordinatorLayout layout, String message) {
        showSnackbarOn(layout, message);
    }

    public void showSnackbar(CoordinatorLayout layout, String message) {
        showSnackbarOn(layout, message);
    }

    public void showLayoutSnackbar(ConstraintLayout layout, String message) {
        showSnackbarOn(layout, message);
    }

    private Snackbar showSnackbarOn(View view, String message) {
        // A null view falls back to the activity's content root, so callers may pass no layout.
        Snackbar snackbar = Snackbar.make(view != null ? view : findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    /** Login reply code 2: the server's message in red. */
    public void showColoredMessage(Context context, String code, String message) {
        // Always shown on the content root, with the text in red.
        showSnackbarOn(null, message).setTextColor(Color.RED);
    }

    /** A dialog that stays until a button is pressed; a null action only closes it. */
    private AlertDialog showAlert(Context context, String title, String message, int positive, Runnable onPositive, int negative, Runnable onNegative) {
        // setCancelable(false) means neither back nor a tap outside dismisses the dialog. An empty
        // title falls back to the app name. positive and negative are string resource ids, and a
        // negative of 0 adds no second button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> { if (onPositive != null) onPositive.run(); });
        if (negative != 0) builder.setNegativeButton(negative, (dialog, which) -> { if (onNegative != null) onNegative.run(); });
        return builder.show();
    }

    private AlertDialog showMessageDialog(Context context, String message, Runnable onOk) {
        // A single OK button; a null onOk just closes the dialog.
        return showAlert(context, null, message, R.string.ok, onOk, 0, null);
    }

    /** A check that stops the app: OK closes every screen of it. */
    public void showFinishAppDialog(Context context, String message) {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        showMessageDialog(context, message, this::finishAffinity);
    }

    /** The session is over (response code -1): OK logs out. */
    public void showErrorAndLogout(Context context, String message) {
        showMessageDialog(context, message, this::logoutCustomer);
    }

    public void showErrorMessage(Context context, String message) {
        showErrorAndLogout(context, message);
    }

    public void showLogoutDialog(Context context, String message) {
        showErrorAndLogout(context, message);
    }

    /** Asks before logging out. */
    public void showLogoutDialog(String message) {
        showAlert(this, null, message, R.string.yes, this::logoutCustomer, R.string.no, null);
    }

    public void showServerMessageDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showResultDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showErrorDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showErrorDialog(String message) {
        showMessageDialog(this, message, null);
    }

    public void showSecurityQuestionDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showConfirmDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showInfoPopup(String message) {
        showMessageDialog(this, message, null);
    }

    public void showValidationMessage(String message) {
        showMessageDialog(this, message, null);
    }

    /** Shown on login after a logout. */
    public void showRateUsDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    public void showOneButtonDialog(Context context, String title, String message, String from) {
        showAlert(context, title, message, R.string.ok, null, 0, null);
    }

    public void showTermsAndConditionsDialog(String title, String terms) {
        showAlert(this, title, terms, R.string.ok, null, 0, null);
    }

    /** OK leaves the screen the message is about. */
    public void showSuccessDialog(Context context, String message) {
        showMessageDialog(context, message, this::finish);
    }

    public void showUpdateDialog(Context context, String message) {
        showMessageDialog(context, message, this::finish);
    }

    public void showBackNavigationDialog(Context context, String message) {
        showMessageDialog(context, message, this::finish);
    }

    /** After a credential change the user logs in again. */
    public void showOtpSuccessDialog(Context context, String message, String from) {
        showMessageDialog(context, message, this::logoutCustomer);
    }

    /**
     * Yes leaves the screen named by from (a back press or a failed step); the notices of the
     * result lists only close.
     */
    public void showTwoButtonConfirmDialog(Context context, String title, String message, String from) {
        // from is compared with simple class names, so callers must pass getSimpleName() of the
        // screen.
        boolean notice = SuccessList.class.getSimpleName().equals(from) || SuccessListImps.class.getSimpleName().equals(from);
        // Yes finishes this activity except for the result-list notices, where it only closes the
        // dialog.
        showAlert(context, title, message, R.string.yes, notice ? null : this::finish, R.string.no, null);
    }

    public void showCancelConfirmDialog(Context context, String title, String message, String from) {
        showTwoButtonConfirmDialog(context, title, message, from);
    }

    public void showCancelConfirmation(Context context, String title, String message, String from) {
        showTwoButtonConfirmDialog(context, title, message, from);
    }

    public void showCancelDialog(Context context, String title, String message, String from) {
        showTwoButtonConfirmDialog(context, title, message, from);
    }

    public void showConfirmExitDialog(Context context, String title, String message, String from) {
        showTwoButtonConfirmDialog(context, title, message, from);
    }

    public void showExitConfirmDialog(Context context, String message) {
        // Passes this screen's own class name as from, so the notice case applies only when the
        // current screen is one of the two result lists.
        showTwoButtonConfirmDialog(context, getString(R.string.change_mind), message, getClass().getSimpleName());
    }

    /** Cancelling a quick transfer removes its temporary beneficiary and returns to the dashboard. */
    public void showQuickTransferDialog(Context context, String title, String message, String from, String beneficiaryId) {
        // The deactivation request goes out with this activity as its callback, and
        // openDashboardClearTop then finishes the activity.
        showAlert(context, title, message, R.string.yes, () -> {
            deactivateBeneficiary(beneficiaryId);
            openDashboardClearTop(context);
        }, R.string.no, null);
    }

    /** Register or deregister ATM transactions. */
    public void showAtmConfirmDialog(Context context, String title, String message, String from) {
        // The context must be an AtmTransactionOn, otherwise the cast throws when Yes is pressed.
        showAlert(context, title, message, R.string.yes, () -> ((AtmTransactionOn) context).toggleAtmRegistration(), R.string.no, null);
    }

    /** Turning ATM transactions on is confirmed by security questions or by an OTP. */
    public void showAtmOnOffDialog(Context context, String title, String message, String from) {
        AtmTransactionOn screen = (AtmTransactionOn) context;
        // Three buttons: positive goes the security-question route, neutral goes the OTP route,
        // and negative, with no listener, only closes.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.answer_security_questions, (dialog, which) -> screen.initiateAtmTransaction())
                .setNeutralButton(R.string.get_otp, (dialog, which) -> screen.initiateAtmTransactionWithOtp())
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** The debit card terms; proceed asks for the OTP and the reply closes the dialog. */
    public void showDebitCardTermsDialog(Context context, int resendCount) {
        // The positive button gets a null listener here, because a listener set through the
        // builder would close the dialog on every click.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.aplly_for_physical_card)
                .setMessage(R.string.base_debit_card_terms).setPositiveButton(R.string.proceed, null).setNegativeButton(R.string.cancel, null).create();
        // The listener is replaced once the dialog is shown, so proceed keeps the dialog open and
        // hands it to ApplyDebitCard, which closes it when its reply arrives.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> ((ApplyDebitCard) context).requestOtp(dialog)));
        dialog.show();
    }

    /** The transfer details as label/value rows; confirm sends the screen's request. */
    public void showConfirmPaymentDialog(Context context, String title, String message, List<String> labels, List<String> values) {
        // Inflated without a parent, because the dialog supplies its own container.
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_payment_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(new ConfirmPaymentAdapter(context, labels, values));
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(title).setMessage(message).setView(view).show();
        Button confirm = view.findViewById(R.id.btnSubmit);
        confirm.setText(R.string.confirm);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.dismiss());
        // The dialog closes first, then the submit that matches the screen's type runs. Any other
        // screen just closes.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (context instanceof RDBooking) ((RDBooking) context).submitBooking();
            else if (context instanceof FdBooking) ((FdBooking) context).sendFdBookingRequest();
            else if (context instanceof GetFavouriteTransactions) ((GetFavouriteTransactions) context).submitTransfer();
            else if (context instanceof TransferNeft) ((TransferNeft) context).submitTransfer();
            else if (context instanceof BeneficiaryAdd) ((BeneficiaryAdd) context).submitBeneficiary();
            else if (context instanceof EstatementSubscription) ((EstatementSubscription) context).submitSubscription();
        });
    }

    /** The accounts to map in a bottom sheet; the screen fills the list. */
    public void showAccountsBottomSheet(Context context, List<KeyValue> accounts) {
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        RecyclerView recyclerView = new RecyclerView(context);
        sheet.setContentView(recyclerView);
        ((AddJointAccount) context).showAccountList(context, recyclerView, accounts, sheet);
        sheet.show();
    }

    /** The text as a QR code. */
    public void showQrCodeDialog(Context context, String title, String text) {
        ImageView image = new ImageView(context);
        try {
            // The QR bitmap is 600 by 600 pixels. If encoding fails, the dialog still shows with
            // an empty image.
            image.setImageBitmap(new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 600, 600));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(context).setTitle(title).setView(image).setPositiveButton(R.string.ok, null).show();
    }

    /** A one-time hint about the target view; OK records that it was seen. */
    public void showTapTarget(String title, String description, int icon, ImageView target) {
        showHint(title, description, icon);
    }

    public void showTapTarget(String title, String description, int icon, RecyclerView target) {
        showHint(title, description, icon);
    }

    private void showHint(String title, String description, int icon) {
        // Pressing OK stores material=true in the MaterialTapPressed preference file. The icon is
        // set on the dialog after it is shown.
        showAlert(this, title, description, R.string.ok,
                () -> getSharedPreferences("MaterialTapPressed", MODE_PRIVATE).edit().putBoolean("material", true).apply(), 0, null)
                .setIcon(icon);
    }

    // ---------- OTP bottom sheets ----------

    /** Inflates a six-box OTP sheet and binds the shared box, message, timer and resend fields to it. */
    private View buildOtpSheet(Context context, String message) {
        // Dismisses any sheet still showing, so at most one OTP sheet is visible at a time.
        if (otpSheet != null && otpSheet.isShowing()) otpSheet.dismiss();
        otpSheet = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_view_otp, null);
        otpBox1 = view.findViewById(R.id.et_mpin_one);
        otpBox2 = view.findViewById(R.id.et_mpin_two);
        otpBox3 = view.findViewById(R.id.et_mpin_three);
        otpBox4 = view.findViewById(R.id.et_mpin_four);
        otpBox5 = view.findViewById(R.id.et_mpin_five);
        otpBox6 = view.findViewById(R.id.et_mpin_six);
        otpMessageView = view.findViewById(R.id.tvMsg);
        timerText = view.findViewById(R.id.tv_timer);
        otpTimerText = timerText;
        resendOtpView = view.findViewById(R.id.tv_resendOtp);
        cancelImage = view.findViewById(R.id.tv_cancel);
        // The lambda captures this local rather than the field, so cancel acts on this sheet even
        // after otpSheet moves on to a newer one.
        BottomSheetDialog sheet = otpSheet;
        cancelImage.setOnClickListener(v -> sheet.cancel());
        // The message view's visibility changes only when there is text; otherwise it keeps the
        // layout's setting.
        if (!TextUtils.isEmpty(message)) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(message);
        }
        EditText[] boxes = {otpBox1, otpBox2, otpBox3, otpBox4, otpBox5, otpBox6};
        for (int i = 0; i < boxes.length; i++) {
            // Every box is masked. Boxes one to five each move focus to the next box; the sixth
            // has no watcher here, and the beneficiary sheet adds its own.
            boxes[i].setTransformationMethod(new MaskTransformation());
            if (i < boxes.length - 1) boxes[i].addTextChangedListener(new NextBoxWatcher(boxes[i + 1]));
        }
        // The sheet is not cancelable, so only the cancel view or a screen's reply closes it.
        sheet.setCancelable(false);
        sheet.setContentView(view);
        return view;
    }

    /** Moves the focus on once a digit is typed. */
    private static class NextBoxWatcher implements TextWatcher {
        private final EditText next;

        NextBoxWatcher(EditText next) {
            this.next = next;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Focus moves only when the box holds exactly one character. Deleting a digit does not
            // move focus back.
            if (s.length() == 1) next.requestFocus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private String enteredOtp() {
        // Reads the boxes bound by the most recent buildOtpSheet, so it must not be called before
        // a sheet has been built.
        return otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString()
                + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString();
    }

    private String resendLabel(int count) {
        // The label is the otp_resend text followed by the count and the pending text in brackets,
        // with a space between the count and that text.
        return getString(R.string.otp_resend) + "(" + count + " " + getString(R.string.pending) + ")";
    }

    /** All six boxes filled; otherwise the sheet says so. */
    public boolean validateOtpInput() {
        // Counts the characters across all boxes; for example, five filled boxes and one empty box
        // give 5 and are rejected.
        if (enteredOtp().length() < 6) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(R.string.validation_otp_message);
            return false;
        }
        return true;
    }

    public boolean validateOtpLength() {
        return validateOtpInput();
    }

    /** The plain OTP sheet: confirm closes it once six digits are in. */
    public void showVirtualCardOtp(Context context, String from, String message) {
        View view = buildOtpSheet(context, message);
        BottomSheetDialog sheet = otpSheet;
        resendOtpView.setVisibility(View.GONE);
        // Confirm only closes the sheet once the input is valid; the OTP is not passed on. The
        // resend link stays hidden.
        view.findViewById(R.id.btn_confirmOTP).setOnClickListener(v -> {
            if (validateOtpInput()) sheet.dismiss();
        });
        sheet.show();
    }

    /**
     * OTP sheet of the card, debit-card and overdraft screens: confirm hands the OTP and the sheet
     * to the screen (its reply closes the sheet), resend asks the screen for a new OTP.
     */
    public void showOtpBottomSheet(Context context, String from, String message, int resendCount) {
        View view = buildOtpSheet(context, message);
        BottomSheetDialog sheet = otpSheet;
        sheetResends = resendCount;
        resendOtpView.setText(resendLabel(resendCount));
        view.findViewById(R.id.btn_confirmOTP).setOnClickListener(v -> {
            // The OTP goes to the screen only after validation; on a short OTP the sheet shows the
            // validation message instead.
            if (validateOtpInput()) submitSheetOtp(context, from, enteredOtp(), sheet);
        });
        resendOtpView.setOnClickListener(v -> {
            // The count drops before the screen is called, so the screen gets the resends left;
            // for example, 2 becomes 1. The countdown then hides the link and brings it back after
            // 30 seconds only if resends remain.
            sheetResends--;
            resendSheetOtp(context, from, sheetResends);
            startOtpCountdown(sheetResends);
        });
        sheet.show();
    }

    /**
     * The screen is chosen by the context's type and, for ManageCard, by from. An unmatched pair
     * does nothing, and the sheet stays open.
     */
    private void submitSheetOtp(Context context, String from, String otp, BottomSheetDialog sheet) {
        if (context instanceof ApplyDebitCard) ((ApplyDebitCard) context).submitOtp(otp, sheet);
        else if (context instanceof CardLimitUsage) ((CardLimitUsage) context).submitLimitUpdate(otp, sheet);
        else if (context instanceof FDAccountListForOD) ((FDAccountListForOD) context).verifyOtp(otp, sheet);
        else if (context instanceof ResetATMPin) ((ResetATMPin) context).submitPin(otp, sheet);
        else if (context instanceof ViewODRates) ((ViewODRates) context).verifyOtp(otp, sheet);
        else if (context instanceof ManageCard) {
            ManageCard screen = (ManageCard) context;
            if ("BlockCard".equals(from)) screen.blockCard(otp, sheet);
            else if ("LockCard".equals(from)) screen.lockCard(otp, sheet);
            else if ("UnlockCard".equals(from)) screen.unlockCard(otp, sheet);
        }
    }

    private void resendSheetOtp(Context context, String from, int resendsLeft) {
        // CardLimitUsage receives the message view, not the resend view.
        if (context instanceof ApplyDebitCard) ((ApplyDebitCard) context).resendOtp(resendsLeft, resendOtpView, "");
        else if (context instanceof CardLimitUsage) ((CardLimitUsage) context).resendOtp(resendsLeft, otpMessageView);
        else if (context instanceof FDAccountListForOD) ((FDAccountListForOD) context).resendOtp(resendsLeft, resendOtpView);
        else if (context instanceof ResetATMPin) ((ResetATMPin) context).resendOtp(resendsLeft, resendOtpView, "");
        else if (context instanceof ViewODRates) ((ViewODRates) context).resendOtp(resendsLeft, resendOtpView);
        else if (context instanceof ManageCard) {
            ManageCard screen = (ManageCard) context;
            if ("BlockCard".equals(from)) screen.resendBlockOtp(resendsLeft, resendOtpView, "");
            else if ("LockCard".equals(from)) screen.resendLockOtp(resendsLeft, resendOtpView, "");
            else if ("UnlockCard".equals(from)) screen.resendUnlockOtp(resendsLeft, resendOtpView, "");
        }
    }

    /** OTP sheet confirming a new beneficiary (ConfirmationPage) or new limits (ManagePayeeUpdate). */
    public void showBeneficiaryOtpDialog(Context context, BeneficiaryInfo beneficiary, ConnectionConfig request, String from, String message) {
        View view = buildOtpSheet(context, message);
        BottomSheetDialog sheet = otpSheet;
        // Kept in fields so that subclasses can reach the beneficiary and request after the sheet
        // opens.
        beneficiaryInfo = beneficiary;
        confirmRequest = request;
        Button confirm = view.findViewById(R.id.btn_confirmOTP);
        // Confirm only validates. The sixth box gets a PinDigitWatcher that holds the confirm
        // button, the sheet, the beneficiary and the request.
        confirm.setOnClickListener(v -> validateOtpLength());
        otpBox6.addTextChangedListener(new PinDigitWatcher(this, confirm, context, sheet, beneficiary, request));
        resendOtpView.setText(resendLabel(beneficiaryResends));
        resendOtpView.setOnClickListener(v -> {
            // The sheet closes before the screen asks for a new OTP. The screen receives the count
            // before it drops, so the first resend passes 2 and leaves 1.
            sheet.dismiss();
            if (context instanceof ConfirmationPage) ((ConfirmationPage) context).resendOtp(beneficiaryResends, resendOtpView, beneficiary, request);
            else if (context instanceof ManagePayeeUpdate) ((ManagePayeeUpdate) context).resendOtp(beneficiaryResends, beneficiary);
            beneficiaryResends--;
        });
        sheet.show();
    }

    /** 30-second countdown on the sheet's timer; the resend link shows after it while resends are left. */
    public void startOtpCountdown(int resendCount) {
        // Cancels any earlier countdown, so two timers never write to the same sheet.
        if (otpCountdown != null) otpCountdown.cancel();
        // The lambdas below capture these locals, so the countdown keeps updating the views of the
        // sheet it started on even after the fields are rebound.
        TextView timer = timerText;
        TextView resend = resendOtpView;
        resend.setVisibility(View.GONE);
        timer.setVisibility(View.VISIBLE);
        // Thirty seconds in total, ticking once a second.
        otpCountdown = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes and seconds as two digits each; for example, 29500 ms left shows
                // as 00:29.
                timer.setText(getString(R.string.fetching_otp) + " " + String.format(Locale.US, "%02d:%02d",
                        millisUntilFinished / 60000 % 60, millisUntilFinished / 1000 % 60));
            }

            @Override
            public void onFinish() {
                timer.setVisibility(View.GONE);
                // Uses the count captured when the countdown started, so a count of 0 leaves the
                // link hidden for good.
                resend.setVisibility(resendCount > 0 ? View.VISIBLE : View.GONE);
            }
        }.start();
    }
}
