/*
 * Lets a signed-in user subscribe an account to e-statements at a chosen frequency. onCreate fills
 * the account spinner from DataCache names and sends a GET for the frequency pick list. The
 * frequency spinner is built only once onResponse has parsed that reply into frequencyItems. The
 * subscribe button opens a confirmation dialog built from the selected account and frequency
 * label. submitSubscription posts the account text together with the frequency id that the spinner
 * listener recorded. Replies are dispatched by their "action" string, and a response code of "-1"
 * logs the user out before any action is handled.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter3;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.FrequencyItem;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself as the callback of every AsyncRequest, so both the pick-list reply and the
 * subscription reply arrive in onResponse.
 */
public class EstatementSubscription extends BaseDrawerActivity{
    Context context;
    Spinner accountSpinner;
    Spinner frequencySpinner;
    StringDropdownAdapter accountAdapter;
    DropdownAdapter3 frequencyAdapter;
    /**
     * Filled only by a pick-list reply. The spinner listener indexes it by position, so it must be
     * the same list the frequency adapter was built from.
     */
    List<FrequencyItem> frequencyItems;
    Button subscribeButton;
    /**
     * These two stay null and 0 until the frequency spinner reports a selection.
     * submitSubscription and buildConfirmationDetails read them as they are.
     */
    String selectedFrequencyLabel;
    int selectedFrequencyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estatement_subscription);
        this.context = this;

        // bindViews must run before setListeners and setupAccountSpinner, which dereference the
        // spinner and button fields. loadPickList comes last because its reply fills the frequency
        // spinner asynchronously.
        initViews();
        bindViews();
        setListeners();
        setupAccountSpinner();
        loadPickList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Global state
        AppConstants.connectionState = 5;

        //Set the selected item in drawer layout
        navigationView.getMenu().getItem(AppConstants.connectionState).setChecked(true);
    }

    public void bindViews() {
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountNo);
        frequencySpinner = (Spinner) findViewById(R.id.spinnerSubscriptionFrequency);
        subscribeButton = (Button) findViewById(R.id.btnSubscribe);
    }

    public void setListeners() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details list holds the selected account text first and the frequency label
                // second, matching the order in which buildConfirmationDetails adds them.
                showConfirmPaymentDialog(context, getString(R.string.confirm_e_statement_subscribe), getString(R.string.confirm_payment_msg),
                        Arrays.asList(getResources().getStringArray(R.array.e_statement_subscription_labels)),
                        buildConfirmationDetails()
                );

            }
        });
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into frequencyItems because setupFrequencySpinner built
                // DropdownAdapter3 over that same list. The id is what gets posted, and the label
                // is what gets shown for confirmation.
                FrequencyItem item = frequencyItems.get(i);
                selectedFrequencyId = item.getDataCode();
                selectedFrequencyLabel = item.getDataDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setupAccountSpinner() {
        // The account spinner is filled once from cached names. Its selected entry's text is what
        // both the confirmation and the subscription request send as the account.
        this.accountAdapter = new StringDropdownAdapter(context, DataCache.getNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only after a pick-list reply, so the frequency spinner is empty until the request
     * returns. Each call replaces the adapter with one over the current list.
     */
    public void setupFrequencySpinner() {
        this.frequencyAdapter = new DropdownAdapter3(context, this.frequencyItems);
        frequencySpinner.setAdapter(frequencyAdapter);
        frequencyAdapter.notifyDataSetChanged();
    }

    public void loadPickList() {
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            // The URL is a decrypted base followed by the decrypted pick-list path from a string
            // resource. If either decryption throws, the exception is swallowed and the request is
            // sent with an empty URL.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.getStatementSubscriptionPickList));
        }catch(Exception ex){}

        // The params map stays empty for this GET. Passing this as the callback routes the reply
        // to onResponse.
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType,
                params, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    public void submitSubscription() {
        Map<String, Object> params = new LinkedHashMap<>();

        try {
            // The keys come from decrypted resources. The frequency value is the id stored by the
            // listener, which is 0 if nothing was selected. Any exception, such as a null account
            // selection, drops the request without notice.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNo)), accountSpinner.getSelectedItem().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._frequencyIdLon)), selectedFrequencyId);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.statementSubscription));
            AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType,
                    params, UserSession.getSessionToken(), this);
            asyncRequest.execute();
        }catch (Exception ex){}
    }

    public List<String> buildConfirmationDetails() {

        // If no account is selected, the list is already created when the exception is caught, so
        // an empty list is returned. If no frequency was chosen, null becomes the second entry.
        List<String> details = null;

        try {
            details = new ArrayList<>();
            details.add(accountSpinner.getSelectedItem().toString());
            details.add(selectedFrequencyLabel);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    public void showSuccess(ApiResponse apiResponse){
        // CLEAR_TOP combined with finish() removes this screen, so going back from Success does
        // not return here.
        Intent successIntent = new Intent(context, Success.class);
        successIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        successIntent.putExtra("successModel", apiResponse);
        startActivity(successIntent);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back always opens Dashboard in a new task. Because super is not called, this activity is
        // not finished by the press.
        Intent dashboard = new Intent(context, Dashboard.class);
        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashboard);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            ApiResponse result = new ApiResponse();
            JSONArray pickList = null;
            // Replies without an "action" key are ignored. The "-1" session check runs before any
            // action is inspected.
            if(response.has("action")) {
                //Check for the session
                if(response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                }
                else {
                    // Logout replies are matched by both the short and the path form of the
                    // action. The early return keeps them from reaching the handlers below.
                    if(response.getString("action").equalsIgnoreCase("logout") || response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
                        if(response.getString("response_code").equalsIgnoreCase("1")) {
                            showErrorAndLogout(this.context, getString(R.string.logout_success));
                        }
                        else if(response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(this.context, response.getString("response_message"));
                        }
                        return;
                    }

                    // A code "1" reply and a code "0" reply carrying a message are parsed
                    // identically. JSONObject.getString throws on a missing key rather than
                    // returning null, so a code "0" reply with no message ends in the catch block.
                    if(response.getString("action").equalsIgnoreCase("getStatementSubscriptionPickList")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            frequencyItems = new ArrayList<>();
                            pickList = response.getJSONArray("results");
                            // For example, results
                            // [{"dataCode":2,"dataDescription":"Monthly","id":7}] yields one item
                            // with code 2 and label "Monthly". That item becomes the spinner's
                            // only entry.
                            for (int i = 0 ; i < pickList.length(); i++) {
                                JSONObject obj = pickList.getJSONObject(i);
                                FrequencyItem item = new FrequencyItem();
                                item.setDataCode(obj.getInt("dataCode"));
                                item.setDataDescription(obj.getString("dataDescription"));
                                item.setId(obj.getLong("id"));
                                frequencyItems.add(item);
                            }

                            setupFrequencySpinner();
                        }
                        else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            if(response.getString("response_message") != null) {
                                frequencyItems = new ArrayList<>();
                                pickList = response.getJSONArray("results");
                                for (int i = 0 ; i < pickList.length(); i++) {
                                    JSONObject obj = pickList.getJSONObject(i);
                                    FrequencyItem item = new FrequencyItem();
                                    item.setDataCode(obj.getInt("dataCode"));
                                    item.setDataDescription(obj.getString("dataDescription"));
                                    item.setId(obj.getLong("id"));
                                    frequencyItems.add(item);
                                }

                                setupFrequencySpinner();
                            }
                            else {
                                showServerMessageDialog(this.context, response.getString("response_message"));
                            }
                        }
                    }

                    else  if(response.getString("action").equalsIgnoreCase("statementSubscription")) {
                        // Both code "1" and code "0" open the Success screen with the server
                        // message and code. The result is stamped with this screen's simple class
                        // name.
                        result.setActivityName(EstatementSubscription.class.getSimpleName());

                        if(response.getString("response_code").equalsIgnoreCase("1")) {
                            result.setMessage(response.getString("response_message"));
                            result.setResponseCode(response.getInt("response_code"));
                            showSuccess(result);
                        }
                        else if(response.getString("response_code").equalsIgnoreCase("0")) {
                            result.setMessage(response.getString("response_message"));
                            result.setResponseCode(response.getInt("response_code"));
                            showSuccess(result);
                        }
                    }
                }
            }
        } catch (Exception ex) {
                // Any missing key or type mismatch in a reply is printed, and the rest of that
                // reply is dropped.
                ex.printStackTrace();
        }
    }
}
