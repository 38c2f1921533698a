/*
 * Gives the after-login job tests a shared toolkit. It fills the static UserSession fields as a
 * login reply would and starts activities through Robolectric, keeping each controller so closeAll
 * can end them. It also moves the paused main looper on, forces a full-screen layout pass and
 * walks the view tree to find a view by id. The opened list is static, so each batch of open calls
 * has to be followed by closeAll, or controllers pile up from one test into the next.
 */
package app.imps.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.imps.model.UserSession;

/** Shared steps of the after-login job tests: a logged-in session, layout passes, snackbar text. */
final class AfterLoginSupport {
    private AfterLoginSupport() {
    }

    /**
     * Holds every controller that open hands out, so closeAll can drive each through pause, stop
     * and destroy; being static, it is shared by every test in the run until cleared.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen as the app starts it; closeAll ends it (the dashboard's timer stops with it). */
    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the whole start-up sequence up to a resumed, visible activity, so the
        // returned screen is already showing.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                // The teardown steps run in lifecycle order; a RuntimeException from any step ends
                // only that controller's teardown, and the loop goes on to the rest.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        // Clearing after the loop, not inside it, keeps the list unchanged while it is iterated.
        opened.clear();
    }

    /** The session a login reply leaves behind. */
    static void login() {
        // The fields are overwritten, not reset, so any other UserSession field keeps what an
        // earlier test left in it.
        UserSession.authToken = "token";
        UserSession.customerId = "77";
        UserSession.customerName = "Asha";
        UserSession.email = "asha@mail.example";
        UserSession.customerType = 1;
        UserSession.emailPromptPending = 0;
    }

    /** Runs what the main looper holds and one frame, which lifts the frame's barrier from the queue. */
    static void idle() {
        // 100 ms of looper time covers several frame intervals at 60 fps (about 16.7 ms each),
        // enough for frame-timed callbacks to run.
        idleFor(100);
    }

    /** Lets frames and short animations run, as the clock moves on a phone. */
    static void idleFor(long millis) {
        // Moves the paused main looper's clock on by the given time and runs every task due by
        // then; idleFor(0) would run only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Measures and lays out the screen, so recycler views bind their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs pin the decor view to 1080 by 1920 pixels whatever its children ask for,
        // and layout then places it at that size, so lists get real bounds and bind the rows that
        // fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The text of the snackbar showing on the screen, or null. */
    static String snackbarText(Activity activity) {
        // Searches the whole decor view, so a snackbar attached anywhere in the window is found;
        // if several match, the first in depth-first order wins.
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Depth-first: it checks the view itself, then each child's subtree in order, and returns the
     * first match or null; the unchecked cast means a wrong T fails only where the caller uses the
     * result.
     */
    static <T extends View> T find(View view, int id) {
        if (view.getId() == id) return (T) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
