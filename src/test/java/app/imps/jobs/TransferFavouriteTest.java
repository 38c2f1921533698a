/*
 * Robolectric tests for repeating or deleting a saved favourite transfer. setUp marks the user
 * logged in and sets the static UserSession.authType to 2 before every test, and the class
 * installs the two shadow classes from TransferTestSupport. open() builds a StatementData from
 * JSON with Gson, passes it in the Intent under "favTransObj" and starts the screen. One test
 * walks amount validation, the confirmation sheet and the p2a_initiate reply to the OTP screen.
 * The other checks that the delete reply's message reaches a dialog.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.imps.AppTestRunner;
import app.imps.activities.GetFavouriteTransactions;
import app.imps.activities.OtpAuthentication;
import app.imps.model.StatementData;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** Repeat or delete a favourite transfer (GetFavouriteTransactions, opened by Intent). */
@RunWith(AppTestRunner.class)
@Config(shadows = {TransferTestSupport.ShadowPlayServicesClient.class, TransferTestSupport.ShadowFusedLocationClient.class})
public class TransferFavouriteTest {
    @Before
    public void setUp() {
        loggedIn();
        // authType is static, so this value stays set for later tests in the same JVM unless
        // something resets it.
        UserSession.authType = 2;
    }

    // The JSON keys don't match their meaning here; the assertions show billerId is shown as the
    // account number, ref as the beneficiary name and minAmount as the bank name.
    private GetFavouriteTransactions open() {
        // a favourite as the server lists it (StatementData is filled by deserialization)
        StatementData favourite = new com.google.gson.Gson().fromJson("{\"maxAmount\":\"IMPS\",\"billerName\":\"001100000001\","
                + "\"billerId\":\"5550001\",\"minAmount\":\"Other Bank\",\"categoryId\":\"OTHR0000001\",\"ref\":\"Asha\","
                + "\"helpText\":\"\",\"imageUrl\":\"F9\",\"billerType\":\"7\"}", StatementData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetFavouriteTransactions.class).putExtra("favTransObj", favourite);
        // setup() takes the activity through create, start and resume, so its views are ready to
        // query.
        GetFavouriteTransactions activity = Robolectric.buildActivity(GetFavouriteTransactions.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void favouriteIsRepeated() throws Exception {
        GetFavouriteTransactions activity = open();
        assertEquals("5550001", text(activity, R.id.textToAccountNo));
        assertEquals("Asha", text(activity, R.id.txtBenName));
        assertEquals("Other Bank", text(activity, R.id.txtBankName));
        // With the amount still empty the first submit only raises the amount snackbar.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.validation_amount_message), snackbar(activity));
        setText(activity, R.id.edtAmount, "500");
        setText(activity, R.id.edtRemark, "rent");
        ((android.widget.CheckBox) activity.findViewById(R.id.checkTermsConditions)).setChecked(true);
        activity.findViewById(R.id.btnSubmit).performClick();
        // The confirmation sheet is the latest AlertDialog; beside() reads the value shown next to
        // a label in its list.
        androidx.recyclerview.widget.RecyclerView sheet = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView);
        assertEquals("500", beside(sheet, "Amount"));
        assertEquals("5550001", beside(sheet, "To Account"));
        // A successful initiate reply with requestId R1 and isInternal "0" is what sends the
        // screen on to OtpAuthentication.
        activity.onResponse(new JSONObject("{\"action\":\"p2a_initiate\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"requestId\\\":\\\"R1\\\",\\\"reference\\\":\\\"REF9\\\",\\\"isInternal\\\":\\\"0\\\"}]\"}"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpAuthentication.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void favouriteIsDeleted() throws Exception {
        GetFavouriteTransactions activity = open();
        // idle runs whatever the delete tap posted before the reply is fed in.
        activity.findViewById(R.id.imgDeleteTrans).performClick();
        idle();
        activity.onResponse(new JSONObject("{\"action\":\"delete_favourite_transactions\",\"response_code\":\"1\",\"response_message\":\"Favourite removed\"}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server's response_message is shown in the dialog's standard message view.
        assertEquals("Favourite removed", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
