/*
 * Lists interest rates by slab, chosen between deposit rates and loan rates with a spinner.
 * Selecting a spinner entry calls fetchRates, which sends a GET request to one of two URLs.
 * onResponse turns the reply into two parallel lists of slab names and rates and rebuilds the
 * RecyclerView adapter from them. The lists are replaced on each handled reply, not appended to.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.network2.RequestTypes;
import app.imps.network2.AsyncRequest;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.ItemDivider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatesList extends BankingBaseActivity implements ResponseCallback {
    Context context;
    RecyclerView ratesRecyclerView;
    Spinner rateTypeSpinner;
    ConfirmPaymentAdapter ratesAdapter;
    List<String> slabNames, rates;
    StringDropdownAdapter spinnerAdapter;
    String[] rateTypes = {"Deposit Rates", "Loan Rates"};
    TextView toolbarTitle;
    ImageView leftIcon;

    public void bindViews() {
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.rates_list));
        ratesRecyclerView = findViewById(R.id.recyclerView);
        rateTypeSpinner = findViewById(R.id.spinnerRatesType);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.rates_list));
    }

    public void fetchRates(String rateType) {
        try {
            LinkedHashMap<String, Object> loanRequest = new LinkedHashMap<>();
            String finalUrl;
            // The chosen text is compared with rateTypes[0]; "Deposit Rates" picks the
            // deposit-rate URL, and every other value picks the other URL.
            if (rateType.equals(rateTypes[0])) {
                finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.fin_deposit_rate));
            } else
                finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.fin_adv_rate));
            // Sent as a GET request with an empty parameter map and an empty session token.
            AsyncRequest asyncRequest = new AsyncRequest(context, finalUrl, RequestTypes.getType, loanRequest, "", this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rateTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A Spinner also reports its initial selection once the adapter is set, so deposit
                // rates load when the screen opens, without a tap.
                fetchRates(rateTypes[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setupRecyclerView() {
        // Built from the lists filled in onResponse, so this must run after them; it runs once for
        // each handled reply.
        ratesAdapter = new ConfirmPaymentAdapter(context, slabNames, rates);
        ratesRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        RecyclerView.ItemDecoration dividerItemDecoration = new ItemDivider(context);
        ratesRecyclerView.addItemDecoration(dividerItemDecoration);
        ratesRecyclerView.setAdapter(ratesAdapter);
        ratesAdapter.notifyDataSetChanged();
    }

    public void setupSpinner() {
        spinnerAdapter = new StringDropdownAdapter(context, rateTypes);
        rateTypeSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rates_list);
        context = this;
        bindViews();
        setupSpinner();
        setListeners();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                // Only the deposit_rate action with code 1 and a results key is displayed;
                // anything else leaves the list as it was.
                if (response.getString("action").equalsIgnoreCase("deposit_rate")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            // Both lists grow in step, so slabNames.get(i) and rates.get(i)
                            // describe the same row. Each value returned by trimValue gets " %"
                            // appended to it.
                            slabNames = new ArrayList<>();
                            rates = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response.getString("results").toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).toString());
                                slabNames.add(trimValue(jsonObject.getString("slabName")));
                                rates.add(trimValue(jsonObject.getString("rateOfInt")) + " %");
                            }
                            setupRecyclerView();
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
