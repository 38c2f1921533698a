/*
 * Collects the applicant's mother's name, email, occupation, yearly income and marital status,
 * then passes them to OnBoardingHomeAddress together with customer details parsed from the
 * incoming "result" JSON. onCreate reads the intent extras, binds views and listeners, parses the
 * first object of the result JSON into fields, and starts a chain of picklist requests. Each
 * request writes the shared typeCode field, and onResponse uses that field to decide which spinner
 * the reply fills: a successful 27 reply requests 104, and a successful 104 reply requests 78.
 * Spinner selections store the chosen item's data code, and the submit button forwards everything
 * once validateForm passes.
 */
package app.imps.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter4;
import app.imps.model.RelationItem;
import app.imps.model.ServiceResponse;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBoardingPersonalDetails extends BankingBaseActivity {
    ImageView backIcon, profileImage;
    Button submitButton;
    ServiceResponse nominationData;
    /**
     * Intent extras set onBoardingId, accountOpeningType, registeredMobileNo and resultJson, and
     * parseCustomerDetails sets the customer fields. occupation, yearlyIncome and maritalStatus
     * start as "", so submit forwards an empty string for any spinner that never reported a
     * selection.
     */
    String onBoardingId, accountOpeningType, registeredMobileNo, address1, address2, state, occupation = "", yearlyIncome = "", maritalStatus = "", dateOfBirth, gender, aadharNo, country, district, pinCode, firstName, middleName, lastName, fullName, village, photoType, subDistrict, street, strPhotoBase64, resultJson;
    String draftMotherName = "", draftEmail = "";
    CoordinatorLayout coordinatorLayout;
    TextView toolbarText;
    Spinner occupationSpinner, incomeSpinner, maritalSpinner;
    EditText motherNameField, emailField;
    DropdownAdapter4 occupationAdapter, incomeAdapter, maritalAdapter;
    private List<RelationItem> occupationItems, incomeItems, maritalItems;
    List<String> nameList;
    /**
     * Code of the most recently sent picklist request. onResponse routes a reply by this value,
     * not by anything in the reply, so a reply is always matched to the last request sent; this is
     * why the requests are chained rather than sent together.
     */
    int typeCode;

    public void initViews() {
        occupationSpinner = findViewById(R.id.spinner_occu_pickList);
        incomeSpinner = findViewById(R.id.spinner_yearly_income_pickList);
        maritalSpinner = findViewById(R.id.spinner_martial_pickList);
        backIcon = findViewById(R.id.img_left_icon);
        motherNameField = findViewById(R.id.edtMotherName);
        emailField = findViewById(R.id.edt_emailId);
        submitButton = findViewById(R.id.btnSubmit);
        profileImage = findViewById(R.id.img_profile);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.create_account));

        // The selfie saved earlier under "strPhotoBase64" is decoded from Base64 into a bitmap. If
        // the bytes are not a decodable image, decodeByteArray returns null and the view is left
        // without a bitmap.
        strPhotoBase64 = getPrefString("strPhotoBase64", appContext, "NA");
        byte[] decodedString = Base64.decode(strPhotoBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        profileImage.setImageBitmap(decodedByte);
    }

    /**
     * Reads only the first object of the JSON array in resultJson and copies its keys into fields.
     * A missing key or unparsable JSON throws at that point and is logged, so fields assigned
     * before the failing key keep their new values and the rest keep their old ones.
     */
    private List<String> parseCustomerDetails() {
        try {
            JSONArray jsonArray = new JSONArray(resultJson);
            fullName = jsonArray.getJSONObject(0).getString("name");
            aadharNo = jsonArray.getJSONObject(0).getString("aadharNo");
            gender = jsonArray.getJSONObject(0).getString("gender");
            dateOfBirth = jsonArray.getJSONObject(0).getString("dob");
            address2 = jsonArray.getJSONObject(0).getString("house");
            address1 = jsonArray.getJSONObject(0).getString("loc");
            pinCode = jsonArray.getJSONObject(0).getString("pc");
            district = jsonArray.getJSONObject(0).getString("dist");
            country = jsonArray.getJSONObject(0).getString("country");
            photoType = jsonArray.getJSONObject(0).getString("pht");
            state = jsonArray.getJSONObject(0).getString("state");
            street = jsonArray.getJSONObject(0).getString("street");
            subDistrict = jsonArray.getJSONObject(0).getString("subdist");
            village = jsonArray.getJSONObject(0).getString("vtc");
            firstName = jsonArray.getJSONObject(0).getString("fName");
            middleName = jsonArray.getJSONObject(0).getString("mName");
            lastName = jsonArray.getJSONObject(0).getString("lName");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", e.getLocalizedMessage());
        }

        return nameList;
    }


    /**
     * Stores the code in typeCode before sending, so onResponse can tell which list the reply
     * belongs to. The URL is built from two decrypted parts joined together. This activity is
     * passed to AsyncRequest as the callback target, and its replies come back through onResponse.
     */
    private void fetchPicklist(int code) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("typeCode", code);
        typeCode = code;
        Log.d("typeCode1", "" + typeCode);
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_common_picklist));
        } catch (Exception e) {
            //do nothing
        }
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest(appContext, url, RequestTypes.getType, params, UserSession.getSessionData(), OnBoardingPersonalDetails.this);
        asyncRequest.execute();
    }

    private void setListeners() {
        // Each position indexes the list that built the spinner's adapter, so position n maps to
        // item n. Android also fires onItemSelected for the first item once an adapter is set, so
        // the first item's code is stored without any user action.
        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelationItem relationItem = occupationItems.get(position);
                occupation = relationItem.getDataCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        maritalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelationItem relationItem = maritalItems.get(position);
                maritalStatus = relationItem.getDataCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        incomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelationItem relationItem = incomeItems.get(position);
                yearlyIncome = relationItem.getDataCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Goes through onBackPressed so the back icon shows the same confirmation dialog as the
        // system back key.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a valid form leaves the screen. Mother's name and email are read from the
                // fields at click time. The spinner codes come from the listeners, and cityCodeLon
                // and stateCodeLon are sent as -1 with an empty place of birth and signature.
                // finish removes this screen, so back from the address screen does not return
                // here.
                if (validateForm()) {
                    try {
                        startActivity(new Intent(appContext, OnBoardingHomeAddress.class)
                                .putExtra("fullNameStr", fullName)
                                .putExtra("onBoardingId", onBoardingId)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNo)
                                .putExtra("sexCodeLon", gender)
                                .putExtra("placeOfBirthStr", "")
                                .putExtra("address1Str", address1)
                                .putExtra("address2Str", address2)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("strStreet", street)
                                .putExtra("strSubdist", subDistrict)
                                .putExtra("occupation", occupation)
                                .putExtra("yearlyIncome", yearlyIncome)
                                .putExtra("maritalStatusCodeLon", maritalStatus)
                                .putExtra("motherName", motherNameField.getText().toString())
                                .putExtra("strEmailId", emailField.getText().toString())
                                .putExtra("AccountOpeningType", accountOpeningType)
                                .putExtra("registeredMobileNoStr", registeredMobileNo)
                                .putExtra("result", resultJson)
                                .putExtra("nominationData", nominationData)
                                .putExtra("signature", ""));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each extra is copied only when present, so a missing one leaves its field null.
     */
    private void readIntentExtras9() {
        if (getIntent().hasExtra("nominationData")) {
            nominationData = (ServiceResponse) getIntent().getSerializableExtra("nominationData");
        }
        if (getIntent().hasExtra("result")) {
            resultJson = getIntent().getStringExtra("result");
        }
        if (getIntent().hasExtra("onBoardingId")) {
            onBoardingId = getIntent().getStringExtra("onBoardingId");
        }
        if (getIntent().hasExtra("AccountOpeningType")) {
            accountOpeningType = getIntent().getStringExtra("AccountOpeningType");
        }
        if (getIntent().hasExtra("registeredMobileNoStr")) {
            registeredMobileNo = getIntent().getStringExtra("registeredMobileNoStr");
        }
    }

    /**
     * Checks run in order (empty mother's name, empty email, email format through
     * AmountFormatter.isValidEmail), and the first failure shows its snackbar and returns false.
     * Example: a filled name with the email "abc" passes the first two checks and stops at the
     * format check with the validation_email_match message.
     */
    private boolean validateForm() {
        if (motherNameField.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mother_name));
            return false;
        } else if (emailField.getText().toString().equalsIgnoreCase("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_email));
            return false;
        } else if (!AmountFormatter.isValidEmail(emailField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_email_match));
            return false;
        }
        return true;
    }

    /**
     * Each bind builds a fresh adapter from the current list, so the spinner reflects whatever the
     * latest reply produced.
     */
    public void bindOccupationAdapter() {
        occupationAdapter = new DropdownAdapter4(appContext, occupationItems);
        occupationSpinner.setAdapter(occupationAdapter);
        occupationAdapter.notifyDataSetChanged();
    }

    public void bindMaritalAdapter() {
        maritalAdapter = new DropdownAdapter4(appContext, maritalItems);
        maritalSpinner.setAdapter(maritalAdapter);
        maritalAdapter.notifyDataSetChanged();
    }


    public void bindIncomeAdapter() {
        incomeAdapter = new DropdownAdapter4(appContext, incomeItems);
        incomeSpinner.setAdapter(incomeAdapter);
        incomeAdapter.notifyDataSetChanged();
    }

    /**
     * Back does not leave immediately; it asks for confirmation through a two-button dialog that
     * also receives this class's simple name.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonConfirmDialog(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), OnBoardingPersonalDetails.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_personal_details);
        // appContext must be set before initViews, which reads preferences through it.
        appContext = OnBoardingPersonalDetails.this;
        readIntentExtras9();
        initViews();
        setListeners();
        // Runs after readIntentExtras9 because it parses resultJson, which that method fills.
        parseCustomerDetails();

        // picklists are loaded one after another: 27, then 104, then 78
        fetchPicklist(27);
    }

    /**
     * A response_code of "-1" shows the message and logs the user out. Otherwise only the
     * "getpicklist" action is handled, and the branch follows typeCode. Each branch needs
     * response_code "1" and a "results" key, whose string value is parsed as a JSON array of id,
     * dataCode and dataDescription objects. Example: a 27 reply with code "0" fills nothing and
     * sends no 104 request, so the occupation and income spinners stay empty.
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(appContext, response.getString("response_message"));
            } else {
                if (response.getString("action").equals("getpicklist")) {
                    if (typeCode == 27) {
                        Log.d("typeCode2", "" + typeCode);
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            if (response.has("results")) {
                                maritalItems = new ArrayList<>();
                                JSONArray jsonArray = new JSONArray(response.getString("results"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    RelationItem bean = new RelationItem();
                                    bean.setId(jsonObject.getString("id"));
                                    bean.setDataCode(jsonObject.getString("dataCode"));
                                    bean.setDataDescription(jsonObject.getString("dataDescription"));
                                    maritalItems.add(bean);
                                }
                                bindMaritalAdapter();
                                // fetchPicklist overwrites typeCode with 104, so the next log line
                                // already prints 104, and the next reply goes to the occupation
                                // branch.
                                fetchPicklist(104);
                                Log.d("typeCode534643", "" + typeCode);
                            }
                        }
                    } else if (typeCode == 104) {
                        Log.d("typeCode3", "" + typeCode);
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            if (response.has("results")) {
                                occupationItems = new ArrayList<>();
                                JSONArray jsonArray = new JSONArray(response.getString("results"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    RelationItem bean = new RelationItem();
                                    bean.setId(jsonObject.getString("id"));
                                    bean.setDataCode(jsonObject.getString("dataCode"));
                                    bean.setDataDescription(jsonObject.getString("dataDescription"));
                                    occupationItems.add(bean);
                                }
                                bindOccupationAdapter();
                                // Moves typeCode to 78, so the next reply fills the income list.
                                fetchPicklist(78);
                                Log.d("typeCode435", "" + typeCode);
                            }
                        }
                    } else if (typeCode == 78) {
                        Log.d("typeCode4", "" + typeCode);
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            if (response.has("results")) {
                                incomeItems = new ArrayList<>();
                                JSONArray jsonArray = new JSONArray(response.getString("results"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    RelationItem bean = new RelationItem();
                                    bean.setId(jsonObject.getString("id"));
                                    bean.setDataCode(jsonObject.getString("dataCode"));
                                    bean.setDataDescription(jsonObject.getString("dataDescription"));
                                    incomeItems.add(bean);
                                }
                                // Last link of the chain, so no further request is sent.
                                bindIncomeAdapter();
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            // Any missing key or malformed results array ends up here. It is printed and otherwise
            // ignored, leaving the spinner unbound and the chain stopped.
            e.printStackTrace();
        }

    }

}
