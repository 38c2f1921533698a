/*
 * Shows how much an account spent per head over a chosen period, as a pie chart, a list and a
 * total. onCreate binds the views, fills the account spinner from DataCache and works out the
 * previous calendar month's range. Selecting an account or a period radio button stores
 * accountNumber, fromDate and toDate in fields and posts them through fetchSpendStatement. The
 * server reply reaches onResponse, which rebuilds spendItems, the list adapter, the running total
 * and the chart data. The account and period listeners hide the result card and zero runningTotal,
 * and the card is shown again only when a non-empty result arrives.
 */
package app.imps.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.HeaderAdapter;
import app.imps.model.DataCache;
import app.imps.model.DocumentSection;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DividerItemDecoration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import com.github.mikephil.charting.charts.PieChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the spending of an account per head as a pie chart and a list.
 */
public class SpendAnalysis extends BankingBaseActivity implements ResponseCallback
{
    RadioGroup periodRadioGroup;
    RadioButton lastMonthButton, last3MonthsButton, last6MonthsButton;
    BeneficiaryTypeAdapter accountAdapter;
    HeaderAdapter spendAdapter;
    TextView totalSpendText,toolbarTitle;
    CardView resultCard;
    /**
     * Rebuilt as a new list on every non-empty spendAnalysis response; each DocumentSection holds
     * a head as header and its amount string as body.
     */
    ArrayList<DocumentSection> spendItems;
    Spinner accountSpinner;
    PieChart pieChart;
    /**
     * Shared between the period loaders and the spinner listener: a period change keeps the
     * current account, and an account change reuses the last computed dates.
     */
    String accountNumber,fromDate,toDate;
    RecyclerView recyclerView;
    /**
     * This sums the amounts of one response. It is reset at the start of each non-empty response,
     * and also on account and period changes.
     */
    double runningTotal = 0;
    ImageView filterIcon,backIcon;

    /**
     * Bind Form Resources: ImageViews, RadioButtons etc
     */
    public void bindViews()
    {
        filterIcon= (ImageView) findViewById(R.id.imgFilterClick);
        resultCard= (CardView) findViewById(R.id.rvCardView);
        totalSpendText= (TextView) findViewById(R.id.tvSpendTotal);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        backIcon = (ImageView) findViewById(R.id.img_left_icon);

        toolbarTitle.setText(R.string.spend_analysis);

        accountSpinner  = (Spinner) findViewById(R.id.spinnerAccountNo);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        pieChart= (PieChart)findViewById(R.id.tv_pie_chart) ;

        periodRadioGroup    = (RadioGroup)  findViewById(R.id.radioGroup);
        lastMonthButton     = (RadioButton) findViewById(R.id.rbLastMonth);
        last3MonthsButton   = (RadioButton) findViewById(R.id.rbLast3Months);
        last6MonthsButton   = (RadioButton) findViewById(R.id.rbLast6Months);


        // Slices are drawn as percentages of the entries' sum, so the chart shows each head's
        // share rather than its raw amount.
        pieChart.setUsePercentValues(true);
        pieChart.setHoleRadius(45f);
        pieChart.setMinOffset(30f);
        pieChart.setTransparentCircleRadius(25);
    }

    /**
     * Perform Network Request to the backend
     *
     * @param accountNumber,fromDate,toDate
     */
    public void fetchSpendStatement(String accountNumber,String fromDate, String toDate)
    {
        try
        {
            // With no account selected yet, nothing is sent; this is the case for the
            // loadCurrentMonth call in onCreate, which runs before any spinner selection has set
            // accountNumber.
            if(accountNumber != null)
            {
                Map<String, Object> keyValuePairs = new LinkedHashMap<>();

                keyValuePairs.put("accountNumber", accountNumber);
                keyValuePairs.put("fromDate", fromDate);
                keyValuePairs.put("toDate", toDate);


                /**
                 * fetch the dynamic URL
                 */
                String requestURL = "";
                // Any failure while building the URL is swallowed here, so requestURL keeps its
                // initial value and the request below is still issued with it.
                try {
                    requestURL =   (
                            ActivityProcess.decrypt("083FDAF31D879770DAB9B556E04E22F762668EC92AD943DB49E432C34EE20AB6057587FD1AE80B027A607B8E24AC5920")) + ActivityProcess.decrypt(getString(R.string.statement_spend_analysis));
                } catch (Exception kpe) {}


                /**
                 * pass the  NetworkCallParameters  and execute until destination url
                 */
                new AsyncRequest(
                        appContext,
                        requestURL,
                        RequestTypes.postType,
                        keyValuePairs,
                        UserSession.getAuthToken(),
                        this).execute();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadCurrentMonth()
    {
        // Covers the whole previous calendar month: go back one month, then pin the day to that
        // month's first and last day. Run in month M, both dates fall in M-1.
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.MONTH,-1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date startDate=calendar.getTime();

        // The same Calendar is reused, so the end date stays in the month chosen above;
        // getActualMaximum gives 28, 29, 30 or 31 as that month needs.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate=calendar.getTime();

        // The server receives dates as a day without leading zero, an English three-letter month
        // and a four-digit year; Locale.US keeps the month name in English whatever the device
        // language is.
        SimpleDateFormat sdf=new SimpleDateFormat("d-MMM-yyyy", Locale.US);
        fromDate=sdf.format(startDate);
        toDate= sdf.format(endDate);
        fetchSpendStatement(accountNumber,fromDate,toDate);
    }

    public void loadLastSixMonths()
    {
        Calendar calendar=Calendar.getInstance();
        // Range is the six full months before the current one: start at day 1 of M-6, end at the
        // last day of M-1, so the current partial month is left out.
        calendar.add(Calendar.MONTH,-6);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date startDate=calendar.getTime();

        // A second Calendar is needed because the end month differs from the start month; reusing
        // the first one would end the range in M-6.
        Calendar calendar1=Calendar.getInstance();
        calendar1.add(Calendar.MONTH,-1);
        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate=calendar1.getTime();

        SimpleDateFormat sdf=new SimpleDateFormat("d-MMM-yyyy", Locale.US);
        fromDate= sdf.format(startDate);
        toDate= sdf.format(endDate);
        fetchSpendStatement(accountNumber,fromDate,toDate);
    }

    public void loadLastThreeMonths()
    {
        Calendar calendar=Calendar.getInstance();
        // Same scheme as loadLastSixMonths, but starting at day 1 of M-3, giving three full months
        // ending with M-1.
        calendar.add(Calendar.MONTH,-3);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date startDate=calendar.getTime();

        Calendar calendar1=Calendar.getInstance();
        calendar1.add(Calendar.MONTH,-1);
        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate=calendar1.getTime();

        SimpleDateFormat sdf=new SimpleDateFormat("d-MMM-yyyy", Locale.US);
        fromDate= sdf.format(startDate);
        toDate= sdf.format(endDate);
        fetchSpendStatement(accountNumber,fromDate,toDate);
    }

    /**
     * Sets all Listeners to Views
     */
    public void setupClickListeners()
    {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Sets up the Account Type Spinner.
     * -> Initializing an BeneficiaryTypeAdapter instance with a RequestData list
     * -> Populate the Spinner with the adapter items
     */
    public void setupAccountSpinner()
    {
        // Spinner items are RequestData objects; the selection listener treats getTitle() of the
        // chosen item as the account number to query.
        accountAdapter = new BeneficiaryTypeAdapter(appContext, DataCache.getOperatorList());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

    }

    public void setupSpendList()
    {
        // Called once per non-empty response, building a new adapter over the fresh spendItems
        // list and adding a divider decoration each time.
        spendAdapter = new HeaderAdapter(appContext, spendItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(appContext);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(spendAdapter);
        spendAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // pre-populate application context
        appContext = this;

        // set the view of the activity
        setContentView(R.layout.activity_spend_analysis);

        // bind the UI Components
        bindViews();

        // set up the click listeners
        setupClickListeners();


        // populate the account type
        setupAccountSpinner();

        // Sets fromDate and toDate to the previous month before any account is known, so the first
        // account selection already has a date range to send.
        loadCurrentMonth();
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Switching accounts keeps the current period, hides the old result and zeroes the
                // total before the new request goes out.
                RequestData request = accountAdapter.getItem(position);
                accountNumber = request.getTitle();
                resultCard.setVisibility(View.GONE);
                runningTotal = 0;
                fetchSpendStatement(accountNumber,fromDate, toDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // onCheckedChanged fires both for the button being unchecked and for the one being
        // checked; only the checked one triggers a fetch, but both hide the card and reset the
        // total.
        lastMonthButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    loadCurrentMonth();

                }
                resultCard.setVisibility(View.GONE);
                runningTotal = 0;
            }
        });
        last3MonthsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    loadLastThreeMonths();

                }
                resultCard.setVisibility(View.GONE);
                runningTotal = 0;
            }
        });
        last6MonthsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    loadLastSixMonths();
                }
                resultCard.setVisibility(View.GONE);
                runningTotal = 0;
            }
        });
    }

    /**
     * Handle the Response from the Server
     * @param responses - JSON object Response
     */

    @Override
    public void onResponse(JSONObject responses)
    {
        try
        {
            if(responses.has("action"))
            {
                // A response code of "-1" takes precedence over any action and ends the session
                // through showErrorAndLogout.
                if (responses.getString("response_code").equalsIgnoreCase("-1"))
                {
                   showErrorAndLogout(appContext, responses.getString("response_message"));
                }
                else
                {
                   // The "0" branch below pairs with this action test, so a spendAnalysis reply
                   // with code "0" enters this branch and shows no dialog; only other actions with
                   // code "0" reach showServerMessageDialog.
                   if (responses.getString("action").equalsIgnoreCase("spendAnalysis"))
                    {
                        // results is read as a string and parsed again, which works whether the
                        // server sends a JSON array or a string holding one.
                        JSONArray resultArray= new JSONArray(responses.getString("results"));
                        // An empty result leaves the card hidden as the listeners left it, and
                        // keeps the previous list and chart data.
                        if(resultArray.length() > 0)
                        {
                            resultCard.setVisibility(View.VISIBLE);
                            runningTotal = 0;
                            spendItems= new ArrayList<>();
                            List<PieEntry> entries= new ArrayList<>();
                            for (int k=0; k < resultArray.length(); k++) {

                                DocumentSection documentSection = new DocumentSection();
                                documentSection.setHeader(resultArray.getJSONObject(k).getString("head"));
                                documentSection.setBody(resultArray.getJSONObject(k).getString("amount"));
                                spendItems.add(documentSection);
                                String amountOne= resultArray.getJSONObject(k).getString("amount");
                                String headOne= resultArray.getJSONObject(k).getString("head");
                                Log.d("amountOne",amountOne+k);
                                String amount= resultArray.getJSONObject(k).getString("amount");
                                String head= resultArray.getJSONObject(k).getString("head");

                                // Only positive amounts get a slice, but every amount is listed
                                // and added to the total. For amounts "120.5", "0" and "79.5" the
                                // chart has two slices of about 60% and 40%, and the total is
                                // 200.0.
                                if(Double.parseDouble(amount) > 0)
                                entries.add(new PieEntry((float) Double.parseDouble(amount), " " + head));

                                // A non-numeric amount throws NumberFormatException here, which
                                // the outer catch logs, leaving the card visible with only the
                                // items built so far.
                                runningTotal += Double.valueOf(amount);
                                Log.d("amount", ""+runningTotal+ k);

                            }
                            // The total is rounded to two decimals before formatting, e.g. 200.0
                            // becomes "200.00", then AmountFormatter formats it and the rupee sign
                            // is put in front.
                            totalSpendText.setText(String.valueOf(appContext.getString(R.string.rupeeUnicode) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",runningTotal))));
                            setupSpendList();
                            PieDataSet dataSet = new PieDataSet(entries, "");
                            // Get the data from the dataSet
                            PieData pieData = new PieData(dataSet);
                            pieData.setDrawValues(false);
                            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                           // The centre text is fixed and does not depend on the response.
                           pieChart.setCenterText("Total Tenure"+" "+100);
                           pieChart.setCenterTextSize(10f);
                           pieChart.setCenterTextColor(Color.BLACK);
                           pieChart.setEntryLabelColor(ContextCompat.getColor(this, R.color.Text_color));
                           pieChart.setEntryLabelTextSize(10f);
                           pieChart.setData(pieData);

                            pieChart.getDescription().setText("");
                            // Colours are set on the data set after it is attached to the chart;
                            // they take effect when the animation below redraws it.
                            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);

                            pieChart.animateXY(1400, 1400);

                        }
                    }

                    else if(responses.getString("response_code").equalsIgnoreCase("0"))
                    {
                      // The server's own message is shown in a dialog for a code "0" reply to any
                      // action other than spendAnalysis.
                      showServerMessageDialog(appContext, responses.getString("response_message"));
                    }
                }
            }
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }


}
