/*
 * Shows a fetched bill for confirmation, lets the user pick a paying account and, for partial
 * payment, an amount, then posts a bill-payment request whose success opens OTP authentication.
 * onCreate runs bindViews, setListeners, setupAccountSpinner and populateBillDetails in that
 * order. bindViews reads the FetchBill and CategoryOperators extras that the later steps use, so
 * it must run first. The submit button calls submitBillPayment, which sends an AsyncRequest with
 * this activity as the callback. onResponse handles the reply and, on success, passes the output
 * of buildTransactionDetails to OtpAuthentication.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.model.FetchBill;
import app.imps.model.CategoryOperators;
import app.imps.model.CustomerDetails;
import app.imps.model.ConnectionConfig;
import app.imps.model.DataCache;
import app.imps.model.UserSession;
import app.imps.unity.R;
import app.imps.utilities.DateUtils;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillsInstaPayConfirm extends BankingBaseActivity implements ResponseCallback {
    Context context;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    /**
     * Account Number Spinner and Account Adapter
     */
    Spinner accountSpinner;
    /**
     * Adapter over the strings shown in the account spinner; the selected string is used as the
     * paying account number.
     */
    StringDropdownAdapter accountAdapter;
    /**
     * Operator settings from the previous screen: its bbps flag, its "#"-separated authenticator
     * key string and its ref field names decide which rows show and how they are labelled.
     */
    CategoryOperators selectedFields;
    /**
     * Bill returned by the fetch step. Several of its string fields are compared with "NA" to mean
     * absent, and this class checks that before showing or sending them.
     */
    FetchBill fetchedBill;
    ImageView bbpsImage;
    /**
     * Header and value labels
     */
    TextView headerLabel1, headerLabel2, headerLabel3, headerLabel4, headerLabel5, headerLabel6, headerLabel7, headerLabel8, headerLabel9, headerLabel10;
    /**
     * Rows 1 to 10 each pair a header with a value. Row 10 holds the total, which the amount
     * watcher also rewrites.
     */
    TextView valueLabel1, valueLabel2, valueLabel3, valueLabel4, valueLabel5, valueLabel6, valueLabel7, valueLabel8, valueLabel9, valueLabel10;
    /**
     * Field for Amount
     */
    EditText amountInput;
    Button submitButton;

    /**
     * Binds the views, installs the toolbar and loads both intent extras into fields that every
     * later method reads.
     */
    public void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountNo);
        // The toolbar is installed as the action bar first so that the up arrow and the hidden
        // title set below apply to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        amountInput = findViewById(R.id.edtAmount);
        headerLabel1 = findViewById(R.id.textHeader1);
        headerLabel2 = findViewById(R.id.textHeader2);
        headerLabel3 = findViewById(R.id.textHeader3);
        headerLabel4 = findViewById(R.id.textHeader4);
        headerLabel5 = findViewById(R.id.textHeader5);
        headerLabel6 = findViewById(R.id.textHeader6);
        headerLabel7 = findViewById(R.id.textHeader7);
        headerLabel8 = findViewById(R.id.textHeader8);
        headerLabel9 = findViewById(R.id.textHeader9);
        headerLabel10 = findViewById(R.id.textHeader10);
        valueLabel1 = findViewById(R.id.textValue1);
        valueLabel2 = findViewById(R.id.textValue2);
        valueLabel3 = findViewById(R.id.textValue3);
        valueLabel4 = findViewById(R.id.textValue4);
        valueLabel5 = findViewById(R.id.textValue5);
        valueLabel6 = findViewById(R.id.textValue6);
        valueLabel7 = findViewById(R.id.textValue7);
        valueLabel8 = findViewById(R.id.textValue8);
        valueLabel9 = findViewById(R.id.textValue9);
        valueLabel10 = findViewById(R.id.textValue10);
        bbpsImage = findViewById(R.id.imgBbps);
        submitButton = findViewById(R.id.btnSubmit);
        // Both extras are read here once and shared by all later steps, so they must be in the
        // launching intent.
        fetchedBill = (FetchBill) getIntent().getSerializableExtra("fetchBillObj");
        selectedFields = (CategoryOperators) getIntent().getSerializableExtra("selectedFieldsObj");
        // The BBPS logo is shown only when the flag equals "1", ignoring case; any other value
        // hides it.
        if (selectedFields.getBbps().equalsIgnoreCase("1")) {
            bbpsImage.setVisibility(View.VISIBLE);
        } else {
            bbpsImage.setVisibility(View.GONE);
        }
    }

    public void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only partially payable bills ("Y") pass through validateAmount. For any other
                // flag, the field holds the fetched amount and is submitted without that check.
                if (fetchedBill.getPartialPayment().equalsIgnoreCase("Y")) {
                    if (validateAmount()) {
                        submitBillPayment();
                    }
                } else {
                    submitBillPayment();
                }
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the field leaves the total row at its last value. Typed text is shown
                // with two decimals, e.g. "150" becomes "150.00". Text that is not a number, such
                // as a lone ".", leaves it too.
                if (charSequence.length() > 0) {
                    try {
                        Double textAmount = Double.valueOf(amountInput.getText().toString());
                        DecimalFormat newFormat = new DecimalFormat("0.00");
                        String convertedAmount = newFormat.format(textAmount);
                        valueLabel10.setText(convertedAmount);
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Fills the spinner with the DataCache category-name strings. The selected string later serves
     * as the account number and as the MMID lookup key in the payment request and the transaction
     * details.
     */
    public void setupAccountSpinner() {
        accountAdapter = new StringDropdownAdapter(context, DataCache.getCategoryNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    public void populateBillDetails() {
        // For partial payment, the field gets focus and numeric input and is prefilled with the
        // bill amount unless that is "NA". The cursor is moved to the end so that typing appends
        // to the text.
        if (fetchedBill.getPartialPayment().equalsIgnoreCase("Y")) {
            amountInput.requestFocus();
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (!fetchedBill.getBillAmount().equalsIgnoreCase("NA")) {
                amountInput.setText(fetchedBill.getBillAmount());
            }
            amountInput.setSelection(amountInput.getText().length());
        } else {
            // For fixed payment, TYPE_NULL stops keyboard entry and the field shows the fetched
            // bill amount as it is.
            amountInput.setInputType(InputType.TYPE_NULL);
            amountInput.setText(fetchedBill.getBillAmount());
        }
        headerLabel1.setText(getString(R.string.biller_name));
        valueLabel1.setText(fetchedBill.getBillerName());
        String strAuth = selectedFields.getKeyAuthenticatorsForBillFetch();
        // Only the number of "#"-separated parts is used. For example, "A#B" gives 2, so rows 2
        // and 3 show the ref1 and ref2 names with authenticators 1 and 2, and row 4 is hidden. An
        // empty string still gives 1 part; any count above 3 leaves rows 2 to 4 as the layout set
        // them.
        String[] authArr = strAuth.split("#");
        if (authArr.length > 0 && authArr.length == 1) {
            headerLabel2.setVisibility(View.VISIBLE);
            headerLabel3.setVisibility(View.GONE);
            headerLabel4.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.VISIBLE);
            valueLabel3.setVisibility(View.GONE);
            valueLabel4.setVisibility(View.GONE);
            headerLabel2.setText(selectedFields.getRef1FieldName());
            valueLabel2.setText(fetchedBill.getAuthenticator1());
        }
        if (authArr.length > 0 && authArr.length == 2) {
            headerLabel2.setVisibility(View.VISIBLE);
            headerLabel3.setVisibility(View.VISIBLE);
            headerLabel4.setVisibility(View.GONE);
            valueLabel2.setVisibility(View.VISIBLE);
            valueLabel3.setVisibility(View.VISIBLE);
            valueLabel4.setVisibility(View.GONE);
            headerLabel2.setText(selectedFields.getRef1FieldName());
            valueLabel2.setText(fetchedBill.getAuthenticator1());
            headerLabel3.setText(selectedFields.getRef2FieldName());
            valueLabel3.setText(fetchedBill.getAuthenticator2());
        }
        if (authArr.length > 0 && authArr.length == 3) {
            headerLabel2.setVisibility(View.VISIBLE);
            headerLabel3.setVisibility(View.VISIBLE);
            headerLabel4.setVisibility(View.VISIBLE);
            valueLabel2.setVisibility(View.VISIBLE);
            valueLabel3.setVisibility(View.VISIBLE);
            valueLabel4.setVisibility(View.VISIBLE);
            headerLabel2.setText(selectedFields.getRef1FieldName());
            valueLabel2.setText(fetchedBill.getAuthenticator1());
            headerLabel3.setText(selectedFields.getRef2FieldName());
            valueLabel3.setText(fetchedBill.getAuthenticator2());
            headerLabel4.setText(selectedFields.getRef3FieldName());
            valueLabel4.setText(fetchedBill.getAuthenticator3());
        }
        // Rows 5 to 7 appear only when the reference id, bill date and due date, respectively, are
        // not "NA".
        if (fetchedBill.getReferenceId().equalsIgnoreCase("NA")) {
            headerLabel5.setVisibility(View.GONE);
            valueLabel5.setVisibility(View.GONE);
        } else {
            headerLabel5.setVisibility(View.VISIBLE);
            headerLabel5.setText(getString(R.string.bill_id));
            valueLabel5.setVisibility(View.VISIBLE);
            valueLabel5.setText(fetchedBill.getReferenceId());
        }
        if (fetchedBill.getBillDate().equalsIgnoreCase("NA")) {
            headerLabel6.setVisibility(View.GONE);
            valueLabel6.setVisibility(View.GONE);
        } else {
            headerLabel6.setVisibility(View.VISIBLE);
            headerLabel6.setText(getString(R.string.bill_date));
            valueLabel6.setVisibility(View.VISIBLE);
            valueLabel6.setText(fetchedBill.getBillDate());
        }
        if (fetchedBill.getBillDueDate().equalsIgnoreCase("NA")) {
            headerLabel7.setVisibility(View.GONE);
            valueLabel7.setVisibility(View.GONE);
        } else {
            headerLabel7.setVisibility(View.VISIBLE);
            headerLabel7.setText(getString(R.string.bill_due_date));
            valueLabel7.setVisibility(View.VISIBLE);
            valueLabel7.setText(fetchedBill.getBillDueDate());
        }
        // Rows 8 to 10 are always filled. Row 10 starts at the bill amount and is replaced by the
        // watcher as the user types.
        headerLabel8.setText(getString(R.string.bill_number));
        valueLabel8.setText(fetchedBill.getBillNumber());
        headerLabel9.setText(getString(R.string.ccf));
        valueLabel9.setText(fetchedBill.getFees());
        headerLabel10.setText(getString(R.string.total_bill_amount));
        valueLabel10.setText(fetchedBill.getBillAmount());
    }

    /**
     * Compares the raw text, so only the exact texts "0" and "0.00" are refused, with a snackbar;
     * any other text returns true.
     */
    public boolean validateAmount() {
        if (amountInput.getText().toString().equalsIgnoreCase("0.00") || amountInput.getText().toString().equalsIgnoreCase("0")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the payment parameters and posts them. Each parameter name comes from a string
     * resource passed through ActivityProcess.decrypt. The LinkedHashMap keeps the parameters in
     * the order they are put.
     */
    public void submitBillPayment() {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            // The account type is fixed as "S". Remarks and bank reference below are also fixed
            // values ("Bill Desk Payment" and "NA").
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            // The MMID is looked up by the same spinner string that is sent as the account number
            // on the next line.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(accountSpinner.getSelectedItem().toString()));
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), accountSpinner.getSelectedItem().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), "Bill Desk Payment");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._billerId)), fetchedBill.getBillerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._bankRefNo)), "NA");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._billId)), fetchedBill.getReferenceId());
            // The amount is the field's raw text, not the two-decimal form shown in row 10.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._paymentAmount)), amountInput.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), fetchedBill.getAuthenticator1());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator2)), fetchedBill.getAuthenticator2());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator3)), fetchedBill.getAuthenticator3());
            // Fillers 1 and 2 are always sent. Filler 3, the bill number and both dates are added
            // only when not "NA", so an absent value leaves its key out of the request.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers1)), fetchedBill.getFiller1());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), fetchedBill.getFiller2());
            if (!fetchedBill.getFiller3().equalsIgnoreCase("NA")) {
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers3)), fetchedBill.getFiller3());
            }
            if (!fetchedBill.getBillNumber().equalsIgnoreCase("NA")) {
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._billNumber)), fetchedBill.getBillNumber());
            }
            if (!fetchedBill.getBillDate().equalsIgnoreCase("NA")) {
                // Bill dates are shown as dd-MMM-yyyy but are sent as yyyyMMdd.
                String strBillDate = DateUtils.reformatDate("dd-MMM-yyyy", "yyyyMMdd", fetchedBill.getBillDate());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._billDate)), strBillDate);
            }
            if (!fetchedBill.getBillDueDate().equalsIgnoreCase("NA")) {
                String strBillDueDate = DateUtils.reformatDate("dd-MMM-yyyy", "yyyyMMdd", fetchedBill.getBillDueDate());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._billDueDate)), strBillDueDate);
            }
            // The endpoint is two decrypted pieces joined: a base string followed by the
            // billpaybill resource.
            String sbURL = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8")
                    + ActivityProcess.decrypt(getString(R.string.billpaybill));
            // Posted with the session auth token. The reply reaches onResponse because this
            // activity is the callback.
            AsyncRequest request = new AsyncRequest(context, sbURL, RequestTypes.postType, params, UserSession.getAuthToken(), this);
            request.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the summary handed to the OTP screen from the same sources the request used. Unused
     * authenticator values are set to "NA" while their labels stay unset. The reference number is
     * "NA", the service charge is fixed at "0.00" and the status code carries the bbps flag.
     * Exceptions are printed and the partly filled object is still returned.
     */
    public CustomerDetails buildTransactionDetails() {
        CustomerDetails customerDetails = new CustomerDetails();
        try {
            String strAuth = selectedFields.getKeyAuthenticatorsForBillFetch();
            String[] authArr = strAuth.split("#");
            // Same "#"-count rule as populateBillDetails; counts other than 1 to 3 set no
            // authenticator fields.
            if (authArr.length > 0 && authArr.length == 1) {
                customerDetails.setAuthenticatorLabel1(selectedFields.getRef1FieldName());
                customerDetails.setAuthenticator1(fetchedBill.getAuthenticator1());
                customerDetails.setAuthenticator2("NA");
                customerDetails.setAuthenticator3("NA");
            } else if (authArr.length > 0 && authArr.length == 2) {
                customerDetails.setAuthenticatorLabel1(selectedFields.getRef1FieldName());
                customerDetails.setAuthenticatorLabel2(selectedFields.getRef2FieldName());
                customerDetails.setAuthenticator1(fetchedBill.getAuthenticator1());
                customerDetails.setAuthenticator2(fetchedBill.getAuthenticator2());
                customerDetails.setAuthenticator3("NA");
            } else if (authArr.length > 0 && authArr.length == 3) {
                customerDetails.setAuthenticatorLabel1(selectedFields.getRef1FieldName());
                customerDetails.setAuthenticatorLabel2(selectedFields.getRef2FieldName());
                customerDetails.setAuthenticatorLabel3(selectedFields.getRef3FieldName());
                customerDetails.setAuthenticator1(fetchedBill.getAuthenticator1());
                customerDetails.setAuthenticator2(fetchedBill.getAuthenticator2());
                customerDetails.setAuthenticator3(fetchedBill.getAuthenticator3());
            }
            customerDetails.setAmount(amountInput.getText().toString());
            customerDetails.setReferenceNumber("NA");
            customerDetails.setBillDate(fetchedBill.getBillDate());
            customerDetails.setBillDueDate(fetchedBill.getBillDueDate());
            customerDetails.setAccountNumber(accountSpinner.getSelectedItem().toString());
            customerDetails.setStatusCode(selectedFields.getBbps());
            customerDetails.setBillNumber(fetchedBill.getBillNumber());
            customerDetails.setBillerName(fetchedBill.getBillerName());// BillerName
            customerDetails.setMobileNumber(UserSession.getMobileNumber());
            customerDetails.setCustomerName(UserSession.getCustomerName());
            customerDetails.setInternetBankingLabel(getString(R.string.internet_banking));
            customerDetails.setMobileBankingLabel(getString(R.string.mobile_banking));
            customerDetails.setServiceCharge("0.00");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return customerDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_insta_pay_confirm);
        context = this;
        // If any step throws, the remaining steps are skipped and the exception is dropped,
        // leaving the screen partly set up.
        try {
            bindViews();
            setListeners();
            setupAccountSpinner();
            populateBillDetails();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResponse(JSONObject responseObject) {
        try {
            if (responseObject.has("action")) {
                // A response code of "-1" is checked before the action name, so it goes to
                // showErrorAndLogout whatever the action.
                if (responseObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, responseObject.getString("response_message"));
                } else if (responseObject.getString("action").equalsIgnoreCase("payBill")) {
                    if (responseObject.getString("response_code").equalsIgnoreCase("1")) {
                        // Only the first element of results is read. Its requestId and reference
                        // go into the ConnectionConfig host-name and port-number fields, and the
                        // typed amount goes into its secret-key field. OtpAuthentication receives
                        // this object as "confirmRequest".
                        JSONArray resultsArray = new JSONArray(responseObject.getString("results").toString());
                        JSONObject resultsObj = new JSONObject(resultsArray.get(0).toString());
                        ConnectionConfig confirmRequest = new ConnectionConfig();
                        confirmRequest.setHostName(resultsObj.getString("requestId").toString());
                        confirmRequest.setPortNumber(resultsObj.getString("reference").toString());
                        confirmRequest.setSecretKey(amountInput.getText().toString());
                        startActivity(new Intent(context, OtpAuthentication.class)
                                .putExtra("confirmRequest", confirmRequest)
                                .putExtra("activity", BillsInstaPayConfirm.class.getSimpleName())
                                .putExtra("billDeskTransactionDetails", buildTransactionDetails()));
                    } else if (responseObject.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, responseObject.getString("response_message"));
                    }
                }
            }
        } catch (Exception ex) {
            // JSON or field errors are only printed, so the screen stays as it was.
            ex.printStackTrace();
        }
    }
}
