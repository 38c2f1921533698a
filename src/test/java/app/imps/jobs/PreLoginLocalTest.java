/*
 * Exercises screens before login that need no real server, on Robolectric. Unlike the
 * OnboardingSupport tests, the PreLogin set-up runs each AsyncTask inline. A click that sends a
 * request therefore puts up its progress dialog, and the test then calls onResponse with canned
 * JSON. PreLogin's static helpers advance the paused main looper and read the newest started
 * intent, alert, toast or snackbar text. They also lay views out at a fixed 1080 by 1920 size, so
 * RecyclerView and ViewPager children exist. Permissions are granted per test, before the activity
 * is built, because Next on the slides asks for any that are missing.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.imps.AppTestRunner;
import app.imps.activities.AboutApp;
import app.imps.activities.ChangeLanguage;
import app.imps.activities.HelpActivity;
import app.imps.activities.LandingPage;
import app.imps.activities.LoginSingle;
import app.imps.activities.NewSlider;
import app.imps.activities.ValidateCustomer;
import app.imps.unity.R;

/** Jobs before login that work on the device alone: slides, landing, help, video, language, about. */
@RunWith(AppTestRunner.class)
public class PreLoginLocalTest {
    @Before
    public void setUp() {
        // Must run before each activity is built, so the paused choreographer and the inline
        // executor apply to everything the test starts.
        PreLogin.setUp();
    }

    @After
    public void tearDown() {
        // Restores the default executor, which setUp replaced.
        PreLogin.tearDown();
    }

    /** The slides move on by themselves; Next on the last one opens the landing page. */
    @Test
    public void slidesLeadToLanding() {
        // Granted before the build, so the activity already sees CAMERA and location as held.
        PreLogin.grantPermissions();
        NewSlider activity = Robolectric.buildActivity(NewSlider.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.my_pager);
        View next = activity.findViewById(R.id.imgNext);
        // Jumps straight to the third slide (index 2) without pressing Next, which would first
        // send the reset request. On that slide Next is visible and opens the landing page.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(LandingPage.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
    }

    /** Without the permissions Next only asks for them. */
    @Test
    public void slidesNextAsksForMissingPermissions() {
        NewSlider activity = Robolectric.buildActivity(NewSlider.class).setup().get();
        activity.findViewById(R.id.imgNext).performClick();
        // Without grants, the first Next records a permission request that includes CAMERA, and
        // the pager stays at 0.
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertEquals(0, pagerItem(activity));
    }

    private static int pagerItem(NewSlider activity) {
        return ((ViewPager) activity.findViewById(R.id.my_pager)).getCurrentItem();
    }

    /** Next before the last slide first asks the server to reset this device; only its success moves on. */
    @Test
    public void slidesNextResetsDeviceFirst() {
        PreLogin.grantPermissions();
        NewSlider activity = Robolectric.buildActivity(NewSlider.class).setup().get();
        activity.findViewById(R.id.imgNext).performClick();
        // The progress fragment being present shows that the reset request went out.
        assertTrue(PreLogin.requestShown(activity));
        // response_code "0" keeps the pager on slide 0; only the following "1" moves it to slide
        // 1.
        activity.onResponse(PreLogin.json("{\"action\":\"reset_device_current_device\",\"response_code\":\"0\"}"));
        assertEquals(0, pagerItem(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"reset_device_current_device\",\"response_code\":\"1\"}"));
        assertEquals(1, pagerItem(activity));
        // After one successful reset, Next from slide 1 moves to slide 2 with no further reply
        // fed, and it starts no activity.
        activity.findViewById(R.id.imgNext).performClick();
        assertEquals(2, pagerItem(activity));
        assertNull(PreLogin.nextStarted(activity));
    }

    /** Back on the slides offers to leave the app. */
    @Test
    public void slidesBackOffersExit() {
        NewSlider activity = Robolectric.buildActivity(NewSlider.class).setup().get();
        activity.onBackPressed();
        // alertMessage idles first and then reads the latest framework AlertDialog.
        assertEquals("Exit Application", PreLogin.alertMessage());
    }

    /** "Get started" shows the user restriction message; "Register" opens the sign-up. */
    @Test
    public void landingButtons() {
        PreLogin.grantPermissions();
        LandingPage activity = Robolectric.buildActivity(LandingPage.class).setup().get();
        activity.findViewById(R.id.ll_getstarted).performClick();
        assertEquals(activity.getString(R.string.user_restriction_msg), PreLogin.snackbarText(activity));
        activity.findViewById(R.id.ll_registerhere).performClick();
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(ValidateCustomer.class.getName(), next.getComponent().getClassName());
        assertEquals("SetPasswordPage", next.getStringExtra("ACTIVITY"));
    }

    /** A card shows its answer and hides it again; call and mail hand over to the phone's apps. */
    @Test
    public void helpCardsCallAndMail() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View answer = activity.findViewById(R.id.ll_fixed_deposite);
        // The answer starts open, and each click on the card toggles it between GONE and VISIBLE.
        assertEquals(View.VISIBLE, answer.getVisibility());
        activity.findViewById(R.id.card_fixed_deposite).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        activity.findViewById(R.id.card_fixed_deposite).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        activity.findViewById(R.id.img_call).performClick();
        Intent call = PreLogin.nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:1800-555-0100", call.getDataString());
        activity.findViewById(R.id.img_mail).performClick();
        assertEquals("mailto:care@mail.example", PreLogin.nextStarted(activity).getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The second call click therefore records nothing, and the test passes only if the page
        // handles that failure without crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.img_call).performClick();
        assertNull(PreLogin.nextStarted(activity));
    }

    /** Help and videos from the login screen: help opens HelpActivity, videos open the app's video link. */
    @Test
    public void loginHelpAndVideoLinks() {
        PreLogin.grantPermissions();
        LoginSingle activity = Robolectric.buildActivity(LoginSingle.class).setup().get();
        activity.findViewById(R.id.img_help).performClick();
        assertEquals(HelpActivity.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.img_videos).performClick();
        Intent video = PreLogin.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://youtu.be/Sn0cnCGQUvk", video.getDataString());
    }

    /** Picking Hindi saves it and the confirmation restarts the app at the login screen. */
    @Test
    public void changeLanguage() {
        ChangeLanguage activity = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView creates item views only during layout, so without this
        // findViewHolderForAdapterPosition would return null.
        PreLogin.layOut(list);
        // Five languages are listed; position 1 is saved as "hi" under languageSet.
        assertEquals(5, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("hi", PreferenceManager.getDefaultSharedPreferences(activity).getString("languageSet", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK in the confirm dialog restarts at LoginSingle with FLAG_ACTIVITY_CLEAR_TASK, so the
        // existing task is cleared.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent restart = PreLogin.nextStarted(activity);
        assertEquals(LoginSingle.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Language from the login screen: the language icon only says it is coming. */
    @Test
    public void loginLanguageIconComingSoon() {
        PreLogin.grantPermissions();
        LoginSingle activity = Robolectric.buildActivity(LoginSingle.class).setup().get();
        activity.findViewById(R.id.img_language).performClick();
        assertEquals("Coming Soon", PreLogin.alertMessage());
    }

    /** The version page shows the installed version; this package has no client page in the middle. */
    @Test
    public void aboutApp() {
        AboutApp activity = Robolectric.buildActivity(AboutApp.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_introduction);
        // Two pages and two indicator dots: the counts must match.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.viewPagerCountDots)).getChildCount());
        // Lays out and idles so the ViewPager creates its pages before texts() walks them.
        PreLogin.layOut(activity.getWindow().getDecorView());
        PreLogin.idle();
        // Joins every TextView's text with '|' and checks the version name and build together. The
        // assertion message prints the joined string when the check fails.
        String shown = String.join("|", PreLogin.texts(pager));
        assertTrue(shown, shown.contains("Version. 1.0") && shown.contains("Build. 11"));
    }
}

/** Small helpers shared by the PreLogin tests. */
final class PreLogin {
    private PreLogin() {
    }

    /** Paused frames and requests run inline. */
    static void setUp() {
        ShadowChoreographer.setPaused(true);
        // Runnable::run executes each AsyncTask's background part at once on the calling thread,
        // unlike the holding executor in OnboardingSupport.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Forgets the snackbar showing (its time runs on a clock the test holds), so the next one shows at once. */
    static void clearSnackbars() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(PreLogin.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    static void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    static void grantPermissions() {
        // Granted on the application, so every activity built afterwards sees these three
        // permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void idle() {
        // Advances the paused clock 50 ms, running due messages and frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the clock run (frames, timers) until the condition holds, at most a minute. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // 600 rounds of 100 ms of looper time make one minute. The 5 ms real sleep between rounds
        // gives work on other threads a chance to progress.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with an AssertionError if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** The request went out through AsyncRequest: its progress dialog was put up (before idling). */
    static boolean requestShown(Activity activity) {
        // Fragment commits are asynchronous; executing them makes a just-shown
        // ProgressDialogFragment findable by its tag.
        activity.getFragmentManager().executePendingTransactions();
        boolean shown = activity.getFragmentManager().findFragmentByTag(app.imps.fragments.ProgressDialogFragment.TAG) != null;
        idle();
        return shown;
    }

    static void setPref(String key, Object value) {
        // Writes to the default preferences. commit() rather than apply() stores the value
        // synchronously before the activity reads it.
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, String.valueOf(value));
        e.commit();
    }

    /** Types into the box as a user does: the box has the focus while its text changes. */
    static void type(Activity activity, int id, String text) {
        TextView box = activity.findViewById(id);
        box.requestFocus();
        // Sets the activity's focused view to the box, so code that asks the activity for its
        // current focus sees the box while setText fires the text watchers.
        shadowOf(activity).setCurrentFocus(box);
        box.setText(text);
    }

    static org.json.JSONObject json(String text) {
        try {
            return new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            // Malformed JSON in a test is a test error. Wrapping it as an AssertionError spares
            // the callers a throws clause.
            throw new AssertionError(e);
        }
    }

    static Intent nextStarted(Activity activity) {
        // Reads from the application's shadow, so starts made through any context are seen. Each
        // call removes the intent it returns, so the next call gets the following one, or null.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The newest snackbar's text; an older one showing gives way first (its exit animation runs). */
    static String snackbarText(Activity activity) {
        // One full second covers an older snackbar's exit animation and the new one's entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        java.util.List<TextView> found = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // Children are collected depth-first, and the last match is taken as the newest; the
        // result is null when there is none.
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View view, java.util.List<TextView> found) {
        // Matches both the snackbar id and the TextView type, checking every view in the tree.
        if (view.getId() == R.id.snackbar_text && view instanceof TextView) found.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), found);
        }
    }

    static String alertMessage() {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no framework AlertDialog has been shown. AppCompat dialogs are not
        // android.app.AlertDialog, so they are not returned here.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void layOut(View view) {
        // Exact 1080 by 1920 specs give a phone-sized layout whatever the test display is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Depth-first order: a view's own text comes before its children's texts.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
