/*
 * A bill-payment screen where the user picks a category, then a biller, types one to three
 * reference values and asks the server to fetch the bill. onCreate binds the views, wires the
 * listeners and requests the category list. Every server reply is handled in onResponse, which
 * branches on its "action" field. Category results fill the category spinner, and a category
 * selection requests that category's billers. Biller results become operatorsList plus a parallel
 * name list; picking a biller sets selectedOperator and decides how many input rows show. Submit
 * validates and sends the fetch, and a successful fetch opens BillsInstaPayConfirm.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.CategoryOperators;
import app.imps.model.FetchBill;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;
import app.imps.utilities.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as the last argument of every AsyncRequest. The snackbar, dialog and
 * logout helpers it calls are inherited from BankingBaseActivity.
 */
public class BillsInstaPay extends BankingBaseActivity

{
    Context context;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    Spinner spinnerCategory, spinnerBillerName;
    Button btnSubmit;
    LinearLayout linearRow1, linearRow2, linearRow3;
    TextView textHeader1, textHeader2, textHeader3;
    EditText edtValue1, edtValue2, edtValue3;
    ImageView imgBbps;

    /**
     * Both lists are replaced on each successful list reply. billerNameList is filled
     * position-for-position with operatorsList, so a spinner position means the same biller in
     * both.
     */
    List<String> categoryList, billerNameList;
    /**
     * Parsed biller records. The biller spinner's position i is read back as operatorsList.get(i).
     */
    ArrayList<CategoryOperators> operatorsList;
    /**
     * A single field shared by setCategoryAdapter and setBillerAdapter, so it holds whichever
     * adapter was set last.
     */
    StringDropdownAdapter dropdownAdapter;
    /**
     * Stays null until a biller is selected; validateFields and requestBillFetch read its
     * patterns, names and id.
     */
    CategoryOperators selectedOperator;
    /**
     * Start empty and are overwritten by requestBillFetch according to which rows are visible; a
     * row that is not shown is sent as "NA".
     */
    String authenticator1 = "", authenticator2 = "", authenticator3 = "";



    /**
     * Sends a MASTER_DATA request with no parameters. Its URL is a decrypted base joined to the
     * decrypted category-path resource. If building the URL throws, the exception is printed and
     * no request is sent. The reply is handled in onResponse's category branch.
     */
    private void getCategoryList() {
        try {
            LinkedHashMap<String, Object> values = new LinkedHashMap<>();

            String requestUrl = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") +
                    ActivityProcess.decrypt(getString(R.string.master_insta_category_list));
            new AsyncRequest(context, requestUrl, RequestTypes.MASTER_DATA, values, UserSession.getSessionKey(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current category as the "category" parameter. The AsyncRequest is created after
     * the try block, so it runs even when reading the selection or building the URL threw. In that
     * case the URL is still the empty string it was initialised to.
     */
    private void getBillerList() {
        String requestUrl = "";
        Map<String, Object> Param = new LinkedHashMap<>();

        try {
            Param.put("category", spinnerCategory.getSelectedItem().toString());

            requestUrl = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") +
                    ActivityProcess.decrypt(getString(R.string.instabillerlist));
        } catch (Exception e) {

        }

        // Creating and Executing Request
        new AsyncRequest(context, requestUrl, RequestTypes.MASTER_DATA, Param, UserSession.getSessionKey(), this).execute();

    }

    /**
     * Appends one CategoryOperators per array element to operatorsList, which must already be
     * non-null; onResponse creates it just before calling this. getString throws on any missing
     * key, and the catch then ends parsing. Example: if element 1 of three lacks "bbps", only
     * element 0 is added, because the half-filled record never reaches the add.
     */
    public void parseOperators(JSONArray jsonArray) {

        try {

            // Getting The Operator List
            for (int i = 0; i < jsonArray.length(); i++) {

                CategoryOperators fetchBill = new CategoryOperators();

                fetchBill.setResponseAutherticators(jsonArray.getJSONObject(i).getString( "responseAutherticators"));
                fetchBill.setRef3FieldValidation(jsonArray.getJSONObject(i).getString( "ref3FieldValidation"));
                fetchBill.setRef2FieldValidation(jsonArray.getJSONObject(i).getString( "ref2FieldValidation"));
                fetchBill.setRef1FieldValidation(jsonArray.getJSONObject(i).getString( "ref1FieldValidation"));
                fetchBill.setRef3FieldName(jsonArray.getJSONObject(i).getString( "ref3FieldName"));
                fetchBill.setRef2FieldName(jsonArray.getJSONObject(i).getString( "ref2FieldName"));
                fetchBill.setRef1FieldName(jsonArray.getJSONObject(i).getString( "ref1FieldName"));
                fetchBill.setRef3FieldMessage(jsonArray.getJSONObject(i).getString( "ref3FieldMessage"));
                fetchBill.setRef2FieldMessage(jsonArray.getJSONObject(i).getString( "ref2FieldMessage"));
                fetchBill.setRef1FieldMessage(jsonArray.getJSONObject(i).getString( "ref1FieldMessage"));
                fetchBill.setPaymentAllowedPostDueDate(jsonArray.getJSONObject(i).getString( "paymentAllowedPostDueDate"));
                fetchBill.setPartialPay(jsonArray.getJSONObject(i).getString( "partialPay"));
                fetchBill.setOperatorsName(jsonArray.getJSONObject(i).getString( "operatorsName"));
                fetchBill.setOperatorsId(jsonArray.getJSONObject(i).getString( "operatorsId"));
                fetchBill.setOnlinePay(jsonArray.getJSONObject(i).getString( "onlinePay"));

                fetchBill.setBillerPresence(jsonArray.getJSONObject(i).getString( "billerPresence"));
                fetchBill.setOnlineBillFetch(jsonArray.getJSONObject(i).getString( "onlineBillFetch"));
                fetchBill.setKeyAuthenticatorsForBillFetch(jsonArray.getJSONObject(i).getString( "keyAuthenticatorsForBillFetch"));
                fetchBill.setCustomerSurcharge(jsonArray.getJSONObject(i).getString( "customerSurcharge"));
                fetchBill.setCategory(jsonArray.getJSONObject(i).getString( "category"));
                fetchBill.setBbps(jsonArray.getJSONObject(i).getString( "bbps"));
                fetchBill.setAmountCaptureOnFrontend(jsonArray.getJSONObject(i).getString( "amountCaptureOnFrontend"));

                operatorsList.add(fetchBill);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the branches in order and stops at the first failure, showing that message in a
     * snackbar. Row 1 text must match the operator's ref1 pattern as a whole string, since
     * String.matches anchors at both ends. Rows 2 and 3 are only checked for emptiness, not
     * against their own patterns.
     */
    public boolean validateFields() {
        String error = null;


        // Applies whenever row 1 is shown, whatever the other rows show.
        if (linearRow1.getVisibility() == View.VISIBLE && !edtValue1.getText().toString().matches(selectedOperator.getRef1FieldValidation())) {

            error = selectedOperator.getRef1FieldMessage();
            showCoordinatorSnackbar(coordinatorLayout, error);
            return false;

        } else if( linearRow1.getVisibility() == View.VISIBLE &&
                linearRow2.getVisibility() == View.VISIBLE &&
                !edtValue1.getText().toString().matches(selectedOperator.getRef1FieldValidation())) {

            error = selectedOperator.getRef1FieldMessage();
            showCoordinatorSnackbar(coordinatorLayout, error);
            return false;

        } else if( linearRow1.getVisibility() == View.VISIBLE &&
                linearRow2.getVisibility() == View.VISIBLE &&
                edtValue2.getText().toString().equalsIgnoreCase("")) {

            // The message is built from the field name; a ref2 name of "Mobile Number" gives
            // "Please enter Mobile Number".
            error = "Please enter " + selectedOperator.getRef2FieldName();
            showCoordinatorSnackbar(coordinatorLayout, error);
            return false;

        } else if( linearRow1.getVisibility() == View.VISIBLE &&
                linearRow2.getVisibility() == View.VISIBLE &&
                linearRow3.getVisibility() == View.VISIBLE &&
                !edtValue1.getText().toString().matches(selectedOperator.getRef1FieldValidation())) {

            error = selectedOperator.getRef1FieldMessage();
            showCoordinatorSnackbar(coordinatorLayout, error);
            return false;

        } else if( linearRow1.getVisibility() == View.VISIBLE &&
                linearRow2.getVisibility() == View.VISIBLE &&
                linearRow3.getVisibility() == View.VISIBLE &&
                edtValue2.getText().toString().equalsIgnoreCase("")) {

            error = "Please enter " + selectedOperator.getRef2FieldName();
            showCoordinatorSnackbar(coordinatorLayout, error);
            return false;

        } else if( linearRow1.getVisibility() == View.VISIBLE &&
                linearRow2.getVisibility() == View.VISIBLE &&
                linearRow3.getVisibility() == View.VISIBLE &&
                edtValue3.getText().toString().equalsIgnoreCase("")) {

            // Reached only when all three rows are visible, row 1 matches and row 2 is non-empty.
            error = "Please enter " + selectedOperator.getRef3FieldName();
            showCoordinatorSnackbar(coordinatorLayout, error);
            return false;

        }

        // Also returned when row 1 is hidden, because every branch above requires row 1 to be
        // visible.
        return true;
    }


    /********************************* INIT CALLBACK METHODS **************************************/
    public void initViews() {
        // Must run after setContentView has inflated the layout and before setListeners, which
        // dereferences these fields.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The toolbar must be installed as the action bar before getSupportActionBar is called
        // below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);
        spinnerBillerName = (Spinner) findViewById(R.id.spinnerBillerName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        linearRow1 = (LinearLayout) findViewById(R.id.linearRow1);
        linearRow2 = (LinearLayout) findViewById(R.id.linearRow2);
        linearRow3 = (LinearLayout) findViewById(R.id.linearRow3);

        textHeader1 = (TextView) findViewById(R.id.textHeader1);
        textHeader2 = (TextView) findViewById(R.id.textHeader2);
        textHeader3 = (TextView) findViewById(R.id.textHeader3);

        edtValue1 = (EditText) findViewById(R.id.edtValue1);
        edtValue2 = (EditText) findViewById(R.id.edtValue2);
        edtValue3 = (EditText) findViewById(R.id.edtValue3);

        imgBbps = (ImageView) findViewById(R.id.imgBbps);

    }

    /**
     * Builds the bill-fetch request from the visible rows. The three ifs run in increasing order,
     * so the last matching one wins. One row gives (value1, "NA", "NA"), two rows give (value1,
     * value2, "NA") and three rows give all three values. If row 1 is hidden, the authenticators
     * keep their previous values, which are "" on the first call.
     */
    public void requestBillFetch() {

        String requestUrl = "";
        Map<String, Object> Param = new LinkedHashMap<>();

        try {

            // Selecting Authenticator Value as per Fields
            if (linearRow1.getVisibility() == View.VISIBLE) {

                authenticator1 = edtValue1.getText().toString();
                authenticator2 = "NA";
                authenticator3 = "NA";
            }
            // Replaces the one-row assignment above when row 2 is also shown.
            if(linearRow1.getVisibility() == View.VISIBLE && linearRow2.getVisibility() == View.VISIBLE) {

                authenticator1 = edtValue1.getText().toString();
                authenticator2 = edtValue2.getText().toString();
                authenticator3 = "NA";
            }
            // Replaces both earlier assignments when all three rows are shown.
            if(linearRow1.getVisibility() == View.VISIBLE && linearRow2.getVisibility() == View.VISIBLE && linearRow3.getVisibility() == View.VISIBLE) {

                authenticator1 = edtValue1.getText().toString();
                authenticator2 = edtValue2.getText().toString();
                authenticator3 = edtValue3.getText().toString();
            }

            // Creating Map Request
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            // Parameter keys are decrypted string resources, and the LinkedHashMap keeps the
            // entries in insertion order. If no biller was ever selected, selectedOperator is null
            // and this line throws into the catch below.
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._billerId)), selectedOperator.getOperatorsId());
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator1)), authenticator1);
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator2)), authenticator2);
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._authenticator3)), authenticator3);
            // The two filler values come from AppUtils using the activity context.
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers1)), AppUtils.getFiller1Value(context));
            Param.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context));

            requestUrl = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") +
                    ActivityProcess.decrypt(getString(R.string.billfetchbill));
        } catch ( Exception e) {
            // Only logs the failure; the request below is still created with whatever Param and
            // URL were built.
            Log.i("Crypto", e.toString());
        }

        // Creating and Executing Request
        new AsyncRequest(context, requestUrl, RequestTypes.BILL_FETCH, Param, UserSession.getSessionKey(), this).execute();
    }

    /**
     * Links category selection to the biller reload, biller selection to the row layout, and
     * submit to validation followed by the fetch. A Spinner also reports its initial selection
     * once an adapter is set. Filling the categories therefore triggers a biller request for the
     * first category without any tap.
     */
    public void setListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toolbar navigation behaves like the system back action.
                onBackPressed();
            }
        });

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Called again on every category change, which rebuilds operatorsList and the
                // biller spinner from the new reply.
                getBillerList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerBillerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {

                    // Valid because billerNameList was built in the same order from the same
                    // parsed operators.
                    selectedOperator = operatorsList.get(i);

                    Log.i("instaOperators", "" + selectedOperator.toString());

                    // The logo is shown only for a "bbps" value of "1", compared
                    // case-insensitively; any other value hides it.
                    if(selectedOperator.getBbps().equalsIgnoreCase("1")) {
                        imgBbps.setVisibility(View.VISIBLE);

                    } else {
                        imgBbps.setVisibility(View.GONE);

                    }

                    // The number of '#'-separated keys decides how many rows show. "a#b" gives 2,
                    // so rows 1 and 2 show with the ref1 and ref2 names. String.split drops
                    // trailing empty strings, so "a#b#" also gives 2, "" gives 1 and "#" gives 0.
                    // With 0 or more than 3 keys, no branch runs and the rows keep their previous
                    // state. A null key throws and is swallowed by the catch.
                    String[] fields = selectedOperator.getKeyAuthenticatorsForBillFetch().split("#");

                    if(fields.length > 0 ) {

                        if(fields.length == 1) {

                            linearRow1.setVisibility(View.VISIBLE);
                            linearRow2.setVisibility(View.GONE);
                            linearRow3.setVisibility(View.GONE);


                            textHeader1.setText(selectedOperator.getRef1FieldName());
                            edtValue1.setHint("Enter " + selectedOperator.getRef1FieldName());

                        }
                    }

                    if(fields.length > 0 ) {

                        if(fields.length == 2) {

                            linearRow1.setVisibility(View.VISIBLE);
                            linearRow2.setVisibility(View.VISIBLE);
                            linearRow3.setVisibility(View.GONE);


                            textHeader1.setText(selectedOperator.getRef1FieldName());
                            edtValue1.setHint("Enter " + selectedOperator.getRef1FieldName());

                            textHeader2.setText(selectedOperator.getRef2FieldName());
                            edtValue2.setHint("Enter " + selectedOperator.getRef2FieldName());

                        }
                    }

                    if(fields.length > 0 ) {

                        if (fields.length == 3) {

                            linearRow1.setVisibility(View.VISIBLE);
                            linearRow2.setVisibility(View.VISIBLE);
                            linearRow3.setVisibility(View.VISIBLE);


                            textHeader1.setText(selectedOperator.getRef1FieldName());
                            edtValue1.setHint("Enter " + selectedOperator.getRef1FieldName());

                            textHeader2.setText(selectedOperator.getRef2FieldName());
                            edtValue2.setHint("Enter " + selectedOperator.getRef2FieldName());

                            textHeader3.setText(selectedOperator.getRef3FieldName());
                            edtValue3.setHint("Enter " + selectedOperator.getRef3FieldName());

                        }
                    }

                }catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The fetch is sent only when validateFields returns true; otherwise its snackbar is the
        // only feedback.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(validateFields()) {
                    requestBillFetch();
                }
            }
        });

    }

    /**
     * Builds a new adapter over the current categoryList on each call and attaches it to the
     * category spinner.
     */
    public void setCategoryAdapter() {

        dropdownAdapter = new StringDropdownAdapter(context, categoryList);
        spinnerCategory.setAdapter(dropdownAdapter);
        dropdownAdapter.notifyDataSetChanged();

    }

    /**
     * Same as the category version but for billerNameList and the biller spinner. It overwrites
     * the shared dropdownAdapter field.
     */
    public void setBillerAdapter() {

        dropdownAdapter = new StringDropdownAdapter(context, billerNameList);
        spinnerBillerName.setAdapter(dropdownAdapter);
        dropdownAdapter.notifyDataSetChanged();
    }


    /********************************* LIFE CYCLE METHODS *****************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must exist before initViews, and views must be bound
        // before setListeners. Listeners are registered before the category request, so its reply
        // can drive the first biller request. Any exception in these steps is swallowed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_insta_pay);
        // Stored for requests, adapters, dialogs and intents made later from listeners and
        // callbacks.
        context = this;

        try {
            initViews();
            setListeners();
            getCategoryList();

        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        // Adds nothing beyond the superclass behaviour.
        super.onStart();
    }


    /********************************* CALLBACK METHODS *******************************************/
    @Override
    public void onResponse( JSONObject response) {
        // Single callback for all three requests, dispatched by the "action" value. JSON errors
        // are printed and produce no on-screen message.
        try {

            // Replies without an "action" key are ignored entirely.
            if (response.has("action")) {

                // Checked before the action is looked at, so a "-1" code on any of the three
                // replies triggers the error-and-logout path.
                if (response.getString("response_code").equalsIgnoreCase("-1")) {

                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("getInstaCategoryList") || response.getString("action").equalsIgnoreCase("/billdesk/master/insta-category-list")) {
                    // The category branch accepts either of two action names, compared
                    // case-insensitively.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        // The list is replaced rather than appended, so a repeated reply does not
                        // duplicate categories.
                        categoryList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response.getString("results"));

                        for (int i = 0; i < jsonArray.length(); i++) {

                            categoryList.add(jsonArray.getJSONObject(i).getString("category"));
                        }

                        setCategoryAdapter();

                    } else if(response.getString("response_code").equalsIgnoreCase("0")) {

                        // Only code "0" shows the server message; any other code besides "1" and
                        // "-1" is silently ignored.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }


                } else if (response.getString("action").equalsIgnoreCase("getOperatorsInstaList")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        // Both lists are recreated so that billers from the previous category do
                        // not remain.
                        billerNameList = new ArrayList<>();
                        operatorsList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response.getString("results"));

                        parseOperators(jsonArray);

                        // Bounded by operatorsList.size() rather than the array length. If parsing
                        // stopped early, the names still line up with the operators that were
                        // actually parsed.
                        for (int i = 0; i < operatorsList.size(); i++) {

                            billerNameList.add(jsonArray.getJSONObject(i).getString("operatorsName"));

                        }

                        // Setting this adapter makes the spinner report a selection, which sets
                        // selectedOperator and the rows for the first biller.
                        setBillerAdapter();

                    } else if(response.getString("response_code").equalsIgnoreCase("0")) {

                        // As with categories, only code "0" is shown to the user.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                } else if (response.getString("action").equalsIgnoreCase("fetchBill")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        // Only the first element of results is read; any further elements are
                        // ignored.
                        JSONArray jsonArray = new JSONArray(response.getString("results"));

                        FetchBill fetchBill = new FetchBill();

                        fetchBill.setFiller1(jsonArray.getJSONObject(0).getString("fillers1"));
                        fetchBill.setFiller2(jsonArray.getJSONObject(0).getString("fillers2"));
                        fetchBill.setFiller3(jsonArray.getJSONObject(0).getString("fillers3"));
                        fetchBill.setCustomerId(jsonArray.getJSONObject(0).getString("customerId"));
                        fetchBill.setAuthenticator1(jsonArray.getJSONObject(0).getString("authenticator1"));
                        fetchBill.setAuthenticator2(jsonArray.getJSONObject(0).getString("authenticator2"));
                        fetchBill.setAuthenticator3(jsonArray.getJSONObject(0).getString("authenticator3"));
                        fetchBill.setBillerId(jsonArray.getJSONObject(0).getString("billerId"));
                        fetchBill.setBillerAccountId(jsonArray.getJSONObject(0).getString("billerAccountId"));
                        fetchBill.setBillNumber(jsonArray.getJSONObject(0).getString("billNumber"));

                        // Stores the raw value first; the branch below replaces it with the
                        // reformatted date or "NA".
                        fetchBill.setBillDate(jsonArray.getJSONObject(0).getString("billDate"));
                        // "NA" is passed through as-is; any other value is treated as yyyyMMdd and
                        // rewritten as dd-MMM-yyyy by DateUtils.
                        if(!jsonArray.getJSONObject(0).getString("billDate").equalsIgnoreCase("NA")) {
                            fetchBill.setBillDate(DateUtils.reformatDate("yyyyMMdd", "dd-MMM-yyyy", jsonArray.getJSONObject(0).getString("billDate")));
                        } else {
                            fetchBill.setBillDate("NA");
                        }

                        // The due date gets the same treatment but without a raw value being
                        // stored first.
                        if(!jsonArray.getJSONObject(0).getString("billDueDate").equalsIgnoreCase("NA")) {
                            fetchBill.setBillDueDate(DateUtils.reformatDate("yyyyMMdd", "dd-MMM-yyyy", jsonArray.getJSONObject(0).getString("billDueDate")));
                        } else {
                            fetchBill.setBillDueDate("NA");
                        }

                        fetchBill.setBillAmount(jsonArray.getJSONObject(0).getString("billAmount"));
                        fetchBill.setPayWithOutBill(jsonArray.getJSONObject(0).getString("payWithOutBill"));
                        fetchBill.setPartialPayment(jsonArray.getJSONObject(0).getString("partialPayment"));
                        fetchBill.setFees(jsonArray.getJSONObject(0).getString("fees"));
                        // There are three cases. If billId is absent, the reference is "NA". If it
                        // is present and not "NA", it becomes the reference. If it is present and
                        // equals "NA", the reference is left unset on the new FetchBill.
                        if(jsonArray.getJSONObject(0).has("billId")) {
                            if(!jsonArray.getJSONObject(0).getString("billId").equalsIgnoreCase("NA")) {
                                fetchBill.setReferenceId(jsonArray.getJSONObject(0).getString("billId"));
                            }
                        } else {
                            fetchBill.setReferenceId("NA");
                        }

                        // Taken from the biller spinner's selection at the moment the reply
                        // arrives, not from the reply itself.
                        fetchBill.setBillerName(spinnerBillerName.getSelectedItem().toString());

                        // Both objects travel as intent extras, which requires FetchBill and
                        // CategoryOperators to be Serializable or Parcelable.
                        startActivity(new Intent(context, BillsInstaPayConfirm.class)
                                .putExtra("fetchBillObj", fetchBill)
                                .putExtra("selectedFieldsObj", selectedOperator));


                    } else if(response.getString("response_code").equalsIgnoreCase("0")) {

                        // Same handling of code "0" as the other two actions.
                        showServerMessageDialog(context, response.getString("response_message"));
                    }

                }



            }

        } catch (Exception e) {
            // Covers any missing key, bad JSON or failed date reformat in the branches above; the
            // user sees nothing.
            e.printStackTrace();
        }
    }



}
