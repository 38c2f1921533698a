/*
 * Shows one saved favourite transfer so the user can set an amount and remark, resend it, or
 * delete the favourite, and it tags every transfer request with the device's location. onCreate
 * fills the screen from the "favTransObj" intent extra and asks for the disclaimer text; onStart
 * builds a GoogleApiClient whose onConnected callback starts the location chain: permission check,
 * then startLocationUpdates, whose callback runs updateAddress. updateAddress fills the shared
 * latitude, longitude, address, state and country fields, which submitTransfer later reads into
 * its request. Every server reply arrives in onResponse, which branches on the reply's "action"
 * value to update the disclaimer, move on to TPIN or OTP authentication, or report the delete
 * result.
 */
package app.imps.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.model.ConnectionConfig;
import app.imps.model.StatementData;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for one favourite transaction; it is also the listener passed to each AsyncRequest it
 * creates and the connection listener of its GoogleApiClient.
 */
public class GetFavouriteTransactions extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to this activity in onCreate before initViews runs, so the anonymous listeners and
     * requests below can use it as a Context.
     */
    Context context;
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    ImageView deleteImage;
    TextView transferType, fromAccountNo, toAccountNo, benName, benIfsc, bankName, disclaimerText;
    EditText amount, remark;
    Button submitButton;
    AppCompatCheckBox termsCheckBox;
    /**
     * The favourite read from the intent in initViews; its getters feed both the labels on screen
     * and the beneficiary and transaction ids sent to the server.
     */
    StatementData favTransaction;
    /**
     * Built anew in each onStart and disconnected in onStop and onPause; validateInputs refuses a
     * transfer while it is not connected.
     */
    private GoogleApiClient apiClient;
    /**
     * Boxed Doubles, so they stay null until the first location fix arrives from getLastLocation
     * or updateAddress.
     */
    Double latitude;
    Double longitude;
    /**
     * Filled only by updateAddress from the first geocoder result; they stay null if geocoding
     * never succeeds.
     */
    String address, city, country, state , postalCode;

    /**
     * The fused provider client and its callback are kept so that a later startLocationUpdates or
     * onStop can remove the same callback.
     */
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    /**
     * If fine location is already granted, updates start at once; otherwise the system dialog is
     * shown with request code 2, and onRequestPermissionsResult starts the updates once the grant
     * is confirmed.
     */
    private void requestLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> permissions = new ArrayList<String>();
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 2);
            }
        } else startLocationUpdates();
    }

    /**
     * Runs only with a connected client and a granted permission, because both the settings check
     * and the fused client depend on them; called from requestLocationPermission,
     * onRequestPermissionsResult and onActivityResult.
     */
    private void startLocationUpdates() {
        if (apiClient != null && apiClient.isConnected() &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // A callback left from an earlier call is removed first, so repeated calls do not
            // stack several update streams on the same fields.
            if (locationClient != null && locationCallback != null) locationClient.removeLocationUpdates(locationCallback);
            locationClient = LocationServices.getFusedLocationProviderClient(context); // getting mFusedLocationClient

            // The last known location gives coordinates at once, before the first periodic update
            // arrives; it may be null, in which case the fields keep their values.
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    Log.i("location",""+location);
                    if (location != null) {
                        latitude = (Double) location.getLatitude();
                        longitude  = (Double) location.getLongitude();
                        Toast.makeText(context,"mFusedLocationClient"+" latitude"+ location.getLatitude() + ","+"longitude:"+location.getLongitude(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Updates every 2000 ms, but the provider may deliver them as often as every 500 ms
            // when fixes are available sooner.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(102);
            locationRequest.setInterval(2 * 1000);
            locationRequest.setFastestInterval(500);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            // Each delivered fix goes to updateAddress, which refreshes both the coordinates and
            // the geocoded address fields.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    // location is received
                    updateAddress(locationResult.getLastLocation());

                }
            };
            // Looper.myLooper() ties the callbacks to the calling thread's looper; the callers
            // here all run on the activity's main thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

            // Checks whether the device's location settings meet the request; this needs the
            // connected apiClient that the guard above checks for.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(apiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            ContextCompat.checkSelfPermission(GetFavouriteTransactions.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION);
                            break;

                        // When the user can change the settings, the system dialog is started with
                        // request code 1, and its outcome is handled in onActivityResult.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(GetFavouriteTransactions.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }
    }


    private void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        apiClient.connect();
    }

    /**
     * Checks in order amount, remark, terms checkbox and location connection, and shows a snackbar
     * for the first failure only. For example, an empty amount gives the amount message even when
     * the remark is also empty.
     */
    public boolean validateInputs(){
        String message = null;
        CoordinatorLayout coordinatorLayout1 = null;
        if(amount.getText().toString().equalsIgnoreCase("") ||
                amount.getText().toString().equalsIgnoreCase("0") ||
                amount.getText().toString().equalsIgnoreCase(null)){
            coordinatorLayout1 = coordinatorLayout;
            message = getString(R.string.validation_amount_message);
        } else if(remark.getText().toString().equalsIgnoreCase("") ||
                remark.getText().toString().equalsIgnoreCase("0") ||
                amount.getText().toString().equalsIgnoreCase(null)) {
            coordinatorLayout1 = coordinatorLayout;
            message = getString(R.string.validation_remark_message);
        } else if(!termsCheckBox.isChecked()){
            coordinatorLayout1 = coordinatorLayout;
            message = getString(R.string.validation_checktermsconditions_message);
        } else if (!apiClient.isConnected()) {
            coordinatorLayout1 = coordinatorLayout;
            message  = getString(R.string.validation_location_message);
        } else {
            // Decimal amounts need digits on both sides of the point. "12." gives part1 "12" but
            // index2 = 3 - 2 - 1 = 0 and is rejected; ".5" has an empty part1 and is rejected;
            // "12.5" gives part1 "12" and index2 1 and passes.
            String checkAmount = amount.getText().toString();
            if (checkAmount.contains(".")){
                String part1 = amount.getText().toString().substring(0, amount.getText().toString().indexOf('.'));
                int index = checkAmount.indexOf('.');
                int index2  = checkAmount.length() -index -1;
                if (!(part1.length() > 0 && index2  > 0)) {
                    coordinatorLayout1 = coordinatorLayout;
                    message  = getString(R.string.validation_amount_valid_message);
                    showCoordinatorSnackbar(coordinatorLayout1,message);
                    return false;
                }
            }
            // Zero amounts written with a point, such as "0.0" or "0.00", are caught here, because
            // the first check only matches the literal "0".
            if(amount.getText().toString().equalsIgnoreCase("0") ||
                    amount.getText().toString().equalsIgnoreCase(".") ||
                    amount.getText().toString().equalsIgnoreCase("0.0") ||
                    amount.getText().toString().equalsIgnoreCase("0.00")){
                coordinatorLayout1 = coordinatorLayout;
                message = getString(R.string.validation_amount_valid_message);
            } else  if(!amount.getText().toString().equalsIgnoreCase(""))
                return true;
            else {
                coordinatorLayout1 = coordinatorLayout;
                message = getString(R.string.validation_amount_message);
            }
        }
        showCoordinatorSnackbar(coordinatorLayout1,message);
        return false;
    }

    /**
     * Builds the transfer request from the screen fields, the session and the last location, and
     * posts it with the session token. The NEFT path, chosen when the transfer type label equals
     * nav_neft_transfer, adds request type "2" and uses the NEFT/RTGS paths; every other label
     * uses the P2A paths. In both, the TPIN flag picks between the TPIN and non-TPIN path.
     */
    public void submitTransfer(){
        String url = "";
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> params = new LinkedHashMap<>();

        try {
            if(transferType.getText().toString().equalsIgnoreCase(getString(R.string.nav_neft_transfer))) {
                // neft rtgs initiate
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), BankingBaseActivity.getMmidForAccount(fromAccountNo.getText().toString()));
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), fromAccountNo.getText().toString());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remark.getText().toString());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount.getText().toString());
                // The beneficiary id comes from getBillerType of the favourite, the same value
                // buildTransactionDetails reports as the beneficiary id.
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), favTransaction.getBillerType());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._requestType)), "2");
                params.put("country", country);
                params.put("state", state);
                params.put("area", address);
                // If no fix has arrived yet, string concatenation of the two null Doubles yields
                // "null,null", and country, state and area are stored as null.
                params.put("latlong", latitude + "," + longitude);
                if (UserSession.isTpinEnabled())
                    url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.neft_rtgs_initiate_tpin));
                else url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.neft_rtgs_initiate));
            } else {

                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), BankingBaseActivity.getMmidForAccount(fromAccountNo.getText().toString()));
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), fromAccountNo.getText().toString());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), remark.getText().toString());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._amountTransaction)), amount.getText().toString());
                params.put(ActivityProcess.decrypt(getResources().getString(R.string._beneficiaryId)), favTransaction.getBillerType());
                params.put("country", country);
                params.put("state", state);
                params.put("area", address);
                params.put("latlong", latitude + "," + longitude);

                if (UserSession.isTpinEnabled())
                    url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate_with_tpin));
                else url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.p2a_initiate));

            }

            // The activity passes itself as the listener, and the reply's "action" value is routed
            // in onResponse.
            AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
            asyncRequest.execute();

        } catch (Exception e) { }

    }

    /**
     * Binds every view and copies the favourite's values onto them, so it must run before
     * setListeners, fetchDisclaimer and showTapTarget in onCreate. The transfer type label is
     * later compared against string resources to choose request paths, so its text, taken from
     * getMaxAmount, drives submitTransfer and fetchDisclaimer.
     */
    public void initViews(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        deleteImage = findViewById(R.id.imgDeleteTrans);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        transferType = findViewById(R.id.texttransferType);
        fromAccountNo = findViewById(R.id.textFromAccountNo);
        toAccountNo = findViewById(R.id.textToAccountNo);
        benName = findViewById(R.id.txtBenName);
        benIfsc = findViewById(R.id.txtBenIfsc);
        bankName = findViewById(R.id.txtBankName);
        disclaimerText = findViewById(R.id.textDisclaimer);
        amount = findViewById(R.id.edtAmount);
        remark = findViewById(R.id.edtRemark);
        submitButton = findViewById(R.id.btnSubmit);
        termsCheckBox = findViewById(R.id.checkTermsConditions);
        // getSerializableExtra returns null when "favTransObj" is absent; the next line then
        // throws, and the try block in onCreate skips the rest of setup.
        favTransaction = (StatementData) getIntent().getSerializableExtra("favTransObj");
        transferType.setText(favTransaction.getMaxAmount());
        fromAccountNo.setText(favTransaction.getBillerName());
        toAccountNo.setText(favTransaction.getBillerId());
        bankName.setText(favTransaction.getMinAmount());
        benIfsc.setText(favTransaction.getCategoryId());
        benName.setText(favTransaction.getRef());
        // The amount field starts with getHelpText of the favourite; the user may edit it before
        // validation.
        amount.setText(favTransaction.getHelpText());
    }

    /**
     * Asks the server to delete this favourite, identified by getImageUrl of the favourite sent as
     * "tran_id"; called only after the user answers yes in showConfirmDialog2.
     */
    public void deleteFavourite(){
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            params.put("tran_id", favTransaction.getImageUrl());
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.delete_favourite_transactions));
        } catch (Exception ex) { }
        // The request is created and sent after the try block, so it still goes out if building
        // the parameters or URL throws.
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
        asyncRequest.execute();

    }

    /**
     * Requests the disclaimer text as a silent GET. The id sent is "6" when the transfer type
     * equals nav_within_account, "3" when it equals nav_neft_transfer, and "1" for any other
     * label.
     */
    public void fetchDisclaimer(){
        Map<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {

            params.put("disclaimerId", (transferType.getText().toString().equalsIgnoreCase(getString(R.string.nav_within_account)) ? "6" : (transferType.getText().toString().equalsIgnoreCase(getString(R.string.nav_within_account)) ? "5" : (transferType.getText().toString().equalsIgnoreCase(getString(R.string.nav_neft_transfer)) ? "3" : "1"))));

            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.disclaimer));
        } catch (Exception ex) { }
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
        asyncRequest.setSilent(true);
        asyncRequest.execute();
    }

    /**
     * Returns the five values shown in the confirmation dialog, in the order named by the trailing
     * comments; setListeners passes them together with the funds_transfer_confirm_labels array.
     */
    public List<String> collectDetails(){
        List<String> details = new ArrayList<>();
        details.add(benName.getText().toString()); // Payee Name
        details.add(amount.getText().toString()); // Amount
        details.add(toAccountNo.getText().toString()); // Payee Account No.
        details.add(fromAccountNo.getText().toString()); // Remitter Account No.
        details.add(remark.getText().toString()); // Remark
        return details;
    }

    /**
     * Packs the screen values and the beneficiary id into the object handed to the TPIN or OTP
     * screen after a successful initiate reply.
     */
    public TransactionDetails buildTransactionDetails() {
        TransactionDetails transactionDetails = new TransactionDetails();
        transactionDetails.setFromAccount(fromAccountNo.getText().toString());
        transactionDetails.setAmount(amount.getText().toString());
        transactionDetails.setToAccount(toAccountNo.getText().toString());
        transactionDetails.setRemark(remark.getText().toString());
        transactionDetails.setBeneficiaryId(favTransaction.getBillerType());
        transactionDetails.setBeneficiaryName(benName.getText().toString());
        return transactionDetails;
    }

    /**
     * The client is connected only from here on, so the permission check and the update start that
     * follows can use it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // --- Method to check permission --- //
        requestLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Wires the toolbar back arrow, the delete icon, which asks for confirmation first, and the
     * submit button, which opens the payment confirmation only when validateInputs passes.
     */
    public void setListeners(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog2(context, getString(R.string.delete_transaction));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInputs()){
                    List<String> confirmDetails = Arrays.asList(getResources().getStringArray(R.array.funds_transfer_confirm_labels));
                    showConfirmPaymentDialog(context, getString(R.string.confirm_payment), getString(R.string.confirm_payment_msg), confirmDetails, collectDetails());
                }
            }
        });
    }

    /**
     * Stores the fix and its geocoded address for the next transfer request. Geocoder asks for at
     * most one result; if the lookup throws or returns an empty list, the get(0) call throws and
     * is caught, so the address fields keep their previous values.
     */
    public void updateAddress(Location currentLocation){

        String msg = "Updated Location: " +
                Double.toString(currentLocation.getLatitude()) + "," +
                Double.toString(currentLocation.getLongitude());
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = null;

            addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);

            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            Toast.makeText(context, "city:"+city+","+"country:"+country+","+"state:"+state+","+"address:"+address+","+"postalCode:"+postalCode,Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try block so the coordinates are refreshed even when geocoding fails.
        latitude = currentLocation.getLatitude();
        longitude = currentLocation.getLongitude();
    }

    /**
     * Shows a bottom dialog that cannot be cancelled, so only its two buttons close it; the
     * buttons are relabelled yes and no, and yes dismisses the dialog before starting
     * deleteFavourite.
     */
    public void showConfirmDialog2(Context context, String message) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.bottom_dialog_view, null);

        Button buttonClose = (Button) view.findViewById(R.id.btnClose);
        Button buttonSubmit = (Button) view.findViewById(R.id.btnSubmit);
        buttonSubmit.setText(getString(R.string.yes));
        buttonClose.setText(getString(R.string.no));

        // The dialog is final because both click listeners below dismiss this same instance.
        final com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(this).setTitle(context.getString(R.string.app_name)).setContent(message).setCustomView(view).setCancelable(false).show();

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                deleteFavourite();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one passed to startResolutionForResult. If the user accepts the
        // settings change, updates are restarted; if the user declines, the activity closes, since
        // transfers need location.
        switch (requestCode) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code and grant array are not inspected; the permission is checked again
        // directly, so any permission result that leaves fine location granted restarts the
        // updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_favourite_transaction);
        context = this;
        // Any exception in these steps ends the setup silently; later steps need initViews to have
        // bound the views.
        try {
            initViews();
            setListeners();
            fetchDisclaimer();
            showTapTarget(getString(R.string.your_favourite_transactions),getString(R.string.delete_showcase_msg),android.R.drawable.ic_menu_delete,deleteImage);
        } catch (Exception ex) { }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new client is built and connected on every start; its onConnected callback begins the
        // location chain.
        buildApiClient();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
        // Removing the callback stops updates from reaching updateAddress while the activity is
        // stopped.
        if (locationClient != null && locationCallback != null) locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        apiClient.disconnect();
    }

    /**
     * Reply handler for every AsyncRequest created here, keyed by "action". A response_code of
     * "-1" is checked before the action, so it logs the user out whatever the request was. Replies
     * without "action" are ignored, and missing keys raise JSONException, which is caught and
     * printed.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("disclaimer")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        disclaimerText.setText(response.getString("response_message"));
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showSecurityQuestionDialog(context,response.getString("response_message"));
                    }
                } else if (response.getString("action").equalsIgnoreCase("p2a_initiate") || response.getString("action").toString().equalsIgnoreCase("neft_rtgs_initiate")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // Only the first element of "results" is read. Its requestId, reference
                        // and isInternal go into the host name, port number and user name of a
                        // ConnectionConfig, and the entered amount goes into its secret key, for
                        // the authentication screen.
                        JSONArray jArray = new JSONArray(response.getString("results"));
                        ConnectionConfig connectionConfig = new ConnectionConfig();
                        connectionConfig.setHostName(jArray.getJSONObject(0).getString("requestId").toString());
                        connectionConfig.setPortNumber(jArray.getJSONObject(0).getString("reference").toString());
                        connectionConfig.setUserName(jArray.getJSONObject(0).getString("isInternal").toString());
                        connectionConfig.setSecretKey(amount.getText().toString());
                        // With auth type 1 the TPIN screen opens, but only when TPIN is enabled;
                        // otherwise the method returns without opening a screen or finishing. Any
                        // other auth type opens the OTP screen.
                        if (UserSession.getAuthType() == 1) {
                            if (!UserSession.isTpinEnabled()) {
                                return;
                            }
                            startActivity(new Intent(context, TpinAuthentication.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .putExtra("confirmRequest", connectionConfig).putExtra("activity", "FUNDS_TRANSFER")
                                    .putExtra("transactionDetails", buildTransactionDetails()));
                        } else {
                            startActivity(new Intent(context, OtpAuthentication.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .putExtra("confirmRequest", connectionConfig).putExtra("activity", "FUNDS_TRANSFER")
                                    .putExtra("transactionDetails", buildTransactionDetails()));
                        }
                        // This screen closes after handing off to authentication;
                        // FLAG_ACTIVITY_CLEAR_TOP is set on the started intent.
                        finish();
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showSecurityQuestionDialog(context,response.getString("response_message"));
                    }
                } else if (response.getString("action").equalsIgnoreCase("delete_favourite_transactions")) {
                    // Both success and failure of the delete show the server's message in the same
                    // dialog.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        showSecurityQuestionDialog(context,response.getString("response_message"));
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showSecurityQuestionDialog(context,response.getString("response_message"));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
