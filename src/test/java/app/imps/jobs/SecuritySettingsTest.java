/*
 * Runs the normal paths of the account-settings list, change password, change and set MPIN, and
 * the Success screen that follows them. Each test checks the first empty-field message, fills the
 * fields, then hands onResponse a reply. The result intent is then opened as the next screen and
 * the flow is followed from there. Static session state, plus the fingerprint shadow borrowed from
 * SecurityRulesTest, decides which rows the list shows.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import app.imps.AppTestRunner;
import app.imps.activities.AccountSettings;
import app.imps.activities.ChangeMpin;
import app.imps.activities.ChangePassword;
import app.imps.activities.LoginSingle;
import app.imps.activities.TransactionOnOff;
import app.imps.activities.SetMpin;
import app.imps.activities.Success;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

@RunWith(AppTestRunner.class)
public class SecuritySettingsTest extends SecurityTestBase {

    @Test
    public void accountSettingsListsRowsAndOpensChangePassword() {
        // Hardware is reported present, so the fingerprint row counts among the four.
        SecurityRulesTest.fingerprintHardware(true);
        AccountSettings screen = open(AccountSettings.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Layout is needed before findViewHolderForAdapterPosition can return a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // access type 1, MPIN set, TPIN not set: password, change MPIN, transactions, fingerprint
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0, the password row, opens ChangePassword.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearRow).performClick();
        assertEquals(ChangePassword.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void changePassword() throws Exception {
        ChangePassword screen = open(ChangePassword.class);
        screen.findViewById(R.id.btnSubmit).performClick();
        // With every field empty, the current-password rule fires first.
        assertEquals(str(R.string.validation_currentpassword_message), snackbar(screen));
        ((EditText) screen.findViewById(R.id.edtCurrentPassword)).setText("Old@pass1");
        ((EditText) screen.findViewById(R.id.edtNewPassword)).setText("New@pass1");
        ((EditText) screen.findViewById(R.id.edtConfirmNewPassword)).setText("New@pass1");
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:change_password,response_code:'1',response_message:'Password changed'}"));
        Intent result = next(screen);
        // Change password reaches Success, not the SuccessNoAuth used by TPIN generation. The
        // model names ChangePassword and carries the server's message.
        assertEquals(Success.class.getName(), result.getComponent().getClassName());
        ApiResponse model = (ApiResponse) result.getSerializableExtra("successModel");
        assertEquals(ChangePassword.class.getSimpleName(), model.getActivityName());
        assertEquals("Password changed", model.getMessage());
    }

    @Test
    public void changeMpin() throws Exception {
        ChangeMpin screen = open(ChangeMpin.class);
        screen.findViewById(R.id.btnSubmit).performClick();
        // The old-MPIN rule is checked first.
        assertEquals(str(R.string.validation_enter_oldmpin_msg), snackbar(screen));
        ((EditText) screen.findViewById(R.id.edtCurrentMpin)).setText("135790");
        ((EditText) screen.findViewById(R.id.edtNewMpin)).setText("246802");
        ((EditText) screen.findViewById(R.id.edtConfirmNewMpin)).setText("246802");
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:changeMpin,response_code:'1',response_message:'MPIN changed'}"));
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        assertEquals(ChangeMpin.class.getSimpleName(), model.getActivityName());
    }

    @Test
    public void setMpin() throws Exception {
        SetMpin screen = open(SetMpin.class);
        screen.findViewById(R.id.btnSubmit).performClick();
        // An empty submit gives the enter-MPIN message.
        assertEquals(str(R.string.validation_enter_mpin_msg), snackbar(screen));
        // The confirm reply arrives with nothing typed and still succeeds.
        screen.onResponse(new JSONObject("{action:set_mpin_confirm,response_code:'1',response_message:'MPIN set'}"));
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        assertEquals(SetMpin.class.getSimpleName(), model.getActivityName());
        // It also sets UserSession.mpinStatus to 1, the value AccountSettings reads when choosing
        // between its Set MPIN and change MPIN rows.
        assertEquals(1, app.imps.model.UserSession.mpinStatus);
    }

    @Test
    public void passwordChangedResultLogsOut() throws Exception {
        ChangePassword screen = open(ChangePassword.class);
        screen.onResponse(new JSONObject("{action:change_password,response_code:'1',response_message:'Password changed'}"));
        // Success is opened with the intent ChangePassword started, so its message and header come
        // from that intent's extras.
        Success result = open(Success.class, next(screen));
        assertEquals("Password changed", ((TextView) result.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(str(R.string.nav_change_password), ((TextView) result.findViewById(R.id.textHeader)).getText().toString());
        // After a password change the button brings up a logout alert instead of returning. Its
        // positive button leads to LoginSingle.
        result.findViewById(R.id.btnSubmit).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.logout_success), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginSingle.class.getName(), next(result).getComponent().getClassName());
    }

    @Test
    public void transactionSwitchResultReturnsToAccountSettings() throws Exception {
        TransactionOnOff screen = open(TransactionOnOff.class);
        // A code of '0' still reaches Success, carrying the failure message.
        screen.onResponse(new JSONObject("{action:updateCustomerTransactionOnOff,response_code:'0',response_message:'Not changed'}"));
        Success result = open(Success.class, next(screen));
        assertEquals("Not changed", ((TextView) result.findViewById(R.id.textMessage)).getText().toString());
        result.findViewById(R.id.btnSubmit).performClick();
        // Here the button returns to AccountSettings, unlike the password result, which logs out.
        assertEquals(AccountSettings.class.getName(), next(result).getComponent().getClassName());
    }
}
