/*
 * Collects an account, a transaction nature, a date range and amount bounds for a passbook search,
 * then opens EpassbookResult with them as Intent extras. The date pickers write dates as
 * dd-MMM-yyyy text into the two date views, and getDateRangeDays parses that same text back to
 * measure the range. The nature spinner listener keeps transactionNature as "C" or "D". On submit
 * the fields are checked by validateInput, the result screen is started, and the date and amount
 * fields are cleared.
 */
package app.imps.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.imps.activities.Epassbook;
import app.imps.activities.EpassbookResult;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.unity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PassbookSearchFragment extends Fragment {


    StringDropdownAdapter accountAdapter;
    StringDropdownAdapter natureAdapter;
    Spinner accountSpinner;
    Spinner natureSpinner;
    TextView fromDateView;
    TextView toDateView;
    EditText minAmountField;
    EditText maxAmountField;
    Button submitButton;
    /**
     * Set only by the nature spinner listener and null until it fires; openResultScreen passes it
     * under the "nature" extra.
     */
    String transactionNature;
    /**
     * Public and static, so other code can change the limit that validateInput enforces for all
     * instances.
     */
    public static long maxDateRangeDays = 93;

    /**
     * Each time a picker opens, these are reset to today's date and used as its starting date, so
     * a picker never opens on the date picked before.
     */
    private int fromYear,toYear;
    private int fromMonth,toMonth;
    private int fromDay,toDay;

    /**
     * The nature listener checks the text "Credit"; any other entry maps to "D".
     */
    String natureOptions[] =
            { "Credit", "Debit"
            };

    public PassbookSearchFragment() {
    }

    /**
     * Validates the from and to dates and the amount fields; the date
     * range may not exceed maxDateRangeDays (93 days) and may not be negative.
     * @return true if all fields are valid
     */
    public boolean validateInput(){
        if (fromDateView.getText().toString().equals("") || fromDateView.getText().toString().equals("0"))
        {
            ((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_fromdate_message));
            return false;
        }

        if (toDateView.getText().toString().equals("") || toDateView.getText().toString().equals("0"))
        {
            ((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_todate_message));
            return false;
        }

        // Both amounts are required, and a literal "0" counts as missing; their values are not
        // compared with each other.
        if ((minAmountField.getText().toString().equals("") || minAmountField.getText().toString().equals("0")) ||
                (maxAmountField.getText().toString().equals("") || maxAmountField.getText().toString().equals("0")))
        {
            ((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_amount_message));
            return false;
        }
        // A parse failure in getDateRangeDays yields 0, which passes both range checks; a 94-day
        // span is rejected here while 93 days is accepted.
        if (getDateRangeDays() > maxDateRangeDays){
            ((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_greaterdates_message));
            return false;
        }
        // A To date earlier than the From date gives a negative day count.
        if (getDateRangeDays() < 0){
            ((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_validdates_message));
            return false;
        }
        return true;
    }

    public void clearFields(){
        fromDateView.setText("");
        toDateView.setText("");
        maxAmountField.setText("");
        minAmountField.setText("");
    }

    public void bindViews(View v) {
        accountSpinner = (Spinner) v.findViewById(R.id.spinnerAccountNo);
        natureSpinner = (Spinner) v.findViewById(R.id.spinnerTranNature);
        fromDateView = (TextView) v.findViewById(R.id.txtFromDate);
        toDateView = (TextView) v.findViewById(R.id.txtToDate);
        minAmountField = (EditText) v.findViewById(R.id.edtAmountGreaterThan);
        maxAmountField = (EditText) v.findViewById(R.id.edtAmountLessThan);
        submitButton = (Button) v.findViewById(R.id.btnSubmit);
    }

    /**
     * Parses both views with dd-MMM-yyyy in Locale.US, the same format the pickers write, and
     * divides the millisecond difference by 86,400,000; integer division truncates, so identical
     * dates give 0 and any partial day is dropped.
     */
    public long getDateRangeDays(){
        long daycount = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Date d1 = formatter.parse(fromDateView.getText().toString());
            Date d2 = formatter.parse(toDateView.getText().toString());

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            daycount = diff / (1000 * 60 * 60 * 24);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return daycount;
    }

    public void openResultScreen(){
        try {
            // The extras carry the raw text of each field; "activity" tags the request as
            // "epassAdvSearch" for the result screen.
            startActivity(new Intent(getActivity(), EpassbookResult.class)
                    .putExtra("accno", accountSpinner.getSelectedItem().toString())
                    .putExtra ("fromDate", fromDateView.getText().toString())
                    .putExtra ("toDate", toDateView.getText().toString())
                    .putExtra ("amountGreaterThan", minAmountField.getText().toString())
                    .putExtra ("amountLessThan", maxAmountField.getText().toString())
                    .putExtra ("nature", transactionNature)
                    .putExtra("activity", "epassAdvSearch")
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setListeners(){
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(1);
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(2);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()){
                    openResultScreen();
                    // Runs after the result activity is started, so the extras already hold the
                    // values; the spinners keep their selections.
                    clearFields();
                }
            }
        });
        natureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's current item text, not the position argument.
                if (natureSpinner.getSelectedItem().toString().equals("Credit")){
                    transactionNature = "C";
                } else {
                    transactionNature = "D";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setupAdapters(){
        // Unlike the data card screen, accounts here come from DataCache.getNames.
        accountAdapter = new StringDropdownAdapter(getActivity(), DataCache.getNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();

        natureAdapter = new StringDropdownAdapter(getActivity(), natureOptions);
        natureSpinner.setAdapter(natureAdapter);
        natureAdapter.notifyDataSetChanged();
    }

    /**
     * Type 1 writes into the From view; any other value writes into the To view.
     */
    public void showDatePicker(int type){
        DatePickerDialog datePickerDialog;
        if (type == 1){
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            fromYear = c.get(Calendar.YEAR);
            fromMonth = c.get(Calendar.MONTH);
            fromDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // The captured Calendar is updated with the picked date so it can be
                            // formatted as dd-MMM-yyyy.
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH,monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            String currentDate = String.valueOf(dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year;

                            fromDateView.setText(sdf.format(c.getTime()));
                        }
                    }, fromYear, fromMonth, fromDay);

        } else {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            toYear = c.get(Calendar.YEAR);
            toMonth = c.get(Calendar.MONTH);
            toDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH,monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            String currentDate = String.valueOf(dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year;

                            toDateView.setText(sdf.format(c.getTime()));
                        }
                    }, toYear, toMonth, toDay);

        }
        // Capping the picker at the current time prevents future dates from being chosen in either
        // picker.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first because setupAdapters and setListeners use the bound views; an
        // exception stops the remaining steps but the view is still returned.
        View view = inflater.inflate(R.layout.epassbook_advance_search, container, false);
        try{
            bindViews(view);
            setupAdapters();
            setListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

}
