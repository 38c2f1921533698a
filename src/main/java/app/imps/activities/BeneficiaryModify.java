/*
 * Lets the user change a saved beneficiary's transfer count and amount limits, confirmed by an
 * OTP. initViews reads the BeneficiaryInfo passed in the launching intent and pre-fills the labels
 * and limit fields. The single submit button works in two steps: while it reads "get OTP" a tap
 * requests an OTP, and once the server confirms the OTP, onResponse relabels it so the next tap
 * validates the fields and posts the new limits. Every request, including the disclaimer fetched
 * in onStart, reports back to onResponse, which dispatches on the reply's "action" and
 * "response_code". otpResendCount is shared by resendOtp and onResponse to cap how many resends
 * are offered.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.MaskTransformation;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the ResponseCallback for all its own AsyncRequests, so one onResponse handles OTP,
 * limit-update and disclaimer replies.
 */
public class BeneficiaryModify extends BankingBaseActivity implements ResponseCallback
{
    /**
     * Set to this in onCreate and passed to every AsyncRequest and dialog.
     */
    Context mContext;
    Toolbar toolbar;

    TextView txtBenName, txtBankName,  txtIfscCode, txtAccNo, textOtpResendDetail, textDisclaimer;
    EditText edtMaxCountLimit, edtMaxAmountLimit, edtOtp;
    CoordinatorLayout coordinatorLayout;
    LinearLayout llOtpField;
    Button btnSubmit;

    BeneficiaryInfo beneficiaryInfo;

    /**
     * Remaining resends. resendOtp decrements it before sending, and the initial requestOtp does
     * not touch it. Starting at 2, the first resend leaves 1 and the label shows "(1 pending)".
     * The second leaves 0, and onResponse hides the resend link.
     */
    private int otpResendCount = 2;

    /**
     * Checks the fields in order (count, then amount, then OTP), stops at the first failure and
     * shows that field's snackbar. Only the exact text "0" or an empty field counts as missing for
     * the two limits.
     */
    public boolean Validation()
    {
        if (edtMaxCountLimit.getText().toString().equalsIgnoreCase("0") || edtMaxCountLimit.getText().toString().equalsIgnoreCase(""))
        {
            showSnackbar(coordinatorLayout, getString(R.string.validation_maxcount_message));
            return false;
        }
        else if (edtMaxAmountLimit.getText().toString().equalsIgnoreCase("0") || edtMaxAmountLimit.getText().toString().equalsIgnoreCase(""))
        {
            showSnackbar(coordinatorLayout, getString(R.string.validation_maxamount_message));
            return false;
        }
        else if (edtOtp.getText().toString().equalsIgnoreCase(""))
        {
            showSnackbar(coordinatorLayout, getString(R.string.validation_otp_message));
            return false;
        }

        return true;
    }

    /**
     * Must run after setContentView, since every view lookup depends on the inflated layout.
     */
    public void initViews()
    {
        llOtpField = (LinearLayout) findViewById(R.id.ll_otp_field);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        txtBenName = (TextView) findViewById(R.id.tvBenName);
        txtBankName = (TextView) findViewById(R.id.tvBankName);
        txtAccNo = (TextView) findViewById(R.id.tvBenAccountNo);
        txtIfscCode = (TextView) findViewById(R.id.tvBenIfsc);
        textOtpResendDetail = (TextView) findViewById(R.id.txtResendOtp);
        textDisclaimer = (TextView) findViewById(R.id.textDisclaimer);

        edtMaxAmountLimit = (EditText) findViewById(R.id.edtMaxAmountLimit);
        edtMaxCountLimit = (EditText) findViewById(R.id.edtMaxCountLimit);
        edtOtp = (EditText) findViewById(R.id.edtOtp);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Masks the typed OTP instead of showing it in plain text.
        edtOtp.setTransformationMethod(new MaskTransformation());

        // If the "obj" extra is absent this yields null, and the next line throws. onCreate
        // catches that, so the screen stays empty and the listeners are never set.
        beneficiaryInfo = (BeneficiaryInfo) this.getIntent().getSerializableExtra("obj");

        txtBenName.setText(beneficiaryInfo.getName());
        txtBankName.setText(beneficiaryInfo.getBankName());
        txtIfscCode.setText(beneficiaryInfo.getIfscCode());
        txtAccNo.setText(beneficiaryInfo.getBeneficiaryAccount());

        // Pre-fills the current limits, so the user edits existing values rather than starting
        // blank.
        edtMaxCountLimit.setText(beneficiaryInfo.getCountLimit());
        edtMaxAmountLimit.setText(beneficiaryInfo.getAmountLimit());
        // The button label doubles as the step marker; initListeners compares against this exact
        // string to decide what a tap does.
        btnSubmit.setText(getString(R.string.get_otp));
        // Hidden until the first OTP is confirmed, so a resend cannot be tapped before any OTP
        // exists.
        textOtpResendDetail.setVisibility(View.GONE);

    }

    /**
     * Asks the server to send the first OTP. It identifies the beneficiary by the encrypted id,
     * with beneficiaryId fixed at 0 and remitterAccount "NA". is_resend "0" distinguishes it from
     * resendOtp.
     */
    public void requestOtp()
    {
        Map<String, Object> postparams = new LinkedHashMap<>();
        postparams.put("beneficiaryId", 0);
        postparams.put("beneficiaryIdEncy", Encryptor.encrypt(beneficiaryInfo.getBenId()));
        postparams.put("remitterAccount", "NA");
        postparams.put("is_resend", "0");

        String url = "";
        try
        {
            // URL is a shared decrypted base plus an endpoint name decrypted from a string
            // resource. submitData and getDisclaimer use the same base with a different endpoint.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_otp_beneficiary_update));
        }
        catch (Exception e)
        {

        }

        // The reply comes back asynchronously to onResponse through this activity as callback.
        new AsyncRequest(mContext, url, RequestTypes.postType, postparams, UserSession.getSessionToken(), BeneficiaryModify.this).execute();
    }

    public void initListeners()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // One button drives both steps; which step runs depends on its current label, not on a
        // separate flag.
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Until onResponse relabels the button after a confirmed OTP, every tap requests
                // an OTP and skips validation.
                if (btnSubmit.getText().equals(getString(R.string.get_otp)))
                {
                    requestOtp();
                }
                else
                {
                    if (Validation())
                    {
                        submitData();
                    }

                }
            }
        });
        textOtpResendDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                resendOtp();
            }
        });
    }

    /**
     * Sends the same request as requestOtp with is_resend "1". The counter is decremented before
     * the request is sent, so a resend that fails still uses up one of the allowed attempts.
     */
    public void resendOtp()
    {
        otpResendCount--;
        Map<String, Object> postparams = new LinkedHashMap<>();
        postparams.put("remitterAccount", "NA");
        postparams.put("beneficiaryId", 0);
        postparams.put("beneficiaryIdEncy", Encryptor.encrypt(beneficiaryInfo.getBenId()));
        postparams.put("is_resend", "1");

        String url = "";
        try
        {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_otp_beneficiary_update));
        }
        catch (Exception e)
        {

        }

        new AsyncRequest(mContext, url, RequestTypes.postType, postparams, UserSession.getSessionToken(), BeneficiaryModify.this).execute();

    }

    /**
     * Only reached after Validation passes. It sends the plain beneficiary id, unlike the
     * encrypted id in the OTP requests, along with the limits and OTP exactly as typed.
     */
    public void submitData()
    {
        Map<String, Object> postparams = new LinkedHashMap<>();
        postparams.put("beneficiaryId", beneficiaryInfo.getBenId());
        postparams.put("amount", edtMaxAmountLimit.getText().toString());
        postparams.put("count", edtMaxCountLimit.getText().toString());
        postparams.put("OTP", edtOtp.getText().toString());


        String url = "";
        try
        {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_update_beneficiary_limit));
        }
        catch (Exception e)
        {

        }

        new AsyncRequest(mContext, url, RequestTypes.postType, postparams, UserSession.getSessionToken(), BeneficiaryModify.this).execute();
    }

    /**
     * mContext is assigned before init so later requests and dialogs have it. Any exception during
     * init is swallowed, leaving the screen without data or listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beneficiary_modify);
        mContext = this;
        try
        {
            initViews();
            initListeners();

        }
        catch (Exception e)
        {

        }


    }

    /**
     * Fetches disclaimer text number "7" with a GET request; the "disclaimer" branch of onResponse
     * puts it into textDisclaimer.
     */
    private void getDisclaimer()
    {

        Map<String, Object> postData = new LinkedHashMap<>();

        postData.put("disclaimerId", "7");

        String url = "";

        try
        {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.disclaimer));
        }
        catch (Exception e)
        {

        }

        new AsyncRequest(mContext, url, RequestTypes.getType,
                         postData, UserSession.getSessionToken(), this).execute();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Called on every start, so the disclaimer is refetched each time the screen returns to
        // the foreground.
        getDisclaimer();
    }

    /**
     * The reply must carry an "action" key or it is ignored.
     */
    @Override
    public void onResponse(JSONObject jsonObject)
    {
        try
        {
            // A response_code of "-1" is checked before the action, so any reply with that code
            // shows the logout dialog.
            if (jsonObject.has("action"))
            {
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1"))
                {
                    showLogoutDialog(mContext, jsonObject.getString("response_message"));
                }
                else if (jsonObject.getString("action").equalsIgnoreCase("resend_otp_beneficiary"))
                {
                    // On a confirmed OTP, the OTP field and resend link appear and the button
                    // switches to update mode.
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1"))
                    {
                        textOtpResendDetail.setVisibility(View.VISIBLE);
                        llOtpField.setVisibility(View.VISIBLE);
                        showSnackbar(coordinatorLayout, jsonObject.getString("response_message").toString());
                        btnSubmit.setText(getString(R.string.update));
                        // After the second resend the count is 0, so the link is hidden. Otherwise
                        // the label shows how many resends remain.
                        if (otpResendCount <= 0)
                        {
                            textOtpResendDetail.setVisibility(View.GONE);
                            btnSubmit.setText(getString(R.string.update));
                        }
                        else
                        {
                            textOtpResendDetail.setText(getString(R.string.otp_resend) + "(" + String.valueOf(otpResendCount) + " " + getString(R.string.pending) + ")");
                        }

                    }
                    else if (jsonObject.getString("response_code").equalsIgnoreCase("0"))
                    {
                        showErrorDialog(mContext, jsonObject.getString("response_message"));
                    }
                    else if (jsonObject.getString("response_code").equalsIgnoreCase("-2"))
                    {
                        showSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                    }
                    else
                    {
                        // Any OTP reply code other than 1, 0 or -2 is treated like a session end
                        // and shows the logout dialog.
                        showLogoutDialog(mContext, jsonObject.getString("response_message"));
                    }
                }
                else if (jsonObject.getString("action").equalsIgnoreCase("updateBeneficiaryLimit"))
                {

                    if (jsonObject.getString("response_code").equalsIgnoreCase("1"))
                    {
                        // On success, shows a fixed local message rather than the server's
                        // response_message.
                        showSuccessDialog(mContext, getString(R.string.update_beneficiary_success));
                    }
                    else if (jsonObject.getString("response_code").equalsIgnoreCase("0"))
                    {
                        showSnackbar(coordinatorLayout, jsonObject.getString("response_message").toString());
                    }
                    else if (jsonObject.getString("response_code").equalsIgnoreCase("-2"))
                    {
                        showSnackbar(coordinatorLayout, jsonObject.getString("response_message"));
                    }
                }
                else if (jsonObject.getString("action").toString().equalsIgnoreCase("disclaimer"))
                {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1"))
                    {
                        textDisclaimer.setText(jsonObject.getString("response_message").toString());
                    }
                    else if (jsonObject.getString("response_code").equalsIgnoreCase("0"))
                    {
                        showErrorDialog(mContext, jsonObject.getString("response_message"));
                    }
                }

            }

        }
        catch (Exception e)
        {
            // Malformed or unexpected replies are only logged; the UI is left as it was.
            e.printStackTrace();
        }
    }
}
