/*
 * Collects a loan amount, interest rate and tenure in years and months, checks them, and sends
 * them as a GET request whose JSON reply fills a result panel with instalment, interest and
 * principal figures. onCreate inflates the layout, stores the context, binds views through
 * findViews and then wires handlers in setListeners; that order matters because the listeners
 * dereference the bound views. The Calculate button runs validateInputs before calculateLoan, and
 * the reply arrives in onResponse because the activity passes itself to AsyncRequest as the
 * ResponseCallback. A text watcher holds the months field at or below 12 while typing, and Reset
 * clears the fields and hides the results.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.LoanInstallment;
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

public class LoanCalculator extends BankingBaseActivity implements ResponseCallback {
    EditText depositAmount, rateOfInterest, tenureYears, tenureMonths;
    Button calculateButton, resetButton;
    ImageView leftIcon;
    LinearLayout resultLayout;
    TextView loanEmi, totalInterest, totalPayment, toolbarText;
    ConstraintLayout coordinatorLayout;
    Context context;
    /**
     * tenureMonthsCurrent holds the value parsed by the months text watcher on each edit, while
     * tenureMonthsParsed holds the value parsed during validation; neither is read anywhere else
     * in this class.
     */
    int tenureMonthsCurrent, tenureMonthsParsed;

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.Loan_calculator));
        depositAmount = findViewById(R.id.edt_depositAmt);
        rateOfInterest = findViewById(R.id.edt_rateofInterest);
        tenureYears = findViewById(R.id.edt_tenureYear);
        tenureMonths = findViewById(R.id.edt_tenureMonths);
        calculateButton = findViewById(R.id.btnCalculate);
        resetButton = findViewById(R.id.btnReset);
        loanEmi = findViewById(R.id.tv_LoanEMI);
        totalInterest = findViewById(R.id.tv_totalInterest);
        totalPayment = findViewById(R.id.tv_totalPayment);
        resultLayout = findViewById(R.id.ll_calResult);
    }

    /**
     * Checks the four fields in order and stops at the first empty one, showing that field's
     * snackbar message and returning false. Only when all four are filled does it parse the months
     * and reject anything above 12: for example "13" gives the tenure-limit snackbar and false,
     * while "12" or "0" returns true.
     */
    public boolean validateInputs() {

        if (depositAmount.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_deposit_msg));
            return false;
        } else if (rateOfInterest.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_rateofIntrest_msg));
            return false;
        } else if (tenureYears.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_tenure_year));
            return false;
        } else if (tenureMonths.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_tenure_months));
            return false;
        } else {
            // Parsing happens only after the empty checks above, so an empty months field never
            // reaches Integer.parseInt here.
            tenureMonthsParsed = Integer.parseInt(tenureMonths.getText().toString());
            if (tenureMonthsParsed > 12) {
                showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_tenure_less_than_msg));
                return false;
            }
            return true;
        }

    }


    /**
     * Builds the request parameters straight from the field text, kept in insertion order by the
     * LinkedHashMap, and sends them as a GET request with an empty token string; the reply is
     * delivered to onResponse because this activity is passed as the callback.
     */
    public void calculateLoan() {
        Map<String, Object> values = new LinkedHashMap<>();
        String url = "";
        try {
            values.put("loanAmount", depositAmount.getText().toString());
            values.put("roi", rateOfInterest.getText().toString());
            values.put("tenureYears", tenureYears.getText().toString());
            values.put("tenureMonths", tenureMonths.getText().toString());
            // The URL is the concatenation of two values passed through ActivityProcess.decrypt, a
            // fixed base value and the endpoint string resource; if either call throws, url stays
            // empty and the request is still sent.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_loan_installment_details));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType, values, "", LoanCalculator.this);
        asyncRequest.execute();
    }

    public void setListeners() {

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs on every edit of the months field, so an over-limit value is corrected as it is
        // typed and not only when Calculate is pressed.
        tenureMonths.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    tenureMonthsCurrent = Integer.parseInt(tenureMonths.getText().toString());
                    Log.d("tenureYear", String.valueOf(tenureMonthsCurrent));
                    // Months above 12 are clamped back to 12
                    if (tenureMonthsCurrent > 12) {
                        // Setting the text fires this watcher again with 12, which no longer
                        // exceeds the limit, so it stops after one extra pass; typing "15" ends as
                        // "12" with one snackbar.
                        tenureMonths.setText("12");
                        showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_tenure_less_than_msg));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calculateLoan runs only when every field is filled and months is at most 12.
                if (validateInputs()) {
                    calculateLoan();
                }

            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the months field also fires the text watcher, whose parse fails on the
                // empty text and is caught there.
                depositAmount.setText("");
                rateOfInterest.setText("");
                tenureYears.setText("");
                tenureMonths.setText("");

                // Hiding the panel keeps figures from the previous reply off the now-empty form;
                // onResponse makes it visible again on the next successful reply.
                resultLayout.setVisibility(View.GONE);
                depositAmount.requestFocus();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calculator);
        // context must be set before any request, since calculateLoan and the error dialog in
        // onResponse both use it.
        context = this;
        findViews();
        setListeners();

    }


    /**
     * Handles only replies whose action is getLoanInstallmentDetails; replies with another action
     * or no action key are ignored. A response_code of 1 fills the result panel, and any other
     * code shows the server's response_message in a dialog.
     */
    @Override
    public void onResponse(JSONObject jobj) {
        try {
            if (jobj.has("action")) {
                if (jobj.getString("action").equalsIgnoreCase("getLoanInstallmentDetails")) {
                    if (jobj.getString("response_code").equalsIgnoreCase("1")) {

                        JSONArray jArray = jobj.getJSONArray("results");
                        List<LoanInstallment> data = new ArrayList<>();
                        LoanInstallment LoanInstallment;
                        // Each element of results is parsed and the text views are rewritten on
                        // every pass, so with several elements the panel ends up showing the last
                        // one; an empty array leaves the panel as it was.
                        for (int i = 0; i < jArray.length(); i++) {
                            LoanInstallment = new LoanInstallment();
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            LoanInstallment.setInstallmentAmount(jsonObject.getString("installmentAmount"));
                            LoanInstallment.setPrincipalAmount(jsonObject.getString("principalAmount"));
                            LoanInstallment.setInterestAmount(jsonObject.getString("interestAmount"));
                            data.add(LoanInstallment);


                            resultLayout.setVisibility(View.VISIBLE);
                            // Each amount string is parsed to a double, rounded to two decimals
                            // with %.2f, passed through AmountFormatter and prefixed with the
                            // currency string, so "2500" becomes "2500.00" before formatting. The
                            // total-payment view is filled from principalAmount.
                            loanEmi.setText(getString(R.string.Rs) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(LoanInstallment.getInstallmentAmount()))));
                            totalInterest.setText(getString(R.string.Rs) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(LoanInstallment.getInterestAmount()))));
                            totalPayment.setText(getString(R.string.Rs) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(LoanInstallment.getPrincipalAmount()))));

                        }
                    } else {
                        showServerMessageDialog(context, jobj.getString("response_message"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
