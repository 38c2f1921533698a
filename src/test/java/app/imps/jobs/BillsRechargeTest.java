/*
 * Tests the recharge screen's three tabs (prepaid, data card, DTH) and the operator picker and
 * plan browser it opens. Each test opens Recharge through openRecharge, which feeds a hand-built
 * operator list straight into onResponse instead of a network reply. Later steps call onResponse
 * on the activity or a fragment with canned replies, then read the next started intent and its
 * serialized request. The fragments' fields are static, so tests set and read them through the
 * class rather than the instance. BillsTestBase supplies the session, the inline executor and the
 * settle and snackbar helpers.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.OtpAuthentication;
import app.imps.activities.Recharge;
import app.imps.activities.RechargeOperatorSelector;
import app.imps.activities.RechargeBrowsePlans;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.model.ConnectionConfig;
import app.imps.unity.R;

/** Prepaid, data-card and DTH recharge (Recharge and its three tabs). */
@RunWith(AppTestRunner.class)
public class BillsRechargeTest extends BillsTestBase {

    /**
     * Builds one operator entry in the shape the recharge code reads: the label shown over the
     * number field, the regex the number must match, the message shown when it doesn't, and bbps
     * as the string "1" or "0".
     */
    static JSONObject operator(String name, String id, String label, String pattern, String message, String bbps) throws Exception {
        return new JSONObject().put("operatorsName", name).put("operatorsId", id).put("ref1FieldName", label)
                .put("ref1FieldValidation", pattern).put("ref1FieldMessage", message).put("bbps", bbps);
    }

    /** The operator and circle list reply Recharge.onResponse reads. */
    static JSONObject operatorList() throws Exception {
        // operatorsList feeds the data-card tab (its label "Data card number" is asserted there)
        // and operatorsDTHList feeds the DTH tab; each holds one operator so the first entry is
        // the one chosen by default.
        JSONObject lists = new JSONObject()
                .put("operatorsList", new JSONArray().put(operator("Airtel", "AIR01", "Data card number", "\\d{10}", "Enter a valid data card number", "1")))
                .put("operatorsDTHList", new JSONArray().put(operator("Tata Play", "TATA01", "Subscriber ID", "\\d{10}", "Enter a valid subscriber ID", "0")));
        // results is a JSON array serialized to a string, not a nested array, so the reply carries
        // it as text.
        return new JSONObject().put("action", "getCircleAndOperatorList").put("response_code", "1")
                .put("results", new JSONArray().put(lists).toString());
    }

    /**
     * The validation reply that moves a confirmed recharge to OTP: its reference REF9 later shows
     * up in the request handed to OtpAuthentication.
     */
    static JSONObject validationReply() throws Exception {
        return new JSONObject().put("action", "getRechargeValidation").put("response_code", "1")
                .put("results", new JSONArray().put(new JSONObject().put("requestId", "RQ1").put("reference", "REF9")).toString());
    }

    /**
     * The first settle lets set-up work and layout finish before the operator list arrives; the
     * second lets the tabs redraw with the labels taken from that list.
     */
    static Recharge openRecharge() throws Exception {
        Recharge recharge = Robolectric.buildActivity(Recharge.class).setup().get();
        settle();
        recharge.onResponse(operatorList());
        settle();
        return recharge;
    }

    /**
     * Searches the activity's attached fragments for the first instance of type, returning null
     * when that tab has not been created yet (as the DTH tab is until the pager reaches it).
     */
    static <T extends Fragment> T tab(Recharge recharge, Class<T> type) {
        for (Fragment f : recharge.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * A five-digit number is refused by snackbar before any dialog; a full form opens a confirm
     * dialog, and confirming then answering with the validation reply starts OTP with the built
     * request.
     */
    @Test
    public void prepaidRechargeChecksMobileThenConfirmsByOtp() throws Exception {
        Recharge recharge = openRecharge();
        MobilePrepaidFragment prepaid = tab(recharge, MobilePrepaidFragment.class);
        MobilePrepaidFragment.mobileNumberField.setText("98765");
        prepaid.getView().findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals(recharge.getString(R.string.validation_mobileno_message), snackbarText(recharge));

        MobilePrepaidFragment.mobileNumberField.setText("9876543210");
        MobilePrepaidFragment.operatorField.setText("Airtel - Karnataka");
        MobilePrepaidFragment.amountField.setText("199");
        settle(); // the 10th digit started the operator lookup
        prepaid.getView().findViewById(R.id.btnSubmit).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        settle();
        // The confirm dialog lists five rows for the filled form.
        assertEquals(5, ((RecyclerView) confirm.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        confirm.findViewById(R.id.btnSubmit).performClick(); // confirm: the validation request goes out
        settle();
        assertFalse(confirm.isShowing());
        // Calling onResponse directly stands in for the server's answer to the validation request
        // the confirm tap sent.
        recharge.onResponse(validationReply());
        Intent otp = nextStarted();
        assertEquals(OtpAuthentication.class.getName(), otp.getComponent().getClassName());
        assertEquals("MobilePrepaidFragment", otp.getStringExtra("activity"));
        // The request fields are checked by value: REF9 is the validation reply's reference, 199
        // the amount, 9876543210 the mobile number, 001122334455 the account set in BillsTestBase,
        // and "Airtel " the operator part of "Airtel - Karnataka" with its trailing space.
        ConnectionConfig request = (ConnectionConfig) otp.getSerializableExtra("confirmRequest");
        assertEquals("REF9", request.getPortNumber());
        assertEquals("199", request.getSecretKey());
        assertEquals("9876543210", request.getEndpoint());
        assertEquals("001122334455", request.getTimeoutSeconds());
        assertEquals("Airtel ", request.getAuthMode());
    }

    /**
     * planDetails is itself a JSON string inside the results string, so the reply is encoded
     * twice; bbps picks whether the badge shows.
     */
    static JSONObject operatorDetails(String bbps) throws Exception {
        JSONObject plan = new JSONObject().put("operator", "Airtel").put("circle", "Karnataka").put("billerId", "AIR01").put("bbps", bbps);
        return new JSONObject().put("action", "getOperatorDetails").put("response_code", "1")
                .put("results", new JSONArray().put(new JSONObject().put("planDetails", plan.toString())).toString());
    }

    /** A prepaid number of other than ten digits is refused; the operator lookup's bbps flag shows the BBPS badge. */
    @Test
    public void prepaidNeedsTenDigitsAndShowsBbpsOfTheOperator() throws Exception {
        Recharge recharge = openRecharge();
        MobilePrepaidFragment prepaid = tab(recharge, MobilePrepaidFragment.class);
        MobilePrepaidFragment.operatorField.setText("Airtel - Karnataka");
        MobilePrepaidFragment.amountField.setText("199");
        // One digit too few and one too many ("9" and eleven digits) both give the mobile-number
        // message, and no dialog may be showing after either click.
        for (String mobile : new String[] {"9", "98765432101"}) {
            MobilePrepaidFragment.mobileNumberField.setText(mobile);
            prepaid.getView().findViewById(R.id.btnSubmit).performClick();
            settle();
            assertEquals(recharge.getString(R.string.validation_mobileno_message), snackbarText(recharge));
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            assertFalse(mobile, shown != null && shown.isShowing());
        }
        // The badge follows the flag of the latest lookup: "0" hides it with GONE, then "1" shows
        // it.
        recharge.onResponse(operatorDetails("0"));
        assertEquals(View.GONE, recharge.findViewById(R.id.imgBbps).getVisibility());
        recharge.onResponse(operatorDetails("1"));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.imgBbps).getVisibility());
    }

    /**
     * The data-card number is checked against the first operator's pattern \d{10}, so "12AB" fails
     * with that operator's own message rather than a fixed string.
     */
    @Test
    public void dataCardRechargeChecksNumberByOperatorPattern() throws Exception {
        Recharge recharge = openRecharge();
        DataCardRechargeFragment dataCard = tab(recharge, DataCardRechargeFragment.class);
        View form = dataCard.getView();
        // The header text comes from the operator's ref1FieldName, which proves the tab took its
        // label from the operator list.
        assertEquals("Data card number", ((android.widget.TextView) form.findViewById(R.id.textHeader)).getText().toString());
        ((EditText) form.findViewById(R.id.edtDataCardNo)).setText("12AB");
        ((EditText) form.findViewById(R.id.edtAmount)).setText("299");
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Enter a valid data card number", snackbarText(recharge));

        ((EditText) form.findViewById(R.id.edtDataCardNo)).setText("9123456780");
        // The fragment's onResponse is called directly, so the request is built from the fields as
        // they stand now: the number corrected after the failed click is the one sent.
        dataCard.onResponse(validationReply());
        Intent otp = nextStarted();
        assertEquals("DataCardRechargeFragment", otp.getStringExtra("activity"));
        ConnectionConfig request = (ConnectionConfig) otp.getSerializableExtra("confirmRequest");
        assertEquals("9123456780", request.getEndpoint());
        assertEquals("299", request.getSecretKey());
        // The region matches Airtel's bbps "1" from operatorsList; the DTH test sees "0" from Tata
        // Play.
        assertEquals("1", request.getRegion());
    }

    @Test
    public void dthRechargeChecksAmountThenConfirmsByOtp() throws Exception {
        Recharge recharge = openRecharge();
        ((ViewPager) recharge.findViewById(R.id.viewPagerPassbook)).setCurrentItem(2);
        settle();
        DthRechargeFragment dth = tab(recharge, DthRechargeFragment.class);
        assertNotNull(dth);
        View form = dth.getView();
        assertEquals("Subscriber ID", ((android.widget.TextView) form.findViewById(R.id.textHeader)).getText().toString());
        ((EditText) form.findViewById(R.id.edtSubscriberId)).setText("1234567890");
        ((EditText) form.findViewById(R.id.edtAmount)).setText("0");
        form.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals(recharge.getString(R.string.validation_amount_message), snackbarText(recharge));

        ((EditText) form.findViewById(R.id.edtAmount)).setText("350");
        dth.onResponse(validationReply());
        Intent otp = nextStarted();
        assertEquals("DthRechargeFragment", otp.getStringExtra("activity"));
        ConnectionConfig request = (ConnectionConfig) otp.getSerializableExtra("confirmRequest");
        assertEquals("350", request.getSecretKey());
        // The operator name comes whole from the DTH list, with no circle part to strip.
        assertEquals("Tata Play", request.getAuthMode());
        assertEquals("0", request.getRegion());
    }

    /** The operator picker: choosing only an operator asks for the circle; both go back to Recharge, which fills the field. */
    @Test
    public void operatorPickerNeedsCircleAndReturnsBoth() throws Exception {
        Recharge recharge = openRecharge();
        MobilePrepaidFragment.mobileNumberField.setText("9876543210");
        // Opening the picker starts RechargeOperatorSelector with the current operator and circle
        // as extras.
        tab(recharge, MobilePrepaidFragment.class).getView().findViewById(R.id.textSearchOperators).performClick();
        Intent pick = nextStarted();
        assertEquals(RechargeOperatorSelector.class.getName(), pick.getComponent().getClassName());
        assertEquals(" ", pick.getStringExtra("circle")); // the prepaid field starts as " - "
        // From a state with neither chosen, so that the selector's own rule decides.
        pick.putExtra("operator", "").putExtra("circle", "");
        // The selector is built from the picked intent so it starts with the blanked extras.
        RechargeOperatorSelector selector = Robolectric.buildActivity(RechargeOperatorSelector.class, pick).setup().get();
        // The selector's list reply adds circleList, which the Recharge reply did not have; one
        // operator and one circle give a single row in each list.
        JSONObject lists = new JSONObject()
                .put("operatorsList", new JSONArray().put(operator("Airtel", "AIR01", "Mobile", "\\d{10}", "m", "1")))
                .put("circleList", new JSONArray().put(new JSONObject().put("circleId", "KA").put("circleName", "Karnataka")));
        selector.onResponse(new JSONObject().put("action", "getCircleAndOperatorList").put("response_code", "1")
                .put("results", new JSONArray().put(lists).toString()));
        settle();
        // Tapping operator row 0 alone is not enough: submit then asks for the circle.
        BillsPayTest.clickRow(selector.findViewById(R.id.recyclerViewOperators), 0);
        selector.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Please select circle", snackbarText(selector));
        BillsPayTest.clickRow(selector.findViewById(R.id.recyclerViewCircle), 0);
        selector.findViewById(R.id.btnSubmit).performClick();
        // With both chosen, submit starts Recharge again carrying the operator's billerId and
        // bbps.
        Intent back = nextStarted();
        assertEquals("AIR01", back.getStringExtra("billerId"));
        assertEquals("1", back.getStringExtra("bbps"));

        // A fresh Recharge built from that intent fills the prepaid fields; the mobile number
        // typed before the picker is still there because the field is static.
        Robolectric.buildActivity(Recharge.class, back).setup();
        settle();
        assertEquals("Airtel - Karnataka", MobilePrepaidFragment.operatorField.getText().toString());
        assertEquals("9876543210", MobilePrepaidFragment.mobileNumberField.getText().toString());
        assertEquals("AIR01", Recharge.billerId);
    }

    /** Browse plans: a tapped plan goes back to Recharge, whose amount field takes the plan's amount. */
    @Test
    public void browsedPlanFillsAmount() throws Exception {
        Recharge recharge = openRecharge();
        MobilePrepaidFragment prepaid = tab(recharge, MobilePrepaidFragment.class);
        MobilePrepaidFragment.operatorField.setText("Airtel - Karnataka");
        MobilePrepaidFragment.mobileNumberField.setText("9876543210");
        prepaid.getView().findViewById(R.id.textSearchPlans).performClick();
        Intent browse = nextStarted();
        assertEquals(RechargeBrowsePlans.class.getName(), browse.getComponent().getClassName());
        RechargeBrowsePlans plans = Robolectric.buildActivity(RechargeBrowsePlans.class, browse).setup().get();
        JSONObject plan = new JSONObject().put("rechargeAmount", "299").put("talkTime", "Unlimited").put("validity", "28 days")
                .put("rechargePlanId", "P299").put("rechargeDescription", "1.5 GB/day");
        // Plans come grouped by category; one category "Data" with one plan gives a single page
        // holding a single row.
        plans.onResponse(new JSONObject().put("action", "getAllPlans").put("response_code", "1").put("results",
                new JSONArray().put(new JSONObject().put("categoryName", "Data").put("planList", new JSONArray().put(plan))).toString()));
        settle();
        // The first fragment is the page of the only category, so row 0 is the 299 plan.
        Fragment page = plans.getSupportFragmentManager().getFragments().get(0);
        BillsPayTest.clickRow(page.getView().findViewById(R.id.recyclerView), 0);
        Intent back = nextStarted();
        assertEquals(Recharge.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(Recharge.class, back).setup();
        settle();
        assertEquals("299", MobilePrepaidFragment.amountField.getText().toString());
    }

    /** A response_code of -1 ends the session whatever the action: the logout message shows, no screen opens. */
    @Test
    public void sessionEndOnAnyReplyLogsOut() throws Exception {
        Recharge recharge = openRecharge();
        // The action is the one that would otherwise start OTP, which shows the -1 check runs
        // before the action is looked at.
        recharge.onResponse(new JSONObject().put("action", "getRechargeValidation").put("response_code", "-1")
                .put("response_message", "Session expired"));
        settle();
        assertEquals("Session expired", dialogMessage());
        assertNull(nextStarted());
    }
}
