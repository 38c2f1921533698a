/*
 * Collects a complaint or feedback: the user picks a category and a sub-category from server
 * picklists, writes a remark and submits it. onCreate fetches the category picklist, and choosing
 * a category fetches its sub-categories from the same endpoint. Both replies come back under the
 * same action and are told apart only by the loadingCategories flag. The codes chosen in the
 * spinners are stored in fields that submitFeedback sends, and its reply is shown through
 * showResultDialog. Every request goes through AsyncRequest with this activity as callback, so all
 * results arrive in onResponse.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.ActivityProcess;
import app.imps.model.ApiResponse;
import app.imps.model.Credentials;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.SmileRating;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Complaint and feedback screen.
 */
public class BankingServicesComplaintFeedback extends BankingBaseActivity {
    /**
     * Set to this activity in onCreate before any request is sent.
     */
    Context context;
    ConstraintLayout layout;
    Spinner spinnerRequest, spinnerSubject, spinnerCategory;
    EditText edtRemark;
    Button btnSubmit;
    /**
     * Credentials is used as a pair holder: sessionKey keeps the picklist dataCode and passcode
     * keeps the dataDescription. These lists hold no prompt entry, so spinner position n maps to
     * list index n-1.
     */
    private List<Credentials> subCategoryList;
    private List<Credentials> categoryList;
    ImageView imgBack;
    TextView toolbarText;
    Toolbar toolbar;
    SmileRating smileRating;
    /**
     * Filled by the spinner listeners from the selected items, and null until a choice is made.
     */
    String subCategoryDescription, categoryCode, subCategoryCode, categoryDescription;
    ArrayAdapter<String> spinnerAdapter;
    Integer ratingValue = 3;
    // True until the first picklist response, which carries the categories; later ones carry sub-categories.
    boolean loadingCategories = true;
    /**
     * Display lists behind the two spinners. Once filled, index 0 holds the prompt text, followed
     * by the descriptions in list order.
     */
    List<String> categoryNames = new ArrayList<>();
    List<String> subCategoryNames = new ArrayList<>();
    /**
     * Sets the flag before sending, so the reply is read as the category list. The fixed typeCode
     * 2 requests the list that onResponse stores as categories.
     */
    private void fetchComplaintMaster() {
        loadingCategories = true;
        String url = "";
        Map<String, Object> parameters = new LinkedHashMap<>();
        try {
            parameters.put("typeCode", 2);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_picklist_by_type_code));

        } catch (Exception ignored) {

        }
        // Sent as a GET, with the parameters given to AsyncRequest; the reply arrives under action
        // getPickListByTypeCode.
        new AsyncRequest(context, url, RequestTypes.getType ,parameters, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Checks stop at the first failure and show a snackbar on layout: first a category still at
     * the prompt, then a sub-category at the prompt, then an empty remark. The remark is not
     * trimmed, so text made only of spaces passes.
     */
    public boolean validateInput() {
        String strRemark = edtRemark.getText().toString();
        if (spinnerCategory.getSelectedItemPosition() == 0) {
            showLayoutSnackbar(layout, getString(R.string.valid_select_category));
            return false;
        }
        else if (spinnerRequest.getSelectedItemPosition() == 0) {
            showLayoutSnackbar(layout, getString(R.string.valid_select_sub_category));
            return false;
        } else if (strRemark.equalsIgnoreCase("")) {
            showLayoutSnackbar(layout, getString(R.string.validation_remark_message));
            return false;
        }
        return true;
    }

    /**
     * layout is the anchor that validateInput uses for snackbars, so it must be bound before any
     * submit.
     */
    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        layout = findViewById(R.id.coordinatorLayout_complaint);
        spinnerRequest = findViewById(R.id.spinnerRequest);
        spinnerCategory = findViewById(R.id.spinnerCatogoryRequest);
        spinnerSubject = findViewById(R.id.spinnerSubject);
        edtRemark = findViewById(R.id.edtRemark);
        btnSubmit = findViewById(R.id.btnSubmit);
        toolbarText = findViewById(R.id.toolbar_text);
        smileRating = findViewById(R.id.smile_rating);
        imgBack = findViewById(R.id.img_left_icon);

        toolbarText.setText(getString(R.string.enquire_here));
    }

    /**
     * Uses the same endpoint as fetchComplaintMaster but sends the chosen category's dataCode as
     * typeCode. A category can only be picked after a category reply has cleared
     * loadingCategories, so this reply fills the sub-category list.
     */
    public void fetchSubCategories(String code) {
        String url = "";
        Map<String, Object> parameters = new LinkedHashMap<>();
        try {
            parameters.put("typeCode", code);
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_picklist_by_type_code));

        } catch (Exception ignored) {

        }
        new AsyncRequest(context, url, RequestTypes.getType ,parameters, UserSession.getSessionToken(), this).execute();
    }

    public void showFeedbackResult(ApiResponse response) {
        showResultDialog(response);
    }

    public void setupListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Returning true consumes the touch, so the sub-category spinner cannot open while the
        // category spinner is at its prompt; returning false lets the spinner handle the touch
        // normally.
        spinnerRequest.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (spinnerCategory.getSelectedItemPosition() > 0) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Position 0 is the prompt and resets the sub-category list to just the prompt. Any other
        // position i maps to categoryList.get(i-1); for example, picking i=3 reads categoryList
        // index 2, stores its code and description, and fetches its sub-categories.
        spinnerCategory.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Credentials model;
                try {
                    if (i != 0) {
                        if (i > 0) {
                            model = categoryList.get(i-1);
                            categoryCode = model.getSessionKey();
                            categoryDescription = model.getPasscode();
                            Log.d("strDataCode", categoryCode);
                            spinnerRequest.setFocusable(true);
                            spinnerRequest.setFocusableInTouchMode(true);
                            fetchSubCategories(categoryCode);
                        }
                    } else {
                        subCategoryNames.clear();
                        subCategoryNames.add(0, getString(R.string.select_cate));
                        populateRequestSpinner();
                    }

                } catch (Exception ignored) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // At position 0, get(-1) throws and the empty catch keeps the previously stored
        // sub-category code and description. validateInput still blocks a submit while the spinner
        // is at 0.
        spinnerRequest.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Credentials model;
                try {
                    model = subCategoryList.get(i-1);
                    subCategoryDescription = model.getPasscode();
                    subCategoryCode = model.getSessionKey();

                } catch (Exception ignored) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitFeedback();
                }
            }
        });
    }

    /**
     * Creates a new adapter over the shared categoryNames list each time, so the list must be
     * rebuilt before this is called.
     */
    public void populateCategorySpinner() {
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_,
                categoryNames);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_item_dropdown_);
        spinnerCategory.setAdapter(spinnerAdapter);

    }

    /**
     * Also called with only the prompt when the category returns to position 0, which empties the
     * choices.
     */
    public void populateRequestSpinner() {
        spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_,
                subCategoryNames);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_item_dropdown_);
        spinnerRequest.setAdapter(spinnerAdapter);
    }

    /**
     * Sends the remark with the category code and description and the sub-category code. reason
     * and rating are fixed values. The reply arrives under action complaint_feedback.
     */
    public void submitFeedback() {
        String url = "";

        Map<String, Object> parameters = new LinkedHashMap<>();
        try {
            parameters.put("feedback", edtRemark.getText().toString());
            parameters.put("reason", "Feedback");
            // subject takes the category description, not the sub-category one.
            parameters.put("subject", categoryDescription);
            parameters.put("feedbackCategoryTypeCode", categoryCode);
            parameters.put("feedbackCategorySubTypeCode", subCategoryCode);
            parameters.put("rating", "0");

            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.fin_complaint_feedback));

        } catch (Exception ignored) {

        }
        new AsyncRequest(context, url, RequestTypes.postType ,parameters, UserSession.getSessionToken(), this).execute();

    }

    /**
     * bindViews, setupListeners and the first fetch run inside one try, so an exception in any
     * step is logged and the steps after it are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_complaint_feedback);
        context = BankingServicesComplaintFeedback.this;
        try {
            bindViews();
            setupListeners();
            fetchComplaintMaster();
        } catch (Exception ex) {
            Log.d("Exception", ex.toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * A response_code of "-1" on any action logs out. complaintFeedbackMaster fills
     * subCategoryList from "headers". complaint_feedback shows a result dialog.
     * getPickListByTypeCode fills either the categories or the sub-categories, depending on
     * loadingCategories.
     */
    @Override
    public void onResponse(JSONObject response) {
        ApiResponse mApiResponse = new ApiResponse();
        Credentials model;
        try {
            if(response.has("action")) {

                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else {
                    // =============================================   complaintFeedbackMaster =========================================
                    if (response.getString("action").equalsIgnoreCase("complaintFeedbackMaster")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            JSONObject jsonArray;
                            // These items get only a description from "headers" and no code.
                            // populateRequestSpinner shows subCategoryNames, which this branch
                            // does not rebuild.
                            subCategoryList = new ArrayList<>();
                            JSONArray getArray = new JSONArray(
                                    response.getString("results"));
                            for (int i = 0; i < getArray.length(); i++) {
                                jsonArray = getArray.getJSONObject(i);
                                model = new Credentials();
                                model.setPasscode(jsonArray.getString("headers"));
                                subCategoryList.add(model);
                            }
                            populateRequestSpinner();

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                        //==================================================== Complaint Feedback Response ============================================================================
                    } else if (response.getString("action").equalsIgnoreCase("complaint_feedback")) {

                        // Codes "1" and "0" both build a result with the message and numeric code
                        // and clear the remark; any other code returns without showing a dialog.
                        mApiResponse.setActivityName(BankingServicesComplaintFeedback.class.getSimpleName());
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            mApiResponse.setMessage(response.getString("response_message"));
                            mApiResponse.setResponseCode(response.getInt("response_code"));
                            clearOtpFields();

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            mApiResponse.setMessage(response.getString("response_message"));
                            mApiResponse.setResponseCode(response.getInt("response_code"));
                            clearOtpFields();
                        } else {
                            return;
                        }
                        showFeedbackResult(mApiResponse);

                        //==================================================== category master response ============================================================================
                    } else if (response.getString("action").equalsIgnoreCase("getPickListByTypeCode")) {

                        JSONObject jsonArray;
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            // On a code "1" reply, the first one while the flag is set fills the
                            // categories and clears the flag, and every later one is read as
                            // sub-categories. A code "0" reply leaves the flag as it was. Since
                            // replies are matched only by order, the category reply must arrive
                            // before any sub-category request.
                            if (loadingCategories) {
                                loadingCategories = false;
                                categoryList = new ArrayList<>();
                                JSONArray getArray = new JSONArray(
                                        response.getString("results"));
                                for (int i = 0; i < getArray.length(); i++) {
                                    jsonArray = getArray.getJSONObject(i);
                                    model = new Credentials();
                                    model.setPasscode(jsonArray.getString("dataDescription"));
                                    model.setSessionKey(jsonArray.getString("dataCode"));
                                    categoryList.add(model);

                                    // categoryNames is rebuilt from the whole list on each pass,
                                    // so after the last pass it is the prompt followed by every
                                    // description in order; two items A and B give [prompt, A, B].
                                    // An empty results array skips the loop and leaves
                                    // categoryNames as it was.
                                    if (categoryList.size() > 0) {
                                        categoryNames.clear();
                                        categoryNames.add(0, getString(R.string.select_cate));
                                        for (Credentials model2 : categoryList) {
                                            categoryNames.add(model2.getPasscode());
                                        }
                                    }

                                }
                                populateCategorySpinner();
                            } else {
                                subCategoryList = new ArrayList<>();
                                JSONArray getArray = new JSONArray(
                                        response.getString("results"));
                                for (int i = 0; i < getArray.length(); i++) {
                                    jsonArray = getArray.getJSONObject(i);
                                    model = new Credentials();
                                    model.setPasscode(jsonArray.getString("dataDescription"));
                                    model.setSessionKey(jsonArray.getString("dataCode"));
                                    subCategoryList.add(model);


                                    // Same rebuild for sub-categories. An empty result leaves the
                                    // old subCategoryNames on screen while subCategoryList becomes
                                    // empty.
                                    if (subCategoryList.size() > 0) {
                                        subCategoryNames.clear();
                                        subCategoryNames.add(0, getString(R.string.select_cate));
                                        for (Credentials model2 : subCategoryList) {
                                            subCategoryNames.add(model2.getPasscode());
                                        }
                                    }

                                }
                                populateRequestSpinner();

                            }
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties the remark field after a submit reply of code "1" or "0".
     */
    public void clearOtpFields() {
        edtRemark.setText("");
    }

}
