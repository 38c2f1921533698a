/*
 * Covers the payee management screens. ManagePayee's payee list is fed the LIST reply, and its one
 * row opens ManagePayeeDelete, which is used both to delete the payee and, through its edit icon,
 * to open ManagePayeeUpdate for new limits. BeneficiaryList is driven separately, with a swipe
 * raised by calling the ItemTouchHelper callback. Each outcome is read from the last AlertDialog,
 * so every check comes right after the reply that shows the dialog.
 */
package app.imps.jobs;

import static app.imps.jobs.TransferTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.imps.AppTestRunner;
import app.imps.activities.BeneficiaryList;
import app.imps.activities.ManagePayee;
import app.imps.activities.ManagePayeeDelete;
import app.imps.activities.ManagePayeeUpdate;
import app.imps.model.BeneficiaryInfo;
import app.imps.unity.R;

/** List and delete beneficiaries, and change a beneficiary's limits. */
@RunWith(AppTestRunner.class)
public class BeneficiaryManageTest {
    /**
     * One payee with id 55, an amount limit of 25000 and a count limit of 3; both list screens
     * take this same reply, and the limits test reads 25000 back from it.
     */
    static final String LIST = "{\"action\":\"account_beneficiaries\",\"response_code\":\"1\",\"results\":\"[{\\\"account\\\":\\\"x\\\","
            + "\\\"beneficiaryAccount\\\":\\\"001100000055\\\",\\\"bankName\\\":\\\"Unity Bank\\\",\\\"ifsc\\\":\\\"UNTY0000001\\\",\\\"name\\\":\\\"Kiran\\\","
            + "\\\"branchName\\\":\\\"Main\\\",\\\"txnAmountLimit\\\":\\\"25000\\\",\\\"txtCountLimit\\\":\\\"3\\\",\\\"id\\\":\\\"55\\\",\\\"isInternal\\\":\\\"1\\\","
            + "\\\"isSelf\\\":\\\"0\\\",\\\"canPerformTransaction\\\":\\\"1\\\",\\\"status\\\":\\\"A\\\"}]\"}";

    @Before
    public void setUp() {
        loggedIn();
    }

    /**
     * Reads the message of whichever AlertDialog was shown last, so it has to be called right
     * after the reply that shows it.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** ManagePayee's payee list opens the payee's screen. */
    private ManagePayeeDelete openPayee() throws Exception {
        ManagePayee list = Robolectric.buildActivity(ManagePayee.class).setup().get();
        list.findViewById(R.id.rb_payeelist).performClick();
        // Lets the request the payee-list choice made go out before its reply is fed below.
        idle();
        list.onResponse(new JSONObject(LIST));
        RecyclerView rows = list.findViewById(R.id.recyclerView_payeelist);
        // UNSPECIFIED specs, then a fixed layout, so that row 0 is bound and can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The click on the row's llparent view is what starts ManagePayeeDelete with that payee.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llparent).performClick();
        Intent payee = shadowOf(list).getNextStartedActivity();
        assertEquals(ManagePayeeDelete.class.getName(), payee.getComponent().getClassName());
        return Robolectric.buildActivity(ManagePayeeDelete.class, payee).setup().get();
    }

    @Test
    public void payeeFromListIsDeleted() throws Exception {
        ManagePayeeDelete payee = openPayee();
        assertEquals("Kiran", text(payee, R.id.tvBenName));
        payee.findViewById(R.id.btnDelete).performClick();
        idle();
        // A "1" deactivate reply must end on the delete-success message.
        payee.onResponse(new JSONObject("{\"action\":\"deactivate_beneficiary\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        assertEquals(str(R.string.delete_beneficiary_success), dialogMessage());
    }

    /** BeneficiaryList: a payee swiped away and confirmed leaves the list at once. */
    @Test
    public void swipedPayeeLeavesTheList() throws Exception {
        BeneficiaryList list = Robolectric.buildActivity(BeneficiaryList.class).setup().get();
        ((Spinner) list.findViewById(R.id.spinnerBeneficiaryType)).setSelection(1); // Within Bank
        idle();
        list.onResponse(new JSONObject(LIST));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The cast relies on the ItemTouchHelper being the second item decoration of this list; it
        // attaches itself as a decoration, so a change in that order makes the cast fail.
        ItemTouchHelper swipe = (ItemTouchHelper) rows.getItemDecorationAt(1);
        // mCallback is private; it is read by reflection so onSwiped can be called directly, with
        // no simulated touch drag.
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(swipe)).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The confirm dialog's submit removes the row before the server answers, hence the count
        // of 0 asserted before the deactivate reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        list.onResponse(new JSONObject("{\"action\":\"deactivate_beneficiary\",\"response_code\":\"1\",\"response_message\":\"ok\"}"));
        assertEquals(str(R.string.delete_beneficiary_success), dialogMessage());
    }

    @Test
    public void limitsAreChangedWithOtp() throws Exception {
        ManagePayeeDelete payee = openPayee();
        payee.findViewById(R.id.imgEdit).performClick();
        Intent edit = shadowOf(payee).getNextStartedActivity();
        ManagePayeeUpdate update = Robolectric.buildActivity(ManagePayeeUpdate.class, edit).setup().get();
        // The edit screen opens with the payee's current amount limit from LIST.
        assertEquals("25000", text(update, R.id.edtMaxAmountLimit));
        setText(update, R.id.edtMaxAmountLimit, "40000");
        update.findViewById(R.id.btnUpdate).performClick();
        idle();
        // The resend_otp reply must leave the OTP sheet showing; the update reply is then fed
        // without the OTP being typed, so only its handling is checked.
        update.onResponse(new JSONObject("{\"action\":\"resend_otp_beneficiary\",\"response_code\":\"1\",\"response_message\":\"OTP sent\"}"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(true, sheet.isShowing());
        update.onResponse(new JSONObject("{\"action\":\"updateBeneficiaryLimit\",\"response_code\":\"1\",\"response_message\":\"Limits updated\"}"));
        assertEquals("Limits updated", dialogMessage());
    }
}
