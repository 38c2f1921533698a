/*
 * Runs a form for a standing instruction that moves money between two of the user's own accounts.
 * onCreate binds the views, installs listeners and fills the debit, beneficiary and retry
 * dropdowns from in-memory data, then asks the server for the frequency options. onResponse
 * receives both that reply and the later submit reply, and tells them apart by their "action"
 * field. Spinner listeners copy the chosen accounts into debitAccountNo and beneficiaryAccountNo,
 * and the submit button runs validateInput before submitStandingInstruction posts those fields
 * with the form text.
 */
package app.imps.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.RelationItemAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.RelationItem;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DecimalInputFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the ResponseCallback for its own AsyncRequest calls, so every network reply from this
 * screen arrives in onResponse.
 */
public class SelfAccounts extends BankingBaseActivity implements ResponseCallback {
    Spinner frequencySpinner, maxRetrySpinner, beneficiarySpinner, debitAccountSpinner;
    EditText amountField, remarksField;

    String selectedMaxRetry, beneficiarySelection;
    /**
     * Written by both the start and end date listeners, so each picker opens on whichever date was
     * set last, in either field.
     */
    final Calendar selectedDate = Calendar.getInstance();

    String debitAccountNo, beneficiaryAccountNo;
    TextView startDateView, instruction1View, instruction2View, endDateLabel, startDateLabel, endDateView;

    Button submitButton, confirmButton, cancelButton;
    LinearLayout confirmLayout;
    TextView toolbarText;
    ConstraintLayout coordinatorLayout;

    Context context;
    ImageView leftIconView;
    RelationItemAdapter simpleAdapter;
    StringDropdownAdapter simpleAdapter2;
    Calendar calendar;

    /**
     * Stays null until the frequency reply has been parsed; setupFrequencySpinner is only called
     * after that.
     */
    private List<RelationItem> frequencyList;
    String[] maxRetryOptions = {"1", "2", "3", "4", "5"};
    BeneficiaryTypeAdapter debitAdapter;

    private void fetchFrequencyList() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        String url = "";
        try {
            // The endpoint is the concatenation of two decrypted parts, a shared prefix and a
            // resource string; a failure here is swallowed and leaves url empty, and the request
            // below is still sent.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")+ActivityProcess.decrypt(getString(R.string.get_frequency_pick_list));
        } catch (Exception ignored) {
        }

        // The GET carries an empty parameter map; its reply comes back through onResponse under
        // the action getFrequencyPickList.
        new AsyncRequest(context, url, RequestTypes.getType, map, UserSession.getSessionToken(), SelfAccounts.this).execute();
    }

    private void setupDebitAccountSpinner() {
        // Debit choices come from DataCache.getBillerList, read once at creation; the listener set
        // in setListeners takes each item's title as the account number.
        debitAdapter = new BeneficiaryTypeAdapter(context, DataCache.getBillerList());
        debitAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        debitAccountSpinner.setAdapter(debitAdapter);
        debitAdapter.notifyDataSetChanged();
    }

    private void setupMaxRetrySpinner() {
        // Offers retry counts 1 to 5. This overwrites simpleAdapter2, which
        // setupBeneficiarySpinner also assigns, so after onCreate the field holds this adapter.
        simpleAdapter2 = new StringDropdownAdapter(this, maxRetryOptions);
        maxRetrySpinner.setAdapter(simpleAdapter2);
        simpleAdapter2.notifyDataSetChanged();
    }

    /**
     * Formats selectedDate as two-digit day, English short month name and four-digit year, the
     * same pattern validateInput parses back; Locale.US keeps the month names parseable whatever
     * the device language.
     */
    private void updateStartDateLabel() {
        final String timeFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.US);
        startDateView.setText(sdf.format(selectedDate.getTime()));
    }

    /**
     * Uses the same pattern as the start label, so validateInput can parse and compare both texts.
     */
    private void updateEndDateLabel() {
        final String timeFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.US);
        endDateView.setText(sdf.format(selectedDate.getTime()));
    }


    /**
     * Builds the POST body from the account fields set by the spinner listeners and from the
     * current text of the form views; the submit listener runs validateInput first.
     */
    public void submitStandingInstruction() {
        String url = "";
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("debitAccountNameStr", UserSession.getAccountName());
            params.put("debitAccountNoStr", debitAccountNo);
            params.put("debitAmountDou", amountField.getText().toString());
            // The loan account parameter is sent with the same value as the debit account.
            params.put("loanAccountNo", debitAccountNo);// loan acc no is replaced by debit acc no
            params.put("startDateStr", startDateView.getText().toString());
            params.put("endDateStr", endDateView.getText().toString());
            // If the frequency list has not arrived, the spinner has no selection, this call
            // throws, and the catch below returns without sending anything.
            params.put("frequencyLon", frequencySpinner.getSelectedItem().toString());
            params.put("maxRetryCountInt", maxRetrySpinner.getSelectedItem().toString());
            params.put("siInstructionIdLon", "0");
            params.put("beneficiaryAccountNo", beneficiaryAccountNo);
            params.put("remarksStr", remarksField.getText().toString());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.insert_update_standing_instruction_for_account));

        } catch (Exception e) {
            // Any failure while collecting parameters or building the URL stops the submit with
            // only a printed trace.
            e.printStackTrace();
            return;
        }

        // The reply is routed through onResponse under the action
        // insertUpdateStandingInstructionForAccount.
        new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), SelfAccounts.this).execute();
    }

    /**
     * Checks run in order, and only the first failing one shows its snackbar and returns false. An
     * unparseable date text throws instead of returning, and the submit listener catches that.
     */
    public boolean validateInput() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        // Rejects the same account on both sides, compared either by stored account number or by
        // the spinners' item text, ignoring case.
        if (debitAccountNo.equalsIgnoreCase(beneficiaryAccountNo)||debitAccountSpinner.getSelectedItem().toString().equalsIgnoreCase(beneficiarySpinner.getSelectedItem().toString()))

        {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.standing_instruction_account_validation));
            return false;
        } else if (amountField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_transfer_amount));
            return false;
        } else if (remarksField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.validation_remark_message));
            return false;
        } else if (startDateView.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.select_start_date));
            return false;
        } else if (endDateView.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.select_end_date));
            return false;
        } else if (sdf.parse(startDateView.getText().toString()).after(sdf.parse(endDateView.getText().toString()))) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.date_validation));
            return false;
        } else {

            return true;
        }
    }

    /**
     * Must run before setListeners and the spinner setup, since those use the views found here.
     */
    public void initViews() {
        calendar = Calendar.getInstance();
        coordinatorLayout = (ConstraintLayout) findViewById(R.id.coordinatorLayout);
        leftIconView = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("Self Accounts");
        frequencySpinner = (Spinner) findViewById(R.id.spinnerFreqPayment);
        maxRetrySpinner = (Spinner) findViewById(R.id.spinnerMaxRetry);
        beneficiarySpinner = (Spinner) findViewById(R.id.spinnerBeneAccNO);
        debitAccountSpinner = (Spinner) findViewById(R.id.spinnerDebitAcc);
        amountField = (EditText) findViewById(R.id.edt_Amt_transfer);
        startDateView = (TextView) findViewById(R.id.tv_Date);
        instruction1View = (TextView) findViewById(R.id.tv_instrctionNO1);
        instruction2View = (TextView) findViewById(R.id.tv_instrctionNO2);
        endDateLabel = (TextView) findViewById(R.id.tv_EndtDate);
        startDateLabel = (TextView) findViewById(R.id.tv_startDate);
        remarksField = (EditText) findViewById(R.id.edt_remarks);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
        endDateView = (TextView) findViewById(R.id.tv_end_Date);
        // The amount filter is attached once here and then applies to every later edit of the
        // field.
        amountField.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, 2.147483647E9)});

    }

    /**
     * Hands the built ApiResponse to the base activity's result dialog.
     */
    public void onResultReady(ApiResponse response) {

        showResultDialog(response);

    }

    public void setListeners() {

        // Keeps selectedMaxRetry in step with the spinner; submitStandingInstruction reads the
        // spinner directly instead of this field.
        maxRetrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                selectedMaxRetry = maxRetrySpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // validateInput can throw, so the catch here also covers its exceptions; when
                    // it returns false nothing is sent.
                    if (SelfAccounts.this.validateInput()) {
                        SelfAccounts.this.submitStandingInstruction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The set calls touch only year, month and day, so selectedDate keeps the time of day it
        // was created with.
        final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateStartDateLabel();
            }

        };
        final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateEndDateLabel();
            }

        };

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog dialog = new DatePickerDialog(context, startDateListener, selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
                // The lower bound is one second before the moment the dialog opens, so days before
                // today cannot be picked.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();

            }
        });

        // Opens on selectedDate, which may hold the start date just picked, since both listeners
        // share it.
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog dialog = new DatePickerDialog(context, endDateListener, selectedDate
                        .get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate
                        .get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });


        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                beneficiarySelection = beneficiarySpinner.getSelectedItem().toString();
                // The selected beneficiary item's text itself is used as the account number.
                beneficiaryAccountNo = beneficiarySelection;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to whatever item the spinner still reports as selected.
                beneficiaryAccountNo = beneficiarySpinner.getSelectedItem().toString();

            }
        });

        debitAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RequestData item = debitAdapter.getItem(i);
                // The debit number is the title of the adapter item at the chosen position,
                // whereas onNothingSelected below uses the item's toString.
                debitAccountNo = item.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                debitAccountNo = debitAccountSpinner.getSelectedItem().toString();

            }
        });


    }

    public void setupBeneficiarySpinner() {
        // Beneficiary choices are the names from DataCache.getNames, shown as plain strings.
        simpleAdapter2 = new StringDropdownAdapter(context, DataCache.getNames());
        beneficiarySpinner.setAdapter(simpleAdapter2);
        simpleAdapter2.notifyDataSetChanged();
    }

    public void setupFrequencySpinner() {
        // Called from onResponse with the freshly parsed list; calling it earlier would pass a
        // null list.
        simpleAdapter = new RelationItemAdapter(context, frequencyList);
        frequencySpinner.setAdapter(simpleAdapter);
        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose findViewById calls need the inflated
        // layout.
        setContentView(R.layout.activity_self_accounts);
        context = this;
        try {
            initViews();
            setListeners();
            // A failure anywhere in this block is printed and the remaining steps in it are
            // skipped, while the frequency fetch and retry spinner below still run.
            setupDebitAccountSpinner();
            setupBeneficiarySpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asynchronous: the frequency spinner stays empty until the reply is handled in
        // onResponse.
        fetchFrequencyList();
        setupMaxRetrySpinner();
    }

    @Override
    public void onResponse(JSONObject response) {

        try {

            ApiResponse apiResponse = new ApiResponse();
            Log.i("jsonObjectSI", "" + response);

            // Replies without an action key are ignored.
            if (response.has("action")) {
                if (response.getString("action").equals("getFrequencyPickList")) {
                    apiResponse.setScreenName(SelfAccounts.class.getSimpleName());

                    // Only a response_code of "1" fills the list; any other code leaves the
                    // frequency spinner as it was and shows nothing.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            frequencyList = new ArrayList<>();
                            // results is read as text and parsed again, so each element must be an
                            // object with dataCode and dataDescription, or the whole reply is
                            // dropped in the catch.
                            JSONArray frequencyJsonArray = new JSONArray(response.getString("results"));
                            for (int i = 0; i < frequencyJsonArray.length(); i++) {
                                RelationItem frequency = new RelationItem();
                                frequency.setDataCode(frequencyJsonArray.getJSONObject(i).getString("dataCode"));
                                frequency.setDataDescription(frequencyJsonArray.getJSONObject(i).getString("dataDescription"));
                                frequencyList.add(frequency);
                            }
                            setupFrequencySpinner();
                        }
                    }
                } else if (response.getString("action").equals("insertUpdateStandingInstructionForAccount")) {

                    apiResponse.setScreenName(SelfAccounts.class.getSimpleName());
                    // response_code is compared as text here and read as an int when stored in the
                    // ApiResponse.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // A success code without results ends here and shows no dialog.
                        if (response.has("results")) {
                            apiResponse.setResponseCode(response.getInt("response_code"));
                            apiResponse.setResponseMessage(response.getString("response_message"));

                        } else {
                            return;
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // Code "0" still reaches the result dialog, carrying the server's message.
                        apiResponse.setResponseCode(response.getInt("response_code"));
                        apiResponse.setResponseMessage(response.getString("response_message"));

                    } else if (response.getString("response_code").equalsIgnoreCase("-1"))
                    {
                        // Code "-1" shows the message and logs out through the base activity
                        // instead of showing the dialog.
                        showErrorAndLogout(context, response.getString("response_message"));
                        return;
                    }else {
                        // Any other code is ignored.
                        return;
                    }
                    // Reached only for code "1" with results, or for code "0".
                    onResultReady(apiResponse);
                }

            }
        } catch (Exception e) {
            // Parsing errors, including missing keys, are printed, and the reply is otherwise
            // ignored.
            e.printStackTrace();
        }
    }


}
