/*
 * Registers a new account's mobile number by one-time password while collecting a location fix for
 * the confirm request. After the activity starts it connects a location API client, asks for
 * fine-location permission and stores the first fix into latitude and longitude. The verify button
 * checks the number and posts a get-OTP request, and onResponse routes each server reply by its
 * action field. A get-OTP reply opens a six-box OTP bottom sheet and a 30-second countdown, and
 * the confirm button calls submitOtp with the entered code. A confirm reply whose decrypted msgId
 * matches requestId opens the account-type screen with the mobile number.
 */
package app.imps.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.model.DeviceInfo;
import app.imps.model.SequencedNote;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own connection callback and failure listener for the location API client built in
 * connectGoogleApi, so onConnected is where permission and location work begins.
 */
public class CreateNewAccount_Mobile extends BankingBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    EditText mobileNoField;
    Button verifyButton;
    CoordinatorLayout coordinatorLayout;
    ImageView leftIcon;
    TextView toolbarText,timerText;
    /**
     * Stay null until the location callback delivers a fix, and are read only when submitOtp
     * builds the latLong parameter.
     */
    Double latitude, longitude;
    /**
     * Rebuilt for each entry in a get-OTP reply's results, so after a reply with several entries
     * only the last one is held.
     */
    SequencedNote otpRecord;
    //Location
    private GoogleApiClient apiClient;
    /**
     * Created in startLocationUpdates and checked for null in onStop and in the callback, because
     * neither has a client before a connection and a granted permission.
     */
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    /**
     * otp variable declaration
     **/
    ImageView cancelIcon;
    /**
     * Multiplied by 30000 to give the countdown length in milliseconds, so the value 1 gives 30
     * seconds.
     */
    int countdownUnits = 1;
    /**
     * requestId is replaced on every submitOtp call and is what onResponse compares a confirm
     * reply's decrypted msgId against; responseMessage feeds the OTP sheet's header.
     */
    String responseMessage, msgId, requestId;
    /**
     * Counts down once per tap on the resend link; once it reaches 0 the sheet and the countdown
     * both keep the link hidden.
     */
    private int resendAttemptsLeft = 2;


    /**
     * Binds the mobile-number screen's widgets; timerText is not bound here but in
     * showVirtualCardOtp, because it lives in the OTP sheet.
     */
    private void bindViews() {
        mobileNoField = (EditText) findViewById(R.id.edt_mobileNo);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_mobile);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        /**  text display ****/
        toolbarText.setText(getString(R.string.create_account));
        toolbarText.setText(getString(R.string.create_account));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_account_mobile);
        // bindViews must run first, since bindClickListeners attaches listeners to leftIcon and
        // verifyButton, which are null until bound.
        bindViews();
        bindClickListeners();
    }

    /**
     * Called from onConnected, so apiClient is already connected when the granted branch starts
     * updates; otherwise the system prompt's answer arrives in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        List<String> permissions = new ArrayList<>();
        int gpsPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (gpsPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!permissions.isEmpty()) {
                // Request code 2 is passed, but onRequestPermissionsResult re-checks the
                // permission directly rather than reading this code.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 2);
            }
        }

    }

    // Start location updates and handle permission checks
    private void startLocationUpdates() {
        // Does nothing unless the client is connected and the permission is held, so calls made
        // before onConnected or after a denial fall through with no updates.
        if (apiClient != null && apiClient.isConnected()) {
            // Check if the ACCESS_FINE_LOCATION permission is granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Define a LocationCallback
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        // Only a non-null last location is stored, after which updates are
                        // removed, so the first usable fix is kept and later fixes are not
                        // requested.
                        if (locationResult.getLastLocation() != null) {
                            saveLocation(locationResult.getLastLocation());

                            if (locationClient != null) {
                                Log.i("removeLocationUpdates", "removeLocationUpdates");
                                locationClient.removeLocationUpdates(locationCallback);
                            }
                        }
                    }
                };

                // Get a FusedLocationProviderClient for location updates
                locationClient = LocationServices.getFusedLocationProviderClient(appContext);

                // Get the last known location (if available)
                locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    // The last known location is only written to the log here; latitude and
                    // longitude come solely from the update callback.
                    @Override
                    public void onSuccess(Location location) {
                        Log.i("location", "" + location);
                    }
                });
                // Balanced power accuracy with updates every 2000 ms, accepted as often as every
                // 500 ms; the callback removes itself after the first fix anyway.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                locationRequest.setInterval(2000L);
                locationRequest.setFastestInterval(500L);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // Asks the settings check to always offer the enable-location dialog when settings
                // need changing.
                builder.setAlwaysShow(true);
                PendingResult<LocationSettingsResult> result =
                        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        // Only the resolution-required status shows the system dialog, under
                        // request code 1; any other status leaves settings as they are while
                        // updates are still requested below.
                        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // Show the dialog by calling startResolutionForResult()
                                status.startResolutionForResult(CreateNewAccount_Mobile.this, 1);

                            } catch (IntentSender.SendIntentException e) {
                            }
                        }
                    }
                });

                // Callbacks are delivered on the calling thread's looper, which here is the main
                // thread that ran onConnected or the permission result.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

            }


        }
    }

    // Handle the result of the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if the ACCESS_FINE_LOCATION permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, start location updates
            startLocationUpdates();
        }
    }

    // Bind click listeners to views
    private void bindClickListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP is requested only when the typed number passes the length check; a
                // failed check shows a snackbar instead.
                if (validateMobileNo()) {
                    requestOtp();
                }
            }
        });
    }

    // Connect to Google API
    private void connectGoogleApi() {
        // Called from onStart, so each start builds and connects a new client; its onConnected
        // callback drives the permission request.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Must run after showVirtualCardOtp, because that method assigns resendOtpView and timerText
     * for the current sheet; the resend link stays hidden until the timer finishes.
     */
    private void startCountdown() {
        resendOtpView.setVisibility(View.GONE);
        // With countdownUnits 1 the timer runs 30000 ms and ticks every 1000 ms.
        new CountDownTimer(countdownUnits * 30000, 1000) {

            public void onTick(long millisUntilFinished) {
                NumberFormat f = new DecimalFormat("00");
                // For 29000 ms left, sec is 29 % 60 = 29 and min is 0, so the text ends with
                // 00:29.
                int sec = (int) ((millisUntilFinished / 1000) % 60);
                int min = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                timerText.setText(getString(R.string.fetching_otp) + " " + f.format(min) + ":" + f.format(sec));
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                timerText.setText("done!");
                timerText.setVisibility(View.GONE);
                // The resend link reappears only while attempts remain; with resendAttemptsLeft 0
                // it stays hidden.
                resendOtpView.setVisibility(resendAttemptsLeft == 0 ? View.GONE : View.VISIBLE);
            }
        }.start();

    }

    // Validate mobile number input
    @SuppressLint("SetTextI18n")
    public boolean validateMobileNo() {
        // Check if the mobile number is empty or less than 10 digits
        if (mobileNoField.getText().toString().equals("") || mobileNoField.getText().toString().length() < 10) {
            // Any entry shorter than 10 characters, the empty string included, is rejected with a
            // snackbar; longer entries pass without a digit check.
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the confirm-OTP request: a fresh requestId, the code encrypted by Encryptor, device
     * details and the location, posted to the confirm endpoint with this activity receiving the
     * reply in onResponse.
     */
    public void submitOtp(String optNum) {
        try {
            UUID uuidRequest = UUID.randomUUID();
            // A random UUID without dashes, 32 hex characters, is kept in requestId so the confirm
            // reply can be checked against it.
            requestId = uuidRequest.toString().replaceAll("-", "");
            String str1 = requestId;
            // The id is Base64-encoded with no line breaks and then passed through
            // Encryptor.encrypt to form the msgId sent to the server.
            String Base64Str = Base64.encodeToString((str1).getBytes(), Base64.NO_WRAP);
            msgId = Encryptor.encrypt(Base64Str);
            Log.d("uuidStrRequest", requestId);
            Log.d("Base64Str", Base64Str);

            String deviceModelNumber = Build.MODEL;
            String deviceManufacture = Build.MANUFACTURER;
            Map<String, Object> parameters = new LinkedHashMap<>();
            DeviceInfo.saveToPrefs(appContext);
            // Device id, name, OS version and app version are read from the object loadFromPrefs
            // returns, after saveToPrefs has run with the same context.
            sessionHolder = DeviceInfo.loadFromPrefs(appContext);
            parameters.put("mobileNo", mobileNoField.getText().toString());
            // Both mobileNo and reference carry the number as typed, unlike requestOtp, which
            // sends it encrypted.
            parameters.put("reference", mobileNoField.getText().toString());
            parameters.put("otp", Encryptor.encrypt(optNum));
            parameters.put("deviceId", sessionHolder.getDeviceId());
            parameters.put("deviceManufacture", deviceManufacture);
            parameters.put("deviceName", sessionHolder.getDeviceName());
            parameters.put("deviceModelNo", deviceModelNumber);
            parameters.put("deviceOSVersion", sessionHolder.getOsVersion());
            parameters.put("platformName", "android");
            parameters.put("msgId", msgId);
            parameters.put("appVersion", sessionHolder.getAppVersion());
            // If no location fix has arrived yet, both Doubles are null and string concatenation
            // sends "null,null".
            parameters.put("latLong", latitude + "," + longitude);

            // The URL is a decrypted base joined with a decrypted endpoint taken from a string
            // resource; both go through ActivityProcess.decrypt.
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.pre_login_mobile_registeration_confirm_otp));

            // The reply comes back through onResponse with action
            // preLoginMobileRegistrationConfirmOtp, which is handled in that method's second
            // branch.
            AsyncRequest imps_getmiscellaneous = new AsyncRequest(appContext, url, RequestTypes.postType, parameters, UserSession.getFiles(), CreateNewAccount_Mobile.this);
            imps_getmiscellaneous.execute();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Send a request to obtain an OTP
    public void requestOtp() {
        try {
            Map<String, Object> parameters = new LinkedHashMap<>();
            // Only the mobile number is sent, encrypted; the reply is handled by the
            // preLoginMobileRegistrationGetOtp branch of onResponse.
            parameters.put("mobileNo", Encryptor.encrypt(mobileNoField.getText().toString()));

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.pre_login_mobile_registeration_get_otp));

            AsyncRequest imps_getmiscellaneous = new AsyncRequest(appContext, url, RequestTypes.postType, parameters, UserSession.getFiles(), CreateNewAccount_Mobile.this);
            imps_getmiscellaneous.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Save the obtained location information
    public void saveLocation(Location loc) {
        // Overwrites any earlier fix, and the values are used only when submitOtp is called.
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
    }

    // Request the location permission once Google API is connected
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Permission is requested only once the client connects, so startLocationUpdates finds
        // apiClient connected.
        requestLocationPermission();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // GoogleApiClient connection failed (no action needed)
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Connection to Google API suspended (no action needed)
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Writes an encrypted path and a decrypted value to the log on each resume; any
            // exception from either call is dropped.
            Log.i("encripted", ActivityProcess.encrypt("bc/getpicklist"));
            Log.i("urlEncripted", ActivityProcess.decrypt("7DFEA8CA22774638F3DF2188DB4EAB3B285940367700F634AAF45E12BFB35C5A"));
        } catch (Exception e) {
        }
    }

    // Connect to Google API when the activity is started
    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here, not in onCreate, repeats the location flow each time the activity
        // returns to the foreground.
        connectGoogleApi();
    }

    // Stop location updates when the activity is stopped
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any updates still pending; the callback may already have removed itself after its
        // first fix.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    // Handle the response from the server
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Replies without an action field and actions other than the two registration ones are
            // ignored, as are response codes other than 0 and 1.
            if (response.has("action")) {
                if (response.getString("action").equals("preLoginMobileRegistrationGetOtp")) {
                    if (!response.has("response_code"))
                        return;
                    // For code 1, each results entry opens its own OTP sheet and restarts the
                    // countdown, so a single-entry reply gives one sheet.
                    if (response.getInt("response_code") == 1) {
                        responseMessage = response.getString("response_message");
                        JSONArray jsonArray = response.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            otpRecord = new SequencedNote();
                            Log.d("preGETotp", jsonObject.getString("reference"));
                            // responseCode arrives as a string and is parsed to an integer; a
                            // non-numeric value throws and is caught at the end of this method.
                            otpRecord.setSequenceNo(Integer.valueOf(jsonObject.getString("responseCode")));
                            otpRecord.setComment(jsonObject.getString("responseMessage"));
                            otpRecord.setName(jsonObject.getString("reference"));
                            // showVirtualCardOtp reads responseMessage for its header, so
                            // responseMessage must be set before this call.
                            showVirtualCardOtp(this, "createnewaccountmobile", "");
                            startCountdown();
                        }
                    } else if (response.getInt("response_code") == 0) {
                        showCoordinatorSnackbar(coordinatorLayout, response.getString("response_message"));

                    }
                } else {
                    if (response.getString("action").equals("preLoginMobileRegistrationConfirmOtp")) {
                        if (!response.has("response_code"))
                            return;

                        // On success each results entry's msgId is decrypted and compared,
                        // ignoring case, with the requestId made by the latest submitOtp.
                        if (response.getInt("response_code") == 1) {
                            JSONArray jsonArray = response.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String strMsgId = Encryptor.decrypt(jsonObject.getString("msgId"));
                                if (strMsgId.equalsIgnoreCase(requestId)) {
                                    // A match opens the account-type screen with the mobile number
                                    // as typed, and finish removes this screen from the back
                                    // stack.
                                    Intent intent = new Intent(this, NewCreateAccountSelectAccType.class);
                                    intent.putExtra("mobileNo", mobileNoField.getText().toString());
                                    startActivity(intent);
                                    finish();

                                } else {
                                    // A mismatched msgId shows an invalid-response dialog and
                                    // leaves this screen open.
                                    showBackNavigationDialog(appContext, getString(R.string.invalid_response_from_SErver));
                                }
                            }

                        } else if (response.getInt("response_code") == 0) {
                            showCoordinatorSnackbar(coordinatorLayout, response.getString("response_message"));

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * otp handles
     **/

    @Override
    public boolean validateOtpInput() {
        String str1 = otpBox1.getText().toString();
        String str2 = otpBox2.getText().toString();
        String str3 = otpBox3.getText().toString();
        String str4 = otpBox4.getText().toString();
        String str5 = otpBox5.getText().toString();
        String str6 = otpBox6.getText().toString();

        // Checks only the combined length: five filled boxes give length 5 and show the dialog,
        // six single characters pass.
        if ((str1 + str2 + str3 + str4 + str5 + str6).length() < 6) {
            showOneButtonDialog(appContext, "On Boarding ", getString(R.string.validation_otp_message), "");
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void showVirtualCardOtp(final Context mContext, String msgTitle, String strMsg) {

        // Inflates a fresh sheet on every call and reassigns the OTP box, timer and resend fields,
        // so they always point at the newest sheet's views.
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.bottom_dialog_view_otp, null);

        otpBox1 = (EditText) view.findViewById(R.id.et_mpin_one);
        otpBox2 = (EditText) view.findViewById(R.id.et_mpin_two);
        otpBox3 = (EditText) view.findViewById(R.id.et_mpin_three);
        otpBox4 = (EditText) view.findViewById(R.id.et_mpin_four);
        otpBox5 = (EditText) view.findViewById(R.id.et_mpin_five);
        otpBox6 = (EditText) view.findViewById(R.id.et_mpin_six);
        otpMessageView = (TextView) view.findViewById(R.id.tvMsg);
        timerText = (TextView) view.findViewById(R.id.tv_timer);
        Button btnConfirmOtp = (Button) view.findViewById(R.id.btn_confirmOTP);
        btnConfirmOtp.setVisibility(View.VISIBLE);

        TextView tvHeader = (TextView) view.findViewById(R.id.tvPopMsg);
        tvHeader.setText(responseMessage);
        Log.d("otpMsg", strMsg);
        // The extra message line is shown only for a non-empty strMsg; onResponse passes "", so it
        // stays in its layout default.
        if (!strMsg.equalsIgnoreCase("")) {
            otpMessageView.setVisibility(View.VISIBLE);
            otpMessageView.setText(strMsg);
        }

        // Each box masks what is typed through its own MaskTransformation.
        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());
        // Cancel Icon
        cancelIcon = (ImageView) view.findViewById(R.id.tv_cancel);
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        resendOtpView = (TextView) view.findViewById(R.id.tv_resendOtp);
        // With one attempt left the link reads the resend text, then (1 followed by the pending
        // text and a closing bracket.
        if (resendAttemptsLeft == 0 || resendAttemptsLeft == -1) {
            resendOtpView.setVisibility(View.GONE);
        } else {
            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendAttemptsLeft) + " " + getString(R.string.pending) + ")");
        }

        // This first listener dismisses the sheet on valid input and submits the boxes' OTP, as
        // the sixth box's watcher's listener that replaces it does.
        btnConfirmOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOtpInput()) {
                    dialog.dismiss();
                    submitOtp(otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString()
                            + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString());
                }
            }
        });
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count drops before the new request, so with the starting value of 2 two
                // resends are allowed before the link stays hidden.
                resendAttemptsLeft--;
                dialog.dismiss();
                requestOtp();
            }
        });

        // Consumes every touch on box 2; when box 1 is empty it also moves focus back to box 1.
        otpBox2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                }


                return true;
            }
        });

        // Boxes 3 to 6 send focus to the first empty earlier box and consume the touch; when all
        // earlier boxes are filled they return false so the touch is handled normally.
        otpBox3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });

        otpBox4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else {
                    return false;
                }

                return true;
            }
        });


        otpBox5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else if (otpBox4.length() == 0) {
                    otpBox5.clearFocus();
                    otpBox4.requestFocus();
                } else {
                    return false;
                }

                return true;
            }
        });

        otpBox6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (otpBox1.length() == 0) {
                    otpBox2.clearFocus();
                    otpBox1.requestFocus();
                } else if (otpBox2.length() == 0) {
                    otpBox3.clearFocus();
                    otpBox2.requestFocus();
                } else if (otpBox3.length() == 0) {
                    otpBox4.clearFocus();
                    otpBox3.requestFocus();
                } else if (otpBox4.length() == 0) {
                    otpBox5.clearFocus();
                    otpBox4.requestFocus();
                } else if (otpBox5.length() == 0) {
                    otpBox6.clearFocus();
                    otpBox5.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });


        // Boxes 1 to 5 move focus to the next box as soon as they hold exactly one character,
        // which is how typing advances across the row.
        otpBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    otpBox2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        otpBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    otpBox3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        otpBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    otpBox4.requestFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    otpBox5.requestFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpBox5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    otpBox6.requestFocus();

            }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {

        }
    });
        otpBox6.addTextChangedListener(new TextWatcher() {
        @SuppressLint("SetTextI18n")
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only when box 6 gains a character while focused and all six boxes together
            // reach six characters.
            if (s.length() == 1 && otpBox6.hasFocus()) {
                if (validateOtpInput()) {
                    // The sixth box's watcher installs this listener in place of the one set
                    // earlier, and only this one calls submitOtp. The OTP string is read from the
                    // boxes when confirm is tapped, so later edits are sent.
                    btnConfirmOtp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (validateOtpInput()) {
                                String otp = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() +
                                        otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString();
                                dialog.dismiss();
                                submitOtp(otp);

                            }

                        }
                    });
                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Logs box 6's contents after every change.
            Log.i("s", "" + s);
        }
    });
        //Otp Handling
        otpBox6.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // On delete key down, boxes 6 to 2 empty themselves and move focus one box back; box 1
            // has no such listener.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                otpBox6.setText("");
                otpBox5.requestFocus();
            }

            // Returning false lets the normal key handling run after the box is cleared.
            return false;
        }
    });

        otpBox5.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                otpBox5.setText("");
                otpBox4.requestFocus();
            }
            return false;
        }
    });

        otpBox4.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                otpBox4.setText("");
                otpBox3.requestFocus();
            }
            return false;
        }
    });

        otpBox3.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                otpBox3.setText("");
                otpBox2.requestFocus();
            }

            return false;
        }
    });


        otpBox2.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                otpBox2.setText("");
                otpBox1.requestFocus();

            }
            return false;
        }
    });

        // Back presses and outside touches do not close the sheet, so only the cancel icon, a
        // valid confirm or a resend tap dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

}
}
