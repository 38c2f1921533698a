/*
 * Shows the details of one term deposit so the user can confirm its premature closure, then
 * requests an OTP for the liquidation. onCreate binds the views, reads the deposit from the intent
 * and posts its account number to fetch the closure details. onResponse handles both replies by
 * their action: the details reply fills the screen and the four string fields, and the OTP reply
 * opens OtpAuthentication. Submit posts those stored fields with the remark, so the details reply
 * must be handled before the OTP request has values to send. Replies carrying response code -1 log
 * the user out, and replies carrying code 0 show the server's message.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.AccountStatement;
import app.imps.model.DataCache;
import app.imps.model.ExpiringValue;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrematureClosureConfirmation extends BankingBaseActivity implements ResponseCallback {
    TextView toolbarTitle, tvPrematureRate,tvMaturityAmount, tvDepositAccountNumber, tvCurrentDate, tvCreditAccountNumber, tvMaturityDate, tvPenalInterest, tvDebitAmount, tvAvailableBalance, tvTdAmount, tvOperatingInstruction, tvAccountOpenDate, tvDepositType;
    Spinner creditAccountSpinner;
    StringDropdownAdapter accountAdapter;
    EditText remarkEditText;
    Context context;
    /**
     * Read from the launching intent's "obj" extra in bindViews. Its key is the account number
     * sent in the details request, so bindViews must run before fetchAccountDetails.
     */
    ExpiringValue depositDetails;
    List<AccountStatement> liquidationList;
    LinearLayout mainLayout;
    ImageView leftIcon;
    Button submitButton;
    CoordinatorLayout coordinatorLayout;
    /**
     * The last four strings are filled from the details reply and posted by requestLiquidationOtp;
     * they stay null until that reply has been handled.
     */
    String transferAccountNo, tdAccountNo, finalDebitAmount, maturityAmount;

    private void bindViews() {
        tvMaturityDate = findViewById(R.id.tv_maturity_date);
        tvPenalInterest = findViewById(R.id.tv_penal_interest);
        tvDebitAmount = findViewById(R.id.tv_debit_amount);
        tvPrematureRate = findViewById(R.id.tv_premature_rate);
        tvAvailableBalance = findViewById(R.id.tv_available_balance);
        tvTdAmount = findViewById(R.id.tv_td_amount);
        tvOperatingInstruction = findViewById(R.id.tv_operating_instruction);
        tvAccountOpenDate = findViewById(R.id.tv_account_open_date);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.premature_Closure));
        leftIcon = findViewById(R.id.img_left_icon);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        creditAccountSpinner = findViewById(R.id.spinnerCreditAccountNo);
        remarkEditText = findViewById(R.id.et_remark);
        tvMaturityAmount = findViewById(R.id.tv_maturity_amount);
        tvCreditAccountNumber=findViewById(R.id.tv_credit_account_number);
        Intent intent = getIntent();
        depositDetails = (ExpiringValue) intent.getSerializableExtra("obj");
        mainLayout = findViewById(R.id.linearMain);
        submitButton = findViewById(R.id.btnSubmit);
        tvDepositType = findViewById(R.id.tv_deposit_type);
        tvDepositAccountNumber = findViewById(R.id.tv_deposit_account_number);
        tvCurrentDate = findViewById(R.id.tv_current_date);
        // Shows today's date with a two-digit day and month and a four-digit year, separated by
        // hyphens, in the default locale.
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = df.format(currentTime);
        tvCurrentDate.setText(formattedDate);

    }

    private void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty remark is refused; a remark made only of spaces passes and is sent
                // as typed.
                if (validateRemark()) {
                    requestLiquidationOtp();
                }
            }
        });
    }

    private void fetchAccountDetails() {
        try {
            Map<String, Object> postDataParams = new LinkedHashMap<>();
            // The reply to this request comes back through onResponse under the action
            // getAccountDetailsTdLiquidation.
            postDataParams.put("accountNumber", depositDetails.getKey());
            String finalUrl = "";
            try {

                // The URL is the first decrypted value followed by the decrypted string resource
                // for this request, the same pattern requestLiquidationOtp uses.
                finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.get_td_liquidation_account_details));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }
            AsyncRequest asyncRequest = new AsyncRequest(context, finalUrl, RequestTypes.postType, postDataParams, UserSession.getSessionToken(), this);
            asyncRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLiquidationOtp() {
        Map<String, Object> postDataParams = new LinkedHashMap<>();
        String finalUrl = "";
        try {
            // These three values come from the last row of the details reply; the remark is read
            // from the field at the moment of submitting.
            postDataParams.put("transferAccountNo", transferAccountNo);
            postDataParams.put("finalDebitAmount", finalDebitAmount);
            postDataParams.put("tdAccountNo", tdAccountNo);
            postDataParams.put("remarks", remarkEditText.getText().toString());
            finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.get_otp_liquidate_td_account));
        } catch (Exception e) {
        }
        AsyncRequest asyncRequest = new AsyncRequest(context, finalUrl, RequestTypes.postType, postDataParams, UserSession.getSessionToken(), this);
        asyncRequest.execute();
    }

    private boolean validateRemark() {
        boolean valid = true;
        if (remarkEditText.getText().toString().equalsIgnoreCase("")) {
            valid = false;
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_remark));
        }
        return valid;
    }

    public void setupAccountSpinner() {
        // Fills the credit account spinner with DataCache.getCategoryNames().
        accountAdapter = new StringDropdownAdapter(context, DataCache.getCategoryNames());
        creditAccountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premature_closure_confirmation_new);
        // context is set first because every request and dialog below is built with it. bindViews
        // must come before setListeners and fetchAccountDetails, which use the views and
        // depositDetails it sets.
        context = this;
        try {
            bindViews();
            setListeners();
            setupAccountSpinner();
            fetchAccountDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Responses without an action key are ignored. Code -1 logs out, 1 is handled per
            // action, 0 shows the server message, and any other code does nothing.
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("response_code").equalsIgnoreCase("1")) {


                    if (response.getString("action").equalsIgnoreCase("getAccountDetailsTdLiquidation")) {
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        liquidationList = new ArrayList<>();
                        // Only the first row's canPerformTdLiquidation decides whether the screen
                        // is filled. An empty results array throws at index 0, and the catch below
                        // leaves the screen unchanged.
                        if (Integer.parseInt(jsonArray.getJSONObject(0).getString("canPerformTdLiquidation")) == 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mainLayout.setVisibility(View.VISIBLE);
                                // AccountStatement is used as a holder whose setters do not match
                                // the keys: finalDebitAmount goes into openingBalance,
                                // availableBalance into totalCredit, tdAmount into
                                // availableBalance and maturityAmount into interestRate. The
                                // amount texts below read these values back through the matching
                                // getters, so both sides must change together.
                                AccountStatement statement = new AccountStatement();
                                statement.setOpeningBalance(Double.parseDouble(jsonArray.getJSONObject(i).getString("finalDebitAmount")));
                                statement.setBranchCode(jsonArray.getJSONObject(i).getString("maturityDate"));
                                statement.setClosingBalance(Double.parseDouble(jsonArray.getJSONObject(i).getString("penalInt")));
                                statement.setTotalDebit(Double.parseDouble(jsonArray.getJSONObject(i).getString("prematureRate")));
                                statement.setTotalCredit(Double.parseDouble(jsonArray.getJSONObject(i).getString("availableBalance")));
                                statement.setAvailableBalance(Double.parseDouble(jsonArray.getJSONObject(i).getString("tdAmount")));
                                statement.setCurrencyCode(jsonArray.getJSONObject(i).getString("operatingInstruction"));
                                statement.setStatusMessage(jsonArray.getJSONObject(i).getString("accountOpenDate"));
                                // Stores the remark as it stands when the details arrive, not the
                                // remark later submitted.
                                statement.setMetadata(remarkEditText.getText().toString());
                                statement.setInterestRate(Double.parseDouble(jsonArray.getJSONObject(i).getString("maturityAmount")));
                                transferAccountNo = jsonArray.getJSONObject(i).getString("payInPrincipalAccountNo");
                                statement.setAccountNickname(jsonArray.getJSONObject(i).getString("payInPrincipalAccountNo"));
                                liquidationList.add(statement);
                                // Every text view and stored field is overwritten on each pass, so
                                // with several rows both the screen and the posted values reflect
                                // the last row.
                                tvMaturityDate.setText(jsonArray.getJSONObject(i).getString("maturityDate"));
                                tvDepositType.setText(jsonArray.getJSONObject(i).getString("depositeType"));
                                tvPenalInterest.setText("\u20B9 " + jsonArray.getJSONObject(i).getString("penalInt"));
                                // Amounts pass through "%.2f" first, so 2500.5 becomes 2500.50
                                // before AmountFormatter.formatAmount. The penal interest and the
                                // premature rate are shown exactly as the server sent them.
                                tvDebitAmount.setText("\u20B9 " + AmountFormatter.formatAmount(String.format("%.2f", statement.getOpeningBalance())));
                                tvAvailableBalance.setText("\u20B9 " + AmountFormatter.formatAmount(String.format("%.2f", statement.getTotalCredit())));
                                tvPrematureRate.setText(jsonArray.getJSONObject(i).getString("prematureRate") + "%");
                                tvTdAmount.setText("\u20B9 " + AmountFormatter.formatAmount(String.format("%.2f", statement.getAvailableBalance())));
                                tvOperatingInstruction.setText(jsonArray.getJSONObject(i).getString("operatingInstruction"));
                                tvAccountOpenDate.setText(jsonArray.getJSONObject(i).getString("accountOpenDate"));
                                tvCreditAccountNumber.setText(jsonArray.getJSONObject(i).getString("payInPrincipalAccountNo"));
                                tvMaturityAmount.setText("\u20B9 " + AmountFormatter.formatAmount(String.format("%.2f", statement.getInterestRate())));
                                tdAccountNo = jsonArray.getJSONObject(i).getString("tdAccountNo");
                                tvDepositAccountNumber.setText(tdAccountNo);
                                maturityAmount = jsonArray.getJSONObject(i).getString("maturityAmount");
                                finalDebitAmount = jsonArray.getJSONObject(i).getString("finalDebitAmount");

                            }
                        } else {
                            mainLayout.setVisibility(View.INVISIBLE);
                            showServerMessageDialog(context, jsonArray.getJSONObject(0).getString("responseMessage"));
                        }
                    } else if (response.getString("action").toString().equalsIgnoreCase("getOtpliquidateTdAccount")) {
                        JSONArray jsonArray = new JSONArray(response.getString("results"));
                        // The OTP reference from the first result is passed to OtpAuthentication
                        // together with this class's simple name.
                        JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                        startActivity(new Intent(context, OtpAuthentication.class)
                                .putExtra("reference", jsonObject.getString("reference"))
                                .putExtra("activity", PrematureClosureConfirmation.class.getSimpleName()));
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            }
        } catch (Exception jex) {
        }
    }
}
