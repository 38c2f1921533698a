/*
 * Shows a language list in one RecyclerView and an empty "upcoming" list in a second one, both
 * backed by MenuAdapter over DocumentSection items. onCreate binds the views, sets up the back
 * icon and fills both lists. It then reads the "languageSet" preference, defaulting to "en", and
 * maps the code to selectedIndex. Back only finishes this activity.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguage extends BankingBaseActivity {

    MenuAdapter languageAdapter;
    RecyclerView recyclerView;
    RecyclerView upcomingRecyclerView;
    Context context;
    ImageView backIcon;
    /**
     * Defaults to 0. It keeps that value when the stored code is "en" or matches none of the
     * checked codes, because the else branch returns without assigning.
     */
    int selectedIndex = 0;

    TextView toolbarText;

    /**
     * Must run before setBackListener and both list setups, which use the views bound here.
     */
    private void initViews() {
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        backIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText.setText(getString(R.string.nav_change_language));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        upcomingRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewUpcoming);
    }

    private void setBackListener() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupLanguageList() {
        List<DocumentSection> data = new ArrayList<>();
        {
            // English and Hindi get an empty second text. Gujarati, Marathi and Kannada each get a
            // separate text resource. The third argument names this activity for every row.
            data.add(new DocumentSection(getString(R.string.english), "", ChangeLanguage.class.getSimpleName()));
            data.add(new DocumentSection(getString(R.string.hindi), "", ChangeLanguage.class.getSimpleName()));
            data.add(new DocumentSection(getString(R.string.gujarati), getString(R.string.gujarati_text), ChangeLanguage.class.getSimpleName()));
            data.add(new DocumentSection(getString(R.string.marathi), getString(R.string.marathi_text), ChangeLanguage.class.getSimpleName()));
            data.add(new DocumentSection(getString(R.string.kannada), getString(R.string.kannada_text), ChangeLanguage.class.getSimpleName()));
        }
        // Holds the language-list adapter only until setupUpcomingList replaces this field.
        languageAdapter = new MenuAdapter(context, data);


        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(languageAdapter);
        languageAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the second list with no items. After it runs, languageAdapter refers to this empty
     * adapter rather than to the language list's adapter.
     */
    private void setupUpcomingList() {
        ArrayList<DocumentSection> data = new ArrayList<>();
        languageAdapter = new MenuAdapter(context, data);

        // The same divider drawable and orientation as the main list are used, so both lists look
        // alike.
        upcomingRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        upcomingRecyclerView.addItemDecoration(dividerItemDecoration);
        upcomingRecyclerView.setAdapter(languageAdapter);
        languageAdapter.notifyDataSetChanged();
    }

    /**
     * Finishes without calling super, so back returns to whatever activity is below this one in
     * the task.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_language);
        context = this;

        initViews();
        setBackListener();
        setupLanguageList();
        setupUpcomingList();


        // Reads the same preference key that ChangeAppearance.attachBaseContext uses, but defaults
        // here to "en" instead of the empty string.
        String myStrValue = PreferenceManager.getDefaultSharedPreferences(this).getString("languageSet", "en");
        Log.i("locale", myStrValue + "");
        // Comparisons ignore case, so "HI" maps to 1, "mr" to 2 and "te" to 4. Any other code
        // leaves selectedIndex unchanged.
        if (myStrValue.equalsIgnoreCase("en")) {
            selectedIndex = 0;
        } else if (myStrValue.equalsIgnoreCase("hi")) {
            selectedIndex = 1;
        } else if (myStrValue.equalsIgnoreCase("mr")) {
            selectedIndex = 2;
        } else if (myStrValue.equalsIgnoreCase("gu")) {
            selectedIndex = 3;
        } else if (myStrValue.equalsIgnoreCase("te")) {
            selectedIndex = 4;
        } else {
            return;
        }
    }


}
