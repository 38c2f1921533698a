/*
 * Collects an account and a from and to date, checks them, and opens ChequeHistoryDetailActivity
 * with them. onCreate binds the views, fills the account spinner from DataCache names and attaches
 * the listeners. Each date field takes typed dd/MM/yyyy text and inserts the slashes itself.
 * Submit first runs validateDates for presence and format, then parses both dates and rejects a
 * range that runs backwards before starting the detail screen and finishing this one. Back goes to
 * PositivePayDashboard.
 */
package app.imps.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the customer pick an account and a date range, then opens the cheque history details.
 */

public class ChequeHistory extends BankingBaseActivity implements ResponseCallback {

    Context context;
    ConstraintLayout coordinatorLayout;
    Button submitButton;
    EditText fromDateField, toDateField;
    StringDropdownAdapter accountAdapter;
    Spinner accountSpinner;
    /**
     * A single shared calendar; the date-set listener writes into it and updateDateField formats
     * it.
     */
    final Calendar calendar = Calendar.getInstance();
    TextView toolbarTitle;
    ImageView leftIcon;

    //Flag to set date for fromdate or to date.
    boolean pickingToDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheque_history);
        context = this;

        try {
            bindViews();
            setupAccountSpinner();
            // setupListeners attaches to views found in bindViews, so it must run after it.
            setupListeners();
        } catch (Exception e) {
        }
    }

    /**
     * Initializes Views
     */
    private void bindViews(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        submitButton = findViewById(R.id.btn_submit);
        fromDateField = findViewById(R.id.txt_from_date);
        toDateField = findViewById(R.id.txt_to_date);
        accountSpinner = findViewById(R.id.activity_sp_account_number);

        toolbarTitle = findViewById(R.id.toolbar_text);
        leftIcon = findViewById(R.id.img_left_icon);

        toolbarTitle.setText(getString(R.string.nav_cheque_history));
    }

    /**
     * Fills the account spinner
     */
    private void setupAccountSpinner() {
        // The spinner lists DataCache.getNames() in order, and the selected item's text is what
        // Submit passes as the account.
        accountAdapter = new StringDropdownAdapter(context, DataCache.getNames());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }


    /**
     * Setting onClick Events
     */
    private void setupListeners() {


        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // create an OnDateSetListener
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker gives a zero-based month, which matches Calendar.MONTH, so it is
                // stored unchanged; updateDateField then writes the date into the field chosen by
                // pickingToDate.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField();
            }

        };

        // Inserts "/" after the day and month while typing
        fromDateField.addTextChangedListener(new TextWatcher() {

            // Holds the after count from beforeTextChanged, that is, how many characters the
            // current edit inserts.
            int b = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                b = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // A slash is appended when one character was just typed and the text reached
                // length 2 or 5, so 12 becomes 12/ and 12/05 becomes 12/05/. Appending runs the
                // watcher again with b equal to 1, but the text is then 3 or 6 long, so it does
                // not loop. Deleting back to length 2 gives b equal to 0, so the slash is not
                // added again.
                if (str.length() == 2 || str.length() == 5) {
                    if (b == 1) {
                        s.append("/");
                    } else {
                        s.delete(s.length(), s.length());
                    }
                }
            }
        });

        // The to date field gets the same slash rule through its own watcher, with its own b.
        toDateField.addTextChangedListener(new TextWatcher() {

            int b = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                b = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() == 2 || str.length() == 5) {
                    if (b == 1) {
                        s.append("/");
                    } else {
                        s.delete(s.length(), s.length());
                    }
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateDates shows its own message and blocks the rest when a field is blank or
                // fails AmountFormatter.isValidDate.
                if (validateDates()) {

                    try {
                        // Both fields are parsed as dd/MM/yyyy. Text that does not fit throws
                        // ParseException, which is caught below with only a stack trace, so the
                        // user sees no message.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

                        Date fromDate = dateFormat.parse(fromDateField.getText().toString());
                        Date toDate = dateFormat.parse(toDateField.getText().toString());

                        Log.d("DateSelected",fromDate+" "+toDate);


                        if(fromDateField.getText().toString().isEmpty()) {
                            showLayoutSnackbar(coordinatorLayout, getString(R.string.enter_from_date));
                        }else if(fromDate.after(toDate)){
                            showLayoutSnackbar(coordinatorLayout, getString(R.string.validate_from_date_to_date));
                        }
                        else if(toDateField.getText().toString().isEmpty()){
                            showLayoutSnackbar(coordinatorLayout, getString(R.string.enter_to_date));
                        }
                        else {

                            // The extras carry the spinner text and the raw field text rather than
                            // the parsed Date objects, and finish closes this screen once the
                            // detail screen is started.
                            Intent intent = new Intent(context, ChequeHistoryDetailActivity.class);
                            intent.putExtra("accno", accountSpinner.getSelectedItem().toString());
                            intent.putExtra("fromDate", fromDateField.getText().toString());
                            intent.putExtra("toDate", toDateField.getText().toString());

                            startActivity(intent);
                            finish();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Writes the calendar date into the from or to date field
     */
    private void updateDateField() {
        // Formats the calendar with Locale.US and writes it into the to field when pickingToDate
        // is set, and into the from field otherwise.
        String dateFormatOrigin = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatOrigin, Locale.US);

        if (pickingToDate) {
            toDateField.setText(sdf.format(calendar.getTime()));
        }else {fromDateField.setText(sdf.format(calendar.getTime()));}
    }

    /**
     * Validates date
     *
     * @return true when both dates are entered and valid
     */
    public boolean validateDates() {
        // msg holds the string resource id of the first failed check, with the from date checked
        // before the to date. On success the method returns early, so no snackbar appears.
        int msg;
        boolean valid = true;

        if (fromDateField.getText().toString().equals("")) {
            msg = R.string.enter_from_date;
            valid = false;
        } else if (!AmountFormatter.isValidDate(fromDateField.getText().toString())) {
            msg = R.string.validation_validdates_message_date_from;
            valid = false;
        } else if (toDateField.getText().toString().equals("")) {
            msg = R.string.enter_to_date;
            valid = false;
        } else if (!AmountFormatter.isValidDate(toDateField.getText().toString())) {
            msg = R.string.validation_validdates_message_date_to;
            valid = false;
        } else {
            valid = true;
            return valid;
        }
        showLayoutSnackbar(coordinatorLayout, getString(msg));
        return valid;

    }


    /**
     * Returns to the positive pay dashboard
     */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing dashboard in the task,
        // and finish removes this screen, so back lands on the dashboard rather than on whatever
        // opened this screen.
        startActivity(new Intent(context, PositivePayDashboard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

}
