/*
 * Lets the user assign a head and a remark to one transaction, which arrives as a serialized
 * PaymentRequest in the "obj" extra. onCreate fills the views from that object, wires the
 * listeners and requests the list of heads. When that list arrives, the spinner is rebuilt and set
 * to the transaction's current head. Submit checks the spinner and the remark text, then posts an
 * insert or an update, depending on whether getRetryAttempts returns -1. A successful reply to any
 * of the three actions rebuilds the head list from results and, once submitPending is set, also
 * shows a result dialog.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import app.imps.model.PaymentRequest;
import app.imps.model.UserSession;
import app.imps.model.ApiResponse;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for updating remark.
 */
public class UpdateRemark extends BankingBaseActivity implements ResponseCallback {
    EditText remarkInput;
    TextView textTransactionDate, textParticulars, textAmount;
    Spinner headSpinner;
    PaymentRequest transaction;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    ImageView backButton;
    TextView toolbarTitle;
    Button submitButton;
    /**
     * selectedHead is updated by the spinner listener, but submitRemark reads the spinner's
     * selected item directly. clearedRemark is read only by the log line in validateRemark.
     */
    String selectedHead, clearedRemark = "";
    /**
     * Null until the first successful head reply; each later successful reply replaces it with a
     * new list.
     */
    List<String> headNames;
    StringDropdownAdapter adapter;
    Context context;
    /**
     * Set when a valid submit starts and not reset anywhere in this class, so every later
     * successful reply also shows the result dialog.
     */
    boolean submitPending = false;
    List<String> pendings = new ArrayList<>();

    /**
     * Validate remark.
     *
     * @return true if valid
     */
    public boolean validateRemark() {
        Log.d("edtRemark.clearedValue", "Abc" + clearedRemark);
        // The head is checked first, so a missing or blank selection blocks submission even when a
        // remark has been typed. The remark must only be non-empty, so text made only of spaces
        // passes.
        if (headSpinner.getSelectedItem() == null
                || headSpinner.getSelectedItem().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_remark_head));
            return false;
        } else if (remarkInput.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_remark));
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_remark);
        context = this;
        bindViews();
        setupListeners();
        // Runs after bindViews because populateHeadSpinner, called when the reply arrives, reads
        // the transaction loaded there.
        fetchRemarkHeads();
    }

    /**
     * Initializes the views.
     */
    public void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        backButton = (ImageView) findViewById(R.id.img_left_icon);
        toolbarTitle.setText(R.string.nav_update_remark);
        textTransactionDate = (TextView) findViewById(R.id.textTransactionDate);
        textParticulars = (TextView) findViewById(R.id.textParticulars);
        textAmount = (TextView) findViewById(R.id.textAmount);
        headSpinner = (Spinner) findViewById(R.id.spinneReRemarkHead);
        remarkInput = (EditText) findViewById(R.id.edtRemark);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        // The values shown and the values later submitted all come from this object.
        transaction = (PaymentRequest) getIntent().getSerializableExtra("obj");
        if (!transaction.getPaymentMode().equalsIgnoreCase("N/A")) {
            Log.d("HeadTextUpdate", transaction.getPaymentMode());
        }
        textTransactionDate.setText(transaction.getPayerAccount());
        textAmount.setText(transaction.getCurrencyCode());
        // The text from getCurrencyCode is parsed as a double, fixed to two decimals and passed to
        // AmountFormatter. For example, "1500" becomes "1500.00", which is then formatted and
        // shown after the rupee sign and a space.
        textAmount.setText(context.getString(R.string.rupeeUnicode) + " " +
                AmountFormatter.formatAmount(String.format("%.2f",
                        Double.parseDouble((transaction.getCurrencyCode())))));
        textParticulars.setText(transaction.getPayeeAccount());
        // The remark box starts out holding the value from getChannelCode, so the user edits that
        // existing text.
        remarkInput.setText(transaction.getChannelCode());
    }

    /**
     * Sets up the listeners for the back button, submit button and head spinner.
     */
    public void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateRemark.this.onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(",edtRemark.getText()", remarkInput.getText().toString());
                if(validateRemark()) {
                    // Set before the request so that the reply to this submit opens the result
                    // dialog.
                    submitPending = true;
                    Log.d("TransactionDate", transaction.getPayerAccount());
                    submitRemark();
                }
            }
        });

        headSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The position indexes headNames, the same list the adapter was built from. If
                    // this fails, for example before any list has loaded, the error is only
                    // logged.
                    selectedHead = headNames.get(i);
                    Log.d("selectedHeadText", selectedHead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Populates spinner for remark heads.
     */
    public void populateHeadSpinner() {
        // Each successful reply builds a new adapter, replacing the previous one.
        adapter = new StringDropdownAdapter(
                context, headNames
        );
        headSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selects the position the adapter reports for the transaction's current head text.
        if (transaction.getPaymentMode() != null) {
            int pos = adapter.getPosition(transaction.getPaymentMode());
            headSpinner.setSelection(pos);
        }
    }

    /**
     * Fetches data for remark heads.
     */
    public void fetchRemarkHeads() {
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        // txt is sent as an empty string.
        params.put("txt", "");
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.fin_customer_head));
        } catch (Exception e) {
            // url stays empty if decryption fails
        }
        // Unlike the request in submitRemark, this one passes an extra "1" argument before the
        // callback.
        new AsyncRequest(context, url, RequestTypes.getType,
                params, UserSession.getSessionToken(), "1", this).execute();
    }

    /**
     * Submit remark.
     */
    public void submitRemark() {
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        // The two formats turn a date written as dd/MM/yyyy into dd-MMM-yyyy, that is, with dashes
        // and a short English month name.
        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        try {
            // A value of -1 picks the insert endpoint, which identifies the transaction by
            // getRemarks, getBatchId and the converted date. Any other value is sent as headId to
            // the update endpoint.
            if (transaction.getRetryAttempts() == -1) {
                params.put("txnIdentifier", transaction.getRemarks());
                params.put("txnType", transaction.getBatchId());
                params.put("dated", AmountFormatter.convertDateFormat(
                        transaction.getPayerAccount(), inFormat, outFormat));
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.fin_insert_head));
            } else {
                params.put("headId", transaction.getRetryAttempts());
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.fin_update_head));
            }
            // Both branches also send the head text, the typed remark, getValueDate as account and
            // getCurrencyCode as txnAmount.
            params.put("headTxt", headSpinner.getSelectedItem().toString());
            params.put("remarks", remarkInput.getText().toString());
            params.put("account", transaction.getValueDate());
            params.put("txnAmount", transaction.getCurrencyCode());
            new AsyncRequest(context, url, RequestTypes.postType,
                    params, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            // A failure while building the request, such as a conversion error, is only logged,
            // and nothing is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject object) {
        try {
            if (object.has("action")) {
                // A code of -1 ends the session before any action is checked.
                if (object.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, object.getString("response_message"));
                    return;
                }
                if (object.getString("action").equalsIgnoreCase("customerHead")) {
                    ApiResponse response = new ApiResponse();
                    if (object.getString("response_code").equalsIgnoreCase("1")) {
                        headNames = new ArrayList<>();
                        // results is a JSON array encoded as a string. Its elements are copied in
                        // order into a fresh headNames list.
                        JSONArray arr = new JSONArray(object.getString("results"));
                        for (int i = 0; i < arr.length(); i++)
                            headNames.add(i, arr.getString(i).toString());
                        populateHeadSpinner();
                        // A head list that arrives after a submit is treated as that submit's
                        // outcome and reported through showResultDialog.
                        if(submitPending) {
                            response.setActivityName(UpdateRemark.class.getSimpleName());
                            response.setResponseMessage(object.getString("response_message"));
                            response.setResponseCode(object.getInt("response_code"));
                            showResultDialog(response);
                        }
                    } else {
                        // On failure the server's message is shown, and the spinner keeps its
                        // previous contents.
                        showValidationMessage(object.getString("response_message"));
                        return;
                    }
                } else if (object.getString("action").equalsIgnoreCase("insertHead")) {
                    ApiResponse response = new ApiResponse();
                    if (object.getString("response_code").equalsIgnoreCase("1")) {
                        headNames = new ArrayList<>();
                        JSONArray arr = new JSONArray(object.getString("results"));
                        for (int i = 0; i < arr.length(); i++)
                            headNames.add(i, arr.getString(i).toString());
                        populateHeadSpinner();
                        if(submitPending) {
                            response.setActivityName(UpdateRemark.class.getSimpleName());
                            response.setResponseMessage(object.getString("response_message"));
                            response.setResponseCode(object.getInt("response_code"));
                            showResultDialog(response);
                        }
                    } else
                        showBackNavigationDialog(context, object.getString("response_message"));
                } else if (object.getString("action").equalsIgnoreCase("updateHead")) {
                    ApiResponse response = new ApiResponse();
                    if (object.getString("response_code").equalsIgnoreCase("1")) {
                        headNames = new ArrayList<>();
                        JSONArray arr = new JSONArray(object.getString("results"));
                        for (int i = 0; i < arr.length(); i++)
                            headNames.add(i, arr.getString(i).toString());
                        populateHeadSpinner();
                        if(submitPending) {
                            response.setActivityName(UpdateRemark.class.getSimpleName());
                            response.setResponseMessage(object.getString("response_message"));
                            response.setResponseCode(object.getInt("response_code"));
                            showResultDialog(response);
                        }
                    } else
                        showBackNavigationDialog(context, object.getString("response_message"));
                }
            }
        } catch (Exception e) {
            // A missing key or malformed JSON in any reply is only logged.
            e.printStackTrace();
        }
    }
}
