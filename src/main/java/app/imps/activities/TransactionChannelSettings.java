/*
 * Lets the user view and change transaction limits for one account on one channel, then passes the
 * change on to a security-question screen. Choosing a channel or an account posts a lookup with
 * the account number and the current channelType code, and onResponse fills or clears the three
 * limit fields from the reply. Submit runs validateInputs and, if it passes, posts an initiate
 * request. That reply becomes a SearchCriteria holding the questions, the account, the channel and
 * the limits read from the fields, and it is opened in AnswerSecurityQuestions. Both requests come
 * back through onResponse, which tells them apart by the action field.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.model.SearchCriteria;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionChannelSettings extends BankingBaseActivity {

    Context context;
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    Spinner channelTypeSpinner, accountNoSpinner;
    EditText maxTxnCountInput, maxAmountPerTxnInput, maxAmountPerAccountInput;
    StringDropdownAdapter channelAdapter, accountAdapter;
    Button submitButton;
    /**
     * Server code for the chosen channel. The channel spinner listener sets it, and both
     * fetchChannelSettings and the SearchCriteria built in onResponse read it. It stays empty
     * until a listed channel is selected.
     */
    String channelType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_channel_settings);
        context = TransactionChannelSettings.this;
        // Views must be bound before the spinners get adapters, because both setup methods use the
        // bound spinners. Adapters are set before setListeners, so the selection listeners are
        // attached to spinners that already hold data.
        initViews();
        setupAccountSpinner();
        setupChannelSpinner();
        setListeners();
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above,
        // so these calls depend on that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        channelTypeSpinner = findViewById(R.id.spinnerChannelType);
        accountNoSpinner = findViewById(R.id.spinnerAccountNo);
        maxTxnCountInput = findViewById(R.id.et_max_txn_cnt_per_acnt);
        maxAmountPerTxnInput = findViewById(R.id.et_max_amnt_per_txn);
        maxAmountPerAccountInput = findViewById(R.id.et_max_amnt_per_account);
        submitButton = findViewById(R.id.btnSubmit);
    }

    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar's up arrow through the overridden onBackPressed, so the
                // keyboard is hidden before the screen closes.
                TransactionChannelSettings.this.onBackPressed();
            }
        });

        channelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // These labels must match the setupChannelSpinner entries exactly; a label that
                // matches none leaves channelType unchanged.
                if (channelTypeSpinner.getSelectedItem().toString().equals("Atm/Issuer"))
                    channelType = "A";
                else if (channelTypeSpinner.getSelectedItem().toString().equals("POS/Ecommerce"))
                    channelType = "NP";
                else if (channelTypeSpinner.getSelectedItem().toString().equals("IMPS"))
                    channelType = "P2A";
                else if (channelTypeSpinner.getSelectedItem().toString().equals("NEFT"))
                    channelType = "NEFT";
                else if (channelTypeSpinner.getSelectedItem().toString().equals("UPI"))
                    channelType = "UPI";
                // Runs after every selection, including one whose label matched no branch, so the
                // limit fields are fetched again for the current account and channelType.
                fetchChannelSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Another account has limits of its own, so they are fetched again for the same channel.
        accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchChannelSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check shows a snackbar and sends nothing. initiateChannelSettings is
                // reached only when every field passes.
                if (validateInputs())
                    initiateChannelSettings();
            }
        });

    }

    /**
     * Returns false at the first failing group. Both amount fields are checked together before the
     * count, so with all three blank only the amount message shows. A field counts as empty or
     * zero only if it is exactly "", "0", "0.0" or "0.00"; any other text, for example "00", is
     * accepted here.
     */
    private boolean validateInputs() {
        if (maxAmountPerAccountInput.getText().toString().equals("") || maxAmountPerAccountInput.getText().toString().equals("0")
                || maxAmountPerAccountInput.getText().toString().equals("0.0") || maxAmountPerAccountInput.getText().toString().equals("0.00")
                || maxAmountPerTxnInput.getText().toString().equals("") || maxAmountPerTxnInput.getText().toString().equals("0")
                || maxAmountPerTxnInput.getText().toString().equals("0.0") || maxAmountPerTxnInput.getText().toString().equals("0.00")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_maxamount_message));
            return false;
        } else if (maxTxnCountInput.getText().toString().equals("") || maxTxnCountInput.getText().toString().equals("0")
                || maxTxnCountInput.getText().toString().equals("0.0") || maxTxnCountInput.getText().toString().equals("0.00")) {
            showCoordinatorSnackbar(coordinatorLayout,getString(R.string.validation_maxcount_message));
            return false;
        }
        return true;
    }

    /**
     * Puts the built request under "quesObj" and tags the source screen as
     * TRANSACTION_CHANNEL_SETTINGS in "activity". This screen is not finished, so it stays under
     * the question screen.
     */
    public void openSecurityQuestions(SearchCriteria searchCriteria){
        Intent intent = new Intent(context, AnswerSecurityQuestions.class);
        intent.putExtra("quesObj", searchCriteria);
        intent.putExtra("activity", "TRANSACTION_CHANNEL_SETTINGS");
        startActivity(intent);
    }

    /**
     * The listener compares against these labels, so renaming or adding one needs a matching
     * branch there. For example, picking "IMPS" sets channelType to "P2A", and picking
     * "POS/Ecommerce" sets it to "NP".
     */
    public void setupChannelSpinner() {
        List<String> channelList = new ArrayList<>();
        channelList.add("Atm/Issuer");
        channelList.add("POS/Ecommerce");
        channelList.add("IMPS");
        channelList.add("NEFT");
        channelList.add("UPI");
        channelAdapter = new StringDropdownAdapter(context, channelList);
        channelTypeSpinner.setAdapter(channelAdapter);
        channelAdapter.notifyDataSetChanged();
    }

    public void setupAccountSpinner() {
        // Account numbers come from DataCache.getNames(). The selected item's text is sent as the
        // account number in the lookup and stored in the SearchCriteria.
        accountAdapter = new StringDropdownAdapter(context, DataCache.getNames());
        accountNoSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the selected account and channelType with the session headers; the reply reaches
     * onResponse as the getChannelSettingsMobile action. Any exception while building or sending
     * is ignored, and the fields keep what they showed before.
     */
    private void fetchChannelSettings() {
        try {
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put(ActivityProcess.

                    decrypt(getString(R.string._accountNo)), accountNoSpinner.getSelectedItem().toString());
            params.put(ActivityProcess
                    .
                    decrypt(getString(R.string._channel)), channelType);
            // The URL joins a decrypted base address to a decrypted endpoint string resource.
            // initiateChannelSettings uses the same base.
            String finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess
                            .
                                    decrypt(getString(R.string.getChannelSettingsMobile));
            new AsyncRequest(context, finalUrl, RequestTypes
                    .postType, params, UserSession
                    .getHeaders(), TransactionChannelSettings.this).execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends an empty parameter map. The account, channel and limits are not posted here;
     * onResponse reads them from the screen when the reply arrives, so they must still hold the
     * submitted values then.
     */
    private void initiateChannelSettings() {
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            String finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess
                            .
                                    decrypt(getString(R.string.channelSettingsMobileInitiate));
            new AsyncRequest(context, finalUrl, RequestTypes
                    .postType, params, UserSession
                    .getHeaders(), TransactionChannelSettings.this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish() alone closes the screen after the keyboard
        // is put away.
        hideKeyboard();
        finish();
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            // Replies without an action are ignored. response_code -1 is checked before the
            // action, so it logs the user out whichever request produced it.
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("getChannelSettingsMobile")) {
                    if (response.getInt("response_code") == 1) {
                        JSONArray jsonArray = response.getJSONArray("results");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // The count is shown as an integer, and the amounts through
                        // String.valueOf(double). For example, a maxAmountPerTxn of 5000 becomes
                        // "5000.0", which passes validateInputs.
                        maxTxnCountInput.setText(String.valueOf(jsonObject.getInt("maxTxnCountPerAccount")));
                        maxAmountPerTxnInput.setText(String.valueOf(jsonObject.getDouble("maxAmountPerTxn")));
                        maxAmountPerAccountInput.setText(String.valueOf(jsonObject.getDouble("maxAmountPerAccount")));
                    } else if (response.getInt("response_code") == 0) {
                        // On code 0 the message is shown unless it is exactly "Fail". The fields
                        // are cleared either way, so limits from the previous account or channel
                        // do not stay on screen.
                        if (!response.getString("response_message").equals("Fail"))
                            showServerMessageDialog(context, response.getString("response_message"));
                        maxTxnCountInput.setText("");
                        maxAmountPerTxnInput.setText("");
                        maxAmountPerAccountInput.setText("");
                    }
                }else if (response.getString("action").equalsIgnoreCase("channelSettingsMobileInitiate")) {
                    if ((response.getString("response_code").equalsIgnoreCase("1"))) {
                        // customer and results arrive as strings holding JSON arrays. customer
                        // needs at least two entries, each with an id and a question, or
                        // getJSONObject(1) throws and the catch below skips navigation.
                        JSONArray customer = new JSONArray(response.getString("customer"));
                        JSONArray results = new JSONArray(response.getString("results"));
                        SearchCriteria searchCriteria = new SearchCriteria();

                        /*
                         SearchCriteria is the request object handed to AnswerSecurityQuestions:
                         both question ids and texts, the first results entry,
                         the selected account, the channel and the limits
                         */

                        searchCriteria.setPageSize(customer.getJSONObject(0).getInt("id"));
                        searchCriteria.setOwnerId(customer.getJSONObject(0).getString("question"));
                        searchCriteria.setPageNumber(customer.getJSONObject(1).getInt("id"));
                        searchCriteria.setCustomerCode(customer.getJSONObject(1).getString("question"));
                        searchCriteria.setFilterText(results.get(0).toString());
                        searchCriteria.setSearchQuery(accountNoSpinner.getSelectedItem().toString());
                        searchCriteria.setFilterStatus(channelType);
                        // The limits are parsed from the fields when the reply arrives. For
                        // example, a count typed as "5.0" passes validateInputs, but
                        // Integer.parseInt throws on it, so the catch stops navigation.
                        searchCriteria.setScore(Integer.parseInt(maxTxnCountInput.getText().toString()));
                        // The per-account maximum goes into maxLimit and the per-transaction
                        // maximum into minLimit.
                        searchCriteria.setMaxLimit(Double.valueOf(maxAmountPerAccountInput.getText().toString()));
                        searchCriteria.setMinLimit(Double.valueOf(maxAmountPerTxnInput.getText().toString()));
                        openSecurityQuestions(searchCriteria);
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // On code 0 only the server message is shown, and the screen stays open
                        // with the entered limits.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
