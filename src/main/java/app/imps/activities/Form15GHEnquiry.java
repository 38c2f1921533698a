/*
 * Shows a customer's Form 15G/15H record and lets the user download the form as a PDF. onCreate
 * binds the views, attaches listeners, requests the customer-type pick list and fills the
 * customer-id spinner from UserSession. Choosing a customer id posts a details request, and the
 * download button posts a document request. Each request hands this activity to AsyncRequest, and
 * onResponse routes each reply by its action field to fill the fields, build the customer-type
 * spinner or save the PDF, sharing the selected id and type, the customerTypes list and formCode.
 */
package app.imps.activities;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter2;
import app.imps.adapters.IntegerDropdownAdapter;
import app.imps.model.DropdownItem2;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Form15GHEnquiry extends BankingBaseActivity {


    EditText submittedCountInput, otherBankIncomeInput, estimatedIncomeInput, uinInput;
    TextView formTypeText, financialStartDateText, financialEndDateText, submissionDateText, expiryDateText, ownBankIncomeText, descriptionText, statusText;
    Spinner customerIdSpinner, customerTypeSpinner;
    Button downloadButton;
    ImageView backIcon;
    TextView toolbarText;
    RecyclerView recordsList;
    Context context;
    DropdownAdapter2 customerTypeAdapter;
    IntegerDropdownAdapter customerIdAdapter;
    /**
     * Null until the pick-list reply arrives; the customer-type spinner gets its adapter only
     * after this list is built, so its selection listener only indexes it once filled.
     */
    private List<DropdownItem2> customerTypes;
    /**
     * Updated by the spinner listeners; selectedCustomerId is what downloadForm15GH sends, and it
     * stays null until the customer-id spinner reports a selection.
     */
    String selectedCustomerType, selectedCustomerId;
    /**
     * Inserted into the PDF file name between "Form_15" and the customer id; no shown code assigns
     * it after this empty default.
     */
    String formCode = "";
    ConstraintLayout coordinatorLayout;

    /**
     * Requests the customer-type pick list with a GET and an empty parameter map; the URL is a
     * decrypted base address joined to a decrypted path from string resources, and the reply comes
     * back tagged get-customer-type-pick-list.
     */
    private void loadCustomerTypes() {
        LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
        String serviceUrl = "";
        try {
            serviceUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_type_pick_list));
        } catch (Exception e) {

        }

        // If decryption threw, the URL is still empty here and the request goes out regardless,
        // since the catch above discards the error without logging.
        new AsyncRequest(context, serviceUrl, RequestTypes.getType, requestMap, UserSession.getRequestHeaders(), this).execute();
    }

    /**
     * Must run before setListeners and before any reply is handled, because both dereference these
     * view fields.
     */
    private void bindViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.Review_And_Download_Form_15G_15H));
        toolbarText.setTextSize(16);
        customerIdSpinner = findViewById(R.id.spinner_customerId);
        formTypeText = findViewById(R.id.tv_formtype);
        financialStartDateText = findViewById(R.id.tv_financialstartDate);
        financialEndDateText = findViewById(R.id.tv_financialEndDate);
        submissionDateText = findViewById(R.id.tv_submissionDate);
        expiryDateText = findViewById(R.id.tv_expirydate);
        submittedCountInput = findViewById(R.id.edt_noof15gsubmitted);
        uinInput = findViewById(R.id.edt_UIN_No);
        ownBankIncomeText = findViewById(R.id.tv_Own_bank_Intrest_Income);
        otherBankIncomeInput = findViewById(R.id.edt_Other_bank_Intrest_Income);
        estimatedIncomeInput = findViewById(R.id.edt_estimatedtotalIncome);
        customerTypeSpinner = findViewById(R.id.spinner_customerStatus);
        downloadButton = findViewById(R.id.btnDownload);
        statusText = findViewById(R.id.tv_status);
        recordsList = findViewById(R.id.recyclerView);
        descriptionText = findViewById(R.id.textdescriptionrule);

    }

    /**
     * Writes the Base64-decoded content to the public Downloads folder and, on API 23 and up,
     * posts a notification whose tap opens the file in a PDF viewer. With formCode empty and
     * customer id 1001 the name is Form_15_1001.pdf, and an existing file of that name is
     * overwritten.
     */
    private void saveAndOpenPdf(String customerId, String formCode, String encodedContent) {
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File targetFile = new File(savePath, "Form_15" + formCode + "_" + customerId + ".pdf");
        Log.d("Filepdf", targetFile.toString());

        // Base64.decode throws IllegalArgumentException on malformed input before anything is
        // written; it escapes this method and is caught by onResponse's outer handler, so no
        // notification is posted.
        writeFile(targetFile, Base64.decode(encodedContent, Base64.DEFAULT));
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.M) {
            DownloadManager downloadManager = (DownloadManager)
                    getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            NotificationChannel channel = null;
            NotificationManager notificationManager = null;
            // Android 8.0 and up need a channel before a notification can show; the id channel01
            // must match the one given to the builder below.
            if (currentVersion >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel("channel01", "name", importance);
                channel.setDescription("description");
            }
            if (currentVersion >= Build.VERSION_CODES.M) {
                notificationManager = getSystemService(NotificationManager.class);
            }
            // notificationManager is set by the M check just above, which always holds inside this
            // block.
            if (currentVersion >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);

            }


            PendingIntent pendingIntentCompleted;
            int requestCode = 0;
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file is shared as a FileProvider content URI; getUriForFile throws
            // IllegalArgumentException if the file is not under a path configured for that
            // authority.
            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
                    "app.imps.unity.provider", targetFile);
            openFileIntent.setDataAndType(fileUri, "application/pdf");

            // These grants let the receiving viewer open the content URI without holding storage
            // permission itself.
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFileIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // FLAG_CANCEL_CURRENT with the fixed request code 0 cancels the previous download's
            // pending intent, so a tap opens the newest file.
            pendingIntentCompleted = PendingIntent.getActivity(getApplicationContext(),
                    requestCode, openFileIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // setDefaults(-1) is DEFAULT_ALL (sound, vibration, lights) and priority 1 is
            // PRIORITY_HIGH, which governs display below Android 8.0 where the channel importance
            // does not apply.
            NotificationCompat.Builder builderCompleted = new NotificationCompat.Builder(this, "channel01")
                    .setSmallIcon(R.mipmap.bank_logo)
                    .setContentTitle("Form_15" + formCode + "_" + customerId + ".pdf")
                    .setContentText("Download completed")
                    .setDefaults(-1)
                    .setPriority(1)
                    .setContentIntent(pendingIntentCompleted);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            // The notification id is fixed at 0, so a later download replaces the earlier
            // notification instead of adding another.
            notificationManagerCompat.notify(0, builderCompleted.build());
        }
    }


    /**
     * Posts the customer id to the customer-details service; the reply, tagged
     * get-customer-details, fills the form fields. Runs on each customer-id selection, including
     * the automatic first selection after the adapter is attached.
     */
    private void fetchCustomerDetails(String customerId) {
        try {
            Map<String, Object> postData = new LinkedHashMap<>();
            postData.put("customerId", customerId);

            String strURL = "";
            try {
                strURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_customer_details));
                Log.i("str_url", strURL);
            } catch (Exception e) {
                Log.i("Crypto", e.toString());
            }
            new AsyncRequest(context, strURL, RequestTypes.postType, postData, UserSession.getRequestHeaders(), this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request carries the customer id selected in the spinner.
     */
    private void downloadForm15GH() {
        try {
            Map<String, Object> requestData = new LinkedHashMap<>();
            requestData.put("customerId", selectedCustomerId);
            String endpoint = "";
            try {
                endpoint = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_form_15gh_document));
            } catch (Exception e) {
            }
            // The reply, tagged get-form15GH-document or with the full service path, goes to
            // saveAndOpenPdf from onResponse; a null selectedCustomerId is put into the map as is.
            new AsyncRequest(context, endpoint, RequestTypes.postType, requestData, UserSession.getRequestHeaders(), this).execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all bytes and closes the stream in finally whether or not writing failed. Failures
     * are printed, not rethrown, so the caller cannot tell a failed write from a good one and goes
     * on to post its notification; the toast shows only on success.
     */
    private void writeFile(File file, byte[] data) {
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                Toast.makeText(getApplicationContext(), getString(R.string.file_download_msg), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs in onCreate before either spinner has an adapter, so the listeners are in place for the
     * first selection events.
     */
    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes customerTypes directly, which holds because the adapter is
                // built from this same list.
                DropdownItem2 selectedItem = customerTypes.get(position);
                selectedCustomerType = selectedItem.getCode();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        customerIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id sent is the string form of the selected item from UserSession's
                // customer-id list.
                selectedCustomerId = customerIdSpinner.getSelectedItem().toString();
                fetchCustomerDetails(selectedCustomerId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The button keeps the layout's visibility until a details reply with a submitted count of
        // at least one makes it visible.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadForm15GH();
            }
        });
    }

    /**
     * Attaching this adapter triggers the first selection event and so the first details request.
     */
    public void setupCustomerIdSpinner() {
        customerIdAdapter = new IntegerDropdownAdapter(context, UserSession.getCustomerIdList());
        customerIdSpinner.setAdapter(customerIdAdapter);
        customerIdAdapter.notifyDataSetChanged();
    }

    /**
     * Called only from the pick-list reply after customerTypes is rebuilt, replacing any earlier
     * adapter.
     */
    public void setupCustomerTypeSpinner() {
        customerTypeAdapter = new DropdownAdapter2(context, customerTypes);
        customerTypeSpinner.setAdapter(customerTypeAdapter);
        customerTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form15_ghenquiry);
        // Must be assigned before the network calls and adapters below, because AsyncRequest and
        // both adapters are given this field.
        context = this;

        bindViews();
        setListeners();
        loadCustomerTypes();
        setupCustomerIdSpinner();


    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                if (response.getString("action").equals("get-customer-details")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        // results arrives as a string holding a JSON array, and only its first
                        // element is read.
                        JSONArray resultsArray = new JSONArray(response.getString("results").toString());
                        if (resultsArray.length() > 0) {
                            JSONObject resultObject = new JSONObject(resultsArray.getJSONObject(0).toString());
                            descriptionText.setText(resultObject.getString("form15GHDescription"));
                            financialStartDateText.setText(resultObject.getString("finStartDate"));
                            financialEndDateText.setText(resultObject.getString("finEndDate"));
                            submissionDateText.setText(resultObject.getString("submissionDate"));
                            ownBankIncomeText.setText(resultObject.getString("ownBankInterestIncome"));
                            expiryDateText.setText(resultObject.getString("expiryDate"));
                            uinInput.setText(resultObject.getString("uinNo"));
                            statusText.setText(resultObject.getString("status"));
                            formTypeText.setText(resultObject.getString("formType"));
                            submittedCountInput.setText(resultObject.getString("form15ghSubmittedNo"));
                            otherBankIncomeInput.setText(resultObject.getString("otherBankInterestIncome"));
                            estimatedIncomeInput.setText(resultObject.getString("annualIncome"));
                            // Parsing comes after the fields are filled, so a non-numeric count
                            // leaves them shown but skips the button; "2" makes it visible, "0"
                            // leaves it unchanged, and nothing here hides it again for another
                            // customer.
                            int submittedCount = Integer.parseInt(resultObject.getString("form15ghSubmittedNo"));
                            if (submittedCount >= 1) {
                                downloadButton.setVisibility(View.VISIBLE);
                            }

                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // Code 0 shows the server's message; any other code falls through and is
                        // ignored.
                        showServerMessageDialog(context, response.getString("response_message"));
                        return;
                    }
                    return;
                } else if (response.getString("action").equals("get-customer-type-pick-list")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            // A fresh list is built each time, so a repeated reply replaces the
                            // entries rather than appending to them.
                            customerTypes = new ArrayList<>();
                            JSONArray resultsArray = new JSONArray(response.getString("results"));
                            for (int i = 0; i < resultsArray.length(); i++) {
                                JSONObject resultObject = resultsArray.getJSONObject(i);
                                DropdownItem2 customerType = new DropdownItem2();
                                customerType.setCode(resultObject.getString("pickListCode"));
                                customerType.setDescription(resultObject.getString("pickListDescription"));
                                customerTypes.add(customerType);
                            }
                            setupCustomerTypeSpinner();
                        }
                        return;
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                        return;
                    } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        // Code -1 shows the server's message and ends the session.
                        showErrorAndLogout(context, response.getString("response_message"));
                        return;
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                        return;
                    }
                    return;
                } else if (response.getString("action").equalsIgnoreCase("get-form15GH-document")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            JSONArray resultsArray = new JSONArray(response.getString("results"));
                            if (resultsArray.length() > 0) {
                                // The file is named after the session's customer id taken from
                                // UserSession, not after selectedCustomerId.
                                String customerId = UserSession.getCustomerId();
                                // The whole results string is handed on as the Base64 content; the
                                // array parse above only checks that it is non-empty.
                                String encodedResults = response.getString("results");
                                saveAndOpenPdf(customerId, formCode, encodedResults);
                                showServerMessageDialog(context, response.getString("response_message"));
                            }
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, response.getString("response_message"));
                    }
                } else if (response.getString("action").equalsIgnoreCase("/imps/form-15gh/get-form15GH-document")) {
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        if (response.has("results")) {
                            JSONArray resultsArray = new JSONArray(response.getString("results"));
                            if (resultsArray.length() > 0) {
                                String customerId = UserSession.getCustomerId();
                                String encodedResults = response.getString("results");
                                saveAndOpenPdf(customerId, formCode, encodedResults);
                                showServerMessageDialog(context, response.getString("response_message"));
                            }
                        }
                    } else if (response.getString("response_code").equalsIgnoreCase("-1")) {
                        showLogoutDialog(response.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
