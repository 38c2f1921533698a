/*
 * Builds the prepaid mobile recharge form and hands its work to the host Recharge activity. Typing
 * exactly ten digits, picking a contact, opening the operator selector or browsing plans all pass
 * the current field values up to that activity. Submitting checks the mobile number, operator and
 * amount, shows a bottom-sheet summary of the entered values, and only the sheet's confirm button
 * calls submitRecharge. The operator field holds "operator - circle" text, which the plan browser
 * and the summary split on "-". The fields are static, so they always refer to the most recently
 * inflated form.
 */
package app.imps.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.Recharge;
import app.imps.activities.RechargeBrowsePlans;
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;

import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobilePrepaidFragment extends Fragment {
    /**
     * Host activity, assigned in onCreateView after the listeners exist; the text watcher reads
     * its mobileEntered field.
     */
    Recharge recharge;
    /**
     * Static, so these are shared by every instance and overwritten by each bindViews call.
     */
    public static EditText mobileNumberField,amountField,operatorField;
    public static Spinner accountSpinner;
    StringDropdownAdapter adapter;
    TextView searchMobileNoText,searchOperatorsText,searchPlansText;
    Button submitButton;


    /**
     * Must run before setupAccountSpinner and setListeners, which dereference these fields.
     */
    public void bindViews(View view)
    {
        accountSpinner = view.findViewById(R.id.spinnerAccountNo);
        mobileNumberField = view.findViewById(R.id.edtMobileNo);
        amountField = view.findViewById(R.id.edtAmount);
        operatorField = view.findViewById(R.id.edtSelectOperator);
        searchMobileNoText = view.findViewById(R.id.textSearchMobileNo);
        searchOperatorsText = view.findViewById(R.id.textSearchOperators);
        searchPlansText = view.findViewById(R.id.textSearchPlans);
        submitButton = view.findViewById(R.id.btnSubmit);
    }

    /**
     * If the host is not a Recharge, the cast throws and the exception is only printed, so no
     * lookup happens.
     */
    private void fetchOperatorDetails(String mobileNumber)
    {
        try
        {
            ((Recharge)getActivity()).fetchOperatorDetails(mobileNumber);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setListeners()
    {
        searchMobileNoText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                pickContact();
            }
        });

        searchOperatorsText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                ((Recharge)getActivity()).
                        openOperatorSelector(
                                operatorField.getText().toString(),
                                amountField.getText().toString(),
                                mobileNumberField.getText().toString());
            }
        });

        mobileNumberField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // The lookup fires only when the text reaches exactly ten characters and the host
                // has no prefilled number; a number passed in through mobileEntered never triggers
                // it.
                if(charSequence.toString().length() == 10 && (recharge.mobileEntered == null || recharge.mobileEntered.equalsIgnoreCase("")))
                    fetchOperatorDetails(charSequence.toString());
            }

            @Override public void afterTextChanged(Editable editable) {}
        });

        searchPlansText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                try
                {
                    String operatorValue = operatorField.getText().toString();
                    // For "X - Y", index 0 is taken as the operator and index 1 as the circle;
                    // text without a "-" makes index 1 throw, and the catch below then leaves the
                    // plans screen unopened.
                    String [] selectedOperatorDetails = operatorValue.split("-");
                    startActivity(
                            new Intent(getActivity(), RechargeBrowsePlans.class)
                                    .putExtra("operator",selectedOperatorDetails[0])
                                    .putExtra("circle",selectedOperatorDetails[1])
                                    .putExtra("amountEntered", amountField.getText().toString())
                                    .putExtra("mobileEntered", mobileNumberField.getText().toString())
                                    .putExtra("billerId", Recharge.billerId)
                                    .putExtra("bbps", Recharge.bbps));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                // The confirm sheet is shown only when every check passes; otherwise
                // validateInputs has already shown a message.
                if(validateInputs())
                    showConfirmDialog(getActivity(),getString(R.string.confirm_payment),
                            getString(R.string.confirm_payment_msg),
                            Arrays.asList(getResources().getStringArray(R.array.prepaid_recharge_confirm_labels)),
                            collectFormValues());
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one message is shown: a number
     * that is empty or not exactly ten characters, then an empty operator, then an amount that is
     * empty or exactly "0".
     */
    public boolean validateInputs()
    {
        boolean result = false;
        if(mobileNumberField.getText().toString().equalsIgnoreCase("") || mobileNumberField.getText().toString().length() != 10)
            ((Recharge) getActivity()).showMessage(getActivity().getString(R.string.validation_mobileno_message));
        else if(operatorField.getText().toString().equalsIgnoreCase(""))
            ((Recharge) getActivity()).showMessage(getActivity().getString(R.string.validation_operator_message));
        else if(amountField.getText().toString().equalsIgnoreCase("") || amountField.getText().toString().equalsIgnoreCase("0"))
            ((Recharge) getActivity()).showMessage(getActivity().getString(R.string.validation_amount_message));
        else result = true;
        return result;
    }

    /**
     * Values are added as operator, circle, mobile number, selected account, amount, matching the
     * order of the prepaid_recharge_confirm_labels array shown beside them.
     */
    public List<String> collectFormValues()
    {
        List<String> params = new ArrayList<>();
        // If any step throws (no "-" in the operator, or no selected account), the list is
        // returned with only the values added before the failure.
        try
        {
            String operatorValue = operatorField.getText().toString();
            String [] selectedOperatorDetails = operatorValue.split("-");
            params.add(selectedOperatorDetails[0]);
            params.add(selectedOperatorDetails[1]);
            params.add(mobileNumberField.getText().toString());
            params.add(accountSpinner.getSelectedItem().toString());
            params.add(amountField.getText().toString());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * Reads the fields again at confirm time rather than reusing the values shown in the summary.
     */
    public void submitRecharge()
    {
        try {
            ((Recharge) getActivity()).submitRecharge(amountField.getText().toString(),
                    accountSpinner.getSelectedItem().toString(), mobileNumberField.getText().toString());
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the summary layout, fills its list from the paired labels and values, and wires
     * close to dismiss and confirm to dismiss then submit.
     */
    public void showConfirmDialog(Context context, String title, String description, List<String> detailsLabels, List<String> detailsValues)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.confirm_payment_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        Button closeButton = view.findViewById(R.id.btnClose);
        Button proceedButton = view.findViewById(R.id.btnSubmit);
        proceedButton.setText(getString(R.string.confirm));
        ConfirmPaymentAdapter confirmPaymentAdapter = new ConfirmPaymentAdapter(context, detailsLabels, detailsValues);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(confirmPaymentAdapter);
        confirmPaymentAdapter.notifyDataSetChanged();

        // Built non-cancelable, so the close and confirm buttons wired below are the ways out of
        // the sheet.
        final BottomDialog dialog = new BottomDialog.Builder(getActivity())
                .setTitle(title)
                .setContent(description)
                .setCustomView(view)
                .setCancelable(false).show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                dialog.dismiss();
                // Dismissing first keeps the sheet from staying open while the host processes the
                // recharge.
                submitRecharge();
            }
        });
    }

    public void pickContact()
    {
        // Request code 1000 is matched in onActivityResult to recognise this pick.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1000);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        //Check whether the PICK_CONTACT request is successful
        if (requestCode == 1000  && resultCode == Activity.RESULT_OK)
        {
            //Get the contact
            Uri contactUri = data.getData();

            Cursor cursor = getActivity().getContentResolver()
                    .query(contactUri, null, null, null, null);
            // An empty result leaves the field unchanged.
            if (cursor.moveToFirst())
            {

                int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                String contactId = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                // HAS_PHONE_NUMBER is read as text and parsed, so 1 means the contact has at least
                // one number.
                int hasPhone = Integer.valueOf(cursor.getString(columnIndex));

                if (hasPhone == 1)
                {
                    // Looks up every phone row belonging to the chosen contact id.
                    Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId},
                            null);
                    // Each number overwrites the field, so the contact's last returned number is
                    // the one kept.
                    while (phones.moveToNext())
                    {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Setting the text fires the watcher, so a normalised ten-character number
                        // can start an operator lookup.
                        mobileNumberField.setText(AppUtils.normalizePhoneNumber(phoneNumber));
                    }
                }
                else
                {
                    //no numbers found.. show empty numbers.
                    mobileNumberField.setText("");
                    ((Recharge) getActivity()).showErrorDialog(getActivity().getString(R.string.no_contact_found));
                }
            }
        }
    }

    /**
     * Fills the account dropdown with the category names from DataCache.
     */
    public void setupAccountSpinner()
    {
        List<String> userAccountCategories = DataCache.getCategoryNames();
        adapter = new StringDropdownAdapter(getActivity(), userAccountCategories);
        accountSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mobile_prepaid, container, false);
        bindViews(view);
        try
        {
            setupAccountSpinner();
            setListeners();

            recharge = (Recharge)getActivity();
            // Writes "operator - circle", the format later split on "-"; with no operator on the
            // host this shows "null - null".
            operatorField.setText(recharge.operator+" - "+recharge.circle);
            // Setting the number runs the text watcher, which by now can read recharge.
            mobileNumberField.setText(recharge.mobileEntered);
            amountField.setText(recharge.amountEntered);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return view;
    }


}
