/*
 * Shows the outcome of a payment-gateway transaction and lets the user share it as text or save it
 * as an image. onCreate inflates the layout, reads extras, binds views and sets listeners. When an
 * orderObject extra is present, the order is posted with the customer name to a verification
 * endpoint, and onResponse then fills the success or failure layout and the receipt texts. The
 * share icon sends those texts plus the formatted fdAmount. The download icon renders the card
 * view to a bitmap, stores it through MediaStore and posts a notification that opens the stored
 * image through imageUri.
 */
package app.imps.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.imps.ActivityProcess;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.io.File;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentModeSuccess extends BankingBaseActivity {
    TextView statusPrimary, statusSecondary, referenceText, transactionIdText, merchantTxnIdText, dateTimeText, amountText;
    Button submitButton;
    LinearLayout contentLayout;
    CardView cardView;
    /**
     * Set from optional extras in readIntentExtras11, and null when the matching extra is absent.
     * fdAmount feeds both the success amount text and the share text.
     */
    String orderObject, fdAmount, customerName;
    ImageView downloadIcon, shareIcon;
    /**
     * Assigned by saveImageToGallery and read right afterwards by the notification. On SDK levels
     * below O it is never assigned, so the notification's view intent carries a null uri.
     */
    Uri imageUri;
    Bitmap cardBitmap;
    private RelativeLayout successLayout, failureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_payment_mode_success);
        // May start the verification request; its reply reaches onResponse, which writes to the
        // view fields assigned by bindViews.
        readIntentExtras11();
        bindViews();
        setListeners();
    }


    private void bindViews() {

        successLayout = findViewById(R.id.rl_success);
        failureLayout = findViewById(R.id.rl_failure);
        cardView = findViewById(R.id.cardviewData);
        contentLayout = findViewById(R.id.llContent);
        shareIcon = findViewById(R.id.iv_share);
        downloadIcon = findViewById(R.id.iv_download);

        statusPrimary = findViewById(R.id.textStatus);
        statusSecondary = findViewById(R.id.textStatus1);
        referenceText = findViewById(R.id.textReference);
        transactionIdText = findViewById(R.id.textTransactionId);
        merchantTxnIdText = findViewById(R.id.textTransactionMerchantId);
        dateTimeText = findViewById(R.id.textTransactionDateTime);
        amountText = findViewById(R.id.textTransactionAmt);
        submitButton = findViewById(R.id.btnSubmit);


    }

    private void setListeners() {
        //initiating the listeners of the xml components
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is overridden below to finish, so submit simply closes this
                // screen.
                onBackPressed();
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // The receipt values come from the current text of the views, so before onResponse
                // fills them the share contains whatever the layout shows. The amount comes from
                // fdAmount through AmountFormatter, not from the amount view.
                String shareBody = "Amount  : \u20B9" + AmountFormatter.formatAmount(fdAmount) + "\n" + " Reference Number : " + referenceText.getText().toString() + "\n" + " Transaction ID : " + transactionIdText.getText().toString() + "\n" + " Merchant Transaction ID : " + merchantTxnIdText.getText().toString() + "\n" + " Transaction Date-TIme : " + dateTimeText.getText().toString();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // A chooser is shown on every share, so no default app is remembered.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });


        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save the receipt card as an image and notify
                cardBitmap = captureCardBitmap();
                // Must run before the notification call, because it assigns the imageUri that the
                // notification's intent opens.
                saveImageToGallery(cardBitmap);

                showDownloadNotification(appContext, imageUri, cardBitmap, "Payment");
            }
        });
    }

    /**
     * Posts the order string under "request" and the customer name under "customerName", in a map
     * that keeps insertion order. An empty string sits in the slot where PendingRequest passes the
     * auth token. Any exception, including a failed decrypt, is only printed, so no request is
     * sent and the screen keeps its layout defaults.
     */
    private void sendVerificationRequest(String orderHeavy) {
        try {
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("request", orderHeavy);
            request.put("customerName", customerName);

            // The base address is produced by ActivityProcess.decrypt from a constant, and the
            // endpoint path is appended in plain text.
            String serverUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + "fin/verification_pg_transaction_request";

            AsyncRequest r = new AsyncRequest(appContext, serverUrl, RequestTypes.postType, request, "", this);
            // The reply is delivered to this activity's onResponse, because the activity is passed
            // as the callback.
            r.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under Pictures/BankFolder through MediaStore. On
     * SDK levels below O nothing is written, no toast appears and imageUri keeps its previous
     * value.
     */
    private void saveImageToGallery(Bitmap bitmap) {
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {// store through MediaStore on Android O and above
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_" + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BankFolder");
                // insert returns the new entry's uri or null. A null makes requireNonNull on the
                // next line throw, which lands in the catch and shows the failure toast.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos);
                Toast.makeText(this, "Image Saved in Your Gallery", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The toast includes the exception text after a line break.
            Toast.makeText(this, "Image not saved" + "\n" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both status views always show the same message.
     */
    private void setStatusText(String message) {
        statusPrimary.setText(message);
        statusSecondary.setText(message);
    }

    /**
     * Exactly one of the two result layouts is visible after each call.
     */
    private void showResultLayout(boolean isSuccess) {
        if (isSuccess) {
            successLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Extras are optional. Only an orderObject extra starts the verification request, so without
     * it no request is made and the receipt views keep their layout text.
     */
    public void readIntentExtras11() {
        if (getIntent().hasExtra("CustomerName")) {
            customerName = getIntent().getStringExtra("CustomerName");
        }
        if (getIntent().hasExtra("FD_AMT")) {
            fdAmount = getIntent().getStringExtra("FD_AMT");
        }
        if (getIntent().hasExtra("orderObject")) {
            orderObject = getIntent().getStringExtra("orderObject");
            sendVerificationRequest(orderObject);
        }
    }

    // Captures the card view as a bitmap from its drawing cache
    public Bitmap captureCardBitmap() {
        // getDrawingCache can return null, for example when the view has no size. The save then
        // fails inside compress and the failure toast is shown.
        cardView.setDrawingCacheEnabled(true);
        return cardView.getDrawingCache();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, which returns the user to the previous screen in the
        // task.
        finish();
    }

    /**
     * Handles only the "verificationPgTransactionRequest" action. Code "1" shows failure first and
     * switches to success only when the first result confirms it. Code "0" shows failure with the
     * server message. Any other code changes nothing. An exception stops processing and leaves
     * whatever was already set.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Logs the whole reply before any parsing, so a reply that later throws still appears
            // in the log.
            Log.i("jsonObjectFinal", jsonObject + "");
            JSONArray array;
            String message;
            if (jsonObject.has("action")) {
                if (jsonObject.getString("action").equals("verificationPgTransactionRequest")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
                        message = jsonObject.getString("response_message");
                        // Failure is shown first, so a reply with no usable first result still
                        // ends on the failure layout with the server message.
                        showResultLayout(false);
                        setStatusText(message);

                        if (jsonObject.has("results")) {
                            // results is read with getString and reparsed into an array.
                            array = new JSONArray(jsonObject.getString("results"));
                            if (array.length() > 0) {
                                JSONObject object = array.getJSONObject(0);
                                // Only the first entry is examined. A responseCode of zero or
                                // below keeps the failure layout set above.
                                if (object.getInt("responseCode") > 0) {
                                    // reference holds a nested JSON string with the ppc_ fields.
                                    // Each getString below throws if its key is missing, which
                                    // ends processing before any receipt text is set.
                                    JSONObject aPpc_tdTxnResponse = new JSONObject(object.getString("reference"));

                                    String ppc_Amount = aPpc_tdTxnResponse.getString("ppc_Amount");
                                    String ppc_ParentTxnResponseCode = aPpc_tdTxnResponse.getString("ppc_ParentTxnResponseCode");
                                    String ppc_PinePGTransactionID = aPpc_tdTxnResponse.getString("ppc_PinePGTransactionID");
                                    String ppc_UniqueMerchantTxnID = aPpc_tdTxnResponse.getString("ppc_UniqueMerchantTxnID");
                                    String ppc_RRN = aPpc_tdTxnResponse.getString("ppc_RRN");
                                    // The value is discarded, but the read still requires the key
                                    // to exist.
                                    aPpc_tdTxnResponse.getString("ppc_ParentTxnResponseMessage");
                                    String ppc_TransactionCompletionDateTime = aPpc_tdTxnResponse.getString("ppc_TransactionCompletionDateTime");
                                    // Stored before the outcome branch, so the merchant
                                    // transaction id is saved for both success and failure.
                                    setPrefString("uniqueMerchantTxnID", ppc_UniqueMerchantTxnID, appContext);

                                    // Parent code "1" counts as success. Only this branch shows
                                    // the amount from fdAmount, formatted and prefixed with the
                                    // rupee string.
                                    if (ppc_ParentTxnResponseCode.equalsIgnoreCase("1")) {

                                        showResultLayout(true);
                                        setStatusText(message);
                                        referenceText.setText(ppc_RRN);
                                        transactionIdText.setText(ppc_PinePGTransactionID);
                                        merchantTxnIdText.setText(ppc_UniqueMerchantTxnID);
                                        dateTimeText.setText(ppc_TransactionCompletionDateTime);
                                        amountText.setText(getString(R.string.rupeeUnicode) + " " + AmountFormatter.formatAmount(fdAmount));

                                    } else {

                                        showResultLayout(false);
                                        setStatusText(message);
                                        referenceText.setText(ppc_RRN);
                                        transactionIdText.setText(ppc_PinePGTransactionID);
                                        merchantTxnIdText.setText(ppc_UniqueMerchantTxnID);
                                        dateTimeText.setText(ppc_TransactionCompletionDateTime);
                                        // On failure the amount is the server's ppc_Amount string
                                        // exactly as received, with no currency sign or
                                        // formatting.
                                        amountText.setText(ppc_Amount);
                                    }
                                }
                            }
                        }
                    } else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                        // Code "0" never reads results and only shows the server message.
                        showResultLayout(false);
                        setStatusText(jsonObject.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a high-priority notification titled with the given label that opens imageUri in an
     * image viewer when tapped. The channel is created only on O and above, and the builder uses
     * the same "channel01" id so the notification lands in that channel.
     */
    private void showDownloadNotification(Context context, Uri imageUri, Bitmap cardBitmap, String bank_dd_cbs) {
        // Create notification channel
        int importance;
        NotificationChannel mChannel = null;
        String id = "channel01";
        CharSequence name = "name";
        String description = "description";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
        }

        NotificationManager notificationManager = null;
        // The manager is looked up on M and above and used only on O and above, so it is non-null
        // wherever it is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(mChannel);
        }

        // Open the saved image when the notification is tapped
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(imageUri, "image/*");
        // The grant flags give the viewer opened from the notification access to the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_UPDATE_CURRENT refreshes an existing pending intent with request code 0, so a
            // later download opens the newest image. FLAG_IMMUTABLE prevents the receiver from
            // changing the intent.
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel01")
                .setSmallIcon(R.mipmap.bank_logo)
                .setContentTitle(bank_dd_cbs)
                .setContentText("Download completed")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        // Add as notification
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Notification id 0 is reused, so each new download replaces the previous notification
        // instead of adding another.
        manager.notify(0, mBuilder.build());
    }
}
