/*
 * Gives the onboarding tests a shared Robolectric setting. Before each test, frames are paused and
 * every AsyncTask's background part is stored in sent instead of being run. After each test, the
 * executor override is cleared. A test clicks, checks sent.size() to see that a request left, then
 * calls the activity's onResponse itself with the reply. The static helpers read the screen only
 * after idling the main looper. snackbarText also resets the process-wide snackbar manager, so the
 * next snackbar is not queued behind one still showing.
 */
package app.imps.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the launch, account-opening, gateway and caller-class tests: frames paused, and
 * each AsyncRequest's background part held in {@link #sent} (the server can't be reached anyway),
 * so a test sees that a request went out and then hands onResponse the reply.
 */
public abstract class OnboardingSupport {
    /**
     * Filled only by the executor set in holdRequests, and its runnables are never run here, so
     * its size is the number of requests sent. It starts empty for each test because JUnit builds
     * a new instance per test method.
     */
    final List<Runnable> sent = new ArrayList<>();

    @Before
    public void holdRequests() {
        // With the choreographer paused, frames run only when a test advances the main looper, for
        // example through idle().
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(sent::add);
    }

    /** The snackbar queue is process-wide: one still showing would hold the next one back. */
    static void forgetSnackbars() {
        // Sets the manager's private static instance to null, so the queue it held, and any
        // snackbar still counted as showing, is dropped.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(OnboardingSupport.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    @After
    public void releaseExecutor() {
        // Null removes the holding executor, so test classes that don't extend this one are not
        // left with their tasks stored and never run.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Runs what the main looper has for the next 100 ms (frames included). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String snackbarText(Activity activity) {
        idle();
        // Looks in the decor view for the Material snackbar's text view. The result is null when
        // no snackbar came up during the 100 ms just idled.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Resets after reading, whether or not one was found, so the next call's snackbar shows at
        // once.
        forgetSnackbars();
        return text == null ? null : text.getText().toString();
    }

    /** The latest shown dialog that holds the view id (progress dialogs come and go in between). */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest. For example, with a form dialog and then a progress dialog
        // shown, a search for a form field skips the progress dialog and returns the form.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    static String text(Activity activity, int id) {
        // Fails the test with a ClassCastException if the view is not a TextView, or with a
        // NullPointerException if the id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
