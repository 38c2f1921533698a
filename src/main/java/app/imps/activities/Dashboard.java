/*
 * Runs the home screen shown after sign-in, with a greeting, balance and advert card strips, a
 * grid of service tiles, a voice and text menu search, and bottom navigation. onCreate sets the
 * density, binds the views, fills the service grid, attaches the listeners, starts the advert
 * slider, loads the active accounts and may prompt for an email address. Accounts come either from
 * an encrypted preference string or from a server request built by AsyncRequest. Every server
 * reply comes back through onResponse, which branches on its "action" and "response_code" fields.
 * The balance and advert strips both read the shared DataCache payment list.
 */
package app.imps.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.imps.ActivityProcess;
import app.imps.adapters.AdvertiseCardsAdapter;
import app.imps.adapters.BalanceCardsAdapter;
import app.imps.adapters.BankingServicesAdapter;
import app.imps.adapters.MenuDropdownAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.ResultStatus;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.CardItemDecoration;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard extends app.imps.activities.BaseDrawerActivity {

    TextView accountNoText,showBalanceText,accountsTypeText;
    RecyclerView balanceRecycler,advertiseRecycler,gridRecycler;
    /**
     * Tiles for the services grid; populateMenuItems appends to this list and servicesAdapter
     * shows the same list.
     */
    List<ResultStatus> menuItems = new ArrayList<>();
   BankingServicesAdapter servicesAdapter;
        RelativeLayout voiceLayout;
    CoordinatorLayout coordinatorLayout;
    Context context;
    LinearLayout noResultsLayout;
    LinearLayout contentLayout;
    AppCompatAutoCompleteTextView micEditText;
    BalanceCardsAdapter balanceAdapter;
    MenuDropdownAdapter menuAdapter;
    AdvertiseCardsAdapter advertiseAdapter;
    private SpeechRecognizer speechRecognizer;
    /** Slides the advertise cards; stopped with the screen. */
    private Timer timer;
    private Intent recognizerIntent;
    /**
     * Latest recognised phrase: the first match from the recogniser, with "check" already replaced
     * by "Cheque".
     */
    String spokenText;
    Dialog emailDialog;
    BottomNavigationView bottomNav;
    TextView toolbarText,servicesText;
    ImageView toolbarLogo, logoutImage, micImage,closeImage;
    /**
     * Request code passed with the audio permission request in requestAudioPermission.
     */
    private final int permissionRequestCode =101;

    /**
     * Returns true when the permission is already granted or the device runs below API 23.
     * Otherwise it adds the permission to neededPermissions and returns whether the system advises
     * showing a rationale. The caller learns what is missing from the list it passed in, not from
     * the return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(List<String> neededPermissions,String permission ){
        if ((Build.VERSION.SDK_INT >= 23)
                && (  checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)) {
            neededPermissions.add(permission);
            return shouldShowRequestPermissionRationale(permission);

        }

        return true;
    }
    /**
     * Changes the screen density used for this activity's resources. It rewrites the passed
     * Configuration and pushes it into getResources(), so anything inflated before the call keeps
     * the old density.
     */
    private void adjustDensity(Configuration config) {
        if (config != null) {
            // Any density of 485 dpi or more is set to 520, whether it was above or below 520. For
            // example, 560 becomes 520 and 490 becomes 520, while 480 is left unchanged.
            if (config.densityDpi >= 485) {
                config.densityDpi = 520;
            }
            android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // The font scale is the product of the dpi value and the display density. For example,
            // 520 dpi with a density of 3.0 gives a scaledDensity of 1560.
            metrics.scaledDensity = config.densityDpi * metrics.density;
            getResources().updateConfiguration(config, metrics);

        }

    }
    /**
     * Counts the permissions still missing. Only RECORD_AUDIO is checked, so the result is 0 or 1,
     * and the mic click handler uses it to choose between asking for permission and starting to
     * listen.
     */
    private int getMissingPermissionCount(){

        List permissionNeeded = new ArrayList<String>();

        checkPermission(permissionNeeded,Manifest.permission.RECORD_AUDIO);

        if (permissionNeeded.size() > 0) {
            return permissionNeeded.size();
        }
        return 0;
    }


    /**
     * Builds and shows the email prompt with a transparent window background. The close icon
     * dismisses it. The Next button validates the address and posts it, and the server reply
     * arrives in onResponse under the action "updateEmailId", which dismisses this dialog.
     */
    private void showEmailDialog(){
        emailDialog = new Dialog(Dashboard.this, R.style.Base_CardView);
        emailDialog.setContentView(R.layout.dialog_for_email);
        emailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        emailDialog.show();

        closeImage =  emailDialog.findViewById(R.id.imgClose);
        final EditText editText= emailDialog.findViewById(R.id.edit_text);
        // if button is clicked, close the custom dialog
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDialog.dismiss();
            }
        });
       Button nextButton=(Button)emailDialog.findViewById(R.id.btn_next);
        String emailId= UserSession.getEmailId();
       // The session address is prefilled unless it is the placeholder "N/A", compared ignoring
       // case, in which case the field starts empty.
       editText.setText(emailId.equalsIgnoreCase("N/A")?"":emailId);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateEmail(editText)) {
                    Map<String, Object> postParamsList = new LinkedHashMap<>();
                    postParamsList.put("customerId", UserSession.getCustomerId());
                    postParamsList.put("emailId", editText.getText().toString());

                    String custURL = "";
                    try {
                        // The endpoint is the concatenation of two decrypted values: a base part
                        // and the email-update path from string resources.
                        custURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                                + ActivityProcess.decrypt(getString(R.string.customer_update_email_id));
                    } catch (Exception e) {
                    }

                    // This activity is passed as the response handler, so the reply is routed to
                    // onResponse.
                    new AsyncRequest(context, custURL, RequestTypes.postType, postParamsList, UserSession.getToken(), Dashboard.this).execute();

                }

            }
        });
    }
    /**
     * Returns true only when the text matches Patterns.EMAIL_ADDRESS. On failure it shows a
     * snackbar on coordinatorLayout and returns false, and the caller then sends nothing. Empty
     * text does not match the pattern, so it gets the match message.
     */
    private boolean validateEmail(final EditText editText) {

        String emailAddress = editText.getText().toString();
        boolean flag = Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
        if (!flag) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_email_match));
            return false;
        } else if (editText.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_email));
            return false;
        }

        return true;
    }

    /**
     * Runs before onCreate. The locale saved under "languageSet" becomes the JVM default and is
     * written into the base resources before super attaches them, so every getString in this
     * activity uses that language. uiMode is reset to 0 only for reading the preferences.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Resources res = newBase.getResources();
        Configuration config = new Configuration(res.getConfiguration());

        config.uiMode = 0;

        Context localizedContext = newBase.createConfigurationContext(config);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(localizedContext);
        config.uiMode = res.getConfiguration().uiMode;
        String myStrValue = sharedPrefs.getString("languageSet", "");
        Log.d("myStrValue", myStrValue);



        // The empty default, returned when "languageSet" was never saved, leaves the device locale
        // in place. A saved tag such as "en" replaces it.
        if (!myStrValue.isEmpty()) {
            Locale locale =
                    new Locale(myStrValue);

            Locale.setDefault(locale);
            config.setLocale(locale);
        }
        res.updateConfiguration(config, res.getDisplayMetrics());

        super.attachBaseContext(newBase);
    }
    /**
     * Drops every entry whose value is "F" or "C" from the shared payment list itself, so other
     * readers of DataCache also lose them. It then shows the remaining entries as horizontal
     * balance cards.
     */
    public void setupBalanceCards() {




    //for removing  from balance cards of failed and cancelled status
        for (int i = 0; i < DataCache.getPaymentList().size(); i++) {

            String type = DataCache.getPaymentList().get(i).getValue();
            int status = DataCache.getPaymentList().get(i).getStatus();

            if (type.equalsIgnoreCase("F") ||  type.equalsIgnoreCase("C")) {

                DataCache.getPaymentList().remove(i);
                // Stepping the index back means the element that shifted into slot i is also
                // checked. For example, with [A, F, C, B], removing F at i = 1 gives [A, C, B]; i
                // goes back to 0 and then to 1, so C is tested and removed as well, leaving [A,
                // B].
                i--;
            }
        }
            balanceRecycler.setVisibility(View.VISIBLE);

            balanceAdapter = new BalanceCardsAdapter(this, DataCache.getPaymentList());

            LinearLayoutManager horizontalLayoutManaager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            balanceRecycler.setLayoutManager(horizontalLayoutManaager); // set LayoutManager to RecyclerView
            balanceRecycler.setAdapter(balanceAdapter);
            balanceRecycler.setHorizontalScrollBarEnabled(false);
            balanceAdapter.notifyDataSetChanged();
            balanceRecycler.addItemDecoration(new CardItemDecoration());

        }

    /**
     * The advert strip is built from the same DataCache payment list as the balance strip. A snap
     * helper keeps one card centred after each scroll.
     */
    public void setupAdvertiseCards() {
        advertiseAdapter = new AdvertiseCardsAdapter(this, DataCache.getPaymentList());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        advertiseRecycler.setLayoutManager(layoutManager);
        advertiseRecycler.setAdapter(advertiseAdapter);
        advertiseRecycler.setHorizontalScrollBarEnabled(false);
        advertiseAdapter.notifyDataSetChanged();
        advertiseRecycler.addItemDecoration(new CardItemDecoration());

        new LinearSnapHelper().attachToRecyclerView(advertiseRecycler);

        // auto-slide the advertise cards every 5 seconds, wrapping back to the first one
        timer = new Timer();
        // The first run happens at once (delay 0) and then every 5000 ms on the Timer's own
        // background thread, until onDestroy cancels it.
        timer.schedule(new TimerTask() {

            public void run() {
                // Scrolling touches the views, so it runs on the main thread, not the Timer's.
                runOnUiThread(() -> {
                // With 4 cards, a last fully visible position of 1 scrolls to 2, and a position of
                // 3 scrolls back to 0. When no card is fully visible, the position is -1, which is
                // below 3, so the strip scrolls to position 0.
                if (layoutManager.findLastCompletelyVisibleItemPosition() < advertiseAdapter.getItemCount() - 1)
                    layoutManager.smoothScrollToPosition(advertiseRecycler, new RecyclerView.State(), (layoutManager.findLastCompletelyVisibleItemPosition() + 1));
                else if (layoutManager.findLastCompletelyVisibleItemPosition() == advertiseAdapter.getItemCount() - 1)
                    layoutManager.smoothScrollToPosition(advertiseRecycler, new RecyclerView.State(), 0);
                else if (layoutManager.findLastCompletelyVisibleItemPosition() < advertiseAdapter.getItemCount() - 1)
                    layoutManager.smoothScrollToPosition(advertiseRecycler, new RecyclerView.State(), (layoutManager.findLastCompletelyVisibleItemPosition() + 1));
                else
                    layoutManager.smoothScrollToPosition(advertiseRecycler, new RecyclerView.State(), 0);
                });
            }
        }, 0, 5000);
        advertiseAdapter.notifyDataSetChanged();
    }

    /**
     * Finds every view used later and creates the speech recogniser and its intent. It must run
     * after setContentView and before setupListeners, which attaches listeners to micImage,
     * speechRecognizer, micEditText and bottomNav.
     */
    public void bindViews()
        {
        micImage = (ImageView) findViewById(R.id.imgMic);
        micEditText = (AppCompatAutoCompleteTextView) findViewById(R.id.edtMicText);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarLogo = (ImageView) findViewById(R.id.toolBarLogo);
        toolbarLogo.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The greeting uses the name held in UserSession when the screen is created; it is not
        // refreshed later.
        toolbarText.setText(getString(R.string.hello_there) + " " + UserSession.getCustomerName());

        voiceLayout = (RelativeLayout) findViewById(R.id.cv_voice);

        balanceRecycler = (RecyclerView) findViewById(R.id.balanceRecyclerView);

        advertiseRecycler = (RecyclerView) findViewById(R.id.advertiseRecyclerView);

        gridRecycler = (RecyclerView) findViewById(R.id.gridRecyclerView);


        accountsTypeText = (TextView) findViewById(R.id.textAccountsType);
        showBalanceText = (TextView)findViewById(R.id.textShowBalance);
        accountNoText = (TextView) findViewById(R.id.textAccountNo);

            noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
            contentLayout = (LinearLayout) findViewById(R.id.contentlinearLayout);

            logoutImage = (ImageView) findViewById(R.id.imgLogout);

            coordinatorLayout =  findViewById(R.id.coordinatorLayout);
            bottomNav =  findViewById(R.id.bottomNavigationView);
            bottomNav.setSelectedItemId(R.id.nav_dashboard);
            servicesText =  findViewById(R.id.txtServvices);



            // The recogniser created here is released in onDestroy.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);

            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            // The language follows the default locale, which attachBaseContext may already have
            // switched to the saved language.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

    }

    /**
     * The pending flag is reset before the dialog opens, so each time the flag is set to 1 the
     * prompt shows only once.
     */
    public  void showEmailDialogIfNeeded(){
        if (UserSession.emailPromptPending == 1) {
            UserSession.emailPromptPending = 0;
            showEmailDialog();
        }
   }

    /**
     * Fills the account cards either from the encrypted "ActiveAccountList" preference or, when it
     * is missing (default "NA"), by asking the server. The "active_account_list" reply in
     * onResponse saves the list in that preference, so later calls read the cache.
     */
    public void loadActiveAccounts(){
        //---get the Account List---
        String activeAccountList = getPrefString("ActiveAccountList", context, "NA");
        if (activeAccountList.equalsIgnoreCase("NA")) {
            Map<String, Object> postParamsList = new LinkedHashMap<>();
            String custURL = "";
            try {
                custURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.customer_active_account_list_kyc));
            } catch (Exception e) {

            }

            // The request has no body parameters; the customer is identified by the session token.
            new AsyncRequest(context, custURL, RequestTypes.postType, postParamsList, UserSession.getToken(), this).execute();

        } else {
            checkTokenValid();
            try {
                contentLayout.setVisibility(View.VISIBLE);
                // The cached string is decrypted back to a JSON array. If decryption or parsing
                // fails, the exception is swallowed and no accounts are parsed, although the
                // content layout is already visible.
                JSONArray jsonArray = new JSONArray(Encryptor.decrypt(activeAccountList));
                parseAccountList(jsonArray);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only asks on API 23 or later; older versions grant permissions at install time.
     */
    public void requestMissingPermissions() {
        if ((Build.VERSION.SDK_INT >= 23)) {
            requestAudioPermission();
        }
    }

    /**
     * Back never closes the dashboard directly; it opens the logout confirmation instead.
     */
    @Override
    public void onBackPressed() {
        showLogoutDialog(getString(R.string.logout_msg));
    }

    /**
     * The order matters. The layout must exist before any view is found, context must be set
     * before populateMenuItems calls context.getString, and bindViews must create the recogniser
     * and grid before the listeners and service tiles use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        adjustDensity(getResources().getConfiguration());

        context = Dashboard.this;

        initViews();

        loadSavedProfilePic();

        bindViews();

        populateMenuItems();

        setupListeners();

        setupAdvertiseCards();



        // Uses contentLayout and context, so it comes after bindViews and the context assignment.
        loadActiveAccounts();

        showEmailDialogIfNeeded();
    }

    /**
     * Relies on onCreate having set both speechRecognizer and timer. Cancelling the timer stops
     * further scroll tasks being posted to views that are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        speechRecognizer.destroy ();
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("OnResume","OnResume");

    }

    /**
     * Requests RECORD_AUDIO with code 101 only when checkPermission reported it missing. Granting
     * is asynchronous, so the user taps the mic again after the dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestAudioPermission(){
        List permissionNeeded = new ArrayList<String>();
        List neededRequests = new ArrayList<String>();
        if(!checkPermission(permissionNeeded,Manifest.permission.RECORD_AUDIO)) neededRequests.add("RECORD_AUDIO");


        if (permissionNeeded.size() > 0) {
            requestPermissions((String[]) permissionNeeded.toArray(new String[permissionNeeded.size()]), permissionRequestCode);
        }
    }


    /**
     * Shows menuItems in a four-column grid; the eight tiles from populateMenuItems fill two rows.
     */
    public void setupServices() {

        servicesAdapter = new BankingServicesAdapter(this,menuItems);

        GridLayoutManager verticalLayoutManaager = new GridLayoutManager(Dashboard.this, 4);

        gridRecycler.setLayoutManager(verticalLayoutManaager); // set LayoutManager to RecyclerView
        gridRecycler.setAdapter(servicesAdapter);
        gridRecycler.setHorizontalScrollBarEnabled(false);
        servicesAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the mic button, the recognition callbacks, the search field's suggestions and the
     * bottom navigation.
     */
    public void setupListeners(){

        micImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, the tap only asks for it. Once it is granted, a
                // later tap focuses the field, starts listening and shows a toast.
                if (getMissingPermissionCount() > 0) {
                    requestMissingPermissions();
                } else
                {

                    micEditText.requestFocus();

                        speechRecognizer.startListening(recognizerIntent);
                    Toast.makeText(context, getString(R.string.Hi_I_am_Listening), Toast.LENGTH_LONG).show();
                }
            }
        });

        // onBeginningOfSpeech here shows a snackbar, and onResults writes the phrase into the
        // search field.
        speechRecognizer.setRecognitionListener(new RecognitionListener ()
        {
            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onBeginningOfSpeech() {
                showCoordinatorSnackbar(coordinatorLayout,getString(R.string.Hi_I_am_Listening));

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onResults(Bundle results) {

                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);



                // The first entry is the recogniser's best match. For example, "check book"
                // becomes "Cheque book" before it is written to the field, which in turn triggers
                // the TextWatcher below.
                spokenText = matches.get(0);
                spokenText = spokenText.replace("check","Cheque");

                micEditText.setText(spokenText);

            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        // Registered after the listener above, this is the one the recogniser keeps. It handles
        // results the same way but shows no snackbar when speech begins.
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onResults(Bundle results) {


                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                spokenText = matches.get(0);
                spokenText = spokenText.replace("check","Cheque");
                micEditText.setText(spokenText);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        });


        micEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text rebuilds the suggestion list: six entries for every customer, plus five
                // more when the customer type is 1, for eleven in all. With a threshold of 1,
                // typing "St" filters it to entries matching those letters.
                if (s.toString().length() > 0) {
                    List<String> strings = new ArrayList<>();
                    strings.add(getString(R.string.nav_customer_info));
                    strings.add(getString(R.string.statement));
                    strings.add(getString(R.string.nav_account_settings));
                    strings.add(getString(R.string.Complaint_and_Feedback));
                    strings.add(getString(R.string.Cheque_Services));
                    strings.add(getString(R.string.account_summary));


                    if (UserSession.getCustomerType() == 1) {
                        strings.add(getString(R.string.nav_imps_transfer));
                        strings.add(getString(R.string.nav_transaction_onoff));
                        strings.add(getString(R.string.manage_beneficiary));
                        strings.add(getString(R.string.Fixed_recurring_deposit));
                        strings.add(getString(R.string.nav_quick_transfer));
                    }
                    menuAdapter = new MenuDropdownAdapter(context, strings);
                    micEditText.setThreshold(1);
                    micEditText.setAdapter(menuAdapter);
                    menuAdapter.notifyDataSetChanged();
                    menuAdapter.getFilter().filter(s.toString());
                } else {
                    // Empty text replaces the suggestions with a single hint telling the user to
                    // use the mic.
                    List<String> strings = new ArrayList<>();
                    strings.add(getString(R.string.No_Results_Found_Please_click_on_mic_to_search));
                    StringDropdownAdapter adapter = new StringDropdownAdapter(context, strings);
                    micEditText.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Each item starts a new activity, and Home starts a fresh Dashboard on top of this one.
        // Returning true lets the bar mark the tapped item as selected.
        bottomNav.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.nav_home:
                                startActivity(new Intent(Dashboard.this, Dashboard.class));
                                break;

                            case R.id.nav_notification:
                                startActivity(new Intent(Dashboard.this, NewNotification.class));
                                break;

                            case R.id.nav_profile:
                                startActivity(new Intent(Dashboard.this, CustomerInformation.class));
                                break;

                            case R.id.nav_support:
                                startActivity(new Intent(Dashboard.this, HelpActivity.class));
                                break;
                        }
                        return true;
                    }
                });

    }

        /**
         * Dispatches every server reply that carries an "action". A "response_code" of "-1" forces
         * the error-and-login path. Otherwise "1" is success and "0" is a server message, each
         * handled per action. Any missing key or parse error throws and is only printed, so that
         * reply has no visible effect.
         */
        @Override
    public void onResponse(JSONObject response) {

        try {
            if (response.has("action")) {
                if (!response.getString("response_code").equalsIgnoreCase("-1")) {
                    if (response.getString("action").equalsIgnoreCase("active_account_list")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            JSONArray jsonArray = new JSONArray(response.getString("results"));

                            contentLayout.setVisibility(View.VISIBLE);
                            // The list is stored encrypted so loadActiveAccounts can rebuild the
                            // cards without a second request.
                            setPrefString("ActiveAccountList", Encryptor.encrypt(jsonArray.toString()), context);
                            parseAccountList(jsonArray);
                            balanceAdapter.notifyDataSetChanged();

                        }
                        else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }
                    else if (response.getString("action").equalsIgnoreCase("get_account_balance")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = new JSONArray(response.getString("results"));
                            // Only the first result object is used; an empty result array leaves
                            // the cards unchanged.
                            if (jsonArray.length() <= 0) {
                                return;
                            }

                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            List<RequestData> tempPaymentList = new ArrayList<>();

                            for (int i = 0; i < DataCache.getPaymentList().size(); i++) {
                                RequestData requestData = DataCache.getPaymentList().get(i);

                                // Matching ignores case. For example, if the reply's accountNumber
                                // equals an entry's title, that entry's amount becomes the reply's
                                // balance and its retry count is set to 1. Every entry, matched or
                                // not, is copied into the new list.
                                if (jsonObject.getString("accountNumber").equalsIgnoreCase(requestData.getTitle())) {
                                    requestData.setAmount(jsonObject.getDouble("balance"));
                                    requestData.setRetryCount(1);
                                }
                                tempPaymentList.add(requestData);
                            }
                            // Replacing the list with one that holds the same objects keeps the
                            // order, so the adapter refresh only shows the new amounts.
                            DataCache.setPaymentList(tempPaymentList);
                           balanceAdapter.notifyDataSetChanged();

                        }
                    } else if (response.getString("action").equalsIgnoreCase("updateEmailId")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            emailDialog.dismiss();

                            showCoordinatorSnackbar(coordinatorLayout,response.getString("response_message"));

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            emailDialog.dismiss();
                            showCoordinatorSnackbar(coordinatorLayout,response.getString("response_message"));
                            // On code "0" the dialog closes and the accounts are loaded anyway, so
                            // the dashboard still fills in.
                            loadActiveAccounts();
                        }
                    }

                    else if (response.getString("action").equalsIgnoreCase("logout") ||
                            response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // A saved customer name other than "NA" or empty sends the user to
                            // login with that name; otherwise login opens with status 1 alone.
                            if(!getCustName().equals("NA")&&!getCustName().equals(""))
                                openLoginWithCustName(1,getCustName());
                            else
                                openLoginWithStatus(1);
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                            showCoordinatorSnackbar(coordinatorLayout,response.getString("response_message"));
                        }
                    }
                    else if (response.getString("action").equals("requestVideoKyc")) {
                        // This action is compared case-sensitively, unlike the others. The KYC
                        // link opens through ACTION_VIEW, so any app that handles the URI, usually
                        // a browser, shows it.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            if (response.has("results")) {
                                JSONArray jsonArray = new JSONArray(response.getString("results"));

                                // The inner "responseCode" is parsed as an integer; a non-numeric
                                // value throws and ends up in the catch block below.
                                if (Integer.parseInt(jsonArray.getJSONObject(0).getString("responseCode")) == 1) {
                                    String kycLink = jsonArray.getJSONObject(0).getString("videoKycLink");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(kycLink));
                                    startActivity(intent);
                                }
                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                        }
                    }
                }
                else {
                    // Code "-1" shows the server message and then returns to login, whatever the
                    // action was.
                    showErrorAndLogout(context, response.getString("response_message"));
                    if(!getCustName().equals("NA")&&!getCustName().equals(""))
                        openLoginWithCustName(1,getCustName());
                    else
                        openLoginWithStatus(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each branch adds eight tiles, each pairing a label with an icon, then shows them through
     * setupServices. Calling it twice would append a second set to menuItems.
     */
    public void populateMenuItems() {


        if (UserSession.getCustomerType() == 1) {
            menuItems.add( new ResultStatus(getString(R.string.dash_Money_Transfer), R.drawable.ic_money_transfer));
            menuItems.add(new ResultStatus(getString(R.string.dash_manage_beneficiary),R.drawable.ic_manage_payee));
            menuItems.add(new ResultStatus(getString(R.string.dash_quick_transfer),R.drawable.ic_quick_transfer));
            menuItems.add(new ResultStatus(getString(R.string.nav_View_FD),R.drawable.ic_book_rd));
            menuItems.add(new ResultStatus(context.getString(R.string.nav_View_RD),R.drawable.ic_book_fd));
            menuItems.add(new ResultStatus(getString(R.string.nav_statement),R.drawable.ic_statements));
            menuItems.add(new ResultStatus(getString(R.string.dash_account_summary),R.drawable.ic_my_accounts));
            menuItems.add(new ResultStatus(getString(R.string.nav_bill_payments),R.drawable.ic_feedback));

        }
        else {
            menuItems.add(new ResultStatus(getString(R.string.dash_Money_Transfer), R.drawable.ic_money_transfer));
            menuItems.add(new ResultStatus(getString(R.string.dash_manage_beneficiary),R.drawable.ic_manage_payee));
            menuItems.add(new ResultStatus(getString(R.string.dash_quick_transfer),R.drawable.ic_quick_transfer));
            menuItems.add(new ResultStatus(getString(R.string.nav_View_FD),R.drawable.ic_book_rd));
            menuItems.add(new ResultStatus(context.getString(R.string.nav_View_RD),R.drawable.ic_book_fd));
            menuItems.add(new ResultStatus(getString(R.string.nav_statement),R.drawable.ic_statements));
            menuItems.add(new ResultStatus(getString(R.string.dash_account_summary),R.drawable.ic_my_accounts));
            menuItems.add(new ResultStatus(getString(R.string.nav_bill_payments),R.drawable.ic_feedback));

        }
        setupServices();
    }

}
