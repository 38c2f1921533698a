/*
 * Shared set-up for the deposit and calculator job tests. Before each test it pauses the
 * choreographer so frames run only when the looper is advanced, and it makes every paused
 * AsyncTask count itself and run inline. It also fills UserSession with a customer, a token and
 * minimum deposit amounts. settle advances the main looper so posted work, layout and snackbars
 * run, and click always follows with it. The view helpers look up by id and cast, so a wrong id or
 * type fails with an exception rather than an assertion.
 */
package app.imps.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import app.imps.model.UserSession;

/** Shared set-up of the deposit and calculator job tests: paused frames, inline requests, a session. */
public abstract class DepositTestBase {
    /** Background parts of the app's requests (AsyncRequest's task) run so far in this test. */
    static int requestsSent;

    @Before
    public void setUpPhone() {
        ShadowChoreographer.setPaused(true);
        // The counter is static, so it must be reset before each test.
        requestsSent = 0;
        // Each task runs at once on the calling thread, and the counter rises just before it runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { requestsSent++; task.run(); });
        UserSession.customerId = "1001";
        UserSession.authToken = "token";
        UserSession.minFdAmount = "1000";
        UserSession.minRdAmount = "100";
    }

    @After
    public void resetExecutor() {
        // Restores the default executor so that the counting override does not carry into later
        // test classes.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Runs what the main looper holds and lets frames (layout, snackbars) run for a moment. */
    static void settle() {
        // Advances the paused clock by 500 ms, running everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar showing on the screen, or null. */
    static String snackbarText(Activity activity) {
        // Searches the whole window tree for the Material snackbar text view.
        TextView view = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Depth first, in child order, returning the first TextView with the id, or null.
     */
    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The message of the latest dialog the app showed (app dialogs are androidx AlertDialogs or platform ones). */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, or when the dialog has no platform message view.
        if (dialog == null) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
