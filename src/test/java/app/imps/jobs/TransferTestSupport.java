/*
 * Sets up the shared state for the transfer and beneficiary screen tests, and reads results back
 * off their views. loggedIn fills the static UserSession and DataCache fields that the screens
 * read. giveLocation puts a GPS fix into the shadowed LocationManager, and the two Play services
 * shadows hand that same fix out through deviceFix, so giveLocation must run before a screen asks
 * for a location or the screen gets null. idle, snackbar and beside drive the main looper and walk
 * view trees, so assertions see what the screens posted.
 */
package app.imps.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.unity.R;

/**
 * Shared set-up of the transfer and beneficiary tests: a logged-in session with two accounts, and a
 * phone whose Play services location service is connected and reports the device's GPS fix.
 */
final class TransferTestSupport {
    private TransferTestSupport() {
    }

    static void loggedIn() {
        // With the choreographer paused, frame callbacks run only when the test advances the main
        // looper's clock, as idle does, so layout and animation steps happen at points the test
        // picks.
        ShadowChoreographer.setPaused(true);
        UserSession.authToken = "token";
        UserSession.impsEnabled = true;
        UserSession.neftEnabled = true;
        UserSession.rtgsEnabled = true;
        UserSession.rtgsMinAmount = "200000";
        List<RequestData> accounts = new ArrayList<>();
        accounts.add(account("001100000001", "SB"));
        accounts.add(account("001100000002", "CA"));
        DataCache.accountList = accounts;
        // billerList is the same list object as accountList, so a change to one shows in the
        // other.
        DataCache.billerList = accounts; // the debit accounts of the within-bank and own-account screens
        // the account numbers as parseAccountList caches them for the spinners of plain numbers
        DataCache.names = new ArrayList<>(java.util.Arrays.asList("001100000001", "001100000002"));
        // categoryNames and names also share one list object.
        DataCache.categoryNames = DataCache.names;
    }

    /**
     * Builds a debit account row with the number in the title and the account type code in the
     * key; every account gets a balance of 1000.0.
     */
    static RequestData account(String number, String type) {
        RequestData a = new RequestData();
        a.setTitle(number);
        a.setKey(type);
        a.setAmount(1000.0);
        return a;
    }

    /** The device's fix, as its GPS provider reports it, with the fine location permission granted. */
    static Location giveLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix is simulated, so screens that check it go on to
        // read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes this fix the GPS provider's last known location, which is what
        // deviceFix and both Play services shadows return.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return fix;
    }

    static Location deviceFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Null until giveLocation has run in the test.
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    static void idle() {
        // Runs every main-looper task due within the next 100 ms of the shadowed clock, including
        // paused choreographer frames that fall in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The text of the snackbar showing on the screen, or null. */
    static String snackbar(Activity activity) {
        // Idles first, so a snackbar whose show was posted to the main looper has been added to
        // the window before the search.
        idle();
        TextView t = find(activity.getWindow().getDecorView(), R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static TextView find(View v, int id) {
        // Searches depth-first in child order; the first TextView carrying the id wins, and null
        // comes back when none does.
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The value shown beside the label in a list of label/value rows, or null. */
    static String beside(androidx.recyclerview.widget.RecyclerView rows, String label) {
        // Measuring with spec 0 leaves the list unconstrained; the fixed 1080 by 5000 layout then
        // makes the RecyclerView bind rows, so findViewHolderForAdapterPosition can find their
        // holders.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by exact header text, so the label must equal the screen's text,
            // case and punctuation included.
            if (label.equals(((TextView) row.findViewById(R.id.textAccountHeader)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.textAccountValue)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Play services on a phone: the client connects when asked (the app's callbacks hear it from
     * the test, as the service would call them).
     */
    @Implements(className = "com.google.android.gms.common.api.internal.zabe", isInAndroidSdk = false)
    public static class ShadowPlayServicesClient {
        /**
         * Starts false; only connect and disconnect change it, and no connection callback is ever
         * fired from here.
         */
        private boolean connected;

        @Implementation
        protected void connect() {
            connected = true;
        }

        @Implementation
        protected void disconnect() {
            connected = false;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }
    }

    /** The fused location provider of a phone: it hands out the device's GPS fix. */
    @Implements(className = "com.google.android.gms.internal.location.zzbp", isInAndroidSdk = false)
    public static class ShadowFusedLocationClient {
        @Implementation
        protected Task<Location> getLastLocation() {
            // Completes at once, with null as the result when no fix has been given.
            return Tasks.forResult(deviceFix());
        }

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            // The request's settings are ignored, and at most one result is delivered.
            Location fix = deviceFix();
            if (fix != null) {
                // Posted rather than called, so the callback hears the fix only once the test runs
                // that looper, for example with idle.
                new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
            }
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            // Nothing is registered by requestLocationUpdates, so removal has nothing to undo.
            return Tasks.forResult(null);
        }
    }
}
