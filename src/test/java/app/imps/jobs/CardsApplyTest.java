/*
 * Drives the debit-card application from the activity through the terms dialog, the OTP sheet and
 * the confirmation screen, feeding each server reply straight into onResponse. Each reply is keyed
 * by its action, so the order matters: the terms must be accepted before the getOtpRegisterNewCard
 * reply, and the OTP confirmed before the confirmOtpRegisterNewCard reply. The helpers settle,
 * confirmOtp and nextStarted come from BillsTestBase and are shared with the other card tests.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.ApplyDebitCard;
import app.imps.activities.ApplyDebitCardConfirmation;
import app.imps.unity.R;

/** Apply for a debit card (ApplyDebitCard -> OTP -> ApplyDebitCardConfirmation). */
@RunWith(AppTestRunner.class)
public class CardsApplyTest extends BillsTestBase {

    @Test
    public void applyAcceptsTermsConfirmsOtpAndShowsTheNewCard() throws Exception {
        ApplyDebitCard screen = Robolectric.buildActivity(ApplyDebitCard.class).setup().get();
        settle();
        // Submit sends nothing yet; it first shows the terms AlertDialog, and only its positive
        // button goes on.
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // results is a JSON array sent as text, so the screen must parse it a second time; the
        // reference R1 is what the OTP step carries.
        screen.onResponse(new JSONObject().put("action", "getOtpRegisterNewCard").put("response_code", "1").put("response_message", "OTP sent")
                .put("results", new JSONArray().put(new JSONObject().put("reference", "R1")).toString()));
        settle();
        // Five digits are refused inside the sheet with the OTP validation message, which leaves
        // the sheet open for the six-digit retry.
        confirmOtp("12345");
        assertEquals(screen.getString(R.string.validation_otp_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
        confirmOtp("123456");
        // kitInfo is itself JSON text nested inside the results text, so the card data is decoded
        // three levels deep.
        JSONObject kit = new JSONObject().put("cardNumber", "6521000011112222").put("expDate", "11/31").put("aliasName", "ASHA RAO");
        screen.onResponse(new JSONObject().put("action", "confirmOtpRegisterNewCard").put("response_code", "1").put("response_message", "Card issued")
                .put("results", new JSONArray().put(new JSONObject().put("kitInfo", kit.toString())).toString()));
        Intent next = nextStarted();
        assertEquals(ApplyDebitCardConfirmation.class.getName(), next.getComponent().getClassName());

        ApplyDebitCardConfirmation card = Robolectric.buildActivity(ApplyDebitCardConfirmation.class, next).setup().get();
        // The 16 digits 6521000011112222 come back split into four groups of four.
        assertEquals("6521 0000 1111 2222", ((TextView) card.findViewById(R.id.tv_account_number)).getText().toString());
        assertEquals("11/31", ((TextView) card.findViewById(R.id.tv_expiry_date)).getText().toString());
        assertEquals("ASHA RAO", ((TextView) card.findViewById(R.id.tv_card_holder_name)).getText().toString());
    }

    /** A wrong OTP (-2) keeps the sheet open with the server's message. */
    @Test
    public void wrongOtpKeepsSheetWithMessage() throws Exception {
        ApplyDebitCard screen = Robolectric.buildActivity(ApplyDebitCard.class).setup().get();
        settle();
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        screen.onResponse(new JSONObject().put("action", "getOtpRegisterNewCard").put("response_code", "1").put("response_message", "OTP sent")
                .put("results", new JSONArray().put(new JSONObject().put("reference", "R1")).toString()));
        settle();
        android.app.Dialog sheet = confirmOtp("111111");
        // Code -2 refuses the OTP without closing anything: the same sheet that confirmOtp
        // returned must still show the server's message.
        screen.onResponse(new JSONObject().put("action", "confirmOtpRegisterNewCard").put("response_code", "-2").put("response_message", "Invalid OTP"));
        settle();
        assertEquals("Invalid OTP", ((TextView) sheet.findViewById(R.id.tvMsg)).getText().toString());
    }
}
