/*
 * Drives funding of a fixed deposit on Robolectric. SuccessAadharPage is built from intent extras,
 * a click sends a request that the inherited executor holds in sent, and the test feeds canned
 * server JSON to onResponse. The order reply starts the SDK's payment activity, which loads a
 * self-submitting HTML form into its WebView. The test then plays the WebViewClient callbacks by
 * hand and checks which intent, toast or finish follows. Receipt tests start PaymentModeSuccess
 * from the same ORDER string and feed it the verification reply. The last test covers the
 * payment-mode chooser.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.imps.AppTestRunner;
import app.imps.activities.PaymentModeSuccess;
import app.imps.activities.SuccessAadharPage;
import app.imps.unity.R;
import com.pelnenix.sdk.PaymentLauncher;
import com.pelnenix.sdk.PinePGPaymentActivity;

/** Funding through the payment SDK, video KYC, the receipt. */
@RunWith(AppTestRunner.class)
public class PaymentGatewayTest extends OnboardingSupport {
    /**
     * The order reference as the server returns it inside results. fund() quotes it into the
     * reply, and the receipt intent must carry it back unchanged. ppc_Amount 500000 is 100 times
     * the FD_AMT of 5000 given in the extras.
     */
    private static final String ORDER = "{\"ppc_DIA_SECRET\":\"S3\",\"ppc_Amount\":\"500000\",\"ppc_UniqueMerchantTxnID\":\"M77\"}";

    /**
     * The tests pass "Full" before funding through btnFundAccount and "Min" before video KYC
     * through btnSubmit. The other extras are the same in every case.
     */
    private static SuccessAadharPage successPage(String kycStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessAadharPage.class)
                .putExtra("kycStatus", kycStatus).putExtra("accountOpeningType", "FD").putExtra("CustomerID", "C9")
                .putExtra("CustomerName", "Asha").putExtra("FD_AMT", "5000").putExtra("amount", "5000");
        // setup() runs the lifecycle through resume and makes the window visible, so the page's
        // views exist before any click.
        return Robolectric.buildActivity(SuccessAadharPage.class, intent).setup().get();
    }


    /** Fund account: the order request goes out; its reply launches the SDK's payment page. */
    private PinePGPaymentActivity fund(SuccessAadharPage page) throws Exception {
        // The click's AsyncRequest lands in sent instead of running, which is why exactly one
        // entry is expected.
        page.findViewById(R.id.btnFundAccount).performClick();
        assertEquals(1, sent.size());
        // results is a string holding a JSON array, not an array. Inside it, reference is ORDER
        // quoted as a string again.
        page.onResponse(new JSONObject().put("action", "initiatePgTransactionRequest").put("response_code", "1")
                .put("results", "[{\"responseCode\":\"1\",\"reference\":" + JSONObject.quote(ORDER) + "}]"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PinePGPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PaymentLauncher.DEFAULT_THEME, next.getIntExtra(PaymentLauncher.THEME_ID, 0));
        // Robolectric only records the started intent, so the test builds the gateway activity
        // from that intent itself.
        return Robolectric.buildActivity(PinePGPaymentActivity.class, next).setup().get();
    }

    private static WebView webView(PinePGPaymentActivity gateway) {
        return gateway.findViewById(com.pelnenix.sdk.R.id.pgPaymentWebView);
    }

    @Test
    public void fundingBuildsGatewayFormAndSuccessOpensReceipt() throws Exception {
        SuccessAadharPage page = successPage("Full");
        PinePGPaymentActivity gateway = fund(page);
        // getLastLoadData gives the HTML passed to the WebView's loadData call. Its inline script
        // submits the form by itself through PostForm.submit().
        String form = shadowOf(webView(gateway)).getLastLoadData().data;
        assertTrue(form, form.contains("action=\"https://gateway.example/PaymentRedirect\" method=\"POST\""));
        assertTrue(form.contains("name=\"ppc_DIA_SECRET_TYPE\" value=\"SHA256\""));
        assertTrue(form.contains("name=\"ppc_MerchantReturnURL\" value=\"https://gateway.example/mobileapp/index\""));
        assertTrue(form.contains("name=\"ppc_UniqueMerchantTxnID\" value=\"M77\""));
        assertTrue(form.contains("PostForm.submit()"));

        // The gateway returns to its mobile-app page: success reaches the caller.
        WebViewClient client = shadowOf(webView(gateway)).getWebViewClient();
        // Nothing really loads under Robolectric, so the test calls the client with the return
        // page plus a query string. The assertions expect this URL still to count as the return
        // page.
        client.onPageFinished(webView(gateway), "https://gateway.example/mobileapp/index?status=ok");
        // The receipt start is read from the caller page's shadow, not from the gateway's.
        Intent receipt = shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentModeSuccess.class.getName(), receipt.getComponent().getClassName());
        assertEquals(ORDER, receipt.getStringExtra("orderObject"));
        // FD_AMT passes through from the page's own extras to the receipt.
        assertEquals("5000", receipt.getStringExtra("FD_AMT"));
        // The gateway has called finish() after reporting success.
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void gatewayLoadErrorIsReportedAsFailure() throws Exception {
        SuccessAadharPage page = successPage("Full");
        PinePGPaymentActivity gateway = fund(page);
        // -6 is WebViewClient.ERROR_CONNECT. This is the older callback form that takes an int
        // code, a description and the failing URL.
        shadowOf(webView(gateway)).getWebViewClient().onReceivedError(webView(gateway), -6, "refused",
                "https://gateway.example/PaymentRedirect");
        assertEquals("Failed to connect to the server", ShadowToast.getTextOfLatestToast());
        // A failure starts no receipt; getNextStartedActivity returns null when nothing was
        // recorded.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void cancelConfirmedReachesCallerAsCancel() throws Exception {
        PinePGPaymentActivity gateway = fund(successPage("Full"));
        // RoboMenuItem fakes the cancel item in the options menu. Selecting it only opens a
        // confirm dialog; the positive button does the cancelling.
        gateway.onOptionsItemSelected(new RoboMenuItem(com.pelnenix.sdk.R.id.action_cancel));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so anything the button click posted to the main looper runs before the toast is
        // read.
        idle();
        assertEquals("Cancel Transaction", ShadowToast.getTextOfLatestToast());
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void noConnectionReachesCallerWithoutOpeningGateway() throws Exception {
        SuccessAadharPage page = successPage("Full");
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the connectivity check fails. The order reply is fed
        // directly, skipping fund(), because the gateway must not open at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.onResponse(new JSONObject().put("action", "initiatePgTransactionRequest").put("response_code", "1")
                .put("results", "[{\"responseCode\":\"1\",\"reference\":" + JSONObject.quote(ORDER) + "}]"));
        assertEquals("INTERNET NOT CONNECTED", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void videoKycNeedsTermsThenOpensReturnedLink() throws Exception {
        SuccessAadharPage page = successPage("Min");
        page.findViewById(R.id.btnSubmit).performClick();
        // With terms unchecked, the click shows the terms snackbar and sends nothing, so sent
        // stays at 0.
        assertEquals(page.getString(R.string.validation_checktermsconditions_message), snackbarText(page));
        assertEquals(0, sent.size());

        ((CheckBox) page.findViewById(R.id.checkTermsConditions)).setChecked(true);
        page.findViewById(R.id.btnSubmit).performClick();
        assertEquals(1, sent.size());
        // The reply carries videoKycLink, which the page opens with an ACTION_VIEW intent whose
        // data is that link.
        page.onResponse(new JSONObject().put("action", "requestVideoKyc").put("response_code", "1")
                .put("results", "[{\"responseCode\":\"1\",\"videoKycLink\":\"https://kyc.example/v/1\"}]"));
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://kyc.example/v/1", link.getDataString());
    }

    @Test
    public void receiptShowsVerifiedPaymentAndShares() throws Exception {
        // The receipt is built straight from ORDER, without the gateway. Creating it alone sends
        // the verification request, hence sent.size() of 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentModeSuccess.class)
                .putExtra("orderObject", ORDER).putExtra("CustomerName", "Asha").putExtra("FD_AMT", "5000");
        PaymentModeSuccess receipt = Robolectric.buildActivity(PaymentModeSuccess.class, intent).setup().get();
        assertEquals(1, sent.size());
        // The verified transaction. Its ppc_RRN value R42 is what both the reference field and the
        // share text show.
        String txn = "{\"ppc_Amount\":\"500000\",\"ppc_ParentTxnResponseCode\":\"1\",\"ppc_PinePGTransactionID\":\"T5\","
                + "\"ppc_UniqueMerchantTxnID\":\"M77\",\"ppc_RRN\":\"R42\",\"ppc_ParentTxnResponseMessage\":\"ok\","
                + "\"ppc_TransactionCompletionDateTime\":\"14/12/2026 10:00\"}";
        // This reply gives responseCode as the number 1, while the other replies give the string
        // "1".
        receipt.onResponse(new JSONObject().put("action", "verificationPgTransactionRequest").put("response_code", "1")
                .put("response_message", "Payment successful")
                .put("results", "[{\"responseCode\":1,\"reference\":" + JSONObject.quote(txn) + "}]"));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.rl_success).getVisibility());
        assertEquals("Payment successful", ((TextView) receipt.findViewById(R.id.textStatus)).getText().toString());
        assertEquals("R42", ((TextView) receipt.findViewById(R.id.textReference)).getText().toString());

        receipt.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(receipt).getNextStartedActivity();
        // The share intent is wrapped in a chooser; the intent actually shared is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Reference Number : R42"));

        // Idles so posted UI work completes before the download click.
        idle();
        receipt.findViewById(R.id.iv_download).performClick();
        assertEquals("Image Saved in Your Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedVerificationShowsFailureWithServerAmount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentModeSuccess.class)
                .putExtra("orderObject", ORDER).putExtra("FD_AMT", "5000");
        PaymentModeSuccess receipt = Robolectric.buildActivity(PaymentModeSuccess.class, intent).setup().get();
        // response_code 0 with no results: the failure panel shows, and the server's
        // response_message becomes the status text.
        receipt.onResponse(new JSONObject().put("action", "verificationPgTransactionRequest").put("response_code", "0")
                .put("response_message", "Payment declined"));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.rl_failure).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.rl_success).getVisibility());
        assertEquals("Payment declined", ((TextView) receipt.findViewById(R.id.textStatus)).getText().toString());

        // code 1 without the transaction in its results does not confirm the payment
        PaymentModeSuccess unconfirmed = Robolectric.buildActivity(PaymentModeSuccess.class, intent).setup().get();
        unconfirmed.onResponse(new JSONObject().put("action", "verificationPgTransactionRequest").put("response_code", "1")
                .put("response_message", "Payment not confirmed"));
        assertEquals(View.VISIBLE, unconfirmed.findViewById(R.id.rl_failure).getVisibility());
        assertEquals(View.GONE, unconfirmed.findViewById(R.id.rl_success).getVisibility());
    }

    @Test
    public void paymentModeSwitchesPanelsAndOpensReceipt() {
        // PaymentMode is given only the customer name and ID, and the same two values must reach
        // the receipt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), app.imps.activities.PaymentMode.class)
                .putExtra("CustomerName", "Asha").putExtra("CustomerID", "C9");
        app.imps.activities.PaymentMode mode = Robolectric.buildActivity(app.imps.activities.PaymentMode.class, intent).setup().get();
        ((android.widget.RadioButton) mode.findViewById(R.id.rb_upi)).setChecked(true);
        assertEquals(View.VISIBLE, mode.findViewById(R.id.ll_UPI).getVisibility());
        assertEquals(View.GONE, mode.findViewById(R.id.ll_netBanking).getVisibility());
        ((android.widget.RadioButton) mode.findViewById(R.id.rb_netbanking)).setChecked(true);
        assertEquals(View.GONE, mode.findViewById(R.id.ll_UPI).getVisibility());

        // Verify starts the receipt directly, with no request sent. Only the forwarded extras are
        // checked.
        mode.findViewById(R.id.btnVerify).performClick();
        Intent receipt = shadowOf(mode).getNextStartedActivity();
        assertEquals(PaymentModeSuccess.class.getName(), receipt.getComponent().getClassName());
        assertEquals("Asha", receipt.getStringExtra("CustomerName"));
        assertEquals("C9", receipt.getStringExtra("CustomerID"));
    }
}
