/*
 * Search screen that matches spoken or typed words against banking functions. The voiceKeyword
 * extra seeds the search box. After that, the mic button starts a SpeechRecognizer whose first
 * result is written into the box, and a TextWatcher on the box rebuilds and filters the suggestion
 * dropdown on every change. Transfer entries are offered only when UserSession reports transfer
 * access 1. The drawer comes from BaseDrawerActivity.initViews, and the recognizer is released in
 * onDestroy.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.adapters.MenuDropdownAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.UserSession;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceBanking extends BaseDrawerActivity implements ResponseCallback{
    /**
     * Looks up the same coordinatorLayout id as the inherited coordinatorLayout field.
     */
    CoordinatorLayout coordinatorLayout4;
    String spokenText,keyword;
    ImageView micButton;
    private SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;
    MenuDropdownAdapter suggestionAdapter;
    AppCompatAutoCompleteTextView searchInput;
    /**
     * Assigned in onCreate before any listener or adapter uses it.
     */
    Context activityContext;

    /**
     * If a Dashboard is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
     * it, this one included. super is not called, so back navigates away even while the drawer is
     * open, skipping the drawer check in BaseDrawerActivity.
     */
    @Override
    public void onBackPressed(){
        Intent i = new Intent(activityContext, Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, which looks up views in this layout.
        setContentView(R.layout.activity_voice_banking);
        activityContext=this;
        initViews();
        // setupVoiceSearch runs before setupListeners, so setText(keyword) fires no watcher. The
        // first suggestion list is built inside setupVoiceSearch itself.
        setupVoiceSearch();
        setupListeners();
    }

    private void setupVoiceSearch(){
        searchInput=findViewById(R.id.edtMicText);
        micButton =findViewById(R.id.imgMic);
        coordinatorLayout4 =findViewById(R.id.coordinatorLayout);
        keyword = getIntent().getStringExtra("voiceKeyword");
        // One recognizer is created per activity. It uses the free-form language model and the
        // device's default locale.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            searchInput.requestFocus();
            // Without the extra, keyword is null: the box ends up empty, and keyword.toString()
            // throws a NullPointerException that the catch below swallows. No adapter is set until
            // the user edits the text.
            searchInput.setText(keyword);
            if(keyword.toString().length()>0) {
                // There are seven base entries; transfer access 1 adds eight more, giving fifteen.
                List<String> transactionsList = new ArrayList<String>();
                transactionsList.add(getString(R.string.customer_information));
                transactionsList.add(getString(R.string.mini_statement));
                transactionsList.add(getString(R.string.e_Passbook));
                transactionsList.add(getString(R.string.nav_account_settings));
                transactionsList.add(getString(R.string.Complaint_and_Feedback));
                transactionsList.add(getString(R.string.Cheque_Services));
                transactionsList.add(getString(R.string.account_summary));
                if (UserSession.getTransferAccess() == 1) {
                    transactionsList.add(getString(R.string.fund_transfer));
                    transactionsList.add(getString(R.string.Imps_Transfer));
                    transactionsList.add(getString(R.string.nav_neft_transfer));
                    transactionsList.add(getString(R.string.Within_Bank_Transfer));
                    transactionsList.add(getString(R.string.nav_transaction_onoff));
                    transactionsList.add(getString(R.string.nav_manage_beneficiary));
                    transactionsList.add(getString(R.string.nav_quick_transfer));
                    transactionsList.add(getString(R.string.nav_manual_add_beneficiary));
                }
                suggestionAdapter=new MenuDropdownAdapter(activityContext, transactionsList);
                // With a threshold of 4, the dropdown opens only after four characters. The
                // watcher lowers it to 1 on the first edit.
                searchInput.setThreshold(4);
                searchInput.setAdapter(suggestionAdapter);
                suggestionAdapter.notifyDataSetChanged();
                Log.i("list","Going into filter");
                suggestionAdapter.getFilter().filter(keyword.toString());
            }else{
                Log.i("list", "No records");
                // An empty keyword gives a one-item adapter that holds only the prompt to use the
                // mic.
                List<String> transactionsList1 = new ArrayList<String>();
                transactionsList1.add(getString(R.string.No_Results_Found_Please_click_on_mic_to_search));
                ArrayAdapter<String> trasadp1 = new StringDropdownAdapter(activityContext, transactionsList1);
                searchInput.setAdapter(trasadp1);
                trasadp1.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners(){

        // Each click focuses the box, starts a new listening session and shows a long Toast.
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.requestFocus();
                speechRecognizer.startListening(recognizerIntent);
                Toast.makeText(activityContext,getString(R.string.Hi_I_am_Listening),Toast.LENGTH_LONG).show();
            }
        });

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

            // Recognition errors are ignored, so the box keeps its text and no message is shown.
            @Override
            public void onError(int error) {

            }

            @Override
            public void onResults(Bundle results) {

                // The first entry is the recognizer's top candidate. setText fires the TextWatcher
                // below, which rebuilds the suggestions for the spoken text.
                ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                spokenText = result.get(0);
                searchInput.setText(spokenText);

            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the same list as setupVoiceSearch on every change. The threshold of 1
                // lets the dropdown open from the first character.
                if(s.toString().length()>0) {
                    List<String> transactionsList = new ArrayList<String>();
                    transactionsList.add(getString(R.string.customer_information));
                    transactionsList.add(getString(R.string.mini_statement));
                    transactionsList.add(getString(R.string.e_Passbook));
                    transactionsList.add(getString(R.string.nav_account_settings));
                    transactionsList.add(getString(R.string.Complaint_and_Feedback));
                    transactionsList.add(getString(R.string.Cheque_Services));
                    transactionsList.add(getString(R.string.account_summary));
                    if (UserSession.getTransferAccess() == 1) {
                        transactionsList.add(getString(R.string.fund_transfer));
                        transactionsList.add(getString(R.string.Imps_Transfer));
                        transactionsList.add(getString(R.string.nav_neft_transfer));
                        transactionsList.add(getString(R.string.Within_Bank_Transfer));
                        transactionsList.add(getString(R.string.nav_transaction_onoff));
                        transactionsList.add(getString(R.string.nav_manage_beneficiary));
                        transactionsList.add(getString(R.string.nav_quick_transfer));
                        transactionsList.add(getString(R.string.nav_manual_add_beneficiary));
                    }
                    suggestionAdapter=new MenuDropdownAdapter(activityContext, transactionsList);
                    searchInput.setThreshold(1);
                    searchInput.setAdapter(suggestionAdapter);
                    suggestionAdapter.notifyDataSetChanged();
                    Log.i("list","Going into filter");
                    suggestionAdapter.getFilter().filter(s.toString());
                }
                else{
                    // Clearing the box swaps in the single prompt entry.
                    Log.i("list", "No records");
                    List<String> transactionsList1 = new ArrayList<String>();
                    transactionsList1.add(getString(R.string.No_Results_Found_Please_click_on_mic_to_search));
                    ArrayAdapter<String> trasadp1 = new StringDropdownAdapter(activityContext, transactionsList1);
                    searchInput.setAdapter(trasadp1);
                    trasadp1.notifyDataSetChanged();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is set in onCreate, so it is non-null here. It is released after the base
        // class finishes its own teardown.
        speechRecognizer.destroy();
    }
}
