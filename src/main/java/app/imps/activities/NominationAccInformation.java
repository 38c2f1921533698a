/*
 * Collects a nominee's details for one of the customer's accounts and posts them to the server.
 * onCreate binds the views and wires the listeners, then sends two asynchronous GET requests, one
 * for the relation picklist and one for all accounts. Every reply comes back through onResponse,
 * which branches on the "action" field. The relation reply fills relationList, which backs both
 * relation spinners through one shared adapter, so the spinner listeners index straight into it.
 * Submit runs validateForm and then submitNominee, which builds a flat map from the fields and the
 * spinner-derived ids; the insert reply shows the server's message and clears the form.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.DropdownAdapter4;
import app.imps.model.DataCache;
import app.imps.model.RelationItem;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself as the ResponseCallback to every AsyncRequest it starts, so the relation, account
 * and insert replies all arrive in the single onResponse below.
 */
public class NominationAccInformation extends BaseDrawerActivity implements ResponseCallback {

    Context context;
    ConstraintLayout coordinatorLayout3;
    ImageView leftIconImage;
    TextView toolbarText;
    EditText nomineeName, addressField, emailField, mobileField, guardianNameField;
    Spinner accountTypeSpinner, relationSpinner, guardianRelationSpinner, accountNoSpinner;
    TextView dateOfBirthView;
    Button submitButton;
    LinearLayout guardianLayout;
    AppCompatCheckBox sameAddressCheckBox;
    final Calendar calendar = Calendar.getInstance();
    BeneficiaryTypeAdapter accountAdapter;
    DropdownAdapter4 relationAdapter;
    /**
     * Stays null until the relation reply arrives. The spinners only get an adapter after the list
     * is built, so their listeners never index into a null list.
     */
    private List<RelationItem> relationList;
    String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*" +
            "@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*" +
            "(\\.[A-Za-z]{2,})$";
    /**
     * Holds the date in dd-MMM-yyyy form. It is set only when the typed date passes
     * validateDateOfBirth and stays empty until then; this value is what gets submitted.
     */
    String nomineeDateOfBirth = "";
    /**
     * Taken from the title of the selected item in the account spinner, so it is null until a
     * selection fires.
     */
    String accountNo;
    String relationId;
    /**
     * Stays empty until the guardian spinner reports a selection. It is submitted only when
     * isMinor is true.
     */
    String guardianRelationId = "", guardianRelationName = "";
    /**
     * Drives both the guardian layout's visibility and whether guardian fields are sent. It is
     * recomputed in validateForm just before submit.
     */
    boolean isMinor;
    List<String> accountList;

    /**
     * Starts Dashboard with CLEAR_TOP instead of calling super. If Dashboard is already in the
     * back stack, the activities above it are removed.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomination_acc_information);
        context = NominationAccInformation.this;

        // The order matters: bindViews must fill the view fields before setListeners and
        // setupAccountAdapter use them. If any step throws, the exception is printed and the later
        // steps, including both fetches, are skipped.
        try {

            accountList = new ArrayList<>();

            initViews();

            loadSavedProfilePic();

            bindViews();
            setListeners();
            setupAccountAdapter();
            // Both requests run asynchronously, so their replies can reach onResponse in either
            // order.
            fetchRelationPicklist();
            fetchAllAccounts();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {
        coordinatorLayout3 = (ConstraintLayout) findViewById(R.id.coordinatorLayout_nomination);
        leftIconImage = findViewById(R.id.img_left_icon);
        sameAddressCheckBox = findViewById(R.id.checkCustomerAddress);

        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getResources().getString(R.string.nav_add_nominee));

        nomineeName = (EditText) findViewById(R.id.edt_NomineeName);
        addressField = (EditText) findViewById(R.id.edt_Address);
        relationSpinner = (Spinner) findViewById(R.id.spinner_relation);
        accountTypeSpinner = (Spinner) findViewById(R.id.spinnerAccountType);
        dateOfBirthView = (TextView) findViewById(R.id.tv_DOB);
        submitButton = findViewById(R.id.btnSubmit);
        accountNoSpinner = findViewById(R.id.spinner_AccNo);
        emailField = (EditText) findViewById(R.id.edt_emailId);
        mobileField = (EditText) findViewById(R.id.edt_MobileNo);
        guardianLayout = findViewById(R.id.llguardian);
        guardianRelationSpinner = findViewById(R.id.spinner_guardian_relation);
        guardianNameField = findViewById(R.id.edt_guardian_name);
    }

    public void setListeners() {

        // When checked, the field shows the session address and pin joined as "address - pin" and
        // is locked. On submit, the checkbox state also switches the payload to the session's
        // three address lines instead of this text.
        sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressField.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_background_view));
                    addressField.setText(UserSession.getAddress() + " - " + UserSession.getPinCode());
                    addressField.setEnabled(false);
                } else {
                    // Unchecking wipes the copied address and hands the field back to the user for
                    // typing.
                    addressField.setText("");
                    addressField.requestFocus();
                    addressField.setEnabled(true);
                }
            }
        });

        guardianRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The guardian spinner shares relationAdapter, built over relationList, so a
                // spinner position maps directly to the same index in that list.
                RelationItem relation = (RelationItem) relationList.get(position);
                guardianRelationId = relation.getDataCode();
                guardianRelationName = relation.getDataDescription();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Inserts the "/" separators while the date is typed as dd/MM/yyyy
        dateOfBirthView.addTextChangedListener(new TextWatcher() {
            // Holds the number of characters the pending edit inserts, as reported by
            // beforeTextChanged.
            int len = 0;

            @Override
            public void afterTextChanged(Editable arg0) {
                String str = arg0.toString();
                // For example, typing "1" then "2" gives length 2 with len 1, so "/" is appended
                // to make "12/". Deleting back from "12/" to "12" has len 0, so no slash is
                // re-added. The append re-enters this method at length 3, where nothing happens.
                if (str.length() == 2 || str.length() == 5) {
                    if (len == 1) {
                        arg0.append("/");
                    } else {
                        // Deleting an empty range leaves the text unchanged.
                        arg0.delete(arg0.length(), arg0.length());
                    }
                }
                // Ten characters is the full dd/MM/yyyy length, so the date is checked once it is
                // completely typed.
                if (str.length() == 10)
                    try {
                        validateDateOfBirth();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                len = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.i("s", "" + s);
            }
        });

        accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built over DataCache.getOperatorList(), so the selected account
                // number comes from that cached list.
                RequestData account = accountAdapter.getItem(position);
                accountNo = account.getTitle();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelationItem relation = (RelationItem) relationList.get(position);
                relationId = relation.getDataCode();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validateForm passes; each failed check
                // shows its own message.
                if (validateForm()) {
                    submitNominee();
                }
            }
        });

    }

    /**
     * An invalid date only shows a snackbar, so nomineeDateOfBirth and the guardian visibility
     * keep whatever the last valid date set. A valid date is converted from the dd/MM/yyyy pattern
     * to dd-MMM-yyyy before it is stored.
     */
    private void validateDateOfBirth() throws Exception {

        if (!AmountFormatter.isValidDate(dateOfBirthView.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_validdates_message_date_to));
        } else {
            nomineeDateOfBirth = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", dateOfBirthView.getText().toString());

            // Guardian details are only asked for a minor nominee
            isMinor = DateUtils.isAdult(nomineeDateOfBirth, "dd-MMM-yyyy");
            // The guardian block is shown when DateUtils.isAdult returns true for the stored date,
            // and hidden otherwise.
            guardianLayout.setVisibility(isMinor ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * The request URL is two decrypted parts joined together, a shared base and an endpoint path
     * taken from a string resource. If decryption throws, the URL stays empty and the request is
     * still started. The reply arrives in onResponse with action "all_accounts".
     */
    public void fetchAllAccounts() {

        LinkedHashMap<String, Object> jsonParams = new LinkedHashMap<>();

        String accountsUrl = "";
        try {
            accountsUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(context.getString(R.string.customer_all_accounts));
        } catch (Exception e) {

        }

        new AsyncRequest(context,
                accountsUrl,
                RequestTypes.getType,
                jsonParams,
                UserSession.getAuthToken(),
                this)
                .execute();
    }

    /**
     * Built like fetchAllAccounts but with the relation endpoint. The reply arrives with action
     * "getcustomerNomineeRelation" and is the only source for relationList.
     */
    private void fetchRelationPicklist() {

        LinkedHashMap<String, Object> jsonParams = new LinkedHashMap<>();

        String relation_Url = "";
        try {
            relation_Url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(context.getString(R.string.get_nomination_relation_picklist));
        } catch (Exception e) {

        }

        new AsyncRequest(context,
                relation_Url,
                RequestTypes.getType,
                jsonParams,
                UserSession.getAuthToken(),
                this)
                .execute();
    }

    /**
     * Posts the form as a flat map. Fields the screen does not collect are sent as fixed
     * placeholders such as "0" or "00000". If building the URL throws, nothing is sent and no
     * message is shown.
     */
    public void submitNominee() {

        Map<String, Object> dataMap = new HashMap<>();

        dataMap.put("nameStr", nomineeName.getText().toString());
        dataMap.put("emailIdStr", emailField.getText().toString());
        // These two address keys are overwritten by both branches of the address choice below.
        dataMap.put("nomineeAdd2Str", "0");
        dataMap.put("stdPhoneStr", "00000");
        dataMap.put("nomineeAdd3Str", "0");
        dataMap.put("percentageDou", "0");
        dataMap.put("relationIdLon", relationId);
        dataMap.put("customerIdLon", "0");
        dataMap.put("accountNo", accountNo);
        dataMap.put("mobileNoStr", mobileField.getText().toString());
        dataMap.put("nomineeStateIdLon", "0");

        // A checked box sends the session's three stored address lines, not the combined "address
        // - pin" text shown in the field.
        if (sameAddressCheckBox.isChecked()) {
            dataMap.put("nomineeAdd1Str", UserSession.getAddress1());
            dataMap.put("nomineeAdd2Str", UserSession.getAddress2());
            dataMap.put("nomineeAdd3Str", UserSession.getAddress3());
        } else {
            dataMap.put("nomineeAdd1Str", addressField.getText().toString());
            dataMap.put("nomineeAdd2Str", "0");
            dataMap.put("nomineeAdd3Str", "0");
        }

        dataMap.put("telephoneNoStr", "0");
        dataMap.put("nomineePincodeLon", "0");
        dataMap.put("nomineeCityIdLon", "0");
        dataMap.put("nomineeDateOfBirth", nomineeDateOfBirth);

        // For a minor nominee, the guardian name and the selected relation code are sent.
        // Otherwise an empty name and the integer 0 are sent in their place.
        if (isMinor) {
            dataMap.put("guardianNameStr", guardianNameField.getText().toString());
            dataMap.put("guardianRelationIdLon", guardianRelationId);
        } else {
            dataMap.put("guardianNameStr", "");
            dataMap.put("guardianRelationIdLon", 0);
        }

        try {
            String nomineeUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(context.getString(R.string.Insert_nominee_for_account));

            new AsyncRequest(context,
                    nomineeUrl,
                    RequestTypes.postType,
                    dataMap,
                    UserSession.getAuthToken(),
                    this)
                    .execute();
        } catch (Exception e) {

        }
    }

    /**
     * Runs the checks in order and returns false at the first failure, so only one message appears
     * at a time. Every check reads the current text of its field.
     */
    public boolean validateForm() {

        if (nomineeName.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_nominee_name));
            return false;
        }

        if (dateOfBirthView.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_date_of_birth));
            return false;
        }

        // Only the length is checked here; whether the date is a real date is handled by the text
        // watcher when the tenth character is typed. A short entry such as "12/05/20" gets a
        // dialog instead of a snackbar.
        if (dateOfBirthView.getText().toString().length() < 10) {
            showErrorDialog(getString(R.string.validation_dd_mm_formate));
            return false;
        }

        if (addressField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_nominee_address));
            return false;
        }

        // The mobile number is optional: an empty field passes, but 1 to 9 characters fail, for
        // example "98765".
        if (mobileField.getText().toString().length() >= 1 && mobileField.getText().toString().length() < 10) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_mobileno_message));
            return false;
        }

        if (emailField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_email));
            return false;
        }

        if (!AmountFormatter.isValidEmail(emailField.getText().toString())) {
            showLayoutSnackbar(coordinatorLayout3, getString(R.string.validation_email_match));
            return false;
        }

        // Recomputed from the last validated date, so the guardian-name requirement matches the
        // date that will be submitted.
        isMinor = DateUtils.isAdult(nomineeDateOfBirth, "dd-MMM-yyyy");
        if (isMinor && guardianNameField.getText().toString().equalsIgnoreCase("")) {
            showLayoutSnackbar(coordinatorLayout3, "Please Enter Guardian Name");
            return false;
        }

        return true;
    }

    /**
     * Unchecking the box fires its listener, which also clears and re-enables the address field.
     * Clearing the date makes the watcher see length 0, so nothing happens there. The spinners,
     * guardian name and stored date are left as they are.
     */
    public void clearForm() {

        sameAddressCheckBox.setChecked(false);
        nomineeName.setText("");
        dateOfBirthView.setText("");
        addressField.setText("");
        mobileField.setText("");
        emailField.setText("");
    }

    public void setupAccountAdapter() {

        // The account choices come from DataCache.getOperatorList() at creation time, not from the
        // all-accounts reply.
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getOperatorList());
        accountNoSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    public void setupRelationAdapter() {

        // One adapter backs both relation spinners, so a given position means the same
        // RelationItem in either spinner.
        relationAdapter = new DropdownAdapter4(context, relationList);
        relationSpinner.setAdapter(relationAdapter);
        guardianRelationSpinner.setAdapter(relationAdapter);
        relationAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResponse(JSONObject response) {

        try {

            if (response.has("action")) {

                // A response code of "-1" logs the user out whatever the action is, before any
                // action-specific handling.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {

                    showErrorAndLogout(context, response.getString("response_message"));

                } else {

                    if (response.getString("action").equals("getcustomerNomineeRelation")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            if (response.has("results")) {

                                // Each relation reply replaces the list entirely and builds a new
                                // adapter over it.
                                relationList = new ArrayList<>();
                                JSONArray resultsArray = new JSONArray(response.getString("results"));

                                for (int i = 0; i < resultsArray.length(); i++) {

                                    JSONObject jsonObject = resultsArray.getJSONObject(i);
                                    RelationItem item = new RelationItem();

                                    item.setId(jsonObject.getString("id"));
                                    item.setDataCode(jsonObject.getString("dataCode"));
                                    item.setDataDescription(jsonObject.getString("dataDescription"));

                                    relationList.add(item);
                                }

                                setupRelationAdapter();
                            }
                        }

                    } else if (response.getString("action").equals("insertNomineeForAccount")) {

                        // Codes "1" and "0" are handled alike: each shows the responseMessage of
                        // the first result and then clears the form. Any other code, or an empty
                        // results array, returns before the form is cleared.
                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            JSONArray array = new JSONArray(response.getString("results").toString());

                            if (array.length() <= 0) {
                                return;
                            }

                            JSONObject object = new JSONObject(array.getJSONObject(0).toString());

                            showServerMessageDialog(context, object.getString("responseMessage"));

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                            JSONArray array = new JSONArray(response.getString("results").toString());

                            if (array.length() <= 0) {
                                return;
                            }

                            JSONObject object = new JSONObject(array.getJSONObject(0).toString());

                            showServerMessageDialog(context, object.getString("responseMessage"));

                        } else {
                            return;
                        }

                        clearForm();

                    } else if (response.getString("action").equals("all_accounts")) {

                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            if (response.has("results")) {

                                accountList = new ArrayList<>();
                                JSONArray resultsArray = new JSONArray(response.getString("results"));

                                for (int i = 0; i < resultsArray.length(); i++) {
                                    JSONObject jsonObject = resultsArray.getJSONObject(i);
                                    // Repeated account numbers are skipped, so two rows with the
                                    // same account leave a single entry.
                                    if (!accountList.contains(jsonObject.getString("account"))) {
                                        accountList.add(jsonObject.getString("account"));
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
