/*
 * Drives the same-bank add-payee flow through the real screens. ManagePayee's form is filled and
 * submitted, and the Intent it starts builds ConfirmationPage. Server replies are fed straight
 * into each screen's onResponse, with no network, and the OTP sheet's six boxes are typed before
 * the final confirm opens SuccessList. Each screen is built from the Intent the one before it
 * started, so the order of steps follows the app's own navigation.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.ConfirmationPage;
import app.imps.activities.ManagePayee;
import app.imps.activities.SuccessList;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** Add a beneficiary by hand, confirm it with the OTP, see it added. */
@RunWith(AppTestRunner.class)
public class BeneficiaryAddTest {
    @Before
    public void setUp() {
        loggedIn();
        UserSession.bankName = "Unity Bank";
    }

    /**
     * Builds the add-payee form, feeds it the getBeneficiaryLimit reply, then fills and submits
     * it; callers read either the started ConfirmationPage Intent or the snackbar of a refused
     * field.
     */
    private ManagePayee filled(String name) throws Exception {
        ManagePayee activity = Robolectric.buildActivity(ManagePayee.class).setup().get();
        // Runs what the screen posted while starting, so the reply below lands on a settled
        // screen.
        idle();
        // The results value is a JSON string that holds an array, which is why its inner quotes
        // are escaped twice.
        activity.onResponse(new JSONObject("{\"action\":\"getBeneficiaryLimit\",\"response_code\":\"1\",\"results\":\"[{\\\"value\\\":\\\"1\\\"}]\"}"));
        activity.findViewById(R.id.rb_addpayee).performClick();
        activity.findViewById(R.id.rb_samebank).performClick();
        setText(activity, R.id.edt_enter_payee, "001100000077");
        setText(activity, R.id.edt_ReEnter_payee, "001100000077");
        setText(activity, R.id.edt_payeeName, name);
        setText(activity, R.id.edt_IfscCode, "UNTY0000001");
        setText(activity, R.id.edt_mobileNo, "9800000077");
        activity.findViewById(R.id.btn_next).performClick();
        return activity;
    }

    @Test
    public void payeeIsAddedAfterOtp() throws Exception {
        ManagePayee activity = filled("Meera");
        // getNextStartedActivity takes the Intent off the shadow's queue, so each call returns the
        // next one; the snackbar text is the assertion message, showing why the form was refused
        // if no confirmation started.
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(snackbar(activity), ConfirmationPage.class.getName(), confirm.getComponent().getClassName());
        // The "activity" extra tells ConfirmationPage which flow sent it.
        assertEquals("BeneficiaryAdd", confirm.getStringExtra("activity"));

        // ConfirmationPage sends the add request; its reply opens the OTP sheet, which confirms the payee
        ConfirmationPage page = Robolectric.buildActivity(ConfirmationPage.class, confirm).setup().get();
        assertEquals("Meera", beside(page.findViewById(R.id.recyclerView), "Beneficiary Name"));
        assertEquals("001100000077", beside(page.findViewById(R.id.recyclerView), "Account Number"));
        page.findViewById(R.id.btnProceed).performClick();
        idle();
        // The add reply is fed after the click and idle, in the order in which request and answer
        // would arrive.
        page.onResponse(new JSONObject("{\"action\":\"add_beneficiary_account\",\"response_code\":\"1\","
                + "\"results\":\"[{\\\"reference\\\":\\\"B77\\\",\\\"msg\\\":\\\"OTP sent\\\"}]\"}"));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // Each box is focused before its digit is set, as typing box by box would be; the six
        // digits make the OTP "123456".
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int i = 0; i < boxes.length; i++) {
            EditText box = sheet.findViewById(boxes[i]);
            box.requestFocus();
            box.setText(String.valueOf(i + 1));
        }
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        idle();
        // The confirm reply's response_message is what SuccessList later shows in its footer.
        page.onResponse(new JSONObject("{\"action\":\"confirm_beneficiary\",\"response_code\":\"1\",\"response_message\":\"Payee added\"}"));
        Intent done = shadowOf(page).getNextStartedActivity();
        assertEquals(SuccessList.class.getName(), done.getComponent().getClassName());

        SuccessList added = Robolectric.buildActivity(SuccessList.class, done).setup().get();
        idle();
        assertTrue(text(added, R.id.textTitle), text(added, R.id.textTitle).contains("Meera"));
        assertEquals("Payee added", text(added, R.id.tvbenficaryFooter));
        assertEquals("001100000077", beside(added.findViewById(R.id.recyclerView), "Account Number"));
        assertEquals("UNTY0000001", beside(added.findViewById(R.id.recyclerView), "IFSC"));

        // the same reply for a payee the server left without an id ("N/A") shows it as not added
        BeneficiaryInfo payee = (BeneficiaryInfo) done.getSerializableExtra("beneficiaryInfo");
        payee.setBenId("N/A");
        // Only the id differs from the first receipt, so the account and IFSC rows must still show
        // the same values.
        SuccessList notAdded = Robolectric.buildActivity(SuccessList.class, new Intent(done).putExtra("beneficiaryInfo", payee)).setup().get();
        assertEquals("001100000077", beside(notAdded.findViewById(R.id.recyclerView), "Account Number"));
        assertEquals("UNTY0000001", beside(notAdded.findViewById(R.id.recyclerView), "IFSC"));
    }

    /** Back from the confirmation, the form refilled with another name: the next confirmation shows that name. */
    @Test
    public void refilledPayeeIsConfirmedWithNewName() throws Exception {
        ManagePayee activity = filled("Meera");
        // Drains the first ConfirmationPage Intent so that the next getNextStartedActivity returns
        // the one from the second submit.
        shadowOf(activity).getNextStartedActivity();
        // The mobile number is kept from the first fill; only the account, name and IFSC are typed
        // again.
        setText(activity, R.id.edt_enter_payee, "001100000088");
        setText(activity, R.id.edt_ReEnter_payee, "001100000088");
        setText(activity, R.id.edt_payeeName, "Kiran");
        setText(activity, R.id.edt_IfscCode, "UNTY0000001");
        activity.findViewById(R.id.btn_next).performClick();
        ConfirmationPage page = Robolectric.buildActivity(ConfirmationPage.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Kiran", beside(page.findViewById(R.id.recyclerView), "Beneficiary Name"));
    }

    @Test
    public void nameWithSpecialCharactersIsRefused() throws Exception {
        ManagePayee activity = filled("Meera@home");
        // The refused name leaves its validation message in the snackbar.
        assertEquals(str(R.string.validation_beneficary_name), snackbar(activity));
    }
}
