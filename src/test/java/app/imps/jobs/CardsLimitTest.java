/*
 * Exercises the card-limit screen: it is opened with a card's kitNo, masked number and expiry, fed
 * a getCardLimitsByCardDetails reply, and then submits the edited limits through an OTP step that
 * ends on the Success screen. The limits() fixture mirrors the server's nesting, where each
 * channel and the domestic block are JSON text inside JSON, and open() must deliver it before any
 * limit field holds a value. The other two tests check that submit is refused before that reply
 * arrives and when a channel is left empty.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.imps.AppTestRunner;
import app.imps.activities.CardLimitUsage;
import app.imps.activities.Success;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

/** Card channel limits (CardLimitUsage, opened from ManageCard). */
@RunWith(AppTestRunner.class)
public class CardsLimitTest extends BillsTestBase {

    /**
     * Builds one channel's limits with every value, the enabled flag included, as a string, which
     * is the form the screen is fed.
     */
    static JSONObject channel(String daily, String max, boolean enabled) throws Exception {
        return new JSONObject().put("dailyLimit", daily).put("maxLimit", max).put("isEnabled", String.valueOf(enabled));
    }

    /** The limits reply: each channel and the domestic block arrive as JSON text inside the result. */
    static JSONObject limits() throws Exception {
        JSONObject domestic = new JSONObject().put("atm", channel("10000", "25000", true).toString())
                .put("ecom", channel("50000", "100000", true).toString()).put("pos", channel("20000", "100000", false).toString())
                .put("contactless", channel("2000", "5000", true).toString()).put("isEnabled", "true");
        return new JSONObject().put("action", "getCardLimitsByCardDetails").put("response_code", "1")
                .put("results", new JSONArray().put(new JSONObject().put("domestic", domestic.toString())).toString());
    }

    /**
     * Gives the screen the same three extras that ManageCard passes when its limits row is tapped.
     */
    static CardLimitUsage open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardLimitUsage.class)
                .putExtra("kitNo", "KIT77").putExtra("card", "4111 XXXX XXXX 1234").putExtra("expiry", "12/29");
        CardLimitUsage screen = Robolectric.buildActivity(CardLimitUsage.class, intent).setup().get();
        settle();
        screen.onResponse(limits());
        settle();
        return screen;
    }

    @Test
    public void limitsLoadAndUpdateByOtp() throws Exception {
        CardLimitUsage screen = open();
        // The label holds the sum of the four maxLimit values, disabled POS included: 25000 +
        // 100000 + 100000 + 5000 = 230000.
        assertEquals("- 230000", ((TextView) screen.findViewById(R.id.tv_daily_limit)).getText().toString());
        assertEquals("10000", ((EditText) screen.findViewById(R.id.et_atm_limit)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_atm_limit)).setText("30000"); // above the max: snaps to it
        assertEquals("25000", ((EditText) screen.findViewById(R.id.et_atm_limit)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_atm_limit)).setText("15000");
        // 15000 is within the 25000 ATM maximum, so submit goes on to ask for an OTP.
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        screen.onResponse(new JSONObject().put("action", "getOtpUpdateCardLimits").put("response_code", "1").put("response_message", "OTP sent")
                .put("results", new JSONArray().put(new JSONObject().put("reference", "L1")).toString()));
        settle();
        confirmOtp("123456");
        screen.onResponse(new JSONObject().put("action", "updateCardLimitsByCardDetails").put("response_code", "1").put("response_message", "Limits updated"));
        // Other screens may have been started first, so the loop drains started intents until it
        // reaches the Success screen or runs out.
        Intent result = nextStarted();
        while (result != null && !Success.class.getName().equals(result.getComponent().getClassName())) result = nextStarted();
        assertEquals("Limits updated", ((ApiResponse) result.getSerializableExtra("successModel")).getMessage());
    }

    /** Submit tapped before the limits reply: no crash, a snackbar says so. */
    @Test
    public void submitBeforeLimitsArriveIsRefused() throws Exception {
        CardLimitUsage screen = Robolectric.buildActivity(CardLimitUsage.class, new Intent(RuntimeEnvironment.getApplication(), CardLimitUsage.class)
                .putExtra("kitNo", "KIT77").putExtra("card", "4111 XXXX XXXX 1234").putExtra("expiry", "12/29")).setup().get();
        ((EditText) screen.findViewById(R.id.et_atm_limit)).setText("15000");
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("Card limits are not loaded yet", snackbarText(screen));
    }

    /** An empty channel is refused before the OTP is asked for. */
    @Test
    public void emptyPosLimitIsRefused() throws Exception {
        CardLimitUsage screen = open();
        ((EditText) screen.findViewById(R.id.et_pos_limit)).setText("");
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals("POS limit cannot be empty", snackbarText(screen));
    }
}
