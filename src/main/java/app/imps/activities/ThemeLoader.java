/*
 * Reads the saved theme mode and maps it onto AppCompat's default night mode, then shows a layout
 * with a title and a progress bar. It immediately starts ChangeAppearance without animation and
 * closes itself and the activities below it that share its affinity.
 */
package app.imps.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.imps.unity.R;
import app.imps.utilities.ThemeManager;

public class ThemeLoader extends AppCompatActivity {

    private ThemeManager themePreferences;
    private ProgressBar splashProgress;
    TextView toolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ThemeManager must be initialized and loaded before getThemeMode is read. It is
        // closed after the mode has been applied.
        themePreferences = new ThemeManager(this);
        themePreferences.initialize();
        themePreferences.loadTheme();

        // A value other than "light", "dark" or "system" matches no case and leaves the default
        // night mode unchanged.
        switch (themePreferences.getThemeMode()) {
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
        setContentView(R.layout.activity_theme_loader);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout extend under the system bars while keeping its insets stable. This
            // is applied only on Lollipop and later.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        themePreferences.close();
        splashProgress = findViewById(R.id.progressBar_splash_screen);

        toolbarText=findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.change_apprance));

        splashProgress.setVisibility(View.VISIBLE);


        splashProgress.setVisibility(View.GONE);
        startActivity(new Intent(this, ChangeAppearance.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity. Together with FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0),
        // the switch happens with no transition animation.
        finishAffinity();
        overridePendingTransition(0, 0);


    }
}
