/*
 * Runs the fixed deposit booking screen. The user picks a debit account, an amount, a plan and
 * tenure, how interest is paid out, what happens at maturity, and optionally a nominee with a
 * guardian. The form is validated and sent to the server for a maturity quote, and then a
 * confirmation screen opens. Each API request goes through AsyncRequest with this activity as
 * callback, and onResponse routes replies by their action field, so state lives in fields such as
 * accountBalance, payoutType, the term values, termDays and the shared bookingRequest. Rate sheets
 * and terms show as PDFs in dialogs, one downloaded in a background task and one read from a
 * bundled raw resource.
 */
package app.imps.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.DropdownAdapter4;
import app.imps.adapters.StringDropdownAdapter;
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
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.material.slider.Slider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so AsyncRequest can hand each JSON reply to onResponse. The fetch
 * methods pass this, or context, which onCreate sets to this, as the callback.
 */
public class FdBooking extends BankingBaseActivity implements ResponseCallback
 {
    Slider yearSlider,monthSlider,daysSlider;
    TextView yearSliderText,monthSliderText,daysSliderText;
	
	 TextView toolbarTitleText;
	 ImageView leftIcon;
	
	/**
	 * Tenure length from DateUtils.tenureDays in submitBooking. It stays 0 until the first submit,
	 * and both request builders send isShortTerm 1 only when it lies between 1 and 180.
	 */
	int termDays;
	 
    private List<RequestData> accountList;
    /**
     * Starts empty in onCreate and is replaced by the relation reply. Both relation spinners index
     * into whatever list this field holds, so the adapter has to be rebuilt whenever the field
     * changes, as initRelationAdapters does.
     */
    private List<RelationItem>  relationList;
    /**
     * All three account adapters are built on DataCache.getAccountList(), so a position in one
     * spinner names the same account as that position in the others.
     */
    BeneficiaryTypeAdapter accountAdapter,interestAccountAdapter,principalAccountAdapter;
    DropdownAdapter4 relationAdapter;
    TextView accountBalanceText;
    RadioButton daysRadio,taxSaverRadio,othersRadio,maturityRadio, monthlyRadio, quarterlyRadio,yesRadio,noRadio;
    Spinner accountSpinner, fdTypeSpinner,interestPayoutSpinner,principalPayoutSpinner,relationSpinner,guardianRelationSpinner;
    CheckBox disclaimerCheckBox;
    AppCompatCheckBox termsCheckBox,sameAddressCheckBox;
    TextView seniorRatesText,viewRatesText,maturityDateText,maturityAmountText,interestRatesText,investedAmountText,termsValidationText;
	SwitchCompat nomineeSwitch;
    AppCompatCheckBox addNomineeCheckBox;
    LinearLayout nomineeLayout,guardianLayout,noNomineeLayout;
    EditText nomineeNameEdit, nomineeAddressEdit, mobileEdit, dobEdit,emailEdit,guardianNameEdit;
	
    /**
     * Wording matters here. buildBookingRequest, submitBooking and the rates click compare the
     * selected item with the exact text "Simple Interest" to send type 1; any other item sends 2.
     */
    String[] fdTypes = { "Simple Interest", "Cumulative Interest"};
    EditText amountEdit, yearsEdit, monthsEdit, daysEdit;
    Button submitButton;
    LinearLayout fdRatesLayout,maturityCreditLayout, interestCreditLayout,othersLayout;
    CardView interestCard;
    EditText tenureYearsEdit, tenureMonthsEdit, tenureDaysEdit;
    Spinner maturitySpinner;
    StringDropdownAdapter payoutOptionAdapter;
    /**
     * payoutType is the interestPayout code: 1 at maturity, 2 monthly, 3 quarterly, set by the
     * payout radios. The term*Value strings are presets written by the tax saver radio (0, 0, 201)
     * and the days radio (0, 0, 1001). They are parsed with Integer.parseInt, so they must stay
     * numeric.
     */
    String payoutType = "1", termMonthsValue = "0", termYearsValue = "0", selectedAccountNo, interestAccountNo = "", principalAccountNo = "", depositAmount, tenureText, nomineeRelationId="", nomineeRelationDesc="", guardianRelationId="", guardianRelationDesc="";
	/**
	 * Set to "submit" once validation passes, and onResponse opens the confirmation only in that
	 * state. The value "RB_checked" skips the disclaimer checks and makes a quote fill the inline
	 * interest card instead.
	 */
	String actionType = "";
    /**
     * Balance of the selected debit account. It is first taken from the spinner item and then
     * overwritten by the get_account_balance reply, and both validators compare the entered amount
     * with it.
     */
    double accountBalance;
	
    /**
     * payoutOptions is the list behind maturitySpinner and is changed in place with clear and
     * addAll. maturityPayoutOptions keeps all three choices and interestPayoutOptions only the
     * first two. onCreate replaces these lists before filling them.
     */
    List<String> payoutOptions = new ArrayList<>(), maturityPayoutOptions = new ArrayList<>(), interestPayoutOptions = new ArrayList<>();
    String termDaysValue = "201";
    /**
     * Formats with exactly two decimals and no grouping, e.g. 105234.5 becomes "105234.50", before
     * AmountFormatter.formatAmount is applied for display.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * One request object reused across submits. submitBooking and updateGuardianVisibility write
     * into it, it goes to NewConfirmationPage, and buildBookingRequest returns it. Its setters
     * carry values unrelated to their names, e.g. the amount in payment mode and the years in
     * payer name; the map keys in fetchMaturityDetails show which getter holds what.
     */
    PaymentData bookingRequest = new PaymentData();
    final Calendar calendar = Calendar.getInstance();
    String branchCode;

    /**
     * Nominee birth date in dd-MMM-yyyy form. Only updateGuardianVisibility sets it, once ten
     * characters are typed, and the nominee switch clears it. The guardian checks and the nominee
     * JSON read this field, not the raw text of dobEdit.
     */
    String nomineeDob = "";

    Context context;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
     /**
      * Kept as fields because FetchRatesPdfTask.onPostExecute loads the downloaded stream into
      * this view and shows this dialog after showFdRates has already returned.
      */
     PDFView ratesPdfView;
     Dialog ratesDialog;
    /**
     * Requests the relation picklist with an empty body, and the reply reaches onResponse under
     * the action getcustomerNomineeRelation. If decrypting either URL part throws, the exception
     * is swallowed and url stays empty when AsyncRequest is created.
     */
    private void fetchNominationRelations() {
        Map<String, Object> hashMap = new LinkedHashMap<>();
        String url = "";
        try {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_nomination_relation_picklist));
        } catch (Exception e) {
        }
        new AsyncRequest(context, url, RequestTypes.getType, hashMap, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Validates the form when the others plan is selected. It stops at the first failure with a
     * snackbar, or an error dialog for a short birth date, and returns false. The order is: amount
     * text, parse, balance, the minimum from UserSession, plan choice, tenure, then the nominee
     * fields or the consent boxes.
     */
    private boolean validateTaxDeposit(){
        if (amountEdit.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
            return false;
        }else if(amountEdit.getText().toString().equals("0") || amountEdit.getText().toString().equals("0.00")){
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
            return false;
        }else{
            Double accountBalanceDouble = 0.0;
			
			
            if (accountBalanceDouble == null) {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_accountbalance_message));
                return false;
            }
			
            try {
				accountBalanceDouble = this.accountBalance;
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
			
            if(accountBalanceDouble == null)
            {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
                return false;
            }
            Double enteredAmountDouble = 0.0;
            // Text that is not a number shows the amount message and fails validation.
            try {
                // The entry is parsed as a double, so "1500" and "1500.75" both pass, and grouping
                // commas or letters fall into the catch.
                enteredAmountDouble = Double.parseDouble(amountEdit.getText().toString());
            } catch (NumberFormatException ex) {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
                return false;
            }

            // The balance check comes before the minimum check. With a balance of 500 and an entry
            // of 1000, the insufficient funds message shows even when 1000 is above the minimum.
            if (accountBalanceDouble < enteredAmountDouble) {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_funds_insufficient));
                return false;
            } else if (enteredAmountDouble < Double.parseDouble(UserSession.getMinFdAmount())) {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message_greter_than)+" "+ UserSession.getMinFdAmount());
                return false;
            } else if (!othersRadio.isChecked() && !daysRadio.isChecked() && !taxSaverRadio.isChecked()) {
                showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_unity_plans));
                return false;
            }else{
				String taxType;
				if (taxSaverRadio.isChecked()) {
					taxType = "Tax Saver";
					Log.d("TaxClicked",taxType);
				} else if (daysRadio.isChecked()) {
					taxType = "Tax middle";
					Log.d("TaxClicked",taxType);
				} else if (othersRadio.isChecked()) {
					taxType = "Tax Others";
					Log.d("TaxClicked",taxType);
				}
                // For the others plan, at least one of the years, months and days fields needs
                // text. A negative daysUntilTenYearExpiry for those texts shows the ten year
                // maximum message.
                if(othersRadio.isChecked()){
                    if(tenureYearsEdit.getText().toString().equalsIgnoreCase("") && tenureMonthsEdit.getText().toString().equalsIgnoreCase("") && tenureDaysEdit.getText().toString().equalsIgnoreCase("")){
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_tenure));
                        return false;
                    }else if(daysUntilTenYearExpiry(tenureYearsEdit.getText().toString(), tenureMonthsEdit.getText().toString(), tenureDaysEdit.getText().toString()) < 0){
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.max_tenure_10_yrs));
                        return false;
                    }
                }

                // Without a nominee, only the disclaimer and terms boxes are checked, and those
                // checks are skipped when actionType is RB_checked.
                if (!nomineeSwitch.isChecked()) {
                    if (!actionType.equalsIgnoreCase("RB_checked")){
                        if (!disclaimerCheckBox.isChecked()) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                            return false;
                        } else if (!termsCheckBox.isChecked()) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                            return false;
                        }
                    }
                } else {
                    if (nomineeNameEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_name));
                        return false;
                    } else if (dobEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
                        return false;
                    }else if (dobEdit.getText().toString().length() < 10) {
                        showErrorDialog(getString(R.string.validation_dd_mm_formate));
                        return false;
                    }else if(!AmountFormatter.isValidDate(dobEdit.getText().toString())){
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_validdates_message_date_to));
                        return false;
                    }else if (nomineeAddressEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_address));
                        return false;
                    }else if (mobileEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
                        return false;
                    }else if (mobileEdit.getText().toString().length() >= 1 && mobileEdit.getText().toString().length() < 10){
                        showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
                        return false;
                    }else if (DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy") && guardianNameEdit.getText().toString().equalsIgnoreCase("")) {
                        showCoordinatorSnackbar(coordinatorLayout, "Please Enter Guardian Name");
                        return false;
                    }else if (!actionType.equalsIgnoreCase("RB_checked")) {
                        if (!disclaimerCheckBox.isChecked()) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                            return false;
                        } else if (!termsCheckBox.isChecked()) {
                            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                            return false;
                        }
                    }
                }

            }
            return true;
        }
    }
	
     /**
      * Validates the form for every case except the others plan, because the submit listener calls
      * it whenever othersRadio is off. It follows validateTaxDeposit but skips the plan and tenure
      * checks and asks for the mobile number before the address. It also requires the terms box
      * even when actionType is RB_checked.
      */
     public boolean validateFdDeposit() {
        if (amountEdit.getText().toString().equals("")) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
            return false;
        }else if(amountEdit.getText().toString().equals("0") || amountEdit.getText().toString().equals("0.00")){
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
            return false;
        }else{
                 Double accountBalanceDouble = 0.0;
                 
                 if (accountBalanceDouble == null) {
                     showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_accountbalance_message));
                     return false;
                 }

                 try {
                     accountBalanceDouble = accountBalance;
                 } catch (NumberFormatException ex) {
                     ex.printStackTrace();
                 }

                 if (accountBalanceDouble == null) {
                     showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message));
                     return false;
                 }
                 Double enteredAmountDouble = 0.0;
                 try {
                     enteredAmountDouble = Double.parseDouble(amountEdit.getText().toString());
                 } catch (NumberFormatException ex) {
                     showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_fd_amount_message));
                     return false;
                 }

                 // Same rule as the others plan. An entry above accountBalance fails before the
                 // minimum amount is compared.
                 if (accountBalanceDouble < enteredAmountDouble) {
                     showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_funds_insufficient));
                     return false;
                 } else if (enteredAmountDouble < Double.parseDouble(UserSession.getMinFdAmount())) {
                     showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_amount_message_greter_than) + UserSession.getMinFdAmount());
                     return false;
                 }else {
				 String taxType;
				 if (taxSaverRadio.isChecked()) {
					 taxType = "Tax Saver";
					 Log.d("TaxClicked",taxType);
				 } else if (daysRadio.isChecked()) {
					 taxType = "Tax middle";
					 Log.d("TaxClicked",taxType);
				 } else if (othersRadio.isChecked()) {
					 taxType = "Tax Others";
					 Log.d("TaxClicked",taxType);
				 }
                     if (nomineeSwitch.isChecked()) {
                         if (nomineeNameEdit.getText().toString().equalsIgnoreCase("")) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_name));
                             return false;
                         } else if (dobEdit.getText().toString().equalsIgnoreCase("")) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_date_of_birth));
                             return false;
                         } else if (dobEdit.getText().toString().length() < 10) {
                             showErrorDialog(getString(R.string.validation_dd_mm_formate));
                             return false;
                         } else if (!AmountFormatter.isValidDate(dobEdit.getText().toString())) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_validdates_message_date_to));
                             return false;
                         } else if (mobileEdit.getText().toString().equalsIgnoreCase("")) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.enter_mobile_validation));
                             return false;
                         } else if (mobileEdit.getText().toString().length() >= 1 && mobileEdit.getText().toString().length() < 10){
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
                             return false;
                         }  else if (nomineeAddressEdit.getText().toString().equalsIgnoreCase("")) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_nominee_address));
                             return false;
                         } else if (DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy")) {
                             if (guardianNameEdit.getText().toString().equalsIgnoreCase("")) {
                                 showCoordinatorSnackbar(coordinatorLayout, getString(R.string.valid_guardian_name));
                                 return false;
                             }
                         }
                     }

                     // The terms box is required on every path here, so the RB_checked branch
                     // below only decides whether the disclaimer is also required.
                     if (!termsCheckBox.isChecked()) {
                         showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                         return false;
                     }

                     if (!actionType.equalsIgnoreCase("RB_checked")) {
                         if (!disclaimerCheckBox.isChecked()) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                             return false;
                         } else if (!termsCheckBox.isChecked()) {
                             showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_checktermsconditions_message));
                             return false;
                         }
                     }
                 }
		}
		return true;
	}

    /**
     * Posts the booking using the values submitBooking stored in bookingRequest, plus the interest
     * and principal credit accounts. It has to follow submitBooking, since termDays and those
     * values are set only there. Any exception, including a failed decrypt, is printed and no
     * request is sent.
     */
    public void sendFdBookingRequest() {
        try {
            interestPayoutSpinner.getSelectedItem();
            PaymentData fdConfirmation = buildBookingRequest();

            Map<String, Object> hashMap = new LinkedHashMap<>();
            // Keys match fetchMaturityDetails: amount from payment mode, months from payer phone,
            // years from payer name, days from currency, the debit account from request id, and
            // the deposit type from merchant id.
            hashMap.put("amount", fdConfirmation.getPaymentMode());
            hashMap.put("month", fdConfirmation.getPayerPhone());
            hashMap.put("year", fdConfirmation.getPayerName());
            hashMap.put("day", fdConfirmation.getCurrency());
            hashMap.put("accountNoInterest", fdConfirmation.getCancelUrl());
            hashMap.put("accountNoPrincipal", fdConfirmation.getTransactionStatus());
            hashMap.put("accountNo", fdConfirmation.getRequestId());
            hashMap.put("customerId", UserSession.getCustomerId());
            hashMap.put("depositType", fdConfirmation.getMerchantId());
            hashMap.put("isNomineeDefined", fdConfirmation.getRetryFlag());
            hashMap.put("NomineeDetails", fdConfirmation.getNomineeDetails());
            hashMap.put("interestPayout", payoutType);

            // Spinner positions 0, 1 and 2 map to codes 1, 2 and 3. Position 2 exists only while
            // the three-item maturity list is loaded, and any other position also sends 3.
            if (maturitySpinner.getSelectedItemPosition() == 0)
                hashMap.put("atMaturity", "1");
            else if (maturitySpinner.getSelectedItemPosition() == 1)
                hashMap.put("atMaturity", "2");
            else
                hashMap.put("atMaturity", "3");

            // Short term includes 180: a termDays of 180 sends 1, 181 sends 0, and 0, the value
            // before any submit, also sends 0.
            if (termDays <= 180 && termDays != 0) {
                hashMap.put("isShortTerm", "1");
            } else {
                hashMap.put("isShortTerm", "0");
            }
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fd_booking_request_v2));
            AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, hashMap, UserSession.getSessionToken(), this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the shared bookingRequest with whatever submitBooking and updateGuardianVisibility
     * last stored in it. The booking reply branches of onResponse pass it on to openSuccessScreen.
     * A parse error in the term strings is swallowed, so the same object comes back either way.
     */
    public PaymentData buildBookingRequest() {
        try {
            boolean simpleInterest = (fdTypeSpinner.getSelectedItem().toString().equals("Simple Interest")) ? true : false;

            // The tenure texts below are computed but not used; the current booking request is returned as is
            String tenureDays = "", tenureMonths = "", tenureYears = "";

            if (Integer.parseInt(termDaysValue) > 1) {
                tenureDays = termDaysValue + " days";
            } else {
                tenureDays = termDaysValue + " day";
            }

            if (Integer.parseInt(termMonthsValue) > 1) {
                tenureMonths = termMonthsValue + " months";
            } else {
                tenureMonths = termMonthsValue + " month";
            }

            if (Integer.parseInt(termYearsValue) > 1) {
                tenureYears = termYearsValue + " years";
            } else {
                tenureYears = termYearsValue + " year";
            }

            if (Integer.parseInt(termDaysValue) > 1) {
                tenureDays = termDaysValue + " days";
            } else {
                tenureDays = termDaysValue + " day";
            }

            if (Integer.parseInt(termMonthsValue) > 1) {
                tenureMonths = termMonthsValue + " months";
            } else {
                tenureMonths = termMonthsValue + " month";
            }

            if (Integer.parseInt(termYearsValue) > 1) {
                tenureYears = termYearsValue + " years";
            } else {
                tenureYears = termYearsValue + " year";
            }
        } catch (Exception e) {
        }

        return bookingRequest;
    }

    /**
     * Looks up every view from main_fd_booking_new. It must run after setContentView and before
     * any method that touches these fields, which is why onCreate calls it first. It also sets the
     * toolbar title and fills the senior rates text from UserSession.
     */
    public void bindViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_fd);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sameAddressCheckBox = (AppCompatCheckBox) findViewById(R.id.checkCustomerAddress);
        daysRadio = (RadioButton) findViewById(R.id.rb_days);
        taxSaverRadio = (RadioButton) findViewById(R.id.rb_tax_saver);
        othersRadio = (RadioButton) findViewById(R.id.rb_others);
        maturityRadio = (RadioButton) findViewById(R.id.rb_maturiy);
        monthlyRadio = (RadioButton) findViewById(R.id.rb_monthly);
        quarterlyRadio = (RadioButton) findViewById(R.id.rb_quarterly);
		quarterlyRadio = (RadioButton) findViewById(R.id.rb_quarterly);
		yesRadio = (RadioButton) findViewById(R.id.rb_yes);
        noRadio = (RadioButton) findViewById(R.id.rb_no);
        noNomineeLayout = (LinearLayout) findViewById(R.id.ll_no_nominee);
		guardianNameEdit = (EditText) findViewById(R.id.edt_guardian_name);
		  yearSliderText = (TextView) findViewById(R.id.txt_year_slider) ;
          monthSliderText = (TextView) findViewById(R.id.txt_month_slider);
          daysSliderText = (TextView) findViewById(R.id.txt_days_slider);
          yearSlider = (Slider) findViewById(R.id.year_slider);
          monthSlider = (Slider) findViewById(R.id.month_slider);
          daysSlider = (Slider) findViewById(R.id.days_slider);
		 accountBalanceText = (TextView) findViewById(R.id.txtAccountBalance);
        amountEdit = (EditText) findViewById(R.id.edtAmount);
        yearsEdit = (EditText) findViewById(R.id.edtYears);
        monthsEdit = (EditText) findViewById(R.id.edtMonths);
        daysEdit = (EditText) findViewById(R.id.edtDays);
        fdRatesLayout = (LinearLayout) findViewById(R.id.linearFdRates);
        maturityCreditLayout = (LinearLayout) findViewById(R.id.ll_maturity_credit_account);
        interestCreditLayout = (LinearLayout) findViewById(R.id.ll_interest_credit_account);
        guardianLayout = (LinearLayout) findViewById(R.id.llguardian);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        accountSpinner = (Spinner) findViewById(R.id.spinnerAccountNo);
        fdTypeSpinner = (Spinner) findViewById(R.id.spinnerFdType);
        interestPayoutSpinner = (Spinner) findViewById(R.id.spinnerIntPayoutAccountNo);
        principalPayoutSpinner = (Spinner)findViewById(R.id.spinnerPrincPayoutAccountNo);
        leftIcon = (ImageView) findViewById(R.id.img_left_icon);
          toolbarTitleText = (TextView) findViewById(R.id.toolbar_text);
        toolbarTitleText.setText(getString(R.string.fixed_deposit));

        tenureYearsEdit = (EditText) findViewById(R.id.years);
        tenureMonthsEdit = (EditText) findViewById(R.id.months);
        tenureDaysEdit = (EditText) findViewById(R.id.days);
        othersLayout = (LinearLayout) findViewById(R.id.ll_others);
        maturitySpinner = (Spinner) findViewById(R.id.sp_maturity);
        interestRatesText = (TextView) findViewById(R.id.tv_interest_rates);
        maturityAmountText = (TextView) findViewById(R.id.tv_maturity_amount);
        maturityDateText = (TextView) findViewById(R.id.tv_maturity_date);
          interestCard = (CardView) findViewById(R.id.cv_view_interest);
          viewRatesText = (TextView) findViewById(R.id.tv_view_rates);
        investedAmountText = (TextView) findViewById(R.id.txtDepositAmt);
		seniorRatesText = (TextView) findViewById(R.id.tvSeniorFdRates);
        seniorRatesText.setText(UserSession.getSeniorFdRates());
		addNomineeCheckBox = (AppCompatCheckBox) findViewById(R.id.rdbooking_switch_add_nominee);
        nomineeLayout = (LinearLayout) findViewById(R.id.ll_nominee_layout);
		nomineeNameEdit = (EditText) findViewById(R.id.edt_NomineeName);
          nomineeAddressEdit = (EditText) findViewById(R.id.edt_Address);
          emailEdit = (EditText) findViewById(R.id.edt_emailId);
          mobileEdit = (EditText) findViewById(R.id.edt_MobileNo);
          dobEdit = (EditText) findViewById(R.id.tv_DOB);
        relationSpinner = (Spinner) findViewById(R.id.spinner_relation);
		guardianRelationSpinner = (Spinner) findViewById(R.id.spinner_guardian_relation);
		termsCheckBox = (AppCompatCheckBox) findViewById(R.id.checkTermsConditions);
          termsValidationText = (TextView) findViewById(R.id.txt_validation_tc);
          disclaimerCheckBox = (CheckBox) findViewById(R.id.cb_disclaimer);
          nomineeSwitch = (SwitchCompat) findViewById(R.id.switch_nominee);
    }

     /**
      * Posts the account number to the balance endpoint. The callback is context cast to
      * ResponseCallback, which works because onCreate sets context to this activity. The reply
      * updates accountBalance and the balance label in onResponse.
      */
     public void fetchAccountBalance(String selectedAccount) {
        try {
            Map<String, Object> hashMap = new LinkedHashMap<>();
            hashMap.put("accountNo", selectedAccount);
            String str = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(context.getString(R.string.get_account_balance));
            new AsyncRequest(context, str, RequestTypes.postType, hashMap, UserSession.getSessionToken(), (ResponseCallback) context).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Asks the server for a maturity quote built from what submitBooking stored in fdConfirmation.
     * Unlike sendFdBookingRequest, it sends no interest or principal credit account numbers.
     * Exceptions are printed and no request goes out.
     */
    public void fetchMaturityDetails(PaymentData fdConfirmation) {
        try {
            Map<String, Object> hashMap = new LinkedHashMap<>();
            hashMap.put("amount", fdConfirmation.getPaymentMode());
            hashMap.put("month", fdConfirmation.getPayerPhone());
            hashMap.put("year", fdConfirmation.getPayerName());
            hashMap.put("day", fdConfirmation.getCurrency());
            hashMap.put("accountNo", fdConfirmation.getRequestId());
            hashMap.put("depositType", fdConfirmation.getMerchantId());
            hashMap.put("customerId", UserSession.getCustomerId());
            hashMap.put("NomineeDetails", fdConfirmation.getNomineeDetails());
            hashMap.put("isNomineeDefined", fdConfirmation.getRetryFlag());
            hashMap.put("interestPayout", payoutType);

            if (maturitySpinner.getSelectedItemPosition() == 0)
                hashMap.put("atMaturity", "1"); //auto renewal
            else if (maturitySpinner.getSelectedItemPosition() == 1)
                hashMap.put("atMaturity", "2"); //transfer to account
            else
                hashMap.put("atMaturity", "3"); //renew principal
            // Same inclusive 1 to 180 rule as in sendFdBookingRequest, so the quote and the
            // booking always agree on isShortTerm for the same termDays.
            if (termDays <= 180 && termDays != 0) {
                hashMap.put("isShortTerm", "1");
            } else {
                hashMap.put("isShortTerm", "0");
            }
            String replaced = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fd_booking_get_maturity_details_v2));
            AsyncRequest asyncRequest = new AsyncRequest(context, replaced, RequestTypes.postType, hashMap, UserSession.getSessionToken(), FdBooking.this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens SuccessList with the API result, the new deposit details and the request. CLEAR_TOP
     * removes activities above an existing SuccessList in the task when one is there.
     */
    public void openSuccessScreen(FdAccountDetails2 fdAccountDetails, PaymentData fdConfirmation, ApiResponse apiResponse) {
        Intent intent = new Intent(context, SuccessList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("successModel", apiResponse);
        intent.putExtra("fdAccountDetails", fdAccountDetails);
        intent.putExtra("fdConfirmation", fdConfirmation);
        startActivity(intent);

    }
	
	
	
	
     /**
      * Attaches every view listener. onCreate calls it after the FD type and payout adapters exist
      * and before the account and relation adapters are set, so the spinners' first selections
      * reach these listeners.
      */
     public void setListeners() {
		 
		 sameAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//Checking the toggle value for nominee address same as customer address
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                 // When checked, the address field is filled from UserSession, given
                 // custom_background_view and locked. submitBooking then sends the three separate
                 // session address lines rather than this combined text.
                 if (isChecked)
                 {
                     nomineeAddressEdit.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_background_view));
                     nomineeAddressEdit.setText(UserSession.getAddress()+" - "+ UserSession.getAddressDetail());
                     nomineeAddressEdit.setEnabled(false);
                 }
                 else
                 {
                     nomineeAddressEdit.setText("");
                     nomineeAddressEdit.requestFocus();
                     nomineeAddressEdit.setEnabled(true);
                 }
             }
         });
		 
		 nomineeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 @Override
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
 
				 // Turning the switch off clears every nominee field and nomineeDob, so a later
				 // submit sends isNomineeDefined 0. The guardian name and the relation choices are
				 // left as they were.
				 if (nomineeSwitch.isChecked()) {
					 nomineeLayout.setVisibility(View.VISIBLE);
					 noNomineeLayout.setVisibility(LinearLayout.GONE);
				 } else {
					 nomineeLayout.setVisibility(View.GONE);
					 noNomineeLayout.setVisibility(LinearLayout.VISIBLE);
					 nomineeNameEdit.setText("");
					 dobEdit.setText("");
					 nomineeDob = "";
					 nomineeAddressEdit.setText("");
					 mobileEdit.setText("");
					 emailEdit.setText("");
				 }
			 }
		 });
		 
		 
		  dobEdit.addTextChangedListener(new TextWatcher() {
			 // Holds the number of characters about to be inserted, so afterTextChanged can tell
			 // typing (1) from deleting (0) or pasting (more).
			 int i = 0;

			 @Override
			 public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
				 i = i3; //Number of characters about to be inserted
			 }

			 @Override
			 public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
				 Log.i("s", "" + charSequence);
			 }

			 @Override
			 public void afterTextChanged(Editable editable) {

				 // Insert the date separator after day and month while typing
				 String x = editable.toString();
				 // Example: typing 1 then 2 gives "12" with i of 1, so "/" is added to make "12/",
				 // and typing 0 and 5 turns "12/05" into "12/05/". The append re-enters this
				 // watcher at length 3 or 6, so it does not repeat. When deleting back to length 2
				 // or 5, i is 0, the delete covers an empty range and no separator is added.
				 if (x.length() == 2 || x.length() == 5) {

					 if (i == 1) {
						 editable.append("/");
					 }
					 else
					 {
						 editable.delete(editable.length(), editable.length());
					 }
				 }
				 // A full ten-character date triggers updateGuardianVisibility, which sets
				 // nomineeDob and toggles the guardian section. Its exceptions are printed so
				 // typing carries on.
				 if(x.length() == 10){
					 try {
                        updateGuardianVisibility();
                    }catch (Exception e){
						 e.printStackTrace();
					 }
				 }
			 }


		 });
		 
		 viewRatesText.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 showFdRates();
			 }
		 });
		
		// Opens the bundled terms PDF in a dialog that cannot be cancelled. The local dialog and
		// PDF view here hide the fields of the same name, which belong to the downloaded rates
		// dialog. The dialog shows only if loading does not throw, and the cancel button is the
		// only way to close it.
		termsValidationText.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
				 
				 final Dialog ratesDialog = new Dialog(FdBooking.this);
                 ratesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 ratesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                 ratesDialog.setCancelable(false);
                 ratesDialog.setContentView(R.layout.custom_terms_conditions_dialog_webview);
                 Button dialogButton = (Button) ratesDialog.findViewById(R.id.cancel_action);
                 PDFView ratesPdfView = (PDFView) ratesDialog.findViewById(R.id.pdfView);
                 try {
                     ratesPdfView.fromStream(context.getResources().openRawResource(R.raw.tcv723112022)).defaultPage(0).enableAnnotationRendering(true).scrollHandle(new DefaultScrollHandle(FdBooking.this)).load();
                     ratesDialog.show();
                 } catch (Exception e) {
                     Log.i("Tag", "Exception");
                 }


                 // if button is clicked, close the custom dialog
                 dialogButton.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         ratesDialog.dismiss();
                     }
                 });
             }
		 });
		 
		 // Records the nominee relation id and text for the nominee JSON. The index reads
		 // relationList, which must be the list the adapter was built on; each relation reply
		 // swaps the list and then rebuilds the adapter.
		 relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                 RelationItem requestData = relationList.get(i);
                 nomineeRelationId = requestData.getId();
                 nomineeRelationDesc = requestData.getDataDescription();
             }

             @Override
             public void onNothingSelected(AdapterView<?> adapterView) {

             }
         });
		 
		 // Uses the same relation list. The guardian id and text reach bookingRequest and the
		 // nominee JSON only when DateUtils.isAdult is true for nomineeDob.
		 guardianRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                 RelationItem requestData = relationList.get(i);
                 guardianRelationId = requestData.getId();
                 guardianRelationDesc = requestData.getDataDescription();
             }

             @Override
             public void onNothingSelected(AdapterView<?> adapterView) {

             }
         });
		 
		 
		 
		 
        // The three plan radios exclude each other through these listeners, each unchecking the
        // other two. Tax saver clears and hides the custom tenure and presets 0 years, 0 months
        // and 201 days.
        taxSaverRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (taxSaverRadio.isChecked()) {
                    daysRadio.setChecked(false);
                    othersRadio.setChecked(false);
                    tenureYearsEdit.setText("");
                    tenureMonthsEdit.setText("");
                    tenureDaysEdit.setText("");
                    othersLayout.setVisibility(View.GONE);

                    termYearsValue = "0";
                    termDaysValue = "201";
                    termMonthsValue = "0";
                }
            }
        });

        // The days plan presets 0 years, 0 months and 1001 days and clears the custom tenure
        // fields.
        daysRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (daysRadio.isChecked()) {
                    taxSaverRadio.setChecked(false);
                    othersRadio.setChecked(false);
                    othersLayout.setVisibility(View.GONE);

                    tenureYearsEdit.setText("");
                    tenureMonthsEdit.setText("");
                    tenureDaysEdit.setText("");

                    termYearsValue = "0";
                    termDaysValue = "1001";
                    termMonthsValue = "0";
                }
            }
        });

        // Others only shows the tenure fields and keeps the term values left by the previous plan.
        // submitBooking still reads those values to choose singular or plural tenure words.
        othersRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (othersRadio.isChecked()) {
                    daysRadio.setChecked(false);
                    taxSaverRadio.setChecked(false);
                    othersLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Maturity payout hides the interest credit account and restores all three maturity
        // choices. Unchecking it shows that section again, as the monthly and quarterly listeners
        // also do.
        maturityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (maturityRadio.isChecked()) {
                    interestCreditLayout.setVisibility(View.GONE);
                    payoutType = "1";
                    payoutOptions.clear();
                    payoutOptions.addAll(maturityPayoutOptions);
                    payoutOptionAdapter.notifyDataSetChanged();
                }else {
                    interestCreditLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Monthly and quarterly differ only in payoutType, 2 or 3. Both limit the maturity spinner
        // to Auto Renewal and Transfer to account.
        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (monthlyRadio.isChecked()) {
                    interestCreditLayout.setVisibility(View.VISIBLE);
                    payoutType = "2";
                    payoutOptions.clear();
                    payoutOptions.addAll(interestPayoutOptions);
                    payoutOptionAdapter.notifyDataSetChanged();
                }
            }
        });

        quarterlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (quarterlyRadio.isChecked()) {
                    interestCreditLayout.setVisibility(View.VISIBLE);
                    payoutType = "3";
                    payoutOptions.clear();
                    payoutOptions.addAll(interestPayoutOptions);
                    payoutOptionAdapter.notifyDataSetChanged();
                }
            }
        });

          leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Hides the maturity credit account only for Auto Renewal, matched by item text, so this
        // string must keep the wording of the list built in onCreate.
        maturitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Auto Renewal")){
                maturityCreditLayout.setVisibility(LinearLayout.GONE);
				} else {
                maturityCreditLayout.setVisibility(LinearLayout.VISIBLE);
				}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
		
		maturitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Auto Renewal")){
                maturityCreditLayout.setVisibility(LinearLayout.GONE);
				} else {
                maturityCreditLayout.setVisibility(LinearLayout.VISIBLE);
				}

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
		

        // Opens FDRates with deposit type 1 for simple interest and 2 otherwise. branchCode comes
        // from the chosen account and is null until one has been selected.
        fdRatesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fdDeposit = (fdTypeSpinner.getSelectedItem().toString().equals("Simple Interest")) ? 1 : 2;
                startActivity(new Intent(context, FDRates.class)
                        .putExtra("fd_deposit_type", fdDeposit)
                        .putExtra("branchCode", branchCode));
            }
        });

        // Stores the account number, branch code and cached balance from the chosen item, then
        // asks the server for a fresh balance. Until that reply arrives, validation uses the
        // cached balance.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RequestData data = accountAdapter.getItem(i);
                String value = amountFormat.format(data.getAmount());
                selectedAccountNo = data.getTitle();
				branchCode = data.getHeader();
                accountBalance = data.getAmount();
				
                fetchAccountBalance(selectedAccountNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Both payout spinners read their item through a different account adapter. All three are
        // built on DataCache.getAccountList(), so position i gives the account the spinner shows.
        // This one fills accountNoInterest.
        interestPayoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RequestData data = principalAccountAdapter.getItem(i);
                interestAccountNo = data.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        principalPayoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RequestData data = interestAccountAdapter.getItem(i);
                principalAccountNo = data.getTitle();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The others plan goes through validateTaxDeposit and anything else through
        // validateFdDeposit. actionType becomes submit only after validation passes, and
        // onResponse needs that value to open the confirmation page.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (!othersRadio.isChecked()) {
					if (!validateFdDeposit()) {
						return;
					}
				} else if (!validateTaxDeposit()) {
					return;
				}
                
                actionType = "submit";
                submitBooking();

            }
        });
    }
	
	/**
	 * Copies the form into bookingRequest, builds the nominee JSON, works out termDays and
	 * requests the maturity quote. It assumes validation has passed; any exception is printed and
	 * no quote is requested.
	 */
	private void submitBooking() {
        try {
            boolean simpleInterest = (fdTypeSpinner.getSelectedItem().toString().equals("Simple Interest")) ? true : false;
            bookingRequest.setPaymentMode(amountEdit.getText().toString());
            bookingRequest.setRequestId(selectedAccountNo);
            bookingRequest.setCancelUrl(interestAccountNo);
            bookingRequest.setTransactionStatus(principalAccountNo);
            // Custom tenure sends 0 for any empty field, while the tax saver and days plans send
            // their presets. If no plan radio is on, the previous values in bookingRequest stay.
            if (othersRadio.isChecked()) {
                bookingRequest.setPayerPhone((tenureMonthsEdit.getText().toString().equalsIgnoreCase("")) ? "0" : tenureMonthsEdit.getText().toString());
                bookingRequest.setPayerName((tenureYearsEdit.getText().toString().equalsIgnoreCase("")) ? "0" : tenureYearsEdit.getText().toString());
                bookingRequest.setCurrency((tenureDaysEdit.getText().toString().equalsIgnoreCase("")) ? "0" : tenureDaysEdit.getText().toString());
            } else if (daysRadio.isChecked()) {
                bookingRequest.setPayerPhone(termMonthsValue);
                bookingRequest.setPayerName(termYearsValue);
                bookingRequest.setCurrency(termDaysValue);
            } else if (taxSaverRadio.isChecked()) {
                bookingRequest.setPayerPhone(termMonthsValue);
                bookingRequest.setPayerName(termYearsValue);
                bookingRequest.setCurrency(termDaysValue);
            }

            String tenureDays = "0", tenureMonths = "1", tenureYears = "0";
			String tenureDay0 = "0 days", tenureDay1 = "0 day", tenureMonth0 = "0 Months", tenureMonth1 = "0 Month",tenureYear0 = "0 years", tenureYear1 = "0 year";

            // For the days plan this gives "1001 days", "0 month" and "0 year", which join below
            // into "0 year 0 month 1001 days".
            if (!othersRadio.isChecked()) {
                if (Integer.parseInt(termDaysValue) > 1) {
                    tenureDays = termDaysValue + " days";
                } else {
                    tenureDays = termDaysValue + " day";
                }

                if (Integer.parseInt(termMonthsValue) > 1) {
                    tenureMonths = termMonthsValue + " months";
                } else {
                    tenureMonths = termMonthsValue + " month";
                }

                if (Integer.parseInt(termYearsValue) > 1) {
                    tenureYears = termYearsValue + " years";
                } else {
                    tenureYears = termYearsValue + " year";
                }
            }else{
                if (Integer.parseInt(termDaysValue) > 1) {
                    if (tenureDaysEdit.getText().toString().equalsIgnoreCase("")) {
                        tenureDays = tenureDay0;
                    }else {
                        tenureDays = tenureDaysEdit.getText().toString() + " days";
                    }
                } else {
                    if (tenureDaysEdit.getText().toString().equalsIgnoreCase("")) {
                        tenureDays = tenureDay1;
                    }else {
                        tenureDays = tenureDaysEdit.getText().toString() + " day";
                    }
                }

                if (Integer.parseInt(termMonthsValue) > 1) {
                    if (tenureMonthsEdit.getText().toString().equalsIgnoreCase("")){
                        tenureMonths = tenureMonth0;
                    }else {
                        tenureMonths = tenureMonthsEdit.getText().toString() + " months";
                    }
                } else {
                    if(tenureMonthsEdit.getText().toString().equalsIgnoreCase("")){
                        tenureMonths = tenureMonth1;
                    }else {
                        tenureMonths = tenureMonthsEdit.getText().toString() + " month";
                    }
                }

                if (Integer.parseInt(termYearsValue) > 1) {
                    if (tenureYearsEdit.getText().toString().equalsIgnoreCase("")){
                        tenureYears = tenureYear0;
                    }else {
                        tenureYears = tenureYearsEdit.getText().toString() + " years";
                    }
                } else {
                    if (tenureYearsEdit.getText().toString().equalsIgnoreCase("")) {
                        tenureYears = tenureYear1;
                    }else {
                        tenureYears = tenureYearsEdit.getText().toString() + " year";
                    }
                }
            }
            bookingRequest.setReturnUrl(tenureYears + " " + tenureMonths + " " + tenureDays);
            // Deposit type 1 for simple interest and 2 otherwise, read from the selected item text
            // as in the rates click.
            bookingRequest.setMerchantId((simpleInterest) ? "1" : "2");
            bookingRequest.setPaymentId(payoutType);

            // Kept on the activity so the quote reply can list the amount and tenure without
            // reading the form again.
            depositAmount = bookingRequest.getPaymentMode();
            tenureText = bookingRequest.getTenure();

            // The nominee JSON is always built but is stored in bookingRequest only when the
            // nominee switch is on. The fixed 0 and placeholder entries fill keys the form does
            // not ask for.
            JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("nameStr", nomineeNameEdit.getText().toString());
            jsonObject.put("emailIdStr", emailEdit.getText().toString());
            jsonObject.put("stdPhoneStr", "00000");
			jsonObject.put("percerb_othersntageDou", "0");
			jsonObject.put("relationIdLon", nomineeRelationId); 
            jsonObject.put("relationDesc", nomineeRelationDesc);
			jsonObject.put("customerIdLon", "0");
            jsonObject.put("accountNo", "");
			jsonObject.put("mobileNoStr", mobileEdit.getText().toString());
            jsonObject.put("nomineeStateIdLon", "0");

            // With the same-address box checked, the three session address lines are sent
            // separately. Otherwise the typed text goes in the first line and "0" in the other
            // two.
            if (sameAddressCheckBox.isChecked()) {
                jsonObject.put("nomineeAdd1Str", UserSession.getAddressLine1());
                jsonObject.put("nomineeAdd2Str", UserSession.getAddressLine2());
                jsonObject.put("nomineeAdd3Str", UserSession.getAddressLine3());
            } else {
                jsonObject.put("nomineeAdd1Str", nomineeAddressEdit.getText().toString());
                jsonObject.put("nomineeAdd2Str", "0");
                jsonObject.put("nomineeAdd3Str", "0");
            }

            jsonObject.put("telephoneNoStr", "0");
			jsonObject.put("nomineePincodeLon", "0");
            jsonObject.put("nomineeCityIdLon", "0");
            jsonObject.put("nomineeDateOfBirth", nomineeDob);
            // With a nominee, isAdult true for nomineeDob puts the guardian name and relation in
            // both the request and the JSON and sets page index 1. onResponse reads that index to
            // add guardian rows to the confirmation. This repeats the work of
            // updateGuardianVisibility, so a guardian name typed after the date still counts.
            if (nomineeSwitch.isChecked()) {
                if (DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy")) {
                    bookingRequest.setPageIndex("1");
                    bookingRequest.setNotes(guardianRelationDesc);
                    bookingRequest.setExtraInfo(guardianNameEdit.getText().toString());

                    jsonObject.put("isGuardianDefined", "1");
                    jsonObject.put("nominationGuardianRelationString", guardianRelationDesc);
                    jsonObject.put("guardianRelationIdLon", guardianRelationId);
                    jsonObject.put("guardianNameStr", guardianNameEdit.getText().toString());
                } else {
                    bookingRequest.setPageIndex("0");
                    jsonObject.put("isGuardianDefined", "0");
                }
                bookingRequest.setRetryFlag("1");
                bookingRequest.setErrorMessage(jsonObject.toString());
            } else {
                bookingRequest.setRetryFlag("0");
                bookingRequest.setErrorMessage("NA");
                
            }

            // The maturity handling code follows the same positions as the request maps: 0 is 1, 1
            // is 2 and any other position is 3.
            if (maturitySpinner.getSelectedItemPosition() == 0) {
				//auto renewal
                bookingRequest.setPayAmount("1");
            } else if (maturitySpinner.getSelectedItemPosition() == 1) {
				//transfer to account
                bookingRequest.setPayAmount("2");
            } else {
				//renew principal
                bookingRequest.setPayAmount("3");
            }

            // termDays comes from the years, months and days just stored. It stays on the activity
            // so sendFdBookingRequest later sends the same short term flag, which the callback URL
            // field also carries here.
            termDays = DateUtils.tenureDays(bookingRequest.getPayerName(), bookingRequest.getPayerPhone(), bookingRequest.getCurrency());
            if (termDays <= 180 && termDays != 0) {
                bookingRequest.setCallbackUrl("1");
            } else {
                bookingRequest.setCallbackUrl("0");
            }
            fetchMaturityDetails(bookingRequest);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
	
    /**
     * Builds the rates dialog and starts the PDF download. The dialog is shown by
     * FetchRatesPdfTask once the download ends, not here. A decrypt failure is logged and the
     * dialog never appears.
     */
    private void showFdRates() {

        ratesDialog = new Dialog(FdBooking.this);
        ratesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratesDialog.setCancelable(false);
        ratesDialog.setContentView(R.layout.view_fd_rates);
        Button dialogButton = (Button) ratesDialog.findViewById(R.id.cancel_action);
        ratesPdfView = (PDFView) ratesDialog.findViewById(R.id.pdfView);

        try {
            context.getResources().openRawResource(R.raw.fd_rates);
            
            String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53844B92EA42DB28FDC9B92C9C48A7F691BF41FF156A22CFAE07ACCC088EE8D502");

            new FetchRatesPdfTask().execute(url);

        } catch (Exception e) {
            Log.i("Tag", "Exception");
        }


        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratesDialog.dismiss();
            }
        });
    }
	
    /**
     * Downloads the rates PDF off the main thread. doInBackground returns a buffered stream only
     * for HTTP 200, and null otherwise or on IOException. onPostExecute runs on the UI thread and
     * hands the result to ratesPdfView before showing ratesDialog.
     */
    class FetchRatesPdfTask extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Any other status leaves inputStream null. The connection is not closed because
                // the stream is read later, when the PDF view loads it.
                if (urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            ratesPdfView.fromStream(result).load();
            ratesDialog.show();
        }
    }
	
	/**
	 * Called when the birth date reaches ten characters. An invalid date only shows a snackbar and
	 * leaves nomineeDob unchanged. A valid one is converted from dd/MM/yyyy to dd-MMM-yyyy and
	 * decides whether the guardian section shows: either page index 1 with the guardian relation
	 * and name typed so far, or page index 0.
	 */
	private void updateGuardianVisibility() throws Exception {
        if(!AmountFormatter.isValidDate(dobEdit.getText().toString())){
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_validdates_message_date_to));
        }else{
            nomineeDob = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", dobEdit.getText().toString());
            if (DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy")) {
                guardianLayout.setVisibility(LinearLayout.VISIBLE);
                bookingRequest.setPageIndex("1");
                bookingRequest.setNotes(guardianRelationDesc);
                bookingRequest.setExtraInfo(guardianNameEdit.getText().toString());

            } else {
                guardianLayout.setVisibility(LinearLayout.GONE);
                bookingRequest.setPageIndex("0");
            }
        }
	}
	
	/**
	 * Must run after initFdTypeAdapter. Both assign payoutOptionAdapter, and the payout radio
	 * listeners need it to be this maturity list adapter.
	 */
	private void initPayoutAdapter() {
        payoutOptionAdapter = new StringDropdownAdapter(context, payoutOptions);
        maturitySpinner.setAdapter(payoutOptionAdapter);
        payoutOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Builds three separate adapters over the cached account list so each spinner keeps its own
     * selection while all share the same order.
     */
    public void initAccountAdapters() {

        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

        interestAccountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        interestPayoutSpinner.setAdapter(interestAccountAdapter);
        interestAccountAdapter.notifyDataSetChanged();

        principalAccountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        principalPayoutSpinner.setAdapter(principalAccountAdapter);
        principalAccountAdapter.notifyDataSetChanged();

    }
	
    /**
     * Uses payoutOptionAdapter only briefly; initPayoutAdapter replaces that field right after in
     * onCreate.
     */
    public void initFdTypeAdapter() {
        payoutOptionAdapter = new StringDropdownAdapter(context, fdTypes);
        fdTypeSpinner.setAdapter(payoutOptionAdapter);
        payoutOptionAdapter.notifyDataSetChanged();
    }
	
    /**
     * One adapter serves both relation spinners, so the nominee and the guardian choose from the
     * same list and positions.
     */
    public void initRelationAdapters() {
        relationAdapter = new DropdownAdapter4(context, relationList);

        relationSpinner.setAdapter(relationAdapter);
		guardianRelationSpinner.setAdapter(relationAdapter);
        relationAdapter.notifyDataSetChanged();
    }

    /**
     * With nothing focused, a new view stands in so there is still an object whose window token
     * can be passed. Exceptions are printed.
     */
    @Override
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            View v = getCurrentFocus();

            if (v == null)
                v = new View(context);

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	
    /**
     * Goes to Dashboard with CLEAR_TOP rather than calling super, after hiding the keyboard.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        Intent dashboard = new Intent(context, Dashboard.class);
        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboard);
    }


    /**
     * Fills the payout lists before any adapter is built: three maturity choices, with the
     * interest payouts keeping the first two. The call order then matters: views first, the
     * relation request, the FD type adapter before the payout adapter, listeners, the account and
     * relation adapters, and finally the minimum amount label. Any exception is printed and leaves
     * the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fd_booking_new);
        this.context = this;
        try {
            payoutOptions = new ArrayList<>();
            maturityPayoutOptions = new ArrayList<>();
            interestPayoutOptions = new ArrayList<>();
            payoutOptions.add("Auto Renewal");
            payoutOptions.add("Transfer to account");
            payoutOptions.add("Renew Principal & Repay Interest");
            maturityPayoutOptions.addAll(payoutOptions);
            interestPayoutOptions.add("Auto Renewal");
            interestPayoutOptions.add("Transfer to account");
            relationList = new ArrayList<>();

            bindViews();
			fetchNominationRelations();
            initFdTypeAdapter();
            initPayoutAdapter();
            setListeners();
            initAccountAdapters();
			initRelationAdapters();
			investedAmountText.setText(String.format("%s%s", getString(R.string.str_min_fd_amt), UserSession.getMinFdAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Checks response_code -1 first, which logs the user out whatever the action, then routes by
     * action. Within each branch, code 0 shows the server message and other codes are ignored.
     * Exceptions such as a missing key are printed and end handling of that reply.
     */
    @Override
    public void onResponse(JSONObject jSONObject) {
        try {
            if (jSONObject.getString("response_code").equalsIgnoreCase("-1")) {
                showErrorAndLogout(context, jSONObject.getString("response_message"));
            }  else if (jSONObject.getString("action").equals("getcustomerNomineeRelation")) {
				// Results arrive as a JSON array string, and each item becomes a RelationItem. The
				// list is swapped before the adapter is rebuilt so spinner positions and list
				// indexes agree.
				if (jSONObject.getString("response_code").equalsIgnoreCase("1") && jSONObject.has("results")) {
					relationList = new ArrayList<>();
					JSONArray jsonArray = new JSONArray(jSONObject.getString("results"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jSONObject2 = jsonArray.getJSONObject(i);
						RelationItem requestData = new RelationItem();
						requestData.setId(jSONObject2.getString("id"));
						requestData.setDataCode(jSONObject2.getString("dataCode"));
						requestData.setDataDescription(jSONObject2.getString("dataDescription"));
						this.relationList.add(requestData);
					}
					initRelationAdapters();
				}	
			} else if (jSONObject.getString("action").equals("getAccountsForFd")) {
                if (!jSONObject.has("response_code")) {
                    return;
                }
                // response_code is read as an int here and as a string in the else branch. A reply
                // without the key has already returned above.
                if (jSONObject.getInt("response_code") == 1) {
                    accountList = new ArrayList<>();
                    JSONArray jsonArray = jSONObject.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jSONObject2 = jsonArray.getJSONObject(i);
                        RequestData requestData = new RequestData();
                        requestData.setTitle(jSONObject2.getString("accountNumber"));
                        requestData.setCode(jSONObject2.getString("account_id"));
                        requestData.setAmount(jSONObject2.getDouble("balance"));
						requestData.setHeader(jSONObject2.getString("branchCode"));
                        requestData.setType(jSONObject2.getString("customer_id"));
						requestData.setKey(jSONObject2.getString("accountTypeShort"));
                        this.accountList.add(requestData);
                    }
                    // The adapters are rebuilt from DataCache.getAccountList(), and the spinners
                    // show that list.
                    initAccountAdapters();
                } else if (jSONObject.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, jSONObject.getString("response_message"));
                }
            }else if (jSONObject.getString("action").equals("fd_get_maturity_details_v2")) {
                if (!jSONObject.has("response_code")) {
                    return;
                }
                if (jSONObject.getInt("response_code") == 1) {
                    JSONArray jSONArray = jSONObject.getJSONArray("results");
                    // Values are added in a fixed order: account, amount, tenure text, maturity
                    // amount, base rate, maturity date, total interest and payout frequency. This
                    // order must match the fd_confirm_labels array so each label lines up with its
                    // value.
                    List<String> confirmationValues = new ArrayList<>();
                    confirmationValues.add(selectedAccountNo);
                    confirmationValues.add("\u20B9" + AmountFormatter.formatAmount(depositAmount));
                    confirmationValues.add(tenureText);
                    // A maturityAmount of "105234.5" becomes "105234.50" before formatAmount and
                    // the currency sign are applied.
                    double maturityAmount = Double.parseDouble(jSONArray.getJSONObject(0).getString("maturityAmount"));
                    String formattedAmount = amountFormat.format(maturityAmount);
                    confirmationValues.add("\u20B9" + AmountFormatter.formatAmount(formattedAmount));
                    String roi = jSONArray.getJSONObject(0).getString("baseRoi");
                    confirmationValues.add(roi + "%");
                    String maturityDate = jSONArray.getJSONObject(0).getString("maturityDate");
                    confirmationValues.add(maturityDate);
                    String totalInterest = jSONArray.getJSONObject(0).getString("totalInterest");
                    confirmationValues.add(totalInterest);
                    String source = "";
                    if (maturityRadio.isChecked()){
                        source = getString(R.string.on_maturity);
                        confirmationValues.add(getString(R.string.on_maturity));
                    } else if (monthlyRadio.isChecked()) {
                        source = getString(R.string.monthly);
                        confirmationValues.add(getString(R.string.monthly));
                    }else {
                        source = getString(R.string.quarterly);
                        confirmationValues.add(getString(R.string.quarterly));
                    }

                    // For the others plan in RB_checked mode, the quote only fills the inline
                    // interest card and returns. It reads "roi" where the confirmation list above
                    // reads "baseRoi".
                    if (othersRadio.isChecked() && actionType.equalsIgnoreCase("RB_checked")){
                        interestCard.setVisibility(View.VISIBLE);
                        maturityDateText.setText(jSONArray.getJSONObject(0).getString("maturityDate"));
                        String interestFormattedAmount = amountFormat.format(Double.parseDouble(jSONArray.getJSONObject(0).getString("maturityAmount")));
                        maturityAmountText.setText("\u20B9"+AmountFormatter.formatAmount(interestFormattedAmount));
                        interestRatesText.setText(jSONArray.getJSONObject(0).getString("roi")+"%");
                        return;
                    }

                    if (actionType.equalsIgnoreCase("submit")) {
                        List<String> dialogLabels = new ArrayList<>();
                        dialogLabels.addAll(Arrays.asList(getResources().getStringArray(R.array.fd_confirm_labels)));
                        // Nominee rows come from the JSON held in bookingRequest. An exception
                        // while reading it is ignored so the confirmation still opens.
                        if (bookingRequest.getRetryFlag().equalsIgnoreCase("1")) {
                            try {
                                dialogLabels.add(getString(R.string.nominee_name));
                                dialogLabels.add(getString(R.string.nominee_dob));
                                dialogLabels.add(getString(R.string.nominee_relation));
                                JSONObject nomineeJson = new JSONObject(bookingRequest.getNomineeDetails().toString());
                                confirmationValues.add(nomineeJson.getString("nameStr"));
                                confirmationValues.add(nomineeJson.getString("nomineeDateOfBirth"));
                                confirmationValues.add(nomineeJson.getString("relationDesc"));
                            } catch (Exception ignored) {
                            }
                        }

                        // Page index 1, set when a guardian is needed, adds guardian name and
                        // relation rows.
                        if (bookingRequest.getPageIndex().equalsIgnoreCase("1")) {
                            try {
                                dialogLabels.add(getString(R.string.guardian_name));
                                dialogLabels.add(getString(R.string.guardian_relation));
                                new JSONObject(bookingRequest.getNomineeDetails().toString());
                                confirmationValues.add(bookingRequest.getExtraInfo());
                                confirmationValues.add(bookingRequest.getGuardianRelation());
                            } catch (Exception ignored) {
                            }
                        }
                        // NewConfirmationPage receives the labels and values as parallel lists,
                        // along with the request itself and the payout frequency text.
                        startActivity(new Intent(context, NewConfirmationPage.class)
                                .putExtra("listHeader", (ArrayList<String>) dialogLabels)
                                .putExtra("listValue", (ArrayList<String>) confirmationValues)
                                .putExtra("fdConfirmation", bookingRequest)
                                .putExtra("interestPaidvalue", source)
                                .putExtra("activity", FdBooking.class.getSimpleName()));

                    }
                } else if (jSONObject.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, jSONObject.getString("response_message"));
                }
            }else if (jSONObject.getString("action").equals("fd_booking_confirm_request")) {
                if (!jSONObject.has("response_code")) {
                    return;
                }
                if (jSONObject.getInt("response_code") == 1) {
                    JSONArray jSONArray = jSONObject.getJSONArray("results");
                    List<String> confirmationValues = new ArrayList<>();
                    confirmationValues.add(selectedAccountNo);
                    confirmationValues.add("\u20B9" + AmountFormatter.formatAmount(depositAmount));
                    confirmationValues.add(tenureText);
                    double maturityAmount = Double.parseDouble(jSONArray.getJSONObject(0).getString("maturityAmount"));
                    String formattedAmount = amountFormat.format(maturityAmount);
                    confirmationValues.add("\u20B9" + AmountFormatter.formatAmount(formattedAmount));
                    String roi = jSONArray.getJSONObject(0).getString("roi");
                    confirmationValues.add(roi + "%");
                    String maturityDate = jSONArray.getJSONObject(0).getString("maturityDate");
                    confirmationValues.add(maturityDate);

                    if (othersRadio.isChecked() && actionType.equalsIgnoreCase("RB_checked")){
                        interestCard.setVisibility(View.VISIBLE);
                        maturityDateText.setText(jSONArray.getJSONObject(0).getString("maturityDate"));
                        String interestFormattedAmount = amountFormat.format(Double.parseDouble(jSONArray.getJSONObject(0).getString("maturityAmount")));
                        maturityAmountText.setText("\u20B9"+AmountFormatter.formatAmount(interestFormattedAmount));
                        interestRatesText.setText(jSONArray.getJSONObject(0).getString("roi")+"%");
                        return;
                    }

                    if (actionType.equalsIgnoreCase("submit")) {
                        List<String> dialogLabels = new ArrayList<>();
                        dialogLabels.addAll(Arrays.asList(getResources().getStringArray(R.array.fd_confirm_labels)));
                        if (bookingRequest.getRetryFlag().equalsIgnoreCase("1")) {
                            try {
                                dialogLabels.add("Nominee Name");
                                dialogLabels.add("Nominee DOB");
                                dialogLabels.add("Nominee Relation");
                                JSONObject nomineeJson = new JSONObject(bookingRequest.getNomineeDetails().toString());
                                confirmationValues.add(nomineeJson.getString("nameStr"));
                                confirmationValues.add(nomineeJson.getString("nomineeDateOfBirth"));
                                confirmationValues.add(nomineeJson.getString("relationDesc"));
                            } catch (Exception ignored) {
                            }
                        }
                        showConfirmPaymentDialog(context, getString(R.string.confirm_payment), getString(R.string.confirm_payment_msg), dialogLabels, confirmationValues);

                    }
                } else if (jSONObject.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, jSONObject.getString("response_message"));
                }
            }else if (jSONObject.getString("action").equals("fd_booking_request")) {
                FdAccountDetails2 fdAccountDetails = new FdAccountDetails2();
                ApiResponse successModel = new ApiResponse();
                successModel.setActivityName(FdBooking.class.getSimpleName());
                if (!jSONObject.has("response_code")) {
                    return;
                }
                PaymentData fdConfirmation;
                if (jSONObject.getInt("response_code") == 1) {
                    JSONArray jsonArray = jSONObject.getJSONArray("results");
                    String accountNo = jsonArray.getJSONObject(0).getString("accountNo");
                    String roi = jsonArray.getJSONObject(0).getString("roi");
                    String maturityDate = jsonArray.getJSONObject(0).getString("maturityDate");
                    String maturityAmount = jsonArray.getJSONObject(0).getString("maturityAmount");
                    fdAccountDetails.setAccountNo(accountNo);
                    fdAccountDetails.setMaturityDate(maturityDate);
                    fdAccountDetails.setMaturityAmount(Double.valueOf(maturityAmount));
                    fdAccountDetails.setRoi(Double.valueOf(roi));
                    successModel.setResponseCode(jSONObject.getInt("response_code"));
                    successModel.setResponseMessage(jSONObject.getString("response_message"));
                    fdConfirmation = buildBookingRequest();
                    openSuccessScreen(fdAccountDetails, fdConfirmation, successModel);
                } else if (jSONObject.getString("response_code").equalsIgnoreCase("0")) {
                    successModel.setResponseCode(jSONObject.getInt("response_code"));
                    successModel.setResponseMessage(jSONObject.getString("response_message"));
                    fdConfirmation = buildBookingRequest();
                    openSuccessScreen(fdAccountDetails, fdConfirmation, successModel);
                }
            }else if (jSONObject.getString("action").equals("fd_book_request")) {
                FdAccountDetails2 fdAccountDetails = new FdAccountDetails2();
                ApiResponse successModel = new ApiResponse();
                successModel.setActivityName(FdBooking.class.getSimpleName());
                if (!jSONObject.has("response_code")) {
                    return;
                }
                PaymentData fdConfirmation;
                if (jSONObject.getInt("response_code") == 1) {
                    JSONArray jsonArray = jSONObject.getJSONArray("results");
                    String accountNo = jsonArray.getJSONObject(0).getString("accountNo");
                    String roi = jsonArray.getJSONObject(0).getString("roi");
                    String maturityDate = jsonArray.getJSONObject(0).getString("maturityDate");
                    String maturityAmount = jsonArray.getJSONObject(0).getString("maturityAmount");
                    fdAccountDetails.setAccountNo(accountNo);
                    fdAccountDetails.setMaturityDate(maturityDate);
                    fdAccountDetails.setMaturityAmount(Double.valueOf(maturityAmount));
                    fdAccountDetails.setRoi(Double.valueOf(roi));
                    successModel.setResponseCode(jSONObject.getInt("response_code"));
                    successModel.setResponseMessage(jSONObject.getString("response_message"));
                    fdConfirmation = buildBookingRequest();
                    openSuccessScreen(fdAccountDetails, fdConfirmation, successModel);
                } else if (jSONObject.getString("response_code").equalsIgnoreCase("0")) {
                    successModel.setResponseCode(jSONObject.getInt("response_code"));
                    successModel.setResponseMessage(jSONObject.getString("response_message"));
                    fdConfirmation = buildBookingRequest();
                    openSuccessScreen(fdAccountDetails, fdConfirmation, successModel);
                }
            }else if (jSONObject.getString("action").equalsIgnoreCase("get_account_balance")) {
                if (jSONObject.getString("response_code").equalsIgnoreCase("1")) {
                    JSONArray jSONArray = new JSONArray(jSONObject.getString("results"));
                    if (jSONArray.length() > 0) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(0);
                        String value = amountFormat.format(jSONObject2.getDouble("balance"));
                        accountBalance = jSONObject2.getDouble("balance");
                        accountBalanceText.setText(getString(R.string.account_balance) + " - " + getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(value));

                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
