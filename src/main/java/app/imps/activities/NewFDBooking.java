/*
 * Lets a customer book a fixed deposit during onboarding and sends them on to SuccessAadharPage
 * when the booking is accepted. onCreate reads account and KYC values from the launching intent,
 * binds the form, wires its listeners and requests the nominee-relation picklist from the server.
 * The listeners keep shared fields up to date as the user works: the tenure strings,
 * interestPayout, the live payoutOptions list, the relation ids and dobFormatted. validateForm,
 * buildBookingRequest and submitBooking later read those fields to build the POST parameters. Each
 * server reply comes into onResponse, which dispatches on its "action" value to fill the relation
 * spinners, show a confirmation dialog or open the success page with the customer details
 * forwarded as extras.
 */
package app.imps.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter4;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.ApiResponse;
import app.imps.model.FdAccountDetails2;
import app.imps.model.PaymentData;
import app.imps.model.RelationItem;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses BankingBaseActivity for appContext and for the snackbar, dialog and logout helpers called
 * throughout. The activity passes itself to each AsyncRequest it starts, and server replies are
 * handled in onResponse.
 */
@SuppressWarnings("ALL")
public class NewFDBooking extends BankingBaseActivity {
    /**
     * Written only by the "RB_checked" branch of onResponse, which fills them with the server's
     * maturity date, maturity amount and rate.
     */
    TextView roiText;
    TextView maturityDateText;
    TextView maturityAmountText;
    /**
     * Relation picklist behind both the nominee and guardian spinners, which share one adapter.
     * Spinner positions index straight into this list, so it is replaced only together with a
     * rebuilt adapter in onResponse.
     */
    private List<RelationItem> relationItems;
    DropdownAdapter4 relationAdapter;
    Spinner spinnerRelation, spinnerGuardianRelation;
    /**
     * Wraps payoutOptions. The payout radios refill that list in place and then notify this
     * adapter, so the list object must stay the same instance after setupMaturityAdapter runs.
     */
    StringDropdownAdapter maturityAdapter;
    EditText yearsEdit, monthsEdit, daysEdit, customYearsEdit, customMonthsEdit, customDaysEdit,
            amountEdit, nomineeNameEdit, nomineeAddress1Edit, nomineeAddress2Edit, nomineeAddress3Edit,
            nomineeEmailEdit, nomineeMobileEdit, guardianNameEdit, dobEdit;
    RadioButton daysRadio, othersRadio, taxSaverRadio, maturityRadio, monthlyRadio, quarterlyRadio;
    LinearLayout nomineeLayout, othersLayout, calcResultLayout, guardianLayout, maturityCreditLayout
            , interestCreditLayout, noNomineeLayout;
    AppCompatCheckBox termsCheck;
    String depositTypeLabel;
    TextView viewRatesLink, termsValidationText, minAmountText, seniorRatesText;
    SwitchCompat nomineeSwitch;
    Spinner spinnerMaturity;
    ImageView backIcon;
    Button submitButton;
    CheckBox disclaimerCheck;
    /**
     * Tenure in days, computed in submitBooking by DateUtils.tenureDays. It decides the
     * isShortTerm parameter.
     */
    int totalDays;
    /**
     * Tenure parts are held as decimal strings. The tax saver radio presets them to 0/0/201 and
     * the days radio to 0/0/1001, while buildBookingRequest overwrites them from the year, month
     * and day fields when "others" is chosen. The relation ids and codes come from the spinner
     * selections and stay empty strings until an item is selected.
     */
    String depositDays = "0", depositMonths = "0", depositYears = "0", relationId = "", relationCode = "",
            guardianRelationId = "", guardianRelationCode = "", amountText;
    TextView toolbarTitle;
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds state between listeners rather than the outgoing request. The nominee switch stores
     * "1"/"0" as its retry flag, onDobEntered stores the page index, and onResponse reads the flag
     * to decide whether nominee rows join the confirmation dialog.
     */
    PaymentData bookingRequest = new PaymentData();
    /**
     * The submit button sets this to "submit". The confirmation branch of onResponse shows the
     * confirm dialog only for "submit" and fills the result views only for "RB_checked"; while it
     * is empty, neither happens.
     */
    String pendingAction = "";
    /**
     * Pattern "0.00" always gives two decimals with no grouping. For example, a server maturity
     * amount of 10500.5 becomes "10500.50" before it goes to AmountFormatter.formatAmount.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * payoutOptions is the live list behind spinnerMaturity. After onCreate, maturityOptions holds
     * three choices and interestOptions holds the first two. Picking monthly or quarterly payout
     * shrinks the spinner to two entries.
     */
    List<String> payoutOptions = new ArrayList<>();
    List<String> maturityOptions = new ArrayList<>();
    List<String> interestOptions = new ArrayList<>();
    /**
     * Payout code: "1" for at maturity, "2" for monthly and "3" for quarterly, set by the payout
     * radios. It starts at "1", the same code the maturity radio sets.
     */
    String interestPayout = "1";
    /**
     * Comes from the minFDAmt extra and stays 0.0 when that extra is absent. In that case the
     * minimum check in validateForm passes any amount that is not below zero.
     */
    double minFdAmount;
    String accountNo, customerId, kycStatus, panNumber, registeredMobileNo, fdBookingRate;
    int responseCode;
    String fullName, dateOfBirth, aadharNo, sexCode, placeOfBirth, address1, panNo, firstName, middleName, lastName;
    String pinCode, registeredMobileCode, photoBase64, onBoardingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdnew);
        appContext = NewFDBooking.this;
        try {
            // The lists are rebuilt before setupMaturityAdapter so the adapter wraps these exact
            // instances, which the payout listeners later change in place.
            payoutOptions = new ArrayList<>();
            maturityOptions = new ArrayList<>();
            interestOptions = new ArrayList<>();
            // The order matters: submitBooking maps spinner positions 0, 1 and anything else to
            // the atMaturity codes "1", "2" and "3".
            payoutOptions.add("Auto Renewal");
            payoutOptions.add("Transfer to account");
            payoutOptions.add("Renew Principal & Repay Interest");

            // addAll copies the items, not the list, so clearing payoutOptions later leaves
            // maturityOptions intact for refilling.
            maturityOptions.addAll(payoutOptions);
            interestOptions.add("Auto Renewal");
            interestOptions.add("Transfer to account");
            // Extras must be read before bindViews, which writes minFdAmount and fdBookingRate
            // into their TextViews.
            readIntentExtras7();
            bindViews();
            setListeners();
            // The picklist request runs asynchronously. Its reply replaces relationItems and
            // builds the spinner adapters in onResponse, so the empty list assigned two lines
            // below holds only until that reply arrives.
            fetchRelationList();
            setupMaturityAdapter();
            relationItems = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", e.getLocalizedMessage());
        }
    }

    /**
     * Builds the picklist URL from two decrypted parts and sends a GET with an empty parameter map
     * and the session token. The reply is recognised in onResponse by the action
     * "getcustomerNomineeRelation".
     */
    private void fetchRelationList() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String relationUrl = "";
        try {
            // If decryption throws, the exception is dropped, relationUrl stays empty and the
            // request below is still sent with it.
            relationUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_nomination_relation_picklist));
        } catch (Exception e) {
        }
        new AsyncRequest(appContext, relationUrl, RequestTypes.getType, params, UserSession.getAuthToken(), NewFDBooking.this).execute();
    }

    /**
     * Copies account, customer and KYC values from the launching intent into fields that are later
     * passed on as extras to SuccessAadharPage. Keys guarded by hasExtra keep the field's prior
     * value (null, 0 or 0.0) when absent. The KYC group below is read without a guard, so a
     * missing key gives null.
     */
    private void readIntentExtras7() {
        Intent intent = getIntent();
//      CUSTOMER-ACCOUNT-SHARED-INFO
        if (getIntent().hasExtra("AccountNumber")) accountNo = getIntent().getStringExtra("AccountNumber");
        if (getIntent().hasExtra("onBoardingId"))
            onBoardingId = getIntent().getStringExtra("onBoardingId");
        if (getIntent().hasExtra("CustomerID")) customerId = getIntent().getStringExtra("CustomerID");
        if (getIntent().hasExtra("kycStatus")) kycStatus = getIntent().getStringExtra("kycStatus");
        if (getIntent().hasExtra("panNoStr")) panNumber = getIntent().getStringExtra("panNoStr");
        if (getIntent().hasExtra("registeredMobileNoStr"))
            registeredMobileNo = getIntent().getStringExtra("registeredMobileNoStr");
        if (getIntent().hasExtra("RESPONSE_CODE"))
            responseCode = getIntent().getIntExtra("RESPONSE_CODE", 0);
        // The minimum is sent as a string extra. A non-numeric value throws NumberFormatException
        // up to the try block in onCreate.
        if (getIntent().hasExtra("minFDAmt"))
            minFdAmount = Double.parseDouble(getIntent().getStringExtra("minFDAmt"));
        if (getIntent().hasExtra("fdBookingRate"))
            fdBookingRate = getIntent().getStringExtra("fdBookingRate");
        if (getIntent().hasExtra("RESPONSE_MESSAGE"))
            intent.getStringExtra("RESPONSE_MESSAGE");

//          kyc
        fullName = getIntent().getStringExtra("fullNameStr");
        dateOfBirth = getIntent().getStringExtra("dateOfBirthDtm");
        aadharNo = getIntent().getStringExtra("aadharNoStr");
        sexCode = getIntent().getStringExtra("sexCodeLon");
        placeOfBirth = getIntent().getStringExtra("placeOfBirthStr");
        address1 = getIntent().getStringExtra("address1Str");
        panNo = getIntent().getStringExtra("panNoStr");
        pinCode = getIntent().getStringExtra("pinCodeLon");
        photoBase64 = getIntent().getStringExtra("photoBase64");
        firstName = getIntent().getStringExtra("firstNameStr");
        middleName = getIntent().getStringExtra("middleNameStr");
        lastName = getIntent().getStringExtra("lastNameStr");
        // Reads the same registeredMobileNoStr key as registeredMobileNo above.
        registeredMobileCode = getIntent().getStringExtra("registeredMobileNoStr");
    }

    /**
     * Nominee date of birth after onDobEntered has reformatted it from dd/MM/yyyy to dd-MMM-yyyy.
     * It stays empty until a valid 10-character date is typed and is reset to empty when the
     * nominee switch is turned on. validateForm treats empty as a missing DOB, and every
     * DateUtils.isAdult call in this class reads it.
     */
    String dobFormatted = "";

    /**
     * Looks up every widget in activity_fdnew. An id missing from the layout gives null here,
     * which fails at the first setText or listener call on that field.
     */
    private void bindViews() {
        yearsEdit = (EditText) findViewById(R.id.years);
        monthsEdit = (EditText) findViewById(R.id.months);
        daysEdit = (EditText) findViewById(R.id.days);
        spinnerMaturity = (Spinner) findViewById(R.id.sp_maturity);
        guardianNameEdit = (EditText) findViewById(R.id.edt_guardian_name);
        backIcon = (ImageView) findViewById(R.id.img_left_icon);
        guardianLayout = (LinearLayout) findViewById(R.id.llguardian);

        nomineeLayout = (LinearLayout) findViewById(R.id.ll_nominee_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_fd);
        othersLayout = (LinearLayout) findViewById(R.id.ll_others);
        calcResultLayout = (LinearLayout) findViewById(R.id.ll_calResult);
        nomineeNameEdit = (EditText) findViewById(R.id.edt_NomineeName);
        nomineeAddress1Edit = (EditText) findViewById(R.id.edt_Address);
        nomineeAddress2Edit = (EditText) findViewById(R.id.edt_Address_2);
        nomineeAddress3Edit = (EditText) findViewById(R.id.edt_Address_3);
        nomineeEmailEdit = (EditText) findViewById(R.id.edt_emailId);
        nomineeMobileEdit = (EditText) findViewById(R.id.edt_MobileNo);
        amountEdit = (EditText) findViewById(R.id.edtAmount);
        daysRadio = (RadioButton) findViewById(R.id.rb_days);
        taxSaverRadio = (RadioButton) findViewById(R.id.rb_tax_saver);
        othersRadio = (RadioButton) findViewById(R.id.rb_others);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        dobEdit = (EditText) findViewById(R.id.tv_DOB);
        nomineeSwitch = (SwitchCompat) findViewById(R.id.switch_nominee);
        customYearsEdit = (EditText) findViewById(R.id.edtYears);
        customMonthsEdit = (EditText) findViewById(R.id.edtMonths);
        customDaysEdit = (EditText) findViewById(R.id.edtDays);
        spinnerRelation = (Spinner) findViewById(R.id.spinner_relation);
        spinnerGuardianRelation = (Spinner) findViewById(R.id.spinner_guardian_relation);
        maturityRadio = (RadioButton) findViewById(R.id.rb_maturiy);
        monthlyRadio = (RadioButton) findViewById(R.id.rb_monthly);
        quarterlyRadio = (RadioButton) findViewById(R.id.rb_quarterly);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.create_account));
        maturityCreditLayout = (LinearLayout) findViewById(R.id.ll_maturity_credit_account);
        interestCreditLayout = (LinearLayout) findViewById(R.id.ll_interest_credit_account);
        termsCheck = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions1);
        termsValidationText = (TextView) findViewById(R.id.txt_validation_tc1);
        viewRatesLink = (TextView) findViewById(R.id.tv_view_rates);

        minAmountText = (TextView) findViewById(R.id.txtAccountBalance);
        // "%s%s" joins the label with the double's default string form, so a minimum of 5000 shows
        // as "5000.0".
        minAmountText.setText(String.format("%s%s", getString(R.string.str_min_fd_amt), minFdAmount));

        seniorRatesText = (TextView) findViewById(R.id.tvSeniorFdRates);
        seniorRatesText.setText(fdBookingRate);

        noNomineeLayout = (LinearLayout) findViewById(R.id.ll_no_nominee);
        disclaimerCheck = (CheckBox) findViewById(R.id.cb_disclaimer);
    }

    /**
     * Wires every interactive widget. Most listeners only write shared fields (tenure strings,
     * interestPayout, relation ids, and dobFormatted through onDobEntered) that are read later,
     * when the submit button triggers validation and the request is built.
     */
    private void setListeners() {
        nomineeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on clears earlier nominee input and sets the retry flag in
                // bookingRequest to "1". onResponse reads that flag to add nominee rows to the
                // confirmation dialog.
                if (nomineeSwitch.isChecked()) {
                    nomineeLayout.setVisibility(View.VISIBLE);
                    noNomineeLayout.setVisibility(View.GONE);
                    bookingRequest.setRetryFlag("1");
                    nomineeNameEdit.setText("");
                    dobEdit.setText("");
                    dobFormatted = "";
                    nomineeAddress1Edit.setText("");
                    nomineeMobileEdit.setText("");
                    nomineeEmailEdit.setText("");
                } else {
                    // Turning the switch off only hides the section. Typed values stay in the
                    // fields, but submitBooking sends isNomineeDefined "0" and "NA" while the
                    // switch is off.
                    nomineeLayout.setVisibility(View.GONE);
                    noNomineeLayout.setVisibility(View.VISIBLE);
                    bookingRequest.setRetryFlag("0");
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dobEdit.addTextChangedListener(new TextWatcher() {
            // Holds the "after" count from beforeTextChanged, which is how many characters the
            // pending edit inserts: 1 for a single typed digit, 0 for a deletion.
            int keyDel;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("s", s + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.keyDel = after;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appends the date separator after the day and month while typing
                String input = s.toString();
                // Typing 1 then 5 gives "15" with keyDel 1, so "/" is appended to make "15/", and
                // "15/08" becomes "15/08/" the same way. Backspacing down to length 2 or 5 has
                // keyDel 0, so nothing is appended and the user can delete past the separator. The
                // append re-enters this watcher at length 3 or 6, which matches neither check.
                if (input.length() == 2 || input.length() == 5) {
                    if (keyDel == 1) {
                        s.append("/");
                    } else {
                        s.delete(s.length(), s.length());
                    }
                }
                // A complete dd/MM/yyyy date is exactly 10 characters, and only then is it parsed.
                // Exceptions from onDobEntered are printed and swallowed, leaving dobFormatted
                // unchanged.
                if (input.length() == 10) {
                    try {
                        onDobEntered();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        viewRatesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatesDialog();
            }
        });

        maturityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (maturityRadio.isChecked()) {
                    interestCreditLayout.setVisibility(View.GONE);
                    // At-maturity payout: code "1", and the spinner gets all three maturity
                    // choices back.
                    interestPayout = "1";
                    payoutOptions.clear();
                    payoutOptions.addAll(maturityOptions);
                    maturityAdapter.notifyDataSetChanged();
                } else {
                    interestCreditLayout.setVisibility(View.GONE);
                }
            }
        });
        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Monthly payout, code "2". The spinner is refilled in place with the two
                // interestOptions entries, and notifyDataSetChanged lets the adapter show them.
                if (monthlyRadio.isChecked()) {
                    interestCreditLayout.setVisibility(View.GONE);
                    interestPayout = "2";
                    payoutOptions.clear();
                    payoutOptions.addAll(interestOptions);
                    maturityAdapter.notifyDataSetChanged();
                }
            }
        });
        quarterlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Quarterly payout, code "3", with the same two-entry spinner as monthly.
                if (quarterlyRadio.isChecked()) {
                    interestCreditLayout.setVisibility(View.GONE);
                    interestPayout = "3";
                    payoutOptions.clear();
                    payoutOptions.addAll(interestOptions);
                    maturityAdapter.notifyDataSetChanged();
                }
            }
        });
        termsValidationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the bundled terms PDF from raw resources in a dialog that cannot be
                // cancelled, so only its cancel button closes it.
                final Dialog dialog = new Dialog(NewFDBooking.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_terms_conditions_dialog_webview);
                Button dialogButton = (Button) dialog.findViewById(R.id.cancel_action);
                PDFView pdfView = (PDFView) dialog.findViewById(R.id.pdfView);
                // If loading the stream throws, the exception is only logged and the dialog is
                // never shown; the button listener below is still attached.
                try {
                    pdfView.fromStream(appContext.getResources().openRawResource(R.raw.tcv723112022))
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .scrollHandle(new DefaultScrollHandle(NewFDBooking.this))
                            .load();
                    dialog.show();
                } catch (Exception e) {
                    Log.i("Tag", "Exception");
                }

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateForm shows the first failing message itself and returns false. Only a
                // fully valid form sets pendingAction and sends the request.
                if (validateForm()) {
                    pendingAction = "submit";
                    submitBooking();
                }
            }
        });

        spinnerRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes relationItems directly. This lines up because
                // setupRelationAdapters builds the adapter on that same list.
                RelationItem selectedRelation = relationItems.get(position);
                relationId = selectedRelation.getId();
                relationCode = selectedRelation.getDataCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerGuardianRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The guardian spinner uses the same adapter and list as the nominee spinner, so a
                // given position maps to the same relation item in both.
                RelationItem guardianrelation = relationItems.get(position);
                guardianRelationId = guardianrelation.getId();
                guardianRelationCode = guardianrelation.getDataCode();
                Log.d("nomiGuardianRelationStr", guardianRelationCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        taxSaverRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Tax saver plan: it unchecks the other two plan radios by hand, clears the three
                // custom tenure fields and fixes the tenure at 0 years, 0 months and 201 days.
                if (taxSaverRadio.isChecked()) {
                    daysRadio.setChecked(false);
                    othersRadio.setChecked(false);
                    othersLayout.setVisibility(View.GONE);
                    customYearsEdit.setText("");
                    customMonthsEdit.setText("");
                    customDaysEdit.setText("");
                    depositYears = "0";
                    depositDays = "201";
                    depositMonths = "0";
                }
            }
        });

        daysRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Days plan: same exclusivity and clearing as the tax saver, with a fixed tenure
                // of 0 years, 0 months and 1001 days.
                if (daysRadio.isChecked()) {
                    taxSaverRadio.setChecked(false);
                    othersRadio.setChecked(false);
                    othersLayout.setVisibility(View.GONE);
                    customYearsEdit.setText("");
                    customMonthsEdit.setText("");
                    customDaysEdit.setText("");
                    depositYears = "0";
                    depositDays = "1001";
                    depositMonths = "0";
                }
            }
        });

        othersRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // "Others" only reveals the custom-tenure layout. The tenure strings are not
                // touched here; buildBookingRequest reads them from the year, month and day fields
                // when it runs.
                if (othersRadio.isChecked()) {
                    daysRadio.setChecked(false);
                    taxSaverRadio.setChecked(false);
                    othersLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        maturityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Restores the code "1" and the full three-option spinner whenever the maturity
                // radio becomes checked.
                if (maturityRadio.isChecked()) {
                    interestPayout = "1";
                    payoutOptions.clear();
                    payoutOptions.addAll(maturityOptions);
                    maturityAdapter.notifyDataSetChanged();
                }
                // Runs on every change, checked or unchecked, so the interest-credit section stays
                // hidden.
                interestCreditLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Works the same way as the terms dialog but loads the bundled fd_rates PDF. A load failure is
     * only logged and the dialog is not shown.
     */
    private void showRatesDialog() {
        final Dialog dialog = new Dialog(NewFDBooking.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_fd_rates);
        Button dialogButton = (Button) dialog.findViewById(R.id.cancel_action);
        PDFView pdfView = (PDFView) dialog.findViewById(R.id.pdfView);
        try {
            pdfView.fromStream(appContext.getResources().openRawResource(R.raw.fd_rates))
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(NewFDBooking.this))
                    .load();
            dialog.show();
        } catch (Exception e) {
            Log.i("Tag", "Exception");
        }

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Must run after bindViews, which supplies spinnerMaturity. It must also run before any payout
     * radio is toggled, because those listeners call notifyDataSetChanged on maturityAdapter.
     */
    private void setupMaturityAdapter() {
        maturityAdapter = new StringDropdownAdapter(appContext, payoutOptions);
        spinnerMaturity.setAdapter(maturityAdapter);
        maturityAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the typed text with AmountFormatter.isValidDate. An invalid date shows a snackbar and
     * leaves dobFormatted as it was. A valid one is converted from dd/MM/yyyy to dd-MMM-yyyy
     * through DateUtils.reformatDate and stored in dobFormatted.
     */
    private void onDobEntered() throws Exception {
        if (!AmountFormatter.isValidDate(dobEdit.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_validdates_message_date_to));
        } else {
            dobFormatted = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", dobEdit.getText().toString());
            // When DateUtils.isAdult returns true, the guardian section is shown and
            // bookingRequest's page index becomes "1"; otherwise the section is hidden and the
            // index becomes "0". validateForm and both request builders use the same isAdult test
            // to require and send guardian details.
            if (DateUtils.isAdult(dobFormatted, "dd-MMM-yyyy")) {
                guardianLayout.setVisibility(View.VISIBLE);
                bookingRequest.setPageIndex("1");
            } else {
                guardianLayout.setVisibility(View.GONE);
                bookingRequest.setPageIndex("0");
            }
        }
    }

    /**
     * One else-if chain: the first failing check shows its message and control falls through to
     * return false. Only when no branch matches does the final else return true. The order is
     * amount, plan, custom tenure, the two consent boxes, then nominee and guardian fields, so the
     * user sees one problem at a time in that order.
     */
    public boolean validateForm() {
        if (amountEdit.getText().toString().equals(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
        else if (amountEdit.getText().toString().equals("0") || amountEdit.getText().toString().equals("0.00"))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
        else if (!isNumber(amountEdit.getText().toString()))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
        else if (Double.valueOf(0) == null)
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
        else if (Double.valueOf((amountEdit.getText().toString())) < minFdAmount) {
            // Compares the parsed amount with minFdAmount. With a minimum of 1000.0 and input
            // "999.99", the snackbar text gets " 1000.0" appended.
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message_greter_than) + " " + minFdAmount);
        } else if (!othersRadio.isChecked() && !daysRadio.isChecked() && !taxSaverRadio.isChecked())
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_unity_plans));
        else if (othersRadio.isChecked() && yearsEdit.getText().toString().equalsIgnoreCase(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_years_message));
        else if (othersRadio.isChecked() && yearsEdit.getText().toString().isEmpty())
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_years_message));
        else if ((othersRadio.isChecked() && monthsEdit.getText().toString().equalsIgnoreCase("")))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_months_message));
        else if ((othersRadio.isChecked() && monthsEdit.getText().toString().isEmpty()))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_months_message));
        else if ((othersRadio.isChecked() && daysEdit.getText().toString().equalsIgnoreCase("")))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_days_message));
        else if ((othersRadio.isChecked() && daysEdit.getText().toString().isEmpty()))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_days_message));
        else if (othersRadio.isChecked() && (daysUntilTenYearExpiry(yearsEdit.getText().toString(), monthsEdit.getText().toString(), daysEdit.getText().toString()) < 0))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.max_tenure_10_yrs));
        else if (!termsCheck.isChecked())
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
        else if (!disclaimerCheck.isChecked())
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
        else if (nomineeSwitch.isChecked() && nomineeNameEdit.getText().toString().equalsIgnoreCase(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_name));
        else if (nomineeSwitch.isChecked() && dobEdit.getText().toString().equalsIgnoreCase(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
        else if (nomineeSwitch.isChecked() && dobFormatted.equalsIgnoreCase(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
        else if (nomineeSwitch.isChecked() && !AmountFormatter.isValidDate(dobEdit.getText().toString()))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
        else if (nomineeSwitch.isChecked() && (dobEdit.getText().toString().length() < 10)) {
            // A DOB shorter than 10 characters is reported in an error dialog instead of a
            // snackbar.
            showErrorDialog(getString(R.string.validation_dd_mm_formate));
        } else if (nomineeSwitch.isChecked() && nomineeAddress1Edit.getText().toString().equalsIgnoreCase(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_address));
        else if (nomineeSwitch.isChecked() && (nomineeMobileEdit.getText().toString().length() >= 1 && nomineeMobileEdit.getText().toString().length() < 10)) {
            // The nominee mobile number is optional: an empty field passes, a length of 1 to 9
            // fails, and 10 or more characters passes this check.
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
        } else if (nomineeSwitch.isChecked() && nomineeEmailEdit.getText().toString().equalsIgnoreCase(""))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_email));
        else if (nomineeSwitch.isChecked() && !AmountFormatter.isValidEmail(nomineeEmailEdit.getText().toString()))
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_email_match));
        else if (nomineeSwitch.isChecked() && ((DateUtils.isAdult(dobFormatted, "dd-MMM-yyyy") && (guardianNameEdit.getText().toString().equalsIgnoreCase("")))))
            showCoordinatorSnackbar(coordinatorLayout, "Please Enter Guardian Name");

        else
            return true;
        // Reached from every failing branch above.
        return false;
    }

    /**
     * Accepts anything Double.parseDouble accepts, including surrounding spaces and exponent
     * forms. For example, "1e3" passes and later compares as 1000.0 against the minimum.
     */
    private boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds the form snapshot with buildBookingRequest, turns it into POST parameters and sends
     * them. The reply is handled in onResponse. Any exception is printed and swallowed, so nothing
     * is sent and no message appears.
     */
    public void submitBooking() {
        try {
            PaymentData req = buildBookingRequest();
            // PaymentData's fields carry the tenure here: payerName holds years, payerPhone months
            // and currency days. The days plan, for example, passes ("0", "0", "1001").
            totalDays = DateUtils.tenureDays(req.getPayerName(), req.getPayerPhone(), req.getCurrency());
            if (nomineeSwitch.isChecked() && req.getPageIndex().equalsIgnoreCase("1")) {
                boolean isMinor = DateUtils.isAdult(dobFormatted, "dd-MMM-yyyy");
                Log.d("isMinorConfirm", "" + isMinor);
                if (isMinor) {
                    req.setPageIndex("1");
                } else {
                    req.setPageIndex("0");
                }
            }
            // Parameter map for the POST. amount comes from paymentMode, and both the interest and
            // principal accounts are the onboarding accountNo. The literal "N/A" is sent as
            // accountNo, and depositType comes from merchantId, which buildBookingRequest sets to
            // "1".
            Map<String, Object> headers = new LinkedHashMap<>();
            headers.put("amount", req.getPaymentMode());
            headers.put("month", req.getPayerPhone());
            headers.put("year", req.getPayerName());
            headers.put("day", req.getCurrency());
            headers.put("accountNoInterest", accountNo);
            headers.put("accountNoPrincipal", accountNo);
            headers.put("depositType", req.getMerchantId());
            headers.put("customerId", customerId);
            headers.put("customerName", fullName);
            headers.put("accountNo", "N/A");
            if (nomineeSwitch.isChecked()) {
                JSONObject nomineesList = new JSONObject();
                nomineesList.put("nameStr", nomineeNameEdit.getText().toString());
                nomineesList.put("emailIdStr", nomineeEmailEdit.getText().toString());
                nomineesList.put("nomineeAdd2Str", "0");
                nomineesList.put("stdPhoneStr", "00000");
                nomineesList.put("nomineeAdd3Str", "0");
                nomineesList.put("percentageDou", "0");
                nomineesList.put("relationIdLon", relationId);
                nomineesList.put("relationIdStr", relationCode);
                nomineesList.put("customerIdLon", "0");
                nomineesList.put("accountNo", "");
                nomineesList.put("mobileNoStr", nomineeMobileEdit.getText().toString());
                nomineesList.put("nomineeStateIdLon", "0");

                nomineesList.put("nomineeAdd1Str", nomineeAddress1Edit.getText().toString());

                // An empty optional address line is sent as "NA".
                if (nomineeAddress2Edit.getText().toString().equalsIgnoreCase("")) {
                    nomineesList.put("nomineeAdd2Str", "NA");
                } else {
                    nomineesList.put("nomineeAdd2Str", nomineeAddress2Edit.getText().toString());
                }
                if (nomineeAddress3Edit.getText().toString().equalsIgnoreCase("")) {
                    nomineesList.put("nomineeAdd3Str", "NA");
                } else {
                    nomineesList.put("nomineeAdd3Str", nomineeAddress3Edit.getText().toString());
                }

                nomineesList.put("telephoneNoStr", "0");
                nomineesList.put("nomineePincodeLon", "0");
                nomineesList.put("nomineeCityIdLon", "0");
                // The DOB goes out as typed (dd/MM/yyyy), not in the dd-MMM-yyyy form held in
                // dobFormatted.
                nomineesList.put("nomineeDateOfBirth", dobEdit.getText().toString());
                // Guardian fields are added only when DateUtils.isAdult is true, matching the case
                // where onDobEntered showed the guardian section.
                if (DateUtils.isAdult(dobFormatted, "dd-MMM-yyyy")) {
                    nomineesList.put("isGuardianDefined", "1");
                    Log.d("ConfirmDetials2", guardianNameEdit.getText().toString() + " " + guardianRelationId);
                    nomineesList.put("guardianNameStr", guardianNameEdit.getText().toString());
                    nomineesList.put("guardianRelationIdLon", guardianRelationId);
                    nomineesList.put("guardianRelationIdStr", guardianRelationCode);
                } else {
                    nomineesList.put("isGuardianDefined", "0");
                }
                headers.put("isNomineeDefined", "1");
                // The nominee object is sent as a JSON string inside one parameter; without a
                // nominee, the literal "NA" is sent with isNomineeDefined "0".
                headers.put("NomineeDetails", nomineesList.toString());
            } else {
                headers.put("isNomineeDefined", "0");
                headers.put("NomineeDetails", "NA");
            }
            headers.put("interestPayout", interestPayout);
            // Maps the spinner position to a code. For example, "Transfer to account" at position
            // 1 sends "2". With only two entries in the monthly or quarterly list, the "3" branch
            // is reachable only from the three-entry list.
            if (spinnerMaturity.getSelectedItemPosition() == 0) {
                headers.put("atMaturity", "1");
            } else if (spinnerMaturity.getSelectedItemPosition() == 1) {
                headers.put("atMaturity", "2");
            } else {
                headers.put("atMaturity", "3");
            }
            // 180 days sends "1", 181 sends "0", and 0 also sends "0", so a zero tenure is not
            // counted as short term.
            if (totalDays <= 180 && totalDays != 0) {
                headers.put("isShortTerm", "1");
            } else {
                headers.put("isShortTerm", "0");
            }

            // The URL is a decrypted base plus a fixed booking path. The request is a POST
            // carrying the session token.
            String bookingUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + "fin/fd-booking_request-v2-onboarding_pg_initiate";
            new AsyncRequest(appContext, bookingUrl, RequestTypes.postType, headers, UserSession.getAuthToken(), NewFDBooking.this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the form into a new PaymentData, reusing its fields for deposit data. As a side
     * effect, it writes the custom tenure into the shared depositYears/Months/Days when "others"
     * is checked. Any exception, such as Integer.parseInt on an empty or decimal tenure field, is
     * swallowed and the partly filled request is returned.
     */
    public PaymentData buildBookingRequest() {
        PaymentData request = new PaymentData();
        try {
            if (nomineeSwitch.isChecked() && request.getPageIndex().equalsIgnoreCase("1")) {
                boolean isMinor = DateUtils.isAdult(dobFormatted, "dd-MMM-yyyy");
                Log.d("isMinorconfirmFdDetails", "" + isMinor);
                if (isMinor) {
                    request.setPageIndex("1");
                } else {
                    request.setPageIndex("0");
                }
            }
            request.setPaymentMode(amountEdit.getText().toString());
            request.setRequestId("0");
            if (othersRadio.isChecked()) {
                depositYears = yearsEdit.getText().toString();
                depositMonths = monthsEdit.getText().toString();
                depositDays = daysEdit.getText().toString();
            }
            request.setPayerPhone(depositMonths);
            request.setPayerName(depositYears);
            // Fixed plans take their day count from the radios directly, so the value stays 201 or
            // 1001 whatever depositDays holds.
            request.setCurrency(taxSaverRadio.isChecked() ? "201" : daysRadio.isChecked() ? "1001" : depositDays);
            String per1 = "", days1 = "", per2 = "";
            // Builds a readable tenure with singular or plural units. The tax saver gives "0 year
            // 0 month 201 days". With "others" and fields 1, 2, 0, it gives "1 year 2 months 0
            // day", because only values above 1 take the plural.
            if (!othersRadio.isChecked()) {
                if (Integer.parseInt(depositDays) > 1) {
                    days1 = depositDays + " days";
                } else {
                    days1 = depositDays + " day";
                }
                if (Integer.parseInt(depositMonths) > 1) {
                    per2 = depositMonths + " months";
                } else {
                    per2 = depositMonths + " month";
                }
                if (Integer.parseInt(depositYears) > 1) {
                    per1 = depositYears + " years";
                } else {
                    per1 = depositYears + " year";
                }
            } else {
                if (Integer.parseInt(depositDays) > 1) {
                    days1 = daysEdit.getText().toString() + " days";
                } else {
                    days1 = daysEdit.getText().toString() + " day";
                }
                if (Integer.parseInt(depositMonths) > 1) {
                    per2 = monthsEdit.getText().toString() + " months";
                } else {
                    per2 = monthsEdit.getText().toString() + " month";
                }
                if (Integer.parseInt(depositYears) > 1) {
                    per1 = yearsEdit.getText().toString() + " years";
                } else {
                    per1 = yearsEdit.getText().toString() + " year";
                }
            }
            // The readable tenure text is stored in returnUrl.
            request.setReturnUrl(per1 + " " + per2 + " " + days1);
            // This becomes the depositType parameter in submitBooking.
            request.setMerchantId("1");

            // The nominee JSON is built whether or not the switch is on, but it is kept only when
            // the switch is on. Repeated keys, such as the address lines, end with their last put.
            JSONObject nomineesList = new JSONObject();
            nomineesList.put("customerName", fullName);
            nomineesList.put("nameStr", nomineeNameEdit.getText().toString());
            nomineesList.put("emailIdStr", nomineeEmailEdit.getText().toString());
            nomineesList.put("nomineeAdd2Str", "0");
            nomineesList.put("stdPhoneStr", "00000");
            nomineesList.put("nomineeAdd3Str", "0");
            nomineesList.put("percentageDou", "0");
            nomineesList.put("relationIdLon", relationId);
            nomineesList.put("relationIdStr", relationCode);
            nomineesList.put("customerIdLon", "0");
            nomineesList.put("accountNo", "");
            nomineesList.put("mobileNoStr", nomineeMobileEdit.getText().toString());

            nomineesList.put("nomineeStateIdLon", "0");
            nomineesList.put("nomineeAdd1Str", nomineeAddress1Edit.getText().toString());
            nomineesList.put("telephoneNoStr", "0");
            nomineesList.put("nomineePincodeLon", "0");
            nomineesList.put("nomineeCityIdLon", "0");
            nomineesList.put("nomineeDateOfBirth", dobEdit.getText().toString());
            if (nomineeAddress2Edit.getText().toString().equalsIgnoreCase("")) {
                nomineesList.put("nomineeAdd2Str", "NA");
            } else {
                nomineesList.put("nomineeAdd2Str", nomineeAddress2Edit.getText().toString());
            }
            if (nomineeAddress3Edit.getText().toString().equalsIgnoreCase("")) {
                nomineesList.put("nomineeAdd3Str", "NA");
            } else {
                nomineesList.put("nomineeAdd3Str", nomineeAddress3Edit.getText().toString());
            }
            nomineesList.put("telephoneNoStr", "0");
            nomineesList.put("nomineePincodeLon", "0");
            nomineesList.put("nomineeCityIdLon", "0");
            if (nomineeSwitch.isChecked()) {
                nomineesList.put("nomineeDateOfBirth", dobEdit.getText().toString());
                if (DateUtils.isAdult(dobFormatted, "dd-MMM-yyyy")) {
                    nomineesList.put("isGuardianDefined", "1");
                    Log.d("ConfirmDetials2", guardianNameEdit.getText().toString() + " " + guardianRelationId + " " + guardianRelationCode);
                    nomineesList.put("guardianNameStr", guardianNameEdit.getText().toString());
                    nomineesList.put("guardianRelationIdLon", guardianRelationId);
                    nomineesList.put("guardianRelationIdStr", guardianRelationCode);
                } else {
                    nomineesList.put("isGuardianDefined", "0");
                }
            }
            // The retry flag mirrors the switch, and errorMessage carries the nominee JSON.
            // onResponse parses that JSON back out to fill the nominee rows of the confirmation
            // dialog.
            if (nomineeSwitch.isChecked()) {
                request.setRetryFlag("1");
                request.setErrorMessage(nomineesList.toString());
            } else {
                request.setRetryFlag("0");
                request.setErrorMessage("");
            }
        } catch (Exception e) {

        }
        return request;
    }

    /**
     * Opens SuccessAadharPage using the first object of the server's results array for the
     * customer, account and FD numbers, then finishes. It is called for response code 0 of
     * "fd_booking_request". A JSON failure, such as an empty array or a missing key, is swallowed
     * and the user stays on this screen.
     */
    public void openSuccessPage(final FdAccountDetails2 accountDetails, PaymentData paymentResponseRequest, final ApiResponse bookingConfirmResponse, final JSONArray jsonArray) {
        try {
            startActivity(new Intent(appContext, SuccessAadharPage.class).putExtra("RESPONSE_MESSAGE", jsonArray.getJSONObject(0).getString("responseMessage")).putExtra("PAGE_HEADER", getString(R.string.create_account))
                    .putExtra("CustomerID", jsonArray.getJSONObject(0).getString("customerId")).putExtra("AccountNumber", jsonArray.getJSONObject(0).getString("accountNo"))
                    .putExtra("FDAccount", jsonArray.getJSONObject(0).getString("fdAccountNo"))
                    .putExtra("CustomerName", jsonArray.getJSONObject(0).getString("customerName")).putExtra("FD_AMT", amountEdit.getText().toString())
                    .putExtra("kycStatus", kycStatus)
                    .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                    .putExtra("fullNameStr", fullName).putExtra("dateOfBirthDtm", dateOfBirth).putExtra("aadharNoStr", aadharNo)
                    .putExtra("sexCodeLon", sexCode).putExtra("placeOfBirthStr", placeOfBirth).putExtra("address1Str", address1)
                    .putExtra("pinCodeLon", pinCode).putExtra("cityCodeLon", -1).putExtra("stateCodeLon", -1).putExtra("panNoStr", panNumber)
                    .putExtra("photoBase64", photoBase64).putExtra("firstNameStr", firstName).putExtra("middleNameStr", middleName)
                    .putExtra("lastNameStr", lastName).putExtra("registeredMobileNoStr", registeredMobileNo).putExtra("RESPONSE_CODE", bookingConfirmResponse.getResponseCode()));
            finish();
        } catch (Exception e) {

        }
    }


    /**
     * One adapter serves both spinners, so a position means the same relationItems entry in each.
     */
    public void setupRelationAdapters() {
        relationAdapter = new DropdownAdapter4(appContext, relationItems);
        spinnerRelation.setAdapter(relationAdapter);
        spinnerGuardianRelation.setAdapter(relationAdapter);
        relationAdapter.notifyDataSetChanged();
    }

    /**
     * The "-1" check runs first, so that code logs the user out whatever the action. getString on
     * a missing response_code or action key throws JSONException, which the catch at the end
     * prints, dropping the reply.
     */
    @Override
    public void onResponse(JSONObject result) {
        try {
            if (result.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(appContext, result.getString("response_message"));
            } else if (result.getString("action").equals("getcustomerNomineeRelation")) {
                if (result.getString("response_code").equalsIgnoreCase("1")) {
                    if (result.has("results")) {
                        // A fresh list replaces the placeholder from onCreate, and
                        // setupRelationAdapters then rebinds both spinners to it.
                        relationItems = new ArrayList<>();
                        // results is read as a string and parsed again into a JSONArray.
                        JSONArray array = new JSONArray(result.getString("results"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj_val = array.getJSONObject(i);
                            RelationItem item = new RelationItem();
                            item.setId(obj_val.getString("id")); // Set ID
                            item.setDataCode(obj_val.getString("dataCode")); // Set Code
                            item.setDataDescription(obj_val.getString("dataDescription")); // Set Description
                            relationItems.add(item);
                        }
                        setupRelationAdapters();
                    }
                }
            } else if (result.getString("action").equals("fd_booking_confirm_request")) {
                // A reply without response_code is ignored. A code other than 1 or 0 also does
                // nothing.
                if (!result.has("response_code")) return;
                if (result.getInt("response_code") == 1) {
                    JSONArray jsonArray = result.getJSONArray("results");

                    List<String> FdBookingDetails3 = new ArrayList<>();
                    // The values list is built in display order (amount, deposit type, maturity
                    // amount, rate, maturity date) and must line up with the labels from
                    // fd_confirm_labels.
                    FdBookingDetails3.add("₹" + AmountFormatter.formatAmount(amountText));
                    FdBookingDetails3.add(depositTypeLabel);
                    // For example, maturityAmount "10500.5" is formatted to "10500.50", passed
                    // through AmountFormatter.formatAmount, and prefixed with the rupee sign.
                    FdBookingDetails3.add("₹" + AmountFormatter.formatAmount(amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("maturityAmount")))));
                    FdBookingDetails3.add(jsonArray.getJSONObject(0).getString("roi") + "%");
                    FdBookingDetails3.add(jsonArray.getJSONObject(0).getString("maturityDate"));
                    calcResultLayout.setVisibility(View.VISIBLE);
                    if (pendingAction.equalsIgnoreCase("RB_checked")) {
                        maturityDateText.setText(jsonArray.getJSONObject(0).getString("maturityDate"));
                        String maturityAmount = amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("maturityAmount")));
                        maturityAmountText.setText("₹" + AmountFormatter.formatAmount(maturityAmount));
                        roiText.setText(jsonArray.getJSONObject(0).getString("roi") + "%");
                    } else if (pendingAction.equalsIgnoreCase("submit")) {
                        List<String> labels = new ArrayList<>();
                        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.fd_confirm_labels)));

                        // Nominee rows are appended to labels and values in the same order.
                        // buildBookingRequest is called again only to read the stored nominee JSON
                        // back. Any failure, such as an empty relation list, skips all three rows
                        // silently.
                        if (bookingRequest.getRetryFlag().equalsIgnoreCase("1")) {
                            try {
                                JSONObject result2 = new JSONObject(buildBookingRequest().getErrorMessage());
                                String nomineeName = result2.getString("nameStr");
                                String nomineeDob = result2.getString("nomineeDateOfBirth");
                                // The relation shown is the description at the nominee spinner's
                                // current position.
                                String nomineeRelation = relationItems.get(spinnerRelation.getSelectedItemPosition()).getDataDescription();
                                labels.add("Nominee Name");
                                labels.add("Nominee DOB");
                                labels.add("Nominee Relation");
                                FdBookingDetails3.add(nomineeName);
                                FdBookingDetails3.add(nomineeDob);
                                FdBookingDetails3.add(nomineeRelation);
                            } catch (Exception e) {
                            }
                        }
                        showConfirmPaymentDialog(appContext, getString(R.string.confirm_payment), getString(R.string.confirm_payment_msg_fd), labels, FdBookingDetails3);
                    }
                } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(appContext, result.getString("response_message"));
                }
            } else if (result.getString("action").equals("fd_booking_request")) {
                // On code 1, the booking details come from the first element of results and go to
                // SuccessAadharPage. On code 0, openSuccessPage handles the server's results array
                // instead.
                FdAccountDetails2 accountDetails = new FdAccountDetails2();
                final ApiResponse bookingConfirmResponse = new ApiResponse();
                bookingConfirmResponse.setSourcePage(NewFDBooking.class.getSimpleName());
                if (!result.has("response_code")) return;
                if (result.getInt("response_code") == 1) {
                    String results = result.getString("results");
                    JSONArray jsonArray = new JSONArray(results);
                    // This local accountNo shadows the field. The extras below send the field
                    // (this.accountNo) as AccountNumber and the local value as fdAccountNo.
                    String accountNo = jsonArray.getJSONObject(0).getString("accountNo");
                    String roi = jsonArray.getJSONObject(0).getString("roi");
                    String maturityDate = jsonArray.getJSONObject(0).getString("maturityDate");
                    String maturityAmount = jsonArray.getJSONObject(0).getString("maturityAmount");
                    accountDetails.setAccountNo(accountNo);
                    accountDetails.setMaturityDate(maturityDate);
                    // Double.valueOf throws on a non-numeric rate or amount, and the outer catch
                    // then stops navigation.
                    accountDetails.setMaturityAmount(Double.valueOf(maturityAmount));
                    accountDetails.setRoi(Double.valueOf(roi));
                    startActivity(new Intent(appContext, SuccessAadharPage.class).putExtra("RESPONSE_MESSAGE", result.getString("response_message"))
                            .putExtra("PAGE_HEADER", getString(R.string.create_account))
                            .putExtra("CustomerID", customerId).putExtra("AccountNumber", this.accountNo).putExtra("CustomerName", fullName)
                            .putExtra("FD_AMT", amountEdit.getText().toString()).putExtra("onBoardingId", this.onBoardingId)
                            .putExtra("fdAccountNo", accountNo).putExtra("roi", roi).putExtra("maturityDate", maturityDate)
                            .putExtra("maturityAmount", maturityAmount).putExtra("kycStatus", kycStatus)
                            .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                            .putExtra("fullNameStr", fullName).putExtra("dateOfBirthDtm", dateOfBirth).putExtra("aadharNoStr", aadharNo)
                            .putExtra("sexCodeLon", sexCode).putExtra("placeOfBirthStr", placeOfBirth).putExtra("address1Str", address1)
                            .putExtra("pinCodeLon", pinCode).putExtra("cityCodeLon", -1).putExtra("stateCodeLon", -1).putExtra("panNoStr", panNumber)
                            .putExtra("firstNameStr", firstName).putExtra("middleNameStr", middleName)
                            .putExtra("lastNameStr", lastName).putExtra("registeredMobileNoStr", registeredMobileNo)
                            .putExtra("amount", bookingRequest.getPaymentMode()).putExtra("RESPONSE_CODE", 1));
                    // Finishing removes this form from the back stack after a completed booking.
                    finish();
                } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                    bookingConfirmResponse.setResponseCode(result.getInt("response_code"));
                    bookingConfirmResponse.setResponseMessage(result.getString("response_message"));
                    JSONArray jsonArray = result.getJSONArray("results");
                    openSuccessPage(accountDetails, buildBookingRequest(), bookingConfirmResponse, jsonArray);
                }
            } else if (result.getString("action").equals("fd_booking_request_v2_onboarding_with_PG_initiate")) {
                FdAccountDetails2 accountDetails = new FdAccountDetails2();
                final ApiResponse bookingConfirmResponse = new ApiResponse();
                bookingConfirmResponse.setSourcePage(NewFDBooking.class.getSimpleName());
                if (!result.has("response_code")) return;
                // Success here reads no account data from results, so "NA" is sent as fdAccountNo
                // and the amount is taken from the form field.
                if (result.getInt("response_code") == 1) {
                    String results = result.getString("results");
                    startActivity(new Intent(appContext, SuccessAadharPage.class).putExtra("RESPONSE_MESSAGE", result.getString("response_message"))
                            .putExtra("PAGE_HEADER", getString(R.string.create_account))
                            .putExtra("CustomerID", customerId).putExtra("AccountNumber", accountNo)
                            .putExtra("CustomerName", fullName)
                            .putExtra("FD_AMT", amountEdit.getText().toString()).putExtra("onBoardingId", this.onBoardingId)
                            .putExtra("fdAccountNo", "NA")
                            .putExtra("kycStatus", kycStatus)
                            .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                            .putExtra("fullNameStr", fullName).putExtra("dateOfBirthDtm", dateOfBirth).putExtra("aadharNoStr", aadharNo)
                            .putExtra("sexCodeLon", sexCode).putExtra("placeOfBirthStr", placeOfBirth).putExtra("address1Str", address1)
                            .putExtra("pinCodeLon", pinCode).putExtra("cityCodeLon", -1).putExtra("stateCodeLon", -1).putExtra("panNoStr", panNumber)
                            .putExtra("firstNameStr", firstName).putExtra("middleNameStr", middleName)
                            .putExtra("lastNameStr", lastName).putExtra("registeredMobileNoStr", registeredMobileNo)
                            .putExtra("amount", this.amountEdit.getText().toString()).putExtra("RESPONSE_CODE", 1));
                    finish();
                } else if (result.getString("response_code").equalsIgnoreCase("0")) {
                    // Code 0 only shows the server message; the form stays open for another
                    // attempt.
                    showServerMessageDialog(appContext, result.getString("response_message"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both system back and the toolbar back icon arrive here. A confirmation dialog is shown
     * instead of closing at once, tagged with this class's simple name.
     */
    @Override
    public void onBackPressed() {
        showTwoButtonConfirmDialog(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), NewFDBooking.class.getSimpleName());
    }

}
