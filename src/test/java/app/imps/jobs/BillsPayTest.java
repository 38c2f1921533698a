/*
 * Pays a bill through BillsOptions, BillsInstaPay, BillsInstaPayConfirm and OTP, with every server
 * reply built by reply, biller and bill and fed to onResponse. BillsInstaPay first takes the
 * category reply, then the operator reply, whose "#"-separated key authenticators decide how many
 * input rows show and whose ref fields give their labels, patterns and messages. A fetchBill reply
 * then starts the confirm screen with a FetchBill. The payBill reply starts OtpAuthentication with
 * the amount and receipt details. settle, nextStarted, dialogMessage and snackbarText come from
 * BillsTestBase.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.imps.AppTestRunner;
import app.imps.activities.BillsInstaPay;
import app.imps.activities.BillsInstaPayConfirm;
import app.imps.activities.BillsOptions;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.Recharge;
import app.imps.model.ConnectionConfig;
import app.imps.model.CustomerDetails;
import app.imps.model.FetchBill;
import app.imps.unity.R;

/** Pay a bill (BillsOptions -> BillsInstaPay -> BillsInstaPayConfirm -> OTP). */
@RunWith(AppTestRunner.class)
public class BillsPayTest extends BillsTestBase {

    static JSONObject reply(String action, JSONArray results) throws Exception {
        // results is stored as the array's string form, matching a reply whose results field is a
        // JSON string, not a nested array.
        return new JSONObject().put("action", action).put("response_code", "1").put("results", results.toString());
    }

    static JSONObject biller(String name, String keys) throws Exception {
        JSONObject o = new JSONObject();
        // Every one of these eleven keys is set to "NA", so only the fields below vary between
        // tests.
        for (String k : new String[]{"responseAutherticators", "ref2FieldValidation", "ref3FieldValidation", "ref2FieldMessage",
                "ref3FieldMessage", "paymentAllowedPostDueDate", "onlinePay", "billerPresence", "onlineBillFetch",
                "customerSurcharge", "amountCaptureOnFrontend"}) o.put(k, "NA");
        // keys becomes keyAuthenticatorsForBillFetch: "consumerNo" shows one input row,
        // "consumerNo#mobile" two; the Java literal "\\d{10}" is the pattern \d{10}, exactly ten
        // digits.
        return o.put("operatorsName", name).put("operatorsId", "ELEC01").put("category", "Electricity").put("bbps", "1")
                .put("partialPay", "Y").put("keyAuthenticatorsForBillFetch", keys)
                .put("ref1FieldName", "Consumer Number").put("ref1FieldValidation", "\\d{10}").put("ref1FieldMessage", "Enter a 10 digit consumer number")
                .put("ref2FieldName", "Mobile").put("ref3FieldName", "NA");
    }

    static JSONObject bill() throws Exception {
        // billDate is in yyyyMMdd form and comes back from FetchBill as day, short month and year;
        // billId comes back as the reference id.
        return new JSONObject().put("fillers1", "f1").put("fillers2", "f2").put("fillers3", "NA").put("customerId", "1001")
                .put("authenticator1", "1234567890").put("authenticator2", "NA").put("authenticator3", "NA")
                .put("billerId", "ELEC01").put("billerAccountId", "BA1").put("billNumber", "B-77")
                .put("billDate", "20261201").put("billDueDate", "NA").put("billAmount", "840.50")
                .put("payWithOutBill", "N").put("partialPayment", "Y").put("fees", "0.00").put("billId", "BILL9");
    }

    /**
     * Throws a NullPointerException if the position is not bound or the row has no clickable view;
     * settle then lets the click's work run.
     */
    static void clickRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        clickable(row).performClick();
        settle();
    }

    /**
     * Depth-first, the view itself first, returning the first view with a click listener or null;
     * the row's own listener wins over its children.
     */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void billsMenuOpensRechargeAndBillPayment() {
        BillsOptions options = Robolectric.buildActivity(BillsOptions.class).setup().get();
        settle();
        RecyclerView list = options.findViewById(R.id.recyclerView);
        // Row 0 starts Recharge and row 1 starts BillsInstaPay; each nextStarted call takes the
        // latest Intent before the next click.
        clickRow(list, 0);
        assertEquals(Recharge.class.getName(), nextStarted().getComponent().getClassName());
        clickRow(list, 1);
        assertEquals(BillsInstaPay.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void billFetchChecksFieldThenOpensConfirmAndPaysByOtp() throws Exception {
        BillsInstaPay pay = Robolectric.buildActivity(BillsInstaPay.class).setup().get();
        // The category reply goes in before the operator reply, as the screen asks for operators
        // of a category.
        pay.onResponse(reply("getInstaCategoryList", new JSONArray().put(new JSONObject().put("category", "Electricity"))));
        settle();
        pay.onResponse(reply("getOperatorsInstaList", new JSONArray().put(biller("City Power", "consumerNo"))));
        settle();
        // One key, so only row 1 shows, labelled with ref1FieldName.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.linearRow1).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.linearRow2).getVisibility());
        assertEquals("Consumer Number", ((TextView) pay.findViewById(R.id.textHeader1)).getText().toString());
        ((EditText) pay.findViewById(R.id.edtValue1)).setText("12345");
        pay.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Enter a 10 digit consumer number", snackbarText(pay));

        // The fetchBill reply is fed directly and starts the confirm screen without a valid
        // submit.
        pay.onResponse(reply("fetchBill", new JSONArray().put(bill())));
        Intent confirm = nextStarted();
        assertEquals(BillsInstaPayConfirm.class.getName(), confirm.getComponent().getClassName());
        FetchBill fetched = (FetchBill) confirm.getSerializableExtra("fetchBillObj");
        assertEquals("01-Dec-2026", fetched.getBillDate());
        assertEquals("BILL9", fetched.getReferenceId());
        assertEquals("City Power", fetched.getBillerName());

        clearSnackbars(); // the snackbar of the screen below would hold the queue for its full length
        BillsInstaPayConfirm payConfirm = Robolectric.buildActivity(BillsInstaPayConfirm.class, confirm).setup().get();
        settle();
        EditText amount = payConfirm.findViewById(R.id.edtAmount);
        // An amount of 0 is refused with the amount validation message.
        amount.setText("0");
        payConfirm.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals(payConfirm.getString(R.string.validation_amount_message), snackbarText(payConfirm));

        amount.setText("840.50");
        // The OTP Intent carries the typed 840.50 as the ConfirmationRequest's secret key and the
        // bill's authenticator1 in the receipt details.
        payConfirm.onResponse(reply("payBill", new JSONArray().put(new JSONObject().put("requestId", "RQ2").put("reference", "REF2"))));
        Intent otp = nextStarted();
        assertEquals(OtpAuthentication.class.getName(), otp.getComponent().getClassName());
        assertEquals("BillsInstaPayConfirm", otp.getStringExtra("activity"));
        assertEquals("840.50", ((ConnectionConfig) otp.getSerializableExtra("confirmRequest")).getSecretKey());
        CustomerDetails receipt = (CustomerDetails) otp.getSerializableExtra("billDeskTransactionDetails");
        assertEquals("1234567890", receipt.getParameterValue1());
        assertEquals("001122334455", receipt.getDebitAccount());
        assertEquals("1", receipt.getStatusCode());
    }

    /** Two key fields: field 2 must not be empty once field 1 matches its pattern. */
    @Test
    public void secondFieldMustBeFilled() throws Exception {
        BillsInstaPay pay = Robolectric.buildActivity(BillsInstaPay.class).setup().get();
        pay.onResponse(reply("getInstaCategoryList", new JSONArray().put(new JSONObject().put("category", "Electricity"))));
        pay.onResponse(reply("getOperatorsInstaList", new JSONArray().put(biller("City Power", "consumerNo#mobile"))));
        settle();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.linearRow2).getVisibility());
        ((EditText) pay.findViewById(R.id.edtValue1)).setText("1234567890");
        pay.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please enter Mobile", snackbarText(pay));
        assertNull(nextStarted());
    }

    /** The server's "0" reply to a bill fetch shows its message and opens nothing. */
    @Test
    public void fetchFailureShowsServerMessage() throws Exception {
        BillsInstaPay pay = Robolectric.buildActivity(BillsInstaPay.class).setup().get();
        // A response_code of "0" shows response_message in a dialog, and no screen is started.
        pay.onResponse(new JSONObject().put("action", "fetchBill").put("response_code", "0").put("response_message", "Bill already paid"));
        settle();
        assertEquals("Bill already paid", dialogMessage());
        assertNull(nextStarted());
    }
}
