/*
 * Gathers a device description: an id, the app version code, the OS name and release, a fixed
 * channel and a model name. It stores this as Gson JSON under key obj in the private SetUtilities
 * preferences and rebuilds it from there. saveToPrefs builds and writes a fresh snapshot, and
 * loadFromPrefs parses whatever was written last, so saving must come first for loading to return
 * filled fields. The static helpers feed saveToPrefs, and the instance fields are what Gson maps
 * to and from JSON.
 */
package app.imps.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;

public class DeviceInfo {

    private String deviceId;

    private String appVersion;

    private String appOs;

    private String channel;

    private String deviceName;

    private String osVersion;


    /**
     * Returns "" for null or empty input and otherwise upper-cases only the first character. For
     * example, "samsung" becomes "Samsung", while "LG" is returned as is.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Falls back to "1" when the package manager cannot find this app's own package; the exception
     * is printed and not rethrown.
     */
    public static String getVersionCode(Context context) {
        int v = 1;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(v);
    }

    /**
     * Avoids repeating the maker's name. Manufacturer "Google" with model "Pixel 7" gives "Google
     * Pixel 7", while model "Google Pixel" already starts with "Google" and is returned alone,
     * capitalized.
     */
    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * When nothing has been saved, the lookup yields an empty string, which Gson turns into null
     * rather than an empty object, so callers can receive null here.
     */
    public static DeviceInfo loadFromPrefs(Context context) {
        DeviceInfo r = new Gson().fromJson(context.getSharedPreferences("SetUtilities", Context.MODE_PRIVATE).getString("obj", ""), DeviceInfo.class);
        return r;
    }

    /**
     * Returns the ANDROID_ID secure setting and switches to the telephony device id only when that
     * setting is the empty string.
     */
    public static String getImei(Context context){
        String android_id = "";

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            e.printStackTrace();
            android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.getDeviceId();
            // fall back to the telephony device id when no Android ID is available
            if (android_id.equalsIgnoreCase("")){
                android_id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // Any failure in the telephony step, such as a SecurityException from getDeviceId, is
            // logged, and the Android ID found so far is returned.
            Log.d("Error Occured", e.getMessage());
        }

        Log.i("imei1", ""+android_id);
        return android_id;
    }

    /**
     * Each call overwrites the stored snapshot. apply writes to disk in the background but updates
     * the in-memory preferences at once, so a loadFromPrefs made right afterwards sees the new
     * values.
     */
    public static void saveToPrefs(Context context) {
        DeviceInfo device = new DeviceInfo();
        device.setAppOs("android");
        device.setAppVersion(getVersionCode(context));
        device.setChannel("M");
        device.setDeviceName(getDeviceModel());
        device.setOsVersion(Build.VERSION.RELEASE);
        device.setDeviceId(getImei(context));
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("SetUtilities", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(device);
        prefsEditor.putString("obj", json);
        prefsEditor.apply();
    }

    public String getAppOs() {
        return appOs;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setAppOs(String appOs) {
        this.appOs = appOs;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        return "AndroidUtilities{" +
                "deviceId='" + deviceId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appOs='" + appOs + '\'' +
                ", channel='" + channel + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }
}
