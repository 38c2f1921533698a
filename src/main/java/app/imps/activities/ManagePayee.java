/*
 * Runs the payee screen: one radio group switches between a form that adds a beneficiary and a
 * list that shows, filters and deletes saved ones. Every server call goes through AsyncRequest
 * with this activity as the callback, and onResponse routes each reply by its "action" field back
 * into the fields and views. The add form works in same-bank mode, where the IFSC comes from an
 * account lookup, or in other-bank mode, where a full 11-character IFSC is resolved into a bank
 * name and bankId. The chosen mode is saved under "spinnerSelectedChoice" so it can be restored on
 * the next onCreate, and back navigation removes it. The fields selectedBankType, bankId,
 * searching and the payee lists are shared by the listeners, the request builders and onResponse.
 */
package app.imps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryListAdapter;
import app.imps.adapters.DropdownArrayAdapter;
import app.imps.adapters.PayeeListAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.config.ClientPackageIds;
import app.imps.model.BankItem;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DecimalInputFilter;
import app.imps.utilities.SwipeItemCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.github.javiersantos.bottomdialogs.BottomDialog;

/**
 * Receives the reply to every request started here through onResponse, and handles swipes on payee
 * rows through onSwipeAction.
 */
public class ManagePayee extends BankingBaseActivity implements ResponseCallback, SwipeItemCallback.OnSwipeListener {
    /**
     * Empty means no other bank has been resolved yet. A bank suggestion pick or an IFSC lookup
     * reply sets it, and dropping the IFSC below 11 characters in other-bank mode clears it.
     * validateForm rejects other-bank payees while it is empty.
     */
    String bankId = "";
    /**
     * The list filter in use, held as one of three resource strings (nav_within_bank,
     * nav_within_account or other_banks). onResponse matches rows against it, and it is passed on
     * to ConfirmationPage.
     */
    String beneficiaryType;
    Context context;
    ImageView backIcon;

    // Ui Layout Elements
    EditText branchNameInput;
    EditText payeeNameInput;
    EditText accountNumberInput;
    EditText reAccountNumberInput;
    EditText maxAmountInput;
    EditText maxCountInput;
    AppCompatAutoCompleteTextView bankNameInput;
    EditText mobileInput;
    AppCompatAutoCompleteTextView ifscInput;
    Button nextButton;

    TextView toolbarTitle;
    TextView searchBankIfscText;
    TextView getIfscText;

    // LinearLayouts
    LinearLayout ifscLayout;
    LinearLayout accountDetailsLayout;
    LinearLayout addPayeeLayout;
    LinearLayout payeeListLayout;
    // Other Components
    PayeeListAdapter payeeAdapter;
    TextView disclaimerText;
    RadioGroup modeRadioGroup;
    RadioButton addPayeeRadio;
    RadioButton payeeListRadio;
    RadioButton sameBankRadio;
    RadioButton otherBankRadio;
    RadioGroup bankRadioGroup;
    RadioGroup listFilterRadioGroup;
    RadioButton sameBankListRadio;
    RadioButton otherBankListRadio;
    RadioButton selfListRadio;

    EditText searchInput;
    /**
     * Set by every change in the search box and cleared by each beneficiary list reply.
     * onSwipeAction uses it to decide which list the swiped index refers to.
     */
    boolean searching = false;

    /*
     * Constants and Variables
     */
    String disclaimer = "";
    /**
     * Comes from the "beneficiaryStored" extra. updateBankFields reads it to prefill the
     * other-bank form when bankInfo is also present.
     */
    BeneficiaryInfo existingBeneficiary;
    /**
     * Rebuilt from scratch on every successful list reply, holding only the rows that pass the
     * current beneficiaryType filter.
     */
    List<BeneficiaryInfo> payeeList;
    /**
     * The search result that is shown while searching is true. After the search box is reset to
     * "", it is a full copy of payeeList.
     */
    List<BeneficiaryInfo> filteredPayeeList;
    /**
     * Keeps a second swipe from stacking another delete dialog while one is open. Only the
     * dialog's own buttons reset it.
     */
    boolean deleteDialogShowing;
    RecyclerView payeeRecyclerView;
    SharedPreferences sharedPrefs;
    LinearLayout noResultsLayout;
    /**
     * Set when IfscSearch is opened and cleared again in onStart.
     */
    private boolean ifscSearchPending;
    /**
     * The "value" string from the getBeneficiaryLimit reply. "1" switches the form to fixed limits
     * of 999999999. It stays null until that reply arrives.
     */
    String beneficiaryLimit;
    /**
     * Set from the "bankInfo" extra. Its service code, key, url and type stand in for IFSC,
     * branch, bank name and bank id in updateBankFields and buildBeneficiary. An IFSC lookup reply
     * sets it back to null so that the typed values take over.
     */
    ServiceInfo bankInfo;
    // CoordinatorLayout for Snackbar
    CoordinatorLayout rootLayout;
    AppCompatCheckBox termsCheckBox;
    LinearLayout branchNameLayout;
    LinearLayout bankNameLayout;
    TextView bankNameLabel;
    TextView branchLabel;
    TextView searchIfscLabel;
    EditText ifscSearchInput;
    /**
     * Holds the text of a resource string, which is compared against other_banks and Same_Bank.
     * The constructor's value is the resource id written as digits, so it matches neither string
     * and takes the same-bank path of updateBankFields until a radio sets it.
     */
    String selectedBankType;
    /**
     * Filled by a banks_suggest reply. The item click listener on the bank name field indexes into
     * it by position.
     */
    List<BankItem> bankSuggestions;
    DropdownArrayAdapter bankSuggestionAdapter;
    StringDropdownAdapter ifscSuggestionAdapter;
    List<String> ifscSuggestions;
    /**
     * Lets the first "-1" reply show the logout dialog once; later "-1" replies are dropped
     * silently.
     */
    boolean accessGranted = true;
    /**
     * 1 for same bank and 2 for other bank, set by the bank radio group. It stays 0 until a radio
     * is chosen, and it is written to preferences at the start of updateBankFields.
     */
    private int selectedBankChoice;
    /**
     * A single list reused across submits. collectTransferData clears it and refills it each time,
     * and the same object is passed to ConfirmationPage.
     */
    List<String> transferDataList;
    boolean bankNameEdited;

    /**
     * Runs before onCreate, so only the resource id is available and no string lookup can be made
     * yet; the placeholder leaves the form in same-bank handling.
     */
    public ManagePayee() {
        selectedBankType = String.valueOf(R.string.Same_Bank);
        transferDataList = new ArrayList<>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_manage_pay);
        // The requests and dialogs below take this context, so it must be set before any of them
        // run.
        context = this;

        // Any failure during setup is only logged. The steps after the failing one are skipped and
        // the screen stays partly set up.
        try {
            //Intializing ids
            sharedPrefs = getSharedPreferences("SharedPref", MODE_PRIVATE);
            // Views must be bound before setupListeners attaches handlers to them.
            bindViews();

            //Calling Listners
            setupListeners();

            // Fetch disclaimer text and beneficiary limit
            fetchDisclaimer();
            // The reply sets beneficiaryLimit later and asynchronously, so updateBankFields may
            // still see null below and then take its "N/A" branch.
            fetchBeneficiaryLimit();

            otherBankListRadio.getText().toString();

            // Restore saved spinner selection
            this.restoreSpinnerSelection();

            // Check if extras have been passed
            if (getIntent().hasExtra("bankInfo")) {
                // Having this extra shows the IFSC row and the account details section straight
                // away.
                bankInfo = (ServiceInfo) getIntent().getSerializableExtra("bankInfo");
                ifscLayout.setVisibility(View.VISIBLE);
                ifscInput.setVisibility(View.VISIBLE);
                accountDetailsLayout.setVisibility(View.VISIBLE);
            }
            if (getIntent().hasExtra("beneficiaryStored")) {
                existingBeneficiary = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored");
            }

            // The same-bank radio is checked last, so the screen opens on the same-bank form,
            // unless it comes back from the IFSC search with a bank for the other-bank form just
            // filled in.
            updateBankFields();
            if (bankInfo == null) sameBankRadio.setChecked(true);
        } catch (Exception ex) {
            Log.d("Exception", ex.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ifscSearchPending) {

            ifscSearchPending = false;
        }
    }

    /**
     * Creating ids
     */
    private void bindViews() {
        // Also fixes the input filters below. setFilters replaces any filters set in the layout,
        // so each field keeps only the ones given here.
        rootLayout = findViewById(R.id.coordinatorLayout);
        disclaimerText = findViewById(R.id.txt_link);
        modeRadioGroup = findViewById(R.id.radioGroup);
        listFilterRadioGroup = findViewById(R.id.radiogroup2);
        sameBankListRadio = findViewById(R.id.rb_samebankPL);
        otherBankListRadio = findViewById(R.id.rb_otherbankPL);
        selfListRadio = findViewById(R.id.rb_self);
        searchInput = findViewById(R.id.edt_search);
        payeeRecyclerView = findViewById(R.id.recyclerView_payeelist);
        noResultsLayout = findViewById(R.id.linearNoresults);
        payeeListLayout = findViewById(R.id.ll_PayeeList);
        accountDetailsLayout = findViewById(R.id.llManagePageAccdetails);
        addPayeeLayout = findViewById(R.id.ll_AddPayee);
        addPayeeRadio = findViewById(R.id.rb_addpayee);
        payeeListRadio = findViewById(R.id.rb_payeelist);
        bankRadioGroup = findViewById(R.id.radiogroup_bank);
        sameBankRadio = findViewById(R.id.rb_samebank);
        otherBankRadio = findViewById(R.id.rb_otherbank);
        accountNumberInput = findViewById(R.id.edt_enter_payee);
        reAccountNumberInput = findViewById(R.id.edt_ReEnter_payee);
        payeeNameInput= findViewById(R.id.edt_payeeName);
        bankNameInput= findViewById(R.id.edt_bankName);
        ifscInput = findViewById(R.id.edt_IfscCode);
        branchNameInput= findViewById(R.id.edt_Branchnaame);
        mobileInput= findViewById(R.id.edt_mobileNo);
        maxAmountInput= findViewById(R.id.edt_maxtransAmountlimit);
        maxCountInput = findViewById(R.id.edt_maxcountlimit);
        getIfscText = findViewById(R.id.tv_get_bank_ifsc);
        branchLabel = findViewById(R.id.tv_Branch);
        searchIfscLabel = findViewById(R.id.tv_searchifsc);
        ifscSearchInput = findViewById(R.id.edt_searchIFSC);
        searchBankIfscText = findViewById(R.id.tv_search_bank_ifsc);
        backIcon = findViewById(R.id.img_left_icon);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.manage_beneficiary));
        termsCheckBox = findViewById(R.id.checkTermsConditions);
        nextButton = findViewById(R.id.btn_next);
        ifscLayout= findViewById(R.id.ll_branch_ifsc);
        bankNameLabel = findViewById(R.id.tv_bank_name);
        branchNameLayout = findViewById(R.id.llBranchName);
        bankNameLayout = findViewById(R.id.llBankName);
        // The third argument equals Integer.MAX_VALUE. It is passed to DecimalInputFilter together
        // with the two counts.
        maxAmountInput.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, 2147483647.0)});
        // Caps the IFSC at 11 characters and upper-cases it. validateForm and the IFSC watcher
        // depend on this: only exactly 11 characters pass, and reaching 11 starts the bank lookup.
        ifscInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new InputFilter.AllCaps()});
        bankNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});


    }

    // Fetch Disclaimer from Server
    private void fetchDisclaimer() {
        // The reply comes back with action "disclaimer", and its response_message becomes the
        // disclaimer text.
        Map<String, Object> requestParams = new LinkedHashMap();
        requestParams.put("disclaimerId", "7");
        String apiUrl = "";
        try {
            // Each endpoint URL in this class is a base string joined to a path read from
            // resources, with each part passed through ActivityProcess.decrypt first.
            apiUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.disclaimer));
        } catch (Exception e) {}

        AsyncRequest disclaimerRequest = new AsyncRequest(context, apiUrl, RequestTypes.getType, requestParams, UserSession.getSessionToken(), this);
        disclaimerRequest.execute();
    }

    // Filter Beneficiary List
    private void filterBeneficiaries(String searchText) {
        // Matches names by case-insensitive substring, so an empty search returns every entry. For
        // example, "ra" keeps "Ravi" and "Karan" and drops "John". It needs payeeList and
        // payeeAdapter from an earlier list reply; without them the loop throws and the caller
        // swallows the exception.
        filteredPayeeList = new ArrayList<>();
        for (BeneficiaryInfo beneficiary : payeeList) {
            if (beneficiary.getName().toLowerCase().contains(searchText.toLowerCase())) {
                filteredPayeeList.add(beneficiary);
            }
        }

        // Replaces the rows in the current adapter; payeeList is left unchanged.
        payeeAdapter.setPayees(filteredPayeeList);
    }

    /*
     ##########################
     ## Fetch Account Details ##
     ##########################
     */
    private void fetchAccountDetails(String accNo) {
        // Posts the account number under a key read from resources. The reply, with action
        // getCustomerAccountDetails, fills in the name, mobile, IFSC and branch and then locks
        // those fields. The get-IFSC link calls this only after both account entries match and are
        // at least 13 characters long.
        String apiUrl = "";
        // fetch by account number
        Map<String, Object> requestParams = new LinkedHashMap();
        try {
            requestParams.put(ActivityProcess.decrypt(getResources().getString(R.string._account_no)), accNo);
            apiUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.benficiary_account_details));
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
        }
        AsyncRequest bankNameRequest = new AsyncRequest(context, apiUrl, RequestTypes.postType, requestParams, UserSession.getSessionToken(), this);
        bankNameRequest.execute();
    }
    /*
     #################
     ## Compiling data from the form
     #################
     */

    private List<String> collectTransferData() {
        // Fills the shared list in a fixed order: name, an empty entry, the confirmed account
        // number, the bank type label, the IFSC and the bank name. If any step throws, the list is
        // returned with only the entries added before that point.
        try {
            Log.d("selected", selectedBankType);
            this.transferDataList.clear();
            this.transferDataList.add(payeeNameInput.getText().toString()); // Add name to data list
            this.transferDataList.add(""); // Add empty placeholder entry
            this.transferDataList.add(reAccountNumberInput.getText().toString()); // Add the confirm account number to the data list
            // This stores the nav_unity text for same bank, not Same_Bank. buildBeneficiary, which
            // runs right after on submit, sets selectedBankType again from the radio.
            if (sameBankRadio.isChecked()) {
                selectedBankType = getString(R.string.nav_unity);
            } else {
                selectedBankType = getString(R.string.other_banks);
            }
            this.transferDataList.add(selectedBankType);
            this.transferDataList.add(ifscInput.getText().toString());
            this.transferDataList.add(bankNameInput.getText().toString());
        } catch (Exception ex) {
        }
        return this.transferDataList;
    }

    /**
     * Asks for the beneficiary_limit_active_all setting. The getBeneficiaryLimit reply stores the
     * first result's value in beneficiaryLimit.
     */
    private void fetchBeneficiaryLimit() {
        Map<String, Object> requestParams = new LinkedHashMap();
        requestParams.put("key", "beneficiary_limit_active_all");
        String apiUrl = "";
        try {
            apiUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        } catch (Exception e) {}
        AsyncRequest limitRequest = new AsyncRequest(context, apiUrl, RequestTypes.getType, requestParams, UserSession.getSessionToken(), this);
        limitRequest.execute();
    }


    // Restore last used spinner selection
    private void restoreSpinnerSelection() {
        // A stored 2 checks the other-bank radio, and any other stored value, including 0 and 1,
        // checks same bank. When the key is absent, both radios are left as the layout set them.
        int savedChoice = sharedPrefs.getInt("spinnerSelectedChoice", -1); // -1 as default if no value is found
        if (savedChoice != -1) {
            Log.i("spinner on start", "" + savedChoice);
            if (savedChoice != -1) {
                if (savedChoice == 2) {
                    otherBankRadio.setChecked(true);
                } else {
                    sameBankRadio.setChecked(true);
                }
            }
        }
    }

    // Clear Saved Spinner Selection
    public void clearSavedChoice() {
        // Reloads the preferences from the context, then deletes the key. The next onCreate reads
        // -1 and restores nothing.
        SharedPreferences loadedSharedPrefs = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        sharedPrefs = loadedSharedPrefs;
        if (sharedPrefs != null) {
            sharedPrefs.edit().remove("spinnerSelectedChoice").apply();
        }
    }

    // Save the selected bank choice and update the fields for the selected bank type
    private void updateBankFields() {
        // Saves selectedBankChoice first. apply updates the in-memory preferences at once, so the
        // read in the other-bank branch returns that same value: 2 after an other-bank check, 0 if
        // nothing was ever chosen.
        Log.d("RadioFunctionEntered", "true");
        SharedPreferences.Editor sharedPreferencesEditor = this.sharedPrefs.edit();
        sharedPreferencesEditor.putInt("spinnerSelectedChoice", this.selectedBankChoice);
        sharedPreferencesEditor.apply();
        // Every value except the other_banks text lands here, including the constructor
        // placeholder and the nav_unity label left by collectTransferData.
        if (!selectedBankType.equalsIgnoreCase(getString(R.string.other_banks))) {
            // Same-bank account numbers are capped at 16 characters. The bank name is fixed to the
            // user's own bank and locked, and the method then goes on to clear the form.
            accountNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            reAccountNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            searchBankIfscText.setVisibility(View.GONE);
            getIfscText.setVisibility(View.VISIBLE);
            bankNameInput.setText(UserSession.getBankName());
            bankNameInput.setEnabled(false);
        } else {
            int lastSpinnerChoice = sharedPrefs.getInt("spinnerSelectedChoice", -1);
            Log.i("value", lastSpinnerChoice + "");
            // To set account number limit to be 25
            accountNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            reAccountNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            // Check the choice here.
            if (lastSpinnerChoice == 2) {

                // Coming back with bankInfo fills the form from it and from existingBeneficiary,
                // then returns early so clearOtpFields does not wipe the values just written. It
                // reads existingBeneficiary, so the "beneficiaryStored" extra must be present
                // along with "bankInfo".
                if (bankInfo != null) {
                    // Pre-fill the form from the selected bank info and stored beneficiary
                    searchBankIfscText.setVisibility(View.VISIBLE);
                    getIfscText.setVisibility(View.GONE);
                    ifscInput.setText(bankInfo.getServiceCode());
                    branchNameInput.setText(bankInfo.getServiceKey());
                    bankNameInput.setText(bankInfo.getServiceUrl());
                    bankNameInput.setEnabled(true);
                    payeeNameInput.setText(existingBeneficiary.getName());
                    accountNumberInput.setText(existingBeneficiary.getBeneficiaryAccount());
                    reAccountNumberInput.setText(existingBeneficiary.getBeneficiaryAccount());

                    // With the limit flag at "1" both limit fields are filled with 999999999.
                    // Otherwise only the held beneficiary's limits are set to "N/A", and the
                    // fields are left untouched.
                    if ("1".equalsIgnoreCase(beneficiaryLimit)) {
                        maxCountInput.setText("999999999");
                        maxAmountInput.setText("999999999");
                    } else {
                        existingBeneficiary.setCountLimit("N/A");
                        existingBeneficiary.setAmountLimit("N/A");
                    }
                    // The mobile number is restored for every package except clientPackage16. A
                    // stored "N/A", which is what buildBeneficiary writes for an empty field,
                    // turns back into an empty field.
                    if (!getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16)) {
                        if (existingBeneficiary.getMobileNo().equalsIgnoreCase("N/A")) {
                            mobileInput.setText("");
                        } else {
                            mobileInput.setText(existingBeneficiary.getMobileNo());
                        }
                    }
                    return;
                } else {
                    // With no bank picked yet, the other-bank form is unlocked with an empty bank
                    // name. Execution then falls through to clearOtpFields.
                    searchBankIfscText.setVisibility(View.VISIBLE);
                    getIfscText.setVisibility(View.GONE);
                    bankNameInput.setText("");
                    bankNameInput.setEnabled(true);
                    ifscInput.setEnabled(true);
                    mobileInput.setEnabled(true);
                    payeeNameInput.setEnabled(true);
                }
            } else {
                Log.i("else", "else");
                return;
            }
        }
        clearOtpFields();
    }
    // Clear the form fields
    private void clearOtpFields() {
        // Clears name, both account fields, IFSC and limits; mobile and branch keep their text.
        // Setting the IFSC to "" also fires the IFSC watcher, which in other-bank mode empties the
        // bank name and resets bankId.
        payeeNameInput.setText("");
        accountNumberInput.setText("");
        reAccountNumberInput.setText("");
        ifscInput.setText("");
        maxCountInput.setText("");
        maxAmountInput.setText("");
        bankNameLayout.setVisibility(View.GONE);
        reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    // Create Beneficiaries Adapter
    public void addBeneficiaryFromJson(JSONArray beneficiaryArray, int index, List<BeneficiaryInfo> beneficiaryList) {
        // Maps one JSON row onto a BeneficiaryInfo. Note that branchName goes into tenantId,
        // canPerformTransaction into currency and status into remarks. Any missing key throws
        // before the add, so that row is skipped and the rest are still processed.
        try {
            BeneficiaryInfo beneficiary = new BeneficiaryInfo();
            beneficiary.setBeneficiaryAccount(beneficiaryArray.getJSONObject(index).getString("beneficiaryAccount"));
            beneficiary.setBankName(beneficiaryArray.getJSONObject(index).getString("bankName"));
            beneficiary.setIfscCode(beneficiaryArray.getJSONObject(index).getString("ifsc"));
            beneficiary.setName(beneficiaryArray.getJSONObject(index).getString("name"));
            beneficiary.setTenantId(beneficiaryArray.getJSONObject(index).getString("branchName"));
            beneficiary.setAmountLimit(String.valueOf(beneficiaryArray.getJSONObject(index).getString("txnAmountLimit")));
            beneficiary.setCountLimit(String.valueOf(beneficiaryArray.getJSONObject(index).getString("txtCountLimit")));
            beneficiary.setBenId(String.valueOf(beneficiaryArray.getJSONObject(index).getString("id")));
            beneficiary.setIsInternal(String.valueOf(beneficiaryArray.getJSONObject(index).getString("isInternal")));
            beneficiary.setIsSelf(String.valueOf(beneficiaryArray.getJSONObject(index).getString("isSelf")));

            beneficiary.setCurrency(beneficiaryArray.getJSONObject(index).getString("canPerformTransaction"));
            beneficiary.setRemarks(beneficiaryArray.getJSONObject(index).getString("status"));
            beneficiaryList.add(beneficiary);
            Log.i("listBeneifciaries", "" + beneficiaryList.toString());
            // A new adapter is built over the whole list after every added row, so the last call
            // leaves the adapter showing all matches. If no row matches, no adapter is created and
            // the previous one stays attached.
            payeeAdapter = new PayeeListAdapter(context, beneficiaryList);
            payeeRecyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseContext()));
            payeeRecyclerView.setAdapter(payeeAdapter);
            payeeAdapter.notifyDataSetChanged();

        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    public void deactivateBeneficiary(BeneficiaryInfo beneficiary) {
        // The deactivate_beneficiary reply shows a message and fetches the list again, whether the
        // code is 1 or 0.
        Map<String, Object> requestParams = new LinkedHashMap();
        Log.d("beneficiaryId", beneficiary.getBenId());
        requestParams.put("beneficiaryId", beneficiary.getBenId());
        String apiUrl = "";
        try {
            apiUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_deactivate_beneficiaries));
        } catch (Exception e) {
        }
        AsyncRequest deleteRequest = new AsyncRequest(context, apiUrl, RequestTypes.postType, requestParams, UserSession.getSessionToken(), this);
        deleteRequest.execute();
    }

    // --- BeneficiaryInfo Info Model ---
    public BeneficiaryInfo buildBeneficiary() {
        // Reads the current form into a new object on every call. It is used for the next-button
        // intent, the IFSC search intent and the OTP screen. If anything throws, the fields set up
        // to that point are returned.
        BeneficiaryInfo beneficiary = new BeneficiaryInfo();
        try {
            // Beneficiary form data
            if (getApplicationContext().getPackageName()
                    .equals(ClientPackageIds.clientPackage16)) {
                // An empty mobile field is sent as "N/A", which updateBankFields turns back into
                // an empty field when prefilling.
                if (mobileInput.getText().toString().equals("")) {
                    beneficiary.setMobileNo("N/A");
                } else {
                    beneficiary.setMobileNo(mobileInput.getText().toString());
                }
            } else {
                if (mobileInput.getText().toString().equals("")) {
                    beneficiary.setMobileNo("N/A");
                } else {
                    beneficiary.setMobileNo(mobileInput.getText().toString());
                }
            }

            if ("1".equalsIgnoreCase(beneficiaryLimit)) {
                beneficiary.setCountLimit(maxCountInput.getText().toString());
                beneficiary.setAmountLimit(maxAmountInput.getText().toString());
            } else {
                beneficiary.setCountLimit(maxCountInput.getText().toString());
                beneficiary.setAmountLimit(maxAmountInput.getText().toString());
            }

            //Saving beneficiaryform data for passing form data.
            beneficiary.setName(payeeNameInput.getText().toString());
            // The account number is taken from the confirm field; validateForm has already made
            // sure it equals the first entry.
            beneficiary.setBeneficiaryAccount(reAccountNumberInput.getText().toString());
            beneficiary.setBeneficiaryMode("M");

            // Sets the Same_Bank text here, unlike the nav_unity label that collectTransferData
            // writes, because the comparison just below tests for Same_Bank.
            if (sameBankRadio.isChecked()) {
                selectedBankType = getString(R.string.Same_Bank);
            } else {
                selectedBankType = getString(R.string.other_banks);
            }
            beneficiary.setBeneficiaryType(selectedBankType);
            Log.d("selectedMange", selectedBankType);
            if (selectedBankType.equalsIgnoreCase(getString(R.string.Same_Bank))) {

                // Same-bank payees take the bank id from the session. Name and IFSC come from the
                // fields that the account lookup filled.
                beneficiary.setBankId(UserSession.getBankId());
                beneficiary.setBankName(bankNameInput.getText().toString());
                beneficiary.setIfscCode(ifscInput.getText().toString());
                Log.d("QuickBankId", UserSession.getBankId());
            } else {
                // For other banks, bankInfo from IfscSearch takes precedence over the typed IFSC
                // and bank name. An IFSC lookup reply sets bankInfo to null, which brings the
                // typed values and bankId back into use.
                if (bankInfo == null) {
                    Log.d("ifBankId",bankId);
                    beneficiary.setBankId(bankId);
                    beneficiary.setBankName(bankNameInput.getText().toString());
                    beneficiary.setIfscCode(ifscInput.getText().toString());
                } else {
                    Log.d("ElseBankId",bankId);

                    beneficiary.setBankId(bankInfo.getServiceType());
                    beneficiary.setBankName(bankInfo.getServiceUrl());
                    beneficiary.setIfscCode(bankInfo.getServiceCode());
                }
            }
        } catch (Exception er) {
        }
        return beneficiary;
    }

    // Fetch the beneficiary list
    public void fetchBeneficiaries() {
        // Sends no parameters, so the server returns every beneficiary. onResponse then keeps only
        // the rows that match beneficiaryType.
        LinkedHashMap<String, Object> listParams = new LinkedHashMap();

        String apiUrl = "";
        try {
            apiUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));
        } catch (Exception e) {
        }

        AsyncRequest beneficiaryRequest = new AsyncRequest(context, apiUrl, RequestTypes.postType, listParams, UserSession.getSessionToken(), this);
        beneficiaryRequest.execute();
    }

    // Fetch Bank Details from IFSC code
    public void fetchBankFromIfsc(String ifscCode) {
        // The IFSC is sent under a key read from resources, and the reply comes back as
        // getBankDetailFromIfsc. Here the URL is built inside the try, so if building it throws,
        // no request is sent.
        try {
            Map<String, Object> requestData = new LinkedHashMap();
            requestData.put(ActivityProcess.decrypt(getResources().getString(R.string._ifsc)), ifscCode);
            String apiUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.bank_detail_from_ifsc));
            AsyncRequest ifscRequest = new AsyncRequest(context, apiUrl, RequestTypes.getType, requestData, UserSession.getSessionToken(), this);
            ifscRequest.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     ##########################
     ## Swipe Callback ##
     ##########################
     */
    @Override
    public void onSwipeAction(RecyclerView.ViewHolder holder, int direction, int position) {
        // Only payee rows react. Any exception, for example an index outside the chosen list, is
        // logged and the swipe is ignored.
        if (holder instanceof PayeeListAdapter.PayeeHolder) try {
            BeneficiaryInfo beneficiary;
            // Once any search text change has run, searching stays set until the next list reply
            // clears it. Until then the index is looked up in filteredPayeeList, which after the
            // search box is reset to ""
            // holds a full copy of payeeList. The position argument is not used; the index comes
            // from the holder.
            if (searching) {
                beneficiary = filteredPayeeList.get(holder.getAdapterPosition());
                // Refreshing the adapter before the dialog opens redraws the swiped row in place,
                // so the row is only removed once deletion is confirmed.
                payeeAdapter.notifyDataSetChanged();
            } else {
                beneficiary = payeeList.get(holder.getAdapterPosition());
                payeeAdapter.notifyDataSetChanged();
            }
            // The adapter position is passed on so that the dialog can redraw or remove that row.
            showDeleteDialog(this.context, this.context.getString(R.string.delete_beneficiary) + " " + beneficiary.getName(), beneficiary, holder.getAdapterPosition());
        } catch (Exception ex) {
            Log.d("ExceptionBenficaryList", ex.toString());
        }
    }

    /**
     * Runs the checks in a fixed order. The first check that fails shows its snackbar and returns
     * false, so the user sees one message at a time.
     */
    private boolean validateForm() {
        String message = "";
        int messageResId;

        if (accountNumberInput.getText().toString().equalsIgnoreCase("")) {
            messageResId = R.string.validation_benaccno_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }

        if (reAccountNumberInput.getText().toString().equalsIgnoreCase("")) {
            messageResId = R.string.validation_confirmbenaccno_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }

        if (payeeNameInput.getText().toString().equalsIgnoreCase("")) {
            messageResId = R.string.validation_benname_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        } else {
            // Checking if Name has special characters
            String nameText = payeeNameInput.getText().toString();
            // The class covers $ & + , : ; = \ ? @ # | / ' < > . ^ * ( ) % ! and -. Letters,
            // digits, spaces and underscores pass. For example, "A. Kumar" is rejected because of
            // the dot.
            Pattern specialChars = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");
            boolean hasSpecialChars = specialChars.matcher(nameText).find();
            if (hasSpecialChars) {
                Log.d("BeneficiaryAdd", "SPECIAL CHARS FOUND");
                messageResId = R.string.validation_beneficary_name;
                message = getString(messageResId);
                showCoordinatorSnackbar(rootLayout, message);
                return false;
            }
        }
        // Both entries must be identical. The case-insensitive compare makes no difference for
        // digits.
        if (!reAccountNumberInput.getText().toString().equalsIgnoreCase(accountNumberInput.getText().toString())) {
            messageResId = R.string.validation_beneacc_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }

        Log.d("bankId", bankId);
        // In other-bank mode a bank must have been resolved through an IFSC lookup or a suggestion
        // pick before submitting.
        if (otherBankRadio.isChecked() && bankId.equalsIgnoreCase("")) {
            messageResId = R.string.validation_bank_ifsc_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }

        if ((payeeNameInput.getText().toString().equalsIgnoreCase("")) || otherBankListRadio.isChecked() && payeeNameInput.getText().toString().equalsIgnoreCase(UserSession.getBankName())) {
            messageResId = R.string.validation_bankname_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }

        // Rejects an empty IFSC, any length from 1 to 10, and the literals "NA" and "N/A". With
        // the 11-character cap, only exactly 11 characters pass. For example, "ABCD012345" (10
        // characters) fails.
        if (ifscInput.getText().toString().equalsIgnoreCase("") ||
                ifscInput.getText().toString().length() >= 1 &&
                        ifscInput.getText().toString().length() < 11 ||
                ifscInput.getText().toString().equalsIgnoreCase("NA")
                || ifscInput.getText().toString().equalsIgnoreCase("N/A")) {
            messageResId = R.string.validation_bankifsc_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }

        // The mobile number is optional: empty passes, and 1 to 9 characters fail. Packages equal
        // to clientPackage16 skip this check.
        if (!this.getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage16) &&
                mobileInput.getText().toString().length() >= 1 &&
                mobileInput.getText().toString().length() < 10) {
            messageResId = R.string.validation_mobileno_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }
        if (bankId.equalsIgnoreCase("") && otherBankListRadio.isChecked()) {
            messageResId = R.string.validation_bankid_message;
            message = getString(messageResId);
            showCoordinatorSnackbar(rootLayout, message);
            return false;
        }
        return true;
    }

    // Handle state restoration
    @Override
    public void onBackPressed() {
        // The activity is finished first; the saved bank choice is then removed so the next visit
        // starts with no restored mode.
        super.onBackPressed();
        this.clearSavedChoice();
    }

    /*
    #############################
    ## Hide keyboard when back button pressed
    #############################
    */
    public static void hideKeyboard(Activity activity) {
        // If nothing has focus, there is no window token to use and the keyboard is left as it is.
        View focusedView = activity.getWindow().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /*
    #############################
    ## Listeners
    #############################
    */
    public void setupListeners() {
        // Initializing back button
        backIcon.setOnClickListener(new View.OnClickListener() {
            // Goes through onBackPressed so that the saved choice is cleared the same way as with
            // the system back key.
            @Override
            public void onClick(View view) {
                onBackPressed();
                hideKeyboard(ManagePayee.this);
            }
        });

        bankNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!bankNameEdited && selectedBankType.equalsIgnoreCase(getString(R.string.other_banks))) {
                        s.toString().length();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bankNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes bankSuggestions, the same list that
                // showBankSuggestions built the adapter from. The chosen id becomes bankId for
                // validation and for buildBeneficiary.
                BankItem selectedItem = bankSuggestions.get(i);
                bankNameInput.setText(selectedItem.getName());
                bankId = selectedItem.getId();
                Log.i("bankId", "" + bankId);
            }
        });
        //Same bank selection
        sameBankRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler sets the views for same-bank mode. The section with the
                // account details stays hidden until the account lookup reply shows it.
                selectedBankType = getString(R.string.Same_Bank);
                searchBankIfscText.setVisibility(View.GONE);
                getIfscText.setVisibility(View.VISIBLE);
                accountDetailsLayout.setVisibility(View.GONE);
                ifscLayout.setVisibility(View.GONE);
                ifscInput.setVisibility(View.VISIBLE);
                branchNameInput.setVisibility(View.GONE);
                branchNameLayout.setVisibility(View.GONE);
                bankNameLayout.setVisibility(View.GONE);
                branchLabel.setVisibility(View.GONE);
                bankNameLabel.setVisibility(View.VISIBLE);
            }
        });
        //Other Bank selection
        otherBankRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other-bank mode shows the IFSC row, the account details section and the IFSC
                // search link together, and hides the link that fetches an IFSC for an account.
                selectedBankType = getString(R.string.other_banks);
                searchBankIfscText.setVisibility(View.VISIBLE);
                accountDetailsLayout.setVisibility(View.VISIBLE);
                getIfscText.setVisibility(View.GONE);
                ifscLayout.setVisibility(View.VISIBLE);
                ifscInput.setVisibility(View.VISIBLE);
                branchNameInput.setVisibility(View.GONE);
                branchNameLayout.setVisibility(View.GONE);
                bankNameLayout.setVisibility(View.GONE);
                branchLabel.setVisibility(View.GONE);
                bankNameLabel.setVisibility(View.VISIBLE);
            }
        });

        // Next button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // buildBeneficiary must run before clearOtpFields below, because it reads the
                    // fields that clearOtpFields empties.
                    if (validateForm()) {

                        collectTransferData();
                        Intent confirmIntent = new Intent(ManagePayee.this, ConfirmationPage.class);
                        confirmIntent.putExtra("TRANSFER_DATA_LIST", (Serializable) transferDataList);
                        confirmIntent.putExtra("activity", "BeneficiaryAdd");
                        confirmIntent.putExtra("beneficiaryStored", buildBeneficiary());
                        confirmIntent.putExtra("beneficiaryType", beneficiaryType);
                        startActivity(confirmIntent);
                        clearOtpFields();
                        accountDetailsLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Search IFSC click
        searchBankIfscText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks that IfscSearch is open and hands it the limit flag and the current form,
                // packed as a beneficiary.
                ifscSearchPending = true;
                Intent searchIntent = new Intent(context, IfscSearch.class);
                searchIntent.putExtra("beneficiaryLimitValue", beneficiaryLimit);
                searchIntent.putExtra("Activity", "BeneficiaryAdd");
                searchIntent.putExtra("beneficiaryStored", buildBeneficiary());
                startActivity(searchIntent);
            }
        });


        // Account number focus listener
        accountNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Warns only when the account field loses focus while neither bank radio is
                // checked.
                if (!hasFocus && !sameBankRadio.isChecked() && !otherBankRadio.isChecked()) {
                    showCoordinatorSnackbar(rootLayout, getString(R.string.validation_beneacc_message));
                }
            }
        });

        // IFSC detail click
        getIfscText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both account entries must match and be at least 13 characters long before the
                // lookup is sent. For example, a matching 12-digit number gets the length message
                // instead.
                if (reAccountNumberInput.getText().toString().equalsIgnoreCase(accountNumberInput.getText().toString())) {
                    if (reAccountNumberInput.getText().toString().length() >= 13) {
                        fetchAccountDetails(reAccountNumberInput.getText().toString());
                    } else {
                        showCoordinatorSnackbar(rootLayout, getString(R.string.validation_acc_no_length));
                    }
                } else {
                    showCoordinatorSnackbar(rootLayout, getString(R.string.validation_beneacc_message));
                }
            }
        });


        // Same Bank radio
        sameBankRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps selectedBankType in sync when the radio is checked from code, as
                // restoreSpinnerSelection and the mode group do, not only when it is clicked.
                if (sameBankRadio.isChecked()) {
                    selectedBankType = getString(R.string.Same_Bank);
                }
            }
        });

        // Other Bank radio
        otherBankRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (otherBankRadio.isChecked()) {
                    selectedBankType = getString(R.string.other_banks);
                }
            }
        });

        // Bank radio group
        bankRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int radioId) {
                // Any mode switch drops the match tick from the confirm field.
                reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // Checking other bank gives choice 2, and same bank gives choice 1 and moves focus
                // to the account field. A cleared group reports -1 and returns before
                // updateBankFields.
                if (radioId == R.id.rb_otherbank) {
                    selectedBankType = getString(R.string.other_banks);
                    selectedBankChoice = 2;
                } else if (radioId == R.id.rb_samebank) {
                    accountNumberInput.requestFocus();
                    selectedBankType = getString(R.string.Same_Bank);
                    selectedBankChoice = 1;
                } else {
                    return;
                }
                updateBankFields();
            }
        });

        // Mode radio group
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int radioId) {
                reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // Switching to the form forces same-bank mode, which runs updateBankFields through
                // the bank group listener, and hides the account details.
                if (radioId == R.id.rb_addpayee) {
                    Log.d("ll_AddPayee", "rb_addpayee");
                    addPayeeLayout.setVisibility(View.VISIBLE);
                    payeeListLayout.setVisibility(View.GONE);
                    sameBankRadio.setChecked(true);
                    accountDetailsLayout.setVisibility(View.GONE);
                    resetViewState();
                } else if (radioId == R.id.rb_payeelist) {
                    Log.d("ll_AddPayee", "rb_payeelist");
                    payeeListLayout.setVisibility(View.VISIBLE);
                    addPayeeLayout.setVisibility(View.GONE);
                    // Checking the same-bank filter fires the filter group listener, which starts
                    // its own fetch in addition to the fetch on the next line.
                    sameBankListRadio.setChecked(true);
                    fetchBeneficiaries();
                }
            }
        });

        // Set default filter
        if (selfListRadio.isChecked()) {
            beneficiaryType = getString(R.string.nav_within_account);
            fetchBeneficiaries();
        } else if (sameBankListRadio.isChecked()) {
            beneficiaryType = getString(R.string.nav_within_bank);
            fetchBeneficiaries();
        } else if (otherBankListRadio.isChecked()) {
            beneficiaryType = getString(R.string.other_banks);
            fetchBeneficiaries();
        }

        // List filter radio group
        listFilterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int radioId) {
                if (radioId == R.id.rb_otherbankPL) {
                    // Clearing the search box fires the search watcher, which filters the old list
                    // and sets searching. The list reply then clears searching again.
                    searchInput.setText("");
                    beneficiaryType = getString(R.string.other_banks);
                    fetchBeneficiaries();
                } else if (radioId == R.id.rb_samebankPL) {
                    searchInput.setText("");
                    beneficiaryType = getString(R.string.nav_within_bank);
                    fetchBeneficiaries();
                } else if (radioId == R.id.rb_self) {
                    searchInput.setText("");
                    beneficiaryType = getString(R.string.nav_within_account);
                    fetchBeneficiaries();
                }
                fetchBeneficiaries();
            }
        });

        // Search input
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Filters on every keystroke. Before the first list reply payeeList is null,
                    // so the filter throws, the exception is swallowed and searching stays
                    // unchanged.
                    filterBeneficiaries(s.toString());
                    searching = true;
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Account number text watcher
        accountNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Once the first entry is longer than 10 characters, the tick on the confirm
                    // field follows whether the two entries match.
                    if (accountNumberInput.getText().toString().length() > 10) {
                        if (accountNumberInput.getText().toString().equalsIgnoreCase(reAccountNumberInput.getText().toString())) {
                            reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_success), null);
                        } else {
                            reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Re-account number text watcher
        reAccountNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Adds the tick once the confirm entry is longer than 10 characters and equals
                    // the first entry; this watcher does not remove it.
                    if (reAccountNumberInput.getText().toString().length() > 10) {
                        if (reAccountNumberInput.getText().toString().equalsIgnoreCase(accountNumberInput.getText().toString())) {
                            reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_success), null);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // IFSC code text watcher
        ifscInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies in other-bank mode only. At 2 to 10 characters the bank name row is
                // hidden; reaching 11, the cap, sends the lookup. A single character does neither.
                if (selectedBankType.equalsIgnoreCase(getString(R.string.other_banks))) {
                    if (ifscInput.getText().toString().length() > 1) {
                        if (ifscInput.getText().toString().length() >= 11) {
                            fetchBankFromIfsc(ifscInput.getText().toString());
                        } else {
                            bankNameLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dropping below 11 characters on other bank clears the looked-up bank name,
                // bankId and the tick.
                if (ifscInput.getText().toString().length() < 11) {
                    if (selectedBankType.equalsIgnoreCase(getString(R.string.other_banks))) {
                        bankNameInput.setText("");
                        bankId = "";
                        ifscInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Replies without an "action" are ignored before anything else is read.
            if (!response.has("action")) return;

            // "-1" is checked before the action, so any request can lead to a logout.
            // accessGranted lets only the first such reply show the dialog.
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                if (accessGranted) {
                    accessGranted = false;
                    Log.d("accessDeniedFlag", "" + accessGranted);
                    showErrorAndLogout(context, response.getString("response_message"));
                }
                return;
            }

            // Both the short and the path form of the action name are accepted.
            if (response.getString("action").equalsIgnoreCase("account_beneficiaries") ||
                    response.getString("action").equalsIgnoreCase("/imps/customer/account_beneficiaries")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    // A fresh list replaces payeeList, and searching is reset so swipes index this
                    // list. The no-results view is the default until a row matches.
                    payeeList = new ArrayList<>();
                    searching = false;
                    List<BeneficiaryInfo> beneficiaryList = payeeList;
                    JSONArray beneficiaries = new JSONArray(response.getString("results"));

                    payeeRecyclerView.setVisibility(View.GONE);
                    noResultsLayout.setVisibility(View.VISIBLE);

                    for (int index = 0; index < beneficiaries.length(); index++) {
                        JSONObject beneficiaryJson = beneficiaries.getJSONObject(index);

                        // Rows with account "N/A" show under the same-bank filter when isInternal
                        // is "1" and isSelf is "0" or "1", and under the other-bank filter when
                        // both are "0". Other rows need isInternal "1" with isSelf "0" for same
                        // bank, both "1" for self, and both "0" for other bank. For example, an
                        // "N/A" row with isInternal "1" and isSelf "1" shows under same bank, not
                        // under self.
                        if (beneficiaryJson.has("account")) {
                            if (beneficiaryJson.getString("account").toString().equalsIgnoreCase("N/A")) {
                                if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("1") &&
                                        (beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("0") ||
                                                beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("1")) &&
                                        beneficiaryType.equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                                    addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                    payeeRecyclerView.setVisibility(View.VISIBLE);
                                    noResultsLayout.setVisibility(View.GONE);
                                } else if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("0") &&
                                        beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("0") &&
                                        beneficiaryType.equalsIgnoreCase(getString(R.string.other_banks))) {
                                    addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                    payeeRecyclerView.setVisibility(View.VISIBLE);
                                    noResultsLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("1") &&
                                        beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("0") &&
                                        beneficiaryType.equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                                    addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                    payeeRecyclerView.setVisibility(View.VISIBLE);
                                    noResultsLayout.setVisibility(View.GONE);
                                } else if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("1") &&
                                        beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("1") &&
                                        beneficiaryType.equalsIgnoreCase(getString(R.string.nav_within_account))) {
                                    addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                    payeeRecyclerView.setVisibility(View.VISIBLE);
                                    noResultsLayout.setVisibility(View.GONE);
                                } else if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("0") &&
                                        beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("0") &&
                                        beneficiaryType.equalsIgnoreCase(getString(R.string.other_banks))) {
                                    addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                    payeeRecyclerView.setVisibility(View.VISIBLE);
                                    noResultsLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("1") &&
                                    beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("0") &&
                                    beneficiaryType.equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                                addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                payeeRecyclerView.setVisibility(View.VISIBLE);
                                noResultsLayout.setVisibility(View.GONE);
                            } else if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("1") &&
                                    beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("1") &&
                                    beneficiaryType.equalsIgnoreCase(getString(R.string.nav_within_account))) {
                                addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                payeeRecyclerView.setVisibility(View.VISIBLE);
                                noResultsLayout.setVisibility(View.GONE);
                            } else if (beneficiaryJson.getString("isInternal").toString().equalsIgnoreCase("0") &&
                                    beneficiaryJson.getString("isSelf").toString().equalsIgnoreCase("0") &&
                                    beneficiaryType.equalsIgnoreCase(getString(R.string.other_banks))) {
                                addBeneficiaryFromJson(beneficiaries, index, beneficiaryList);
                                payeeRecyclerView.setVisibility(View.VISIBLE);
                                noResultsLayout.setVisibility(View.GONE);
                            }
                        }

                        if (payeeRecyclerView.getVisibility() == View.VISIBLE) {
                            noResultsLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equalsIgnoreCase("deactivate_beneficiary") ||
                    response.getString("action").equalsIgnoreCase("/imps/account/deactivate_beneficiary")) {
                // Fetching the list again after either code rebuilds it from the server. A row
                // that removeItem took out locally comes back if the delete failed.
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    showServerMessageDialog(context, getString(R.string.delete_beneficiary_success));
                    fetchBeneficiaries();
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                    fetchBeneficiaries();
                }
            } else if (response.getString("action").equals("getBeneficiaryLimit")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray resultsArray = new JSONArray(response.getString("results"));
                    // Only the first result's "value" is kept; its string is compared with "1"
                    // elsewhere.
                    beneficiaryLimit = resultsArray.getJSONObject(0).getString("value");
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equalsIgnoreCase("disclaimer")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    disclaimer = response.getString("response_message").toString();
                    disclaimerText.setText(disclaimer);
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equalsIgnoreCase("ifsc_for_account")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray resultsArray = new JSONArray(response.getString("results"));

                    // A results array holding one empty string, serialized as [""], means no IFSC
                    // was found. Otherwise the first entry fills the IFSC field and locks it.
                    if (!resultsArray.toString().equals("[\"\"]")) {
                        ifscInput.setText(resultsArray.getString(0));
                        ifscInput.setEnabled(false);
                    } else {
                        showCoordinatorSnackbar(rootLayout, getString(R.string.no_ifsc_found));
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equalsIgnoreCase("getCustomerAccountDetails")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray customerArray = new JSONArray(response.getString("results"));

                    // The same one-empty-string check applies here. Each array element overwrites
                    // the fields, so the last element wins. The IFSC row is hidden because the
                    // account lookup supplies the IFSC.
                    if (!customerArray.toString().equals("[\"\"]")) {
                        reAccountNumberInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_success), null);
                        accountDetailsLayout.setVisibility(View.VISIBLE);
                        ifscLayout.setVisibility(View.GONE);

                        for (int index = 0; index < customerArray.length(); index++) {
                            payeeNameInput.setText(customerArray.getJSONObject(index).getString("customerName"));
                            mobileInput.setText(customerArray.getJSONObject(index).getString("mobileNo"));
                            ifscInput.setText(customerArray.getJSONObject(index).getString("ifscno"));
                            branchNameInput.setText(customerArray.getJSONObject(index).getString("branchName"));
                        }

                        // Mobile, IFSC, bank name and payee name are locked after the lookup, so
                        // they keep the server's values.
                        mobileInput.setEnabled(false);
                        ifscInput.setEnabled(false);
                        bankNameInput.setEnabled(false);
                        payeeNameInput.setEnabled(false);
                    } else {
                        showCoordinatorSnackbar(rootLayout, getString(R.string.no_ifsc_found));
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").toString().equalsIgnoreCase("add_beneficiary_account")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray results = new JSONArray(response.getString("results"));
                    // The first result's "reference" and "msg" are passed to the OTP screen
                    // through ConnectionConfig's setProtocolName and setLogLevel. The beneficiary
                    // is rebuilt from the current fields.
                    JSONObject resultObj = new JSONObject(results.getJSONObject(0).toString());

                    ConnectionConfig config = new ConnectionConfig();
                    config.setProtocolName(resultObj.getString("reference"));
                    config.setLogLevel(resultObj.getString("msg"));
                    Intent authIntent = new Intent(context, OtpAuthentication.class).putExtra("beneInfo", buildBeneficiary()).putExtra("confirmRequest", config);
                    startActivity(authIntent);
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equals("banks_suggest")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    bankSuggestions = new ArrayList<>();
                    List<BankItem> bankList = bankSuggestions;
                    JSONArray banks = new JSONArray(response.getString("results"));
                    for (int index = 0; index < banks.length(); index++) {
                        BankItem bankItem = new BankItem();
                        // Ids arrive as integers and are stored as strings, to match bankId. The
                        // payee name field is locked while suggestions are shown.
                        bankItem.setId(String.valueOf(banks.getJSONObject(index).getInt("id")));
                        bankItem.setName(banks.getJSONObject(index).getString("name"));
                        bankList.add(bankItem);
                    }
                    payeeNameInput.setEnabled(false);
                    showBankSuggestions();
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equals("ifscdetails")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    ifscSuggestions = new ArrayList<>();
                    List<String> ifscList = ifscSuggestions;
                    JSONArray ifsc = new JSONArray(response.getString("results"));
                    for (int index = 0; index < ifsc.length(); index++) {
                        // Collects the "ifsc" of each result for the IFSC field's dropdown.
                        ifscList.add(ifsc.getJSONObject(index).getString("ifsc"));
                    }
                    showIfscSuggestions();
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equals("getBankDetailFromIfsc")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray bankDetails = new JSONArray(response.getString("results").toString());
                    // An empty result array leaves the form as it is. Otherwise the bank name,
                    // branch and bankId are filled in, and the bank name is locked.
                    if (bankDetails.length() > 0) {
                        JSONObject bankDetail = new JSONObject(bankDetails.getJSONObject(0).toString());

                        bankNameInput.setText(bankDetail.getString("bankName"));
                        branchNameInput.setText(bankDetail.getString("branch"));
                        bankId = bankDetail.getString("bankId");
                        bankNameInput.setEnabled(false);
                        // bankInfo is set to null so that buildBeneficiary uses the bankId and
                        // fields from this lookup instead of the ones from IfscSearch.
                        bankInfo = null;
                        // after fetching ifsc making bankNameLayout visible
                        bankNameLayout.setVisibility(View.VISIBLE);
                        ifscInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_success), null);
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("action").equals("getBranchDetailsForAccount")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray branchDetails = new JSONArray(response.getString("results").toString());
                    if (branchDetails.length() > 0) {
                        JSONObject branchDetail = new JSONObject(branchDetails.getJSONObject(0).toString());

                        // Fills the branch and IFSC from the first result and locks the branch
                        // field.
                        branchNameInput.setText(branchDetail.getString("branchName"));
                        ifscInput.setText(branchDetail.getString("ifsc"));
                        branchNameInput.setEnabled(false);
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                showServerMessageDialog(context, response.getString("response_message"));
            }
        } catch (Exception e) {
            // A parse error stops handling part-way through, and any view changes already made
            // stay in place.
            e.printStackTrace();
        }
    }

    public void showIfscSuggestions() {
        // A new adapter is built on every reply. A threshold of 1 lets the dropdown open after the
        // first typed character.
        ifscSuggestionAdapter = new StringDropdownAdapter(context, ifscSuggestions);
        ifscInput.setThreshold(1);
        ifscInput.setAdapter(ifscSuggestionAdapter);
        ifscSuggestionAdapter.notifyDataSetChanged();
    }

    public void showBankSuggestions() {
        // A new adapter over bankSuggestions is built on every reply, so item positions match that
        // list for the item click listener.
        bankSuggestionAdapter = new DropdownArrayAdapter(context, bankSuggestions);
        ifscInput.setThreshold(1);
        bankNameInput.setAdapter(bankSuggestionAdapter);
        bankSuggestionAdapter.notifyDataSetChanged();
    }

    public void showDeleteDialog(Context context, String message, BeneficiaryInfo beneficiary, int position) {
        // Returns at once while a dialog is open. The flag is set before the dialog is built so
        // that a fast second swipe is also blocked.
        if (deleteDialogShowing) return;
        deleteDialogShowing = true;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_dialog_view, null);
        Button noButton = (Button) view.findViewById(R.id.btnClose);
        Button yesButton = (Button) view.findViewById(R.id.btnSubmit);

        yesButton.setText(getString(R.string.yes));
        noButton.setText(getString(R.string.no));

        // Not cancelable, so only the two buttons can close it, and each of them resets
        // deleteDialogShowing.
        final BottomDialog dialog = new BottomDialog.Builder(this).setTitle(context.getString(R.string.app_name)).setContent(message).setCustomView(view).setCancelable(false).show();
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Redraws the swiped row at its position so it returns to normal after the delete
                // is declined.
                payeeAdapter.notifyItemChanged(position);
                deleteDialogShowing = false;
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    deleteDialogShowing = false;
                    dialog.dismiss();
                    // The row is removed from the adapter first. The deactivate reply then fetches
                    // the list again, and that rebuilt list is what the screen finally shows.
                    payeeAdapter.removeItem(position);
                    deactivateBeneficiary(beneficiary);
                } catch (Exception e) {
                }
            }
        });

    }
}
