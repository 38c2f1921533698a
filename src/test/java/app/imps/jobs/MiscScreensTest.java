/*
 * Runs four standalone screens and checks their visible behaviour: the offline screen driven by
 * connectivity broadcasts, the chatbot form with its toolbar back arrow, the QR scan layout, and
 * the typewriter text on MainActivity2. Network state is switched through Robolectric's
 * ConnectivityManager shadow, and time is moved on by stepping the main looper.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.imps.AppTestRunner;
import app.imps.MainActivity2;
import app.imps.activities.Chatbot;
import app.imps.activities.NoInternet;
import app.imps.activities.QrScan;
import app.imps.unity.R;

/** The offline screen with NetworkReceiver, the chatbot, the QR placeholder and the typewriter. */
@RunWith(AppTestRunner.class)
public class MiscScreensTest extends OnboardingSupport {

    @Test
    public void offlineScreenStaysWhileDisconnectedAndClosesOnConnection() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real active network so it can be restored later to simulate reconnecting.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network the device reports offline, so the screen opens in its
        // disconnected state.
        shadowOf(cm).setActiveNetworkInfo(null);
        NoInternet screen = Robolectric.buildActivity(NoInternet.class).setup().get();
        assertNotNull(screen.findViewById(R.id.textMessage));

        // A connectivity broadcast while still offline must leave the screen open, and back press
        // must not close it either.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Restoring the network and broadcasting again must make the screen finish by itself.
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chatbotShowsItsFormAndBackArrowLeaves() {
        Chatbot chat = Robolectric.buildActivity(Chatbot.class).setup().get();
        ((EditText) chat.findViewById(R.id.edtText)).setText("hello");
        chat.findViewById(R.id.imgSendText).performClick();
        // The typed text is still in the field after tapping send.
        assertEquals("hello", text(chat, R.id.edtText));
        assertNotNull(chat.findViewById(R.id.recyclerView));
        androidx.appcompat.widget.Toolbar toolbar = chat.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow is an ImageButton child; clicking every such child
        // triggers it and should finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(chat.isFinishing());
    }

    @Test
    public void qrScanShowsItsLayout() {
        QrScan scan = Robolectric.buildActivity(QrScan.class).setup().get();
        assertNotNull(scan.findViewById(android.R.id.content));
        // The content frame having at least one child shows the layout was inflated.
        assertTrue(((android.view.ViewGroup) scan.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    /** The looper's clock jumps before it runs what is due: move it in small steps. */
    private static void runFor(int millis) {
        // runFor(1000) runs 20 steps of 50 ms, so each 200 ms letter tick gets a chance to fire.
        for (int t = 0; t < millis; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void typewriterTypesHelloWorldOneLetterAtATime() {
        MainActivity2 screen = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // One letter every 200 ms: after a second part of the text shows, after three all of it.
        runFor(1000);
        String part = ((TextView) screen.findViewById(R.id.tv_text)).getText().toString();
        // At 200 ms per letter one second would give 5 letters; the test accepts 3 to 10 to allow
        // for a start delay, and the text must be a prefix of "Hello World".
        assertTrue(part, part.length() >= 3 && part.length() < 11 && "Hello World".startsWith(part));
        // Another 2000 ms brings the total to 3000 ms, 15 ticks, more than the 11 letters needed.
        runFor(2000);
        assertEquals("Hello World", ((TextView) screen.findViewById(R.id.tv_text)).getText().toString());
    }
}
