/*
 * Adds a payee from a QR code, reached two ways through BeneficiaryOptions. One path goes through
 * ScannerQr given a scanned Barcode; the other goes through the gallery, played here by the
 * Gallery provider and a PNG written to the cache dir. Both carry the Base64 payee text, take the
 * BANK look-up reply and open a filled BeneficiaryAdd. addAndSeeReceipt then confirms it, feeds
 * the add and OTP replies and checks the SuccessListImps receipt. The scan path sets the limit
 * setting to "1" and the picture path to "0", which decides whether the limit fields matter.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.imps.AppTestRunner;
import app.imps.activities.BeneficiaryAdd;
import app.imps.activities.BeneficiaryOptions;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.ScannerQr;
import app.imps.activities.SuccessListImps;
import app.imps.unity.R;

/** Add a payee by scanning a QR code or from a QR picture, each on to the payee receipt. */
@RunWith(AppTestRunner.class)
public class BeneficiaryQrTest {
    /**
     * The payee the QR code carries; its ifsc matches the one in BANK, so the look-up reply fits
     * the scanned payee.
     */
    static final String PAYEE = "{\"accno\":\"001100000066\",\"fullName\":\"Lata\",\"mobile\":\"9800000066\",\"mmid\":\"1234567\",\"ifsc\":\"UNTY0000001\"}";
    /**
     * The IFSC look-up reply; its bankId of "3" differs from the customer's bankId of "1" set in
     * setUp, and the dialog then shows the other-banks type.
     */
    static final String BANK = "{\"action\":\"getBankDetailFromIfsc\",\"response_code\":\"1\",\"results\":\"[{\\\"bankId\\\":\\\"3\\\","
            + "\\\"bankName\\\":\\\"UNITY BANK\\\",\\\"ifsc\\\":\\\"UNTY0000001\\\",\\\"branch\\\":\\\"Main\\\"}]\"}";

    @Before
    public void setUp() {
        loggedIn();
        app.imps.model.UserSession.bankId = "1"; // the customer's own bank, as the login profile gives it
    }

    static String qrText() {
        // NO_WRAP keeps the Base64 text on one line, so both the QR payload and the scanned text
        // are free of line breaks.
        return Base64.encodeToString(PAYEE.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** BeneficiaryOptions once the bank's payee-limit setting is in: "1" asks for the two limits. */
    private BeneficiaryOptions options(String limit) throws Exception {
        BeneficiaryOptions options = Robolectric.buildActivity(BeneficiaryOptions.class).setup().get();
        // The limit value is spliced into the escaped results string.
        options.onResponse(new JSONObject("{\"action\":\"getBeneficiaryLimit\",\"response_code\":\"1\",\"results\":\"[{\\\"value\\\":\\\"" + limit + "\\\"}]\"}"));
        return options;
    }

    /**
     * The filled form is confirmed in its dialog, added, and its OTP confirmed: the payee's details
     * show beside their labels in the dialog and on the receipt (SuccessListImps) it ends on.
     */
    private void addAndSeeReceipt(BeneficiaryAdd add) throws Exception {
        add.onResponse(new JSONObject(BANK)); // the form's own look-up of the IFSC
        setText(add, R.id.et_max_trans_amount_limit, "5000");
        setText(add, R.id.et_max_trans_count_limit, "3");
        ((android.widget.CheckBox) add.findViewById(R.id.checkTermsConditions)).setChecked(true);
        add.findViewById(R.id.btnSubmit).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView confirm = dialog.findViewById(R.id.recyclerView);
        assertEquals("Lata", beside(confirm, "Beneficiary Name"));
        assertEquals("UNITY BANK", beside(confirm, "Bank Name"));
        assertEquals(str(R.string.other_banks), beside(confirm, "Beneficiary Type"));
        // Submitting the dialog sends the add request; its reply is fed right after.
        dialog.findViewById(R.id.btnSubmit).performClick();
        add.onResponse(new JSONObject("{\"action\":\"add_beneficiary_account\",\"response_code\":\"1\","
                + "\"results\":\"[{\\\"reference\\\":\\\"B66\\\",\\\"msg\\\":\\\"OTP sent\\\"}]\"}"));
        // The add reply starts OtpAuthentication; that Intent is taken off the queue and built.
        OtpAuthentication otp = Robolectric.buildActivity(OtpAuthentication.class, shadowOf(add).getNextStartedActivity()).setup().get();
        TransferFlowTest.typeOtp(otp, "123456");
        otp.onResponse(new JSONObject("{\"action\":\"confirm_beneficiary\",\"response_code\":\"1\",\"response_message\":\"Payee added\"}"));
        Intent done = shadowOf(otp).getNextStartedActivity();
        assertEquals(SuccessListImps.class.getName(), done.getComponent().getClassName());
        SuccessListImps receipt = Robolectric.buildActivity(SuccessListImps.class, done).setup().get();
        assertEquals("Beneficiary Added", text(receipt, R.id.textTitle));
        // The top bar's background must be a plain ColorDrawable in the success color; the cast
        // fails if another kind of drawable is set.
        assertEquals(receipt.getColor(R.color.success_green), ((ColorDrawable) receipt.findViewById(R.id.linearTop).getBackground()).getColor());
        RecyclerView rows = receipt.findViewById(R.id.recyclerView);
        assertEquals("Lata", beside(rows, "Beneficiary Name"));
        assertEquals("001100000066", beside(rows, "Account Number"));
        assertEquals("UNTY0000001", beside(rows, "IFSC"));
    }

    @Test
    public void scannedCodeOpensFilledForm() throws Exception {
        BeneficiaryOptions options = options("1");
        RecyclerView rows = options.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Position 1 is the scan-a-code row; its click starts ScannerQr.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearRow).performClick();
        Intent scan = shadowOf(options).getNextStartedActivity();
        assertEquals(ScannerQr.class.getName(), scan.getComponent().getClassName());

        ScannerQr scanner = Robolectric.buildActivity(ScannerQr.class, scan).setup().get();
        // The Barcode holds the Base64 payee text as a decoded scan would; idle lets the IFSC
        // look-up go out before its reply.
        scanner.onScanned(new Barcode(qrText()));
        idle();
        scanner.onResponse(new JSONObject(BANK));
        Intent form = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BeneficiaryAdd.class.getName(), form.getComponent().getClassName());
        BeneficiaryAdd add = Robolectric.buildActivity(BeneficiaryAdd.class, form).setup().get();
        assertEquals("UNITY BANK", text(add, R.id.et_bank_name));
        addAndSeeReceipt(add);
    }

    /** The gallery's row for the picked picture: its file path, as MediaStore gives it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pick before the provider is registered; query ignores its arguments and always
         * returns one row with this path.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** BeneficiaryOptions after the gallery hands back the picture: its file, as MediaStore names it. */
    private BeneficiaryOptions pick(Bitmap picture) throws Exception {
        // The picture is written as a real PNG file, so the screen can read and decode it from the
        // path the provider gives.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getAbsolutePath();
        // Registers Gallery under the "gallery.test" authority, which the result URI below points
        // to.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        BeneficiaryOptions options = options("0");
        options.pickImage();
        // pickImage must start an ACTION_PICK for a result; it is read from the for-result queue.
        Intent pick = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(options).getNextStartedActivity(); // the same ACTION_PICK, drained
        // Hands back RESULT_OK with the gallery URI, as the picker would, which sends the screen
        // through its result handling to the provider and the file.
        shadowOf(options).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        idle();
        return options;
    }

    /**
     * The payee QR in a picture opens the payee form filled with the payee and its bank. The code
     * is made at level M: at zxing's default L this payload's symbol holds a 1:1:3:1:1 run that
     * zxing 3.4.1 takes for a finder pattern at 3+ pixels a module, and it then finds no code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureWithQrOpensPayeeForm() throws Exception {
        // A 300 by 300 module matrix, drawn next into a bitmap of the same size.
        BitMatrix code = new QRCodeWriter().encode(qrText(), BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Each matrix cell becomes an opaque black or white pixel; the NATIVE graphics mode gives
        // real pixel storage for setPixel and compress.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        List<Runnable> sent = new ArrayList<>();
        // AsyncTasks are caught in the list instead of run, so the test counts the requests sent
        // and feeds the replies itself.
        ShadowPausedAsyncTask.overrideExecutor(sent::add);

        BeneficiaryOptions options = pick(picture);
        assertEquals(2, sent.size()); // getBeneficiaryLimit, then fetchBankDetail
        options.onResponse(new JSONObject(BANK));
        Intent form = shadowOf(options).getNextStartedActivity();
        assertEquals(BeneficiaryAdd.class.getName(), form.getComponent().getClassName());
        BeneficiaryAdd add = Robolectric.buildActivity(BeneficiaryAdd.class, form).setup().get();
        assertEquals("Lata", text(add, R.id.et_ben_name));
        assertEquals("001100000066", text(add, R.id.et_ben_acc));
        assertEquals("UNTY0000001", text(add, R.id.et_bank_ifsc));
        assertEquals("UNITY BANK", text(add, R.id.et_bank_name));
        addAndSeeReceipt(add); // no limits asked: the receipt's shorter list, still titled as added
    }

    /** A gallery picture that holds no payee QR code gets the code's own message. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureWithoutQrIsRefused() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white picture has no code to find, so decoding has nothing to return.
        picture.eraseColor(0xFFFFFFFF);
        pick(picture);
        assertEquals(str(R.string.Please_Select_Correct_Image), ShadowToast.getTextOfLatestToast());
    }
}
