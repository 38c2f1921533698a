/*
 * Lets the user find bank branches either by IFSC code or by picking a bank and then a city from
 * dropdowns filled by the server, and shows the matching branches in a list. Typing in the bank or
 * city field sends suggestion requests, and picking an entry sets selectedBankId or selectedCity.
 * The search button validates the inputs and then sends either the IFSC lookup or the
 * bank-and-city search. Every reply comes back to onResponse, which dispatches on the reply's
 * action field to rebuild the bank dropdown, the city dropdown or the branch list. The focus
 * listeners keep the two search modes apart by clearing the other mode's fields.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.BankListAdapter;
import app.imps.adapters.DropdownArrayAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.BankItem;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the ResponseCallback for all four requests it sends, so a single onResponse handles
 * every reply and must tell them apart by action.
 */
public class IfscSearch extends BankingBaseActivity implements ResponseCallback {


    CoordinatorLayout coordinatorLayout;
    AppCompatAutoCompleteTextView bankNameInput, cityNameInput;
    Button searchButton;
    ImageView backIcon;
    RecyclerView recyclerView;
    AppCompatAutoCompleteTextView ifscCodeInput;
    TextView toolbarText;
    /**
     * Replaced on every bank suggestion reply; the bank dropdown click handler reads it by the
     * clicked position.
     */
    List<BankItem> bankSuggestions;
    List<ServiceInfo> bankInfoList;
    BankListAdapter bankListAdapter;
    DropdownArrayAdapter bankSuggestAdapter;
    StringDropdownAdapter citySuggestAdapter;
    /**
     * False after a city suggestion reply with an empty array, true once a reply carries names;
     * validateInputs refuses a bank-and-city search while it is false.
     */
    boolean cityFound = false;
    List<String> citySuggestions;
    /**
     * Set only by a dropdown pick (or, for the bank, a stored beneficiary) and nulled by the text
     * watchers on any edit, so a non-null value means the field text came from a selection.
     */
    String selectedBankId, selectedCity;
    /**
     * Read from the intent extras; openNextScreen forwards the limit and chooses its target by
     * originActivity.
     */
    String beneficiaryLimitValue, originActivity;
    Context context;
    BeneficiaryInfo beneficiary;

    /**
     * Sends the bank-and-city search with the selected bank id and city as parameters, using a
     * request address made from a decrypted base with a decrypted string resource appended;
     * onResponse turns a banks_details reply into the branch list.
     */
    private void searchBanksByCity() {
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        String _url = "";
        try {
            paramsMap.put("id", selectedBankId);
            paramsMap.put("city", selectedCity);
            _url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            _url = _url + ActivityProcess.decrypt(getString(R.string.banks_details));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, _url, RequestTypes.getType, paramsMap, UserSession.getRequestHeaders(), this);
        asyncRequest.execute();
    }

    /**
     * Decides whether a search may run. An IFSC field with two or more characters passes at once.
     * Otherwise the bank name and city must both be non-empty and must have been chosen from their
     * dropdowns, and each failure is shown as a snackbar. Example: bank picked, city typed but not
     * picked leaves selectedCity null, so the city-not-found message appears.
     */
    public boolean validateInputs() {
        String message = "";
        // The same more-than-one-character test is used by the search button to choose the IFSC
        // request, so the two must stay in step.
        if (ifscCodeInput.getText().toString().length() > 1) return true;
        if (bankNameInput.getText().toString().equalsIgnoreCase("")) {
            message = getString(R.string.validation_bank_message);
            showCoordinatorSnackbar(coordinatorLayout, message);
        } else if (cityNameInput.getText().toString().equalsIgnoreCase("")) {
            message = getString(R.string.validation_city_message);
            showCoordinatorSnackbar(coordinatorLayout, message);

        } else {
            // Typed text alone is not enough: cityFound must be true and both selections must have
            // survived the text watchers, which null them on every edit.
            if (!cityFound || selectedCity == null || selectedBankId == null) {
                message = getString(R.string.city_not_found);
                showCoordinatorSnackbar(coordinatorLayout, message);
                return false;
            } else return true;
        }

        return false;
    }

    /**
     * Looks up the views and sets input limits: IFSC is capped at 11 characters and bank names at
     * 25, both forced to capitals. Focus moves to the IFSC field here, before setListeners
     * attaches the focus listeners, so this first focus clears nothing.
     */
    public void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        bankNameInput = findViewById(R.id.autoBankName);
        cityNameInput = findViewById(R.id.autoCityName);
        searchButton = findViewById(R.id.btnSearch);
        backIcon = findViewById(R.id.img_left_icon);
        recyclerView = findViewById(R.id.recyclerView);
        ifscCodeInput = findViewById(R.id.edt_IfscCode);
        ifscCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new InputFilter.AllCaps()});
        bankNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25), new InputFilter.AllCaps()});
        ifscCodeInput.requestFocus();
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_ifsc_search));
    }

    /**
     * Requests bank names matching the typed text; onResponse turns a banks_suggest reply into a
     * new bank dropdown.
     */
    public void fetchBankSuggestions(String bankName) {
        Map<String, Object> paramsMap = new LinkedHashMap<>();

        String _url = "";
        try {
            paramsMap.put("name", bankName);
            _url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            _url = _url + ActivityProcess.decrypt(getString(R.string.banks_suggest));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, _url, RequestTypes.getType, paramsMap, UserSession.getRequestHeaders(), "1", this);
        asyncRequest.execute();
    }

    /**
     * Requests cities matching the typed name for selectedBankId as it stands, so the bank has to
     * be picked from its dropdown first for an id to be sent; a city_suggest reply fills the city
     * dropdown.
     */
    public void fetchCitySuggestions(String cityName) {
        Map<String, Object> paramsMap = new LinkedHashMap<>();

        String _url = "";
        try {
            paramsMap.put("id", selectedBankId);
            paramsMap.put("cityName", cityName);
            _url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            _url = _url + ActivityProcess.decrypt(getString(R.string.banks_city_suggest));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, _url, RequestTypes.getType, paramsMap, UserSession.getRequestHeaders(), "1", this);
        asyncRequest.execute();
    }

    /**
     * Looks up branches by IFSC code, with the parameter name itself decrypted from a string
     * resource. Here the whole request is built inside the try, so a failure while decrypting
     * skips sending and only prints the stack trace. A getBankDetailFromIfsc reply fills the same
     * branch list as the city search.
     */
    public void fetchBankByIfsc(String ifscCode) {
        try {

            Map<String, Object> paramsMap = new LinkedHashMap<>();

            paramsMap.put(ActivityProcess.decrypt(this.getResources().getString(R.string._ifsc)), ifscCode);
            String _url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            _url = _url + ActivityProcess.decrypt(getString(R.string.bank_detail_from_ifsc));
            AsyncRequest asyncRequest = new AsyncRequest(context, _url, RequestTypes.getType, paramsMap, UserSession.getRequestHeaders(), this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies optional extras into fields; a stored beneficiary fills in the bank name and id. It
     * runs after setListeners, so setText fires the bank text watcher, which nulls selectedBankId;
     * assigning the id after setText is what keeps it.
     */
    public void readIntentExtras6()
    {
        if (getIntent().hasExtra("beneficiaryLimitValue"))
            beneficiaryLimitValue = getIntent().getStringExtra("beneficiaryLimitValue");
        if (getIntent().hasExtra("Activity"))
            originActivity = getIntent().getStringExtra("Activity");
        if (getIntent().hasExtra("beneficiaryStored"))
        {
            beneficiary = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryStored");
            bankNameInput.setText(beneficiary.getBankName());
            selectedBankId = beneficiary.getBankId();
        }


    }

    /**
     * Forwards a chosen branch to ManagePayee when the caller passed BeneficiaryAdd (in any case)
     * as its Activity extra, otherwise to QuickMoneyTransfer, passing the limit and stored
     * beneficiary along. CLEAR_TOP closes any activities above an existing instance of the target.
     */
    public void openNextScreen(ServiceInfo bankInfo)
    {
        Intent intent;
        if (originActivity.equalsIgnoreCase("BeneficiaryAdd"))
        intent = new Intent(context, ManagePayee.class);
        else intent = new Intent(context, QuickMoneyTransfer.class);

        intent.putExtra("bankInfo", bankInfo);
        intent.putExtra("beneficiaryLimitValue", beneficiaryLimitValue);
        intent.putExtra("beneficiaryStored", beneficiary);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Focusing the IFSC field empties bank and city, whose watchers then null both selections;
        // the two listeners below clear the IFSC field instead, so only one search mode holds
        // input when the button is pressed.
        ifscCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    bankNameInput.setText("");
                    cityNameInput.setText("");
                }
            }
        });
        bankNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) ifscCodeInput.setText("");
            }
        });
        cityNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) ifscCodeInput.setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IFSC field takes priority when it holds more than one character; otherwise
                // the bank-and-city search runs with the selections made in the dropdowns.
                if (validateInputs()) {
                    hideKeyboard();
                    if (ifscCodeInput.getText().toString().length() > 1) fetchBankByIfsc(ifscCodeInput.getText().toString());
                    else searchBanksByCity();
                }
            }
        });
        bankNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit, including setText from a dropdown pick, drops both selections, since
                // a city chosen for one bank does not carry over to another. Suggestions are
                // requested from the second character on: typing A sends nothing, AB sends a
                // request, and each later keystroke sends another.
                selectedBankId = null;
                selectedCity = null;
                if (charSequence.toString().length() > 1) {
                    fetchBankSuggestions(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        cityNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                selectedCity = null;
                // City suggestions need a bank name longer than three characters and a city text
                // of at least two; e.g. bank ABC with city PU sends nothing, bank ABCD with city
                // PU sends a request.
                if (bankNameInput.getText().toString().length() > 3 && charSequence.toString().length() > 1) {
                    fetchCitySuggestions(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        bankNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText below fires the bank watcher, which nulls selectedBankId and
                // selectedCity, so the id must be assigned after it.
                BankItem item = bankSuggestions.get(i);
                bankNameInput.setText(item.getName());
                selectedBankId = item.getId();
            }
        });
        cityNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText nulls selectedCity through the city watcher, so the selection is stored
                // only after the text is set.
                cityNameInput.setText(citySuggestions.get(i));
                selectedCity = citySuggestions.get(i);
            }
        });
    }

    /**
     * Builds a new adapter and layout manager around the freshly parsed bankInfoList on each
     * reply, so earlier results are replaced rather than appended.
     */
    public void setupBankList() {
        bankListAdapter = new BankListAdapter(context, bankInfoList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bankListAdapter);
        bankListAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches a new dropdown adapter built from the current bankSuggestions; threshold 1 lets the
     * dropdown open from the first character. Building it from that list on each reply keeps the
     * click handler's positions lined up with the entries shown.
     */
    public void setupBankAdapter() {
        bankSuggestAdapter = new DropdownArrayAdapter(context, bankSuggestions);
        bankNameInput.setThreshold(1);
        bankNameInput.setAdapter(bankSuggestAdapter);
        bankSuggestAdapter.notifyDataSetChanged();

    }

    /**
     * Same as the bank dropdown, but over the split city names, so the city click handler's
     * positions match citySuggestions.
     */
    public void setupCityAdapter() {
        citySuggestAdapter = new StringDropdownAdapter(context, citySuggestions);
        cityNameInput.setThreshold(1);
        cityNameInput.setAdapter(citySuggestAdapter);
        citySuggestAdapter.notifyDataSetChanged();

    }


    /**
     * Order matters: views must be bound before listeners attach to them, and readIntentExtras6
     * runs last so the bank id it sets is not nulled by the watcher. An exception in these steps
     * is printed and the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifsc_search);
        context = this;
        try {
            bindViews();
            setListeners();
            readIntentExtras6();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Handles every reply from this screen's requests, and ignores replies without an action key.
     * response_code -1 shows the message and logs out, 0 shows the server message, and 1
     * dispatches on action: banks_details and getBankDetailFromIfsc build the branch list,
     * banks_suggest builds the bank dropdown and city_suggest builds the city dropdown. A parsing
     * exception is printed and the rest of the reply is skipped.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("action")) {
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, jsonObject.getString("response_message"));
                } else if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                    if (jsonObject.getString("action").equalsIgnoreCase("banks_details")) {
                        bankInfoList = new ArrayList<>();
                        bankInfoList.clear();
                        String address;
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ServiceInfo bankInfo = new ServiceInfo();
                            // Each branch becomes a ServiceInfo holding bank id, bank name, IFSC,
                            // branch and a joined address; e.g. address X, city Y and state Z,
                            // each passed through trimValue, give X,Y,Z.
                            address = trimValue(jsonArray.getJSONObject(i).getString("address")) + "," + trimValue(jsonArray.getJSONObject(i).getString("city")) + "," + trimValue(jsonArray.getJSONObject(i).getString("state"));
                            bankInfo.setServiceType(String.valueOf(jsonArray.getJSONObject(i).getInt("bankId")));
                            bankInfo.setServiceUrl(jsonArray.getJSONObject(i).getString("bankName"));
                            bankInfo.setServiceCode(jsonArray.getJSONObject(i).getString("ifsc"));
                            bankInfo.setServiceKey(jsonArray.getJSONObject(i).getString("branch"));
                            bankInfo.setServiceName(address);
                            bankInfoList.add(bankInfo);
                        }
                        setupBankList();
                    } else if (jsonObject.getString("action").equals("banks_suggest")) {
                        bankSuggestions = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BankItem bankItem = new BankItem();
                            // Numeric ids are stored as strings, the form selectedBankId carries
                            // into the city requests.
                            bankItem.setId(String.valueOf(jsonArray.getJSONObject(i).getInt("id")));
                            bankItem.setName(jsonArray.getJSONObject(i).getString("name"));
                            bankSuggestions.add(bankItem);

                        }
                        setupBankAdapter();
                    } else if (jsonObject.getString("action").equals("city_suggest")) {
                        citySuggestions = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                        Log.d("jsonArray", jsonArray.toString());
                        // An empty array marks the city as not found and leaves the current city
                        // dropdown adapter in place.
                        if (jsonArray.toString().equals("[]")) {
                            cityFound = false;
                        } else {
                            // the first element holds all city names, comma separated
                            List<String> stringList = Arrays.asList(jsonArray.get(0).toString().split(","));
                            // The names come from splitting on commas without trimming, e.g. a
                            // first element of PUNE,NASIK gives two suggestions, and a space after
                            // a comma stays in the name.
                            for (String city : stringList) {
                                citySuggestions.add(city);
                            }
                            cityFound=true;
                            setupCityAdapter();
                        }
                    } else if (jsonObject.getString("action").equals("getBankDetailFromIfsc")) {
                        if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                            bankInfoList = new ArrayList<>();
                            bankInfoList.clear();
                            String address;
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("results"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ServiceInfo bankInfo = new ServiceInfo();
                                address = trimValue(jsonArray.getJSONObject(i).getString("address")) + "," + trimValue(jsonArray.getJSONObject(i).getString("city")) + "," + trimValue(jsonArray.getJSONObject(i).getString("state"));
                                bankInfo.setServiceType(String.valueOf(jsonArray.getJSONObject(i).getInt("bankId")));
                                bankInfo.setServiceUrl(jsonArray.getJSONObject(i).getString("bankName"));
                                bankInfo.setServiceCode(jsonArray.getJSONObject(i).getString("ifsc"));
                                bankInfo.setServiceKey(jsonArray.getJSONObject(i).getString("branch"));
                                bankInfo.setServiceName(address);
                                bankInfoList.add(bankInfo);
                            }
                            setupBankList();
                        }
                        else if (jsonObject.getString("response_code").equalsIgnoreCase("0"))
                            showServerMessageDialog(this.context, jsonObject.getString("response_message"));
                    }


                } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, jsonObject.getString("response_message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
