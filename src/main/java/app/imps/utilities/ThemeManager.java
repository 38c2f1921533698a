/*
 * Opens one preferences file and an editor in the constructor. loadTheme copies the stored choice
 * into a field that getThemeMode returns, while getSavedAppearance reads the file on every call.
 * Writes made through the shared editor stay pending until close applies them.
 */
package app.imps.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * The appearance the user chose ("light", "dark" or "system") in the private "ThemePrefs"
 * preferences under key. ChangeAppearance writes it through editor; Splash and ThemeLoader read it
 * with initialize, loadTheme and getThemeMode and apply it. Nothing saved reads as "system".
 */
public class ThemeManager {
    private static final String PREF_NAME = "ThemePrefs";
    public final String key = "appearance";
    /**
     * Public and shared by every caller; a putString on it reaches the file only once close, or
     * the caller, applies it.
     */
    public SharedPreferences.Editor editor;
    private final Context context;
    private SharedPreferences preferences;
    private String themeMode = "";

    public ThemeManager(Context context) {
        this.context = context;
        initialize();
    }

    public void initialize() {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Each call replaces editor; edits still pending on the previous one reach the file only
        // if it was applied first.
        editor = preferences.edit();
    }

    /**
     * Reads the saved appearance; getThemeMode returns it from then on ("" before).
     */
    public void loadTheme() {
        themeMode = getSavedAppearance();
    }

    public String getThemeMode() {
        return themeMode;
    }

    public String getSavedAppearance() {
        return preferences.getString(key, "system");
    }

    /**
     * Whether the screens are drawn dark now, whatever was chosen.
     */
    public boolean isDarkMode() {
        // Masks uiMode down to its night bits, so a configuration with UI_MODE_NIGHT_YES plus any
        // type bits still counts as dark.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Writes any edit still pending in editor.
     */
    public void close() {
        editor.apply();
    }
}
