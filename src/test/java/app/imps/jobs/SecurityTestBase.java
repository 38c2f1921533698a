/*
 * Gives each test a logged-in static session and clears it again afterwards, so no test sees
 * another's user or cached lists. Frames are paused and async tasks run inline, so work only runs
 * when the main looper is idled. For that reason every helper that opens a screen or reads its
 * output calls idle() first. The helpers then return the newest snackbar text found in the view
 * tree, a string resource, or the next intent the activity started.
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.imps.model.DataCache;
import app.imps.model.UserSession;

/** Shared set-up of the security-settings job tests: a logged-in session, paused frames. */
public abstract class SecurityTestBase {
    @Before
    public void setUpSession() {
        // With frames paused, layout and animation callbacks run only when the main looper is
        // idled, which idle() does.
        ShadowChoreographer.setPaused(true);
        // Async tasks run inline on the calling thread, so their work is done by the time the call
        // that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserSession.customerId = "1001";
        UserSession.authToken = "token";
        UserSession.accessType = 1;
        UserSession.mpinStatus = 1;
    }

    @After
    public void resetExecutor() {
        // Null hands async tasks back to their default executor for whatever runs next.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The session and the account cache are static: leave them as a fresh process has them.
        UserSession.customerId = null;
        UserSession.authToken = null;
        UserSession.customerName = null;
        UserSession.accessType = 0;
        UserSession.mpinStatus = 0;
        UserSession.tpinEnabled = 0;
        DataCache.accountList = null;
        DataCache.paymentList = null;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through its start-up lifecycle; the idle that follows runs
        // whatever that start-up posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Advances the paused main looper by 50 ms and runs what falls due; work posted with a
        // longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Text of the snackbar shown last in the activity's window, or null. */
    static String snackbar(Activity activity) {
        idle();
        String text = lastSnackbarText(activity.getWindow().getDecorView());
        // Let the next snackbar show at once instead of queueing behind this one.
        resetSnackbarQueue();
        return text;
    }

    private static String lastSnackbarText(View view) {
        String found = null;
        // The cast assumes the view carrying the snackbar_text id is a TextView.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) found = ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = lastSnackbarText(((ViewGroup) view).getChildAt(i));
                // Children are walked after their parent and a later match replaces an earlier
                // one, so the result is the last snackbar text in tree order.
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** The snackbar queue is a process-wide singleton that a snackbar still showing holds up. */
    static void resetSnackbarQueue() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(SecurityTestBase.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Intent next(Activity activity) {
        // Takes the intent off the shadow's queue, so a second call returns the one after it, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
