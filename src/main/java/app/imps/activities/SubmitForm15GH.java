/*
 * Lets the user pick one of the session's customer IDs, loads that customer's declaration details
 * from the server, and shows them with the submission count raised by one and the estimated income
 * worked out. onCreate binds the views and listeners, requests the status pick list and fills the
 * customer spinner from UserSession. Choosing a customer calls loadCustomerDetails. The reply is
 * stored in form15ghData and copied into the views. Submit runs validateInput, then
 * insertCustomerData posts values read back from form15ghData together with the edited fields.
 * Every reply is dispatched by its "action" in onResponse, and the shared fields customerId,
 * statusCode, form15ghData and the interest amounts link these steps.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter2;
import app.imps.adapters.IntegerDropdownAdapter;
import app.imps.model.DropdownItem2;
import app.imps.model.TerminalTransaction;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitForm15GH extends BankingBaseActivity {

    ImageView leftIcon;
    TextView toolbarText;
    ConstraintLayout coordinatorLayout;

    Spinner customerSpinner;

    TextView formTypeLabel, financialStartLabel, financialEndLabel, submissionDateLabel, expiryDateLabel, statusLabel, ownInterestLabel,
            descriptionLabel;
    EditText submittedNoEdit, uinEdit, otherInterestEdit, annualIncomeEdit;
    Spinner statusSpinner;
    Button submitButton;
    Button downloadButton;
    /**
     * Starts as the session's customer ID in bindViews and is replaced by each customer spinner
     * selection. It is sent with both the details request and the insert.
     */
    String customerId;
    /**
     * Pick-list code of the chosen status, sent as "customerStatus". It is null until the status
     * spinner reports a selection.
     */
    String statusCode;
    /**
     * Holds the last details reply, stored through TerminalTransaction setters whose names don't
     * match the server keys. insertCustomerData reads the values back through the matching
     * getters, so the mapping in onResponse and the getters there must change together. It is null
     * until the first details reply arrives.
     */
    TerminalTransaction form15ghData;
    Context context;

    DropdownAdapter2 statusAdapter;
    IntegerDropdownAdapter customerAdapter;
    String submittedNoText, ownInterestText, otherInterestText;
    /**
     * ownInterestAmount and otherInterestAmount hold the amounts parsed from the last details
     * reply. totalIncome is their sum, and submittedCount is the server's count before it is
     * raised by one.
     */
    int totalIncome, ownInterestAmount, otherInterestAmount, submittedCount;

    /**
     * Backs the status spinner: its positions index into this list.
     */
    private List<DropdownItem2> customerTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_form15_gh);

        context = this;
        bindViews();
        setListeners();
        // The pick-list request is asynchronous, while the customer spinner is filled at once. The
        // spinner's first selection event then sends the details request for the first customer
        // ID.
        loadCustomerTypes();
        setupCustomerSpinner();

    }

    private void loadCustomerTypes() {

        Map<String, Object> sParams = new LinkedHashMap<>();
        String url = "";
        try {
            // Pick-list request with no parameters. The reply comes back as
            // "get-customer-type-pick-list".
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_type_pick_list));
        } catch (Exception e) {

        }
        new AsyncRequest(context, url, RequestTypes.getType, sParams, UserSession.getSessionToken(), this).execute();
    }

    private void bindViews() {

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.Submit_form_15GH));

        customerSpinner = findViewById(R.id.spinner_customerId);

        formTypeLabel = findViewById(R.id.tv_formtype);
        financialStartLabel = findViewById(R.id.tv_financialstartDate);
        financialEndLabel = findViewById(R.id.tv_financialEndDate);
        submissionDateLabel = findViewById(R.id.tv_submissionDate);
        expiryDateLabel = findViewById(R.id.tv_expirydate);
        submittedNoEdit = findViewById(R.id.edt_noof15gsubmitted);
        uinEdit = findViewById(R.id.edt_UIN_No);
        ownInterestLabel = findViewById(R.id.tv_Own_bank_Intrest_Income);
        otherInterestEdit = findViewById(R.id.edt_Other_bank_Intrest_Income);
        annualIncomeEdit = findViewById(R.id.edt_estimatedtotalIncome);
        statusSpinner = findViewById(R.id.spinner_customerStatus);
        submitButton = findViewById(R.id.btnSubmit);
        descriptionLabel = findViewById(R.id.textdescriptionrule);
        statusLabel = findViewById(R.id.tv_status);
        downloadButton = findViewById(R.id.btnDownload);
        customerId = UserSession.getCustomerId();

        // Recompute the estimated total income whenever the other bank interest changes
        otherInterestEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    try {
                        // totalIncome is refreshed from the stored amounts, while the displayed
                        // total uses the typed value plus own interest. With own 500 and typed
                        // 250, the estimate shows 750. Empty or non-numeric text, or a number
                        // beyond int range, throws. The exception is logged and the estimate keeps
                        // its previous value.
                        totalIncome = ownInterestAmount + otherInterestAmount;
                        int otherBankInterest = Integer.parseInt(otherInterestEdit.getText().toString());
                        int annualincome = otherBankInterest + ownInterestAmount;
                        annualIncomeEdit.setText(String.valueOf(annualincome));
                    } catch (Exception ex) {
                        Log.d("Exceptionafter", ex.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Posts the chosen customer ID. The reply is handled under "get-customer-details" in
     * onResponse.
     */
    private void loadCustomerDetails(String customerId) {
        Map<String, Object> sParams = new LinkedHashMap<String, Object>();
        TerminalTransaction transaction = new TerminalTransaction();
        String url = "";
        sParams.put("customerId", customerId);
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_customer_details));
        } catch (Exception e) {

        }
        new AsyncRequest(context, url, RequestTypes.postType, sParams, UserSession.getSessionToken(), this).execute();

    }


    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            Log.i("jsonObject", "" + jsonObject);
            if (jsonObject.has("action")) {
                if (jsonObject.getString("action").equals("get-customer-details")) {
                    /**
                     * Customer Details
                     */
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        /**
                         * Success
                         */
                        JSONArray result = new JSONArray(jsonObject.getString("results").toString());
                        if (result.length() > 0) {
                            // Only the first element of results is used, and an empty array leaves
                            // the form unchanged.
                            JSONObject customerDetails = new JSONObject(result.getJSONObject(0).toString());

                            // Maps server keys to holder fields. Only terminalId (finStartDate),
                            // batchNumber (finEndDate), invoiceNumber (formType), authCode
                            // (submissionDate), traceNumber (expiryDate), acquirerName
                            // (submissionBranch) and networkName (ownBankInterestIncome) are read
                            // back on submit.
                            form15ghData = new TerminalTransaction();
                            form15ghData.setMerchantName(customerDetails.getString("customerId"));
                            form15ghData.setCreatedBy(customerDetails.getString("form15GHDescription"));
                            form15ghData.setTerminalId(customerDetails.getString("finStartDate"));
                            form15ghData.setBatchNumber(customerDetails.getString("finEndDate"));
                            form15ghData.setInvoiceNumber(customerDetails.getString("formType"));
                            form15ghData.setAuthCode(customerDetails.getString("submissionDate"));
                            form15ghData.setCardMask(customerDetails.getString("otherBankInterestIncome"));
                            form15ghData.setCardType(customerDetails.getString("form15ghSubmittedNo"));
                            form15ghData.setIssuerName(customerDetails.getString("status"));
                            form15ghData.setAcquirerName(customerDetails.getString("submissionBranch"));
                            form15ghData.setNetworkName(customerDetails.getString("ownBankInterestIncome"));
                            form15ghData.setLocationCode(customerDetails.getString("annualIncome"));
                            form15ghData.setTraceNumber(customerDetails.getString("expiryDate"));
                            form15ghData.setMerchantCode(customerDetails.getString("customerStatus"));
                            form15ghData.setExpiryDate(customerDetails.getString("uinNo"));



                            statusLabel.setText(customerDetails.getString("status"));
                            descriptionLabel.setText(customerDetails.getString("form15GHDescription"));
                            financialStartLabel.setText(customerDetails.getString("finStartDate"));
                            financialEndLabel.setText(customerDetails.getString("finEndDate"));
                            submissionDateLabel.setText(customerDetails.getString("submissionDate"));
                            expiryDateLabel.setText(customerDetails.getString("expiryDate"));
                            uinEdit.setText(customerDetails.getString("uinNo"));
                            formTypeLabel.setText(customerDetails.getString("formType"));

                            // Values are cleared before the parsing below. If a parse throws, the
                            // later fields stay blank instead of showing the previous customer's
                            // numbers.
                            submittedNoEdit.setText("");
                            ownInterestLabel.setText("");
                            ownInterestAmount = 0;
                            otherInterestAmount = 0;
                            totalIncome = 0;
                            // Clearing this field fires its text watcher. The empty text fails to
                            // parse and is only logged.
                            otherInterestEdit.setText("");
                            annualIncomeEdit.setText("");

                            submittedNoText = customerDetails.getString("form15ghSubmittedNo");
                            submittedCount = Integer.parseInt(submittedNoText);
                            Log.d("submit", String.valueOf(Integer.parseInt(submittedNoText)));
                            // The count shown is the next submission's number: 2 from the server
                            // displays 3. A non-numeric count throws here, and the fields after it
                            // stay blank.
                            submittedNoEdit.setText(String.valueOf(submittedCount + 1));

                            ownInterestText = customerDetails.getString("ownBankInterestIncome");
                            ownInterestAmount = Integer.parseInt(ownInterestText);
                            ownInterestLabel.setText(String.valueOf(ownInterestAmount));

                            otherInterestText = customerDetails.getString("otherBankInterestIncome");
                            otherInterestAmount = Integer.parseInt(otherInterestText);
                            // Setting this text fires the watcher, which writes the estimate. The
                            // next lines then write the same sum again from the parsed amounts.
                            otherInterestEdit.setText(String.valueOf(otherInterestAmount));

                            totalIncome = ownInterestAmount + otherInterestAmount;
                            annualIncomeEdit.setText(String.valueOf(totalIncome));

                        }

                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        /**
                         * Response Failure.
                         */
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    } else {
                        return;
                    }
                } else if (jsonObject.getString("action").equals("get-customer-type-pick-list")) {
                    /**
                     * Customer Type list.
                     */
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        /**
                         * Response Success
                         */
                        if (jsonObject.has("results")) {

                            // A new list is built for each successful reply, so the status spinner
                            // never shows duplicates.
                            customerTypes = new ArrayList<>();

                            JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                DropdownItem2 otpToken = new DropdownItem2();
                                otpToken.setCode(data.getString("pickListCode"));
                                otpToken.setDescription(data.getString("pickListDescription"));

                                customerTypes.add(otpToken);
                            }

                            setupStatusSpinner();
                        }
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        /**
                         * Response Failure
                         */

                        showServerMessageDialog(context, jsonObject.getString("response_message"));

                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                        showErrorAndLogout(context, jsonObject.getString("response_message"));
                    } else return;

                } else if (jsonObject.getString("action").equals("insert-customer-data")) {
                    /**
                     * Insert Customer Data
                     */
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        /**
                         * Success
                         */
                        JSONArray result = new JSONArray(jsonObject.getString("results").toString());
                        // The success message is shown only when results is non-empty. Code "1"
                        // with an empty array shows nothing.
                        if (result.length() > 0) {

                            showServerMessageDialog(context, jsonObject.getString("response_message"));
                        }
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    } else return;


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertCustomerData() {

        // Unlike the other requests, a HashMap is used, so parameter order is not kept.
        Map<String, Object> sParams = new HashMap<>();
        String url = "";
        Log.d("CustomerId", "" + UserSession.getCustomerIds());
        try {
            // Dates, form type, branch and own-bank interest are sent as received in the details
            // reply. Other-bank interest, submitted count, UIN, annual income and status come from
            // the views.
            sParams.put("customerId", customerId);
            sParams.put("customerStatus", statusCode);
            sParams.put("finStartDate", form15ghData.getTerminalId());
            sParams.put("finEndDate", form15ghData.getBatchNumber());
            sParams.put("formType", form15ghData.getInvoiceNumber());
            sParams.put("submissionDate", form15ghData.getAuthCode());
            sParams.put("otherBankInterestIncome", otherInterestEdit.getText().toString());
            sParams.put("status", statusLabel.getText().toString());
            sParams.put("form15ghSubmittedNo", submittedNoEdit.getText().toString());
            sParams.put("expiryDate", form15ghData.getTraceNumber());
            sParams.put("uinNo", uinEdit.getText().toString());
            sParams.put("annualIncome", annualIncomeEdit.getText().toString());
            sParams.put("submissionBranch", form15ghData.getAcquirerName());
            sParams.put("ownBankInterestIncome", form15ghData.getNetworkName());

            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.Insert_customer_data));
            // Sending sits inside the try, so a decryption failure, or a null form15ghData before
            // any details reply, drops the request without a message.
            new AsyncRequest(context, url, RequestTypes.postType, sParams, UserSession.getSessionToken(), this).execute();

        } catch (Exception e) {

        }
    }

    public void setupStatusSpinner() {
        statusAdapter = new DropdownAdapter2(context, customerTypes);
        statusSpinner.setAdapter(statusAdapter);
        statusAdapter.notifyDataSetChanged();
    }

    public void setupCustomerSpinner() {
        customerAdapter = new IntegerDropdownAdapter(context, UserSession.getCustomerIds());
        customerSpinner.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideKeyboard() {
        try {
            // When nothing has focus, a new View is used so the call still has a view to take a
            // window token from.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view == null) {
                view = new View(context);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListeners() {

        leftIcon.setOnClickListener(view -> {
            onBackPressed();
            hideKeyboard();
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The position is used as an index into customerTypes, which the status adapter
                // was built from.
                DropdownItem2 reason = customerTypes.get(position);
                statusCode = reason.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The selected item's text is used as the ID. Every selection, including the
                // spinner's automatic first one, sends a new details request.
                customerId = customerSpinner.getSelectedItem().toString();
                loadCustomerDetails(customerId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitButton.setOnClickListener(view -> {

            if (validateInput()) {
                insertCustomerData();
            }

        });

    }


    /**
     * The first check to fail, in the order below, picks the message. For example, a filled count
     * with empty other-bank interest shows the other-bank interest message.
     */
    public boolean validateInput() {
        ConstraintLayout snackbarView = coordinatorLayout;

        String errMsg = "";
        if (submittedNoEdit.getText().toString().equals("")) {
            errMsg = getString(R.string.validation_no_of_15G_submitted);
        } else if (uinEdit.getText().toString().equals(" ")) {
            errMsg = getString(R.string.validation_UINNO);
        } else if (otherInterestEdit.getText().toString().equals("")) {
            errMsg = getString(R.string.validation_Other_bank_intrest_income);
        } else if (annualIncomeEdit.getText().toString().equals("")) {
            errMsg = getString(R.string.validation_estimate_total_income);
        } else {
            return true;
        }

        showLayoutSnackbar(snackbarView, errMsg);
        return false;
    }

}
