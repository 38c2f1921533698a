/*
 * Runs a screen that transfers money to beneficiaries the server flags as both self and internal.
 * The user picks a source account from a spinner and a destination from a searchable dialog,
 * enters an amount and a remark, accepts the terms, and moves on to ConfirmationPage. Server calls
 * go through AsyncRequest with this activity as the listener, and onResponse routes each reply by
 * its "action" field into shared fields such as beneficiaries, disclaimerMessage and
 * beneficiaryLimit. A beneficiary can also arrive preset through Intent extras, which locks the
 * picker and skips the beneficiary fetch. Meanwhile a GoogleApiClient connected in onStart leads
 * to a one-shot location fix whose coordinates and geocoded address feed the payment request.
 */
package app.imps.activities;

import android.app.ActionBar;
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
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.FilteredAccountDropdownAdapter;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both GoogleApiClient callback interfaces so that connection events drive the location
 * flow; onResponse below is the single entry point for every AsyncRequest reply started here.
 */
public class TransferWithinAccount extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Forwarded to ConfirmationPage as the string "3" under the "transfer_type" extra.
     */
    int transferType = 3;
    TextView beneficiaryNameText;
    TextView ifscText;
    TextView disclaimerView;
    TextView addBeneficiaryText;
    TextView searchBeneficiaryText;
    EditText beneficiaryEdit;
    EditText remarkEdit;
    EditText amountEdit;
    ImageView backIcon;
    Spinner fromAccountSpinner;
    Spinner toAccountSpinner;
    TextView toolbarText;
    TextView transferModeText;
    TextView termsLink;
    AppCompatCheckBox termsCheckBox;
    Button submitButton;
    Context context;
    /**
     * Stays empty until a disclaimer reply with response_code "1" arrives; the terms dialog shows
     * whatever value is held at the moment it is opened.
     */
    String disclaimerMessage = "";
    /**
     * Null until the first successful beneficiaries reply, and replaced by a new list on each
     * success; filterBeneficiaries returns early while it is null.
     */
    List<BeneficiaryInfo> beneficiaries;
    CoordinatorLayout coordinatorLayout;
    BeneficiaryTypeAdapter accountAdapter;
    FilteredAccountDropdownAdapter beneficiarySearchAdapter;
    /**
     * Set from the selected spinner item's title; validateTransfer, initiatePayment and both
     * builders read it.
     */
    String remitterAccountNo;
    /**
     * Set only by the search picker and reset to null on every beneficiary reload; when the
     * beneficiary comes from the "beneficiaryAccount" extra, that extra is read in its place.
     */
    String beneficiaryAccountNo;
    LinearLayout noResultsLayout;
    LinearLayout mainLayout;
    ListView searchListView;
    Dialog searchDialog;
    String beneficiaryLimit;
    /**
     * Boxed Doubles that stay null until the first location fix reaches updateLocation.
     */
    Double latitude;
    Double longitude;
    private GoogleApiClient googleApiClient;
    private LocationCallback locationCallback;
    String area;
    String city;
    String state;
    String country;
    RequestData selectedAccount;
    String postalCode;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Filled by buildConfirmationDetails and then read directly by the submit listener.
     */
    List<String> transactionDetailsList = null;
    /**
     * Comes from the "benID" extra or from a picked beneficiary, and is cleared whenever the
     * beneficiary list reloads.
     */
    String beneficiaryId;

    /**
     * If fine location is not yet granted, asks for it with request code 2, and the answer comes
     * back through onRequestPermissionsResult. If it is already granted, starts location updates
     * straight away. The value 0 compared here is PackageManager.PERMISSION_GRANTED.
     */
    private void requestLocationPermission() {
        int loc1 = ContextCompat.checkSelfPermission(this,"android.permission.ACCESS_FINE_LOCATION");
        List<String> permissions = new ArrayList<>();
        if(loc1 != 0){
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
            if(!permissions.isEmpty()){
                ActivityCompat.requestPermissions(this,permissions.toArray(new String[permissions.size()]),2);
            }
        }
        else{
            startLocationUpdates();
        }
    }

    /**
     * Rebuilds the visible list from the full beneficiaries list on each call, so deleting
     * characters widens the results again instead of filtering an already filtered list.
     */
    private void filterBeneficiaries(String filter) {
        if (beneficiaries == null) {
            return;
        }
        List<BeneficiaryInfo> filteredBeneficiaryList = new ArrayList<>();
        for (BeneficiaryInfo beneficiary : beneficiaries) {
            // The match is a case-insensitive substring test on either the name or the account;
            // for example, a filter of "ab" keeps a beneficiary named "Abel" and also one whose
            // account contains "AB".
            if(beneficiary.getName().toLowerCase().contains(filter.toLowerCase())||beneficiary.getBeneficiaryAccount().toLowerCase().contains(filter.toLowerCase())) {
                filteredBeneficiaryList.add(beneficiary);
            }
        }
        // Needs beneficiarySearchAdapter to exist already; it is created when the search dialog
        // opens, before the text watcher that calls this method is attached.
        beneficiarySearchAdapter.setAccounts(filteredBeneficiaryList);
    }

    /**
     * Requests the beneficiary limit setting with a GET carrying a single "key" parameter.
     * onResponse stores the first result's "value" from a getBeneficiaryLimit reply in
     * beneficiaryLimit, and the add-beneficiary link passes it on to ManagePayee.
     */
    private void fetchBeneficiaryLimit() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("key","beneficiary_limit_active_all");
        String serverUrl = "";
        try {
            // Base URL and endpoint are both stored encrypted
            serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        } catch (Exception e) {
        }
        // The request runs asynchronously, and passing this routes the reply to onResponse. If
        // decryption throws, serverUrl keeps its initial empty value and the request is still
        // sent.
        new AsyncRequest(context,serverUrl,RequestTypes.getType,params, UserSession.getAuthToken(),this).execute();
    }
    /**
     * Does nothing unless the API client is connected and fine location is granted, so callers can
     * invoke it at any time. It starts a location request together with a settings check, and the
     * registered callback stops itself after the first fix.
     */
    private void startLocationUpdates() {
        if(googleApiClient != null && googleApiClient.isConnected()) {
            if(ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                // Removes any callback left by an earlier call first, so that calling again does
                // not leave two callbacks receiving updates.
                if(fusedLocationClient != null && locationCallback != null)
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                // One-shot callback: once a result carries a non-null last location, it records
                // the location and then unregisters itself.
                this.locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        if(locationResult.getLastLocation() != null) {
                            updateLocation(locationResult.getLastLocation());
                            if(TransferWithinAccount.this.fusedLocationClient != null) {
                                Log.i("removeLocationUpdates","removeLocationUpdates");
                                TransferWithinAccount.this.fusedLocationClient.removeLocationUpdates(TransferWithinAccount.this.locationCallback);
                            }
                        }

                    }
                };
                // A new provider client is obtained on each call and replaces the field, which the
                // callback and onStop then use to remove updates.
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
                // The last known location is only logged and never stored; only the update
                // callback sets the coordinates.
                fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        Log.i("location",""+location);
                    }
                });
                // Asks for updates every 2000 ms and accepts them as often as every 500 ms.
                // Because the callback removes itself after the first fix, these rates matter only
                // until that fix arrives.
                LocationRequest request = LocationRequest.create();
                request.setPriority(102);
                request.setInterval(2000L);
                request.setFastestInterval(500L);
                LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(request);
                settingsBuilder.setAlwaysShow(true);
                // The settings check runs alongside the update request below. Its resolution is
                // started with request code 1, which onActivityResult matches.
                LocationServices.SettingsApi.checkLocationSettings(this.googleApiClient, settingsBuilder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult settingsResult) {
                        Status status = settingsResult.getStatus();
                        // Let the user turn on location; the answer arrives in onActivityResult
                        if(status.getStatusCode() == 6) {
                            try {
                                status.startResolutionForResult(TransferWithinAccount.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                            }
                        }

                    }
                });
                // Callbacks are delivered on the looper of the thread that calls this method.
                fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());
            }
        }
    }

    /**
     * Registers this activity for both connection callbacks. connect() returns at once, and
     * onConnected later continues the flow through requestLocationPermission.
     */
    private void connectGoogleApi() {
        this.googleApiClient = (new GoogleApiClient.Builder(this)).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        this.googleApiClient.connect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh client is built on every start, because onStop disconnects the previous one.
        connectGoogleApi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops pending updates before disconnecting, so that no fix arrives while the screen is
        // stopped.
        if(fusedLocationClient!=null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        if(googleApiClient != null)
            googleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the location-settings resolution started in startLocationUpdates.
        // Accepting it retries the updates, and cancelling it closes this screen.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission itself rather than reading the request code or grantResults, so
        // a grant made through any request restarts the updates.
        int permissionLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionLocation == PackageManager.PERMISSION_GRANTED){
            startLocationUpdates();
        }
    }
    /**
     * Copies the fields of one JSON entry into a BeneficiaryInfo. A missing key throws a
     * JSONException, which is caught and printed, and because add() is the last step, no partly
     * filled entry is kept.
     */
    public void addBeneficiary(JSONArray response, int i, List<BeneficiaryInfo> accounts) {
        try {
            BeneficiaryInfo bi = new BeneficiaryInfo();
            bi.setBeneficiaryAccount(response.getJSONObject(i).getString("beneficiaryAccount"));
            bi.setBankName(response.getJSONObject(i).getString("bankName"));
            bi.setIfscCode(response.getJSONObject(i).getString("ifsc"));
            bi.setName(response.getJSONObject(i).getString("name"));
            bi.setAmountLimit(String.valueOf(response.getJSONObject(i).getString("txnAmountLimit")));
            bi.setCountLimit(String.valueOf(response.getJSONObject(i).getString("txtCountLimit")));
            bi.setBenId(String.valueOf(response.getJSONObject(i).getString("id")));
            bi.setIsInternal(String.valueOf(response.getJSONObject(i).getString("isInternal")));
            bi.setIsSelf(String.valueOf(response.getJSONObject(i).getString("isSelf")));
            accounts.add(bi);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Checks run in a fixed order and the first failure decides the message: same source and
     * destination account, empty amount or "0", the dot format, zero-like values, remark, terms
     * checkbox, beneficiary, and finally whether the location client is connected.
     */
    public boolean validateTransfer() {
        // These locals collect the target view and the text of the failing check, so that the
        // single snackbar call at the end reports it.
        CoordinatorLayout coordinatorLayout;
        String msg;
        // When no beneficiary has been picked, beneficiaryAccountNo is null, and
        // equalsIgnoreCase(null) returns false, so this check passes and the beneficiary check
        // further down handles that case.
        if(remitterAccountNo.equalsIgnoreCase(beneficiaryAccountNo)){
            showCoordinatorSnackbar(this.coordinatorLayout, getString(R.string.validation_sameaccount_msg));
            return false;
        }
        if (amountEdit.getText().toString().equalsIgnoreCase("") || amountEdit.getText().toString().equalsIgnoreCase("0")) {
            coordinatorLayout = this.coordinatorLayout;
            msg = getString(R.string.validation_amount_message);
        }
        else {
            String amount = amountEdit.getText().toString();
            // Both the whole part and the decimals must be present around a dot
            if (amount.contains(".")) {
                String amount1=amountEdit.getText().toString().substring(0,amountEdit.getText().toString().indexOf('.'));
                int dotPosition=amount.indexOf('.');
                // Counts the digits after the dot. For "12.50", dotPosition is 2 and len is
                // 5-2-1=2, which passes. For "12.", len is 0, and for ".5", the whole part is
                // empty; both are rejected.
                int len = amount.length() - dotPosition - 1;
                if(amount1.length()>0 && len>0){

                }
                else {
                    coordinatorLayout = this.coordinatorLayout;
                    msg = getString(R.string.validation_amount_valid_message);
                    showCoordinatorSnackbar(coordinatorLayout, msg);
                    return false;
                }
            }
            // Rejects these exact zero-like strings only, comparing the text as typed.
            if(amountEdit.getText().toString().equalsIgnoreCase("0")||amountEdit.getText().toString().equalsIgnoreCase(".")||amountEdit.getText().toString().equalsIgnoreCase("0.0")||amountEdit.getText().toString().equalsIgnoreCase("0.00")){
                coordinatorLayout = this.coordinatorLayout;
                msg = getString(R.string.validation_amount_valid_message);
            }
            else if (amountEdit.getText().toString().equalsIgnoreCase("")) {
                coordinatorLayout = this.coordinatorLayout;
                msg = getString(R.string.validation_amount_message);
            }
            else if (remarkEdit.getText().toString().equalsIgnoreCase("")) {
                coordinatorLayout = this.coordinatorLayout;
                msg = getString(R.string.validation_remark_message);
            }
            else if (!termsCheckBox.isChecked()) {
                coordinatorLayout = this.coordinatorLayout;
                msg = getString(R.string.validation_checktermsconditions_message);
            }
            else if (beneficiaryAccountNo == null && !getIntent().hasExtra("beneficiaryAccount")) {
                coordinatorLayout = this.coordinatorLayout;
                msg = getString(R.string.validation_beneacc_message);
            }
            else if (googleApiClient.isConnected()) {
                return true;
            }
            else {
                coordinatorLayout = this.coordinatorLayout;
                msg = getString(R.string.validation_location_message);
            }
        }
        showCoordinatorSnackbar(coordinatorLayout, msg);
        return false;
    }
    /**
     * Builds the transfer request. Most parameter names come from ActivityProcess.decrypt applied
     * to string resources, while the location fields use literal keys. The request is a POST, and
     * onResponse handles its reply in the p2a_initiate branch.
     */
    public void initiatePayment() {
        Map<String, Object> params = new LinkedHashMap<>();
        String serverUrl = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(remitterAccountNo));
            // Every request sends the fixed account type "S".
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), remitterAccountNo);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarkEdit.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amountEdit.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            params.put("country", country);
            params.put("state", state);
            params.put("area", area);
            // If no fix has arrived, the null Doubles concatenate to "null,null"; country, state
            // and area may likewise still be null.
            params.put("latlong", latitude + "," + longitude);
            // The endpoint resource is chosen by whether TPIN is enabled for the session; the base
            // part is the same in both cases.
            if (UserSession.isTpinEnabled())
                serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate_with_tpin));
            else
                serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate));
        } catch (Exception e) {
        }
        new AsyncRequest(context,serverUrl,RequestTypes.postType,params, UserSession.getAuthToken(),this).execute();
    }

    /**
     * Looks up every view and applies any preset beneficiary from the Intent extras. It must run
     * before bindListeners and setupAccountSpinner, which use these fields.
     */
    public void bindViews() {
        backIcon = findViewById(R.id.img_left_icon);
        addBeneficiaryText = findViewById(R.id.tvAddbeneficary);
        searchBeneficiaryText = findViewById(R.id.tv_search_beneficary);
        beneficiaryEdit = findViewById(R.id.edtBenficiary);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        fromAccountSpinner = findViewById(R.id.spinnerFromAccountNo);
        toAccountSpinner = findViewById(R.id.spinnerToAccountNo);
        ifscText = findViewById(R.id.txtBenIfsc);
        beneficiaryNameText = findViewById(R.id.txtBenName);
        disclaimerView = findViewById(R.id.textDisclaimer);
        amountEdit = findViewById(R.id.edtAmount);
        remarkEdit = findViewById(R.id.edtRemark);
        termsCheckBox = findViewById(R.id.checkTermsConditions);
        submitButton = findViewById(R.id.btnSubmit);
        noResultsLayout = findViewById(R.id.linearNoresults);
        mainLayout = findViewById(R.id.linearMain);
        toolbarText = findViewById(R.id.toolbar_text);
        termsLink = findViewById(R.id.txt_link);
        toolbarText.setText(getString(R.string.nav_within_account));
        transferModeText = findViewById(R.id.tv_transfer_mode);
        // INVISIBLE hides the transfer mode label but, unlike GONE, keeps the space it takes in
        // the layout.
        transferModeText.setVisibility(View.INVISIBLE);
        amountEdit.setFilters(new InputFilter[] {
                new DecimalInputFilter(7,2,2147483647d)
        });
        if(getIntent().hasExtra("beneficiaryName")){
            beneficiaryEdit.setText(getIntent().getStringExtra("beneficiaryName"));
        }
        // Each preset extra makes the search field non-focusable, and its text becomes
        // "name-account". The click listener separately checks the "beneficiaryAccount" extra
        // before it opens the picker.
        if(getIntent().hasExtra("beneficiaryAccount")){
            searchBeneficiaryText.setFocusable(false);
            searchBeneficiaryText.setText(getIntent().getStringExtra("name")+ "-"+getIntent().getStringExtra("beneficiaryAccount"));
        }
        if(getIntent().hasExtra("name")){
            searchBeneficiaryText.setFocusable(false);
            beneficiaryNameText.setText(getIntent().getStringExtra("name"));
        }
        if(getIntent().hasExtra("bankIFSC")){
            searchBeneficiaryText.setFocusable(false);
            ifscText.setText(getIntent().getStringExtra("bankIFSC"));
        }
        if(getIntent().hasExtra("benID")){
            beneficiaryId = getIntent().getStringExtra("benID");
        }
    }

    /**
     * Fetches disclaimer number "6" with a GET. The disclaimer branch of onResponse stores its
     * text in disclaimerMessage for the terms dialog.
     */
    public void fetchDisclaimer() {
        Map<String, Object> params = new LinkedHashMap<>();
        String serverUrl = "";
        try {
            params.put("disclaimerId", "6");
            serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.disclaimer));
        } catch (Exception e) {
        }
        new AsyncRequest(context,serverUrl,RequestTypes.getType,params, UserSession.getAuthToken(),this).execute();
    }

    /**
     * Fetches the beneficiary list with no parameters. Each success in onResponse clears the
     * current selection and rebuilds beneficiaries.
     */
    public void fetchBeneficiaries() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String serverUrl = "";
        try {
            serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));
        } catch (Exception e) {
        }
        new AsyncRequest(context,serverUrl,RequestTypes.getType,params, UserSession.getAuthToken(),this).execute();
    }

    /**
     * Produces the six confirmation lines in this order: source account, destination account,
     * beneficiary name, formatted amount, the literal "Within Account", and the remark. If any
     * step throws, the list keeps only the lines added before the exception.
     */
    public List<String> buildConfirmationDetails() {
        try {
            transactionDetailsList = new ArrayList();
            transactionDetailsList.add(remitterAccountNo);
            // A preset "beneficiaryAccount" extra takes priority over the picker field, which
            // stays null in that flow.
            if(getIntent().hasExtra("beneficiaryAccount"))
                transactionDetailsList.add(getIntent().getStringExtra("beneficiaryAccount"));
            else
                transactionDetailsList.add(beneficiaryAccountNo);
            transactionDetailsList.add(beneficiaryNameText.getText().toString());
            transactionDetailsList.add(AmountFormatter.formatAmount(amountEdit.getText().toString()));
            transactionDetailsList.add("Within Account");
            transactionDetailsList.add(remarkEdit.getText().toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return transactionDetailsList;
    }

    /**
     * Returns the object that onResponse attaches as "transactionDetails" when it hands off to
     * TPIN or OTP authentication. Unlike the confirmation list, it reads beneficiaryAccountNo
     * without checking the extra first.
     */
    public TransactionDetails buildTransactionDetails() {
        TransactionDetails transactionDetails = null;
        try {
            transactionDetails = new TransactionDetails();
            transactionDetails.setRemitterAccountNo(remitterAccountNo);
            transactionDetails.setAmount(amountEdit.getText().toString());
            transactionDetails.setBeneficiaryAccountNo(beneficiaryAccountNo);
            transactionDetails.setRemarks(remarkEdit.getText().toString());
            transactionDetails.setBeneficiaryId(beneficiaryId);
            transactionDetails.setBeneficiaryName(beneficiaryNameText.getText().toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return transactionDetails;
    }
    /**
     * Wires every click and selection handler. It is called once from onCreate after bindViews and
     * setupAccountSpinner.
     */
    public void bindListeners() {
        addBeneficiaryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens ManagePayee with the current beneficiaryLimit, which is null if the limit
                // reply has not arrived yet, and then finishes this screen.
                startActivity(new Intent(context, ManagePayee.class).putExtra("beneficiaryLimitValue",beneficiaryLimit).putExtra(RequestData.class.getSimpleName(),selectedAccount));
                finish();
            }
        });
        termsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TransferWithinAccount.this);
                View view1 = getLayoutInflater().inflate(R.layout.custom_terms_conditions_dialog, null);
                ImageView imageView=view1.findViewById(R.id.imgClose);
                TextView textView=view1.findViewById(R.id.textDisclaimer);
                textView.setText(disclaimerMessage);
                builder.setView(view1);
                final AlertDialog dialog2 = builder.create();
                // The transparent window background leaves only the inflated layout's own
                // background visible.
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog2.show();
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });

        // Every selection, including the spinner's initial one, triggers a beneficiary fetch
        // unless a beneficiary was preset. Because the reply resets the picked beneficiary,
        // changing the source account also clears the destination.
        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,  int position,long id) {
                if(!getIntent().hasExtra("beneficiaryAccount"))
                    fetchBeneficiaries();
                RequestData selectedAccount = accountAdapter.getItem(position);
                // The selected item's title is used as the source account number.
                remitterAccountNo = selectedAccount.getTitle();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        searchBeneficiaryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!getIntent().hasExtra("beneficiaryAccount")) {
                    // A new dialog and a new adapter are created on each open, so the list always
                    // starts from the latest beneficiaries and from the current source account.
                    searchDialog = new Dialog(TransferWithinAccount.this, R.style.Base_CardView);
                    searchDialog.setContentView(R.layout.dialog_searchable_spinner);
                    searchDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    searchDialog.getWindow().setBackgroundDrawableResource(R.color.background);
                    searchDialog.show();
                    EditText editText = searchDialog.findViewById(R.id.edit_text);
                    searchListView = searchDialog.findViewById(R.id.list_view);
                    beneficiarySearchAdapter = new FilteredAccountDropdownAdapter(TransferWithinAccount.this, beneficiaries, remitterAccountNo);
                    searchListView.setAdapter(beneficiarySearchAdapter);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Filters on each text change, using the full text of the field.
                            filterBeneficiaries(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The try block ensures that the dialog below is still dismissed
                                // even if reading the selected entry fails.
                                BeneficiaryInfo selectedAccount = (BeneficiaryInfo) beneficiarySearchAdapter.getItem(position);
                                beneficiaryNameText.setText(selectedAccount.getName());
                                ifscText.setText(selectedAccount.getIfscCode());
                                beneficiaryId = selectedAccount.getBenId();
                                beneficiaryAccountNo = selectedAccount.getBeneficiaryAccount();
                                searchBeneficiaryText.setText(selectedAccount.getName() + "-" + selectedAccount.getBeneficiaryAccount());
                            } catch (Exception e) {
                            }
                            searchDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Proceeds only when validateTransfer passes. It then hands the details both as the
        // serialized list and as individual extras for ConfirmationPage to use.
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (validateTransfer()) {
                    buildConfirmationDetails();
                    Intent intent = new Intent(TransferWithinAccount.this, ConfirmationPage.class);
                    Bundle args = new Bundle();
                    // The cast is valid because buildConfirmationDetails always assigns an
                    // ArrayList, and ArrayList is Serializable.
                    args.putSerializable("ARRAYLIST", (Serializable) transactionDetailsList);
                    intent.putExtra("BUNDLE", args);
                    intent.putExtra("transfer_type", String.valueOf(transferType));
                    intent.putExtra("remitterAccountNo", remitterAccountNo);
                    intent.putExtra("beneficiaryId",beneficiaryId);
                    intent.putExtra("remarks",remarkEdit.getText().toString());
                    intent.putExtra("amount",amountEdit.getText().toString());
                    intent.putExtra("beneficiaryName",beneficiaryNameText.getText().toString());
                    // The same rule as in buildConfirmationDetails applies: the preset extra wins
                    // over the picked account.
                    if(getIntent().hasExtra("beneficiaryAccount"))
                        intent.putExtra("beneficiaryAccountNo",getIntent().getStringExtra("beneficiaryAccount"));
                    else
                        intent.putExtra("beneficiaryAccountNo",beneficiaryAccountNo);
                    intent.putExtra("activity", "TransferWithinAccount");
                    startActivity(intent);
                }
        }});
    }

    /**
     * Reverse-geocodes a single address for the fix and then records the coordinates.
     */
    public void updateLocation(Location loc) {
        String my_location_update = "Updated Location: " + Double.toString(loc.getLatitude()) + "," + Double.toString(loc.getLongitude());
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one address. If the list is empty, get(0) throws and the exception
            // is caught, so area, city, state, country and postalCode keep their earlier values.
            List<Address> addressList = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            area = addressList.get(0).getAddressLine(0);
            city = addressList.get(0).getLocality();
            state = addressList.get(0).getAdminArea();
            country = addressList.get(0).getCountryName();
            postalCode = addressList.get(0).getPostalCode();
            String knownName = addressList.get(0).getFeatureName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The coordinates are stored even when geocoding fails, because these lines sit outside
        // the try block.
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
    }

    /**
     * Called once the client connects; this is where the permission and location chain begins
     * after each onStart.
     */
    public void onConnected(Bundle bundle) {
        requestLocationPermission();
    }

    /**
     * Nothing is done here. While the client is not connected, validateTransfer refuses submission
     * with the location message.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Nothing is done here either. A failed connection likewise leaves isConnected false, which
     * blocks submission.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Fills the source account spinner from DataCache.getBillerList(). Its items are RequestData,
     * whose title the selection listener reads.
     */
    public void setupAccountSpinner(){
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getBillerList());
        accountAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        fromAccountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }
    /**
     * Dispatches a reply by its "action" field. Replies without an "action" field are ignored.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                // A response_code of "-1" is checked before the action, so any reply carrying it
                // shows the error and logs out.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("account_beneficiaries") || response.getString("action").equalsIgnoreCase("/imps/account/account_beneficiaries")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // The displayed text and the selected beneficiaryId and
                        // beneficiaryAccountNo are cleared here.
                        beneficiaryId = null;
                        beneficiaryAccountNo = null;
                        searchBeneficiaryText.setText("");
                        beneficiaryNameText.setText("");
                        ifscText.setText("");
                        // The list is replaced rather than appended to, so the previous results
                        // disappear even if the loop adds nothing.
                        beneficiaries = new ArrayList();
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        // Set before the loop, so an empty result still shows the main layout and
                        // keeps the no-results layout hidden.
                        mainLayout.setVisibility(View.VISIBLE);
                        noResultsLayout.setVisibility(View.GONE);
                        // Only the customer's own internal accounts are listed
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Entries without an "account" key are skipped. The "N/A" branch and
                            // the other branch apply the same isInternal and isSelf test, so the
                            // account value itself does not change the outcome.
                            if (object.has("account")) {
                                if (object.getString("account").toString().equalsIgnoreCase("N/A")) {
                                    if (object.getString("isInternal").toString().equalsIgnoreCase("1")) {
                                        if (object.getString("isSelf").toString().equalsIgnoreCase("1")) {
                                            addBeneficiary(jsonArray, i, beneficiaries);
                                            mainLayout.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else{
                                    if (object.getString("isInternal").toString().equalsIgnoreCase("1")) {
                                        if (object.getString("isSelf").toString().equalsIgnoreCase("1")) {
                                            addBeneficiary(jsonArray, i, beneficiaries);
                                            mainLayout.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                        if(mainLayout.getVisibility()==View.VISIBLE)
                            noResultsLayout.setVisibility(View.GONE);
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // Code "0" shows the server's message, and any other code is ignored
                        // silently.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                } else if (response.getString("action").equalsIgnoreCase("disclaimer")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // The disclaimer text travels in response_message, not in a results array.
                        disclaimerMessage=response.getString("response_message").toString();
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                } else if (response.getString("action").equalsIgnoreCase("p2a_initiate")) {
                    // Only the first result is read, and requestId, reference and isInternal are
                    // stored in ConnectionConfig's host name, port number and user name fields,
                    // with the typed amount stored as its secret key.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        ConnectionConfig connectionConfig = new ConnectionConfig();
                        connectionConfig.setHostName(jsonArray.getJSONObject(0).getString("requestId").toString());
                        connectionConfig.setPortNumber(jsonArray.getJSONObject(0).getString("reference").toString());
                        connectionConfig.setUserName(jsonArray.getJSONObject(0).getString("isInternal").toString());
                        connectionConfig.setSecretKey(amountEdit.getText().toString());
                        Intent intent;
                        // With auth mode 1, the flow continues only when TPIN is enabled;
                        // otherwise the method returns without any navigation. Every other mode
                        // goes to OTP authentication.
                        if (UserSession.getAuthMode() == 1) {
                            if(UserSession.isTpinEnabled())
                                intent = new Intent(context, TpinAuthentication.class).putExtra("confirmRequest", connectionConfig).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", buildTransactionDetails());
                            else
                                return;
                        }
                        else
                            intent = new Intent(context, OtpAuthentication.class).putExtra("confirmRequest", connectionConfig).putExtra("activity", "FUNDS_TRANSFER").putExtra("transactionDetails", buildTransactionDetails());
                        // This screen stays open underneath the authentication screen.
                        startActivity(intent);
                    } else if (response.getString("response_code").equalsIgnoreCase("0"))
                        showSecurityQuestionDialog(context, response.getString("response_message"));
                }else if (response.getString("action").equals("getBeneficiaryLimit")) {
                    // This branch's action test uses a case-sensitive equals, unlike the
                    // equalsIgnoreCase used by the other branches.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        // Only the first result's "value" field is kept.
                        beneficiaryLimit = jsonArray.getJSONObject(0).getString("value");
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, such as a missing response_code or an unparsable "results" value,
            // abandons the rest of the reply after the steps already done.
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters: views first, then the spinner adapter, then the listeners that use
     * both, and finally the disclaimer and limit fetches. The beneficiary fetch is started later
     * by the spinner's selection callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        context = this;
        try {
            bindViews();
            setupAccountSpinner();
            bindListeners();
            fetchDisclaimer();
            fetchBeneficiaryLimit();
        }
        catch (Exception e) {
        }
    }
}
