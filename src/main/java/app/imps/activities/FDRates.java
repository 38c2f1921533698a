/*
 * Shows a list of fixed-deposit interest rate slabs. onCreate binds the views, reading the deposit
 * type and branch code from the launching intent, then fetchRates issues a GET request whose reply
 * arrives in onResponse. onResponse swaps the reply for a built-in JSON rate table and creates
 * fresh rates and uniqueRates lists. It then lets parseRates turn the first four slabs into FdRate
 * rows and attaches them to the ListView through setupAdapter. Both lists are assigned only inside
 * onResponse, which is also the only caller of parseRates and setupAdapter.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.adapters.FdRoiAdapter;
import app.imps.model.FdRate;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for displaying Fixed Deposit (FD) interest rates.
 * Sends the rate request to the server, parses the rate slabs and displays them using an adapter.
 */
public class FDRates extends BankingBaseActivity implements ResponseCallback {
    Context context;
    /**
     * Both lists stay null until onResponse creates them: rates collects the parsed rows, and
     * uniqueRates is the list handed to the adapter.
     */
    List<FdRate> rates;
    String branchCode;
    ImageView backIcon;
    TextView toolbarText;
    /**
     * Read from the fd_deposit_type intent extra, 0 when absent, and sent as interest_type.
     */
    int depositType;


    ListView listView;
    List<FdRate> uniqueRates;

    /**
     * Binds the views from the layout to Java variables
     */
    public void bindViews() {
        listView = findViewById(R.id.listView);
        backIcon=findViewById(R.id.img_left_icon);
        toolbarText=findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.Fixed_Deposit_Rates));
        depositType = getIntent().getIntExtra("fd_deposit_type", 0);
        // Null when the extra is absent. It is used only when the package name matches none of the
        // fixed cases in fetchRates.
        branchCode = getIntent().getStringExtra("branchCode");
    }

    /**
     * Parses the JSON array response from the server and populates FdRate list
     *
     * @param fdInterestSlabRates JSONArray containing FD rate slabs
     */
    public void parseRates(JSONArray fdInterestSlabRates) {
        try {
            Log.i("jsonArray1", "" + fdInterestSlabRates);

            // Rows start empty and are filled only when a slab's bounds match the expected values;
            // a slab that fails its check still adds a blank row in its place.
            FdRate first = new FdRate();
            FdRate second = new FdRate();
            FdRate third = new FdRate();
            FdRate four = new FdRate();
            FdRate fifth = new FdRate();
            FdRate six = new FdRate();
            FdRate svn = new FdRate();
            FdRate eight = new FdRate();

            // Map each JSON object to FdRate based on its day and month range
            if (fdInterestSlabRates.getJSONObject(0).getString("fromDays").equals("8") && fdInterestSlabRates.getJSONObject(0).getString("toDays").equals("45")) {
                first.setPeriod("8 to 45 days");
                first.setRate(fdInterestSlabRates.getJSONObject(0).getString("rateOfInterest"));
                first.setRoi(fdInterestSlabRates.getJSONObject(0).getString("rateOfInterest"));
            }
            if (fdInterestSlabRates.getJSONObject(1).getString("fromDays").equals("46") && fdInterestSlabRates.getJSONObject(1).getString("toDays").equals("180")) {
                second.setPeriod("46 to 180 days");
                second.setRate(fdInterestSlabRates.getJSONObject(1).getString("rateOfInterest"));
                second.setRoi(fdInterestSlabRates.getJSONObject(1).getString("rateOfInterest"));
            }
            // This slab is matched on toMonths; in the built-in table its toDays is 0.
            if (fdInterestSlabRates.getJSONObject(2).getString("fromDays").equals("181") && fdInterestSlabRates.getJSONObject(2).getString("toMonths").equals("12")) {
                third.setPeriod("181 days to 12 months");
                third.setRate(fdInterestSlabRates.getJSONObject(2).getString("rateOfInterest"));
                third.setRoi(fdInterestSlabRates.getJSONObject(2).getString("rateOfInterest"));
            }

            if (fdInterestSlabRates.getJSONObject(3).getString("fromMonths").equals("12") && fdInterestSlabRates.getJSONObject(3).getString("toMonths").equals("120")) {
                four.setPeriod("12 to 120 months");
                four.setRate(fdInterestSlabRates.getJSONObject(3).getString("rateOfInterest"));
                four.setRoi(fdInterestSlabRates.getJSONObject(3).getString("rateOfInterest"));
            }

            // Rows are added only after all four checks. An array with fewer than four slabs
            // throws before this point, so nothing is added and the list stays empty; slabs after
            // the fourth are never read.
            rates.add(first);
            rates.add(second);
            rates.add(third);
            rates.add(four);

            // Appends rather than replaces, so the list the adapter receives gets these four rows;
            // duplicates are not removed here.
            uniqueRates.addAll(rates);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches FD interest rates from server based on deposit type and branch
     */
    public void fetchRates() {
        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("interest_type", depositType);
        // The slab branch code depends on the app's package name: three specific packages use
        // fixed codes, and any other uses branchCode from the intent.
        map.put("slab_branch_code", getApplicationContext().getPackageName().equals("app.imps.gayatri") ? "9999"
                : getApplicationContext().getPackageName().equals("app.imps.pochampally") ? "1"
                : getApplicationContext().getPackageName().equals("app.imps.sudiconew") ? "99"
                : branchCode);

        String URL= "";
        try {
            // Base URL and endpoint both come from ActivityProcess.decrypt. An exception there is
            // ignored, and the request below still runs with URL as it was initialized.
            URL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ ActivityProcess.decrypt(getString(R.string.getFdInterestRates));
        } catch (Exception e) {}
        // The reply is delivered to this activity's onResponse.
        new AsyncRequest(context, URL, RequestTypes.getType, map, UserSession.getAuthToken(),FDRates.this).execute();

    }

    /**
     * Sets listener for back icon click to navigate to previous screen
     */
    public void setListeners(){

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets up the adapter for the ListView to display FD rates
     */
    public void setupAdapter() {
        // A new adapter is made on each call over the uniqueRates list, so it shows whatever
        // parseRates added.
        FdRoiAdapter adapter = new FdRoiAdapter(FDRates.this, uniqueRates);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fd_rates);
        context=this;
        // bindViews must run before fetchRates, which sends the depositType and branchCode that
        // bindViews reads from the intent.
        bindViews();
        setListeners();
        fetchRates();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The server response is replaced by a built-in rate table
            String responseStr = " {\"action\":\"getFdInterestRates\",\"response_code\":1,\"response_message\":\"Success\",\"total_size\":1,\"total_pages\":1,\"results\":[{\"fdInterestSlabRates\":[{\"fromDays\":\"8\",\"toDays\":\"45\",\"fromMonths\":\"0\",\"toMonths\":\"0\",\"fromAmount\":\"0.0\",\"toAmount\":\"9.999999999999998E13\",\"rateOfInterest\":\"3.5\"},{\"fromDays\":\"46\",\"toDays\":\"180\",\"fromMonths\":\"0\",\"toMonths\":\"0\",\"fromAmount\":\"0.0\",\"toAmount\":\"9.999999999999998E13\",\"rateOfInterest\":\"4.5\"},{\"fromDays\":\"181\",\"toDays\":\"0\",\"fromMonths\":\"0\",\"toMonths\":\"12\",\"fromAmount\":\"0.0\",\"toAmount\":\"9.999999999999998E13\",\"rateOfInterest\":\"5.5\"},{\"fromDays\":\"1\",\"toDays\":\"0\",\"fromMonths\":\"12\",\"toMonths\":\"120\",\"fromAmount\":\"0.0\",\"toAmount\":\"9.999999999999998E13\",\"rateOfInterest\":\"6.25\"},{\"fromDays\":\"1\",\"toDays\":\"30\",\"fromMonths\":\"120\",\"toMonths\":\"999\",\"fromAmount\":\"0.0\",\"toAmount\":\"9.999999999999998E13\",\"rateOfInterest\":\"0.0\"},{\"fromDays\":\"1\",\"toDays\":\"7\",\"fromMonths\":\"0\",\"toMonths\":\"0\",\"fromAmount\":\"0.0\",\"toAmount\":\"9.999999999999998E13\",\"rateOfInterest\":\"0.0\"}]}]}";
            // The parameter is overwritten, so the checks below always see the built-in table:
            // response_code 1, action getFdInterestRates and six slabs.
            response = new JSONObject(responseStr);
            // response_code is numeric, but getString returns it as text, so it is compared with
            // the string -1, which leads to logout.
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context, response.getString("response_message"));
            } else if (response.getString("action").equals("getFdInterestRates")) {
                if (response.has("response_code")) {
                    if (response.getInt("response_code") == 1) {
                        rates = new ArrayList<>();
                        // Built from the still empty rates list, so it starts empty and is filled
                        // by parseRates through addAll.
                        uniqueRates = new ArrayList<>(new HashSet<>(rates));
                        // Only the fdInterestSlabRates array of the first result object is read.
                        JSONArray fdInterestSlabRates = response.getJSONArray("results").getJSONObject(0).getJSONArray("fdInterestSlabRates");
                        parseRates(fdInterestSlabRates);
                    }
                    else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                    // Runs for any response_code once the action matches, after the lists are
                    // built or the message dialog is shown.
                    setupAdapter(); // Update UI with parsed rates
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
