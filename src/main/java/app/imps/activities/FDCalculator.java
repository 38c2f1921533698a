/*
 * Runs a fixed-deposit maturity calculator screen: the user enters an amount, a tenure split into
 * years, months and days, an interest type and a payout frequency, and the server computes the
 * result. onCreate binds the views, installs the listeners and builds the interest type adapter,
 * in that order. The calculate click runs validateInputs and, only when it passes,
 * submitCalculation, which posts the form together with interestPayout and selectedFdType. The
 * radio listeners keep those two fields current. The AsyncRequest reply comes back through
 * onResponse, which dispatches on the response action and fills the result panel, while text
 * watchers on the tenure fields cap years at 10 and months at 12 as the user types.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.BankAccount;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FDCalculator extends BankingBaseActivity implements ResponseCallback {
    /**
     * Payout frequency code sent as interestPayout: 1 at maturity, 2 monthly, 3 quarterly. The
     * three payout radio listeners write it, and it starts at 1.
     */
    String interestPayout = "1";
    EditText rateInput, yearsInput, depositAmountInput, monthsInput, daysInput;
    TextView maturityValueText, totalInterestText, roiText, earnedInterestText, depositAmountText, toolbarText;
    StringDropdownAdapter interestTypeAdapter;
    Button submitButton, clearButton;
    LinearLayout resultLayout;
    ConstraintLayout rootLayout;
    ImageView backIcon;
    RadioButton maturityRadio, monthlyRadio, quarterlyRadio, simpleInterestRadio, cumulativeInterestRadio;
    /**
     * Set to this activity in onCreate before setupInterestAdapter, and passed on to the adapter,
     * the request and the server message dialogs.
     */
    Context context;
    RadioGroup fdTypeGroup;
    /**
     * Interest type code sent as depositType: 1 simple, 2 cumulative. The two interest type radio
     * listeners keep it current.
     */
    String selectedFdType = "1";
    /**
     * daysValue, monthsValue and yearsValue hold the last integers parsed by the tenure text
     * watchers; an empty or non-numeric field leaves the previous value in place.
     */
    int daysValue;
    private boolean autoCalculate = true;
    private int defaultRadioId = R.id.radio_simple_interest;
    int monthsValue, yearsValue;

    /**
     * Bind all UI components from layout to Java fields.
     */
    private void bindViews() {
        monthlyRadio = findViewById(R.id.rb_monthly);
        quarterlyRadio = findViewById(R.id.rb_quarterly);
        maturityRadio = findViewById(R.id.rb_maturiy);
        rootLayout = findViewById(R.id.coordinatorLayout);
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.FD_calculator));

        depositAmountInput = findViewById(R.id.edt_depositAmt);
        rateInput = findViewById(R.id.edt_rateofInterest);
        yearsInput = findViewById(R.id.edt_tenureYear);
        monthsInput = findViewById(R.id.edt_tenureMonths);
        daysInput = findViewById(R.id.edt_tenureDays);

        totalInterestText = findViewById(R.id.tv_total_interest);
        roiText = findViewById(R.id.tv_roi);
        earnedInterestText = findViewById(R.id.tv_earnInterest);
        maturityValueText = findViewById(R.id.tv_maturityvalue);
        depositAmountText = findViewById(R.id.tv_depositAmt);

        // The view with id btnReset is held as submitButton and its click clears the form, while
        // the view with id btnCalculate is held as clearButton and its click runs the calculation
        // (see setListeners).
        submitButton = findViewById(R.id.btnReset);
        resultLayout = findViewById(R.id.ll_calResult);

        clearButton = findViewById(R.id.btnCalculate);

        fdTypeGroup = findViewById(R.id.radioGroup_fd_type);
        simpleInterestRadio = findViewById(R.id.radio_simple_interest);
        cumulativeInterestRadio = findViewById(R.id.radio_cumulative_interest);

    }

    /**
     * Validate user inputs and display error messages.
     */
    public boolean validateInputs() {
        // Checks run in a fixed order and only the first failing one sets the message: empty
        // amount, amount below the session minimum, all three tenure fields empty, then tenure
        // beyond the ten-year limit.
        String message = "";
        ConstraintLayout parentLayout = rootLayout;

        if (depositAmountInput.getText().toString().equalsIgnoreCase("")) {
            message = getString(R.string.validation_deposit_msg);
        } else {
            try {

            // Both sides are parsed as doubles, so a non-numeric amount or minimum throws
            // NumberFormatException and gets the deposit message below. Example: with a minimum of
            // 1000 and an amount of 500, the message becomes the greater-than text followed by
            // 1000.
            if(Double.valueOf(Double.parseDouble(depositAmountInput.getText().toString())) < (Double.parseDouble(UserSession.getMinimumAmount()))) {
                message =getString(R.string.validation_amount_message_greter_than) + UserSession.getMinimumAmount();
            }
            else if (yearsInput.getText().toString().equalsIgnoreCase("")
                    && monthsInput.getText().toString().equalsIgnoreCase("")
                    && daysInput.getText().toString().equalsIgnoreCase("")) {
                // Any one non-empty tenure field passes this check; empty ones are sent as 0 by
                // submitCalculation.
                message = getString(R.string.validation_tenure);
            } else {
                // The three raw strings go to daysUntilTenYearExpiry, and only a non-negative
                // result is accepted; a negative one gives the ten-year maximum message.
                int maxDaysLeft = daysUntilTenYearExpiry(
                        yearsInput.getText().toString(),
                        monthsInput.getText().toString(),
                        daysInput.getText().toString()
                );
                if (maxDaysLeft >= 0) {
                    // The only path that returns true, and it skips the snackbar.
                    return true;
                }
                else {
                    message = getString(R.string.max_tenure_10_yrs);
                }
            }
            } catch (NumberFormatException e) {
                message = getString(R.string.validation_deposit_msg);
            }
        }
        // Show error in snackbar
        showLayoutSnackbar(parentLayout,message);

        // Every failing check reaches here after its message has been shown in the snackbar.
        return false;
    }




    /**
     * Send FD calculation request to server.
     */
    public void submitCalculation() {
        // Tenure parts are sent as separate strings, with an empty field replaced by 0: years 2
        // with blank months and days sends year 2, month 0, day 0. The amount is sent exactly as
        // typed, after validateInputs has checked that it parses.
        try {
            Map<String, Object> map = new LinkedHashMap<>();

            map.put("amount", depositAmountInput.getText().toString());
            map.put("month", monthsInput.getText().toString().equalsIgnoreCase("") ? "0" :
                    monthsInput.getText().toString());
            map.put("year", yearsInput.getText().toString().equalsIgnoreCase("") ? "0" :
                    yearsInput.getText().toString());
            map.put("day", daysInput.getText().toString().equalsIgnoreCase("") ? "0" :
                    daysInput.getText().toString());
            // accountNo and roi are fixed values. The rate shown to the user is read from the
            // response instead. depositType is the interest type, "1" simple until cumulative
            // is picked.
            map.put("accountNo", "0");
            map.put("depositType", selectedFdType);
            map.put("customerId", UserSession.getCustomerId());
            map.put("roi", "0");
            map.put("interestPayout", interestPayout);

            // Build request URL using encrypted base URL and endpoint
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.fd_calculator_v2));

            // Make API call
            new AsyncRequest(context, url, RequestTypes.postType, map, UserSession.getAuthToken(), this).execute();

        } catch (Exception e) {
            // Any exception while building the request, including one from decrypt, is only
            // printed, so no request is sent and the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * Set click listeners and text change listeners for input handling.
     */
    public void setListeners() {
        // The back icon defers to the normal back navigation.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Each payout radio fires on both check and uncheck, and the isChecked test lets only the
        // newly selected one write interestPayout. The maturity branch also refreshes
        // interestTypeAdapter, which onCreate creates right after setListeners, before any user
        // tap can reach this listener.
        maturityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (maturityRadio.isChecked()) {
                    interestPayout = "1";
                    interestTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (monthlyRadio.isChecked()) {
                    interestPayout = "2";
                }
            }
        });
        quarterlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (quarterlyRadio.isChecked()) {
                    interestPayout = "3";
                }
            }
        });

        // Calculate button click
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission happens only when validation passes; validateInputs shows its own
                // message otherwise.
                if (validateInputs()) {
                    submitCalculation();
                }
            }
        });

        // Tenure year input listener
        yearsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs on every edit. An empty or non-numeric value throws and is swallowed,
                    // so clearing the years leaves the months and days fields as they were.
                    yearsValue = Integer.parseInt(yearsInput.getText().toString());
                    Log.d("tenureYear", String.valueOf(yearsValue));
                    // Exactly 10 years locks months and days at 00 and makes them non-focusable.
                    // Any other valid number unlocks and clears them, so each such edit of the
                    // years discards typed months and days.
                    if (yearsValue == 10) {
                        monthsInput.setFocusable(false);
                        daysInput.setFocusable(false);
                        monthsInput.setText("00");
                        daysInput.setText("00");
                    } else {
                        monthsInput.setFocusableInTouchMode(true);
                        daysInput.setFocusableInTouchMode(true);
                        monthsInput.setText("");
                        daysInput.setText("");
                    }
                    // Writing 10 back re-enters this watcher. Example: typing 12 first clears
                    // months and days, then sets 10, which calls onTextChanged again and locks
                    // months and days at 00.
                    if (yearsValue > 10) {
                        yearsInput.setText("10");
                        showLayoutSnackbar(rootLayout,getString(R.string.validation_tenure_less_than_year));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tenure month input listener
        monthsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Months above 12 are written back as 12, which re-enters this watcher once
                    // and then passes. The 00 and empty values written by the years watcher also
                    // arrive here: 00 parses to 0, and empty is swallowed.
                    monthsValue = Integer.parseInt(monthsInput.getText().toString());
                    Log.d("tenureYear", String.valueOf(monthsValue));
                    if (monthsValue > 12) {
                        monthsInput.setText("12");
                        showLayoutSnackbar(rootLayout,getString(R.string.validation_tenure_less_than_msg));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tenure day input listener
        daysInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Days get no cap while typing; the overall ten-year limit is enforced only by
                    // validateInputs.
                    daysValue = Integer.parseInt(daysInput.getText().toString());
                    Log.d("tenureYear", String.valueOf(daysValue));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Reset button click
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fields fires the tenure watchers with empty text, which they
                // ignore, so months and days keep whatever focusable state the years watcher last
                // set.
                depositAmountInput.setText("");
                rateInput.setText("");
                yearsInput.setText("");
                monthsInput.setText("");
                daysInput.setText("");
                // Only the panel is hidden; the result texts and radio selections, and with them
                // interestPayout and selectedFdType, are kept.
                resultLayout.setVisibility(View.GONE);
                depositAmountInput.requestFocus();
            }
        });
        simpleInterestRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two interest radios uncheck each other here, each only when it becomes
                // checked. Choosing cumulative sets 2 and unchecks simple, whose listener then
                // sees itself unchecked and changes nothing.
                if (simpleInterestRadio.isChecked()) {
                    cumulativeInterestRadio.setChecked(false);
                    selectedFdType = "1";
                }
            }
        });
        cumulativeInterestRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cumulativeInterestRadio.isChecked()) {
                    simpleInterestRadio.setChecked(false);
                    selectedFdType = "2";
                }
            }
        });
        fdTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

            }
        });
    }

    /**
     * Set up the interest type dropdown adapter.
     */
    public void setupInterestAdapter() {
        // The adapter holds the two interest type labels; in this class its only other use is the
        // refresh in the maturity payout listener.
        List<String> listData = new ArrayList<>();
        listData.add(getString(R.string.Simple_Interest));
        listData.add(getString(R.string.cumulative_Interest));
        interestTypeAdapter = new StringDropdownAdapter(context, listData);
        interestTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdcalculator);
        context = this;

        try {
            // The order matters because setListeners dereferences the views that bindViews found.
            // A failure anywhere in the block is only logged, and the later steps are skipped.
            bindViews();            // Initialize views
            setListeners();         // Set listeners
            setupInterestAdapter(); // Prepare dropdown
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Responses without an action are ignored. response_code is read with getString, which
        // turns a numeric 1 into the text 1 for the comparison.
        if (jsonObject.has("action")) {
            try {
                // For getTdMaturityDetails, maturityAmount goes to bankName, roi to branchName,
                // and maturityInterestAmount to both accountHolder and balance, so earned interest
                // and total interest show the same figure.
                if (jsonObject.getString("action").equalsIgnoreCase("getTdMaturityDetails")) {
                    // Handle getTdMaturityDetails response
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray results = jsonObject.getJSONArray("results");
                        ArrayList<BankAccount> items = new ArrayList<>();

                        // Each result overwrites the same text views, so with several results the
                        // last one stays on screen; the items list is only collected.
                        for (int i = 0; i < results.length(); i++) {
                            BankAccount item = new BankAccount();
                            JSONObject obj = results.getJSONObject(i);

                            item.setBankName(obj.getString("maturityAmount"));
                            item.setBranchName(obj.getString("roi"));
                            item.setAccountHolder(obj.getString("maturityInterestAmount"));
                            item.setBalance(obj.getDouble("maturityInterestAmount"));
                            items.add(item);

                            // Display calculated results
                            resultLayout.setVisibility(View.VISIBLE);
                            // The deposit is reparsed from the input when the response arrives,
                            // not taken from what was sent. Each amount is formatted to two
                            // decimals before AmountFormatter, so 25000 becomes 25000.00.
                            depositAmountText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(depositAmountInput.getText().toString()))));
                            maturityValueText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(item.getBankName()))));
                            earnedInterestText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(item.getAccountHolder()))));
                            totalInterestText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",item.getBalance())));
                        }
                    } else {
                        // A response_code other than 1 shows the server's message instead of
                        // results.
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    }

                } else if (jsonObject.getString("action").equalsIgnoreCase("fd_calculator_v2")) {
                    // Handle fd_calculator_v2 response
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        // Here BankAccount carries maturityAmount in bankName, baseRoi read as a
                        // double and turned into text in branchName, and totalInterest in balance.
                        JSONArray results = jsonObject.getJSONArray("results");
                        ArrayList<BankAccount> items = new ArrayList<>();

                        for (int i = 0; i < results.length(); i++) {
                            BankAccount item = new BankAccount();
                            JSONObject obj = results.getJSONObject(i);

                            item.setBankName(obj.getString("maturityAmount"));
                            item.setBranchName(String.valueOf(obj.getDouble("baseRoi")));
                            item.setBalance(obj.getDouble("totalInterest"));

                            Double maturityAmount = Double.parseDouble(depositAmountInput.getText().toString());
                            Double payableInterest = Double.parseDouble(item.getBankName());

                            items.add(item);

                            // Display calculated results
                            resultLayout.setVisibility(View.VISIBLE);
                            depositAmountText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(depositAmountInput.getText().toString()))));
                            maturityValueText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",Double.parseDouble(item.getBankName()))));
                            totalInterestText.setText(getString(R.string.Rs) + " " +
                                    AmountFormatter.formatAmount(String.format("%.2f",item.getBalance())));
                            Log.d("RateOFInterest", String.valueOf(obj.getInt("baseRoi")));
                            // The rate text comes from baseRoi as a double, so 6.25 is shown as
                            // 6.25 %.
                            roiText.setText(item.getBranchName() + " %");
                        }
                    } else {
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    }

                }


            } catch (JSONException e) {
                // A missing key or a wrong type stops the handling and is only printed; results
                // already written stay on screen.
                e.printStackTrace();
            }
        }
    }
}
