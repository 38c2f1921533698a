/*
 * Holds the steps every Services test shares, and the state those tests share through static
 * fields. login() pauses frames and swaps the AsyncTask executor for a list, so every request a
 * screen starts is kept in SENT instead of run, and tests supply replies through onResponse. open,
 * click and tapRow each end with idle() so that posted work runs before a check. snackbar,
 * dialogMessage, sent and nextStarted read back what a screen did, and logout() restores the
 * executor.
 */
package app.imps.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.imps.activities.BankingBaseActivity;
import app.imps.model.ApiResponse;
import app.imps.model.UserSession;

/** Shared steps of the Services*Test classes: a logged-in session, opening a screen, reading its messages. */
final class ServicesTestSupport {
    /** The background parts of the requests sent (kept, never run: the bank's server can't be reached). */
    static final List<Runnable> SENT = new ArrayList<>();
    /**
     * The first of the two accounts login() caches; a screen that uses the default account hands
     * this number on.
     */
    static final String ACCOUNT = "001100000000123";
    static final String ACCOUNT2 = "001100000000456";

    private ServicesTestSupport() {
    }

    /** What the login replies leave behind: a token, the customer's ids and two savings accounts, cached as the app caches them. */
    static void login() {
        // With the choreographer paused, frames pass only when idle() advances the clock, so
        // animations and posted work run at known points.
        ShadowChoreographer.setPaused(true);
        // SENT is static and outlives each test, so it is emptied before the new test counts.
        SENT.clear();
        // Each AsyncTask's background work is added to SENT instead of being executed, so no
        // request goes out and sent() can count them.
        ShadowPausedAsyncTask.overrideExecutor(SENT::add);
        UserSession.setAuthToken("token");
        UserSession.setCustomerId("101");
        UserSession.customerIds = new ArrayList<>(Collections.singletonList(101));
        try {
            // A BankingBaseActivity made with new, never created by Robolectric, is used only to
            // run parseAccountList on two SB accounts.
            new BankingBaseActivity().parseAccountList(new JSONArray("[{\"accountNumber\":\"" + ACCOUNT + "\",\"accountTypeShort\":\"SB\"},"
                    + "{\"accountNumber\":\"" + ACCOUNT2 + "\",\"accountTypeShort\":\"SB\"}]"));
        } catch (JSONException e) {
            // Wrapped as unchecked so that login() can be called from a @Before method without a
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T open(Class<T> screen) {
        // A bare Intent with no extras, for screens that need none.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, then idle() runs
        // the work those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper for a second: with the choreographer paused, a frame must pass before posted work runs. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle() after the click lets whatever the click posted run before the caller checks it.
        idle();
    }

    /** Types into a field as the user does: it has the focus first (some watchers hide the keyboard of the focused view). */
    static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        // setText runs the field's TextWatchers at once. No idle() follows, so any work they post
        // waits for the next idle().
        field.setText(text);
    }

    /** Types digits key by key, as on the phone's keyboard: a field that takes no typing keeps its text. */
    static void typeKeys(Activity activity, int id, String digits) {
        TextView field = activity.findViewById(id);
        for (char digit : digits.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so '7' maps to KEYCODE_0 + 7, which is
            // KEYCODE_7. Only digit characters give digit keys.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    /** Taps the row of a menu list (a RecyclerView whose row holds the click listener on the given id). */
    static void tapRow(Activity activity, int listId, int position, int rowId) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out at a fixed 1080 by 1920 makes the list bind its visible rows.
        // Without this, findViewHolderForAdapterPosition finds no holder and the next line fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (row.getId() == rowId ? row : row.findViewById(rowId)).performClick();
        idle();
    }

    /**
     * The text of the latest snackbar, shown or queued behind one still leaving (material queues them in a
     * static SnackbarManager, and its animations run only as frames pass), or null.
     */
    static String snackbar(Activity activity) {
        try {
            // SnackbarManager is not public, so it is found by name and its getInstance is made
            // accessible.
            Class<?> managerClass = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method getInstance = managerClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object manager = getInstance.invoke(null);
            // The queued record is checked first because it is newer than the current one.
            Object record = field(manager, "nextSnackbar");
            if (record == null) record = field(manager, "currentSnackbar");
            if (record == null) return null;
            // The record holds its callback through a WeakReference. The callback is an inner
            // class of the bar, and its synthetic this$0 field leads to the outer
            // BaseTransientBottomBar.
            Object callback = ((WeakReference<?>) field(record, "callback")).get();
            BaseTransientBottomBar<?> bar = (BaseTransientBottomBar<?>) field(callback, "this$0");
            // The text view id comes from the material library's resources, not the app's.
            return ((TextView) bar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The message of the latest android.app.AlertDialog, or null. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The number of requests sent through AsyncRequest since the last call. */
    static int sent() {
        // Counts and clears in one step: two calls in a row return the count and then 0.
        int count = SENT.size();
        SENT.clear();
        return count;
    }

    static void logout() {
        // Puts back the default AsyncTask executor that login() replaced.
        ShadowPausedAsyncTask.reset();
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the Intent it returns, so each started screen is seen
        // once. A second call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The result record a screen hands to the Success screen. */
    static ApiResponse successModel(Activity activity) {
        Intent next = nextStarted(activity);
        // Null when no screen was started; assertResult then fails on the null record.
        return next == null ? null : (ApiResponse) next.getSerializableExtra("successModel");
    }

    /** The result screen was opened for the given screen with the given message. */
    static void assertResult(Activity activity, String screen, String message) {
        ApiResponse result = successModel(activity);
        // The tests pass simple class names such as ChequeUpload, and those are what the record's
        // activity name is compared with.
        org.junit.Assert.assertEquals(screen, result.getActivityName());
        org.junit.Assert.assertEquals(message, result.getMessage());
    }

    static String str(int id) {
        // Resolves the string against the application context, so tests compare with the same text
        // the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
