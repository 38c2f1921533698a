/*
 * Collects applicant details passed in through the launching Intent's extras and lets the user
 * tick one of two mutually exclusive check boxes. On Proceed it posts those details to a server
 * endpoint that creates a customer and an account. onCreate binds the views, reads the extras into
 * String fields and wires the listeners, in that order. Those fields are the shared state read
 * both when the request is built and when the success screen is started. The reply comes back
 * through onResponse, which either opens SuccessAadharPage with the server's customer and account
 * data and closes this screen, or shows the server's message in a snackbar.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ResponseCallback, so the AsyncRequest started in submitCustomerAccount reports
 * back to onResponse on this same instance.
 */
public class AadhaarNominee extends BankingBaseActivity implements ResponseCallback {

    /**
     * View references are null until bindViews runs after setContentView.
     */
    EditText editYes,editDoItLater;
    CheckBox checkBoxYes,checkBoxDoItLater;
    Button proceedButton;
    CoordinatorLayout coordinatorLayout;
    ImageView leftIconImage;
    TextView toolbarText;
    /**
     * Set to this in onCreate; used as the Context for both the AsyncRequest and the Intent that
     * starts the success page.
     */
    Context context;

    /**
     * Each of these stays null unless readIntentExtras2 finds its key, and a null is passed on
     * unchanged into the request map and the success Intent. Values whose keys end in Lon are
     * still kept and sent as Strings.
     */
    String fullName,dateOfBirth,aadharNo,sexCode,placeOfBirth,address1,pinCode,dateOfBirthAgain,panNo,photo,firstName,middleName,lastName,
            registeredMobileNo,cityCode,
            signature, subDistrict, street, mailingAddressLine1, mailingAddressLine2, mailingAddressLine3, mailingPinCode, mailingCityCode, mailingStateCode;



    /**
     * Replaced with a fresh map on every submit, so nothing from an earlier attempt leaks into the
     * next request. LinkedHashMap keeps the parameters in the order they are put.
     */
    Map<String, Object> requestParams;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before that.
     */
    private void bindViews(){
        editYes=(EditText)findViewById(R.id.edt_yes);
        editDoItLater=(EditText)findViewById(R.id.edt_doItLater);
        checkBoxYes=(CheckBox)findViewById(R.id.checkbox_Yes);
        checkBoxDoItLater=(CheckBox)findViewById(R.id.checkbox_doItLater);
        proceedButton=(Button)findViewById(R.id.btnproceed);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        leftIconImage=(ImageView)findViewById(R.id.img_left_icon);
        toolbarText=(TextView)findViewById(R.id.toolbar_text);
    }


    /**
     * Builds the request body from the fields filled by readIntentExtras2. City and state codes
     * are sent as the integer -1 for both the residential and the mailing address, whatever the
     * extras held.
     */
    private void submitCustomerAccount() {
        requestParams = new LinkedHashMap<>();
        requestParams.put("signatureBase64", signature);
        requestParams.put("fullNameStr", fullName);
        requestParams.put("dateOfBirthDtm", dateOfBirth);
        requestParams.put("aadharNoStr", aadharNo);
        requestParams.put("sexCodeLon", sexCode);
        requestParams.put("placeOfBirthStr", placeOfBirth);
        requestParams.put("address1Str",address1);
        requestParams.put("pinCodeLon", pinCode);
        requestParams.put("cityCodeLon", -1);
        requestParams.put("stateCodeLon", -1);

        requestParams.put("panNoStr", panNo);
        requestParams.put("photoBase64", photo);
        requestParams.put("firstNameStr", firstName);
        requestParams.put("middleNameStr", middleName);
        requestParams.put("lastNameStr", lastName);
        requestParams.put("registeredMobileNoStr", registeredMobileNo);
        requestParams.put("address1StrMailing", mailingAddressLine1);
        requestParams.put("address2StrMailing", mailingAddressLine2);
        requestParams.put("address3StrMailing", mailingAddressLine3);
        requestParams.put("pinCodeLonMailing", mailingPinCode);
        requestParams.put("cityCodeLonMailing",-1);
        requestParams.put("stateCodeLonMailing", -1);



        // endpoint URL is assembled from two encrypted parts
        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                + ActivityProcess.decrypt(getString(R.string.create_customer_and_account_offline_ekyc));
        // The reply arrives asynchronously in onResponse on this activity. Proceed stays disabled
        // until that reply arrives.
        proceedButton.setEnabled(false);
        // The request is a POST that uses requestParams as its parameters and this activity as the
        // callback, so control resumes in onResponse.
        new AsyncRequest(context, url, RequestTypes.postType,
                requestParams, "", this).execute();
    }

    /**
     * Must run after bindViews, since every listener is attached to a view found there.
     */
    private void setListeners(){
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoxYes.isChecked();
                // The request is sent on each tap while the button is enabled, and does not depend
                // on which check box is ticked.
                submitCustomerAccount();
            }
        });

        leftIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Keeps the two boxes from being ticked together. Ticking Yes unchecks Do It Later, which
        // fires that box's listener, but it is now unchecked, so its if fails and the calls stop
        // there. Both boxes may still end up unticked.
        checkBoxYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(checkBoxYes.isChecked()){
                    checkBoxDoItLater.setChecked(false);
                }
            }
        });

        // Mirror of the Yes listener. Ticking this box clears Yes, and the resulting callback on
        // Yes does nothing because Yes is no longer checked.
        checkBoxDoItLater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(checkBoxDoItLater.isChecked()){
                    checkBoxYes.setChecked(false);
                }
            }
        });

    }

    /**
     * Copies each known extra into its field only when the key is present. A missing key leaves
     * the field null rather than empty. dateOfBirthDtm is read twice, into dateOfBirth and
     * dateOfBirthAgain. The extra named signature is the one later sent as signatureBase64.
     */
    private void readIntentExtras2(){

        if(getIntent().hasExtra("fullNameStr")) {
            fullName = getIntent().getStringExtra("fullNameStr");
        }
        if(getIntent().hasExtra("dateOfBirthDtm")) {
            dateOfBirth = getIntent().getStringExtra("dateOfBirthDtm");
        }
        if(getIntent().hasExtra("aadharNoStr")) {
            aadharNo = getIntent().getStringExtra("aadharNoStr");
        }
        if(getIntent().hasExtra("sexCodeLon")) {
            sexCode = getIntent().getStringExtra("sexCodeLon");
        }
        if(getIntent().hasExtra("placeOfBirthStr")) {
            placeOfBirth = getIntent().getStringExtra("placeOfBirthStr");
        }
        if(getIntent().hasExtra("address1Str")) {
            address1 = getIntent().getStringExtra("address1Str");
        }
        if(getIntent().hasExtra("pinCodeLon")) {
            pinCode = getIntent().getStringExtra("pinCodeLon");
        }
        if(getIntent().hasExtra("cityCodeLon")) {
            cityCode = getIntent().getStringExtra("cityCodeLon");
        }
        if(getIntent().hasExtra("dateOfBirthDtm")) {
            dateOfBirthAgain = getIntent().getStringExtra("dateOfBirthDtm");
        }
        if(getIntent().hasExtra("panNoStr")) {
            panNo = getIntent().getStringExtra("panNoStr");
        }
        if(getIntent().hasExtra("photoBase64")) {
            photo = getIntent().getStringExtra("photoBase64");
        }
        if(getIntent().hasExtra("middleNameStr")) {
            middleName = getIntent().getStringExtra("middleNameStr");
        }
        if(getIntent().hasExtra("firstNameStr")) {
            firstName = getIntent().getStringExtra("firstNameStr");
        }
        if(getIntent().hasExtra("lastNameStr")) {
            lastName = getIntent().getStringExtra("lastNameStr");
        }
        if(getIntent().hasExtra("registeredMobileNoStr")) {
            registeredMobileNo = getIntent().getStringExtra("registeredMobileNoStr");
        }
        if(getIntent().hasExtra("signature")) {
            signature = getIntent().getStringExtra("signature");
        }
        if(getIntent().hasExtra("strStreet")) {
            street = getIntent().getStringExtra("strStreet");
        }
        if(getIntent().hasExtra("strSubdist")) {
            subDistrict = getIntent().getStringExtra("strSubdist");
        }
        if(getIntent().hasExtra("address1StrMailing")) {
            mailingAddressLine1 = getIntent().getStringExtra("address1StrMailing");
        }
        if(getIntent().hasExtra("address2StrMailing")) {
            mailingAddressLine2 = getIntent().getStringExtra("address2StrMailing");
        }
        if(getIntent().hasExtra("address3StrMailing")) {
            mailingAddressLine3 = getIntent().getStringExtra("address3StrMailing");
        }
        if(getIntent().hasExtra("pinCodeLonMailing")) {
            mailingPinCode = getIntent().getStringExtra("pinCodeLonMailing");
        }
        if(getIntent().hasExtra("cityCodeLonMailing")) {
            mailingCityCode = getIntent().getStringExtra("cityCodeLonMailing");
        }
        if(getIntent().hasExtra("stateCodeLonMailing")) {
            mailingStateCode = getIntent().getStringExtra("stateCodeLonMailing");
        }
    }



    /**
     * Order matters here: the layout must be set before bindViews, the views must exist before
     * setListeners, and the extras are read before any click can trigger a submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhaar_nominee);
        context = this;
        bindViews();
        readIntentExtras2();
        setListeners();
    }

    @Override
    public void onResponse(JSONObject serverResponse) {
        // Re-enabled first, so the user can retry whichever branch is taken below, including when
        // an exception is thrown.
        proceedButton.setEnabled(true);
        JSONArray resultArr;
        try{
            // Replies for any other action, or with no action key, are ignored.
            if(serverResponse.has("action") && serverResponse.getString("action")
                    .equals("createCustomerAndAccountOfflineEkyc")) {
                // A response_code of 1 means success and 0 means a server-side rejection. Any
                // other value leaves the screen unchanged.
                if (serverResponse.getString("response_code").equalsIgnoreCase("1")) {


                    if (serverResponse.has("results")) {
                        // The results value is read as a string and parsed as a JSON array, and
                        // only its first element is used. A missing key throws JSONException and a
                        // non-numeric responseCode throws NumberFormatException. Both are caught
                        // below, so no navigation happens.
                        resultArr = new JSONArray(serverResponse.getString("results"));
                        int RESPONSE_CODE = Integer.parseInt(resultArr.getJSONObject(0).getString("responseCode"));

                        // Passes on the server's message, customer ID, account number and name
                        // together with the applicant fields. As in the request, the city and
                        // state codes are put as the int -1.
                        Intent intent = new Intent(context, SuccessAadharPage.class)

                                .putExtra("RESPONSE_MESSAGE", resultArr.getJSONObject(0).getString("responseMessage"))
                                .putExtra("PAGE_HEADER", getString(R.string.create_account))


                                .putExtra("CustomerID", resultArr.getJSONObject(0).getString("customerId"))
                                .putExtra("AccountNumber", resultArr.getJSONObject(0).getString("accountNo"))
                                .putExtra("CustomerName", resultArr.getJSONObject(0).getString("customerName"))
                                .putExtra("textHeader",getString(R.string.You_have_successfully_created)+" "+
                                           getString(R.string.your_account_in_minutes))


                                .putExtra("fullNameStr", fullName)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNo)
                                .putExtra("sexCodeLon", sexCode)
                                .putExtra("placeOfBirthStr", placeOfBirth)
                                .putExtra("address1Str",address1)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("panNoStr", panNo)
                                .putExtra("photoBase64", photo)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("registeredMobileNoStr", registeredMobileNo)


                                .putExtra("RESPONSE_CODE", RESPONSE_CODE);

                        startActivity(intent);
                        // Removes this screen from the back stack, so Back from the success page
                        // does not return to the Proceed form.
                        finish();

                    }//end of (serverResponse.has("results"))

                }else if(serverResponse.getString("response_code").equalsIgnoreCase("0")){
                    // Shows the server's response_message. The user can correct the details and
                    // tap Proceed again, since the button was already re-enabled.
                    showCoordinatorSnackbar(coordinatorLayout,serverResponse.getString("response_message"));
                }


            }
        }catch(Exception e){
            // Failures are only logged. The screen stays as it was, with Proceed enabled.
            e.printStackTrace();
        }
    }
}//end of class
