/*
 * Checks the appearance setting, the notification page, the broadcast history and the customer
 * profile, each opened through AfterLoginSupport after the shared login. Appearance is kept under
 * the key appearance in the ThemePrefs preferences and turned into AppCompatDelegate's default
 * night mode. That mode is static, so tearDown sets it back to following the system. Server
 * replies are fed to onResponse directly. Moves between screens are checked through the intents
 * each activity queues, and a test opens the next screen from that intent when it needs it.
 */
package app.imps.jobs;

import static app.imps.jobs.AfterLoginSupport.idle;
import static app.imps.jobs.AfterLoginSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import app.imps.AppTestRunner;
import app.imps.activities.ChangeAppearance;
import app.imps.activities.CustomerInformation;
import app.imps.activities.Dashboard;
import app.imps.activities.NewNotification;
import app.imps.activities.NotificationHistory;
import app.imps.activities.ThemeLoader;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** Appearance, notifications, broadcast history and profile. */
@RunWith(AppTestRunner.class)
public class AfterLoginProfileTest {
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        AfterLoginSupport.login();
    }

    @After
    public void tearDown() {
        AfterLoginSupport.closeAll();
        // Without this reset, a dark or light mode set by one test would carry into the next,
        // because the night mode lives outside any activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so callers pass only ids of text views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picking dark saves it and restarts through ThemeLoader, which applies it and reopens the screen. */
    @Test
    public void darkAppearanceIsSavedAndApplied() {
        ChangeAppearance screen = AfterLoginSupport.open(ChangeAppearance.class);
        // With no saved appearance, the system option starts checked.
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.rbsysytem)).isChecked());
        screen.findViewById(R.id.cb_dark).performClick();
        // The choice is written at once, before any restart, as the string dark.
        assertEquals("dark", screen.getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE).getString("appearance", ""));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeLoader.class.getName(), restart.getComponent().getClassName());

        // ThemeLoader is opened with the restart intent itself, so it gets the same extras the
        // appearance screen gave it.
        ThemeLoader loader = AfterLoginSupport.open(ThemeLoader.class, restart);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // After applying the mode, the loader goes back to the appearance screen. That screen
        // reads dark back from the preferences and checks the dark option.
        assertEquals(ChangeAppearance.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        ChangeAppearance reopened = AfterLoginSupport.open(ChangeAppearance.class);
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.rbdark)).isChecked());
    }

    /** On the next start Splash applies the saved appearance before its layout. */
    @Test
    public void splashAppliesTheSavedAppearance() {
        // commit stores the value before Splash exists. Only create is run, so the mode must be
        // set during onCreate.
        RuntimeEnvironment.getApplication().getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE).edit().putString("appearance", "light").commit();
        Robolectric.buildActivity(app.imps.activities.Splash.class).create();
        // light maps to MODE_NIGHT_NO, just as dark maps to MODE_NIGHT_YES in the test above.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** The bottom navigation opens the notifications page; its back arrow returns to the dashboard. */
    @Test
    public void notificationsPageOpensFromTheDashboard() {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        // The click only queues an intent, and the page is then opened from that intent.
        dashboard.findViewById(R.id.nav_notification).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewNotification.class.getName(), open.getComponent().getClassName());
        NewNotification page = AfterLoginSupport.open(NewNotification.class, open);
        assertEquals(page.getString(R.string.notification), text(page, R.id.toolbar_text));
        page.findViewById(R.id.img_left_icon).performClick();
        // The back arrow queues an intent for Dashboard.
        assertEquals(Dashboard.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The broadcast reply lists each message with its head, text and date. */
    @Test
    public void broadcastHistoryListsTheMessagesOfTheReply() throws Exception {
        NotificationHistory history = AfterLoginSupport.open(NotificationHistory.class);
        // results is a string holding a JSON array here, not a JSONArray.
        history.onResponse(new JSONObject().put("action", "fetchBroadcastMessage").put("response_code", "1")
                .put("results", "[{\"id\":\"5\",\"message\":\"Branch closed on Monday\",\"message_head\":\"Holiday\",\"added_on\":\"01/12/2026\"}]"));
        idle();
        // The reply is handled first, then layout binds the rows. Before layout,
        // findViewHolderForAdapterPosition has no holder to return.
        layout(history);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Position 0 is the single message in the reply.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Holiday", ((TextView) row.findViewById(R.id.textMessageHead)).getText().toString());
        assertEquals("Branch closed on Monday", ((TextView) row.findViewById(R.id.textMessageBody)).getText().toString());
        assertEquals("01/12/2026", ((TextView) row.findViewById(R.id.textAddedDate)).getText().toString());
    }

    /** An empty history shows the no-results layout. */
    @Test
    public void emptyBroadcastHistoryShowsNoResults() throws Exception {
        NotificationHistory history = AfterLoginSupport.open(NotificationHistory.class);
        // The empty array string switches the page at once, so the visibility checks need no idle
        // first.
        history.onResponse(new JSONObject().put("action", "fetchBroadcastMessage").put("response_code", "1").put("results", "[]"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.linearNoresults).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.linearMain).getVisibility());
    }

    /** The profile shows the session's details; a gallery photo is saved as the profile picture and uploaded. */
    @Test
    public void profileShowsTheSessionAndTakesAGalleryPhoto() throws Exception {
        // The profile reads these static session fields, so they are set before it opens. The name
        // is not set here and comes from the session that setUp leaves.
        UserSession.mobileNumber = "9800000000";
        UserSession.address = "12 Main Road";
        UserSession.pinCode = "500001";
        UserSession.userFolder = "u77";
        CustomerInformation profile = AfterLoginSupport.open(CustomerInformation.class);
        assertEquals("Asha", text(profile, R.id.tv_customername));
        // Address and pin code are joined with a spaced dash: 12 Main Road and 500001 give 12 Main
        // Road - 500001.
        assertEquals("12 Main Road - 500001", text(profile, R.id.txtaddress));
        assertEquals(profile.getString(R.string.Customer_ID) + "77", text(profile, R.id.txtCustid));

        profile.findViewById(R.id.img_camera).performClick();
        // The choice dialog is an androidx AlertDialog, so it is fetched with ShadowDialog.
        // ShadowAlertDialog tracks only the platform class.
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 0 is the gallery choice, which starts an ACTION_GET_CONTENT picker for a result.
        choice.getListView().performItemClick(null, 0, 0);
        idle();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri photo = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40 by 40 JPEG gives the app bytes it can decode as an image.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // After this registration, the shadow content resolver returns these bytes when the photo
        // URI is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // The picked photo comes back as RESULT_OK with the URI as its data, the way a gallery
        // returns a pick.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        // The picture is stored in the folder named by userFolder under the app's external files
        // directory, here u77/profilePic.jpg.
        assertTrue(new File(profile.getExternalFilesDir(null), "u77/profilePic.jpg").length() > 0);
    }
}
