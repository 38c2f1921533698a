/*
 * Collects a recurring-deposit booking: a debit account, an instalment amount, a tenure in years
 * and months, and an optional nominee with guardian details, then checks it and asks the server
 * for maturity figures. Views are bound and listeners attached in onCreate. Every AsyncRequest
 * reports back to onResponse, which branches on the response's "action" string. The shared
 * PaymentData depositForm carries the booking between steps, with its generic setters reused for
 * booking fields. submitAction decides whether a maturity reply only refreshes the on-screen
 * interest card or moves on to a confirmation screen.
 */
package app.imps.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.DropdownAdapter4;
import app.imps.model.ApiResponse;
import app.imps.model.DataCache;
import app.imps.model.FdAccountDetails2;
import app.imps.model.PaymentData;
import app.imps.model.RelationItem;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.slider.Slider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback itself, so requests created with this activity, or with context
 * (which onCreate sets to this activity), deliver their JSON to onResponse on the same instance.
 */
public class RDBooking extends BankingBaseActivity implements ResponseCallback {
    Context context;
    TextView depositAmountText, toolbarTitle, accountBalanceText, yearSliderText, monthSliderText, daysSliderText;
    EditText amountEdit, installmentsEdit, yearsInputEdit, monthsInputEdit, daysInputEdit;
    EditText guardianNameEdit;
    /**
     * Last text the amount watcher saw; afterTextChanged compares its length with the new text to
     * detect a deletion.
     */
    String previousAmount = "";
    /**
     * Same role as previousAmount, for the instalment field's watcher.
     */
    String previousInstallments = "";
    /**
     * Pattern "0.00" renders two fixed decimals, for example 1234.5 becomes "1234.50" and 7
     * becomes "7.00", before AmountFormatter adds grouping.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * Read in onResponse. "RB_checked" means the reply only refreshes the interest card; any other
     * value (the listeners set "Submit") makes a successful reply open the confirmation flow.
     */
    String submitAction = "";
    Slider yearSlider, monthSlider, daysSlider;
    private List<RequestData> accountItems;
    EditText yearsEdit, monthsEdit;
    RadioButton yesRadio, noRadio;
    EditText nomineeNameEdit, nomineeDobEditView, addressEdit, emailEdit, mobileEdit;
    Button submitButton;
    CoordinatorLayout coordinatorLayout;
    CardView interestCard;
    TextView interestRateText, maturityDateText, maturityAmountText;
    LinearLayout fdRatesLayout, guardianLayout, nomineeLayout;
    LinearLayout noNomineeLayout;
    AppCompatCheckBox termsCheckBox, addNomineeCheckBox;
    TextView termsText;
    SwitchCompat nomineeSwitch;
    Spinner accountSpinner, fdTypeSpinner, relationSpinner, guardianRelationSpinner;
    BeneficiaryTypeAdapter accountAdapter;
    DropdownAdapter4 guardianRelationAdapter;
    ImageView backIcon;
    Toolbar toolbar;
    /**
     * Starts as the balance carried by the chosen spinner item and is overwritten when the
     * get_account_balance reply arrives; isFormValid compares the entered amount against it.
     */
    double accountBalance;
    AppCompatCheckBox sameAddressCheckBox;
    String selectedAccountType;
    String selectedAccountNo;
    String depositAmount, depositTypeLabel;
    String defaultYears = "0";
    String defaultMonths = "0";
    String defaultDays = "5";
    /**
     * One PaymentData reused as the booking record. The field mapping is paymentMode = amount,
     * payerPhone = months, payerName = years, currency = days,
     * requestId/cancelUrl/transactionStatus = account, merchantId = deposit type, retryFlag =
     * nominee flag, errorMessage = nominee JSON or "NA", pageIndex = guardian flag,
     * notes/extraInfo = guardian relation/name.
     */
    PaymentData depositForm;
    /**
     * Tenure bounds kept as strings and parsed on every keystroke by the watchers in onCreate:
     * months 0 to 12, years 0 to 10.
     */
    String minMonths = "0";
    String maxMonths = "12";
    String minYears = "0";
    String maxYears = "10";
    TextView maturityCreditAccountText;
    /**
     * Nominee birth date in dd-MMM-yyyy form, written only by updateGuardianVisibility after a
     * valid date is typed, and cleared when the nominee switch is turned off.
     */
    String nomineeDob = "";
    /**
     * These four are filled by the relation spinners' selection listeners and copied into the
     * nominee JSON by requestMaturityDetails.
     */
    String nomineeRelationId = "";
    String nomineeRelationDesc = "";
    String guardianRelationId = "";
    String guardianRelationDesc = "";
    /**
     * Backs both relation spinners through one adapter; spinner positions index straight into this
     * list, and onResponse replaces it when the relation reply arrives.
     */
    private List<RelationItem> relationItems;

    /**
     * depositForm is created once per activity instance, so values written by one maturity request
     * stay until the next request overwrites them.
     */
    public RDBooking() {
        this.depositForm = new PaymentData();
    }

    /**
     * Fires a GET with an empty parameter map for the nominee relation pick-list; the reply is
     * handled in onResponse under action "getcustomerNomineeRelation", which refills
     * relationItems.
     */
    private void loadNomineeRelations() {
        String url = "";
        Map<String, Object> parameters = new LinkedHashMap<>();
        try {
            // The endpoint is the concatenation of two decrypted parts, a fixed prefix and a path
            // kept in a string resource; the same prefix is used by every request in this class.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_nomination_relation_picklist));
        } catch (Exception e) {
        }
        // Relies on context and the session token already being set, which is why onCreate assigns
        // context before calling this method.
        new AsyncRequest(context, url, RequestTypes.getType, parameters, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Called by the DOB watcher once ten characters are typed. It converts the dd/MM/yyyy entry to
     * the dd-MMM-yyyy pattern the rest of the class uses and stores it in nomineeDob. The result
     * of DateUtils.isAdult then sets the guardian section's visibility and pageIndex.
     */
    private void updateGuardianVisibility() throws Exception {
        if (AmountFormatter.isValidDate(this.nomineeDobEditView.getText().toString())) {
            this.nomineeDob = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", nomineeDobEditView.getText().toString());
            if (DateUtils.isAdult(this.nomineeDob, "dd-MMM-yyyy")) {
                // When isAdult returns true, the guardian block is shown and pageIndex "1" is
                // recorded; isFormValid and requestMaturityDetails then both expect guardian
                // details.
                this.guardianLayout.setVisibility(View.VISIBLE);
                depositForm.setPageIndex("1");
                return;
            }
            this.guardianLayout.setVisibility(View.GONE);
            depositForm.setPageIndex("0");
            return;
        }
        // An invalid date only shows a snackbar; nomineeDob keeps whatever value it held before.
        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_validdates_message_date_to));
    }

    /**
     * Hides the soft keyboard for the focused view; with nothing focused a throwaway View stands
     * in, so getWindowToken has an object to be called on.
     */
    @Override
    public void hideKeyboard() {
        InputMethodManager imm;
        View view;
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            view = getCurrentFocus();
            if (view == null) {
                view = new View(context);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ordered chain of checks in which the first failure shows its own message and returns
     * false. The order decides which message the user sees. It runs on every qualifying keystroke
     * in the amount and instalment fields as well as on submit, so snackbars can appear while the
     * user is still typing.
     */
    public boolean isFormValid() {
        // An empty amount is rejected before anything is parsed, so the later Long and Double
        // parses never see "".
        if (this.amountEdit.getText().toString().equals(""))
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_rd_amount_message));

            return false;
        } else if (this.accountBalanceText.getText().toString().equals(""))
        {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_accountbalance_message));

            return false;
        } else if (!this.accountBalanceText.getText().toString().equals("0") && !this.accountBalanceText.getText().toString().equals("0.00"))
        {
            try {
                // The amount must parse as a whole number; "1500" passes, while "1500.50" or "15a"
                // throws and is reported as an invalid amount.
                Long.valueOf(amountEdit.getText().toString());
            } catch (NumberFormatException ex) {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_rd_amount_message));
                return false;
            }
            if (!amountEdit.getText().toString().equals("0") && !amountEdit.getText().toString().equals("0.00"))
            {
                if (Double.valueOf(0) == null)
                {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_accountbalance_message));

                    return false;
                }
                Double balance = Double.valueOf(accountBalance);
                // Compares with the session minimum; with a minimum of "500", an entry of "300"
                // fails and the message ends with "500".
                if (Double.valueOf(Double.parseDouble(amountEdit.getText().toString())) < Double.parseDouble(UserSession.getMinRdAmount())) {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message_greter_than) + UserSession.getMinRdAmount());
                    return false;

                }
                Double amount = Double.valueOf(Double.parseDouble(this.amountEdit.getText().toString()));
                // With accountBalance 1000.0 and an amount of 1500, the amount exceeds the balance
                // and the booking is refused.
                if (balance.doubleValue() < amount.doubleValue())
                {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_accountbalancegreater_message));
                    return false;
                }
                // Tenure is read from yearsEdit and monthsEdit, not from the slider-linked inputs;
                // both empty is refused, and one empty counts as zero later in
                // requestMaturityDetails.
                if (this.yearsEdit.getText().toString().equalsIgnoreCase("") && this.monthsEdit.getText().toString().equalsIgnoreCase(""))
                {
                    this.showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_tenure));
                    return false;
                } else if(this.daysFromSixMonths(this.yearsEdit.getText().toString(), this.monthsEdit.getText().toString(), "0") < 0) {
                    this.showCoordinatorSnackbar(coordinatorLayout, getString(R.string.max_tenure_6_yrs));
                    return false;
                }
                else if(this.daysUntilTenYearExpiry(this.yearsEdit.getText().toString(), this.monthsEdit.getText().toString(), "0") < 0) {
                    this.showCoordinatorSnackbar(coordinatorLayout, getString(R.string.max_tenure_10_yrs));
                    return false;
                } else if (nomineeSwitch.isChecked()) {
                    if (nomineeNameEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_name));
                        return false;
                    } else if(nomineeDobEditView.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
                        return false;
                    }
                    else if(nomineeDobEditView.getText().toString().length() < 10) {
                        showErrorDialog(getString(R.string.validation_dd_mm_formate));
                        return false;
                    }
                    else if(!AmountFormatter.isValidDate(nomineeDobEditView.getText().toString())) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_date_of_birth));
                        return false;
                    } else if(mobileEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.enter_mobile_validation));
                        return false;
                    } else if(mobileEdit.getText().toString().length() >= 1 && mobileEdit.getText().toString().length() < 10) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
                        return false;
                    } else if (addressEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_address));
                        return false;
                    }
                    // Uses the stored nomineeDob, which is set only after a full, valid date has
                    // been typed; when isAdult returns true, a guardian name becomes mandatory.
                    if(DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy")){
                        if(guardianNameEdit.getText().toString().equalsIgnoreCase("")) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.valid_guardian_name));
                            return false;
                        }
                    }
                } if(!termsCheckBox.isChecked()) {
                    showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                    return false;
                }
                else
                    return true;
            }
            else {
                // Reached when the amount is exactly "0" or "0.00".
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
                return false;
            }
        }
        else {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_accountbalancezero_message));
            return false;
        }
    }

    /**
     * Returns the same instance that requestMaturityDetails fills, not a copy, so callers see
     * later changes.
     */
    public PaymentData getDepositForm() {
        return this.depositForm;
    }

    /**
     * Posts the booking using the values requestMaturityDetails last wrote into depositForm, so it
     * must run after that method. It reuses the same parameter names and adds the interest and
     * principal account keys, which both hold the selected account number. submitAction is set to
     * "Submit" before sending, so the reply is never treated as a card refresh.
     */
    public void submitBooking() {
        try {
            PaymentData form = this.getDepositForm();
            Map<String, Object> parameters = new LinkedHashMap();
            parameters.put("amount", form.getPaymentMode());
            parameters.put("month", form.getPayerPhone());
            parameters.put("year", form.getPayerName());
            parameters.put("day", form.getCurrency());
            parameters.put("accountNoInterest", form.getCancelUrl());
            parameters.put("accountNoPrincipal", form.getTransactionStatus());
            parameters.put("accountNo", form.getRequestId());
            parameters.put("customerId", UserSession.getCustomerId());
            parameters.put("depositType", form.getMerchantId());
            parameters.put("isNomineeDefined", form.getRetryFlag());
            parameters.put("NomineeDetails", form.getErrorMessage());
            parameters.put("interestPayout", "0");
            parameters.put("atMaturity", "0");
            parameters.put("isShortTerm", "0");
            this.submitAction = "Submit";
            String code = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.fd_booking_request_v2));
            AsyncRequest request = new AsyncRequest(this.context, code, RequestTypes.postType, parameters,
                    UserSession.getSessionToken(), this);
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every widget from main_rd_booking; it must run before setListeners and the spinner
     * loaders, which dereference these fields.
     */
    public void bindViews() {
        backIcon = findViewById(R.id.img_left_icon);
        noNomineeLayout = findViewById(R.id.ll_no_nominee);
        yesRadio = findViewById(R.id.rb_yes);
        sameAddressCheckBox = findViewById(R.id.checkCustomerAddress);
        noRadio = findViewById(R.id.rb_no);
        yearsEdit = findViewById(R.id.years);
        monthsEdit = findViewById(R.id.months);
        guardianNameEdit = findViewById(R.id.edt_guardian_name);
        coordinatorLayout = findViewById(R.id.coordinatorLayout_fd);
        guardianLayout = findViewById(R.id.llguardian);
        toolbar = findViewById(R.id.toolbar);
        yearSliderText = findViewById(R.id.txt_year_slider);
        monthSliderText = findViewById(R.id.txt_month_slider);
        daysSliderText = findViewById(R.id.txt_days_slider);
        yearSlider = findViewById(R.id.year_slider);
        monthSlider = findViewById(R.id.month_slider);
        daysSlider = findViewById(R.id.days_slider);
        accountBalanceText = (TextView)findViewById(R.id.txtAccountBalance);
        maturityCreditAccountText = (TextView)findViewById(R.id.txtMaturityCreditAccount);
        amountEdit = (EditText)findViewById(R.id.edtAmount);
        installmentsEdit = (EditText)findViewById(R.id.edtNoOfInstallments);
        yearsInputEdit = (EditText)findViewById(R.id.edtYears);
        monthsInputEdit = (EditText)findViewById(R.id.edtMonths);
        daysInputEdit = (EditText)findViewById(R.id.edtDays);
        fdRatesLayout = (LinearLayout)findViewById(R.id.linearFdRates);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        accountSpinner = (Spinner)findViewById(R.id.spinnerAccountNo);
        fdTypeSpinner = (Spinner)findViewById(R.id.spinnerFdType);
        toolbarTitle = (TextView)findViewById(R.id.toolbar_text);
        toolbarTitle.setText(this.getString(R.string.book_recurring_deposit));
        depositAmountText = (TextView)findViewById(R.id.txtDepositAmt);
        addNomineeCheckBox = findViewById(R.id.rdbooking_switch_add_nominee);
        nomineeLayout = (LinearLayout)findViewById(R.id.ll_nominee_layout);
        nomineeNameEdit = (EditText) findViewById(R.id.edt_NomineeName);
        addressEdit = (EditText) findViewById(R.id.edt_Address);
        emailEdit = (EditText) findViewById(R.id.edt_emailId);
        mobileEdit = (EditText) findViewById(R.id.edt_MobileNo);
        nomineeDobEditView = (EditText) findViewById(R.id.tv_DOB);         // Date of birth
        relationSpinner = (Spinner) findViewById(R.id.spinner_relation);
        guardianRelationSpinner  = (Spinner) findViewById(R.id.spinner_guardian_relation);
        interestRateText = (TextView)findViewById(R.id.tv_interest_rates);
        maturityAmountText = (TextView) findViewById(R.id.tv_maturity_amount);
        maturityDateText = (TextView) findViewById(R.id.tv_maturity_date);
        interestCard = (CardView)findViewById(R.id.cv_view_interest);
        termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
        termsText = (TextView) findViewById(R.id.txt_validation_tc);
        nomineeSwitch = (SwitchCompat) findViewById(R.id.switch_nominee);
    }

    /**
     * Posts the account number to the balance endpoint. The callback is context cast to
     * ResponseCallback; onCreate sets context to this activity, so the reply arrives in onResponse
     * as "get_account_balance".
     */
    public void fetchAccountBalance(String accountNo) {
        try {
            Map<String, Object> parameters = new LinkedHashMap();
            parameters.put("accountNo", accountNo);
            String code = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(this.context.getString(R.string.get_account_balance));
            AsyncRequest request = new AsyncRequest(this.context, code, RequestTypes.postType, parameters,
                    UserSession.getSessionToken(), (ResponseCallback)this.context);
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the current input into depositForm and posts it for a maturity quote. Empty years or
     * months become "0" and days are always "0". A label such as years "2" with months empty
     * becomes "2 years 0 months". The amount and label are kept in depositAmount and
     * depositTypeLabel for the confirmation rows.
     */
    public void requestMaturityDetails() {
        try {
            String month = this.monthsEdit.getText().toString().equalsIgnoreCase("") ? "0" : this.monthsEdit.getText().toString();
            String year = this.yearsEdit.getText().toString().equalsIgnoreCase("") ? "0" : this.yearsEdit.getText().toString();
            this.depositForm.setPaymentMode(this.amountEdit.getText().toString());
            this.depositForm.setRequestId(this.selectedAccountNo);
            this.depositForm.setCancelUrl(this.selectedAccountNo);
            this.depositForm.setTransactionStatus(this.selectedAccountNo);

            this.depositForm.setPayerPhone(this.monthsEdit.getText().toString().equalsIgnoreCase("") ? "0" : this.monthsEdit.getText().toString());
            this.depositForm.setPayerName(this.yearsEdit.getText().toString().equalsIgnoreCase("") ? "0" : this.yearsEdit.getText().toString());
            this.depositForm.setCurrency("0");
            String DAYS = " days";
            String dayString = "0" + DAYS;
            String MONTHS = " months";
            String monthString = month + MONTHS;
            String YEARS = " years";
            String yearString = year + YEARS;
            this.depositForm.setReturnUrl(yearString + " " + monthString);
            // Deposit type "3" goes out as the depositType parameter here and in submitBooking.
            this.depositForm.setMerchantId("3");
            this.depositAmount = this.depositForm.getPaymentMode();
            this.depositTypeLabel = this.depositForm.getReturnUrl();

            // The nominee JSON is built on every call, but it is attached only when the switch is
            // on; otherwise errorMessage becomes "NA" and retryFlag "0".
            JSONObject nominee = new JSONObject();
            nominee.put("nameStr", this.nomineeNameEdit.getText().toString());
            nominee.put("emailIdStr", this.emailEdit.getText().toString());
            nominee.put("stdPhoneStr", "00000");
            nominee.put("percentageDou", "0");
            nominee.put("relationIdLon", this.nomineeRelationId);
            nominee.put("relationDesc", nomineeRelationDesc);
            nominee.put("customerIdLon", "0");
            nominee.put("accountNo", "");
            nominee.put("mobileNoStr", this.mobileEdit.getText().toString());
            nominee.put("nomineeStateIdLon", "0");
            if (this.sameAddressCheckBox.isChecked()) {
                nominee.put("nomineeAdd1Str", UserSession.getAddressLine1());
                nominee.put("nomineeAdd2Str", UserSession.getAddressLine2());
                nominee.put("nomineeAdd3Str", UserSession.getAddressLine3());
            } else {
                nominee.put("nomineeAdd1Str", this.addressEdit.getText().toString());
                nominee.put("nomineeAdd2Str", "0");
                nominee.put("nomineeAdd3Str", "0");
            }

            nominee.put("telephoneNoStr", "0");
            nominee.put("nomineePincodeLon", "0");
            nominee.put("nomineeCityIdLon", "0");
            nominee.put("nomineeDateOfBirth", nomineeDob);
            if (this.nomineeSwitch.isChecked()) {
                // Guardian data is added only when isAdult returns true for nomineeDob. pageIndex
                // "1" then makes onResponse append guardian rows, with extraInfo holding the
                // guardian name and notes the guardian relation.
                if (DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy")) {
                    this.depositForm.setPageIndex("1");
                    this.depositForm.setNotes(guardianRelationDesc);
                    this.depositForm.setExtraInfo(guardianNameEdit.getText().toString());
                    nominee.put("isGuardianDefined", "1");
                    nominee.put("nominationGuardianRelationString", this.guardianRelationDesc);
                    nominee.put("guardianRelationIdLon", this.guardianRelationId);
                    nominee.put("guardianNameStr", guardianNameEdit.getText().toString());
                } else {
                    // pageIndex is reset here as well, so a guardian flag left by
                    // updateGuardianVisibility does not survive into a booking without guardian
                    // data.
                    this.depositForm.setPageIndex("0");
                    nominee.put("isGuardianDefined", "0");
                }
                this.depositForm.setRetryFlag("1");
                this.depositForm.setErrorMessage(nominee.toString());
            } else {
                this.depositForm.setPageIndex("0");
                this.depositForm.setRetryFlag("0");
                this.depositForm.setErrorMessage("NA");
            }

            // Same keys as submitBooking except the interest and principal account entries; the
            // reply is handled by the maturity branches of onResponse.
            Map<String, Object> parameters = new LinkedHashMap();
            parameters.put("amount", this.depositForm.getPaymentMode());
            parameters.put("month", this.depositForm.getPayerPhone());
            parameters.put("year", this.depositForm.getPayerName());
            parameters.put("day", this.depositForm.getCurrency());
            parameters.put("accountNo", this.depositForm.getRequestId());
            parameters.put("depositType", this.depositForm.getMerchantId());
            parameters.put("customerId", UserSession.getCustomerId());
            parameters.put("interestPayout", "0");
            parameters.put("atMaturity","0");
            parameters.put("isShortTerm", "0");
            parameters.put("isNomineeDefined", this.depositForm.getRetryFlag());
            parameters.put("NomineeDetails", this.depositForm.getErrorMessage());
            String code = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.fd_booking_get_maturity_details_v2));
            AsyncRequest request = new AsyncRequest(this.context, code, RequestTypes.postType, parameters, UserSession.getSessionToken(),
                    this);
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens SuccessList with the reply wrapped in ApiResponse, the booked account details and the
     * submitted form; "RDFD" is passed as the activity marker.
     */
    public void openSuccessScreen(FdAccountDetails2 fdAccountDetails, PaymentData depositForm, ApiResponse successModel) {
        Intent intent = new Intent(this.context, SuccessList.class);
        intent.setFlags(67108864);
        intent.putExtra("successModel", successModel);
        intent.putExtra("activity", "RDFD");
        intent.putExtra("fdAccountDetails", fdAccountDetails);
        intent.putExtra("fdConfirmation", depositForm);
        this.startActivity(intent);
    }
    /**
     * Attaches all listeners; the view fields must already be bound.
     */
    public void setListeners() {
        sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking the box shows the session address plus " - " and the pin code and locks
                // the field; unticking empties it and re-enables typing.
                if(b) {
                    addressEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_background_view));
                    addressEdit.setText(UserSession.getCustomerAddress() + " - " + UserSession.getCustomerPinCode());
                    addressEdit.setEnabled(false);
                } else {
                    addressEdit.setText("");
                    addressEdit.requestFocus();
                    addressEdit.setEnabled(true);
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        nomineeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off empties the nominee name, DOB, address, mobile and email
                // fields and clears nomineeDob, so an earlier entry is not validated or sent.
                if (nomineeSwitch.isChecked()) {
                    nomineeLayout.setVisibility(View.VISIBLE);
                    noNomineeLayout.setVisibility(View.GONE);

                } else {
                    nomineeLayout.setVisibility(View.GONE);
                    noNomineeLayout.setVisibility(View.VISIBLE);

                    nomineeNameEdit.setText("");
                    nomineeDobEditView.setText("");
                    nomineeDob = "";
                    addressEdit.setText("");
                    mobileEdit.setText("");
                    emailEdit.setText("");
                }
            }
        });

        // Auto-inserts slashes while a DOB is typed. beforeTextChanged stores how many characters
        // are being inserted. When an insert of one character brings the length to 2 or 5, a "/"
        // is appended, so typing "0" then "5" gives "05/".
        nomineeDobEditView.addTextChangedListener(new TextWatcher() {
            int _beforeLength = 0;

            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str.length() == 2 || str.length() == 5) {
                    // Deleting gives an insert count of 0, so backspacing to two or five
                    // characters adds no slash; the delete call in the else branch covers an empty
                    // range and removes nothing.
                    if (this._beforeLength == 1) {
                        editable.append("/");
                    } else {
                        editable.delete(editable.length(), editable.length());
                    }
                }
                // At ten characters, for example "05/03/2015", the date is converted and the
                // guardian section is updated.
                if (str.length() == 10)
                {
                    try {
                        updateGuardianVisibility();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                this._beforeLength = after;
            }

            // Logs every intermediate DOB text under the tag "s".
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("");
                stringBuilder.append(sequence);
                Log.i("s", stringBuilder.toString());
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled by back or an outside tap, so the cancel button
                // is the only way to close it.
                final Dialog dialog = new Dialog(RDBooking.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_terms_conditions_dialog_webview);
                Button button = (Button) dialog.findViewById(R.id.cancel_action);
                PDFView pdfView = (PDFView) dialog.findViewById(R.id.pdfView);
                try {
                    // Streams the raw rd_deposit PDF into the viewer starting at page 0; the
                    // dialog is shown only if this chain does not throw.
                    pdfView.fromStream(context.getResources().openRawResource(R.raw.rd_deposit)).defaultPage(0).enableAnnotationRendering(true).scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(RDBooking.this)).load();
                    dialog.show();
                } catch (Exception e) {
                    Log.i("Tag", "Exception");
                }
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View cancelView) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Both relation spinners share one adapter over relationItems, so the selected position
        // indexes that list directly.
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelationItem selectedItem = relationItems.get(position);
                nomineeRelationId = selectedItem.getId();
                nomineeRelationDesc = selectedItem.getDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        guardianRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelationItem guardianSelectedItem = relationItems.get(position);
                guardianRelationId = guardianSelectedItem.getId();
                guardianRelationDesc = guardianSelectedItem.getDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The selected item's title is the account number and its key the short account type,
        // shown as "type - number". A fresh balance is requested because accountBalance only holds
        // the cached item amount until the reply lands.
        this.accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                RequestData item = accountAdapter.getItem(position);
                amountFormat.format(Double.valueOf(item.getAmount()));
                selectedAccountNo = item.getTitle();
                selectedAccountType = item.getKey();
                maturityCreditAccountText.setText(selectedAccountType + " - " + selectedAccountNo);
                accountBalance = item.getAmount();
                fetchAccountBalance(selectedAccountNo);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any shortening of the text clears the whole field, so one backspace on "1500"
                // leaves "" rather than "150". The clear fires the watcher again, and
                // previousAmount ends up "".
                if (previousAmount.toString().length() > editable.toString().length()) {
                    editable.clear();
                }
                previousAmount = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A live quote is requested once the amount has at least four characters, at least
                // one instalment character is present, and the whole form validates; "RB_checked"
                // keeps the reply on the interest card.
                if (charSequence.length() >= 4 && installmentsEdit.getText().toString().length() >= 1) {
                    if (isFormValid()) {
                        try {
                            submitAction = "RB_checked";
                            requestMaturityDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        this.installmentsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Same clear-on-delete rule as the amount field, tracked in previousInstallments.
                if (previousInstallments.toString().length() > editable.toString().length()) {
                    editable.clear();
                }
                previousInstallments = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the amount trigger, so the quote refreshes from whichever of the two
                // fields was edited last.
                if (charSequence.length() >= 1 && amountEdit.getText().toString().length() >= 4) {
                    if (isFormValid()) {
                        try {
                            submitAction = "RB_checked";
                            requestMaturityDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit goes through the maturity request with "Submit" set; the confirmation
                // page is opened from onResponse, not from here.
                if (isFormValid()) {
                    try {
                        submitAction = "Submit";
                        requestMaturityDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the account adapter from DataCache.getAccountList(), not from accountItems.
     */
    public void loadAccountSpinner() {
        this.accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        accountSpinner.setAdapter(this.accountAdapter);
        this.accountAdapter.notifyDataSetChanged();
    }

    /**
     * A single adapter serves both spinners. It is built first with the empty list from onCreate
     * and rebuilt once the relation reply replaces relationItems.
     */
    public void loadRelationSpinners() {
        guardianRelationAdapter = new DropdownAdapter4(context, relationItems);
        relationSpinner.setAdapter(guardianRelationAdapter);
        guardianRelationSpinner.setAdapter(guardianRelationAdapter);
        guardianRelationAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the keyboard and starts Dashboard with FLAG_ACTIVITY_CLEAR_TOP instead of calling the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_rd_booking);
        // context must be set before the try block, because the request, listeners and adapters
        // below all read it.
        context = this;
        try {
            accountItems = new ArrayList<>();
            this.relationItems = new ArrayList<>();
            bindViews();
            // The relation request is asynchronous, so loadRelationSpinners below still sees an
            // empty list; the spinners fill when onResponse handles the reply.
            loadNomineeRelations();
            setListeners();
            loadAccountSpinner();
            loadRelationSpinners();
            depositAmountText.setText(String.format("%s%s", this.getString(R.string.str_min_installment_amt), UserSession.getMinRdAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the year slider in line with typed years. The cursor is moved to the end, then the
        // value is parsed and compared with minYears and maxYears. A value over the maximum, such
        // as "15", pins the slider at 10 and rewrites the text to "10", which re-enters this
        // watcher with an in-range value.
        this.yearsInputEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {}

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                EditText editText = yearsInputEdit;
                editText.setSelection(editText.getText().length());
                try {
                    int minYearsVal = Integer.parseInt(minYears);
                    int maxYearsVal = Integer.parseInt(maxYears);
                    // Empty or non-numeric text throws here and is caught, leaving the slider
                    // unchanged.
                    int checkYearsVal = Integer.parseInt(yearsInputEdit.getText().toString());
                    if (checkYearsVal >= minYearsVal) {
                        if (checkYearsVal <= maxYearsVal) {
                            yearSlider.setValue(Float.parseFloat(yearsInputEdit.getText().toString()));
                        } else {
                            yearSlider.setValue(Float.parseFloat(maxYears));
                            yearsInputEdit.setText(maxYears);
                        }
                    } else {
                        yearSlider.setValue(minYearsVal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same clamping for months: "14" becomes "12" in both the field and the slider, and an
        // empty field leaves the slider where it was.
        this.monthsInputEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {}

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                EditText editText = monthsInputEdit;
                editText.setSelection(editText.getText().length());
                try {
                    int minMonthsVal = Integer.parseInt(minMonths);
                    int maxMonthsVal = Integer.parseInt(maxMonths);
                    int checkMonthsVal = Integer.parseInt(monthsInputEdit.getText().toString());
                    if (checkMonthsVal >= minMonthsVal) {
                        if (checkMonthsVal <= maxMonthsVal) {
                            monthSlider.setValue(Float.parseFloat(monthsInputEdit.getText().toString()));
                        } else {
                            monthSlider.setValue(Float.parseFloat(maxMonths));
                            monthsInputEdit.setText(maxMonths);
                        }
                    } else {
                        monthSlider.setValue(minMonthsVal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Single handler for every reply, branching on "action". A response_code of "-1" is checked
     * first and logs the user out whatever the action. response_code is read as an int in some
     * branches and as a string in others, so it must parse both ways.
     */
    @Override
    public void onResponse(JSONObject response) {
        ApiResponse successModel;
        FdAccountDetails2 fdAccountDetails;
        JSONArray jsonArray;
        String str1;
        Context context;
        try {
            if (response.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(this.context, response.getString("response_message"));
                return;
            }
            // "results" arrives as a JSON string, so it is parsed into an array; each entry
            // becomes a RelationItem, and the spinners are then rebuilt over the new list.
            if (response.getString("action").equals("getcustomerNomineeRelation")) {
                if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if (response.has("results")) {
                        this.relationItems = new ArrayList();
                        JSONArray relationsList = new JSONArray(response.getString("results"));
                        for (int i = 0; i < relationsList.length(); i++) {
                            JSONObject relationObj = relationsList.getJSONObject(i);
                            RelationItem relationItem = new RelationItem();
                            relationItem.setId(relationObj.getString("id"));
                            relationItem.setDataCode(relationObj.getString("dataCode"));
                            relationItem.setDataDescription(relationObj.getString("dataDescription"));
                            relationItems.add(relationItem);
                        }
                        loadRelationSpinners();
                    }
                }
            } else if (response.getString("action").equals("getAccountsForFd")) {
                if (!response.has("response_code")) {
                    return;
                }
                if (response.getInt("response_code") == 1) {
                    accountItems = new ArrayList<>();
                    JSONArray accountsList = response.getJSONArray("results");
                    for (int i = 0; i < accountsList.length(); i++) {
                        JSONObject account = accountsList.getJSONObject(i);
                        RequestData customerAccount = new RequestData();
                        customerAccount.setTitle(account.getString("accountNumber"));
                        customerAccount.setAccountId(account.getString("account_id"));
                        customerAccount.setAmount(account.getDouble("balance"));
                        customerAccount.setCustomerId(account.getString("customer_id"));
                        customerAccount.setKey(account.getString("accountTypeShort"));
                        accountItems.add(customerAccount);
                    }
                    this.loadAccountSpinner();
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    this.showServerMessageDialog(this.context, response.getString("response_message"));
                }
            } else if (response.getString("action").equals("fd_booking_confirm_request")) {
                if (!response.has("response_code")) {
                    return;
                }
                if (response.getInt("response_code") == 1) {
                    jsonArray = response.getJSONArray("results");
                    // With a preview pending, the card is shown and refreshed and no dialog
                    // opens.
                    if (this.submitAction.equalsIgnoreCase("RB_checked")) {
                        this.interestCard.setVisibility(View.VISIBLE);
                        this.maturityDateText.setText(jsonArray.getJSONObject(0).getString("maturityDate"));
                        str1 = this.amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("maturityAmount")));
                        this.maturityAmountText.setText("₹" + AmountFormatter.formatAmount(str1));
                        this.interestRateText.setText(jsonArray.getJSONObject(0).getString("roi") + "%");
                        return;
                    }
                    List<String> list3 = new ArrayList<>();
                    list3.add(this.selectedAccountNo);
                    StringBuilder stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("₹");
                    stringBuilder1.append(AmountFormatter.formatAmount(this.depositAmount));
                    list3.add(stringBuilder1.toString());
                    list3.add(this.depositTypeLabel);
                    stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("₹");
                    stringBuilder1.append(AmountFormatter.formatAmount(this.amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("maturityAmount")))));
                    list3.add(stringBuilder1.toString());
                    stringBuilder1 = new StringBuilder();
                    stringBuilder1.append(this.amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("roi"))));
                    stringBuilder1.append("%");
                    list3.add(stringBuilder1.toString());
                    list3.add(jsonArray.getJSONObject(0).getString("maturityDate"));
                    List<String> list4 = new ArrayList<>();
                    list4.addAll(Arrays.asList(this.getResources().getStringArray(R.array.rd_confirm_labels)));
                    // A retryFlag of "1" means errorMessage holds the nominee JSON, so three
                    // nominee labels and values are appended; a parse failure is swallowed, which
                    // can leave the labels without their values.
                    if (this.depositForm.getRetryFlag().equalsIgnoreCase("1")) {
                        try {
                            list4.add(this.getString(R.string.nominee_name));
                            list4.add(this.getString(R.string.nominee_dob));
                            list4.add(this.getString(R.string.nominee_relation));
                            JSONObject nominee = new JSONObject(this.depositForm.getErrorMessage().toString());
                            list3.add(nominee.getString("nameStr"));
                            list3.add(nominee.getString("nomineeDateOfBirth"));
                            list3.add(nominee.getString("relationDesc"));
                            Log.d("relationDesc", "Here");

                        } catch (Exception ex) {
                        }
                    }
                    this.showConfirmPaymentDialog(this.context, this.getString(R.string.confirm_payment), this.getString(R.string.confirm_payment_msg), (List)list4, list3);
                } else {
                    // Only code "0" is acted on here, by hiding the card and showing the server
                    // message; any other code returns silently.
                    if (!response.getString("response_code").equalsIgnoreCase("0")) {
                        return;
                    }
                    this.interestCard.setVisibility(8);
                    context = this.context;
                    this.showServerMessageDialog(context, response.getString("response_message"));
                }
            } else if (!response.getString("action").equals("fd_booking_request")) {
                if(!response.getString("action").equals("fd_get_maturity_details_v2")) {
                    if(!response.getString("action").equals("fd_book_request")) {
                        // Only a successful get_account_balance reply with a non-empty results
                        // array updates accountBalance and the label, shown as "balance label -
                        // rupee sign amount"; for example 2500 is formatted as "2500.00" first.
                        if(response.getString("action").equalsIgnoreCase("get_account_balance") && response.getString("response_code").equalsIgnoreCase("1")){
                            JSONArray accountBalanceResultArray = new JSONArray(response.getString("results"));
                            if(accountBalanceResultArray.length() > 0){
                                JSONObject jsonObject = accountBalanceResultArray.getJSONObject(0);
                                String balanceString = amountFormat.format(jsonObject.getDouble("balance"));
                                accountBalance = jsonObject.getDouble("balance");
                                accountBalanceText.setText(this.getString(R.string.account_balance) + " - " +
                                        getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(balanceString));
                            }
                        }
                    } else {
                        if (!response.has("response_code")) {
                            return;
                        }
                        // On success, account number, rate, maturity date and amount come from the
                        // first result; both numbers must parse as doubles or the catch at the end
                        // absorbs the failure.
                        if (response.getInt("response_code") == 1) {
                            fdAccountDetails = new FdAccountDetails2();
                            successModel = new ApiResponse();
                            successModel.setActivityName(RDBooking.class.getSimpleName());
                            jsonArray = response.getJSONArray("results");
                            String accountNoStr = jsonArray.getJSONObject(0).getString("accountNo");
                            String roiStr = jsonArray.getJSONObject(0).getString("roi");
                            String maturityDateStr = jsonArray.getJSONObject(0).getString("maturityDate");
                            String maturityAmountStr = jsonArray.getJSONObject(0).getString("maturityAmount");

                            fdAccountDetails.setAccountNo(accountNoStr);
                            fdAccountDetails.setMaturityDate(maturityDateStr);
                            fdAccountDetails.setMaturityAmount(Double.valueOf(maturityAmountStr));
                            fdAccountDetails.setRoi(Double.valueOf(roiStr));

                            successModel.setResponseCode(response.getInt("response_code"));
                            successModel.setResponseMessage(response.getString("response_message"));
                            PaymentData depositForm = this.getDepositForm();
                            openSuccessScreen(fdAccountDetails, depositForm, successModel);
                        } else {
                            // Code "0" still opens the success screen, carrying an empty
                            // FdAccountDetails2 and the server message.
                            if (!response.getString("response_code").equalsIgnoreCase("0")) {
                                return;
                            }
                            fdAccountDetails = new FdAccountDetails2();
                            successModel = new ApiResponse();
                            successModel.setActivityName(RDBooking.class.getSimpleName());
                            successModel.setResponseCode(response.getInt("response_code"));
                            successModel.setResponseMessage(response.getString("response_message"));
                            PaymentData depositForm = this.getDepositForm();
                            openSuccessScreen(fdAccountDetails, depositForm, successModel);
                        }
                    }
                } else{
                    if (!response.has("response_code")) {
                        return;
                    }
                    // Quote reply using "baseRoi". A preview updates the card only. Otherwise
                    // seven value rows, ending with "totalInterest", are built in the order of
                    // rd_confirm_labels and handed to NewConfirmationPage.
                    if (response.getInt("response_code") == 1) {
                        jsonArray = response.getJSONArray("results");
                        if (this.submitAction.equalsIgnoreCase("RB_checked")) {
                            this.interestCard.setVisibility(View.VISIBLE);
                            this.maturityDateText.setText(jsonArray.getJSONObject(0).getString("maturityDate"));
                            str1 = this.amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("maturityAmount")));
                            this.maturityAmountText.setText("₹" + AmountFormatter.formatAmount(str1));
                            this.interestRateText.setText(jsonArray.getJSONObject(0).getString("baseRoi") + "%");
                            return;
                        }
                        ArrayList<String> fdHeaders = new ArrayList<>();
                        fdHeaders.add(this.selectedAccountNo);                                         // debit account
                        fdHeaders.add("₹" + AmountFormatter.formatAmount(this.depositAmount));         // amount
                        fdHeaders.add(this.depositTypeLabel);                                          // duration period
                        fdHeaders.add("₹" + AmountFormatter.formatAmount(this.amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("maturityAmount")))));
                        fdHeaders.add(this.amountFormat.format(Double.valueOf(jsonArray.getJSONObject(0).getString("baseRoi"))) + "%");
                        fdHeaders.add(jsonArray.getJSONObject(0).getString("maturityDate"));           // maturity date
                        fdHeaders.add(jsonArray.getJSONObject(0).getString("totalInterest"));          // interest amount
                        ArrayList<String> labels = new ArrayList<>();
                        labels.addAll(Arrays.asList(this.getResources().getStringArray(R.array.rd_confirm_labels)));
                        if (this.depositForm.getRetryFlag().equalsIgnoreCase("1")) {
                            try {
                                labels.add(this.getString(R.string.nominee_name));
                                labels.add(this.getString(R.string.nominee_dob));
                                labels.add(this.getString(R.string.nominee_relation));
                                JSONObject nomineeDetails = new JSONObject(this.depositForm.getErrorMessage().toString());
                                fdHeaders.add(nomineeDetails.getString("nameStr"));
                                fdHeaders.add(nomineeDetails.getString("nomineeDateOfBirth"));
                                fdHeaders.add(nomineeDetails.getString("relationDesc"));
                                Log.d("relationDesc", "HereTwo");

                            } catch (Exception ignored) {
                            }
                        }
                        // pageIndex is "1" only when requestMaturityDetails ran with the switch on
                        // and isAdult true, so errorMessage is nominee JSON and the guardian name
                        // and relation rows can follow the nominee rows.
                        if (this.depositForm.getPageIndex().equalsIgnoreCase("1")) {
                            try {
                                labels.add(getString(R.string.guardian_name));
                                labels.add(getString(R.string.guardian_relation));
                                new JSONObject(depositForm.getErrorMessage().toString());
                                fdHeaders.add(depositForm.getExtraInfo());
                                fdHeaders.add(depositForm.getNotes());

                            } catch (Exception e) {
                            }
                        }

                        // The confirmation page receives parallel label and value lists, so their
                        // orders must stay aligned, together with depositForm and this class's
                        // simple name.
                        this.startActivity((new Intent(this.context, NewConfirmationPage.class)).putExtra("listHeader",
                                        labels)
                                .putExtra("listValue", fdHeaders).putExtra("fdConfirmation", this.depositForm)
                                .putExtra("activity", RDBooking.class.getSimpleName()));
                    } else {
                        if (!response.getString("response_code").equalsIgnoreCase("0")) {
                            return;
                        }

                        this.interestCard.setVisibility(8);
                        context = this.context;
                        this.showServerMessageDialog(context, response.getString("response_message"));
                    }
                }
            } else {
                // The details object is created before the code check, so a code "0" reply opens
                // the success screen with empty details and the server message.
                fdAccountDetails = new FdAccountDetails2();
                successModel = new ApiResponse();
                successModel.setActivityName(RDBooking.class.getSimpleName());
                if (!response.has("response_code")) {
                    return;
                }
                if (response.getInt("response_code") == 1) {
                    jsonArray = response.getJSONArray("results");
                    String accountNoStr = jsonArray.getJSONObject(0).getString("accountNo");
                    String roiStr = jsonArray.getJSONObject(0).getString("roi");
                    String maturityDateStr = jsonArray.getJSONObject(0).getString("maturityDate");
                    String maturityAmountStr = jsonArray.getJSONObject(0).getString("maturityAmount");

                    fdAccountDetails.setAccountNo(accountNoStr);
                    fdAccountDetails.setMaturityDate(maturityDateStr);
                    fdAccountDetails.setMaturityAmount(Double.valueOf(maturityAmountStr));
                    fdAccountDetails.setRoi(Double.valueOf(roiStr));

                    successModel.setResponseCode(response.getInt("response_code"));
                    successModel.setResponseMessage(response.getString("response_message"));
                    PaymentData depositForm = this.getDepositForm();
                    openSuccessScreen(fdAccountDetails, depositForm, successModel);
                } else {
                    if (!response.getString("response_code").equalsIgnoreCase("0")) {
                        return;
                    }
                    successModel.setResponseCode(response.getInt("response_code"));
                    successModel.setResponseMessage(response.getString("response_message"));
                    PaymentData depositForm = this.getDepositForm();
                    openSuccessScreen(fdAccountDetails, depositForm, successModel);
                }
            }
        } catch (Exception e) {
            // Any missing key or unparsable number in a reply ends up here; it is only printed,
            // and the screen stays as it was.
            e.printStackTrace();
        }
    }
}
