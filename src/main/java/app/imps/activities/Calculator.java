/*
 * Collects a principal amount, a number of years and a rate of interest, sends them as a GET
 * request to an EMI calculation endpoint, and opens a result screen with the monthly schedule the
 * server returns. onCreate inflates the layout, then initViews binds the widgets, setupSpinner
 * fills the loan-type dropdown and setListeners wires the toolbar and the calculate button.
 * setListeners has to run after initViews because its listeners use the bound views. The button
 * validates the three fields, then starts an AsyncRequest with this activity as its
 * ResponseCallback, so the reply comes back through onResponse. onResponse turns each element of
 * "results" into an EmiResult and hands the list to CalculatorResult as an intent extra.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.OutsideDropdownAdapter;
import app.imps.model.EmiResult;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calculator extends BankingBaseActivity implements ResponseCallback {


    Spinner loanTypeSpinner;
    Toolbar toolbar;
    Button calculateButton;
    Context context;
    EditText principalAmountField, yearsField, roiField;
    CoordinatorLayout coordinatorLayout;
    OutsideDropdownAdapter loanTypeAdapter;

    /**
     * Two labels shown by the loan-type spinner through OutsideDropdownAdapter in setupSpinner.
     */
    String[] loanTypes = {
            "PERSONAL LOAN",
            "HOUSING LOAN",
    };

    /**
     * Checks principal, then years, then rate, and stops at the first empty field, so one tap
     * shows at most one snackbar. The comparison is against "" with no trimming, so a field
     * holding only spaces counts as filled.
     */
    public boolean validateInputs() {
        if (principalAmountField.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, "Please enter principal amount");
            return false;
        } else if (yearsField.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, "Please enter years");
            return false;
        } else if (roiField.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, "Please enter roi");
            return false;
        }
        return true;
    }

    /**
     * Must run after setContentView. The toolbar is installed as the support action bar first, so
     * getSupportActionBar() can be used for the three display flags: the up arrow is shown and the
     * title is hidden.
     */
    public void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loanTypeSpinner = (Spinner) findViewById(R.id.spinnerLoanType);
        calculateButton = (Button) findViewById(R.id.btnCalculate);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        principalAmountField = (EditText) findViewById(R.id.edtPrincipalAmount);
        yearsField = (EditText) findViewById(R.id.edtNoOfYears);
        roiField = (EditText) findViewById(R.id.edtRoi);

    }

    /**
     * Both listeners use views bound in initViews, so initViews must run before this method.
     */
    public void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInputs())
                    return;
                try {
                    // LinkedHashMap keeps the three pairs in insertion order: amount, then year,
                    // then roi.
                    Map<String, Object> valuePairs = new LinkedHashMap<>();
                    // The amount key is the value ActivityProcess.decrypt returns for the _amount
                    // string resource, not a literal.
                    valuePairs.put(ActivityProcess.decrypt(getResources().getString(R.string._amount)), principalAmountField.getText().toString());
                    valuePairs.put("year", yearsField.getText().toString());
                    valuePairs.put("roi", roiField.getText().toString());

                    // The base address comes from ActivityProcess.decrypt of a fixed string, and
                    // the endpoint path is appended to it.
                    String URL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + "fin/emi_calculate";
                    // `context` was set in onCreate before the listeners were attached. Passing
                    // Calculator.this as the callback routes the reply to onResponse.
                    AsyncRequest serverRequest = new AsyncRequest(context, URL, RequestTypes.getType, valuePairs, "", Calculator.this);
                    serverRequest.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setupSpinner() {
        loanTypeAdapter = new OutsideDropdownAdapter(context, loanTypes);
        loanTypeSpinner.setAdapter(loanTypeAdapter);
        loanTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);
        context = this;
        initViews();
        setupSpinner();
        setListeners();
    }


    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                if (response.getString("action").equalsIgnoreCase("emi_calculate")) {
                    if (response.getInt("response_code") != 0) {
                        JSONArray results = response.getJSONArray("results");
                        ArrayList<EmiResult> emiResults = new ArrayList<>();

                        // The index is zero-based, so 1 is added for the label. With three results
                        // the texts read "Emi for month 1 is …", then month 2, then month 3. If
                        // any element lacks a key, the exception abandons the whole list and no
                        // screen opens.
                        for (int i = 0; i < results.length(); i++) {
                            EmiResult result = new EmiResult();
                            JSONObject object = results.getJSONObject(i);

                            result.setStartAmount(object.getString("startamount"));
                            result.setEndAmount(object.getString("endamount"));
                            result.setEmiText("Emi for month " + (i + 1) + " is " + object.getString("installment"));
                            result.setRoi(object.getString("roi"));
                            result.setInterest(object.getString("interest"));
                            result.setPrinciple(object.getString("principle"));
                            emiResults.add(result);
                        }

                        // Empties the three inputs before leaving, so this screen is blank when
                        // the user comes back to it.
                        clearOtpFields();

                        Intent intent = new Intent(context, CalculatorResult.class);
                        // The key is EmiResult's simple class name, which
                        // CalculatorResult.readResults looks up. The ArrayList goes in as a
                        // Serializable extra.
                        intent.putExtra(EmiResult.class.getSimpleName(), emiResults);
                        startActivity(intent);
                    } else {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                } else {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else {
                showServerMessageDialog(context, response.getString("response_message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all three input fields. It is called only after a successful result has been parsed.
     */
    public void clearOtpFields() {
        yearsField.setText("");
        principalAmountField.setText("");
        roiField.setText("");
    }
}
