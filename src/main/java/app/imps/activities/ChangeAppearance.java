/*
 * Lets the user pick the system, light or dark appearance. Each row's click handler acts only when
 * its radio button is not already checked. It checks that button, unchecks the other two, commits
 * the choice through ThemeManager's editor under ThemeManager's key, and then restarts the app.
 * restartApp relaunches through ThemeLoader and finishes the current task's activities, so the new
 * appearance takes effect on a fresh start. attachBaseContext applies the saved "languageSet"
 * locale before the activity is created. onCreate marks the saved appearance on the radio buttons.
 * Both back paths go to Dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imps.unity.R;
import app.imps.utilities.ThemeManager;

import java.util.Locale;

public class ChangeAppearance extends AppCompatActivity {


    LinearLayout cbSystem;
    LinearLayout cbLight;
    LinearLayout cbDark;
    TextView toolbarText;
    RadioButton rbSystem, rbLight, rbDark;

    Context context;
    ImageView backIcon;
    ThemeManager themeManager;
    /**
     * Holds the last chosen value, "system", "light" or "dark", only long enough to store it.
     */
    private String selectedAppearance;

    /**
     * FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0) suppress the transition
     * animations. finishAffinity closes this activity and the ones below it with the same
     * affinity, so the relaunch starts from ThemeLoader alone.
     */
    private void restartApp() {
        Intent i = new Intent(this, ThemeLoader.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finishAffinity();
        overridePendingTransition(0, 0);
    }


    /**
     * Creates ThemeManager before binding views, because onCreate and every click handler use it.
     */
    private void initViews() {

        themeManager = new ThemeManager(ChangeAppearance.this);
        backIcon = findViewById(R.id.img_left_icon);
        cbSystem = findViewById(R.id.cb_system);
        cbLight = findViewById(R.id.cb_light);
        cbDark = findViewById(R.id.cb_dark);

        rbSystem = findViewById(R.id.rbsysytem);
        rbLight = findViewById(R.id.rblight);
        rbDark = findViewById(R.id.rbdark);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.change_apprance));
    }

    /**
     * Runs before onCreate. It rewrites newBase's configuration in place and only then hands
     * newBase to super.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        Resources res = newBase.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // uiMode is cleared only for reading the preferences; the device's uiMode goes back in
        // before updateConfiguration below.
        config.uiMode = 0;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase.createConfigurationContext(config));
        config.uiMode = res.getConfiguration().uiMode;
        // With no language saved, the default is the empty string, which skips the locale change
        // and keeps the device locale.
        String lang = pref.getString("languageSet", "");
        Log.d("myStrValue", lang);

        if (!lang.isEmpty()) {
            Locale locale = new Locale(lang);
            // Locale.setDefault changes the default for the whole process, not just this activity.
            Locale.setDefault(locale);
            config.setLocale(locale);
        }
        // Pushes the edited configuration into newBase's Resources, which carries the chosen
        // locale (if any) and the device's uiMode.
        res.updateConfiguration(config, res.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }

    public void setupListeners() {


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Dashboard and clears the current task's activities, which is the same as
                // onBackPressed.
                startActivity(new Intent(getApplicationContext(), Dashboard.class));
                finishAffinity();
            }
        });


        cbSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, which avoids a needless
                // restart.
                if (!rbSystem.isChecked()) {

                    rbSystem.setChecked(true);
                    rbLight.setChecked(false);
                    rbDark.setChecked(false);
                    selectedAppearance = "system";
                    themeManager.editor.putString(themeManager.key, selectedAppearance);
                    // commit writes synchronously, so the choice is stored before restartApp tears
                    // the activities down.
                    themeManager.editor.commit();
                    restartApp();


                }
            }
        });

        cbDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbDark.isChecked()) {

                    rbDark.setChecked(true);
                    rbLight.setChecked(false);
                    rbSystem.setChecked(false);
                    selectedAppearance = "dark";
                    themeManager.editor.putString(themeManager.key, selectedAppearance);
                    themeManager.editor.commit();
                    restartApp();


                }
            }
        });

        cbLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbLight.isChecked()) {

                    rbLight.setChecked(true);
                    rbDark.setChecked(false);
                    rbSystem.setChecked(false);
                    selectedAppearance = "light";
                    themeManager.editor.putString(themeManager.key, selectedAppearance);
                    themeManager.editor.commit();
                    restartApp();


                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Dashboard is started before finishAffinity, so it survives the clear.
        startActivity(new Intent(ChangeAppearance.this, Dashboard.class));
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_appearance);
        context = this;
        initViews();
        setupListeners();

        // Both themeManager calls need initViews to have created themeManager.
        Log.d("isDarkMode", themeManager.isDarkMode() ? "True" : "False");
        String currentTheme = themeManager.getSavedAppearance();
        // If the saved value is none of the three cases, no radio button is checked.
        switch (currentTheme) {
            case "dark":
                rbDark.setChecked(true);
                Log.d("ChangeAppearance" + "dark", getResources().getString(R.string.dark));
                break;
            case "light":
                rbLight.setChecked(true);
                Log.d("ChangeAppearance" + "light", getResources().getString(R.string.light));
                break;
            case "system":
                rbSystem.setChecked(true);
                Log.d("ChangeAppearance_" + "system", getResources().getString(R.string.system_default));
                break;
        }


    }
}
