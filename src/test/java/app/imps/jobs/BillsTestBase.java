/*
 * Shared set-up for the bill, recharge and card job tests. Before each test it pauses frame
 * callbacks, makes AsyncTask work run inline on the calling thread and fills the static session
 * and account data the screens read. Tests then drive the looper with settle and inspect results
 * through nextStarted, snackbarText and dialogMessage; confirmOtp fills and submits the OTP sheet.
 */
package app.imps.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** Shared set-up of the bill, recharge and card job tests: paused frames, inline requests, a session. */
public abstract class BillsTestBase {
    @Before
    public void setUpPhone() {
        // With frames paused, layout and animations run only when the looper is idled, which is
        // why tests call settle after clicks.
        ShadowChoreographer.setPaused(true);
        // Running the executor inline makes background requests finish during the click that
        // starts them, so their progress dialogs and callbacks can be checked at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserSession.customerId = "1001";
        UserSession.customerName = "Asha Rao";
        UserSession.mobileNumber = "9876543210";
        UserSession.authToken = "token";
        // The same account number goes in both lists; it is the value the prepaid test expects in
        // the built request.
        DataCache.categoryNames = new ArrayList<>(Arrays.asList("001122334455"));
        RequestData account = new RequestData();
        account.setTitle("001122334455");
        account.setKey("SB");
        DataCache.accountList = new ArrayList<>(Arrays.asList(account));
    }

    @After
    public void resetExecutor() throws Exception {
        // Puts the default executor back so the inline one does not carry over into other test
        // classes.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    static void clearSnackbars() throws Exception {
        // Forgets the snackbar showing, so the next one shows at once.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** Runs what the main looper holds and lets frames (layout, spinner selection, snackbars) run. */
    static void settle() {
        // Advances the main looper's clock by 1.5 s, long enough for delayed posts such as
        // snackbar show-animations to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    static Intent nextStarted() {
        // Each call takes one intent off the application's queue of started activities, so a
        // second call returns the next one, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the snackbar showing on the screen, or null. */
    static String snackbarText(Activity activity) {
        // Searches the whole window rather than the content view, since a snackbar may attach
        // above the activity's layout.
        TextView view = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Depth-first, pre-order search: the first TextView carrying id wins, and null means no such
     * view exists under view.
     */
    static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the OTP into the boxes of the OTP sheet showing and taps its confirm button. */
    static android.app.Dialog confirmOtp(String otp) {
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // The OTP must be at most six characters: one box per character, in order.
        int[] boxes = {R.id.et_mpin_one, R.id.et_mpin_two, R.id.et_mpin_three, R.id.et_mpin_four, R.id.et_mpin_five, R.id.et_mpin_six};
        for (int i = 0; i < otp.length(); i++) ((TextView) sheet.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        sheet.findViewById(R.id.btn_confirmOTP).performClick();
        settle();
        return sheet;
    }

    /** The message of the latest dialog the app showed, or null. */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as no message, so a stale dialog cannot satisfy an
        // assertion.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
