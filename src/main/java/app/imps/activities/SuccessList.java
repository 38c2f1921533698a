/*
 * Shows the outcome of a banking operation as a list of label and value rows, and picks the title,
 * Lottie animation, success or failure panel and row contents from the launching intent's extras.
 * onCreate binds the views, and bindViews reads the extras and fills the parallel lists labels and
 * values. onStart then either hands those lists to a SuccessListAdapter or, for the
 * transaction-history caller, sends a network request whose reply onResponse turns into a new
 * list. The handlers in setListeners reuse the same extras and fields to share the details as
 * text, export a screenshot, PDF or gallery image, mark a favourite and navigate away. bindViews
 * must run before onStart, because the adapter is built from whatever labels and values hold at
 * that moment.
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.DownloadSuccessAdapter;
import app.imps.adapters.SuccessListAdapter;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.BillDeskDetails;
import app.imps.model.ConfirmRequest3;
import app.imps.model.FdAccountDetails;
import app.imps.model.FdConfirmation;
import app.imps.model.ResponseModel;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.DateUtils;
import app.imps.utilities.PdfSaver;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuccessList extends BankingBaseActivity {
    /**
     * Holds this activity itself and is set in onCreate. The helpers and listeners pass it
     * wherever a Context is needed, so it is null until onCreate has run.
     */
    Context context;

    RecyclerView recyclerView;
    SuccessListAdapter adapter;
    DownloadSuccessAdapter successAdapter;
    /**
     * labels holds the row titles of the main list and is paired by position with values, and
     * bindViews replaces it per case. successLabels is only filled by showTransferDialog, for the
     * download dialog.
     */
    private List<String> labels, successLabels;
    /**
     * Row contents that match labels index for index. Only the case branches in bindViews or
     * onResponse create it, so it stays null when no branch matches or the intent carries no
     * extras.
     */
    private List<String> values;
    LottieAnimationView animationView;
    LinearLayout linearBottomNavigatOthers, linear2, topLayout;
    BottomNavigationView bottomNavigationView;
    TextView tvHeading, tvSubHeading, tvBeneficaryHeader, tvBeneficarySubHeader,
            tvbenficaryFooter;
    Toolbar toolbar;

    private BillDeskDetails billDeskTransactionDetails;
    private ResponseModel successModel;
    Handler handler;
    /**
     * Recharge request data read from the confirmRequest extra. The mobile, DTH and datacard
     * branches take the biller, subscriber number, debit account, amount and BBPS flag from it.
     */
    private ConfirmRequest3 confirmRequest;
    /**
     * isQuickTransfer defaults to "0", and only the text "1" in any case selects the
     * quick-transfer rows. fileProviderAuthority is filled in bindViews as the package name plus
     * ".provider".
     */
    private String beneficiaryId, isQuickTransfer = "0", transactionId,
            fileProviderAuthority = "";
    private BeneficiaryInfo beneficiaryInfo;
    private TransactionDetails transactionDetails;
    private FdAccountDetails fdAccountDetails;
    private FdConfirmation fdConfirmation;
    /**
     * Holds the activity extra and picks the branch in bindViews, onStart and the listeners. When
     * it is null, the FD or RD case is chosen from successModel instead.
     */
    private String reference, message, activity, paymentStatus;
    /**
     * Outcome code from the response_code extra. Exactly 1 means success, and any other value
     * takes the failure path, including the fallback -2 used when the extra is missing.
     */
    private int responseCode;
    private RelativeLayout rlSuccess, rlFailure;
    ScrollView scrollView;
    ImageView imgBbps, iv_share, iv_favourite, iv_download,
            img_left_icon, imageView3, imageView4;
    CoordinatorLayout coordinatorLayout;
    /**
     * Raw timestamp extra. DateUtils.toDisplayDate converts it for display, and only the
     * successful bill and recharge rows use it.
     */
    private String timestamp;
    /**
     * Container of the download dialog's details. Only showTransferDialog assigns it, and
     * takeScreenshotOfTransferDetails renders it to PDF.
     */
    FrameLayout frameLayout;
    /**
     * MediaStore URI of the last image saved by saveImageToGallery. showNotification uses it as
     * the target of the notification's view action.
     */
    Uri _savedImageUri;
    Bitmap _bmScreen;
    /**
     * Formats a number with exactly two decimal places before AmountFormatter is applied, so
     * 1234.5 becomes 1234.50 and 7 becomes 7.00.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Screenshot file written by saveScreenshotFile and read by shareImage, so the file must be
     * written before an image is shared.
     */
    private File file;
    private String interestPaidvalue;
    /**
     * Two-decimal maturity amount, set only by the successful FD branch in bindViews and reused by
     * the FD share text. On every other path it stays null.
     */
    String maturityAmountValue;
    Button btnProceed, btnAddNominee;
    CardView cardViewFotter;

    /**
     * Builds and shows a dialog that repeats the funds-transfer details in one column, with a
     * thank-you or sorry header chosen from responseCode. It also points the frameLayout field at
     * the dialog's details container, which the delayed PDF export in the download listener
     * renders, so this method must run before takeScreenshotOfTransferDetails.
     */
    private void showTransferDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = getLayoutInflater().inflate(R.layout.custom_transfer_details_dialog, null);
        // These locals shadow the fields of the same name, so the dialog gets its own list and
        // layout and the page's RecyclerView is left as it is.
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
        LinearLayout linear2 = (LinearLayout) dialogView.findViewById(R.id.ll_main);
        TextView tvLongMsg = (TextView) dialogView.findViewById(R.id.tvLongMsg);
        ImageView iv = (ImageView) dialogView.findViewById(R.id.img_close);
        ScrollView sv = (ScrollView) dialogView.findViewById(R.id.scrollView);
        frameLayout = (FrameLayout) dialogView.findViewById(R.id.fl_details);
        // Only code 1 shows the success wording. Every other code shows the failure text in red.
        if (responseCode == 1) {
            tvMsg.setText(getString(R.string.thank_you));
            tvLongMsg.setText(getString(R.string.you_have_success_transfer));
        } else {
            tvMsg.setText(getString(R.string.sorry));
            tvLongMsg.setText(getString(R.string.trans_fail));
            tvLongMsg.setTextColor(Color.RED);
        }

        // Nine values paired by position with the download_list_labels array, which is read again
        // each time the dialog opens. Unlike the page list, the amount appears as received without
        // the rupee sign or AmountFormatter, and there are no empty spacer rows.
        List<String> values = new ArrayList<>();
        values.add(transactionDetails.getPayeeName());
        values.add(AmountFormatter.formatAccountNumber(transactionDetails.getAccountNumber()));
        values.add(transactionDetails.getToAccount());
        values.add(transactionDetails.getBankName());
        values.add(transactionDetails.getIfscCode());
        values.add(transactionDetails.getAmount());
        values.add(transactionDetails.getTransferType());
        values.add(transactionDetails.getRemark());
        values.add(reference);
        successLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.download_list_labels)));

        successAdapter = new DownloadSuccessAdapter(context, successLabels, values);
        // A span count of 1 lays the dialog rows out as a single column, while the page list uses
        // two.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(successAdapter);
        successAdapter.notifyDataSetChanged();
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout show its own shape instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The close icon is the only dismiss action set here, because the builder adds no buttons.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    private void showNotification(Context context, Uri imgFile, Bitmap finalBitmap, String activity) {
        Intent intent;
        PendingIntent pendingIntent;
        NotificationChannel notificationChannel = null;
        NotificationManager notificationManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("channel01", "name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("description");
        }
        // The class-based getSystemService overload exists only from API 23, so below M the
        // manager stays null. It is dereferenced only in the O block below, and that block implies
        // M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = context.getSystemService(NotificationManager.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // NEW_TASK lets the viewer start as its own task from the notification. The grant flags
        // give the receiving app read and write access to the content URI.
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(imgFile, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone. Request code 0 combined with FLAG_UPDATE_CURRENT makes a later download update
        // the same pending intent so that it opens the newest image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The channel ID must match the one created above. The title is the caller's activity
        // name, and the text is fixed.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel01")
                .setSmallIcon(R.mipmap.bank_logo)
                .setContentTitle(activity)
                .setContentText("Download completed")
                .setDefaults(-1)
                .setPriority(1)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The fixed ID 0 makes each new download notification replace the previous one instead of
        // adding another.
        notificationManagerCompat.notify(0, mBuilder.build());

    }

    /**
     * Writes the same title into both the heading and the sub-heading view. The navigation_share
     * action later reads it back from tvHeading as the share caption.
     */
    private void setTitle(String title) {
        tvHeading.setText(title);
        tvSubHeading.setText(title);
    }

    /**
     * Renders frameLayout, the dialog container set by showTransferDialog, to a bitmap, then
     * passes the view and the bitmap to PdfSaver to write the PDF. Before that dialog exists,
     * frameLayout is null.
     */
    private void takeScreenshotOfTransferDetails() {
        PdfSaver pdfSaver = new PdfSaver(this);
        Bitmap screenView = pdfSaver.getViewBitmap(frameLayout);
        pdfSaver.saveAsPdf(frameLayout, screenView);

    }

    /**
     * Inserts the bitmap as a full-quality JPEG into the shared Pictures/BankFolder collection
     * through MediaStore, and stores the new row's URI in _savedImageUri for the notification.
     * Below Android O nothing is written and _savedImageUri keeps its previous value. Any failure
     * is caught and reported in a toast with the exception text.
     */
    private void saveImageToGallery(Bitmap bitmap) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                String myDirectoryName = "BankFolder";  // the name of directory
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_" + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + myDirectoryName);

                _savedImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // requireNonNull turns a failed insert that returns a null URI into an exception,
                // which reaches the catch block below instead of opening a null URI.
                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(_savedImageUri));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos);
                Toast.makeText(this, "Image Saved in Your Gallery", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Toast.makeText(this, "Image not saved \n" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Returns the RecyclerView's drawing cache, a bitmap of only what the list currently draws, so
     * rows scrolled out of view are not included. Enabling the cache here leaves it enabled for
     * later calls.
     */
    public Bitmap getRecyclerViewBitmap() {
        findViewById(android.R.id.content).getRootView();

        recyclerView.setDrawingCacheEnabled(true);
        Bitmap bm = recyclerView.getDrawingCache();
        return bm;
    }

    /**
     * Runs on every start, including the return from a share chooser, so the list is rebuilt or
     * the history re-requested each time the page becomes visible. The TransactionHistory caller
     * gets its list from the server through onResponse, and every other caller shows the labels
     * and values prepared in bindViews.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (activity != null && activity.equalsIgnoreCase(TransactionHistory.class.getSimpleName())) {
                fetchTransactionHistory();
            } else {
                setupDefaultAdapter();
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failure here is not shown to the user.
            e.printStackTrace();
        }

    }

    /**
     * Requests the stored details of one transaction with a GET that carries the account number
     * and reference from transactionDetails. The endpoint joins two decrypted strings: a fixed
     * base and the history_details resource. If decryption throws, histDetails stays empty and the
     * request is still built with it. SuccessList.this is passed along with the auth token, and
     * the imps_details branch of onResponse rebuilds the list from the reply.
     */
    public void fetchTransactionHistory() {
        String histDetails = "";
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, Object> _params = new LinkedHashMap<>();
        try {
            _params.put("accountNumber", transactionDetails.getAccountNumber());
            _params.put("reference", transactionDetails.getReference());
            histDetails = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.history_details));
        } catch (Exception e) {}
        AsyncRequest historyRequest = new AsyncRequest(context,
                histDetails, RequestTypes.getType, _params, UserSession.getAuthToken(), SuccessList.this);
        historyRequest.execute();
    }

    /**
     * Asks the server to mark the shown transaction as a favourite with a POST whose single
     * parameter carries reference. The endpoint is built the same way as the history one, from the
     * same decrypted base plus the set_favourite_transactions resource. onResponse shows a success
     * or failure dialog for the reply with that action.
     */
    public void markFavourite() {
        String markFav = "";
        Map<String, Object> _params = new LinkedHashMap<>();
        try {
            // The parameter name is itself decrypted from a resource, so if decryption throws
            // here, the map stays empty and the URL stays empty.
            _params.put(ActivityProcess.decrypt(getResources().getString(R.string._reference)), reference);
            markFav = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.set_favourite_transactions));
        } catch (Exception e) {
        }
        AsyncRequest request = new AsyncRequest(context, markFav, RequestTypes.postType, _params,
                UserSession.getAuthToken(), SuccessList.this);
        request.execute();
    }

    /**
     * Back presses are ignored, so the page can only be left through the buttons and navigation
     * actions set up in setListeners.
     */
    @Override
    public void onBackPressed() {
        /* Do nothing */
    }

    /**
     * setContentView must come before bindViews, because every findViewById there looks in this
     * layout. bindViews must come before setListeners, because the listeners are attached to the
     * views it binds. labels starts as an empty list, but values is only created later in
     * bindViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_success_page);
        context = this;
        labels = new ArrayList<>();
        successLabels = new ArrayList<>();
        handler = new Handler();
        bindViews();
        setListeners();

    }

    /**
     * Finds every view, then reads the intent extras and fills labels, values, the title, the
     * animation and the panels for the matching caller. The activity extra chooses among
     * ManagePayee, FUNDS_TRANSFER, BillsInstaPayConfirm and the mobile, DTH and datacard recharge
     * fragments. Without that extra, successModel's activity name selects FD or RD booking. Only
     * Resources.NotFoundException is caught at the end, so other exceptions outside the FD
     * branch's own catch propagate out of onCreate.
     */
    public void bindViews() {
        rlSuccess = (RelativeLayout) findViewById(R.id.rl_success);
        rlFailure = (RelativeLayout) findViewById(R.id.rl_failure);
        tvBeneficaryHeader = (TextView) findViewById(R.id.tvBeneficaryHeader);
        tvBeneficarySubHeader = (TextView) findViewById(R.id.tvBeneficarySubHeader);
        tvbenficaryFooter = (TextView) findViewById(R.id.tvbenficaryFooter);
        cardViewFotter = (CardView)findViewById(R.id.cardViewFotter);
        btnProceed = (Button) findViewById(R.id.btnProceed);
        btnAddNominee = (Button) findViewById(R.id.btnAddNominee);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imgBbps = (ImageView) findViewById(R.id.imgBbps);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        linear2 = (LinearLayout) findViewById(R.id.linearLayout6);
        tvHeading = (TextView) findViewById(R.id.textTitle);
        tvSubHeading = (TextView) findViewById(R.id.textTitle1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        linearBottomNavigatOthers = (LinearLayout) findViewById(R.id.linearbottomNavigationOthers);
        topLayout = (LinearLayout) findViewById(R.id.linearTop);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_favourite = (ImageView) findViewById(R.id.iv_favourite);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        img_left_icon = (ImageView) findViewById(R.id.img_left_icon);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        img_left_icon.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // shareImage passes this authority to FileProvider, which resolves files only for a
        // provider declared under the same authority.
        fileProviderAuthority = getApplicationContext().getPackageName() + ".provider";

        try {
            // With no extras at all, the method stops after binding views, and onStart then sees
            // values null and labels empty.
            if (getIntent().getExtras() == null) return;

            // The optional extras are read only when present, so their defaults survive: activity
            // and beneficiaryId stay null and isQuickTransfer stays "0".
            if (getIntent().hasExtra("activity")) {
                activity = getIntent().getStringExtra("activity");
            }

            if (getIntent().hasExtra("isQuickTransfer")) {
                isQuickTransfer = getIntent().getStringExtra("isQuickTransfer");
            }

            if (getIntent().hasExtra("benId")) {
                beneficiaryId = getIntent().getStringExtra("benId");
            }
            // The model extras are read without checks, and each is null when not sent. A branch
            // below that dereferences a missing one throws.
            beneficiaryInfo = (BeneficiaryInfo) getIntent().getSerializableExtra("beneficiaryInfo");
            message = getIntent().getStringExtra("message");
            responseCode = getIntent().getIntExtra("response_code", -2);
            transactionDetails = (TransactionDetails) getIntent().getSerializableExtra("transactionDetails");
            fdAccountDetails = (FdAccountDetails) getIntent().getSerializableExtra("fdAccountDetails");
            fdConfirmation = (FdConfirmation) getIntent().getSerializableExtra("fdConfirmation");
            reference = getIntent().getStringExtra("reference");

            successModel = (ResponseModel) getIntent().getSerializableExtra("successModel");
            billDeskTransactionDetails = (BillDeskDetails) getIntent().getSerializableExtra("billDeskTransactionDetails");
            transactionId = getIntent().getStringExtra("transactionId");
            paymentStatus = getIntent().getStringExtra("paymentStatus");
            timestamp = getIntent().getStringExtra("timestamp");
            confirmRequest = (ConfirmRequest3) getIntent().getSerializableExtra("confirmRequest");
            // Branches on the caller's simple class name or the literal FUNDS_TRANSFER. An
            // activity value that matches none of them, such as TransactionHistory, leaves values
            // unset and both navigation bars as the layout defines them.
            if (activity != null) {
                if (activity.equals(ManagePayee.class.getSimpleName())) {
                    // Each matched case hides both navigation bars. Only the history reply in
                    // onResponse shows linearBottomNavigatOthers again.
                    linearBottomNavigatOthers.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.GONE);
                    values = new ArrayList<>();
                    // A beneficiary ID of "N/A" in any case marks the payee as not added and shows
                    // the failure animation with its own labels. Both branches add the same
                    // four values in the same order.
                    if (beneficiaryInfo.getBenId().equalsIgnoreCase("N/A")) {
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                        // On failure, the title says the payee was not added and the server
                        // message appears in the header.
                        setTitle(getString(R.string.Beneficiary_Not_Added));
                        labels = new ArrayList<>();
                        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.add_bene_not_added_labels)));
                        tvBeneficaryHeader.setText(message);
                        values.add(beneficiaryInfo.getBeneficiaryAccount());
                        values.add(beneficiaryInfo.getBeneficiaryType());
                        values.add(beneficiaryInfo.getIfscCode());
                        values.add(beneficiaryInfo.getBankName());
                    } else {
                        // On success, the top layout is shown and the server message moves from
                        // the header into the footer card.
                        topLayout.setVisibility(View.VISIBLE);
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                        labels = new ArrayList<>();
                        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.add_bene_success_labels_amount_present)));
                        tvBeneficaryHeader.setVisibility(View.GONE);
                        tvBeneficarySubHeader.setVisibility(View.GONE);
                        // The title embeds the payee's name, so a name ABC gives the success text
                        // followed by " ABC as a Payee!".
                        setTitle(getString(R.string.You_have_Successfully_Added) + " " + beneficiaryInfo.getName() + " as a Payee!");
                        cardViewFotter.setVisibility(View.VISIBLE);
                        tvbenficaryFooter.setText(message);
                        values.add(beneficiaryInfo.getBeneficiaryAccount());
                        values.add(beneficiaryInfo.getBeneficiaryType());
                        values.add(beneficiaryInfo.getIfscCode());
                        values.add(beneficiaryInfo.getBankName());
                    }
                } else if (activity.equalsIgnoreCase("FUNDS_TRANSFER")) {
                    // A funds transfer records the outcome in UserSession and switches between the
                    // success and failure panels. Quick transfers use their own label array and,
                    // below, two fewer values.
                    linearBottomNavigatOthers.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.GONE);
                    values = new ArrayList<>();
                    labels = new ArrayList<>();
                    if (isQuickTransfer.equalsIgnoreCase("1")) {
                        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.quick_transfer_success_labels)));
                    } else {
                        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.funds_transfer_success_labels_new)));
                    }

                    if (responseCode == 1) {
                        toggleResultLayout(true);
                        Log.d("MessageTwo", message);
                        setTitle(message);
                        topLayout.setVisibility(View.VISIBLE);
                        topLayout.setBackgroundColor(context.getResources().getColor(R.color.background));
                        // Records the outcome as "1" in UserSession. Each failure branch in this
                        // method records "0" instead.
                        UserSession.setTransactionStatus("1");
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                        // Values follow the label array position by position, with empty strings
                        // as spacer rows. A normal transfer gives eleven values; a quick transfer
                        // skips bank name and IFSC and gives nine.
                        values.add(transactionDetails.getPayeeName());
                        values.add("");
                        // formatAccountNumber formats the debit account, while the destination
                        // account is shown as received.
                        values.add(AmountFormatter.formatAccountNumber(transactionDetails.getAccountNumber()));
                        values.add(transactionDetails.getToAccount());
                        if (!isQuickTransfer.equalsIgnoreCase("1")) {
                            values.add(transactionDetails.getBankName());
                            values.add(transactionDetails.getIfscCode());
                        }
                        // The amount is AmountFormatter's output prefixed with a rupee sign.
                        values.add("₹" + AmountFormatter.formatAmount(transactionDetails.getAmount()));
                        values.add(transactionDetails.getTransferType());
                        values.add(transactionDetails.getRemark());
                        values.add("");
                        values.add(reference);

                    } else {
                        toggleResultLayout(false);
                        UserSession.setTransactionStatus("0");
                        // A failed quick transfer calls the inherited deactivateBeneficiary with
                        // the benId extra, which is null if that extra was not sent.
                        if (isQuickTransfer.equalsIgnoreCase("1")) {
                            deactivateBeneficiary(beneficiaryId);
                        }
                        setTitle(message);
                        topLayout.setBackgroundColor(context.getResources().getColor(R.color.background));
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                        // The failure rows are the same as the success rows. Only the panel, the
                        // recorded status and the animation differ.
                        values.add(transactionDetails.getPayeeName());
                        values.add("");
                        values.add(AmountFormatter.formatAccountNumber(transactionDetails.getAccountNumber()));
                        values.add(transactionDetails.getToAccount());
                        if (!isQuickTransfer.equalsIgnoreCase("1")) {
                            values.add(transactionDetails.getBankName());
                            values.add(transactionDetails.getIfscCode());
                        }
                        values.add("₹" + AmountFormatter.formatAmount(transactionDetails.getAmount()));
                        values.add(transactionDetails.getTransferType());
                        values.add(transactionDetails.getRemark());
                        values.add("");
                        values.add(reference);
                    }
                } else if (activity.equalsIgnoreCase(BillsInstaPayConfirm.class.getSimpleName())) {
                    // Bill payment rows come from the BillDesk details, and imgBbps is shown only
                    // when their BBPS flag is "1".
                    linearBottomNavigatOthers.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.GONE);
                    if (billDeskTransactionDetails.getBbpsFlag().equalsIgnoreCase("1")) {
                        imgBbps.setVisibility(View.VISIBLE);
                    } else {
                        imgBbps.setVisibility(View.GONE);
                    }
                    values = new ArrayList<>();
                    labels = new ArrayList<>();
                    setTitle(getString(R.string.Bill_Payment_Details));
                    // Success has two more rows than failure: Transaction ID and the date-time.
                    // Failure also uses the reference_no and Customer_Mobile_No labels in place of
                    // Reference_Number and Mobile_No.
                    if (responseCode == 1) {
                        toggleResultLayout(true);
                        UserSession.setTransactionStatus("1");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        // The number of biller parameter rows depends on which later values are
                        // "NA" in any case. Value2 and value3 both NA gives one row, only value3
                        // NA gives two, and any other value3 gives three, even when value2 is NA.
                        // The same test is repeated for the values, which keeps labels and values
                        // aligned.
                        if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                            labels.add(billDeskTransactionDetails.getParameterName1());
                        } else {
                            if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                            } else {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                                labels.add(billDeskTransactionDetails.getParameterName3());
                            }
                        }

                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        labels.add(getString(R.string.Transaction_Datetime));
                        // Values mirror the labels above. Approval Reference Number is always
                        // "NA", and the total bill amount repeats the amount without adding the
                        // convenience fee.
                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        values.add(billDeskTransactionDetails.getCustomerName());
                        values.add(billDeskTransactionDetails.getMobileNumber());
                        values.add(billDeskTransactionDetails.getPaymentMode());
                        values.add(billDeskTransactionDetails.getPaymentThrough());
                        values.add(billDeskTransactionDetails.getBillDate());
                        values.add(billDeskTransactionDetails.getDueDate());
                        values.add(billDeskTransactionDetails.getBillNumber());
                        values.add(billDeskTransactionDetails.getBillerName());
                        if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                            values.add(billDeskTransactionDetails.getParameterValue1());
                        } else {
                            if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                            } else {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                                values.add(billDeskTransactionDetails.getParameterValue3());
                            }
                        }

                        values.add(billDeskTransactionDetails.getDebitAccount());
                        values.add(billDeskTransactionDetails.getAmount());
                        values.add(billDeskTransactionDetails.getConvenienceFee());
                        values.add(billDeskTransactionDetails.getAmount());
                        // Only the success rows carry the converted timestamp, which matches their
                        // extra date-time label.
                        values.add(DateUtils.toDisplayDate(timestamp));
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    } else {
                        toggleResultLayout(false);
                        UserSession.setTransactionStatus("0");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.reference_no));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                            labels.add(billDeskTransactionDetails.getParameterName1());
                        } else {
                            if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                            } else {
                                labels.add(billDeskTransactionDetails.getParameterName1());
                                labels.add(billDeskTransactionDetails.getParameterName2());
                                labels.add(billDeskTransactionDetails.getParameterName3());
                            }
                        }

                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        values.add(message);
                        values.add(reference);
                        values.add("NA");
                        values.add(billDeskTransactionDetails.getCustomerName());
                        values.add(billDeskTransactionDetails.getMobileNumber());
                        values.add(billDeskTransactionDetails.getPaymentMode());
                        values.add(billDeskTransactionDetails.getPaymentThrough());
                        values.add(billDeskTransactionDetails.getBillDate());
                        values.add(billDeskTransactionDetails.getDueDate());
                        values.add(billDeskTransactionDetails.getBillNumber());
                        values.add(billDeskTransactionDetails.getBillerName());
                        if (billDeskTransactionDetails.getParameterValue2().equalsIgnoreCase("NA") && billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                            values.add(billDeskTransactionDetails.getParameterValue1());
                        } else {
                            if (billDeskTransactionDetails.getParameterValue3().equalsIgnoreCase("NA")) {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                            } else {
                                values.add(billDeskTransactionDetails.getParameterValue1());
                                values.add(billDeskTransactionDetails.getParameterValue2());
                                values.add(billDeskTransactionDetails.getParameterValue3());
                            }
                        }

                        values.add(billDeskTransactionDetails.getDebitAccount());
                        values.add(billDeskTransactionDetails.getAmount());
                        values.add(billDeskTransactionDetails.getConvenienceFee());
                        values.add(billDeskTransactionDetails.getAmount());

                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    }


                } else if (activity.equalsIgnoreCase(MobilePrepaidFragment.class.getSimpleName())) {
                    // Recharge results have no BillDesk details, so the title, the BBPS icon and
                    // the rows come from confirmRequest and UserSession.
                    linearBottomNavigatOthers.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.GONE);
                    values = new ArrayList<>();
                    labels = new ArrayList<>();
                    setTitle(getString(R.string.Recharge_Payment_Details));
                    if (confirmRequest.getBbpsFlag().equalsIgnoreCase("1")) {
                        imgBbps.setVisibility(View.VISIBLE);
                    } else {
                        imgBbps.setVisibility(View.GONE);
                    }
                    // Success lists eighteen rows and failure seventeen; only the final date-time
                    // row is missing on failure.
                    if (responseCode == 1) {
                        toggleResultLayout(true);
                        UserSession.setTransactionStatus("1");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        labels.add(getString(R.string.Recharge_Mobile_No));
                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        labels.add(getString(R.string.Transaction_Datetime));
                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        // Customer name and mobile come from the session. Payment mode and channel
                        // are fixed texts, and bill date, due date and bill number are "NA". The
                        // convenience fee is 0.00, so the total equals the amount.
                        values.add(UserSession.getCustomerName());
                        values.add(UserSession.getMobileNumber());
                        values.add("Internet Banking");
                        values.add("Mobile Banking");
                        values.add("NA");
                        values.add("NA");
                        values.add("NA");
                        values.add(confirmRequest.getBillerName());
                        // The subscriber number fills the Recharge Mobile No row.
                        values.add(confirmRequest.getSubscriberNumber());
                        values.add(confirmRequest.getDebitAccount());
                        values.add(confirmRequest.getAmount());
                        values.add("0.00");
                        values.add(confirmRequest.getAmount());
                        values.add(DateUtils.toDisplayDate(timestamp));
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    } else {
                        toggleResultLayout(false);
                        UserSession.setTransactionStatus("0");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        labels.add(getString(R.string.Recharge_Mobile_No));
                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        values.add(UserSession.getCustomerName());
                        values.add(UserSession.getMobileNumber());
                        values.add("Internet Banking");
                        values.add("Mobile Banking");
                        values.add("NA");
                        values.add("NA");
                        values.add("NA");
                        values.add(confirmRequest.getBillerName());
                        values.add(confirmRequest.getSubscriberNumber());
                        values.add(confirmRequest.getDebitAccount());
                        values.add(confirmRequest.getAmount());
                        values.add("0.00");
                        values.add(confirmRequest.getAmount());
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    }

                } else if (activity.equalsIgnoreCase(DthRechargeFragment.class.getSimpleName())) {
                    // DTH recharge builds the same eighteen or seventeen rows as the mobile case.
                    // Only the title and the subscriber_id label for the subscriber number differ.
                    linearBottomNavigatOthers.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.GONE);
                    values = new ArrayList<>();
                    labels = new ArrayList<>();
                    setTitle(getString(R.string.DTH_Payment_Details));
                    if (confirmRequest.getBbpsFlag().equalsIgnoreCase("1")) {
                        imgBbps.setVisibility(View.VISIBLE);
                    } else {
                        imgBbps.setVisibility(View.GONE);
                    }
                    if (responseCode == 1) {
                        toggleResultLayout(true);
                        UserSession.setTransactionStatus("1");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        labels.add(getString(R.string.subscriber_id));
                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        labels.add(getString(R.string.Transaction_Datetime));
                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        values.add(UserSession.getCustomerName());
                        values.add(UserSession.getMobileNumber());
                        values.add("Internet Banking");
                        values.add("Mobile Banking");
                        values.add("NA");
                        values.add("NA");
                        values.add("NA");
                        values.add(confirmRequest.getBillerName());
                        values.add(confirmRequest.getSubscriberNumber());
                        values.add(confirmRequest.getDebitAccount());
                        values.add(confirmRequest.getAmount());
                        values.add("0.00");
                        values.add(confirmRequest.getAmount());
                        values.add(DateUtils.toDisplayDate(timestamp));
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    } else {
                        toggleResultLayout(false);
                        UserSession.setTransactionStatus("0");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        labels.add(getString(R.string.subscriber_id));
                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        values.add(UserSession.getCustomerName());
                        values.add(UserSession.getMobileNumber());
                        values.add("Internet Banking");
                        values.add("Mobile Banking");
                        values.add("NA");
                        values.add("NA");
                        values.add("NA");
                        values.add(confirmRequest.getBillerName());
                        values.add(confirmRequest.getSubscriberNumber());
                        values.add(confirmRequest.getDebitAccount());
                        values.add(confirmRequest.getAmount());
                        values.add("0.00");
                        values.add(confirmRequest.getAmount());
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    }

                } else if (activity.equalsIgnoreCase(DataCardRechargeFragment.class.getSimpleName())) {
                    // Datacard recharge also repeats the mobile case, with a literal title and the
                    // Datacard_No label for the subscriber number.
                    linearBottomNavigatOthers.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.GONE);
                    values = new ArrayList<>();
                    labels = new ArrayList<>();
                    setTitle("Datacard Payment Details");
                    if (confirmRequest.getBbpsFlag().equalsIgnoreCase("1")) {
                        imgBbps.setVisibility(View.VISIBLE);
                    } else {
                        imgBbps.setVisibility(View.GONE);
                    }
                    if (responseCode == 1) {
                        toggleResultLayout(true);
                        UserSession.setTransactionStatus("1");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        labels.add(getString(R.string.Datacard_No));
                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        labels.add(getString(R.string.Transaction_Datetime));
                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        values.add(UserSession.getCustomerName());
                        values.add(UserSession.getMobileNumber());
                        values.add("Internet Banking");
                        values.add("Mobile Banking");
                        values.add("NA");
                        values.add("NA");
                        values.add("NA");
                        values.add(confirmRequest.getBillerName());
                        values.add(confirmRequest.getSubscriberNumber());
                        values.add(confirmRequest.getDebitAccount());
                        values.add(confirmRequest.getAmount());
                        values.add("0.00");
                        values.add(confirmRequest.getAmount());
                        values.add(DateUtils.toDisplayDate(timestamp));
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    } else {
                        toggleResultLayout(false);
                        UserSession.setTransactionStatus("0");
                        labels.add(getString(R.string.Message));
                        labels.add(getString(R.string.Reference_Number));
                        labels.add(getString(R.string.Transaction_ID));
                        labels.add(getString(R.string.Approval_Reference_Number));
                        labels.add(getString(R.string.customer_name));
                        labels.add(getString(R.string.Customer_Mobile_No));
                        labels.add(getString(R.string.Payment_Mode));
                        labels.add(getString(R.string.Payment_Through));
                        labels.add(getString(R.string.Bill_Date));
                        labels.add(getString(R.string.bill_due_date));
                        labels.add(getString(R.string.bill_number));
                        labels.add(getString(R.string.biller_name));
                        labels.add(getString(R.string.Datacard_No));
                        labels.add(getString(R.string.Debit_Account_Number));
                        labels.add(getString(R.string.amount));
                        labels.add(getString(R.string.ccf));
                        labels.add(getString(R.string.total_bill_amount));

                        values.add(message);
                        values.add(reference);
                        values.add(transactionId);
                        values.add("NA");
                        values.add(UserSession.getCustomerName());
                        values.add(UserSession.getMobileNumber());
                        values.add("Internet Banking");
                        values.add("Mobile Banking");
                        values.add("NA");
                        values.add("NA");
                        values.add("NA");
                        values.add(confirmRequest.getBillerName());
                        values.add(confirmRequest.getSubscriberNumber());
                        values.add(confirmRequest.getDebitAccount());
                        values.add(confirmRequest.getAmount());
                        values.add("0.00");
                        values.add(confirmRequest.getAmount());
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                    }

                }
            } else {

                // Without an activity extra, the screen is an FD or RD booking result, identified
                // by successModel's activity name, so successModel must be present here.
                linearBottomNavigatOthers.setVisibility(View.GONE);
                bottomNavigationView.setVisibility(View.GONE);
                if (successModel.getActivityName().equals(FdBooking.class.getSimpleName())) {
                    try {
                        setTitle(getString(R.string.FD_Booking_Details));
                        labels = new ArrayList<>();
                        labels.addAll(Arrays.asList(getResources().getStringArray(R.array.fd_success_labels)));
                        // interestPaidvalue is read only when sent.
                        if (getIntent().hasExtra("interestPaidvalue")) {
                            interestPaidvalue = getIntent().getStringExtra("interestPaidvalue");
                            Log.d("interestPaidvalue", interestPaidvalue);
                        }
                        // Success here is judged by successModel's own response code, not by the
                        // response_code extra.
                        if (successModel.getResponseCode() == 1) {
                            topLayout.setVisibility(View.VISIBLE);
                            UserSession.setTransactionStatus("1");
                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/done.json");
                            tvBeneficaryHeader.setVisibility(View.VISIBLE);
                            tvBeneficarySubHeader.setVisibility(View.VISIBLE);
                            tvBeneficaryHeader.setTextSize(18);
                            tvBeneficarySubHeader.setTextSize(14);
                            // The sub-header text is set and then hidden, so only the header with
                            // the FD account number is shown.
                            tvBeneficaryHeader.setText(getString(R.string.FD_ACc) + fdAccountDetails.getAccountNo());
                            tvBeneficarySubHeader.setText(getString(R.string.successfully_created_fd_msg) + fdAccountDetails.getAccountNo() + ".");
                            tvBeneficarySubHeader.setVisibility(View.GONE);
                            animationView.loop(true);
                            animationView.playAnimation();
                            setTitle(successModel.getMessage());
                            values = new ArrayList<>();
                            // The principal string is parsed and rounded to two decimals before
                            // AmountFormatter, so "25000" becomes 25000.00. A non-numeric
                            // principal throws NumberFormatException, which the catch below logs,
                            // and values stays empty.
                            String amountPrincipal = decimalFormat.format(Double.valueOf(fdConfirmation.getPrincipalAmount()));
                            values.add("₹" + AmountFormatter.formatAmount(amountPrincipal));
                            maturityAmountValue = decimalFormat.format(Double.valueOf(fdAccountDetails.getMaturityAmount()));
                            values.add(String.valueOf("₹" + AmountFormatter.formatAmount(maturityAmountValue)));
                            // The rate is shown as received with a percent sign, unlike RD, which
                            // rounds it to two decimals.
                            values.add(String.valueOf(fdAccountDetails.getPrintRate()) + "%");
                            values.add(fdConfirmation.getTenure());
                            values.add(fdConfirmation.getDebitAccount());
                            values.add(fdAccountDetails.getMaturityDate());
                            values.add("" + fdAccountDetails.getInterestAmount());
                            // Concatenation with an empty string turns a missing interest value
                            // into the text null.
                            values.add("" + interestPaidvalue);

                            // Nominee rows are appended only when the nominee flag is "1". Their
                            // values come from the nominee details parsed as JSON under the keys
                            // nameStr, nomineeDateOfBirth and relationDesc, and parse exceptions
                            // are swallowed.
                            if (fdConfirmation.getNomineeFlag().equalsIgnoreCase("1")) {
                                try {
                                    labels.add(getString(R.string.nominee_name));
                                    labels.add(getString(R.string.nominee_dob));
                                    labels.add(getString(R.string.nominee_relation));
                                    JSONObject nomineeDetailsObject = new JSONObject(fdConfirmation.getNomineeDetails().toString());
                                    values.add(nomineeDetailsObject.getString("nameStr"));
                                    values.add(nomineeDetailsObject.getString("nomineeDateOfBirth"));
                                    values.add(nomineeDetailsObject.getString("relationDesc"));
                                } catch (Exception e) {
                                }
                            }

                            // Guardian rows take the name from the same nominee JSON under
                            // guardianNameStr, and take the relation directly from fdConfirmation.
                            if (fdConfirmation.getGuardianFlag().equalsIgnoreCase("1")) {
                                try {
                                    labels.add(getString(R.string.guardian_name));
                                    labels.add(getString(R.string.guardian_relation));
                                    JSONObject nomineeDetailsObject = new JSONObject(fdConfirmation.getNomineeDetails().toString());
                                    values.add(nomineeDetailsObject.getString("guardianNameStr"));
                                    values.add(fdConfirmation.getGuardianRelation());
                                } catch (Exception e) {
                                }
                            }


                        } else {
                            // A failed FD booking shows six values: "NA", the principal without
                            // the two-decimal step, the rate, the tenure, the debit account and a
                            // final "NA".
                            UserSession.setTransactionStatus("0");
                            animationView.setImageAssetsFolder("images/");
                            animationView.setAnimation("images/failed.json");
                            animationView.loop(true);
                            animationView.playAnimation();
                            values = new ArrayList<>();
                            setTitle(successModel.getMessage());
                            values.add("NA");
                            String amountPrincipal = fdConfirmation.getPrincipalAmount();
                            values.add("₹" + AmountFormatter.formatAmount(amountPrincipal));
                            values.add(String.valueOf(fdAccountDetails.getPrintRate()) + "%");
                            values.add(fdConfirmation.getTenure());
                            values.add(fdConfirmation.getDebitAccount());
                            values.add("NA");
                        }

                    } catch (Exception e) {
                        // Any exception in the FD case is logged here instead of escaping
                        // onCreate.
                        Log.d("Exception", e.getLocalizedMessage());
                    }
                } else if (successModel.getActivityName().equals(RDBooking.class.getSimpleName())) {
                    // RD booking follows FD with its own label array. It leaves the top layout as
                    // the layout defines it and has no interest rows.
                    setTitle(getString(R.string.RD_Booking_Details));
                    labels = new ArrayList<>();
                    labels.addAll(Arrays.asList(getResources().getStringArray(R.array.rd_success_labels)));
                    if (successModel.getResponseCode() == 1) {
                        UserSession.setTransactionStatus("1");
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/done.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                        tvBeneficaryHeader.setVisibility(View.VISIBLE);
                        tvBeneficarySubHeader.setVisibility(View.VISIBLE);
                        tvBeneficaryHeader.setTextSize(18);
                        tvBeneficarySubHeader.setTextSize(14);
                        tvBeneficaryHeader.setText(getString(R.string.RD_acc) + fdAccountDetails.getAccountNo());
                        tvBeneficarySubHeader.setText(getString(R.string.successfully_created_rd_msg) + fdAccountDetails.getAccountNo() + ".");
                        tvBeneficarySubHeader.setVisibility(View.GONE);
                        setTitle(successModel.getMessage());
                        values = new ArrayList<>();
                        // The RD principal is shown as received after the rupee sign, without
                        // rounding or AmountFormatter.
                        String principalAmount = fdConfirmation.getPrincipalAmount();
                        values.add("₹" + principalAmount);
                        // The maturity amount goes to DecimalFormat and then to AmountFormatter.
                        // The rate is parsed and rounded too, so 6.5 is shown as 6.50%.
                        String maturityAmount = decimalFormat.format(fdAccountDetails.getMaturityAmount());
                        values.add(String.valueOf("₹" + AmountFormatter.formatAmount(maturityAmount)));
                        String formatInterest = decimalFormat.format(Double.valueOf(fdAccountDetails.getPrintRate()));
                        values.add(formatInterest + "%");
                        values.add(fdConfirmation.getTenure());
                        values.add(fdConfirmation.getDebitAccount());
                        values.add(fdAccountDetails.getMaturityDate());

                        if (fdConfirmation.getNomineeFlag().equalsIgnoreCase("1")) {
                            try {
                                labels.add(getString(R.string.nominee_name));
                                labels.add(getString(R.string.nominee_dob));
                                labels.add(getString(R.string.nominee_relation));
                                JSONObject nomineeDetailsObject = new JSONObject(fdConfirmation.getNomineeDetails().toString());
                                values.add(nomineeDetailsObject.getString("nameStr"));
                                values.add(nomineeDetailsObject.getString("nomineeDateOfBirth"));
                                values.add(nomineeDetailsObject.getString("relationDesc"));
                            } catch (Exception e) {
                            }
                        }

                        if (fdConfirmation.getGuardianFlag().equalsIgnoreCase("1")) {
                            try {
                                labels.add(getString(R.string.guardian_name));
                                labels.add(getString(R.string.guardian_relation));
                                JSONObject nomineeDetailsObject = new JSONObject(fdConfirmation.getNomineeDetails().toString());
                                values.add(nomineeDetailsObject.getString("guardianNameStr"));
                                values.add(fdConfirmation.getGuardianRelation());
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // A failed RD booking shows five values: the server message, "NA", 0, 0
                        // and "NA".
                        UserSession.setTransactionStatus("0");
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("images/failed.json");
                        animationView.loop(true);
                        animationView.playAnimation();
                        values = new ArrayList<>();
                        values.add(successModel.getMessage());
                        values.add("NA");
                        values.add(String.valueOf(0));
                        values.add(String.valueOf(0));
                        values.add("NA");
                    }
                }

            }

        } catch (Resources.NotFoundException e) {
            // Only a missing resource is handled here.
            e.printStackTrace();
        }

    }

    /**
     * Shows exactly one of the success and failure panels. Only the funds-transfer, bill and
     * recharge cases call it, so the other cases keep the layout's own visibility.
     */
    private void toggleResultLayout(boolean success) {
        if (success) {
            rlSuccess.setVisibility(View.VISIBLE);
            rlFailure.setVisibility(View.GONE);
        } else {
            rlSuccess.setVisibility(View.GONE);
            rlFailure.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches all click and navigation handlers. Share and download re-read the activity extra on
     * each click, and when it is absent they fall back to successModel, so such launches need
     * successModel.
     */
    public void setListeners() {
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Each share branch sends plain text through the system chooser, built from the
                // same model fields as the rows.
                if (getIntent().hasExtra("activity")) {
                    activity = getIntent().getStringExtra("activity");
                    if (activity.equalsIgnoreCase("FUNDS_TRANSFER") || activity.equalsIgnoreCase("FUNDS_TRANSFER")) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pay) + transactionDetails.getPayeeName() + "\n"
                                + getString(R.string.share_from_acc) + AmountFormatter.formatAccountNumber(transactionDetails.getAccountNumber()) + "\n" +
                                getString(R.string.share_to_acc) + transactionDetails.getToAccount() + "\n"
                                + getString(R.string.share_bank_name) + transactionDetails.getBankName() + "\n " +
                                getString(R.string.share_ifsc_code) + transactionDetails.getIfscCode() + "\n "
                                + getString(R.string.share_amount) + transactionDetails.getAmount() + "\n " +
                                getString(R.string.transfer_type_) + transactionDetails.getTransferType() + "\n " +
                                getString(R.string.share_remark) + transactionDetails.getRemark() + "\n "
                                + getString(R.string.share_ref_no) + reference);
                        startActivity(Intent.createChooser(intent, "Share via"));
                    } else if (activity.equalsIgnoreCase(ManagePayee.class.getSimpleName())) {
                        // Payee shares list the type, name, account, bank and IFSC from
                        // beneficiaryInfo. The QuickMoneyTransfer branch below sends the same
                        // fields.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_bene_type) + beneficiaryInfo.getBeneficiaryType() + "\n  " +
                                getString(R.string.share_bene_name) + beneficiaryInfo.getName() + "\n " + getString(R.string.share_bene_acc)
                                + beneficiaryInfo.getBeneficiaryAccount() + "\n  " + getString(R.string.share_bank_name) + beneficiaryInfo.getBankName() + "\n"
                                + getString(R.string.share_ifsc_code) + beneficiaryInfo.getIfscCode());
                        startActivity(Intent.createChooser(intent, "Share via"));
                    } else if (activity.equalsIgnoreCase(QuickMoneyTransfer.class.getSimpleName())) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_bene_type) + beneficiaryInfo.getBeneficiaryType() + "\n " +
                                getString(R.string.share_bene_name) + beneficiaryInfo.getName() + "\n " + getString(R.string.share_bene_acc) + beneficiaryInfo.getBeneficiaryAccount()
                                + "\n" + getString(R.string.share_bank_name) + beneficiaryInfo.getBankName() + "\n " + getString(R.string.share_ifsc_code)
                                + beneficiaryInfo.getIfscCode());
                        startActivity(Intent.createChooser(intent, "Share via"));
                    }
                } else if (successModel.getActivityName().equals(FdBooking.class.getSimpleName())) {
                    // The FD share text reuses maturityAmountValue, which only the successful FD
                    // branch sets.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_principal_amnt) + fdConfirmation.getPrincipalAmount() + "\n  "
                            + getString(R.string.share_maturity_amnt) + "₹" + AmountFormatter.formatAmount(maturityAmountValue) + "\n" + getString(R.string.share_roi) +
                            fdAccountDetails.getPrintRate() + "\n " + getString(R.string.share_tenure) + fdConfirmation.getTenure() + "\n" + getString(R.string.share_maturity_date) +
                            fdAccountDetails.getMaturityDate());
                    startActivity(Intent.createChooser(intent, "Share via"));
                } else if (successModel.getActivityName().equals(RDBooking.class.getSimpleName())) {
                    // The RD share text uses the maturity amount and rate as received, without the
                    // two-decimal formatting shown in the list.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_principal_amnt) + fdConfirmation.getPrincipalAmount() + "\n  "
                            + getString(R.string.share_maturity_amnt) + "₹" + fdAccountDetails.getMaturityAmount() + "\n" + getString(R.string.share_roi)
                            + fdAccountDetails.getPrintRate() + "\n" + getString(R.string.share_tenure) + fdConfirmation.getTenure() + "\n "
                            + getString(R.string.share_maturity_date) + fdAccountDetails.getMaturityDate());
                    startActivity(Intent.createChooser(intent, "Share via"));
                }
            }
        });

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download output depends on the case. Funds transfers export the detail dialog as
                // a PDF, while payee additions and FD or RD bookings save the list bitmap to the
                // gallery and post a notification. Other callers get nothing.
                if (getIntent().hasExtra("activity")) {
                    activity = getIntent().getStringExtra("activity");
                    if (activity.equalsIgnoreCase("FUNDS_TRANSFER")) {
                        _bmScreen = getRecyclerViewBitmap();
                        showTransferDialog();
                        // The PDF is captured one second later on the main thread, after
                        // showTransferDialog has shown the dialog, because frameLayout points at
                        // its content only from then on.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        takeScreenshotOfTransferDetails();
                                    }
                                },
                                1000);
                    } else if (activity.equalsIgnoreCase(ManagePayee.class.getSimpleName())) {
                        _bmScreen = getRecyclerViewBitmap();
                        // saveImageToGallery must run first, because showNotification uses the
                        // _savedImageUri it sets.
                        saveImageToGallery(_bmScreen);
                        showNotification(context, _savedImageUri, _bmScreen, activity);
                    }
                } else if (successModel.getActivityName().equals(FdBooking.class.getSimpleName()) || successModel.getActivityName().equals(RDBooking.class.getSimpleName())) {
                    _bmScreen = getRecyclerViewBitmap();
                    saveImageToGallery(_bmScreen);
                    // The notification title here is successModel's activity name.
                    showNotification(context, _savedImageUri, _bmScreen, successModel.getActivityName());
                }
            }
        });
        // Opens the nomination screen and finishes this page, so going back from there does not
        // return here.
        btnAddNominee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuccessList.this, NominationAccInformation.class);
                startActivity(intent);
                finish();
            }
        });
        // Returns to the dashboard and finishes this page the same way.
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuccessList.this, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
        // Routes back to the section the result came from. With no activity extra, successModel
        // chooses the FD or RD booking screen. Exceptions are only printed.
        linearBottomNavigatOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (activity != null) {
                        if (activity.equals(ManagePayee.class.getSimpleName())) {
                            goToBeneficiaryOptions();
                        } else if (activity.equals(TransactionHistory.class.getSimpleName())) {
                            goToTransactionHistory();
                        } else if (activity.equals(BillsInstaPayConfirm.class.getSimpleName()) ||
                                activity.equals(MobilePrepaidFragment.class.getSimpleName()) || activity.equals(DthRechargeFragment.class.getSimpleName())
                                || activity.equals(DataCardRechargeFragment.class.getSimpleName())) {
                            goToBillsOptions();
                        }
                    } else if (successModel.getActivityName().equalsIgnoreCase(FdBooking.class.getSimpleName())) {
                        goToFixedDeposit();
                    } else if (successModel.getActivityName().equalsIgnoreCase(RDBooking.class.getSimpleName())) {
                        goToRDBooking();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Handles the three bottom-navigation actions. Returning true shows the item as selected,
        // and false is returned for any other item.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_favourite:
                        markFavourite();
                        return true;
                    // Go back acts only for payee and funds-transfer results. Quick transfers
                    // return to the dashboard through the inherited openDashboardClearTop, and
                    // normal transfers go to the transfer options.
                    case R.id.navigation_goback:
                        if (activity != null) {
                            if (activity.equalsIgnoreCase(ManagePayee.class.getSimpleName())) {
                                goToBeneficiaryOptions();
                            } else if (activity.equalsIgnoreCase("FUNDS_TRANSFER")) {
                                if (isQuickTransfer.equalsIgnoreCase("1")) {
                                    openDashboardClearTop(context);
                                } else {
                                    goToTransferOptions();
                                }
                            }
                        }
                        return true;
                    case R.id.navigation_share: {
                        // The screenshot is written before sharing, because shareImage builds its
                        // URI from the file field that saveScreenshotFile sets. The heading text
                        // becomes the share caption.
                        Bitmap bitmap = getRecyclerViewBitmap();
                        saveScreenshotFile(bitmap);
                        shareImage(tvHeading.getText().toString());
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }


    /**
     * Each goTo method starts its target with CLEAR_TOP and NEW_TASK and then finishes this page.
     * An existing instance of the target in the task is brought forward, and the activities above
     * it are removed.
     */
    public void goToBeneficiaryOptions() {
        Intent intent = new Intent(context, BeneficiaryOptions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void goToBillsOptions() {
        Intent intent = new Intent(context, BillsOptions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void goToFixedDeposit() {
        Intent intent = new Intent(context, FixedDeposit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void goToRDBooking() {
        Intent intent = new Intent(context, RDBooking.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void goToTransactionHistory() {
        Intent intent = new Intent(context, TransactionHistory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void goToTransferOptions() {
        Intent intent = new Intent(context, TransferOptions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the others, this one tags the launch with an Activity extra holding this class's
        // simple name.
        intent.putExtra("Activity", SuccessList.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Handles replies from the favourite and history requests. For any reply that has an action, a
     * response_code of -1 is checked first and logs the user out with the server message.
     * Otherwise, the action chooses between the favourite dialog and the transaction-details list.
     * Replies without an action, and any exception, are ignored without notice.
     */
    @Override
    public void onResponse(JSONObject responseStream) {
        try {
            if (responseStream.has("action")) {
                if (responseStream.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, responseStream.getString("response_message"));
                } else if (responseStream.getString("action").equalsIgnoreCase("set_favourite_transactions")) {
                    // Codes 1 and 0 show the same two-button dialog with a success or failure
                    // title, and other codes show nothing.
                    if (responseStream.getString("response_code").equalsIgnoreCase("1")) {
                        showTwoButtonConfirmDialog(context, getString(R.string.success), responseStream.getString("response_message"),
                                SuccessList.class.getSimpleName());
                    } else if (responseStream.getString("response_code").equalsIgnoreCase("0")) {
                        showTwoButtonConfirmDialog(context, getString(R.string.failure), responseStream.getString("response_message"),
                                SuccessList.class.getSimpleName());
                    }
                } else if (responseStream.getString("action").equalsIgnoreCase("imps_details")) {
                    if (responseStream.getString("response_code").equalsIgnoreCase("1")) {
                        // A history reply shows the section navigation instead of the bottom
                        // navigation.
                        linearBottomNavigatOthers.setVisibility(View.VISIBLE);
                        bottomNavigationView.setVisibility(View.GONE);
                        values = new ArrayList<>();
                        // results arrives as a JSON array string. The first entry's impsHistory is
                        // itself a JSON string and has to be parsed a second time.
                        JSONArray array = new JSONArray(responseStream.getString("results"));
                        JSONObject jsonObject = new JSONObject(array.getJSONObject(0).getString("impsHistory"));
                        // The first value is the localized success or failure string, and
                        // showImpsDetails later tests it to pick the title and animation.
                        if (jsonObject.getString("responseCode").equalsIgnoreCase("1")) {
                            values.add(context.getString(R.string.success));
                        } else {
                            values.add(context.getString(R.string.failure));
                        }

                        values.add(jsonObject.getString("reference"));
                        values.add(jsonObject.getString("transactionTimeStr"));
                        values.add(jsonObject.getString("bankTransaction"));
                        values.add(jsonObject.getString("impsTransaction"));
                        // getDouble turns the amount into a double before String.valueOf, so an
                        // amount of 1500 is shown as 1500.0.
                        values.add(String.valueOf(jsonObject.getDouble("amount")));
                        values.add(jsonObject.getString("account"));
                        // The beneficiary fields are read from the outer entry, not from
                        // impsHistory, which gives ten values in all.
                        values.add(array.getJSONObject(0).getString("beneficiaryAccount"));
                        values.add(array.getJSONObject(0).getString("beneficiaryBank"));
                        values.add(array.getJSONObject(0).getString("beneficiaryIfsc"));
                        showImpsDetails(values);


                    } else if (responseStream.getString("response_code").equalsIgnoreCase("0")) {
                        // A code 0 reply shows the server message in a dialog and leaves the list
                        // as it was.
                        linearBottomNavigatOthers.setVisibility(View.VISIBLE);
                        bottomNavigationView.setVisibility(View.GONE);
                        showServerMessageDialog(context, responseStream.getString("response_message"));
                    }

                }
            }

        } catch (
                Exception e) {
        }
    }


    /**
     * Binds labels and values to a two-column grid. The adapter gets the lists passed here, so
     * they must already hold the rows built in bindViews.
     */
    public void setupDefaultAdapter() {
        adapter = new SuccessListAdapter(context, labels, values);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shares the file written by saveScreenshotFile as an image, with a caption made of the bank
     * name resource and the given text. From Android N a FileProvider content URI is used, because
     * apps targeting N are not allowed to pass file URIs to other apps. Older versions use a plain
     * file URI.
     */
    public void shareImage(String activity) {
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(
                    context,
                    fileProviderAuthority,
                    file
            );
        } else {
            imgUri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bank_name_header) + " " + activity);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Writes the bitmap under a fixed file name, replacing the previous screenshot, and keeps the
     * File in the file field for shareImage. From Android O it goes to the app's own external
     * files directory. Below O it goes to a PMB folder at the root of external storage, created if
     * needed. Write errors are only logged under GREC.
     */
    public void saveScreenshotFile(Bitmap finalBitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String fname = "pmb_screenshot.png";
            file = new File(context.getExternalFilesDir(null).getAbsolutePath(), fname);
            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                String message = e.getMessage();
                Log.e("GREC", message, e);
            } catch (IOException ex) {
                String message = ex.getMessage();
                Log.e("GREC", message, ex);
            }
        } else {
            File myDir = new File(Environment.getExternalStorageDirectory() + File.separator + "PMB");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String fname = "pmb_screenshot.png";
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "PMB" + File.separator + fname);
            try {
                FileOutputStream out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                String message = e.getMessage();
                Log.e("GREC", message, e);
            } catch (IOException ex) {
                String message = ex.getMessage();
                Log.e("GREC", message, ex);
            }
        }
    }

    /**
     * Replaces the list with the transaction-history rows from onResponse, labelled by
     * imps_history_details_label, in a single column with dividers. Both branches build the same
     * list and differ only in title and animation.
     */
    public void showImpsDetails(List<String> values) {
        try {
            labels = new ArrayList<>();
            labels.addAll(Arrays.asList(getResources().getStringArray(R.array.imps_history_details_label)));
            // values[0] is the string chosen in onResponse, so this branch is taken only when that
            // resource's text equals Success, ignoring case.
            if (values.get(0).equalsIgnoreCase("Success")) {
                setTitle(getString(R.string.money_sent));
                topLayout.setBackgroundColor(context.getResources().getColor(R.color.background));
                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("images/done.json");
                animationView.loop(true);
                animationView.playAnimation();
                adapter = new SuccessListAdapter(context, labels, values);
                LinearLayoutManager manager = new LinearLayoutManager(this.getBaseContext());
                recyclerView.setLayoutManager(manager);
                // Orientation 1 is vertical, so the horizontal_divider drawable is drawn between
                // rows.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                setTitle(getString(R.string.money_not_sent));
                topLayout.setBackgroundColor(context.getResources().getColor(R.color.background));
                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("images/failed.json");
                animationView.loop(true);
                animationView.playAnimation();
                adapter = new SuccessListAdapter(context, labels, values);
                LinearLayoutManager manager = new LinearLayoutManager(this.getBaseContext());
                recyclerView.setLayoutManager(manager);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
