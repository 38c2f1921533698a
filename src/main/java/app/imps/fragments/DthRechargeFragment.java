/*
 * Runs a DTH recharge form: the user picks an account and an operator, enters a subscriber ID and
 * an amount, then confirms the details in a bottom dialog. Confirming posts a recharge-validation
 * request. onCreateView binds the widgets, fills the account spinner, registers the listeners, and
 * only then fills the operator spinner. The operator listener keeps selectedBiller and
 * validationFlag current, and validation, the confirm list and the request all read them. The
 * fragment is its own ResponseCallback: a successful validation starts OtpAuthentication with the
 * request details, and failure codes open a message dialog or a logout dialog.
 */
package app.imps.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.activities.BankingBaseActivity;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.Recharge;
import app.imps.adapters.AccountOptionAdapter;
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.AccountOption;
import app.imps.model.ConnectionConfig;
import app.imps.model.DataCache;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthRechargeFragment extends Fragment implements ResponseCallback{

    /**
     * Holds "1" or "0", taken from the selected biller's enabled flag; onResponse passes it on
     * through setRegion.
     */
    String validationFlag = "";

    /**
     * Only the operator spinner's listener sets this field. validateInputs, buildConfirmDetails,
     * requestRecharge and onResponse all dereference it, so an operator selection must have
     * reached that listener first.
     */
    AccountOption selectedBiller;

    /**
     * Static, so the field holds the spinner of whichever instance ran bindViews last.
     */
    public static Spinner accountSpinner;
    public Spinner operatorSpinner;
    TextView headerText;
    EditText subscriberEdit;
    Button submitButton;
    EditText amountEdit;

    StringDropdownAdapter accountAdapter;
    AccountOptionAdapter operatorAdapter;

    /**
     * Checks the subscriber ID first, then the amount, and shows only the first failing message
     * through the Recharge activity. The subscriber ID must be non-empty and fully match the
     * biller's regular expression. The amount is rejected only when empty or exactly "0", so "00",
     * for example, passes this check.
     */
    public boolean validateInputs() {


        if (subscriberEdit.getText().toString().equalsIgnoreCase("") || (!subscriberEdit.getText().toString().matches(selectedBiller.getValidationPattern()))) {
            ((Recharge) getActivity()).showMessage(selectedBiller.getValidationMessage());
        } else if (amountEdit.getText().toString().equalsIgnoreCase("") || amountEdit.getText().toString().equalsIgnoreCase("0")) {
            ((Recharge) getActivity()).showMessage(getString(R.string.validation_amount_message));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Builds the validation request body and posts it asynchronously with the session headers. The
     * reply arrives in onResponse because this fragment is passed as the callback.
     */
    public void submitRecharge(String amount, String accountNumber, String subscriberId, String billerId)  {


        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();
        String URL = "";
        try {
            // Each key is a string resource run through ActivityProcess.decrypt. The values mix
            // session data with form input, and the subscriber ID is sent under the mobile-number
            // key.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._mobileNo)), subscriberId);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._billerId)), billerId);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._rechargeAmount)), amount);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getRemitterMobile());
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getRemitterName());
            // The MMID is looked up from the chosen account number.
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), BankingBaseActivity.getMmidForAccount(accountNumber));
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), accountNumber);
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), "DTH Recharge");

            params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers1)), AppUtils.getFiller1Value(getActivity()));
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(getActivity()));
            // The endpoint is the decrypted literal followed by the decrypted validaterecharge
            // resource.
            URL = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8")
                    + ActivityProcess.decrypt(getString(R.string.validaterecharge));
        } catch (Exception e) {
        }

        // This line sits outside the try, so the request is still sent if a step above throws. In
        // that case URL keeps whatever value it had, and only the parameters put before that step
        // are included.
        new AsyncRequest(getActivity(), URL, RequestTypes.postType, params, UserSession.getSessionHeaders(), this).execute();
    }


    /**
     * Reads the form and the selected biller, then submits. Any exception escaping here, such as
     * from no selected account or no biller yet, is printed and no request is made.
     */
    public void requestRecharge() {

        try{
            submitRecharge(amountEdit.getText().toString(), accountSpinner.getSelectedItem().toString(), subscriberEdit.getText().toString(), selectedBiller.getBillerId());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void bindViews(View view) {
        operatorSpinner = view.findViewById(R.id.spinnerOperator);
        accountSpinner = view.findViewById(R.id.spinnerAccountNo);
        amountEdit = view.findViewById(R.id.edtAmount);
        subscriberEdit = view.findViewById(R.id.edtSubscriberId);
        headerText = view.findViewById(R.id.textHeader);
        submitButton = view.findViewById(R.id.btnSubmit);
    }

    /**
     * The values line up index by index with the four headers built in the submit listener:
     * operator code, subscriber ID, account number, amount.
     */
    public List<String> buildConfirmDetails() {
        List<String> strings = new ArrayList<>();

        strings.add(selectedBiller.getOperatorCode());
        strings.add(subscriberEdit.getText().toString());
        strings.add(accountSpinner.getSelectedItem().toString());
        strings.add(amountEdit.getText().toString());

        return strings;
    }


    public void setListeners() {


        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recharge.dthOperators is the same list given to the operator adapter, so the
                // spinner position indexes it directly.
                selectedBiller = Recharge.dthOperators.get(position);
                headerText.setText(selectedBiller.getLabel());
                subscriberEdit.setHint("Enter " + selectedBiller.getLabel());
                // An enabled flag of "1" shows the shared bbps image and sets validationFlag to
                // "1"; any other value hides the image and sets "0".
                if (selectedBiller.getEnabledFlag().equalsIgnoreCase("1")) {

                    validationFlag = "1";
                    Recharge.bbpsImage.setVisibility(View.VISIBLE);
                } else {
                    validationFlag = "0";
                    Recharge.bbpsImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInputs()) {

                    // The second header is the biller's label, the same text shown above the
                    // subscriber field, so that row pairs the label with the entered ID.
                    List<String> headers = new ArrayList<>();

                    headers.add("Operator Name");
                    headers.add(selectedBiller.getLabel());
                    headers.add("Account Number");
                    headers.add("Amount");

                    showConfirmDialog(getActivity(), getString(R.string.confirm_payment), getString(R.string.confirm_payment_msg), headers, buildConfirmDetails());
                }
            }
        });

    }

    public void setupAccountSpinner() {


        // The account spinner lists DataCache.getCategoryNames(); its selected string is later
        // used as the account number.
        accountAdapter = new StringDropdownAdapter(getActivity(), DataCache.getCategoryNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

    }

    public void setupOperatorSpinner() {

        // Set after setListeners, so the operator listener already exists whenever the spinner
        // reports a selection from this adapter.
        operatorAdapter = new AccountOptionAdapter(getActivity(), Recharge.dthOperators);
        operatorSpinner.setAdapter(operatorAdapter);
        operatorAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the header/value pairs in a non-cancelable bottom dialog. Close only dismisses it; OK
     * dismisses it and starts the recharge request.
     */
    public void showConfirmDialog(Context context, String title, String message,
                                  List<String> headers, List<String> values) {

        ConfirmPaymentAdapter adapter;
        RecyclerView recyclerView;

        Button closeButton;
        Button okButton;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.confirm_payment_layout, null);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        closeButton = rootView.findViewById(R.id.btnClose);
        okButton = rootView.findViewById(R.id.btnSubmit);
        okButton.setText(getString(R.string.confirm));

        adapter = new ConfirmPaymentAdapter(context, headers, values);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        final com.github.javiersantos.bottomdialogs.BottomDialog dialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(getActivity())
                .setTitle(title)
                .setContent(message)
                .setCustomView(rootView)
                .setCancelable(false)
                .show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Runs requestRecharge only after dialog.dismiss().
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestRecharge();
            }
        });
    }

    /**
     * Used for response code -1. OK clears the customer ID, remitter mobile and remitter name in
     * UserSession, then returns to the login page through the Recharge activity.
     */
    public void showFailureDialog(Context ctx, String message) {

        androidx.fragment.app.FragmentActivity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.bottom_dialog_view, null);

        Button btnClsoe;
        Button btnOk;

        btnClsoe = rootView.findViewById(R.id.btnClose);
        btnOk = rootView.findViewById(R.id.btnSubmit);
        btnOk.setText(getString(R.string.ok));

        // The close button is hidden, so OK is the only way out of this non-cancelable dialog.
        btnClsoe.setVisibility(View.INVISIBLE);

        final com.github.javiersantos.bottomdialogs.BottomDialog dialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(activity)
                .setTitle(ctx.getString(R.string.app_name))
                .setContent(message)
                .setCustomView(rootView)
                .setCancelable(false)
                .show();

        btnClsoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UserSession.setCustomerId("");
                UserSession.setRemitterMobile("");
                UserSession.setRemitterName("");
                ((Recharge) getActivity()).logoutToLoginPage(ctx);

            }
        });

    }

    /**
     * Uses the same layout and hidden close button as showFailureDialog, but OK only dismisses;
     * used for response code 0.
     */
    public void showMessageDialog(Context ctx, String message) {


        androidx.fragment.app.FragmentActivity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.bottom_dialog_view, null);

        Button btnClsoe;
        Button btnOk;

        btnClsoe = rootView.findViewById(R.id.btnClose);
        btnOk = rootView.findViewById(R.id.btnSubmit);
        btnOk.setText(getString(R.string.ok));

        btnClsoe.setVisibility(View.INVISIBLE);

        final com.github.javiersantos.bottomdialogs.BottomDialog dialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(activity)
                .setTitle(ctx.getString(R.string.app_name))
                .setContent(message)
                .setCustomView(rootView)
                .setCancelable(false)
                .show();

        btnClsoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


    }

    /**
     * Maps 0 to the plain message dialog and -1 to the logout dialog; any other code shows
     * nothing.
     */
    public void showResponseDialog(Context ctx, String message, int responseCode) {

        if (responseCode == 0) {
            showMessageDialog(ctx, message);
        } else if (responseCode == -1) {
            showFailureDialog(ctx, message);
        }
    }


    /**
     * Only responses whose action is "getRechargeValidation" are handled. response_code is
     * compared as a string to pick the branch, and getInt then chooses the dialog; any parsing
     * exception is printed.
     */
    @Override
    public void onResponse(JSONObject response) {

        try {
            JSONArray jsonArray;
            JSONObject jsonObject;

            if (response.has("action")) {
                if (response.getString("action").equalsIgnoreCase("getRechargeValidation")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {

                        // results holds a JSON array as a string, and only its first object is
                        // read.
                        jsonArray = new JSONArray(response.getString("results").toString());
                        jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());


                        // The validation result and form values travel to OtpAuthentication inside
                        // a ConnectionConfig. requestId goes into setHostName, reference into
                        // setPortNumber, amount into setSecretKey and subscriber ID into
                        // setEndpoint. The account number goes into setTimeoutSeconds, the MMID
                        // into setRetryPolicy, validationFlag into setRegion and the operator code
                        // into setAuthMode.
                        ConnectionConfig req = new ConnectionConfig();
                        req.setHostName(jsonObject.getString("requestId").toString());
                        req.setPortNumber(jsonObject.getString("reference").toString());
                        req.setSecretKey(amountEdit.getText().toString());
                        req.setEndpoint(subscriberEdit.getText().toString());
                        req.setBucketName("DTH Recharge");
                        req.setTimeoutSeconds(accountSpinner.getSelectedItem().toString());
                        req.setRetryPolicy(BankingBaseActivity.getMmidForAccount(accountSpinner.getSelectedItem().toString()));
                        req.setRegion(validationFlag);
                        req.setAuthMode(selectedBiller.getOperatorCode());

                        // The "activity" extra is this fragment's simple class name,
                        // DthRechargeFragment.
                        startActivity(new Intent(getActivity(), OtpAuthentication.class)
                        .putExtra("confirmRequest", req)
                        .putExtra("activity", DthRechargeFragment.class.getSimpleName()));

                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showResponseDialog(getActivity(), response.getString("response_message"), response.getInt("response_code"));
                    } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        showResponseDialog(getActivity(), response.getString("response_message"), response.getInt("response_code"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dth, container, false);


        try {

            // Binding must come first because the spinner and listener setup read the fields it
            // assigns. Any exception during setup is printed, and the view is still returned.
            bindViews(view);

            setupAccountSpinner();
            setListeners();
            setupOperatorSpinner();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
