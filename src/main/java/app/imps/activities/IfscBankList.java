/*
 * Shows the branches returned for a bank and city passed in by the caller, with a toolbar search
 * that narrows them by IFSC code. onCreate sets up the toolbar, copies the intent extras into
 * fields, and sends a request with the bank id, city and session token. onResponse turns each
 * branch in the reply into a ServiceInfo and builds the list. The search box filters the stored
 * banks list and hands the result to the adapter, so it has no effect until a successful reply has
 * set both.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.BankListAdapter;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IfscBankList extends BankingBaseActivity implements ResponseCallback {

    Context context;
    RecyclerView recyclerView;
    List<ServiceInfo> banks;
    BankListAdapter bankListAdapter;
    String bankId;
    String city, beneficiaryLimitValue;
    BeneficiaryInfo beneficiaryStored;
    Toolbar toolbar;

    /**
     * Both the query and the service codes are lowercased before comparing. An empty query matches
     * every entry.
     */
    private void filterBanks(String query) {
        if (banks == null || bankListAdapter == null) {
            return;
        }
        // Each query filters the full banks list rather than the last result, so deleting
        // characters widens the match again. For example, "abc0" keeps every entry whose code
        // contains "ABC0" or "abc0".
        List<ServiceInfo> filteredBanks = new ArrayList<>();
        for (ServiceInfo serviceInfo : banks) {
            if (serviceInfo.getServiceCode().toLowerCase().contains(query.toLowerCase())) {
                filteredBanks.add(serviceInfo);
            }
        }
        bankListAdapter.updateList(filteredBanks);
    }

    /**
     * Must run before setNavigationListener, which uses toolbar. It also finds the RecyclerView
     * that setupRecyclerView needs.
     */
    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * bankId and city come from readIntentExtras; if an extra was absent, its parameter goes out
     * as null.
     */
    public void fetchBanks() {
        String action = "";

        Map<String, Object> params = new LinkedHashMap<>();

        try {
            params.put("id", bankId);
            params.put("city", city);
            action = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.banks_details));
        } catch (Exception e) {

        }

        // Unlike the holiday requests, this one carries the session token from UserSession.
        AsyncRequest request = new AsyncRequest(context, action, RequestTypes.getType, params, UserSession.getToken(), this);
        request.execute();
    }

    /**
     * Every extra is optional, and a field stays null when its extra is absent.
     */
    public void readIntentExtras() {
        if (getIntent().hasExtra("bankid"))
            bankId = getIntent().getStringExtra("bankid");
        if (getIntent().hasExtra("cityName"))
            city = getIntent().getStringExtra("cityName");
        if (getIntent().hasExtra("beneficiaryLimitValue"))
            beneficiaryLimitValue = getIntent().getStringExtra("beneficiaryLimitValue");
        if (getIntent().hasExtra("beneficiaryStored"))
            beneficiaryStored = ((BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored"));
    }

    public void setNavigationListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Wraps the current banks list; filterBanks later replaces the shown entries through
     * updateList.
     */
    public void setupRecyclerView() {
        bankListAdapter = new BankListAdapter(context, banks);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseContext()));
        recyclerView.setAdapter(bankListAdapter);
        bankListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifsc_bank_list);

        context = this;
        // Order matters: the toolbar must exist before its listener is set, and the extras must be
        // read before fetchBanks uses them.
        try {
            initToolbar();
            readIntentExtras();
            setNavigationListener();
            fetchBanks();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_searchview, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_ifsc));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        // search_src_text is the id of the text field inside the AppCompat SearchView; its text
        // and hint are set to white here.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change, so submit needs no handling, and returning false
                // lets SearchView apply its default submit behaviour.
                filterBanks(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * response_code "-1" shows the error and logs out through the base class, and "0" shows the
     * server message. "1" with action banks_details rebuilds the list, and any other code does
     * nothing.
     */
    @Override
    public void onResponse(JSONObject results) {
        try {
            if (results.has("action")) {

                if (results.getString("response_code").equalsIgnoreCase("-1")) {

                    showErrorAndLogout(context, results.getString("response_message"));

                } else if (results.getString("response_code").equalsIgnoreCase("1")) {

                    if (results.getString("action").equalsIgnoreCase("banks_details")) {

                        banks = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(results.getString("results"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ServiceInfo serviceInfo = new ServiceInfo();
                            // Address, city and state are joined with commas, so "Main Road",
                            // "CityA" and "StateB" become "Main Road,CityA,StateB".
                            String bankDetails = trimValue(jsonArray.getJSONObject(i).getString("address")) + "," + trimValue(jsonArray.getJSONObject(i).getString("city"))
                                    + "," + trimValue(jsonArray.getJSONObject(i).getString("state"));
                            // ServiceInfo fields carry other meanings here: type holds the bank
                            // id, url the bank name, code the IFSC that search matches, key the
                            // branch, and name the joined address.
                            serviceInfo.setServiceType(String.valueOf(jsonArray.getJSONObject(i).getInt("bankId")));
                            serviceInfo.setServiceUrl(jsonArray.getJSONObject(i).getString("bankName"));
                            serviceInfo.setServiceCode(jsonArray.getJSONObject(i).getString("ifsc"));
                            serviceInfo.setServiceKey(jsonArray.getJSONObject(i).getString("branch"));
                            serviceInfo.setServiceName(bankDetails);
                            banks.add(serviceInfo);
                        }
                        // A new adapter is built for every successful reply, replacing any earlier
                        // filter state.
                        setupRecyclerView();
                    }

                } else if (results.getString("response_code").equalsIgnoreCase("0")) {

                    showServerMessageDialog(context, results.getString("response_message"));

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
