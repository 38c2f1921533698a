/*
 * Runs a bank-statement screen with two modes picked by a radio group. In mini mode, choosing an
 * account posts a request, and onResponse turns the returned records into PaymentRequest objects
 * for a RecyclerView. In detailed mode, the user picks a preset period from two radio groups or
 * types dd/MM/yyyy dates, and validateInput checks the choice. The submit button then opens
 * EpassbookResult with dates in dd-MMM-yyyy form, while the download button requests a PDF that
 * onResponse saves to Downloads and announces with a notification. The listeners and methods share
 * the fields fromDate, toDate, selectedPeriodId, accountNumber and shortAccountNumber, so the
 * order in which they run decides which dates are sent.
 */
package app.imps.activities;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.adapters.StatementAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.model.PaymentRequest;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;
import app.imps.utilities.DividerItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseCallback, so both the mini-statement and download requests report back to
 * onResponse, which dispatches on the response's "action" value.
 */
public class Statements extends BankingBaseActivity implements ResponseCallback {
    Button downloadButton;
    String accountNumber, shortAccountNumber;
    EditText amountFromInput, amountToInput;
    Spinner natureSpinner;
    LinearLayout advanceSearchLayout;
    TextView advanceSearchLabel;
    String transactionNature;
    RadioGroup statementTypeGroup, periodGroupFirst, periodGroupSecond;
    LinearLayout miniStatementLayout;
    LinearLayout detailedStatementLayout;
    RadioButton miniStatementRadio, detailedStatementRadio;
    Spinner accountSpinner;
    RadioButton lastMonthRadio, lastThreeMonthsRadio, lastSixMonthsRadio, lastYearRadio;
    String fromDate, toDate;
    RecyclerView miniStatementRecycler;
    Button submitButton;
    ImageView leftIcon;
    BeneficiaryTypeAdapter accountAdapter;
    Context context;
    StringDropdownAdapter natureAdapter;
    StatementAdapter transactionAdapter;
    List<PaymentRequest> transactions;
    /**
     * Re-entrancy guard for the two period-group listeners: it is set false while one group clears
     * the other and set back to true at the end of every callback.
     */
    private boolean ignoreCheckChanges = true;
    /**
     * Starts at the last-month id to match bindViews checking that radio; the date watchers set it
     * to 0, and validateInput reads it to choose which range method fills fromDate and toDate.
     */
    private int selectedPeriodId = R.id.rb_lastmonth;
    final Calendar fromCalendar = Calendar.getInstance();
    final Calendar toCalendar = Calendar.getInstance();
    TextView fromDateInput, toDateInput;
    TextView toolbarTitle;
    /**
     * Labels shown in the nature spinner; its listener turns "Credit" into "C" and anything else
     * into "D".
     */
    String[] natureOptions = {"Credit", "Debit"};
    /**
     * Becomes true once any period radio has been checked; only the to-date watcher reads it, to
     * decide whether typing should clear the period groups.
     */
    boolean periodSelected = false;
    Toolbar toolbar;

    /**
     * Decodes the base64 text into bytes and writes them to titleHead + orderNumber + ".pdf" in
     * the public Downloads directory. On API 23 and above it then posts a notification that opens
     * the file through FileProvider. For example, onResponse passes an empty titleHead and
     * "<account>_<from>_<to>", giving "<account>_<from>_<to>.pdf".
     */
    private void saveAndNotifyPdf(String orderNumber, String titleHead, String encodedQr) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fileName = titleHead + orderNumber + ".pdf";
        File file = new File(path, fileName);
        Log.d("Filepdf", file.toString());
        // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which reaches
        // the caller's catch before anything is written.
        byte[] pdfAsBytes = Base64.decode(encodedQr, 0);
        writeFile(file, pdfAsBytes);

        //Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

            NotificationChannel mChannel = null;
            NotificationManager notificationManager = null;
            // On API 26 and above a notification channel is required, and its id must equal the
            // channelId given to the builder further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "channel01"; // The id of the channel.
                CharSequence name = "name";
                String Description = "description";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                mChannel.setDescription(Description);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notificationManager = getSystemService(NotificationManager.class);
            }
            // Creating a channel that already exists with the same id does nothing, so this is
            // safe to run on every download.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(mChannel);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match the FileProvider declared for the app, and the file must
            // lie under a path configured for that provider; otherwise getUriForFile throws and no
            // notification is posted.
            intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "app.imps.unity.provider", file), "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            PendingIntent pIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; the
                // intent already carries the file URI and read grant, so it never needs changing.
                pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // A fixed id means each new download replaces the previous notification instead of
            // adding another.
            int notificationId = 0;
            String channelId = "channel01";
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(titleHead + orderNumber)
                    .setContentText("Download completed")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setNumber(1)
                    .setContentIntent(pIntent);
            NotificationManagerCompat notificationManager1 = NotificationManagerCompat.from(this);
            notificationManager1.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * FileOutputStream truncates an existing file of the same name, so downloading the same range
     * again overwrites it. Failures are only printed, so the caller goes on to post the
     * notification and success dialog even when nothing was written.
     */
    private void writeFile(File file, byte[] fileContent) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // Writes bytes from the specified byte array to this file output stream
            fos.write(fileContent);
            fos.flush();
            Toast.makeText(getApplicationContext(), getString(R.string.file_download_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when write or flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the last completed April-to-March year. Calendar.MONTH is zero-based, hence the +1. In
     * June of year Y, year becomes Y-1, giving 01-Apr-(Y-1) to 31-March-Y. In February of Y, the
     * month is below 4, giving 01-Apr-(Y-2) to 31-March-(Y-1).
     */
    public void setLastYearRange() {
        Calendar c = Calendar.getInstance(); // this takes current date
        c.add(Calendar.YEAR, -1); // substracted first year
        int year = Calendar.getInstance().get(Calendar.YEAR);
        year--;
        if(Calendar.getInstance().get(Calendar.MONTH) + 1 < 4){
            fromDate = "01-Apr-" + (year - 1);
            toDate = "31-March-" + year;
        }else {
            fromDate = "01-Apr-" + year;
            toDate = "31-March-" + (year+1);
        }
    }

    /**
     * Takes one of two paths. If any period radio is checked, it fills fromDate and toDate from
     * selectedPeriodId and returns true without looking at the typed dates or the advanced-search
     * amounts. Otherwise it checks the typed fields in a fixed order and shows only the first
     * error found.
     */
    public boolean validateInput() {
        String error = null;

        // period
        if (periodGroupFirst.getCheckedRadioButtonId() != -1 || periodGroupSecond.getCheckedRadioButtonId() != -1) {
            // check period here
            if (selectedPeriodId == R.id.rb_lastmonth) {
                setLastMonthRange();
            } else if (selectedPeriodId == R.id.rb_lastThreemonths) {
                setLastThreeMonthsRange();
            } else if (selectedPeriodId == R.id.rb_lastSixmonths) {
                setLastSixMonthsRange();
            } else if (selectedPeriodId == R.id.rb_lastyear) {
                setLastYearRange();
            }
            return true;
        } else {
            // A field holding exactly "0" is treated the same as an empty one.
            if (fromDateInput.getText().toString().equals("") || fromDateInput.getText().toString().equals("0")) {
                error = getString(R.string.validation_fromdate_message);
                showErrorDialog(error);
                return false;
            }
            // check that both dates are entered in full and valid
            else if (fromDateInput.getText().toString().length() < 10) {
                error = getString(R.string.validation_dd_mm_formate);
                showErrorDialog(error);
                return false;
            } else if (!AmountFormatter.isValidDate(fromDateInput.getText().toString())) {
                error = getString(R.string.validation_validdates_message_date_from);
                showErrorDialog(error);
                return false;
            } else if (toDateInput.getText().toString().equals("") || toDateInput.getText().toString().equals("0")) {
                error = getString(R.string.validation_todate_message);
                showErrorDialog(error);
                return false;
            } else if (toDateInput.getText().toString().length() < 10) {
                error = getString(R.string.validation_dd_mm_formate);
                showErrorDialog(error);
                return false;
            } else if (!AmountFormatter.isValidDate(toDateInput.getText().toString())) {
                error = getString(R.string.validation_validdates_message_date_to);
                showErrorDialog(error);
                return false;
            } else {
                // Amounts are only required while the advanced-search panel is visible; an empty
                // or "0" value in either field fails, and the two amounts are not compared with
                // each other.
                if (advanceSearchLayout.getVisibility() == View.VISIBLE) {
                    //validate the input from advance search fields
                    if (amountFromInput.getText().toString().equals("") || amountFromInput.getText().toString().equals("0") || amountToInput.getText().toString().equals("") || amountToInput.getText().toString().equals("0")) {
                        error = getString(R.string.validation_amount_message);
                        showErrorDialog(error);
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Must run before setListeners and setupSpinners, which use these fields. The last-month radio
     * is checked here, before any listener is attached, so no period callback fires and
     * selectedPeriodId keeps its initial value.
     */
    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        amountFromInput = findViewById(R.id.edtAmountGreaterThan);
        amountToInput = findViewById(R.id.edtAmountLessThan);
        natureSpinner = findViewById(R.id.spinnerTranNature);
        advanceSearchLayout = findViewById(R.id.llAdvanceSearch);
        advanceSearchLabel = findViewById(R.id.tvAdvanceSearch);
        statementTypeGroup = findViewById(R.id.radioGroup);
        periodGroupFirst = findViewById(R.id.rgDetailStmt1);
        periodGroupSecond = findViewById(R.id.rgDetailStmt2);
        miniStatementLayout = findViewById(R.id.ll_ministatement);
        detailedStatementLayout = findViewById(R.id.ll_Detailedstatement);
        miniStatementRadio = findViewById(R.id.rdMiniStmt);
        detailedStatementRadio = findViewById(R.id.rdDetailedStmt);
        accountSpinner = findViewById(R.id.spinnerAccountNo);
        miniStatementRecycler = findViewById(R.id.rvministatment);
        lastMonthRadio = findViewById(R.id.rb_lastmonth);
        lastThreeMonthsRadio = findViewById(R.id.rb_lastThreemonths);
        lastSixMonthsRadio = findViewById(R.id.rb_lastSixmonths);
        lastYearRadio = findViewById(R.id.rb_lastyear);
        fromDateInput = (TextView) findViewById(R.id.txtFromDate);
        toDateInput = (TextView) findViewById(R.id.txtToDate);

        submitButton = findViewById(R.id.btnSubmit);
        downloadButton = findViewById(R.id.btnDownload);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.statement));
        lastMonthRadio.setChecked(true);
        leftIcon = findViewById(R.id.img_left_icon);
    }

    /**
     * Sends the second and third arguments under the keys fromDate and toDate; the LinkedHashMap
     * keeps the keys in insertion order. The reply arrives in onResponse with action
     * "downloadStatement".
     */
    public void requestDownload(String accNo, String fromAmt, String toAmt) {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("accountNumber", accNo);
            params.put("fromDate", fromAmt);
            params.put("toDate", toAmt);
            String url = "";
            // If either decrypt call throws, the exception is ignored, url stays "", and the
            // request is still sent with that empty URL.
            try {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.download_statement_request));
            } catch (Exception e) {
            }
            // AsyncRequest receives this activity as its callback, so the reply goes to
            // onResponse.
            new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the account number under a key that is itself read from a decrypted string resource.
     * The reply arrives in onResponse with action "miniStatement".
     */
    public void requestMiniStatement(String accNo) {
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), accNo);
            String url = "";
            try {
                url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.statement_mini));
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }
            new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If either typed field has text, it converts both from dd/MM/yyyy to dd-MMM-yyyy, so
     * 05/01/yyyy becomes 05-Jan-yyyy, and overwrites fromDate and toDate. Otherwise it keeps the
     * range that validateInput computed for the chosen period.
     */
    public void openPassbookResult() {
        if (!fromDateInput.getText().toString().equals("") || !toDateInput.getText().toString().equalsIgnoreCase("")) {
            final Calendar c = Calendar.getInstance();
            fromDate = fromDateInput.getText().toString();
            toDate = toDateInput.getText().toString();
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            Log.e("output_string", AmountFormatter.convertDateFormat(fromDate, input, output));
            fromDate = AmountFormatter.convertDateFormat(fromDate, input, output);
            toDate = AmountFormatter.convertDateFormat(toDate, input, output);
        }

        try {
            // The accno and accNoShort extras come from the fields set by the account spinner's
            // listener.
            Intent i = new Intent(this, EpassbookResult.class)
                    .putExtra("accno", accountNumber)
                    .putExtra("accNoShort", shortAccountNumber)
                    .putExtra("fromDate", fromDate)
                    .putExtra("toDate", toDate);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dates in the same way as openPassbookResult. It also sends the amount bounds, the
     * nature code and the activity marker "epassAdvSearch", which the passbook path does not send.
     */
    public void openAdvancedSearchResult() {
        if (!fromDateInput.getText().toString().equals("") || !toDateInput.getText().toString().equalsIgnoreCase("")) {
            fromDate = fromDateInput.getText().toString();
            toDate = toDateInput.getText().toString();
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            fromDate = AmountFormatter.convertDateFormat(fromDate, input, output);
            toDate = AmountFormatter.convertDateFormat(toDate, input, output);
        }
        try {
            // Here accno is the selected spinner item's toString, not the accountNumber field used
            // by the other result path.
            Intent i = new Intent(context, EpassbookResult.class)
                    .putExtra("accno", accountSpinner.getSelectedItem().toString())
                    .putExtra("fromDate", fromDate)
                    .putExtra("accNoShort", shortAccountNumber)
                    .putExtra("toDate", toDate)
                    .putExtra("amountGreaterThan", amountFromInput.getText().toString())
                    .putExtra("amountLessThan", amountToInput.getText().toString())
                    .putExtra("nature", transactionNature)
                    .putExtra("activity", "epassAdvSearch");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a 30-day window that includes today: from is today minus 29 days, to is today. On day
     * 30 of a month, from is day 1. The later println and add calls only log and do not change the
     * result.
     */
    public void setLastMonthRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -29);
        Date date29daysAgo = cal.getTime();

        cal = Calendar.getInstance();
        Date today = cal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        fromDate = df.format(date29daysAgo);
        toDate = df.format(today);
        System.out.println("Today : " + cal.getTime());
        cal.add(Calendar.DATE, -30);
        System.out.println("30 days ago: " + cal.getTime());
    }

    /**
     * Spans six full calendar months before the current one. Going back six months and then
     * setting day 1 gives the start; the previous month's actual last day gives the end. In July
     * this is 1 January to 30 June, and getActualMaximum handles 28, 29, 30 or 31 days.
     */
    public void setLastSixMonthsRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date startDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date today = cal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        fromDate = df.format(startDate);
        toDate = df.format(today);
    }

    /**
     * Same approach as the six-month range, but three months back: in July it gives 1 April to 30
     * June.
     */
    public void setLastThreeMonthsRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -3);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date startDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date today = cal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        fromDate = df.format(startDate);
        toDate = df.format(today);
    }

    /**
     * Wires every control. It must run after bindViews, and it runs before setupSpinners so the
     * spinners' first automatic selection already reaches these listeners.
     */
    public void setListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs on both checking and unchecking, so any period change clears the typed dates. These
        // setText calls also trigger the date fields' TextWatchers registered below.
        lastMonthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fromDateInput.setText("");
                toDateInput.setText("");
            }
        });
        lastThreeMonthsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fromDateInput.setText("");
                toDateInput.setText("");
            }
        });
        lastSixMonthsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fromDateInput.setText("");
                toDateInput.setText("");
            }
        });
        lastYearRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fromDateInput.setText("");
                toDateInput.setText("");
            }
        });
        natureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores a one-letter code that openAdvancedSearchResult sends as the "nature"
                // extra.
                transactionNature = natureSpinner.getSelectedItem().toString().equals("Credit") ? "C" : "D";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Hiding the panel also empties both amounts, so reopening it starts blank and submit
        // switches back to the passbook path.
        advanceSearchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibility = advanceSearchLayout.getVisibility();
                if (visibility == View.VISIBLE) {
                    advanceSearchLayout.setVisibility(View.GONE);
                    amountFromInput.setText("");
                    amountToInput.setText("");
                } else advanceSearchLayout.setVisibility(View.VISIBLE);
            }
        });

        // Inserts "/" after the day and the month while the user types. Typing "1" then "2"
        // reaches length 2 with afterCount 1, so "/" is appended to give "12/". The append runs
        // this watcher again, but at length 3 nothing happens. When deleting back to length 2 or
        // 5, afterCount is 0 and the delete of an empty range leaves the text unchanged.
        fromDateInput.addTextChangedListener(new TextWatcher() {

            // number of characters inserted by the last edit; 0 when deleting
            int afterCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                afterCount = after;
                // Any edit to the from-date unchecks both period groups, so typed dates take over
                // from a chosen period in validateInput.
                periodGroupFirst.clearCheck();
                periodGroupSecond.clearCheck();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Zero matches no period id, so validateInput's period branch cannot set a range
                // from a stale selection.
                selectedPeriodId = 0;
                periodGroupFirst.clearCheck();
                periodGroupSecond.clearCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {

                String enteredText = s.toString(); // get edittext entered value

                if (enteredText.length() == 2  || enteredText.length() == 5) { // check the length of your string
                    // here If the length of the string is 2 or 5 then it automatically
                    // append your string with your separator as
                    if (afterCount == 1) // then append with your separator else do your stuff
                        s.append("/");
                    else
                        s.delete(s.length(), s.length());

                }

            }
        });

        // Formats input the same way as the from-date watcher. It only clears the period groups
        // once a period has been chosen, but it always resets selectedPeriodId.
        toDateInput.addTextChangedListener(new TextWatcher() {

            // number of characters inserted by the last edit; 0 when deleting
            int afterCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                afterCount = after;
                if(periodSelected){
                    periodGroupFirst.clearCheck();
                    periodGroupSecond.clearCheck();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                selectedPeriodId = 0;

            }

            @Override
            public void afterTextChanged(Editable s) {

                String enteredText = s.toString(); // get edittext entered value

                if (enteredText.length() == 2  || enteredText.length() == 5) { // check the length of your string
                    // here If the length of the string is 2 or 5 then it automatically
                    // append your string with your separator as
                    if (afterCount == 1) // then append with your separator else do your stuff
                        s.append("/");
                    else
                        s.delete(s.length(), s.length());

                }

            }
        });

        // Keeps the adapter item's title as the full account number and its key as the short form.
        // A mini statement is requested only while the mini radio is checked; switching to mini
        // mode alone sends no request.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RequestData selecteditem = accountAdapter.getItem(i);
                accountNumber = selecteditem.getTitle();
                shortAccountNumber = selecteditem.getKey();
                Log.d("selectedAccountNo", accountNumber);
                if (statementTypeGroup.getCheckedRadioButtonId() == R.id.rdMiniStmt) {
                    requestMiniStatement(accountNumber);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only swaps which layout is visible; it starts no request.
        statementTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (statementTypeGroup.getCheckedRadioButtonId() == R.id.rdDetailedStmt) {
                    detailedStatementLayout.setVisibility(View.VISIBLE);
                    miniStatementLayout.setVisibility(View.GONE);
                } else if (statementTypeGroup.getCheckedRadioButtonId() == R.id.rdMiniStmt) {
                    detailedStatementLayout.setVisibility(View.GONE);
                    miniStatementLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Makes the two period groups behave as one group: a real check here clears the other
        // group and records the chosen id. Clearing the other group calls that group's listener
        // with -1, which changes nothing except resetting the guard.
        periodGroupFirst.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // the two period groups act as one: checking here clears the other group
                if (i != -1) {
                    if (ignoreCheckChanges) {
                        ignoreCheckChanges = false;
                        periodGroupSecond.clearCheck();
                        periodSelected = true;
                        selectedPeriodId = i;
                    }

                }
                ignoreCheckChanges = true;
            }
        });
        periodGroupSecond.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // the two period groups act as one: checking here clears the other group
                if (i != -1) {
                    if (ignoreCheckChanges) {
                        ignoreCheckChanges = false;
                        periodGroupFirst.clearCheck();
                        periodSelected = true;
                        selectedPeriodId = i;
                    }
                }
                ignoreCheckChanges = true;
            }
        });
        // After validation, the panel's visibility chooses the result screen: hidden means a plain
        // passbook view, visible means an advanced search. The typed dates are cleared only after
        // the intent has been started.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int checkondate1;
                int checkondate2;
                checkondate1 = periodGroupFirst.getCheckedRadioButtonId();
                checkondate2 = periodGroupSecond.getCheckedRadioButtonId();

                if (validateInput()) {

                    if (advanceSearchLayout.getVisibility() == View.GONE) {
                        openPassbookResult();
                    } else {
                        openAdvancedSearchResult();
                    }
                    clearOtpFields();
                }
            }
        });


        // When both date fields are empty, validateInput has already filled fromDate and toDate
        // from the chosen period; otherwise the typed dates are converted to dd-MMM-yyyy.
        // onResponse later reuses accountNumber, fromDate and toDate to name the PDF.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInput()) {

                    if (fromDateInput.getText().toString().equals("") && toDateInput.getText().toString().equalsIgnoreCase("")) {

                    } else {
                        fromDate = fromDateInput.getText().toString();
                        toDate = toDateInput.getText().toString();
                        SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        fromDate = AmountFormatter.convertDateFormat(fromDate, input, output);
                        toDate = AmountFormatter.convertDateFormat(toDate, input, output);

                    }
                    requestDownload(accountNumber, fromDate, toDate);
                }
            }
        });
    }

    /**
     * The account list comes from DataCache. Once the adapter is set, the spinner selects the
     * first entry and fires onItemSelected, which fills accountNumber and transactionNature before
     * the user touches anything.
     */
    public void setupSpinners() {
        // account
        accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        accountSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
        // nature
        natureAdapter = new StringDropdownAdapter(context, natureOptions);
        natureSpinner.setAdapter(natureAdapter);
        natureAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after each mini-statement reply: it builds a fresh adapter over the newly filled
     * transactions list and attaches it to the RecyclerView.
     */
    public void setupMiniStatementList() {
        transactionAdapter = new StatementAdapter(context,transactions);
       miniStatementRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
        miniStatementRecycler.addItemDecoration(dividerItemDecoration);
        miniStatementRecycler.setAdapter(transactionAdapter);
        transactionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout must be set before bindViews looks up views. Any exception during setup is caught
     * and ignored, which leaves the screen only partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_statement);
        try {
            context = this;
            bindViews();
            setListeners();
            setupSpinners();

        } catch (Exception e) {

        }
    }

    /**
     * Only handles replies that carry "action". A response_code of -1 shows an error and logs out,
     * 0 shows the server message, and 1 dispatches on the action. Any parsing or processing
     * exception is swallowed, so nothing is shown in that case.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONArray ministatementrecords;
        try {
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("response_code").equalsIgnoreCase("1")) {
                    if (response.getString("action").equalsIgnoreCase("miniStatement")) {
                        // "results" holds a JSON array encoded as a string, so it is read with
                        // getString and parsed again.
                        ministatementrecords = new JSONArray(response.getString("results"));
                        miniStatementLayout.setVisibility(View.VISIBLE);
                        transactions = new ArrayList<>();
                        for (int i = 0; i < ministatementrecords.length(); i++) {
                            PaymentRequest transaction = new PaymentRequest();
                            // Each record's JSON fields are stored through PaymentRequest setters
                            // whose names do not match the data, for example the amount goes into
                            // setCurrencyCode. Any code that displays these objects must read them
                            // back through the matching getters. A missing key throws and aborts
                            // the whole list.
                            transaction.setCurrencyCode(ministatementrecords.getJSONObject(i).getString("tnxAmount"));
                            transaction.setPayeeAccount(ministatementrecords.getJSONObject(i).getString("tnxLongRem"));
                            transaction.setPayerAccount(DateUtils.toDisplayDate(ministatementrecords.getJSONObject(i).getString("tnxDate")));
                            transaction.setPurposeCode(ministatementrecords.getJSONObject(i).getString("tnxNature"));
                            transaction.setBatchId(ministatementrecords.getJSONObject(i).getString("tnxType"));
                            transaction.setChannelCode(ministatementrecords.getJSONObject(i).getString("remarks"));
                            transaction.setPaymentMode(ministatementrecords.getJSONObject(i).getString("headTxt"));
                            transaction.setAmountValue(ministatementrecords.getJSONObject(i).getDouble("balance"));
                            transaction.setRemarks(ministatementrecords.getJSONObject(i).getString("txnIdentifier"));
                            transaction.setValueDate(ministatementrecords.getJSONObject(i).getString("accountNumber"));
                            transaction.setRetryAttempts(ministatementrecords.getJSONObject(i).getInt("headId"));
                            transactions.add(transaction);
                        }
                        setupMiniStatementList();

                    } else if (response.getString("action").equalsIgnoreCase("downloadStatement")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {

                            Log.i("downloadFIle", "" + response.getString("response_message").length());
                            Log.d("EncriptionUrl", "statement payload received");

                            // The encoded PDF arrives in response_message, passes through
                            // Encryptor.decryptPayload, and is then base64-decoded in
                            // saveAndNotifyPdf. The file name is built from the account and range
                            // fields set by the download click handler.
                            saveAndNotifyPdf(accountNumber+"_"+fromDate+"_"+toDate, "", Encryptor.decryptPayload(response.getString("response_message")));
                            showServerMessageDialog(context, getString(R.string.Statement_Download_msg));
                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, response.getString("response_message"));
                        }
                    }
                } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                    showServerMessageDialog(context, response.getString("response_message"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Emptying both date fields also runs their watchers, which reset selectedPeriodId to 0 and
     * uncheck the period groups, so the next submit needs a new period or new dates.
     */
    public void clearOtpFields(){
        fromDateInput.setText("");
        toDateInput.setText("");
    }
}
