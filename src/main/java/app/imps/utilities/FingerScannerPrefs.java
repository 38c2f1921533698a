/*
 * Stores and reads boolean flags under keys chosen by the caller, in the private "FINGER_SCANNER"
 * SharedPreferences file. A key that was never set reads as false. Both methods re-fetch the
 * preferences from the given Context on every call.
 */
package app.imps.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class FingerScannerPrefs {
    private static SharedPreferences mPref;
    private static final String PREF_KEY = "FINGER_SCANNER";

    public static boolean getFlag(Context context, String key) {
        mPref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        return mPref.getBoolean(key, false);

    }

    public static void setFlag(Context context, String key, boolean flag) {
        mPref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, flag);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getFlag already sees the new value.
        editor.apply();
    }
}
