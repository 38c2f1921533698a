/*
 * Runs a within-bank fund transfer screen: the user picks a source account, picks or receives a
 * beneficiary, enters an amount and a remark, and is sent on to a confirmation screen. onCreate
 * binds views, fills the source-account spinner from DataCache, wires listeners and requests the
 * disclaimer text and the beneficiary limit; every network reply comes back through onResponse,
 * which branches on the reply's "action" field. Fields such as remitterAccount, beneficiaryAccount
 * and beneficiaryId are shared state: listeners and intent extras write them, and
 * validateTransfer, submitTransfer and the builders read them. In parallel, onStart connects a
 * location client whose connection leads to a permission check, a single location fix and a
 * geocoded address that submitTransfer sends with the transfer.
 */
package app.imps.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.AccountDropdownAdapter;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DecimalInputFilter;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the location client's connection callbacks so the client built in onStart reports
 * back here, and each AsyncRequest is handed this activity so that replies arrive in onResponse.
 */
public class TransferWithinBank extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    AppCompatCheckBox termsCheckBox;
    EditText amountField;
    Spinner fromAccountSpinner, toAccountSpinner;
    Button submitButton;
    TextView ifscText, beneficiaryNameText;
    TextView searchBeneficiary;
    TextView toolbarText, transferModeText;
    EditText remarkField;
    LinearLayout noResultsLayout, mainLayout;
    TextView termsLink, disclaimerText, addBeneficiaryView;
    EditText beneficiaryField;
    ImageView leftIcon;
    Context context;
    /**
     * remitterAccount is set from the spinner selection; beneficiaryAccount comes from the
     * "beneficiaryAccount" intent extra or the search dialog. validateTransfer compares the two
     * case-insensitively.
     */
    String beneficiaryAccount, remitterAccount;
    /**
     * beneficiaryId comes from the "benID" extra or the chosen search entry. beneficiaryLimit is
     * filled by the getBeneficiaryLimit reply and forwarded to ManagePayee.
     */
    String beneficiaryId, beneficiaryLimit;
    /**
     * Replaced with a fresh list on each successful beneficiaries reply and stays null until the
     * first one. The search dialog filters a copy of it, so this full list is never narrowed.
     */
    List<BeneficiaryInfo> beneficiaries;
    AccountDropdownAdapter beneficiaryAdapter;
    Dialog searchDialog;
    ListView searchListView;

    CoordinatorLayout coordinatorLayout;
    BeneficiaryTypeAdapter accountAdapter;

    private GoogleApiClient googleApiClient;
    private LocationCallback locationCallback;
    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    /**
     * Written by updateLocation. They stay null until a fix is geocoded, and submitTransfer sends
     * them as they are; with no fix, latlong is sent as the string "null,null".
     */
    String country, area, state, city, postalCode;
    Double latitude, longitude;

    /**
     * Sent to ConfirmationPage as the string "4" under "transfer_type".
     */
    int transferType = 4;
    /**
     * Forwarded to ManagePayee under the key RequestData's simple class name.
     */
    RequestData accountInfo;
    /**
     * Rebuilt on each submit click by buildTransactionDetailsList and then put into the
     * confirmation bundle.
     */
    List<String> transactionDetailsList = null;
    /**
     * Holds the disclaimer reply text; the terms dialog shows whatever is here when it opens, so
     * it is empty if that reply has not arrived.
     */
    String disclaimerMessage = "";

    /**
     * Called from onConnected. If fine location is missing, it requests it with request code 2 and
     * onRequestPermissionsResult continues; if it is already granted, it starts updates at once.
     */
    private void requestLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(TransferWithinBank.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> permissionsList = new ArrayList();
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (!permissionsList.isEmpty())
                ActivityCompat.requestPermissions(TransferWithinBank.this, permissionsList.toArray(new String[permissionsList.size()]), 2);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Case-insensitive substring match on name or account number. For example, "ram" matches
     * "Ramesh" and "45" matches any account containing 45. An empty string matches every entry, so
     * clearing the search box restores the full list.
     */
    private void filterBeneficiaries(String text) {
        if (beneficiaries == null) {
            return;
        }
        List<BeneficiaryInfo> temp = new ArrayList();
        for (BeneficiaryInfo d : beneficiaries) {
            if (d.getName().toLowerCase().contains(text.toLowerCase())
                    || d.getBeneficiaryAccount().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        // The adapter gets the filtered copy. Only the dialog's text watcher calls this method,
        // and it runs after the dialog has created beneficiaryAdapter.
        beneficiaryAdapter.setAccounts(temp);
    }

    /**
     * Requests the config entry for the beneficiary limit; onResponse's getBeneficiaryLimit branch
     * keeps the first result's value.
     */
    private void fetchBeneficiaryLimit() {
        Map<String, Object> paramsList = new LinkedHashMap<>();
        paramsList.put("key", "beneficiary_limit_active_all");
        String url = "";
        // Every request in this class builds its URL the same way: one shared decrypted prefix
        // joined to a decrypted, endpoint-specific string resource. If decryption throws, url
        // stays "" and the request is still executed.
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType, paramsList
                , UserSession.getSessionToken(), this);
        asyncRequest.execute();

    }

    private void startLocationUpdates() {
        // Nothing is registered unless the client exists and is connected and fine location is
        // granted.
        // Callers may therefore invoke this again after a grant or a settings result.
        if (googleApiClient == null || !googleApiClient.isConnected()
                || ContextCompat.checkSelfPermission(TransferWithinBank.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The callback takes one fix and then unregisters itself, so location is sampled once per
        // start, not tracked. onStop also unregisters it in case no fix arrived, and a callback
        // from an earlier call is unregistered before the new one.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult.getLastLocation() != null) {
                    updateLocation(locationResult.getLastLocation());
                    if (fusedLocationClient != null) {
                        Log.i("removeLocationUpdates", "removeLocationUpdates");
                        fusedLocationClient.removeLocationUpdates(locationCallback);
                    }
                }
            }
        };
        // A new provider client is fetched on each start, and the callback built above belongs to
        // it.
        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
        // The last known location is only logged. The fields are filled only from the update
        // callback.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                Log.i("location", "" + location);
            }
        });
        // Interval and fastest interval are in milliseconds: 2000 ms preferred, with updates
        // accepted as often as every 500 ms. The callback removes itself after the first fix
        // anyway.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(102);
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(500);
        /**
         * Check current location settings is satisfied for get updates
         */
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // The settings check runs asynchronously while updates are requested below. If resolution
        // is needed, the system dialog result returns to onActivityResult under request code 1.
        com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
                    @Override
                    public void onResult(com.google.android.gms.location.LocationSettingsResult locationSettingsResult) {
                        Status status = locationSettingsResult.getStatus();
                        // 6: the settings can be fixed by asking the user
                        if (status.getStatusCode() == 6) {
                            try {
                                status.startResolutionForResult(TransferWithinBank.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                            }
                        }
                    }
                });
        // Looper.myLooper delivers callbacks on the calling thread. Every caller here
        // (onConnected, onRequestPermissionsResult, onActivityResult) runs on the main thread.
        fusedLocationClient.requestLocationUpdates(
                locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * connect is asynchronous; success calls onConnected, which starts the permission check, and
     * failure goes to onConnectionFailed.
     */
    private void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API).build();
        googleApiClient.connect();
    }

    /**
     * Reads record i into a BeneficiaryInfo using nine required keys. getString throws on any
     * missing key, and because the add comes last, such a record is skipped and the others are
     * kept.
     */
    public void parseBeneficiary(JSONArray jsonArray, int i, List<BeneficiaryInfo> beneficiaries) {
        try {
            BeneficiaryInfo beneficiary = new BeneficiaryInfo();
            beneficiary.setBeneficiaryAccount(jsonArray.getJSONObject(i).getString("beneficiaryAccount"));
            beneficiary.setBankName(jsonArray.getJSONObject(i).getString("bankName"));
            beneficiary.setIfscCode(jsonArray.getJSONObject(i).getString("ifsc"));
            beneficiary.setName(jsonArray.getJSONObject(i).getString("name"));
            beneficiary.setAmountLimit(String.valueOf(jsonArray.getJSONObject(i).getString("txnAmountLimit")));
            beneficiary.setCountLimit(String.valueOf(jsonArray.getJSONObject(i).getString("txtCountLimit")));
            beneficiary.setBenId(String.valueOf(jsonArray.getJSONObject(i).getString("id")));
            beneficiary.setIsInternal(String.valueOf(jsonArray.getJSONObject(i).getString("isInternal")));
            beneficiary.setIsSelf(String.valueOf(jsonArray.getJSONObject(i).getString("isSelf")));
            beneficiaries.add(beneficiary);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean validateTransfer() {
        CoordinatorLayout coordinatorLayoutTemp = coordinatorLayout;
        String messageTemp;
        // Every check hangs off this branch, so picking the remitter account as beneficiary is
        // reported before any amount or remark problem. The checks then run in a fixed order
        // (amount, decimal shape, zero forms, remark, payee, terms, location), and only the first
        // failure is shown.
        if (!(remitterAccount.equalsIgnoreCase(beneficiaryAccount))) {
            // An empty amount or a bare "0" gets the "enter amount" message before any format
            // check.
            if (amountField.getText().toString().equalsIgnoreCase("") || amountField.getText().toString().equalsIgnoreCase("0")) {
                messageTemp = getString(R.string.validation_amount_message);
            } else {
                String str = amountField.getText().toString();
                // A dot needs digits on both sides. For example, "12." gives afterDot 0 and ".5"
                // gives an empty beforeDecimal; both return the invalid-amount message at once.
                // "12.50" passes on.
                if (str.contains(".")) {
                    String beforeDecimal = amountField.getText().toString();
                    beforeDecimal = beforeDecimal.substring(0, amountField.getText().toString().indexOf('.'));
                    int beforeDot = str.indexOf('.');
                    int afterDot = str.length() - beforeDot - 1;
                    if (beforeDecimal.length() <= 0 || afterDot <= 0) {
                        messageTemp = getString(R.string.validation_amount_valid_message);
                        showCoordinatorSnackbar(coordinatorLayoutTemp, messageTemp);
                        return false;
                    }
                }
                // Catches zero written with a dot, such as "0.0" and "0.00", or a lone ".", and
                // reports them as invalid amounts.
                if (amountField.getText().toString().equalsIgnoreCase("0") || amountField.getText().toString().equalsIgnoreCase(".")
                        || amountField.getText().toString().equalsIgnoreCase("0.0") || amountField.getText().toString().equalsIgnoreCase("0.00")) {
                    messageTemp = getString(R.string.validation_amount_valid_message);
                } else if (amountField.getText().toString().equalsIgnoreCase("")) {
                    messageTemp = getString(R.string.validation_amount_message);
                } else if (remarkField.getText().toString().equalsIgnoreCase("")) {
                    messageTemp = getString(R.string.validation_remark_message);
                } else if (beneficiaryAccount == null) {
                    messageTemp = getString(R.string.validation_beneacc_message);
                } else if (termsCheckBox.isChecked()) {
                    // The terms box alone is not enough. true is returned only while the client is
                    // connected; otherwise the location message is shown.
                    if (googleApiClient.isConnected()) {
                        return true;
                    } else {
                        messageTemp = getString(R.string.validation_location_message);
                    }
                } else {
                    messageTemp = getString(R.string.validation_checktermsconditions_message);
                }
            }
        } else {
            messageTemp = getString(R.string.validation_sameaccount_msg);
        }
        // Every failing branch that did not return early reaches here, so exactly one message is
        // shown per call.
        showCoordinatorSnackbar(coordinatorLayout, messageTemp);
        return false;
    }

    /**
     * Builds the transfer initiation POST. Parameter names are decrypted from string resources,
     * the account type is fixed at "S", and the remitter MMID is looked up for the selected
     * account. The reply is handled by onResponse's p2a_initiate branch.
     */
    public void submitTransfer() {

        Map<String, Object> paramsList = new LinkedHashMap<>();
        String url = "";
        try {
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)),
                    UserSession.getMobileNumber());
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)),
                    UserSession.getCustomerName());
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)),
                    BankingBaseActivity.getMmidForAccount(remitterAccount));
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)),
                    remitterAccount);
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)),
                    remarkField.getText().toString());
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)),
                    amountField.getText().toString());
            paramsList.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)),
                    beneficiaryId);
            // The location fields are plain keys and carry whatever updateLocation last stored,
            // possibly null.
            paramsList.put("country", country);
            paramsList.put("state", state);
            paramsList.put("area", area);
            paramsList.put("latlong", latitude + "," + longitude);

            // Users with a TPIN set are sent to the TPIN variant of the initiation endpoint;
            // everyone else goes to the plain one.
            if (UserSession.isTpinSet()) {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString((R.string.p2a_initiate_with_tpin)));
            } else {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString((R.string.p2a_initiate)));
            }
        } catch (Exception e) {
            Log.i("Crypto", e.toString());
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, paramsList, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    public void bindViews() {
        addBeneficiaryView = (TextView) findViewById(R.id.tvAddbeneficary);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        searchBeneficiary = (TextView) findViewById(R.id.tv_search_beneficary);
        beneficiaryField = (EditText) findViewById(R.id.edtBenficiary);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fromAccountSpinner = (Spinner) findViewById(R.id.spinnerFromAccountNo);
        toAccountSpinner = (Spinner) findViewById(R.id.spinnerToAccountNo);
        ifscText = (TextView) findViewById(R.id.txtBenIfsc);
        beneficiaryNameText = (TextView) findViewById(R.id.txtBenName);
        disclaimerText = (TextView) findViewById(R.id.textDisclaimer);
        amountField = (EditText) findViewById(R.id.edtAmount);
        remarkField = (EditText) findViewById(R.id.edtRemark);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        termsLink = (TextView) findViewById(R.id.txt_link);
        toolbarText.setText(getString(R.string.Within_bank));
        transferModeText = (TextView) findViewById(R.id.tv_transfer_mode);
        transferModeText.setVisibility(View.INVISIBLE);

        // setFilters replaces any filters from the layout, so this DecimalInputFilter is the only
        // one on the amount field.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new DecimalInputFilter(7, 2, 2.147483647E9);
        amountField.setFilters(filterArray);

        // Intent extras can preset the beneficiary. A "beneficiaryAccount" extra also sets
        // beneficiaryAccount, which disables the search dialog and stops spinner changes from
        // refetching beneficiaries.
        if (getIntent().hasExtra("beneficiaryName")) {
            beneficiaryField.setText(getIntent().getStringExtra("beneficiaryName"));
        }
        if (getIntent().hasExtra("beneficiaryAccount")) {
            searchBeneficiary.setFocusable(false);
            // Shows the preset payee as "name-account", the same format the search dialog writes.
            searchBeneficiary.setText(getIntent().getStringExtra("name") + "-" + getIntent().getStringExtra("beneficiaryAccount"));
            beneficiaryAccount = getIntent().getStringExtra("beneficiaryAccount");
        }
        if (getIntent().hasExtra("name")) {
            searchBeneficiary.setFocusable(false);
            beneficiaryNameText.setText(getIntent().getStringExtra("name"));
        }
        if (getIntent().hasExtra("bankIFSC")) {
            searchBeneficiary.setFocusable(false);
            ifscText.setText(getIntent().getStringExtra("bankIFSC"));
        }
        if (getIntent().hasExtra("benID")) {
            beneficiaryId = getIntent().getStringExtra("benID");
        }
    }

    /**
     * Asks for disclaimer id "5"; the disclaimer branch of onResponse stores the text in
     * disclaimerMessage for the terms dialog.
     */
    public void fetchDisclaimer() {

        Map<String, Object> paramsList = new LinkedHashMap<>();
        String url = "";

        try {
            paramsList.put("disclaimerId", "5");

            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.disclaimer));
        } catch (Exception e) {

        }

        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType, paramsList
                , UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    /**
     * Sent with no parameters each time the source-account spinner selection changes, unless the
     * beneficiary came from the intent.
     */
    public void fetchBeneficiaries() {

        LinkedHashMap<String, Object> paramsList = new LinkedHashMap<>();
        String url = "";

        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));

        } catch (Exception e) {
        }

        new AsyncRequest(context, url, RequestTypes.getType, paramsList, UserSession.getSessionToken(), this)
                .execute();
    }

    /**
     * The list is built in a fixed order: remitter account, beneficiary account (the intent extra
     * wins over the field), beneficiary name, formatted amount, the label "Within Bank", remark.
     * An exception stops adding, so the list can be shorter.
     */
    public List<String> buildTransactionDetailsList() {  // To be passed to Confirmation Page
        try {
            transactionDetailsList = new ArrayList();
            transactionDetailsList.add(remitterAccount);
            if (getIntent().hasExtra("beneficiaryAccount")) {
                transactionDetailsList.add(getIntent().getStringExtra("beneficiaryAccount"));
            } else {
                transactionDetailsList.add(beneficiaryAccount);
            }
            transactionDetailsList.add(beneficiaryNameText.getText().toString());
            transactionDetailsList.add(AmountFormatter.formatAmount(amountField.getText().toString()));
            transactionDetailsList.add("Within Bank");
            transactionDetailsList.add(remarkField.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transactionDetailsList;
    }

    /**
     * Takes a snapshot of the screen fields at the time of the call. That happens when the
     * initiation reply succeeds, so edits made after submitting are what get sent on.
     */
    public TransactionDetails buildTransferDetails() {  // To be passed to the authentication screen
        TransactionDetails requestData = null;
        try {
            requestData = new TransactionDetails();
            requestData.setRemitterAccount(remitterAccount);
            requestData.setAmount(amountField.getText().toString());
            requestData.setBeneficiaryAccount(beneficiaryAccount);
            requestData.setRemarks(remarkField.getText().toString());
            requestData.setBeneficiaryId(beneficiaryId);
            requestData.setBeneficiaryName(beneficiaryNameText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }

    public void setListeners() {

        addBeneficiaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens payee management with the fetched limit and closes this screen, so the
                // user comes back to a fresh transfer screen.
                context.startActivity(new Intent(context, ManagePayee.class)
                        .putExtra("beneficiaryLimitValue", beneficiaryLimit)
                        .putExtra(RequestData.class.getSimpleName(), accountInfo));
                finish();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on every click and shows disclaimerMessage as it is at that
                // moment.
                final AlertDialog.Builder builder = new AlertDialog.Builder(TransferWithinBank.this);

                final View customLayout = getLayoutInflater().inflate(R.layout.custom_terms_conditions_dialog, null);
                ImageView close = (ImageView) customLayout.findViewById(R.id.imgClose);
                TextView tvDisclaimer = (TextView) customLayout.findViewById(R.id.textDisclaimer);
                tvDisclaimer.setText(disclaimerMessage);

                builder.setView(customLayout);

                AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The spinner reports its initial selection once the adapter is set, so this runs at
        // startup too and fills remitterAccount before any submit.
        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!getIntent().hasExtra("beneficiaryAccount"))
                    fetchBeneficiaries();

                // The item's title is used as the remitter account number.
                RequestData requestData = accountAdapter.getItem(i);
                remitterAccount = requestData.getTitle();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        searchBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a preset beneficiary from the intent, the field does nothing on click.
                if (!getIntent().hasExtra("beneficiaryAccount")) {

                    searchDialog = new Dialog(TransferWithinBank.this, R.style.Base_CardView);
                    searchDialog.setContentView(R.layout.dialog_searchable_spinner);
                    searchDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    searchDialog.getWindow().setBackgroundDrawableResource(R.color.background);
                    searchDialog.show();

                    EditText editText = (EditText) searchDialog.findViewById(R.id.edit_text);
                    searchListView = (ListView) searchDialog.findViewById(R.id.list_view);

                    // A fresh adapter over the current full list is made for each dialog, so a
                    // filter from an earlier search does not carry over.
                    beneficiaryAdapter = new AccountDropdownAdapter(context, beneficiaries);
                    searchListView.setAdapter(beneficiaryAdapter);

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Filters again on every keystroke from the full beneficiaries list.
                            filterBeneficiaries(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }

                    });

                    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Copies the chosen payee into the shared fields read by
                                // validateTransfer, the builders and submit. Any failure is
                                // ignored and the dialog is still dismissed.
                                BeneficiaryInfo beneficiaryInfo = (BeneficiaryInfo) beneficiaryAdapter.getItem(position);
                                beneficiaryNameText.setText(beneficiaryInfo.getName());
                                ifscText.setText(beneficiaryInfo.getIfscCode());
                                beneficiaryId = beneficiaryInfo.getBenId();
                                beneficiaryAccount = beneficiaryInfo.getBeneficiaryAccount();
                                searchBeneficiary.setText(beneficiaryInfo.getName() + "-" + beneficiaryInfo.getBeneficiaryAccount());

                            } catch (Exception e) {
                            }

                            searchDialog.dismiss();
                        }
                    });

                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a transfer that passes validation moves on. The list and the extras both
                // carry the account, amount and remark values for ConfirmationPage.
                if (validateTransfer()) {
                    buildTransactionDetailsList();

                    Intent intent = new Intent(TransferWithinBank.this, ConfirmationPage.class);
                    Bundle args = new Bundle();
                    args.putSerializable("ARRAYLIST", (Serializable) transactionDetailsList);
                    intent.putExtra("BUNDLE", args);
                    intent.putExtra("transfer_type", String.valueOf(transferType))
                            .putExtra("remitterAccountNo", remitterAccount)
                            .putExtra("beneficiaryId", beneficiaryId)
                            .putExtra("remarks", remarkField.getText().toString())
                            .putExtra("amount", amountField.getText().toString())
                            .putExtra("beneficiaryName", beneficiaryNameText.getText().toString())
                            .putExtra("beneficiaryAccountNo", (getIntent().hasExtra("beneficiaryAccount"))
                                    ? getIntent().getStringExtra("beneficiaryAccount")
                                    : beneficiaryAccount)
                            .putExtra("activity", "5");
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Reverse-geocodes the fix into one address. If the geocoder throws or returns no address
     * (get(0) on an empty list throws), the address fields keep their earlier values, but latitude
     * and longitude are still set, because those assignments come after the try.
     */
    public void updateLocation(Location location) {
        String text = "Updated Location: " + Double.toString(location.getLatitude()) + ","
                + Double.toString(location.getLongitude());
        Geocoder geocoder = null;
        try {
            geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            area = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Source accounts come from DataCache's cached list; setting the adapter triggers the
     * spinner's first selection callback.
     */
    public void setupAccountSpinner() {
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getBillerList());
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        fromAccountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Request code 1 is the one passed to startResolutionForResult. RESULT_OK retries the location
     * updates; RESULT_CANCELED closes the screen, so a user who declines the location settings
     * cannot stay on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Permission is checked only once the client is connected, because startLocationUpdates
     * returns early on a disconnected client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        requestLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Views must be bound before setupAccountSpinner and setListeners use them. Any exception in
     * this sequence is only printed, which can leave later steps undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer);
        context = this;

        try {
            bindViews();
            setupAccountSpinner();
            setListeners();
            fetchDisclaimer();
            fetchBeneficiaryLimit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are ignored and the permission is checked directly. A
        // denial does nothing more, so no location is collected.
        if (ContextCompat.checkSelfPermission(TransferWithinBank.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new client is built and connected on every start; onStop removes the location
        // callback and disconnects it.
        buildGoogleApiClient();
    }

    /**
     * Removes any pending single-fix callback and disconnects the client; onStart builds a new
     * one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fusedLocationClient != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        if (googleApiClient != null)
            googleApiClient.disconnect();
    }

    /**
     * Dispatches on the reply's "action". A response_code of "-1" is checked first for every
     * action and leads to an error and logout. Otherwise "1" means success and "0" shows the
     * server message.
     */
    @Override
    public void onResponse(JSONObject response) {

        try {
            if (response.has("action")) {

                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("account_beneficiaries")
                        || response.getString("action").equalsIgnoreCase("/imps/account/account_beneficiaries")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        beneficiaries = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        mainLayout.setVisibility(View.VISIBLE);
                        noResultsLayout.setVisibility(View.GONE);
                        // Only records that have an "account" key with isInternal "1" and isSelf
                        // "0" are kept. The N/A and non-N/A account branches apply the same test.
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject rec = jsonArray.getJSONObject(i);
                            if (rec.has("account")) {
                                if ((rec.getString("account").toString().equalsIgnoreCase("N/A"))) {
                                    if (rec.getString("isInternal").toString().equalsIgnoreCase("1")) {
                                        if (rec.getString("isSelf").toString().equalsIgnoreCase("0")) {
                                            parseBeneficiary(jsonArray, i, beneficiaries);
                                            mainLayout.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } else {

                                    if (rec.getString("isInternal").toString().equalsIgnoreCase("1")) {
                                        if (rec.getString("isSelf").toString().equalsIgnoreCase("0")) {
                                            parseBeneficiary(jsonArray, i, beneficiaries);
                                            mainLayout.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                    }

                                }
                            }

                        }
                        if (mainLayout.getVisibility() == View.VISIBLE) {
                            noResultsLayout.setVisibility(View.GONE);
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                } else if (response.getString("action").equalsIgnoreCase("disclaimer")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        disclaimerMessage = response.getString("response_message").toString();
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                } else if (response.getString("action").equalsIgnoreCase("p2a_initiate")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        // The first result's requestId, reference and isInternal go into the
                        // ConnectionConfig fields as shown, and the typed amount goes into the
                        // secret key.
                        JSONArray arr = new JSONArray(response.getString("results"));
                        ConnectionConfig connectionConfig = new ConnectionConfig();
                        connectionConfig.setHostName(arr.getJSONObject(0).getString("requestId").toString());
                        connectionConfig.setPortNumber(arr.getJSONObject(0).getString("reference").toString());
                        connectionConfig.setUserName(arr.getJSONObject(0).getString("isInternal").toString());
                        connectionConfig.setSecretKey(amountField.getText().toString());

                        // Auth mode 1 goes to TPIN entry, but only when a TPIN is set; if not,
                        // nothing opens. Every other mode goes to OTP entry.
                        if (UserSession.getAuthMode() == 1) {
                            if (UserSession.isTpinSet()) {
                                startActivity(new Intent(context, TpinAuthentication.class).putExtra("confirmRequest", connectionConfig)
                                        .putExtra("activity", "FUNDS_TRANSFER")
                                        .putExtra("transactionDetails", buildTransferDetails()));
                            }
                        } else {
                            startActivity(new Intent(context, OtpAuthentication.class).putExtra("confirmRequest", connectionConfig)
                                    .putExtra("activity", "FUNDS_TRANSFER")
                                    .putExtra("transactionDetails", buildTransferDetails()));
                        }

                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // An initiation failure is shown through the security-question dialog
                        // rather than the plain message dialog.
                        showSecurityQuestionDialog(context, response.getString("response_message"));
                    }

                } else if (response.getString("action").equals("getBeneficiaryLimit")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        // Only the first result's value is kept, and it is forwarded to
                        // ManagePayee from the add-beneficiary link.
                        beneficiaryLimit = jsonArray.getJSONObject(0).getString("value");
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            // Any parsing error, including a missing key in a branch, is only printed and leaves
            // the screen as it was.
            e.printStackTrace();
        }
    }

}
