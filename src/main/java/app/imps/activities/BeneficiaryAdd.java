/*
 * Runs the screen that collects a new beneficiary's details, checks them and sends them to the
 * server. Listeners on the account, bank name and IFSC fields start lookups: branch details,
 * account details, bank name suggestions and bank details by IFSC. Each lookup passes this
 * activity as its callback, so every reply comes back through onResponse, which picks a handler by
 * the reply's "action" value. The beneficiary type spinner sets the field rules: the account
 * length limit, which IFSC button shows, and whether the bank name is fixed to the user's own
 * bank. The spinner position is kept in SharedPreferences under "spinnerSelectedChoice" so the
 * screen can be rebuilt after the IFSC search screen, and it is removed on back. On submit the
 * form is validated, the values are collected and shown in a confirm dialog, and submitBeneficiary
 * posts the data built by buildBeneficiary.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownArrayAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.config.ClientPackageIds;
import app.imps.model.BankItem;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.RequestData;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback because each AsyncRequest built here passes this activity as its
 * callback, so all server replies arrive in onResponse.
 */
public class BeneficiaryAdd extends BankingBaseActivity implements ResponseCallback {
    StringDropdownAdapter typeAdapter;
    DropdownArrayAdapter bankAdapter;
    Context context;
    EditText benAccField,mobileField,benAccConfirmField,maxAmountField,maxCountField,benNameField,branchNameField;
    /**
     * selectedType holds the spinner's label text and is compared with string resources.
     * beneficiaryLimitValue comes from the intent: "1" means both a count limit and an amount
     * limit are entered; any other value sends both limits as "N/A".
     */
    String selectedType,beneficiaryLimitValue;
    AppCompatAutoCompleteTextView ifscField;
    TextView disclaimerText,getIfscButton,searchIfscButton,mobileTextView;
    Button submitButton;
    Toolbar toolbar;
    Spinner beneficiaryTypeSpinner;
    AppCompatAutoCompleteTextView bankNameField;
    /**
     * Starts empty and is filled either by picking a bank suggestion or by a successful IFSC
     * lookup; validateForm rejects an empty value when the type is other banks.
     */
    String bankId = "";
    AppCompatCheckBox termsCheckBox;
    SharedPreferences prefs;
    /**
     * Index of the chosen beneficiary type, written to SharedPreferences each time a selection is
     * applied.
     */
    private int spinnerPosition;
    /**
     * Replaced on each banks_suggest reply; the bank name click handler uses the clicked position
     * as an index into this list.
     */
    List<BankItem> bankList;
    List<String> ifscList;
    StringDropdownAdapter ifscAdapter;
    /**
     * Bank details handed to this screen as the "bankInfo" extra or taken from account details:
     * getServiceType is used as bank id, getServiceUrl as bank name, getServiceCode as IFSC and
     * getServiceKey as branch. When it is set, buildBeneficiary takes the bank from it instead of
     * from the fields.
     */
    ServiceInfo bankInfo;
    /**
     * Set to true just before the IFSC search screen is started.
     */
    private boolean ifscSearchOpened;
    /**
     * True when the screen was opened with a RequestData extra. It stops spinner selections from
     * resetting the form and stops bank name suggestions while the prefilled values are shown.
     */
    boolean fromAccountDetails;
    RequestData accountInfo;
    /**
     * Snapshot of the form that travels to the IFSC search screen and comes back as the
     * "beneficiaryStored" extra, so the entered fields can be refilled.
     */
    BeneficiaryInfo storedBeneficiary;
    CoordinatorLayout coordinatorLayout;

    /**
     * Must run before setActionsListeners, because every listener there dereferences the views
     * that are looked up here.
     */
    public void findViews() {
        /*----------------- Set Toolbar----------------*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        /*------------------ find view  by their IDs--------*/
        beneficiaryTypeSpinner = (Spinner)findViewById(R.id.spinnerBeneficiaryType);
        benNameField = (EditText)findViewById(R.id.et_ben_name);
        benAccField = (EditText)findViewById(R.id.et_ben_acc);
        benAccConfirmField = (EditText)findViewById(R.id.et_ben_acc_confirm);
        bankNameField = (AppCompatAutoCompleteTextView)findViewById(R.id.et_bank_name);
        branchNameField =(EditText)findViewById(R.id.et_branch_name);
        ifscField = (AppCompatAutoCompleteTextView)findViewById(R.id.et_bank_ifsc);
        mobileField = (EditText)findViewById(R.id.et_mobile_no);
        maxCountField = (EditText)findViewById(R.id.et_max_trans_count_limit);
        maxAmountField = (EditText)findViewById(R.id.et_max_trans_amount_limit);
        searchIfscButton =  (TextView)findViewById(R.id.tv_search_bank_ifsc);
        getIfscButton = (TextView)findViewById(R.id.tv_get_bank_ifsc);
        disclaimerText = (TextView) findViewById(R.id.textDisclaimer);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        mobileTextView = (TextView) findViewById(R.id.txtMobile);

        // IFSC input is capped at 11 upper-case characters; the same length of 11 triggers the
        // bank lookup in the IFSC watcher and is the only length validateForm accepts.
        ifscField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11),new InputFilter.AllCaps()});
        bankNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    /**
     * Wires every user interaction on the form. Several handlers read the spinner's selected
     * label, so they depend on setupTypeSpinner having set an adapter first.
     */
    public void setActionsListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchIfscButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the limit flag and a snapshot of the current form, so
                // that the values can be restored when it starts this screen again with "bankInfo"
                // and "beneficiaryStored".
                ifscSearchOpened = true;
                startActivity(new Intent(context, IfscSearch.class)
                        .putExtra("beneficiaryLimitValue", beneficiaryLimitValue)
                        .putExtra("beneficiaryStored", buildBeneficiary()));
            }
        });
        // When the screen is prefilled from account details, a selection is ignored so that
        // applyBankTypeSelection does not clear the prefilled fields; any exception it throws is
        // swallowed.
        beneficiaryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!fromAccountDetails) {
                        applyBankTypeSelection();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When the account field loses focus the IFSC is cleared. For the two own-bank types a
        // branch lookup then runs, and its reply fills the branch and IFSC again.
        benAccField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ifscField.setText("");
                    if (beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.nav_within_bank)) ||
                            beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.nav_within_account))) {
                        fetchBranchDetails(benAccField.getText().toString());
                    }
                }
            }
        });
        // Asks for account details only when both account entries match and are at least 13
        // characters long; for example, a 12-digit match gets the length message instead of a
        // request.
        getIfscButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!benAccConfirmField.getText().toString().equalsIgnoreCase(benAccField.getText().toString())) {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_beneacc_message));
                } else if (benAccConfirmField.getText().toString().length() >= 13) {
                    fetchAccountDetails(benAccConfirmField.getText().toString());
                } else {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_acc_no_length));
                }
            }
        });
        benAccConfirmField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The mismatch message appears only once both entries have the same length, so no
                // message is shown while the confirmation is still being typed.
                if((benAccConfirmField.getText().toString().length()) == (benAccField.getText().toString().length()) &&
                        !(benAccConfirmField.getText().toString().equalsIgnoreCase(benAccField.getText().toString()))){
                    showCoordinatorSnackbar(coordinatorLayout,getString(R.string.validation_beneacc_message));
                }
                // A confirmation shorter than 15 characters clears values from an earlier lookup:
                // the mobile always, and the name, IFSC and (for other banks) bank name only when
                // no bankInfo was handed in. For example, deleting one digit from a 15-digit
                // number clears them.
                if(benAccConfirmField.getText().toString().length() < 15) {
                    if (bankInfo == null) {
                        ifscField.setText("");
                        benNameField.setText("");
                    }
                    mobileField.setText("");
                    if (beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.other_banks))) {
                        if (bankInfo == null) {
                            bankNameField.setText("");
                        }
                    }
                }
            }
        });
        bankNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Suggestions are requested only for other banks and only once two or more characters
            // are typed, so each further keystroke sends a new request.
            @Override
            public void onTextChanged(CharSequence str, int i, int i1, int i2) {
                try {
                    if (!fromAccountDetails) {
                        if (beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.other_banks))) {
                            if (str.toString().length() > 1) {
                                fetchBankSuggestions(str.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Stores the bank id of the chosen suggestion. It relies on the position matching
        // bankList, which setupBankAdapter passes to the adapter.
        bankNameField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankItem bank = bankList.get(position);
                bankNameField.setText(bank.getBankName());
                bankId = bank.getBankId();
                Log.i("bankId", "" + bankId);
            }
        });
        ifscField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence str, int i, int i1, int i2) {

                // For other banks, a bank lookup is sent once the IFSC reaches 11 characters,
                // which is also the input cap.
                if (selectedType.equals(getString(R.string.other_banks))) {
                    if (ifscField.getText().toString().length() > 1) {
                        if (ifscField.getText().toString().length() >= 11) {
                            fetchBankDetailsByIfsc(ifscField.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For other banks, an IFSC shorter than 11 characters clears the bank name, so a
                // name from an earlier lookup is not kept with a changed code. The cleared text
                // reaches the bank name watcher with length 0, so no suggestion request follows.
                if(ifscField.getText().toString().length()<11) {
                    if (beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.other_banks))) {
                        bankNameField.setText("");
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent here; a valid form only opens the confirm dialog with the
                // collected values.
                if (validateForm()) {
                    List<String> data = collectFormData();
                        // The label array and the data list are matched by position, so both must
                        // keep the order used in collectFormData.
                        showConfirmPaymentDialog(
                                context,
                                getString(R.string.bene_confirm),
                                getString(R.string.bene_confirm_msg),
                                Arrays.asList(getResources().getStringArray(R.array.add_bene_qr_labels)),
                                data
                        );
                }
            }
        });
    }

    /**
     * Removing the stored type means the next fresh open starts at position 0, the default that
     * restoreSpinnerSelection uses when the key is missing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearSavedSpinner();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set-up order matters: prefs must exist before restoreSpinnerSelection and before any
        // spinner callback reads it, and the views must be found before listeners are attached.
        // bankInfo and storedBeneficiary are read from the intent further down, and the spinner's
        // selection handler uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_add);
        context = this;
        try {
            prefs = getSharedPreferences("SharedPref", MODE_PRIVATE);
            findViews();
            setActionsListeners();
            fetchDisclaimer();
            restoreSpinnerSelection();
            beneficiaryLimitValue = getIntent().getStringExtra("beneficiaryLimitValue");
            // With "1" both limit fields are shown; with any other value only the amount field
            // stays visible.
            if (beneficiaryLimitValue.equalsIgnoreCase("1")) {
                maxCountField.setVisibility(View.VISIBLE);
                maxAmountField.setVisibility(View.VISIBLE);
            } else {
                maxCountField.setVisibility(View.GONE);
                maxAmountField.setVisibility(View.VISIBLE);
            }
            if (getIntent().hasExtra("bankInfo")) {
                bankInfo = (ServiceInfo) getIntent().getSerializableExtra("bankInfo");
            }
            if (getIntent().hasExtra("beneficiaryStored")) {
                storedBeneficiary = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored");
            }
            // Prefill path. The account's task becomes bankInfo, and the spinner is locked to
            // within bank (index 1) when the account's bank id equals the user's own bank id, or
            // to other banks (index 2) otherwise.
            if (getIntent().hasExtra(RequestData.class.getSimpleName())) {
                fromAccountDetails = true;
                accountInfo = (RequestData) getIntent().getSerializableExtra(RequestData.class.getSimpleName());
                bankInfo = accountInfo.getTask();
                benNameField.setText(accountInfo.getName());

                bankNameField.setText(accountInfo.getTask().getServiceUrl());
                branchNameField.setText(accountInfo.getTask().getServiceKey());

                // The mobile number is not prefilled when the app's package is
                // ClientPackageIds.clientPackage16.
                if (!getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
                    mobileField.setText(accountInfo.getMobile());
                }
                if (UserSession.getOwnBankId().equalsIgnoreCase(accountInfo.getTask().getServiceType())) {
                    beneficiaryTypeSpinner.setSelection(1);
                    selectedType = getString(R.string.nav_within_bank);
                    searchIfscButton.setVisibility(View.GONE);
                    // Only the own-bank branch rebuilds the spinner adapter at index 1 after
                    // selecting it.
                    setupTypeSpinner(1);

                } else {
                    beneficiaryTypeSpinner.setSelection(2);
                    selectedType = getString(R.string.other_banks);
                    searchIfscButton.setVisibility(View.VISIBLE);
                }
                beneficiaryTypeSpinner.setEnabled(false);
                beneficiaryTypeSpinner.setClickable(false);
                // Setting the confirmation field runs its watcher. Below 15 characters, the mobile
                // number filled above is cleared again, while the name and IFSC stay because
                // bankInfo is set.
                benAccField.setText(accountInfo.getTitle());
                // Setting the IFSC runs its watcher. For other banks with an 11-character code,
                // this sends a bank lookup whose successful reply sets bankInfo to null.
                ifscField.setText(accountInfo.getMessage());
                benAccConfirmField.setText(accountInfo.getTitle());
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ifscSearchOpened) {
            ifscSearchOpened = false;
        }
    }

    /**
     * Requests disclaimer "7" with a GET; the reply comes back with action "disclaimer" and fills
     * disclaimerText. Each request in this class builds its URL from the same decrypted base part
     * plus a decrypted resource-specific part.
     */
    private void fetchDisclaimer() {
        Map<String,Object> params = new LinkedHashMap<>();
        params.put("disclaimerId","7");
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(context.getString(R.string.disclaimer));
        } catch (Exception e) {
        }
        new AsyncRequest(
                context,
                url,
                RequestTypes.getType,
                params,
                UserSession.getSessionHeaders(),
                this
        ).execute();
    }
    /**
     * Applies the spinner's current type and saves its position before branching. For other banks
     * the position is then read back from prefs; index 2 matches other banks in setupTypeSpinner.
     * Returning with bankInfo refills the form and exits early. The other cases end with
     * clearOtpFields so entries from another type are not carried over.
     */
    private void applyBankTypeSelection() {
        selectedType = beneficiaryTypeSpinner.getSelectedItem().toString();
        spinnerPosition = beneficiaryTypeSpinner.getSelectedItemPosition(); //adding spinner selecton
        /*------------------- spinner position ---------------*/
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("spinnerSelectedChoice", spinnerPosition);
        edit.apply();

        if (selectedType.equals(getString(R.string.other_banks))) {
            int value = prefs.getInt("spinnerSelectedChoice", -1);
            Log.i("value", "" + value);
            // Other-bank account numbers may have up to 25 characters; the own-bank types use 15.
            benAccField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            benAccConfirmField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            if (value == 2) {
                // bankInfo is present when this screen is rebuilt with a bank chosen elsewhere.
                // The bank comes from bankInfo, and the personal fields come from
                // storedBeneficiary.
                if (bankInfo != null) {
                    searchIfscButton.setVisibility(View.VISIBLE);
                    getIfscButton.setVisibility(View.GONE);
                    ifscField.setText(bankInfo.getServiceCode());
                    branchNameField.setText(bankInfo.getServiceKey());
                    bankNameField.setText(bankInfo.getServiceUrl());
                    bankNameField.setEnabled(true);

                    // restoring values from stored beneficiaries
                    benNameField.setText(storedBeneficiary.getName()); // beneficiary name
                    benAccField.setText(storedBeneficiary.getBeneficiaryAccount()); //beneficiary account
                    if (beneficiaryLimitValue.equalsIgnoreCase("1")) {
                        maxCountField.setText(storedBeneficiary.getCountLimit()); // max transaction count limit
                        maxAmountField.setText(storedBeneficiary.getAmountLimit()); // max transaction amount limit
                    } else {
                        // Without the limit flag, the snapshot's limits are set to "N/A", matching
                        // what buildBeneficiary produces in that case.
                        storedBeneficiary.setCountLimit("N/A");
                        storedBeneficiary.setAmountLimit("N/A");
                    }
                    if (!getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
                        // "N/A" is the placeholder buildBeneficiary stores for an empty mobile, so
                        // it is shown as an empty field rather than as text.
                        if (storedBeneficiary.getMobileNo().equalsIgnoreCase("N/A")) {
                            mobileField.setText(""); // mobile number
                        } else {
                            mobileField.setText(storedBeneficiary.getMobileNo());
                        }
                    }
                    benAccConfirmField.setText(storedBeneficiary.getBeneficiaryAccount()); //confirm beneficiary account
                    // Returning here skips clearOtpFields, which would otherwise wipe the values
                    // just restored.
                    return;
                }
                else {
                    searchIfscButton.setVisibility(View.VISIBLE);
                    getIfscButton.setVisibility(View.GONE);
                    bankNameField.setText("");
                    bankNameField.setEnabled(true);
                    ifscField.setEnabled(true);
                    mobileField.setEnabled(true);
                    benNameField.setEnabled(true);
                }
            }
            else {
                Log.i("else","else");
                return;
            }
        } else {
            // Own-bank types fix the bank name to the user's bank and disable it. They show the
            // get-IFSC button instead of search, since the IFSC comes from the account lookup.
            benAccField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            benAccConfirmField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            searchIfscButton.setVisibility(View.GONE);
            getIfscButton.setVisibility(View.VISIBLE);
            bankNameField.setText(UserSession.getOwnBankName());
            bankNameField.setEnabled(false);
        }
        clearOtpFields();

    }
    /**
     * Checks run in a fixed order and the first failure sets the message. The method returns true
     * only when no message was set; otherwise the message is shown in a snackbar. For example, a
     * name "A.B" fails on '.' before any account check runs.
     */
    public boolean validateForm() {
        String msg = "";
        if (benNameField.getText().toString().equalsIgnoreCase("")) {
            msg = getString(R.string.validation_benname_message);
        } else {
                String text = benNameField.getText().toString();
                // The hyphen is last inside the class, so it is matched literally along with the
                // other listed symbols; a single hit anywhere in the name fails the check.
                Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");
                Matcher matcher = pattern.matcher(text);
                if (matcher.find())
                {
                    Log.d("BeneficiaryAdd","SPECIAL CHARS FOUND");
                    msg =   getString(R.string.validation_beneficary_name);
                }
                else {
                    if (benAccField.getText().toString().equalsIgnoreCase("")) {
                        msg = getString(R.string.validation_benaccno_message);
                    } else if (benAccConfirmField.getText().toString().equalsIgnoreCase("")) {
                        msg = getString(R.string.validation_confirmbenaccno_message);
                    } else if (!benAccConfirmField.getText().toString().equalsIgnoreCase(benAccField.getText().toString())) {
                        msg = getString(R.string.validation_beneacc_message);
                    } else if (bankNameField.getText().toString().equalsIgnoreCase("") ||
                            beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.other_banks))
                                    && bankNameField.getText().toString().equalsIgnoreCase(UserSession.getOwnBankName())) {
                        msg = getString(R.string.validation_bankname_message);
                    } else if (ifscField.getText().toString().equalsIgnoreCase("") ||
                            ifscField.getText().toString().length() >= 1 && ifscField.getText().toString().length() < 11 || ifscField.getText().toString().equalsIgnoreCase("NA") || ifscField.getText().toString().equalsIgnoreCase("N/A")) {
                        msg = getString(R.string.validation_bankifsc_message);
                    } else if (beneficiaryLimitValue.equalsIgnoreCase("1")
                            && maxAmountField.getText().toString().equalsIgnoreCase("")) {
                        msg = getString(R.string.validation_maxamount_message);
                    } else if (beneficiaryLimitValue.equalsIgnoreCase("1")
                            && maxCountField.getText().toString().equalsIgnoreCase("")) {
                        msg = getString(R.string.validation_maxcount_message);
                    } else if (!getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)
                            && mobileField.getText().toString().length() >= 1 && mobileField.getText().toString().length() < 10) {
                        msg = getString(R.string.validation_mobileno_message);
                    } else if (bankId.equalsIgnoreCase("")) {
                        // a bank id is only required for other banks
                        if (beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.other_banks))) {
                            msg = getString(R.string.validation_bankid_message);
                        } else if (!termsCheckBox.isChecked()) {
                            msg = getString(R.string.validation_checktermsconditions_message);
                        }
                    } else {
                        if (!termsCheckBox.isChecked()) {
                            msg = getString(R.string.validation_checktermsconditions_message);
                        }
                    }
                }
        }
        if (msg.equals("")) {
            return true;
        } else {
            showCoordinatorSnackbar(coordinatorLayout, msg);
            return false;
        }
    }

    /**
     * Posts the beneficiary built from the current form. Parameter keys come from decrypted string
     * resources, and the values are taken from buildBeneficiary. The reply returns with action
     * "add_beneficiary_account", which leads to the OTP screen.
     */
    public void submitBeneficiary() {
        BeneficiaryInfo info = buildBeneficiary();
        Map<String,Object> params = new HashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryIfsc)), info.getIfscCode());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._bankId)), info.getBankId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMmid)), info.getMmid()); // passing N/A for MMID
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryName)), info.getName());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryAccount)), info.getBeneficiaryAccount());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMobile)), info.getMobileNo());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryMode)), info.getBeneficiaryMode());
            // The type parameter is "1" only for within account; within bank and other banks both
            // send "0".
            if (selectedType.equalsIgnoreCase(getString(R.string.nav_within_account))) {
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryType)) , "1");
            }
            else {
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryType)) , "0");
            }
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._amt)), info.getAmountLimit());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._count)), info.getCountLimit());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_add_beneficiary_account));
        }
        catch (Exception ex) {
            Log.i("addBeneficiary",ex.toString());
            url = "";
        }
        new AsyncRequest(
                context,
                url,
                RequestTypes.postType,
                params,
                UserSession.getSessionHeaders(),
                this
        ).execute();
    }

    /**
     * Posts the account number to fetch its branch; the "getBranchDetailsForAccount" reply fills
     * the branch and IFSC and locks the branch field.
     */
    public void fetchBranchDetails(String accountNo) {
        Map<String,Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._account)), accountNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(context.getString(R.string.branch_details_for_account));
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
            url = "";
        }
        new AsyncRequest(
                context,
                url,
                RequestTypes.postType,
                params,
                UserSession.getSessionHeaders(),
                BeneficiaryAdd.this
        ).execute();
    }

    /**
     * Sends a GET with the typed text as "name"; the "banks_suggest" reply rebuilds bankList and
     * its dropdown adapter.
     */
    public void fetchBankSuggestions(String name) {
        Map<String,Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put("name",name);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(context.getString(R.string.banks_suggest));
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
            url = "";
        }
        new AsyncRequest(
                context,
                url,
                RequestTypes.getType,
                params,
                UserSession.getSessionHeaders(),
                "1",
                BeneficiaryAdd.this
        ).execute();
    }

    /**
     * Posts the account number; the "getCustomerAccountDetails" reply fills the name, mobile and
     * IFSC and locks those fields.
     */
    public void fetchAccountDetails(String accountNo) {
        Map<String,Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._account_no)), accountNo);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(context.getString(R.string.benficiary_account_details));
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
            url = "";
        }
        new AsyncRequest(
                context,
                url,
                RequestTypes.postType,
                params,
                UserSession.getSessionHeaders(),
                BeneficiaryAdd.this
        ).execute();
    }

    /**
     * Only replies carrying "action" are handled. Response code "-1" logs the user out with the
     * server message, and "1" is dispatched by action. Code "0" shows the server message in a
     * dialog. Any parse failure is caught and printed, so a malformed reply leaves the form
     * unchanged from that point.
     */
    @Override
    public void onResponse(JSONObject object) {
        try {

            Log.i("Addbeneficiary_json", "" + object);
            if (object.has("action")) {
                if (object.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, object.getString("response_message"));
                } else if (object.getString("response_code").equalsIgnoreCase("1")) {
                    if (object.getString("action").equalsIgnoreCase("disclaimer")) {
                        disclaimerText.setText(object.getString("response_message").toString());
                    }
                    else if (object.getString("action").equalsIgnoreCase("ifsc_for_account")) {
                        JSONArray jsonArray = new JSONArray(object.getString("results"));
                        // A results array holding one empty string counts as nothing found;
                        // otherwise the first entry becomes the IFSC and the field is locked.
                        if (jsonArray.toString().equals("[\"\"]")) {
                            showCoordinatorSnackbar(coordinatorLayout,getString(R.string.no_ifsc_found));
                        } else {
                            ifscField.setText(jsonArray.getString(0));
                            ifscField.setEnabled(false);
                        }
                    } else if (object.getString("action").equalsIgnoreCase("getCustomerAccountDetails")) {
                        JSONArray jsonArray = new JSONArray(object.getString("results"));
                        if (jsonArray.toString().equals("[\"\"]")) {
                            showCoordinatorSnackbar(coordinatorLayout,getString(R.string.no_ifsc_found));
                        } else {
                            // Each entry overwrites the same fields, so with several entries the
                            // last one's values remain.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                benNameField.setText(jsonArray.getJSONObject(i).getString("customerName"));
                                mobileField.setText((jsonArray.getJSONObject(i).getString("mobileNo")));
                                ifscField.setText((jsonArray.getJSONObject(i).getString("ifscno")));
                            }
                            mobileField.setEnabled(false);
                            ifscField.setEnabled(false);
                            bankNameField.setEnabled(false);
                        }

                    } else if (object.getString("action").toString().equalsIgnoreCase("add_beneficiary_account")) {
                        // Only the first result is used. Its "reference" and "msg" travel to the
                        // OTP screen in a ConnectionConfig as protocol name and log level,
                        // together with a fresh snapshot of the form.
                        JSONArray array = new JSONArray(object.getString("results"));
                        JSONObject jsonObject = new JSONObject(array.getJSONObject(0).toString());

                        ConnectionConfig connectionConfig = new ConnectionConfig();
                        connectionConfig.setProtocolName(jsonObject.getString("reference"));
                        connectionConfig.setLogLevel(jsonObject.getString("msg"));
                        startActivity(new Intent(context, OtpAuthentication.class)
                                .putExtra("beneInfo",buildBeneficiary())
                                .putExtra("confirmRequest",connectionConfig));
                    } else if (object.getString("action").equals("banks_suggest")) {
                        bankList = new ArrayList<>();
                        JSONArray banksArray = new JSONArray(object.getString("results"));
                        for (int i = 0; i < banksArray.length(); i++) {
                            BankItem bankItem = new BankItem();
                            // The bank id arrives as an int and is kept as a string, so it can be
                            // compared with the empty-string default of bankId.
                            bankItem.setBankId(String.valueOf(banksArray.getJSONObject(i).getInt("id")));
                            bankItem.setBankName(banksArray.getJSONObject(i).getString("name"));
                            bankList.add(bankItem);
                        }
                        setupBankAdapter();
                    } else if (object.getString("action").equals("ifscdetails")) {
                        ifscList = new ArrayList<>();
                        JSONArray ifscListJson = new JSONArray(object.getString("results"));
                        for (int i = 0; i < ifscListJson.length(); i++) {
                            ifscList.add(ifscListJson.getJSONObject(i).getString("ifsc"));
                        }
                        setupIfscAdapter();
                    } else if (object.getString("action").equals("getBankDetailFromIfsc")) {
                        if (object.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = new JSONArray(object.getString("results").toString());
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                                bankNameField.setText(jsonObject.getString("bankName"));
                                branchNameField.setText(jsonObject.getString("branch"));
                                bankId = jsonObject.getString("bankId");
                                bankNameField.setEnabled(false);
                                bankInfo = null;
                            }
                        } else if (object.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, object.getString("response_message"));
                        }
                    } else if (object.getString("action").equals("getBranchDetailsForAccount")) {
                        if (object.getString("response_code").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = new JSONArray(object.getString("results").toString());
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                                branchNameField.setText(jsonObject.getString("branchName"));
                                ifscField.setText(jsonObject.getString("ifsc"));
                                branchNameField.setEnabled(false);
                            }
                        }

                        else if (object.getString("response_code").equalsIgnoreCase("0")) {
                                showServerMessageDialog(context, object.getString("response_message"));
                            }
                        }
                    }
                     else if (object.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, object.getString("response_message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the entry fields. The limit fields are reset only when they are in use (flag "1").
     * Each setText here runs that field's watcher, so the cleared confirmation also clears
     * dependent fields.
     */
    public void clearOtpFields() {
        benNameField.setText("");
        benAccField.setText("");
        benAccConfirmField.setText("");
        ifscField.setText("");
        mobileField.setText("");

        if (!getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
            mobileField.setText("");
        }
        if (beneficiaryLimitValue.equalsIgnoreCase("1")) {
            maxCountField.setText("");
            maxAmountField.setText("");
        }
    }

    /**
     * Builds the beneficiary from the current form. Empty optional values become "N/A", the MMID
     * is "N/A" and the mode is "M". For within account and within bank, the bank id is the user's
     * own bank id. For other banks, bankInfo wins when present; otherwise bankId and the field
     * texts are used. For example, after a successful IFSC lookup bankInfo is null, so the
     * looked-up bankId is sent. An exception leaves the object partly filled.
     */
    public BeneficiaryInfo buildBeneficiary() {
        BeneficiaryInfo beneficiaryInfo = new BeneficiaryInfo();
        try {
            beneficiaryInfo.setMobileNo("N/A");
            if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
                if (!mobileField.getText().toString().equals("")) {
                    beneficiaryInfo.setMobileNo(mobileField.getText().toString());
                }
            } else {
                if (!mobileField.getText().toString().equals("")) {
                    beneficiaryInfo.setMobileNo(mobileField.getText().toString());
                }
            }

            if (beneficiaryLimitValue.equalsIgnoreCase("1")) {
                beneficiaryInfo.setCountLimit(maxCountField.getText().toString());
                beneficiaryInfo.setAmountLimit(maxAmountField.getText().toString());
            } else {
                beneficiaryInfo.setCountLimit("N/A");
                beneficiaryInfo.setAmountLimit("N/A");
            }
            beneficiaryInfo.setName(benNameField.getText().toString());
            beneficiaryInfo.setMmid("N/A");
            // The account is taken from the confirmation field, which validateForm requires to
            // match the first entry.
            beneficiaryInfo.setBeneficiaryAccount(benAccConfirmField.getText().toString());
            beneficiaryInfo.setBeneficiaryMode("M");
            beneficiaryInfo.setBeneficiaryType(beneficiaryTypeSpinner.getSelectedItem().toString());
            if (beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.nav_within_account)) ||
                    beneficiaryTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                beneficiaryInfo.setBankId(UserSession.getOwnBankId());
                beneficiaryInfo.setBankName(bankNameField.getText().toString());
                beneficiaryInfo.setIfscCode(ifscField.getText().toString());
            } else {
                if (bankInfo != null)
                {
                    beneficiaryInfo.setBankId(bankInfo.getServiceType());
                    beneficiaryInfo.setBankName(bankInfo.getServiceUrl());
                    beneficiaryInfo.setIfscCode(bankInfo.getServiceCode());
                } else {
                    beneficiaryInfo.setBankId(bankId);
                    beneficiaryInfo.setBankName(bankNameField.getText().toString());
                    beneficiaryInfo.setIfscCode(ifscField.getText().toString());
                }

            }
        } catch (Exception e) {

        }
        return beneficiaryInfo;
    }

    /**
     * Entry order must match R.array.add_bene_qr_labels, since the dialog pairs the two lists by
     * position. The list holds nine entries: type, name, account, bank, IFSC, mobile, "N/A",
     * amount and count.
     */
    public List<String> collectFormData() {
        List<String> dataList = new ArrayList<>();
        try {
            String strMobile = "N/A";
            if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
                if (!mobileField.getText().toString().equals("")) {
                    strMobile = mobileField.getText().toString();
                }
            } else {
                if (!mobileField.getText().toString().equals("")) {
                    strMobile = mobileField.getText().toString();
                }
            }
            dataList.add(beneficiaryTypeSpinner.getSelectedItem().toString());
            dataList.add(benNameField.getText().toString());
            dataList.add(benAccConfirmField.getText().toString());
            dataList.add(bankNameField.getText().toString());
            dataList.add(ifscField.getText().toString());
            dataList.add(strMobile);
            dataList.add("N/A");
            // Amount comes before count here, matching the label array; buildBeneficiary sets them
            // in the opposite order, but it uses named setters, so the order does not matter
            // there.
            if (beneficiaryLimitValue.equalsIgnoreCase("1")) {
                dataList.add(maxAmountField.getText().toString());
                dataList.add(maxCountField.getText().toString());
            } else {
                dataList.add("N/A");
                dataList.add("N/A");
            }
        } catch (Exception e) {

        }
        return dataList;
    }

    /**
     * Sends a GET with the IFSC; its "getBankDetailFromIfsc" reply fills the bank name, branch and
     * bankId. A failure while building the request is printed and no request is sent.
     */
    public void fetchBankDetailsByIfsc(String ifsc) {

        try {
            Map<String,Object> params = new LinkedHashMap<>();
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._ifsc)), ifsc);
            String url = "" + ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            url = url + ActivityProcess.decrypt(getString(R.string.bank_detail_from_ifsc));
            new AsyncRequest(
                    context,
                    url,
                    RequestTypes.getType,
                    params,
                    UserSession.getSessionHeaders(),
                    this
            ).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the stored type position and falls back to 0 when the key is missing, then builds the
     * spinner at that position. For example, after the IFSC search screen with 2 stored, the form
     * reopens at other banks.
     */
    public void restoreSpinnerSelection() {
        int defaultValue = -1;
        int value = prefs.getInt("spinnerSelectedChoice", defaultValue);
        if (value != -1) {
            Log.i("spinner on start", "" + value);
        } else {
            value = 0;
        }

        if (value == -1) {
            return;
        } else {
            setupTypeSpinner(value);
        }
    }
    /**
     * Fetches prefs again before removing the stored position, so the key is cleared even when
     * prefs was not yet assigned.
     */
    public void clearSavedSpinner() {
        prefs = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        if (prefs != null)
        {
            prefs.edit().remove("spinnerSelectedChoice").apply();
        }
    }

    /**
     * Creates a new adapter on each reply; a threshold of 1 shows suggestions from the first typed
     * character.
     */
    public void setupIfscAdapter() {
        ifscAdapter = new StringDropdownAdapter(
                context,
                ifscList
        );
        ifscField.setThreshold(1);
        ifscField.setAdapter(ifscAdapter);
        ifscAdapter.notifyDataSetChanged();
    }
    /**
     * bankList is passed to the adapter, and the bank name click handler indexes into that same
     * list by position.
     */
    public void setupBankAdapter() {
        bankAdapter = new DropdownArrayAdapter(
                context,
                bankList
        );
        bankNameField.setThreshold(1);
        bankNameField.setAdapter(bankAdapter);
        bankAdapter.notifyDataSetChanged();
    }
    /**
     * The list order fixes the positions: 0 within account, 1 within bank, 2 other banks. onCreate
     * selects 1 and 2, and applyBankTypeSelection checks for 2, so the order must stay as it is.
     */
    public void setupTypeSpinner(int position) {
        Log.i("spinnerPosition", "" + position);
        List<String> beneficiaryTypeList = new ArrayList<>();
        beneficiaryTypeList.add(getString(R.string.nav_within_account));
        beneficiaryTypeList.add(getString(R.string.nav_within_bank));
        beneficiaryTypeList.add(getString(R.string.other_banks));
        typeAdapter = new StringDropdownAdapter(
                context,
                beneficiaryTypeList
        );
        beneficiaryTypeSpinner.setAdapter(typeAdapter);
        beneficiaryTypeSpinner.setSelection(position);
        typeAdapter.notifyDataSetChanged();
    }
}
