/*
 * Shows a help screen whose call and mail rows hand off to the dialer or a mail app, and whose
 * four section cards each expand or collapse a matching content block. attachBaseContext applies
 * the language saved under "languageSet" before the activity is set up. onCreate then reads the
 * same preference again, binds the views, reapplies that locale when one is saved, and attaches
 * the click handlers. setListeners depends on initViews having filled every view field first,
 * because each handler is attached to those fields.
 */
package app.imps.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.imps.unity.R;

import java.util.Locale;

/**
 * Views are looked up once in initViews. Each card is paired with the layout of the same section,
 * and a tap on the card shows or hides only that layout.
 */
public class HelpActivity extends AppCompatActivity {
    LinearLayout callLayout, mailLayout, faqsLayout;
    ImageView leftIcon;
    Context activity;
    CardView fixedDepositCard;
    LinearLayout fixedDepositLayout;
    CardView savingAccountCard;
    LinearLayout savingAccountLayout;
    CardView currentAccountCard;
    LinearLayout currentAccountLayout;
    CardView recurringAccountCard;
    LinearLayout recurringAccountLayout;
    TextView toolbarText;

    /**
     * Looks up every view in activity_help, so it must run after setContentView. Otherwise
     * findViewById returns null and the setText and listener calls that follow throw.
     */
    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string._help));
        faqsLayout = (LinearLayout) findViewById(R.id.llfaqs);
        fixedDepositCard = (CardView) findViewById(R.id.card_fixed_deposite);
        savingAccountCard = (CardView) findViewById(R.id.card_saving_acc);
        currentAccountCard = (CardView) findViewById(R.id.card_current_acc);
        recurringAccountCard = (CardView) findViewById(R.id.card_recurring_account);

        fixedDepositLayout = (LinearLayout) findViewById(R.id.ll_fixed_deposite);
        currentAccountLayout = (LinearLayout) findViewById(R.id.ll_current_account);
        savingAccountLayout = (LinearLayout) findViewById(R.id.ll_saving_account);
        recurringAccountLayout = (LinearLayout) findViewById(R.id.ll_recurring_account);

        callLayout = (LinearLayout) findViewById(R.id.img_call);
        mailLayout = (LinearLayout) findViewById(R.id.img_mail);
    }

    /**
     * Writes the language code into the shared Resources configuration and the JVM default locale.
     * Text already set on inflated views stays as it is, and only strings looked up after this
     * call use the new language.
     */
    private void setLocale(String locale) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();
        Locale lo = new Locale(locale);
        conf.setLocale(lo);
        resources.updateConfiguration(conf, dm);
        Locale.setDefault(lo);

    }

    private void setListeners() {

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:1800-555-0100"));
                try {
                    startActivity(call);
                } catch (ActivityNotFoundException e) {
                    // No dialer app is installed; nothing to do.
                }
            }
        });

        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // ACTION_VIEW on a mailto URI lets any mail-capable app open a draft to that
                    // address; the subject and body extras are empty, so both fields start blank.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:care@mail.example"));
                    i.putExtra(Intent.EXTRA_SUBJECT, "");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app can handle the mailto link; nothing to do.
                }

            }
        });

        fixedDepositCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between VISIBLE and GONE. A layout that starts INVISIBLE counts as not
                // visible and becomes VISIBLE on the first tap. GONE also frees the layout's
                // space, so the card collapses.
                fixedDepositLayout.setVisibility(fixedDepositLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        savingAccountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savingAccountLayout.setVisibility(savingAccountLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        currentAccountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentAccountLayout.setVisibility(currentAccountLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        recurringAccountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recurringAccountLayout.setVisibility(recurringAccountLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

    }

    /**
     * Runs before onCreate, so the saved language is already in the configuration before any
     * layout is inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Resources res = newBase.getResources();
        // uiMode is cleared on a copy only to build the context that opens the default
        // preferences. It is then restored from the live configuration, so the update written
        // below keeps the device's current mode.
        Configuration config = new Configuration(res.getConfiguration());
        config.uiMode = 0;
        SharedPreferences languagePrefs = PreferenceManager.getDefaultSharedPreferences(newBase.createConfigurationContext(config));
        config.uiMode = res.getConfiguration().uiMode;
        // With no saved choice, the system locale is kept.
        String myStrValue = languagePrefs.getString("languageSet", "");
        Log.d("myStrValue", myStrValue);
        if (!myStrValue.isEmpty()) {
            // A bare code such as "fr" gives a locale with no country. It also becomes the process
            // default, so Locale-aware formatting matches the UI language.
            Locale locale = new Locale(myStrValue);
            Locale.setDefault(locale);
            config.setLocale(locale);
        }
        // res belongs to newBase, so the new configuration is in place before super attaches that
        // context.
        res.updateConfiguration(config, res.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        activity = this;

        // Reads the same key as attachBaseContext; an empty value means no language was chosen.
        SharedPreferences languagePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String myStrValue = languagePrefs.getString("languageSet", "");
        Log.d("myStrValue", myStrValue);

        initViews();

        if (!myStrValue.isEmpty()) {
            setLocale(myStrValue);
        }

        // Needs the view fields that initViews filled above.
        setListeners();
    }
}
