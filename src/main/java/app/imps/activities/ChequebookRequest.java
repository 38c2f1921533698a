/*
 * Requests a new cheque book for one of the user's accounts. The account spinner is filled from
 * DataCache.getStatementList, and each selection posts a lookup of the cheque book sizes allowed
 * for that account. The sizes in the reply replace the contents of the leaves spinner. Submit
 * posts the selected account, the chosen leaves count and a crossing code of "0". Both replies are
 * handled in onResponse by their "action" value, and the mailing address from UserSession is shown
 * for reference.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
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

public class ChequebookRequest extends BaseActivity {

    Context context;
    Button submitButton;
    Spinner accountSpinner, leavesSpinner;
    BeneficiaryTypeAdapter accountAdapter;
    StringDropdownAdapter sizeAdapter;
    List<String> chequeBookSizes;
    ConstraintLayout coordinatorLayout;
    ImageView leftIcon;
    TextView toolbarTitle, mailingAddress;
    /**
     * Set only by the account spinner's selection listener and null before the first selection
     * event.
     */
    String selectedAccountNo;


    public void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        accountSpinner = findViewById(R.id.spinnerAccountNo);
        leavesSpinner = findViewById(R.id.spinnerNoLeaves);
        submitButton = findViewById(R.id.btnSubmit);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        mailingAddress = findViewById(R.id.txtMailingAddress);
        toolbarTitle.setText(getString(R.string.nav_chequebook_request));

        // Shows the session's mailing address; nothing on this screen edits it.
        mailingAddress.setText(UserSession.getMailingAddress());
    }

    public void showResult(ApiResponse response) {
        showResultDialog(response);

    }

    public void setupListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRequest();
            }
        });
        // Each selection, including the initial one a Spinner reports after its adapter is set,
        // triggers a new size lookup for that account.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RequestData accountNo = accountAdapter.getItem(position);

                    selectedAccountNo = accountNo.getTitle();
                    fetchChequeBookSize(selectedAccountNo);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * If no sizes have loaded yet, getSelectedItem returns null, the toString call throws, and the
     * exception is printed without any request being sent.
     */
    public void submitRequest() {


        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._account)), selectedAccountNo);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._leaves)), leavesSpinner.getSelectedItem().toString());
            // The crossing code is always sent as "0".
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._chequeCrossingCode)), "0");
            String url = "";

            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.fin_cheque_book_request));
            new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the account number alone; the reply comes back as the getChequeBookSize action and
     * fills the leaves spinner.
     */
    public void fetchChequeBookSize(String s) {


        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._account_number)), s);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.fin_cheque_book_size));
            new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupAccountSpinner() {
        // Items are RequestData, and their title is used as the account number in the selection
        // listener.
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getStatementList());
        // Layout to use when the list of choices appears
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        // Set Adapter to Spinner
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chequebook_request);
        // Each setup step has its own try, so a failure in one step does not stop the steps after
        // it.
        context = ChequebookRequest.this;
        try {
            initViews();
        } catch (Exception e) {
        }
        try {
            setupAccountSpinner();
        } catch (Exception e) {
        }


        try {
            setupListeners();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(JSONObject result) {
        ApiResponse response = new ApiResponse();
        try {
            // A response_code of "-1" ends the session before the action is checked.
            if (result.has("action")) {
                if (result.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, result.getString("response_message"));
                } else if ((result.getString("action").equalsIgnoreCase("cheque_book_request"))) {

                    response.setSource(ChequebookRequest.class.getSimpleName());
                    // Codes "1" and "0" show the server message in the result dialog; any other
                    // code returns without showing anything.
                    if (result.getString("response_code").equalsIgnoreCase("1")) {

                        response.setMessage(result.getString("response_message"));
                        response.setStatusCode(result.getInt("response_code"));

                    } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                        response.setMessage(result.getString("response_message"));
                        response.setStatusCode(result.getInt("response_code"));
                    } else {
                        return;

                    }

                    showResult(response);
                } else if ((result.getString("action").equalsIgnoreCase("getChequeBookSize"))) {
                    // On code "1", every element of the results array becomes one spinner entry
                    // via toString, and a new adapter replaces the previous list of sizes. Other
                    // codes leave the current sizes in place.
                    if (result.getString("response_code").equalsIgnoreCase("1")) {
                        chequeBookSizes = new ArrayList<>();
                        JSONArray array = new JSONArray(result.getString("results"));
                        for (int i = 0; i < array.length(); i++)
                            chequeBookSizes.add(array.get(i).toString());
                        sizeAdapter = new StringDropdownAdapter(context, chequeBookSizes);
                        leavesSpinner.setAdapter(sizeAdapter);
                        sizeAdapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
