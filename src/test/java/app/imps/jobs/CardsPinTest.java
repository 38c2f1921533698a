/*
 * Tests the ATM PIN screen, which is opened with a card's kitNo and its masked and unmasked
 * numbers, and which checks the new PIN, its confirmation, the expiry and the date of birth before
 * asking for an OTP. fill() types all four fields and taps confirm, so each call is one full
 * attempt. Accepted input leads to getOtpSetpin, the OTP sheet, the setpin reply and the Success
 * screen; refused input shows a snackbar or a format dialog and starts nothing.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.ResetATMPin;
import app.imps.activities.Success;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

/** Set the ATM PIN of a card (ResetATMPin, opened from ManageCard). */
@RunWith(AppTestRunner.class)
public class CardsPinTest extends BillsTestBase {

    static ResetATMPin open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetATMPin.class).putExtra("kitNo", "KIT77")
                .putExtra("cardNumber", "4111 XXXX XXXX 1234").putExtra("cardNumberWithoutMask", "4111222233331234");
        ResetATMPin screen = Robolectric.buildActivity(ResetATMPin.class, intent).setup().get();
        settle();
        return screen;
    }

    static void fill(ResetATMPin screen, String pin, String confirm, String expiry, String dob) {
        ((EditText) screen.findViewById(R.id.edt_new_pin)).setText(pin);
        ((EditText) screen.findViewById(R.id.edt_Confirm_new_pin)).setText(confirm);
        ((EditText) screen.findViewById(R.id.edt_expiry_date)).setText(expiry);
        ((EditText) screen.findViewById(R.id.edt_dob)).setText(dob);
        screen.findViewById(R.id.btnConfirm).performClick();
        settle();
    }

    @Test
    public void setPinChecksThenConfirmsByOtp() throws Exception {
        ResetATMPin screen = open();
        // 1111 repeats a single digit, which the screen refuses even though the PIN and its
        // confirmation match.
        fill(screen, "1111", "1111", "12/29", "05/01/1990");
        assertEquals(screen.getString(R.string.validation_atmpin_same_numbers), snackbarText(screen));

        // Removes the first attempt's snackbar so that the valid attempt starts with none.
        clearSnackbars();
        fill(screen, "4826", "4826", "12/29", "05/01/1990");
        // The OTP reply must come after the valid fill, because that fill's confirm tap sent the
        // OTP request.
        screen.onResponse(new JSONObject().put("action", "getOtpSetpin").put("response_code", "1").put("response_message", "OTP sent")
                .put("results", new JSONArray().put(new JSONObject().put("reference", "P1")).toString()));
        settle();
        confirmOtp("123456");
        screen.onResponse(new JSONObject().put("action", "setpin").put("response_code", "1").put("response_message", "PIN set"));
        Intent result = nextStarted();
        while (result != null && !Success.class.getName().equals(result.getComponent().getClassName())) result = nextStarted();
        assertEquals("PIN set", ((ApiResponse) result.getSerializableExtra("successModel")).getMessage());
    }

    /** PIN and confirmation differ: the match message, no request. */
    @Test
    public void mismatchedPinsAreRefused() {
        ResetATMPin screen = open();
        // Only the last digit differs, so the match check alone refuses this attempt.
        fill(screen, "4826", "4827", "12/29", "05/01/1990");
        assertEquals(screen.getString(R.string.validation_newtpinmatch), snackbarText(screen));
    }

    /** A short date of birth, or a full-length one that is no date, gets the dd/MM/yyyy dialog, and no OTP is asked for. */
    @Test
    public void shortOrImpossibleDateOfBirthShowsFormatDialog() {
        ResetATMPin screen = open();
        // 05/01 lacks the year, so it falls short of the dd/MM/yyyy length.
        fill(screen, "4826", "4826", "12/29", "05/01");
        assertEquals(screen.getString(R.string.validation_dd_mm_formate), dialogMessage());
        assertNull(nextStarted());
        // Robolectric forgets the first dialog, so dialogMessage below reads only the second
        // attempt's dialog.
        ShadowDialog.reset();
        // 31/02/1990 has the full length, but February has no 31st day, so the date itself is
        // refused.
        fill(screen, "4826", "4826", "12/29", "31/02/1990");
        assertEquals(screen.getString(R.string.validation_dd_mm_formate), dialogMessage());
        assertNull(nextStarted());
    }
}
