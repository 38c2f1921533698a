/*
 * Calculates the maturity value of a recurring deposit through a server request, not on the
 * device. The user enters an amount and picks a tenure in months from a spinner. validateInput
 * gates the calculate button, and calculateMaturity posts the amount and months. onResponse then
 * reveals the result panel with the deposit amount, maturity value, interest and rate. A separate
 * tenure text field is capped at 120 as the user types, and reset clears every field and hides the
 * results.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RDcalculator extends BankingBaseActivity implements ResponseCallback {
    Button calculateButton, resetButton;
    EditText principalEditText, rateEditText, tenureEditText;
    Context context;
    /**
     * The last whole number parsed from the tenure text field; it keeps its previous value while
     * the field is empty or not numeric.
     */
    int tenureYears;
    ImageView leftIcon;
    TextView toolbarTitle, earnInterestView, maturityValueView, depositAmountView, roiView;
    StringDropdownAdapter adapter;
    ArrayList<String> tenureOptions;
    Spinner tenureSpinner;
    LinearLayout resultLayout;
    ConstraintLayout coordinatorLayout;

    private void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.RD_calculator));
        tenureSpinner = findViewById(R.id.spinnerRDTenure);
        calculateButton = findViewById(R.id.btnCalculate);
        resetButton = findViewById(R.id.btnReset);
        earnInterestView = findViewById(R.id.tv_earnInterest);
        maturityValueView = findViewById(R.id.tv_maturityvalue);
        depositAmountView = findViewById(R.id.tv_depositAmt);
        roiView = findViewById(R.id.tv_roi);
        principalEditText = findViewById(R.id.edTextPrincipalAmt);
        tenureEditText = findViewById(R.id.edtTextTenure);
        rateEditText = findViewById(R.id.edTextRate);
        resultLayout = findViewById(R.id.ll_calResult);
    }

    /**
     * Checks stop at the first failure, in this order: empty amount, amount that is not a number,
     * amount below UserSession.getMinAmount(), then the "Select" placeholder. Text that is not a
     * number is reported with the same message as an empty amount.
     */
    public boolean validateInput() {
        if (principalEditText.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_deposit_amount));
            return false;
        }
        try {
            Double.parseDouble(principalEditText.getText().toString());
        } catch (NumberFormatException e) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_deposit_amount));
            return false;
        }
        // For example, with a minimum of 100, an amount of 99.5 is refused and 100 passes.
        if (Double.parseDouble(principalEditText.getText().toString()) < Double.parseDouble(UserSession.getMinAmount())) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_amount_message_greter_than) + (UserSession.getMinAmount()));
            return false;
        } else if (tenureSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.Please_Select_Tenure));
            return false;
        }
        return true;
    }

    public void calculateMaturity() {
        Map<String, Object> postDataParams = new LinkedHashMap<>();
        String finalUrl = "";
        try {
            // Only the amount and the month count come from the screen, so choosing 12 sends month
            // "12". roi, year, day and accountNo are sent as "0" and depositType as "3". The reply
            // arrives under the action fd_calculator_v2.
            postDataParams.put("amount", principalEditText.getText().toString());
            postDataParams.put("roi", "0");
            postDataParams.put("year", "0");
            postDataParams.put("month", tenureSpinner.getSelectedItem().toString());
            postDataParams.put("day", "0");
            postDataParams.put("depositType", "3");
            postDataParams.put("accountNo", "0");
            finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.fd_calculator_v2));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, finalUrl, RequestTypes.postType, postDataParams, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    // Tenure choices in months: 6 to 120 in steps of 3, preceded by "Select"
    public ArrayList<String> buildTenureOptions() {
        tenureOptions = new ArrayList<>();
        // The loop runs for i = 2 to 40, giving 39 values, and inserting the placeholder at index
        // 0 makes 40 entries in all.
        for (int i = 2; i <= 40; i++) {
            tenureOptions.add(i * 3 + "");
        }
        tenureOptions.add(0, "Select");
        Log.d("stringBuffer", tenureOptions.toString());
        return tenureOptions;
    }

    public void setListeners() {
        tenureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        tenureEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // Typing 150 sets the text to 120, which fires this method again. On that
                    // second pass 120 is not above the limit, so it stops there. Empty or
                    // non-numeric text throws NumberFormatException, which is caught.
                    tenureYears = Integer.parseInt(tenureEditText.getText().toString());
                    Log.d("tenureYear", String.valueOf(tenureYears));
                    if (tenureYears > 120) {
                        tenureEditText.setText("120");
                        showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_tenure_less_than_120_msg));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    Log.d("SpinnerValue", tenureSpinner.getSelectedItem().toString());
                    calculateMaturity();
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                principalEditText.setText("");
                // Clearing the tenure text fires the watcher with empty text; the parse failure is
                // caught there and tenureYears keeps its old value.
                tenureEditText.setText("");
                rateEditText.setText("");
                resultLayout.setVisibility(View.GONE);
                principalEditText.requestFocus();
                // Selection 0 is the "Select" placeholder, so the spinner returns to its unchosen
                // state.
                if(tenureOptions!=null && tenureOptions.size()>0) {
                    tenureSpinner.setSelection(0);
                }
            }
        });
    }

    public void setupTenureSpinner() {
        adapter = new StringDropdownAdapter(context, tenureOptions);
        tenureSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdcalculator);
        context = this;
        // buildTenureOptions must run before setupTenureSpinner, which hands tenureOptions to the
        // adapter. bindViews must run before setListeners and setupTenureSpinner, which use the
        // views.
        buildTenureOptions();
        bindViews();
        setListeners();
        setupTenureSpinner();
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.has("action")) {
            try {
                if (response.getString("action").equalsIgnoreCase("fd_calculator_v2")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = response.getJSONArray("results");
                        ArrayList<BankAccount> tempList = new ArrayList<>();
                        // Each result overwrites the same views, so the last result is the one
                        // shown. BankAccount is only a holder here: bankName keeps maturityAmount,
                        // branchName keeps baseRoi and balance keeps totalInterest.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BankAccount bankAccount = new BankAccount();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bankAccount.setBankName(jsonObject.getString("maturityAmount"));
                            bankAccount.setBranchName(jsonObject.getString("baseRoi"));
                            bankAccount.setBalance(jsonObject.getDouble("totalInterest"));
                            tempList.add(bankAccount);
                            resultLayout.setVisibility(View.VISIBLE);
                            // The deposit amount is parsed again from the field when the reply
                            // arrives; an entry of 1000 shows as 1000.00 before
                            // AmountFormatter.formatAmount.
                            depositAmountView.setText(getString(R.string.Rs) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(principalEditText.getText().toString()))));
                            maturityValueView.setText(getString(R.string.Rs) + " " + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(bankAccount.getBankName()))));
                            earnInterestView.setText(getString(R.string.Rs) + " " + AmountFormatter.formatAmount(String.format("%.2f", bankAccount.getBalance())));
                            roiView.setText(bankAccount.getBranchName() + " %");
                        }
                    } else {
                        // Any code other than 1 for this action shows the server's message;
                        // replies carrying other actions are ignored.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
