/*
 * Collects a funds transfer from the user and hands it to a confirmation screen. The source
 * account comes from a spinner over DataCache's account list, and the payee is picked in a
 * searchable dialog over beneficiaries fetched from the server or preset by intent extras. Every
 * server request passes this activity as its listener, so replies come back through onResponse,
 * which dispatches on the reply's "action". On start a GoogleApiClient connects; after connection
 * and fine-location permission, a one-shot location fix is reverse-geocoded into area, state and
 * country, which submitTransfer sends with the coordinates. onStop removes the location callback
 * and disconnects the client.
 */
package app.imps.activities;

import android.Manifest;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
 * Receives GoogleApiClient connection events, and because it is passed to every AsyncRequest, it
 * also receives every reply in onResponse.
 */
public class TransferIMPS extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built by collectTransferDetails in a fixed order: source account, beneficiary account, payee
     * name, formatted amount, transfer type name, remarks.
     */
    List<String> transferDetails = null;
    /**
     * Type codes set by the submit handler: 0 is IMPS, 2 is NEFT and 1 is RTGS. validateForm reads
     * this before the handler updates it, so it sees the value left by the previous submit, which
     * is 1 on the first.
     */
    int transferType = 1;
    LinearLayout moneyTransferLayout;
    TextView addBeneficiaryView, beneficiarySearchView, ifscView, beneficiaryNameView, toolbarText;
    RadioGroup transferTypeGroup;
    RadioButton impsButton, neftButton, rtgsButton;
    ImageView leftIconView;

    Dialog searchDialog;
    ListView searchListView;
    TextView disclaimerView, termsLinkView;
    LinearLayout noResultsLayout, mainLayout;
    CoordinatorLayout coordinatorLayout;
    Button submitButton;
    AppCompatCheckBox termsCheckBox;
    EditText amountEdit, remarksEdit;
    Spinner fromAccountSpinner, toAccountSpinner;

    /**
     * Stays null until an account_beneficiaries reply succeeds, and each successful reply replaces
     * it with a new list. filterBeneficiaries does nothing while it is null.
     */
    List<BeneficiaryInfo> beneficiaries = null;
    /**
     * Backs the from-account spinner with the cached account list; the selection listener reads
     * items from it by position.
     */
    BeneficiaryTypeAdapter accountTypeAdapter;
    /**
     * Recreated each time the search dialog opens and narrowed by filterBeneficiaries as the user
     * types.
     */
    AccountDropdownAdapter beneficiaryAdapter;
    Context context;
    /**
     * Filled by the disclaimer reply. The terms dialog shows whatever text is present when the
     * link is clicked, so it is empty if the reply has not arrived yet.
     */
    String disclaimerText = "";
    /**
     * fromAccountNo is set by spinner selection. beneficiaryAccountNo and beneficiaryId come from
     * a picked payee or from intent extras. beneficiaryLimit comes from the getBeneficiaryLimit
     * reply and is forwarded to ManagePayee.
     */
    String fromAccountNo, beneficiaryAccountNo, beneficiaryId, transferTypeName, beneficiaryLimit;
    String postalCode = null;
    /**
     * Matched in onActivityResult to recognise the location-settings resolution dialog's result.
     */
    private final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Passed to requestPermissions. onRequestPermissionsResult re-checks the permission directly
     * instead of comparing this code.
     */
    private final int PERMISSION_REQUEST = 2;
    private GoogleApiClient googleApiClient;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Null until the first fix reaches onLocationUpdated. The string concatenation in
     * submitTransfer renders an unset pair as "null,null".
     */
    Double latitude, longitude;
    /**
     * Filled from the first geocoded address. They keep their earlier values when geocoding fails.
     */
    String city, state, country, area;
    /**
     * Forwarded to ManagePayee under the simple class name of RequestData.
     */
    RequestData selectedAccount;

    /**
     * Called from onConnected. It either asks for fine-location permission, with the answer
     * arriving in onRequestPermissionsResult, or starts location updates at once when the
     * permission is already held.
     */
    private void requestLocationPermission() {
        int permission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        List permissions = new ArrayList();
        // PERMISSION_GRANTED is 0, so any other value means the permission is not held yet.
        if (permission != 0) {
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, (String[]) permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Keeps every beneficiary whose name or account number contains the query, ignoring case. For
     * example, the query "12" keeps account "00123". An empty query keeps every entry, because
     * contains("") is true.
     */
    private void filterBeneficiaries(String query) {
        if (beneficiaries == null) {
            return;
        }
        List<BeneficiaryInfo> filtered = new ArrayList<>();
        for (BeneficiaryInfo account : beneficiaries) {
            if (account.getName().toLowerCase().contains(query.toLowerCase()) || account.getBeneficiaryAccount().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(account);
            }
        }
        // Runs only from the search dialog's text watcher, after that dialog has created
        // beneficiaryAdapter.
        beneficiaryAdapter.setAccounts(filtered);
    }

    /**
     * Issues a GET for the beneficiary-limit setting. onResponse handles the reply under the
     * action "getBeneficiaryLimit" and stores the first result's "value" in beneficiaryLimit.
     */
    private void fetchBeneficiaryLimit() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("key", "beneficiary_limit_active_all");
        String url = "";
        try {
            // The URL is the decrypted base joined with the decrypted endpoint from a string
            // resource. If either step throws, the exception is swallowed, url stays empty, and
            // the request is still issued.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        } catch (Exception ex) {
        }

        // Passing this as the listener routes the reply to onResponse.
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
        request.execute();
    }

    /**
     * Does nothing unless the client is connected and fine location is granted. It can be reached
     * from requestLocationPermission, onRequestPermissionsResult and onActivityResult, so it may
     * run more than once.
     */
    private void startLocationUpdates() {

        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Removes any callback left by an earlier call, so that only one set of updates stays
            // registered.
            if (fusedLocationClient != null && locationCallback != null) {
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            // One-shot callback: the first non-null fix goes to onLocationUpdated, and then the
            // callback unregisters itself.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    if (locationResult.getLastLocation() != null) {
                        onLocationUpdated(locationResult.getLastLocation());
                        // One fix is enough, stop further updates
                        if (fusedLocationClient != null) {
                            Log.i("removeLocationUpdates", "removeLocationUpdates");
                            fusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            };

            // A fresh provider client is created on every call; onStop later uses whichever one
            // was created last.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // The last known location is only logged. Only fixes delivered to locationCallback
            // update the stored coordinates.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    Log.i("location", location + "");
                }
            });
            // Balanced-power accuracy, with a 2000 ms interval and a 500 ms fastest interval.
            // Because the callback removes itself after the first fix, these rates matter only
            // until that fix arrives.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(500);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Asks Play Services to show the settings dialog whenever the check finds that a
            // change is needed.
            builder.setAlwaysShow(true);

            // The settings check uses the legacy SettingsApi through the connected
            // googleApiClient. Only RESOLUTION_REQUIRED gets a response: its dialog result comes
            // back in onActivityResult with REQUEST_CHECK_SETTINGS. Other status codes are
            // ignored.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result
                                // in onActivityResult().
                                status.startResolutionForResult(TransferIMPS.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                    }
                }
            });

            // Updates are requested right away, without waiting for the settings check. They are
            // delivered on the calling thread's looper.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }

    /**
     * Called from onStart, so each start builds a new client. Connecting leads to onConnected,
     * which begins the permission and location chain. onStop disconnects the client.
     */
    private void connectLocationClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Copies entry i of the array into a new BeneficiaryInfo and appends it to list. A missing key
     * throws JSONException, which is caught and printed, and that entry is skipped while list
     * stays unchanged. JSON keys such as "txtCountLimit" must match the server's names exactly.
     */
    public void parseBeneficiary(JSONArray accountsArray, int i, List<BeneficiaryInfo> list) {

        try {
            BeneficiaryInfo info = new BeneficiaryInfo();
            info.setBeneficiaryAccount(accountsArray.getJSONObject(i).getString("beneficiaryAccount"));
            info.setBankName(accountsArray.getJSONObject(i).getString("bankName"));
            info.setIfscCode(accountsArray.getJSONObject(i).getString("ifsc"));
            info.setName(accountsArray.getJSONObject(i).getString("name"));
            info.setAmountLimit(String.valueOf(accountsArray.getJSONObject(i).getString("txnAmountLimit")));
            info.setCountLimit(String.valueOf(accountsArray.getJSONObject(i).getString("txtCountLimit")));
            info.setBenId(String.valueOf(accountsArray.getJSONObject(i).getString("id")));
            info.setIsInternal(String.valueOf(accountsArray.getJSONObject(i).getString("isInternal")));
            info.setIsSelf(String.valueOf(accountsArray.getJSONObject(i).getString("isSelf")));

            list.add(info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: same account, empty amount, location client, decimal shape,
     * zero amount, terms, payee, then RTGS minimum. Only the first failure is shown as a snackbar.
     * The method returns true only from the two success branches.
     */
    public boolean validateForm() {
        String errorMessage = null;
        CoordinatorLayout targetLayout = coordinatorLayout;
        // Requires fromAccountNo to be set, which happens once the spinner has selected an item.
        // equalsIgnoreCase(null) returns false, so an unset beneficiaryAccountNo passes here and
        // is caught by the payee check further down.
        if (!fromAccountNo.equalsIgnoreCase(beneficiaryAccountNo)) {
            if (!amountEdit.getText().toString().equalsIgnoreCase("")) {
                // googleApiClient is built in onStart, so it exists here. A transfer cannot
                // proceed until the client is connected.
                if (!googleApiClient.isConnected()) {
                    targetLayout = coordinatorLayout;
                    errorMessage = getString(R.string.validation_location_message);
                } else {
                    String amountText = amountEdit.getText().toString();
                    // Checks the shape of a decimal amount. "12." gives cents = 0 and ".5" gives
                    // an empty integer part; both return false at once with the amount error.
                    // "12.5" passes, with integerPart "12" and cents 1.
                    if (amountText.contains(".")) {
                        String integerPart = amountEdit.getText().toString().substring(0, amountEdit.getText().toString().indexOf('.'));
                        int decimalSeparatorIndex = amountText.indexOf('.');
                        int cents = amountText.length() - decimalSeparatorIndex - 1;
                        if (integerPart.length() <= 0 || cents <= 0) {
                            errorMessage = getString(R.string.validation_amount_valid_message);
                            showCoordinatorSnackbar(targetLayout, errorMessage);
                            return false;
                        }
                    }

                    // Only these exact strings count as zero amounts. For example, "0.00" fails
                    // here, while "0.01" continues to the checks below.
                    if (amountEdit.getText().toString().equalsIgnoreCase("0") ||
                            amountEdit.getText().toString().equalsIgnoreCase(".") ||
                            amountEdit.getText().toString().equalsIgnoreCase("0.0") ||
                            amountEdit.getText().toString().equalsIgnoreCase("0.00")) {
                        errorMessage = getString(R.string.validation_amount_valid_message);

                    } else if (amountEdit.getText().toString().equalsIgnoreCase("") || (amountEdit.getText().toString().equalsIgnoreCase("0"))) {
                        errorMessage = getString(R.string.validation_amount_message);
                    } else if(!termsCheckBox.isChecked()){
                        errorMessage = getString(R.string.validation_checktermsconditions_message);
                    } else if (beneficiaryAccountNo == null && !getIntent().hasExtra("beneficiaryAccount")) {
                        errorMessage = getString(R.string.validation_beneacc_message);
                    }else{
                        // The RTGS minimum applies only when NEFT/RTGS is enabled, the RTGS radio
                        // is checked and transferType is 1. For example, 150000 fails with the
                        // RTGS message and 200000 returns true.
                        if (UserSession.isNeftRtgsEnabled() && rtgsButton.isChecked() && transferType == 1) {
                            double amountValue = Double.parseDouble(amountEdit.getText().toString());
                            if (amountValue < 200000) {
                                errorMessage = getString(R.string.validation_rtgs_txn_message);
                            } else {
                                return true;
                            }
                        } else{
                            return true;
                        }
                    }
                }
            } else {
                errorMessage = getString(R.string.validation_amount_message);
            }
        } else {
            errorMessage = getString(R.string.validation_sameaccount_msg);
        }
        // Reached by every failure except the decimal-shape one, which shows its own snackbar and
        // returns early.
        showCoordinatorSnackbar(targetLayout, errorMessage);
        return false;
    }

    /**
     * Posts the transfer initiation. Parameter keys are decrypted from string resources, and the
     * values come from the session, the form and the geocoded location. onResponse handles the
     * reply under the action "p2a_initiate".
     */
    public void submitTransfer() {
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), "1111111");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), fromAccountNo);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remarksEdit.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amountEdit.getText().toString());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), beneficiaryId);
            params.put("country", country);
            params.put("state", state);
            params.put("area", area);
            // For example, latitude 12.5 and longitude 77.25 are sent as "12.5,77.25".
            params.put("latlong", latitude + "," + longitude);
            // The endpoint path depends on the session's TPIN flag; both variants share the same
            // decrypted base.
            if (UserSession.isTpinEnabled()) {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.p2a_initiate_with_tpin));
            } else {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.p2a_initiate));
            }
        } catch (Exception ex) {
        }

        // If decryption throws partway through, params holds only the entries added before the
        // failure and url may be empty. The request is sent anyway.
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        request.execute();
    }

    /**
     * Must run before setListeners, because every listener there is attached to a view found here.
     */
    public void bindViews() {
        addBeneficiaryView = (TextView) findViewById(R.id.tvAddbeneficary);
        transferTypeGroup = (RadioGroup) findViewById(R.id.rg_transfer_type);
        moneyTransferLayout = (LinearLayout) findViewById(R.id.ll_money_transfer);
        impsButton = (RadioButton) findViewById(R.id.rb_IMPS);
        neftButton = (RadioButton) findViewById(R.id.rb_NEFT);
        rtgsButton = (RadioButton) findViewById(R.id.rb_RTGS);
        leftIconView = (ImageView) findViewById(R.id.img_left_icon);
        termsLinkView = (TextView) findViewById(R.id.txt_link);

        // Transfer types are shown according to session flags. The NEFT button becomes visible in
        // both branches, while RTGS appears only when NEFT/RTGS is enabled.
        if (UserSession.isImpsEnabled()) {
            moneyTransferLayout.setVisibility(View.VISIBLE);
            impsButton.setVisibility(View.VISIBLE);
        }

        if (UserSession.isNeftRtgsEnabled()) {
            moneyTransferLayout.setVisibility(View.VISIBLE);
            neftButton.setVisibility(View.VISIBLE);
            rtgsButton.setVisibility(View.VISIBLE);
        } else {
            neftButton.setVisibility(View.VISIBLE);
        }
        beneficiarySearchView = (TextView) findViewById(R.id.tv_search_beneficary);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        fromAccountSpinner = findViewById(R.id.spinnerFromAccountNo);
        toAccountSpinner = (Spinner) findViewById(R.id.spinnerToAccountNo);
        ifscView = (TextView) findViewById(R.id.txtBenIfsc);
        beneficiaryNameView = (TextView) findViewById(R.id.txtBenName);
        disclaimerView = (TextView) findViewById(R.id.textDisclaimer);
        amountEdit = (EditText) findViewById(R.id.edtAmount);
        remarksEdit = (EditText) findViewById(R.id.edtRemark);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_imps_transfer));
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, Integer.MAX_VALUE)});


        // A preset payee fills the search field. The beneficiaryAccount extra also stops the
        // search dialog from opening and makes validateForm, collectTransferDetails and the submit
        // handler read the account from the extra, while beneficiaryAccountNo stays null.
        if (getIntent().hasExtra("beneficiaryAccount")) {
            beneficiarySearchView.setFocusable(false);
            beneficiarySearchView.setText(getIntent().getStringExtra("name") + "-" + getIntent().getStringExtra("beneficiaryAccount"));
        }

        if (getIntent().hasExtra("name")) {
            beneficiarySearchView.setFocusable(false);
            beneficiaryNameView.setText(getIntent().getStringExtra("name"));
        }

        if (getIntent().hasExtra("bankIFSC")) {
            beneficiarySearchView.setFocusable(false);
            ifscView.setText(getIntent().getStringExtra("bankIFSC"));
        }

        // Without this extra, beneficiaryId stays null until a payee is picked or
        // loadBeneficiaryFromIntent sets it.
        if (getIntent().hasExtra("benID")) {
            beneficiaryId = getIntent().getStringExtra("benID");
        }
    }

    /**
     * Requests the disclaimer with id "1"; onResponse stores a successful reply in disclaimerText
     * for the terms dialog.
     */
    public void fetchDisclaimer() {
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put("disclaimerId", "1");
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.disclaimer));
        } catch (Exception ex) {
        }

        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
        request.execute();
    }

    /**
     * Sends a GET with no parameters. The reply, with action "account_beneficiaries" or its path
     * form, replaces the beneficiaries list in onResponse.
     */
    public void fetchAccountBeneficiaries() {

        LinkedHashMap params = new LinkedHashMap();
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));
        } catch (Exception ex) {
        }

        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
        request.execute();
    }

    /**
     * Returns the six-item summary sent to the confirmation screen. If an exception occurs, it is
     * printed and the list built so far is returned.
     */
    public List<String> collectTransferDetails() {

        try {
            transferDetails = new ArrayList();
            transferDetails.add(fromAccountNo);
            if (getIntent().hasExtra("beneficiaryAccount")) {
                transferDetails.add(getIntent().getStringExtra("beneficiaryAccount"));
            } else {
                transferDetails.add(beneficiaryAccountNo);
            }
            transferDetails.add(beneficiaryNameView.getText().toString());
            transferDetails.add(AmountFormatter.formatAmount(amountEdit.getText().toString()));
            // The type code becomes a name. A code other than 0, 1 or 2 leaves transferTypeName at
            // its previous value, which is null on the first call.
            if (transferType == 0) {
                transferTypeName = "IMPS";
            } else if (transferType == 2) {
                transferTypeName = "NEFT";
            } else if (transferType == 1) {
                transferTypeName = "RTGS";
            }
            transferDetails.add(transferTypeName);
            transferDetails.add(remarksEdit.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return transferDetails;
    }

    /**
     * Snapshots the form for the authentication screens that onResponse opens.
     * beneficiaryAccountNo is null here when the payee came only through the beneficiaryAccount
     * extra.
     */
    public TransactionDetails buildTransactionDetails() {
        TransactionDetails transactionDetails = null;
        try {
            transactionDetails = new TransactionDetails();
            transactionDetails.setRemitterAccountNo(fromAccountNo);
            transactionDetails.setAmount(amountEdit.getText().toString());
            transactionDetails.setBeneficiaryAccountNo(beneficiaryAccountNo);
            transactionDetails.setRemarks(remarksEdit.getText().toString());
            transactionDetails.setBeneficiaryId(beneficiaryId);
            transactionDetails.setBeneficiaryName(beneficiaryNameView.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return transactionDetails;
    }

    public void setListeners() {
        // Opens ManagePayee with the fetched limit, which is null if that reply has not arrived,
        // then finishes this screen.
        addBeneficiaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ManagePayee.class)
                                .putExtra("beneficiaryLimitValue", beneficiaryLimit)
                                .putExtra(RequestData.class.getSimpleName(), selectedAccount)
                );
                finish();
            }
        });

        // The dialog shows disclaimerText as it stands at click time, and its close icon dismisses
        // it.
        termsLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(TransferIMPS.this);
                View mView = getLayoutInflater().inflate(R.layout.custom_terms_conditions_dialog, null);
                final ImageView imgClose = (ImageView) mView.findViewById(R.id.imgClose);
                TextView disclaimerTxt = (TextView) mView.findViewById(R.id.textDisclaimer);

                disclaimerTxt.setText(disclaimerText);
                alert.setView(mView);

                final AlertDialog dialog = alert.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Also fires for the spinner's first automatic selection after setupAccountSpinner sets
        // the adapter. Each selection refetches beneficiaries unless a payee was preset, and then
        // records the chosen account's title as fromAccountNo.
        fromAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!getIntent().hasExtra("beneficiaryAccount")) {
                    fetchAccountBeneficiaries();
                }
                RequestData account = accountTypeAdapter.getItem(position);
                fromAccountNo = account.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Without a preset payee, each click builds a new dialog and adapter over the current
        // beneficiaries list.
        beneficiarySearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getIntent().hasExtra("beneficiaryAccount")) {
                    searchDialog = new Dialog(TransferIMPS.this, R.style.Base_CardView);
                    searchDialog.setContentView(R.layout.dialog_searchable_spinner);
                    searchDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    searchDialog.getWindow().setBackgroundDrawableResource(R.color.background);
                    searchDialog.show();

                    EditText editText = (EditText) searchDialog.findViewById(R.id.edit_text);
                    searchListView = (ListView) searchDialog.findViewById(R.id.list_view);

                    beneficiaryAdapter = new AccountDropdownAdapter(context, beneficiaries);
                    searchListView.setAdapter(beneficiaryAdapter);

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Filters again on every keystroke, using the whole current text.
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
                                // Reads from the adapter, which holds the filtered list, so the
                                // position refers to the filtered entry. Any exception is
                                // swallowed, and the dialog is dismissed either way.
                                BeneficiaryInfo account = (BeneficiaryInfo) beneficiaryAdapter.getItem(position);
                                beneficiaryNameView.setText(account.getName());
                                ifscView.setText(account.getIfscCode());
                                beneficiaryId = account.getBenId();
                                beneficiaryAccountNo = account.getBeneficiaryAccount();
                                beneficiarySearchView.setText(account.getName() + "-" + account.getBeneficiaryAccount());
                            } catch (Exception ex) {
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
                // Validation runs first. The radio buttons then set transferType, and if none is
                // checked the previous code is kept.
                if (validateForm()) {
                    if (impsButton.isChecked()) {
                        transferType = 0;
                    } else if (neftButton.isChecked()) {
                        transferType = 2;
                    } else if (rtgsButton.isChecked()) {
                        transferType = 1;
                    }
                    List<String> transferDetails = collectTransferDetails();
                    Intent intent;
                    intent = new Intent(TransferIMPS.this, ConfirmationPage.class);
                    Bundle bundle = new Bundle();
                    // ArrayList is Serializable, so the list can go into the bundle.
                    bundle.putSerializable("ARRAYLIST", (Serializable) transferDetails);
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtra("transfer_type", String.valueOf(transferType));
                    intent.putExtra("remitterAccountNo", fromAccountNo);
                    intent.putExtra("beneficiaryId", beneficiaryId);
                    intent.putExtra("remarks", remarksEdit.getText().toString());
                    intent.putExtra("amount", amountEdit.getText().toString());
                    intent.putExtra("beneficiaryName", beneficiaryNameView.getText().toString());

                    // A preset account from the intent takes precedence over one picked in the
                    // dialog.
                    if (getIntent().hasExtra("beneficiaryAccount")) {
                        intent.putExtra("beneficiaryAccountNo", getIntent().getStringExtra("beneficiaryAccount"));
                    } else {
                        intent.putExtra("beneficiaryAccountNo", beneficiaryAccountNo);
                    }
                    intent.putExtra("activity", "TransferIMPS");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reverse-geocodes the fix and keeps the first address's line, locality, admin area, country
     * and postal code. If the geocoder throws or returns no address, the exception is printed and
     * those fields keep their earlier values. The coordinates are stored in every case.
     */
    public void onLocationUpdated(Location location) {
        String msg = "Updated Location: " +
                Double.toString(location.getLatitude()) + "," +
                Double.toString(location.getLongitude());

        try {
            Geocoder geocoder;

            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            area = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * Runs after bindViews, so a serialized benInfoObj overrides the name and IFSC text set there
     * from separate extras. It sets the same fields as a pick from the search dialog.
     */
    public void loadBeneficiaryFromIntent() {

        try {
            if (getIntent().hasExtra("benInfoObj")) {
                BeneficiaryInfo info = (BeneficiaryInfo) getIntent().getSerializableExtra("benInfoObj");
                beneficiaryNameView.setText(info.getName());
                ifscView.setText(info.getIfscCode());
                beneficiaryId = info.getBenId();
                beneficiaryAccountNo = info.getBeneficiaryAccount();
                beneficiarySearchView.setText(info.getName() + "-" + info.getBeneficiaryAccount());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Setting the adapter makes the spinner select an item, and that selection triggers
     * fetchAccountBeneficiaries.
     */
    public void setupAccountSpinner() {
        accountTypeAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        accountTypeAdapter.setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        fromAccountSpinner.setAdapter(accountTypeAdapter);
        accountTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the location-settings dialog. Accepting restarts updates, which replaces the
        // existing callback; cancelling closes the screen.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
            }
        }
    }

    /**
     * Starting point of the location chain: connection, then permission, then updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        requestLocationPermission();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Steps run in order inside one try, so an exception stops the steps after it. Views are bound
     * before listeners, and intent data is loaded after views exist. The spinner setup has its own
     * try, so it still runs when an earlier step fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        context = this;
        Log.d("IMPS","IMPS");
        try {
            bindViews();
            setListeners();
            fetchDisclaimer();
            fetchBeneficiaryLimit();
            loadBeneficiaryFromIntent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            setupAccountSpinner();
        } catch (Exception ex) {
        }
    }

    /**
     * Checks the permission itself rather than reading grantResults or the request code, and
     * starts updates if it is now held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    /**
     * Builds and connects a new client each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        connectLocationClient();
    }

    /**
     * Stops location updates and disconnects the client built in onStart.
     */
    @Override
    protected void onStop() {
        // locationCallback is assigned before fusedLocationClient is first created, so the
        // callback is non-null whenever the client is.
        super.onStop();
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Replies without an "action" are ignored. A response_code of "-1" logs the user out whatever
     * the action. For the other actions, "1" means success and "0" shows the server's message. Any
     * parsing exception is printed.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("action")) {
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, jsonObject.getString("response_message"));
                } else if (jsonObject.getString("action").equalsIgnoreCase("account_beneficiaries") || jsonObject.getString("action").equalsIgnoreCase("/imps/account/account_beneficiaries")) {
                    // Each success rebuilds the beneficiaries list from scratch and shows the main
                    // layout, even if no entries are kept.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        beneficiaries = new ArrayList<>();
                        JSONArray accountsArray = new JSONArray(jsonObject.getString("results"));
                        mainLayout.setVisibility(View.VISIBLE);
                        noResultsLayout.setVisibility(View.GONE);
                        for (int i = 0; i < accountsArray.length(); i++) {
                            JSONObject jsonObj = accountsArray.getJSONObject(i);
                            // Only external beneficiaries that are not the customer's own accounts
                            if (jsonObj.has("account") && jsonObj.getString("account").toString().equalsIgnoreCase("N/A") && jsonObj.getString("isInternal").toString().equalsIgnoreCase("0") && jsonObj.getString("isSelf").toString().equalsIgnoreCase("0")) {
                                parseBeneficiary(accountsArray, i, beneficiaries);
                                mainLayout.setVisibility(View.VISIBLE);
                                noResultsLayout.setVisibility(View.GONE);
                            }
                        }
                        if (mainLayout.getVisibility() == View.VISIBLE) {
                            noResultsLayout.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    }
                } else if (jsonObject.getString("action").equalsIgnoreCase("disclaimer")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        disclaimerText = jsonObject.getString("response_message").toString();
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObject.getString("response_message").toString());
                    }
                } else if (jsonObject.getString("action").equalsIgnoreCase("p2a_initiate")) {
                    // The first result's requestId, reference and isInternal, plus the entered
                    // amount, go into a ConnectionConfig for the authentication screen.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray resultsArray = new JSONArray(jsonObject.getString("results"));
                        ConnectionConfig confirmRequest = new ConnectionConfig();
                        confirmRequest.setHostName(resultsArray.getJSONObject(0).getString("requestId").toString());
                        confirmRequest.setPortNumber(resultsArray.getJSONObject(0).getString("reference").toString());
                        confirmRequest.setUserName(resultsArray.getJSONObject(0).getString("isInternal").toString());
                        confirmRequest.setSecretKey(amountEdit.getText().toString());
                        Intent intent;
                        // Login mode 1 opens TPIN authentication when TPIN is enabled and
                        // otherwise returns without navigating. Every other login mode opens OTP
                        // authentication.
                        if (UserSession.getLoginMode() == 1) {
                            if (UserSession.isTpinEnabled()) {
                                intent = new Intent(context, TpinAuthentication.class).putExtra("confirmRequest", confirmRequest)
                                        .putExtra("activity", "FUNDS_TRANSFER")
                                        .putExtra("transactionDetails", buildTransactionDetails());
                            } else {
                                return;
                            }
                        } else {
                            intent = new Intent(context, OtpAuthentication.class).putExtra("confirmRequest", confirmRequest)
                                    .putExtra("activity", "FUNDS_TRANSFER")
                                    .putExtra("transactionDetails", buildTransactionDetails());
                        }

                        startActivity(intent);
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        // A failed initiation shows the server message through the
                        // security-question dialog.
                        showSecurityQuestionDialog(context, jsonObject.getString("response_message"));
                    }
                } else if (jsonObject.getString("action").equals("getBeneficiaryLimit")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray resultsArray = new JSONArray(jsonObject.getString("results"));
                        beneficiaryLimit = resultsArray.getJSONObject(0).getString("value");
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
