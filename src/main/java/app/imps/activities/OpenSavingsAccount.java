/*
 * Shows the signed-in customer's profile details and runs the OTP flow that opens a savings
 * account. onCreate fills the views from UserSession. It shows the profile picture from a saved
 * file, or fetches it over the network and then saves it. The open button posts an OTP request.
 * onResponse is the single callback for the get, resend and verify requests and tells them apart
 * by the reply's "action" field. A get or resend reply stores otpReference, builds the
 * bottom-sheet OTP dialog and starts its countdown; the dialog posts the six digits with that
 * reference, and a successful verify opens SuccessAadharPage and finishes this screen.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.model.UserSession;

import app.imps.network.volley.AppController;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;

import app.imps.unity.R;

import app.imps.utilities.ImageUtils;
import app.imps.utilities.MaskTransformation;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.ImageRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every AsyncRequest here passes this activity as its callback, so all server replies come back
 * through the onResponse override below.
 */
public class OpenSavingsAccount extends BankingBaseActivity {

    /**
     * Assigned to this in onCreate and null before that, so requestOtp, saveProfilePicture and
     * loadSavedProfilePicture only work once onCreate has run.
     */
    Context context;
    ImageView profileImage;
    TextView customerName, customerId, customerEmail, customerMobile, customerAddress;
    Button savingsAccountButton;
    TextView toolbarTitle;
    ImageView leftIcon;
    /**
     * responseMessage holds the latest server message, and showVirtualCardOtp displays it in the
     * dialog. otpReference holds the reference from the latest get or resend reply and is sent
     * with both resend and verify.
     */
    String responseMessage, otpReference;
    /**
     * The countdown length is this value times 30000 ms, so 1 gives a 30-second timer.
     */
    int otpTimerMinutes = 1;
    /**
     * Resends still allowed. Each tap on the resend link lowers it by one, and at 0 the dialog and
     * the timer's end both keep the link hidden.
     */
    private int resendCount = 2;


    /**
     * findViewById searches the layout set by setContentView, so this must run after it, as
     * onCreate does; otherwise every field here would be null.
     */
    private void initViews() {

        profileImage = (ImageView) findViewById(R.id.img_profile);
        customerName = (TextView) findViewById(R.id.tv_customername);
        customerId = (TextView) findViewById(R.id.tv_customerid);
        customerEmail = (TextView) findViewById(R.id.tv_email);
        customerMobile = (TextView) findViewById(R.id.tv_mobile);
        customerAddress = (TextView) findViewById(R.id.tv_address);
        savingsAccountButton = (Button) findViewById(R.id.btnsavingAcc);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_text);

        leftIcon = (ImageView) findViewById(R.id.img_left_icon);

        toolbarTitle.setText(getText(R.string.open_saving_accnt));


        customerName.setText(UserSession.getCustomerName());
        customerId.setText(UserSession.getCustomerId());
        customerEmail.setText(UserSession.getEmail());
        customerMobile.setText(UserSession.getMobile());
        // Address and pin code are joined as "<address> - <pin>".
        customerAddress.setText(UserSession.getAddress() + " - " + UserSession.getPinCode());


    }


    /**
     * The listeners are attached to views bound in initViews, so this must be called after
     * initViews.
     */
    private void setClickListeners() {

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        savingsAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only sends the request. The dialog opens later, when onResponse handles the
                // reply whose action is getOtpToCreateSavingAccount.
                requestOtp();
            }
        });


    }

    /**
     * Uses timerText and resendOtpView from the dialog most recently built by showVirtualCardOtp,
     * so callers build the dialog first. The resend link stays hidden while the countdown runs.
     */
    private void startOtpCountdown() {

        resendOtpView.setVisibility(View.GONE);
        // 1 × 30000 = 30000 ms in total, with a tick each 1000 ms. The timer is not kept in a
        // field, so each call starts an independent countdown.
        CountDownTimer countDownTimer = new CountDownTimer(otpTimerMinutes * 30000, 1000) {

            public void onTick(long millisUntilFinished) {


                NumberFormat f = new DecimalFormat("00");
                // Worked example: with 29500 ms left, sec = 29 % 60 = 29 and min = 29500 / 60000 =
                // 0, so the label ends in "00:29".
                long sec = (millisUntilFinished / 1000) % 60;
                long min = (millisUntilFinished / (60 * 1000) % 60);

                timerText.setText(getString(R.string.fetching_otp) + " " + f.format(min) + ":" + f.format(sec));


            }

            public void onFinish() {
                timerText.setText("done!");
                timerText.setVisibility(View.GONE);
                // With the starting count of 2, the link shows after each timer until two resends
                // have been used; after that resendCount is 0 and the link stays hidden.
                resendOtpView.setVisibility(resendCount == 0 ? View.GONE : View.VISIBLE);

            }

        }.start();
    }

    /*
     * Fetches the customer profile picture, ignoring any failure
     */
    public void loadProfilePicture() {

        try {

            // Any exception thrown while building or queueing the request is caught here and in
            // fetchProfilePicture, so the screen keeps whatever image it already shows.
            fetchProfilePicture();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the customer profile picture, then shows and stores it
     */
    public void fetchProfilePicture() {

        try {
            String url = UserSession.getProfilePictureUrl();


            // Max width and height of 0 tell Volley to decode at full size. RGB_565 stores 2 bytes
            // per pixel and has no alpha channel.
            ImageRequest imageRequest = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {

                            // A null bitmap falls back to the bundled default image, and nothing
                            // is saved.
                            if (response == null) {
                                showDefaultProfilePicture();

                            } else {


                                // The bitmap is shown first and then written to disk by
                                // saveProfilePicture, so a later visit can find it on file.
                                com.bumptech.glide.Glide.with(OpenSavingsAccount.this).asBitmap()
                                        .load(response).thumbnail(0.5f).into(profileImage);
                                saveProfilePicture(response);

                            }

                        }
                    }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            Log.i("error", "" + error.toString());
                            // Only these Volley error types switch the view to the default image.
                            // Any other VolleyError is only logged, and the view keeps what it
                            // had.
                            if (error instanceof AuthFailureError || error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof ServerError || error instanceof NetworkError || error instanceof ParseError) {
                                showDefaultProfilePicture();
                            }
                            error.printStackTrace();
                        }
                    });

            // The request goes on the app-wide Volley queue, which delivers the listeners above on
            // the main thread, so they may touch the views directly.
            AppController.getInstance().getRequestQueue().add(imageRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty body. The URL is two decrypted parts joined: a shared base, which resend and
     * verify also use, and an action path taken from a string resource.
     */
    public void requestOtp() {

        try {

            LinkedHashMap<String, Object> postParams = new LinkedHashMap<>();

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_otp_open_saving_account));
            // Passing this as the callback sends the reply to onResponse, which looks for the
            // action getOtpToCreateSavingAccount.
            new AsyncRequest(context, url, RequestTypes.postType, postParams, UserSession.getAuthToken(), this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only otpReference, so an earlier successful get reply must have set it; before that
     * the map holds null. The reply is handled under the action resendToCreateSavingAccount.
     */
    public void resendOtp() {

        try {

            Map<String, Object> postParams = new LinkedHashMap<>();


            postParams.put("otpReference", otpReference);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.resend_tp_open_saving_account));
            new AsyncRequest(context, url, RequestTypes.postType, postParams, UserSession.getAuthToken(), this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * otp is the six box values joined in order. otpRef is the reference from the latest get or
     * resend reply. The reply is handled under verifyOtpOpenSavingAccount.
     */
    public void verifyOtp(String otp, String otpRef) {

        try {

            Map<String, Object> postParams = new LinkedHashMap<>();

            postParams.put("otp", otp);
            postParams.put("otpReference", otpRef);

            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.verify_otp_open_saving_account));
            new AsyncRequest(context, url, RequestTypes.postType, postParams, UserSession.getAuthToken(), this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes the bitmap as JPEG at quality 50 to <external files dir>/<customer
     * id>/profilePic.jpg. If getExternalFilesDir returns null, or the write fails, the exception
     * is caught and no file is written.
     */
    public void saveProfilePicture(Bitmap resource) {

        try {

            String savePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.getCustomerId();
            ImageUtils.createDirectory(savePath);

            File file = new File(savePath, "profilePic.jpg");

            FileOutputStream out = new FileOutputStream(file);
            resource.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Display default profile picture
     * */

    public void showDefaultProfilePicture() {

        try {
            if (context instanceof CustomerInformation)
                com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .load(R.drawable.default_user).thumbnail(0.5f)
                        .into(profileImage);

            // Loads the bundled default_user drawable into the profile view through Glide,
            // whatever kind of context this is.
            com.bumptech.glide.Glide.with(this)
                    .asBitmap()
                    .load(R.drawable.default_user).thumbnail(0.5f)
                    .into(profileImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
     *Load Image from directory
     */

    public void loadSavedProfilePicture() {

        // Reads <external files dir>/<profileFolder>/profilePic.jpg. If the file exists but
        // decodes to null, the view is left unchanged and no network fetch is made.
        try {

            File imgFile = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.profileFolder + "/" + "profilePic.jpg");

            if (imgFile.exists()) {

                Bitmap savedBitmap = ImageUtils.loadBitmap(imgFile.getPath().toString());

                Log.d("picimgpicimg", savedBitmap + "");

                if (savedBitmap != null) {

                    // The saved image is shown circle-cropped. Images loaded through
                    // fetchProfilePicture are shown without that transform.
                    com.bumptech.glide.Glide.with(this)
                            .load(savedBitmap).thumbnail(0.5f)
                            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                            .into(profileImage);
                }
            } else {
                // There is no file yet, so the image is fetched over the network, which also saves
                // it for next time.
                loadProfilePicture();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews looks up views, and context
        // must be set before loadSavedProfilePicture reads getExternalFilesDir from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings_account);

        context = this;

        initViews();
        setClickListeners();
        loadSavedProfilePicture();

    }

    @Override
    public void onResponse(JSONObject response) {


        // Any missing key, wrong type or bad number in the reply throws and is caught at the end,
        // leaving the screen as it was.
        try {


            if (response.has("action")) {
                if (response.getString("action").equals("getOtpToCreateSavingAccount")) {

                    if (response.has("response_code")) {

                        // Only response_code 1 is acted on for a get reply; any other code changes
                        // nothing.
                        if (response.getInt("response_code") == 1) {

                            responseMessage = response.getString("response_message");

                            JSONArray result = response.getJSONArray("results");

                            // Each results entry overwrites otpReference and opens its own dialog
                            // and timer. With one entry there is one dialog, and with several the
                            // last reference is the one sent.
                            for (int i = 0; i < result.length(); i++) {

                                otpReference = result.getJSONObject(i).getString("reference");

                                // The key argument and the empty message are not what the dialog
                                // shows. showVirtualCardOtp displays responseMessage, which was
                                // set just above.
                                showVirtualCardOtp(this, "createnewaccountmobile","");

                                startOtpCountdown();

                            }
                        }

                    }
                } else if (response.getString("action").equals("verifyOtpOpenSavingAccount")) {

                    if (response.has("response_code")) {

                        if (response.getInt("response_code") == 1) {
                            if (response.has("results")) {

                                // Android's org.json getString returns an array's JSON text, so
                                // reparsing it handles "results" sent either as an array or as a
                                // string holding one.
                                JSONArray results = new JSONArray(response.getString("results"));

                                // responseCode arrives as a string. A non-numeric value throws
                                // NumberFormatException, which is caught below, so the screen does
                                // not navigate.
                                int responseCode = Integer.parseInt(results.getJSONObject(0).getString("responseCode"));


                                // The first results entry supplies the message, customer id,
                                // account number and KYC status. The other extras are fixed
                                // values, with -1 for the city and state codes.
                                Intent succssAadhar = new Intent(context, SuccessAadharPage.class);

                                succssAadhar.putExtra("RESPONSE_MESSAGE", results.getJSONObject(0).getString("responseMessage"));
                                succssAadhar.putExtra("PAGE_HEADER", getString(R.string.create_account));
                                succssAadhar.putExtra("CustomerID", results.getJSONObject(0).getString("customerId"));
                                succssAadhar.putExtra("AccountNumber", results.getJSONObject(0).getString("accountNo"));
                                succssAadhar.putExtra("CustomerName", UserSession.getCustomerName());
                                succssAadhar.putExtra("kycStatus", results.getJSONObject(0).getString("kycStatus"));
                                succssAadhar.putExtra("accountOpeningType", "ETB_SB");
                                succssAadhar.putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes));
                                succssAadhar.putExtra("fullNameStr", "name");
                                succssAadhar.putExtra("dateOfBirthDtm", "dob");
                                succssAadhar.putExtra("aadharNoStr", "aadharNo");
                                succssAadhar.putExtra("sexCodeLon", "gender");
                                succssAadhar.putExtra("placeOfBirthStr", "house");
                                succssAadhar.putExtra("address1Str", "location");
                                succssAadhar.putExtra("pinCodeLon", "pincode");
                                succssAadhar.putExtra("cityCodeLon", -1);
                                succssAadhar.putExtra("stateCodeLon", -1);
                                succssAadhar.putExtra("panNoStr", "panNoStr");
                                succssAadhar.putExtra("onBoardingId", "onBoardingId");
                                succssAadhar.putExtra("firstNameStr", "strFname");
                                succssAadhar.putExtra("middleNameStr", "strMname");
                                succssAadhar.putExtra("lastNameStr", "strlName");
                                succssAadhar.putExtra("registeredMobileNoStr", "mobileNumber");
                                succssAadhar.putExtra("RESPONSE_CODE", responseCode);
                                startActivity(succssAadhar);
                                // finish removes this screen from the back stack, so Back on the
                                // success page does not return here.
                                finish();
                            }

                        } else if (response.getInt("response_code") == -2) {

                            responseMessage = response.getString("response_message");

                            showVirtualCardOtp(this, "savingsAccount", responseMessage);

                            startOtpCountdown();

                        } else if (response.getString("response_code").equalsIgnoreCase("-3")) {
                            showUpdateDialog(context, response.getString("response_message"));
                        }

                    }
                } else if (response.getString("action").equals("resendToCreateSavingAccount")) {

                    if (response.has("response_code")) {

                        // Same handling as a get reply: store the new reference, reopen the dialog
                        // and restart the countdown.
                        if (response.getInt("response_code") == 1) {

                            responseMessage = response.getString("response_message");

                            JSONArray result = response.getJSONArray("results");

                            for (int i = 0; i < result.length(); i++) {

                                otpReference = result.getJSONObject(i).getString("reference");
                                showVirtualCardOtp(this, "createnewaccountmobile","");
                                startOtpCountdown();


                            }
                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showVirtualCardOtp(Context context, String key, String otpMsg) {

        // A fresh dialog on each call. otpBox1 to otpBox6, timerText, OTPMessageView (also
        // otpMessageView, where validateOtpInput writes), cancelImage and resendOtpView are all
        // rebound to its views.
        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        LayoutInflater inflater = LayoutInflater.from(context);


        View dialogueBox = inflater.inflate(R.layout.bottom_dialog_view_otp, null);


        otpBox1 = (EditText) dialogueBox.findViewById(R.id.et_mpin_one);
        otpBox2 = (EditText) dialogueBox.findViewById(R.id.et_mpin_two);
        otpBox3 = (EditText) dialogueBox.findViewById(R.id.et_mpin_three);
        otpBox4 = (EditText) dialogueBox.findViewById(R.id.et_mpin_four);
        otpBox5 = (EditText) dialogueBox.findViewById(R.id.et_mpin_five);
        otpBox6 = (EditText) dialogueBox.findViewById(R.id.et_mpin_six);

        // The chained assignment points both message fields at the same TextView.
        otpMessageView = OTPMessageView = (TextView) dialogueBox.findViewById(R.id.tvMsg);
        timerText = (TextView) dialogueBox.findViewById(R.id.tv_timer);

        final Button button = (Button) dialogueBox.findViewById(R.id.btn_confirmOTP);
        button.setVisibility(View.VISIBLE);
        TextView popmsg = (TextView) dialogueBox.findViewById(R.id.tvPopMsg);


        // otpMsg is only logged, and the key parameter is never read; the visible message comes
        // from responseMessage.
        Log.d("otpMsg", otpMsg);

        OTPMessageView.setVisibility(View.VISIBLE);
        OTPMessageView.setText(responseMessage);


        otpBox1.setTransformationMethod(new MaskTransformation());
        otpBox2.setTransformationMethod(new MaskTransformation());
        otpBox3.setTransformationMethod(new MaskTransformation());
        otpBox4.setTransformationMethod(new MaskTransformation());
        otpBox5.setTransformationMethod(new MaskTransformation());
        otpBox6.setTransformationMethod(new MaskTransformation());


        cancelImage = (ImageView) dialogueBox.findViewById(R.id.tv_cancel);


        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built with setCancelable(false), so this icon and the two buttons
                // are the only ways to close it.
                dialog.cancel();
            }
        });

        resendOtpView = (TextView) dialogueBox.findViewById(R.id.tv_resendOtp);

        // With resendCount 2, the label reads "<otp_resend>(2 <pending>)". At 0 or -1 the link is
        // hidden for the whole life of this dialog.
        if (resendCount == 0 || resendCount == -1) {
            resendOtpView.setVisibility(View.GONE);

        } else {
            resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");

        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Until box 6 is filled, this listener closes the dialog after validation and sends
                // the boxes' code.
                if (validateOtpInput()) {

                    // The dialog is dismissed before verifying, so a -2 reply can open a fresh
                    // dialog without this one still on screen.
                    dialog.dismiss();
                    verifyOtp(otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString()
                            + otpBox4.getText().toString() + otpBox5.getText().toString() + otpBox6.getText().toString(), otpReference);

                }

            }
        });


        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With 2 left, the first tap leaves 1 and the second leaves 0. The dialog opened
                // by the resend reply then hides the link.
                resendCount = resendCount - 1;

                dialog.dismiss();

                resendOtp();

                resendOtpView.setText(getString(R.string.otp_resend) + "(" + String.valueOf(resendCount) + " " + getString(R.string.pending) + ")");

            }
        });




        // Box 2 consumes every touch by returning true. It only gets focus through box 1's text
        // watcher or a delete from box 3, and if box 1 is empty a touch sends focus back to box 1.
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

        // If an earlier box is empty, focus goes to the first empty one and the touch is consumed.
        // If none is empty, returning false lets the normal touch handling focus this box.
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

                // Example: with boxes 1 and 2 filled and box 3 empty, a tap on box 4 moves focus
                // to box 3.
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

                // Box 6 only takes a touch directly once boxes 1 to 5 are all filled; otherwise
                // focus goes to the first empty box.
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

        // Once a box holds one character, focus moves to the next box. The watchers on boxes 1 to
        // 5 form the forward chain, and box 6's watcher ends it.
        otpBox1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 1) {
                    otpBox2.requestFocus();
                }
            }
        });


        otpBox2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 1) {
                    otpBox3.requestFocus();
                }
            }
        });


        otpBox3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 1) {
                    otpBox4.requestFocus();
                }
            }
        });


        otpBox4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 1) {
                    otpBox5.requestFocus();
                }
            }
        });


        otpBox5.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 1) {
                    otpBox6.requestFocus();

                }
            }
        });


        otpBox6.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {

                // Only runs when the box holds one character and box 6 has focus, which is the
                // state the forward chain leaves after the last digit is typed.
                if (sequence.length() == 1) {
                    if (otpBox6.hasFocus()) {


                        // After validation passes, the confirm button's first listener is replaced
                        // by this one. Each later tap validates again before sending.
                        if (validateOtpInput()) {

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (validateOtpInput()) {

                                        // The code is read from the boxes at the tap, e.g.
                                        // 1,2,3,4,5,6 gives "123456", so later edits are sent.
                                        String otp = otpBox1.getText().toString() + otpBox2.getText().toString()
                                                + otpBox3.getText().toString() + otpBox4.getText().toString()
                                                + otpBox5.getText().toString() + otpBox6.getText().toString();
                                        dialog.dismiss();

                                        verifyOtp(otp, otpReference);

                                    }

                                }
                            });


                        }
                    }
                }
            }
        });


        // Delete clears box 6 and moves focus to box 5. Returning false lets the delete event
        // continue through normal handling.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    otpBox6.setText("");
                    otpBox5.requestFocus();
                }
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

        // For box 2, focus moves back to box 1, but box 1's own content is not cleared.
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


        // With setCancelable(false), the Back key and touches outside the sheet do not close it.
        // The content view must be set before show so the sheet opens with the OTP layout.
        dialog.setCancelable(false);
        dialog.setContentView(dialogueBox);
        dialog.show();
    }
}
