/*
 * Collects a recharge request for a data card (operator, card number, debit account and amount)
 * and sends it for server validation before OTP entry. onCreateView binds the views, fills the
 * account spinner and wires the listeners, in that order. Submit runs validateInput, then
 * showConfirmDialog; only its Confirm button calls proceedWithRecharge, which leads to
 * submitRecharge and an AsyncRequest whose reply comes back to onResponse. selectedOperator and
 * bbpsFlag are set by the operator spinner listener and read by validation, the request and the
 * response handler. A successful reply is packed into a ConnectionConfig and passed to
 * OtpAuthentication; codes 0 and -1 show bottom dialogs instead.
 */
package app.imps.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.ConnectionConfig;
import app.imps.model.DataCache;
import app.imps.model.DropdownItem;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;

import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that the AsyncRequest built in submitRecharge can deliver its
 * JSON reply to onResponse on this instance.
 */
public class DataCardRechargeFragment extends Fragment implements ResponseCallback {

    /**
     * Static, so each new instance's bindViews replaces the spinner views seen by every piece of
     * code that reads these fields.
     */
    public static Spinner accountSpinner;
    public static Spinner operatorSpinner;
    EditText amountField;
    EditText dataCardNumberField;
    TextView searchContactView;
    TextView headerView;
    Button submitButton;
    StringDropdownAdapter accountAdapter;
    /**
     * Set only by the operator spinner listener and null until it first fires; validateInput,
     * collectDetails, proceedWithRecharge and onResponse all dereference it.
     */
    DropdownItem selectedOperator;
    /**
     * Holds "1" or "0" once an operator is chosen and starts empty; onResponse copies it into the
     * ConnectionConfig region.
     */
    String bbpsFlag="";
    public DataCardRechargeFragment() {
    }

    /**
     * The number must be non-empty and match the operator's regex via String.matches, which needs
     * the whole text to match; the amount is compared as text, so only an empty string or the
     * literal "0" is rejected. Each failure shows a message through the Recharge activity, so this
     * fragment must be hosted by Recharge.
     */
    public boolean validateInput() {
        boolean valid;
        if (dataCardNumberField.getText().toString().equalsIgnoreCase("") || !dataCardNumberField.getText().toString().matches(selectedOperator.getValidationPattern())) {
            ((Recharge)getActivity()).showMessage(selectedOperator.getValidationMessage());
            valid = false;
        }
        else {
            if (amountField.getText().toString().equalsIgnoreCase("") || amountField.getText().toString().equalsIgnoreCase("0")) {
                ((Recharge)getActivity()).showMessage(getString(R.string.validation_amount_message));
                return false;
            }
            valid = true;
        }
        return valid;
    }

    /**
     * Builds an ordered map whose keys are produced by ActivityProcess.decrypt on string
     * resources, and whose values mix form input with UserSession data; the account type is fixed
     * at "S" and the MMID is looked up from the chosen account. The URL is two decrypted parts
     * joined together, and the post carries the session key with this fragment as callback.
     */
    public void submitRecharge(String amount,String accountNo,String mobileNo,String billerId){
        String url = "";
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._mobileNo)), mobileNo);
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._billerId)), billerId);
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._rechargeAmount)), amount);
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), BankingBaseActivity.getMmidForAccount(accountNo));
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), accountNo);
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), "Datacard Recharge");
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers1)), AppUtils.getFiller1Value(getActivity()));
            map.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(getActivity()));
            url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.validaterecharge));
        }catch (Exception ex){}
        // The reply arrives asynchronously in onResponse, which matches it by its "action" field.
        new AsyncRequest(getActivity(), url, RequestTypes.postType, map, UserSession.getSessionKey(), this).execute();
    }

    /**
     * Called only from the confirm dialog; the spinner's item text serves as the account number
     * and the card number field is sent as the mobile number parameter.
     */
    public void proceedWithRecharge(){
        try {
            DataCardRechargeFragment.this.submitRecharge(amountField.getText().toString(),accountSpinner.getSelectedItem().toString(),dataCardNumberField.getText().toString(), selectedOperator.getBillerId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run before setupAccountAdapter and setListeners, which dereference these fields.
     */
    public void bindViews(View v) {
        submitButton = (Button) v.findViewById(R.id.btnSubmit);
        operatorSpinner = (Spinner) v.findViewById(R.id.spinnerOperator);
        accountSpinner = (Spinner) v.findViewById(R.id.spinnerAccountNo);
        amountField = (EditText) v.findViewById(R.id.edtAmount);
        dataCardNumberField = (EditText) v.findViewById(R.id.edtDataCardNo);
        searchContactView = (TextView) v.findViewById(R.id.txtSearchMobileNo);
        headerView = (TextView) v.findViewById(R.id.textHeader);
    }

    public void pickContact(){
        // Request code 1000 is the value onActivityResult checks for to read the picked contact.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1000);
    }

    /**
     * Returns the values in the same order as the four header labels built in the submit listener
     * (operator, number, account, amount), so the two lists line up row by row in the confirm
     * dialog.
     */
    public List<String> collectDetails(){
        List<String> list = new ArrayList<>();
        list.add(selectedOperator.getOperatorName());
        list.add(dataCardNumberField.getText().toString());
        list.add(accountSpinner.getSelectedItem().toString());
        list.add(amountField.getText().toString());
        return list;
    }

    public void setListeners(){
        searchContactView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DataCardRechargeFragment.this.pickContact();
            }
        });
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes Recharge.mobileOperators, so the spinner items must be in
                    // the same order as that list.
                    DataCardRechargeFragment.this.selectedOperator = Recharge.mobileOperators.get(position);
                    // Both header and hint come from the operator's number label; a label of "Card
                    // Number" gives the hint "Enter Card Number".
                    DataCardRechargeFragment.this.headerView.setText(DataCardRechargeFragment.this.selectedOperator.getNumberLabel());
                    EditText editText = DataCardRechargeFragment.this.dataCardNumberField;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Enter ");
                    stringBuilder.append(DataCardRechargeFragment.this.selectedOperator.getNumberLabel());
                    editText.setHint(stringBuilder.toString());
                    // The flag is compared case-insensitively with "1"; any other value, "0"
                    // included, hides the image held by the Recharge activity and stores "0".
                    if (DataCardRechargeFragment.this.selectedOperator.getBbpsFlag().equalsIgnoreCase("1")) {
                        DataCardRechargeFragment.this.bbpsFlag = "1";
                        Recharge.bbpsImage.setVisibility(View.VISIBLE);
                    } else {
                        DataCardRechargeFragment.this.bbpsFlag = "0";
                        Recharge.bbpsImage.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Nothing is sent here; the request only goes out after the user presses Confirm
                // in the dialog.
                if (DataCardRechargeFragment.this.validateInput()) {
                    List<String> list = new ArrayList<>();
                    list.add("Operator Name");
                    list.add(DataCardRechargeFragment.this.selectedOperator.getNumberLabel());
                    list.add("Account Number");
                    list.add("Amount");
                    DataCardRechargeFragment.this.showConfirmDialog(DataCardRechargeFragment.this.getActivity(), DataCardRechargeFragment.this.getString(R.string.confirm_payment), DataCardRechargeFragment.this.getString(R.string.confirm_payment_msg), list, DataCardRechargeFragment.this.collectDetails());
                }
            }
        });
    }

    public void setupAccountAdapter(){
        // The spinner text chosen from these names is later sent as the account number and used
        // for the MMID lookup.
        accountAdapter = new StringDropdownAdapter(getActivity(), DataCache.getCategoryNames() );
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the header and value lists as rows in a RecyclerView inside a bottom dialog that
     * cannot be cancelled, so only Close or Confirm dismisses it. Confirm dismisses first and then
     * calls proceedWithRecharge.
     */
    public void showConfirmDialog(Context c,String title,String message,List<String> headers,List<String> body){
        LayoutInflater layoutInflater = (LayoutInflater) DataCardRechargeFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.confirm_payment_layout,null);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        Button btnClose = v.findViewById(R.id.btnClose);
        Button btnConfirm = v.findViewById(R.id.btnSubmit);
        btnConfirm.setText(getString(R.string.confirm));

        //initialize adapter
        RecyclerView.Adapter<ConfirmPaymentAdapter.ConfirmPaymentViewHolder> adapter = new ConfirmPaymentAdapter(c, headers,body);

        //set layout
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //set decorator
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(c,DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(c,R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        //set adapter
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final BottomDialog dialog = new BottomDialog.Builder(getActivity())
                .setTitle(title)
                .setContent(message)
                .setCustomView(v)
                .setCancelable(false)
                .show();

        //set listeners
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                proceedWithRecharge();
            }
        });
    }

    /**
     * Shown for response code -1; the close button is hidden, and OK clears the session id, auth
     * token and user data before the Recharge activity returns to the login page.
     */
    public void showSuccessDialog(final Context c,String message){
        LayoutInflater layoutInflater = (LayoutInflater) DataCardRechargeFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.bottom_dialog_view,null);
        Button btnClose = v.findViewById(R.id.btnClose);
        Button btnConfirm = v.findViewById(R.id.btnSubmit);
        btnConfirm.setText(getString(R.string.ok));
        btnClose.setVisibility(View.INVISIBLE);

        final BottomDialog dialog = new BottomDialog.Builder(getActivity())
                .setTitle(c.getString(R.string.app_name))
                .setContent(message)
                .setCustomView(v)
                .setCancelable(false)
                .show();

        //set listeners
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clear the session and return to the login page
                UserSession.setSessionId("");
                UserSession.setAuthToken("");
                UserSession.setUserData("");
                ((Recharge)DataCardRechargeFragment.this.getActivity()).logoutToLoginPage(c);
            }
        });
    }

    /**
     * Shown for response code 0; the OK button only dismisses the dialog, and the session is left
     * as it is.
     */
    public void showMessageDialog(final Context c,String message){
        LayoutInflater layoutInflater = (LayoutInflater) DataCardRechargeFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.bottom_dialog_view,null);
        Button btnClose = v.findViewById(R.id.btnClose);
        Button btnConfirm = v.findViewById(R.id.btnSubmit);
        btnConfirm.setText(getString(R.string.ok));
        btnClose.setVisibility(View.INVISIBLE);

        final BottomDialog dialog = new BottomDialog.Builder(getActivity())
                .setTitle(c.getString(R.string.app_name))
                .setContent(message)
                .setCustomView(v)
                .setCancelable(false)
                .show();

        //set listeners
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only codes 0 and -1 show a dialog; any other code shows nothing.
     */
    public void showResultDialog(Context c,String message, int code){
        if (code == 0) {
            showMessageDialog(c, message);
        } else if (code == -1) {
            showSuccessDialog(c, message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contact picked: copy its phone number into the data card field
        if (requestCode == 1000 && resultCode == -1) {
            Uri uri = data.getData();
            Cursor cursor = getActivity().getContentResolver().query(uri, (String[])null, (String)null, (String[])null, (String)null);
            if (cursor.moveToFirst()) {
                String s = cursor.getString(cursor.getColumnIndex("_id"));
                // The contact's has_phone_number column is read as text and parsed; only the value
                // 1 leads to the phone lookup.
                if (Integer.valueOf(cursor.getString(cursor.getColumnIndex("has_phone_number"))).intValue() == 1) {
                    // Phone rows are filtered by the contact id; because the loop sets the field
                    // on every row, the last number returned is the one that stays.
                    Cursor cursor2 = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, (String[])null, "contact_id = " + s, (String[])null, (String)null);
                    while (cursor2.moveToNext()) {
                        String s2 = cursor2.getString(cursor2.getColumnIndex("data1"));
                        this.dataCardNumberField.setText(AppUtils.normalizePhoneNumber(s2));
                    }
                } else {
                    // A contact without a phone number clears the field and shows an error through
                    // the Recharge activity.
                    this.dataCardNumberField.setText("");
                    ((Recharge)getActivity()).showErrorDialog(getActivity().getString(R.string.no_contact_found));
                }
            }
        }
    }

    /**
     * Only replies whose action is getRechargeValidation are handled; response_code is compared as
     * text here but read with getInt when it is passed to showResultDialog. Any other code, or an
     * exception while parsing, ends with nothing shown beyond the printed stack trace.
     */
    @Override
    public void onResponse(JSONObject response) {
        try{
            if (response.has("action")) {
                if (response.getString("action").equalsIgnoreCase("getRechargeValidation")) {

                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // Only the first element of the results array is read; it supplies
                        // requestId and reference.
                        JSONArray array = new JSONArray(response.getString("results").toString());
                        JSONObject object = new JSONObject(array.getJSONObject(0).toString());
                        ConnectionConfig connectionConfig = new ConnectionConfig();
                        // The ConnectionConfig setters are used as plain slots: requestId,
                        // reference, amount, card number, a fixed label, bbpsFlag, account, MMID
                        // and operator name, in that order, so OtpAuthentication must read the
                        // same slots.
                        connectionConfig.setHostName(object.getString("requestId").toString());
                        connectionConfig.setPortNumber(object.getString("reference").toString());
                        connectionConfig.setSecretKey(amountField.getText().toString());
                        connectionConfig.setEndpoint(dataCardNumberField.getText().toString());
                        connectionConfig.setBucketName("DTH Recharge");
                        connectionConfig.setRegion(bbpsFlag);
                        connectionConfig.setTimeoutSeconds(accountSpinner.getSelectedItem().toString());
                        connectionConfig.setRetryPolicy(BankingBaseActivity.getMmidForAccount(accountSpinner.getSelectedItem().toString()));
                        connectionConfig.setAuthMode(selectedOperator.getOperatorName());
                        // The "activity" extra carries this class's simple name alongside the
                        // config in "confirmRequest".
                        startActivity(new Intent(getActivity(), OtpAuthentication.class).putExtra("confirmRequest", connectionConfig).putExtra("activity", DataCardRechargeFragment.class.getSimpleName()));

                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showResultDialog(getActivity(),response.getString("response_message"),response.getInt("response_code"));

                    } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        showResultDialog(getActivity(),response.getString("response_message"),response.getInt("response_code"));

                    }
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datacard, container, false);
        // An exception in any of the three setup steps skips the steps after it, but the inflated
        // view is still returned.
        try{
            bindViews(view);
            setupAccountAdapter();
            setListeners();

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
}
