/*
 * Checks how Splash behaves at launch. start builds and resumes the screen and idles the main
 * looper. reply feeds a getCustomerStatus reply built from STATUS into onResponse and returns the
 * next started intent, or null. The inherited sent list records outgoing requests: two on a first
 * launch, one on a later launch, and none when a device check ends in a finish dialog. Default
 * SharedPreferences are read to see what a reply stored or cleared.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowAlertDialog;

import app.imps.AppTestRunner;
import app.imps.activities.LoginSingle;
import app.imps.activities.NewSlider;
import app.imps.activities.Splash;
import app.imps.activities.ValidateCustomer;
import app.imps.fragments.ProgressDialogFragment;
import app.imps.unity.R;

/** Splash runs its device checks, sends the customer-status request and routes on the reply. */
@RunWith(AppTestRunner.class)
public class LaunchTest extends OnboardingSupport {
    /**
     * The first %s is the response code as a JSON string and the second is raw JSON for results.
     * For example "1" with "[]" gives an empty success reply.
     */
    private static final String STATUS = "{\"action\":\"getCustomerStatus\",\"response_code\":\"%s\",\"results\":%s}";

    private static Splash start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static Intent reply(Splash splash, String code, String results) throws Exception {
        splash.onResponse(new JSONObject(String.format(STATUS, code, results)));
        return shadowOf(splash).getNextStartedActivity();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void plainPhoneSendsStatusRequestAndOpensLoginWhenPasswordSet() throws Exception {
        Splash splash = start();
        // First launch: the device reset and the status request went out through AsyncRequest,
        // with its progress dialog up, and no finish dialog.
        assertEquals(2, sent.size());
        assertNotNull(splash.getFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Intent next = reply(splash, "1", "[{\"customerName\":\"Asha\",\"biometricStatus\":1,\"isPasswordSet\":1,"
                + "\"customerId\":\"C1\",\"customerMpinActive\":true}]");
        assertEquals(LoginSingle.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha", prefs().getString("custName", null));
        assertEquals(1, prefs().getInt("isPasswordSet", 0));
        assertEquals(1, prefs().getInt("biometricStatus", 0));
        assertTrue(prefs().getBoolean("customerMpinActive", false));
        assertEquals("Asha", prefs().getString("notify", null));
    }

    @Test
    public void passwordNotSetOpensSetPasswordWithoutStoringCustomer() throws Exception {
        Intent next = reply(start(), "1", "[{\"customerName\":\"Asha\",\"biometricStatus\":0,\"isPasswordSet\":0,"
                + "\"customerId\":\"C1\",\"customerMpinActive\":false}]");
        assertEquals(ValidateCustomer.class.getName(), next.getComponent().getClassName());
        assertEquals("SetPasswordPage", next.getStringExtra("ACTIVITY"));
        assertNull(prefs().getString("custName", null));
    }

    @Test
    public void emptyResultsAlsoOpenSetPassword() throws Exception {
        Intent next = reply(start(), "1", "[]");
        assertEquals("SetPasswordPage", next.getStringExtra("ACTIVITY"));
    }

    @Test
    public void unknownCustomerOpensSliderAndClearsCustomer() throws Exception {
        // commit writes synchronously, so the old customer is stored before Splash starts.
        prefs().edit().putString("custName", "Old").putInt("isPasswordSet", 1).commit();
        Intent next = reply(start(), "-1", "[]");
        assertEquals(NewSlider.class.getName(), next.getComponent().getClassName());
        // The customer name is blanked to "" rather than removed, and isPasswordSet is set to 0.
        assertEquals("", prefs().getString("custName", null));
        assertEquals(0, prefs().getInt("isPasswordSet", 1));
    }

    @Test
    public void otherActionOpensNothing() throws Exception {
        Splash splash = start();
        // Only a getCustomerStatus reply routes, so a resetDevice reply must start nothing.
        splash.onResponse(new JSONObject("{\"action\":\"resetDevice\",\"response_code\":\"1\",\"results\":[]}"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rootedDeviceGetsFinishDialog() {
        // The test-keys tag is what the rooted-device case sets.
        ShadowBuild.setTags("release-keys,test-keys");
        assertFinishDialog(start(), R.string.device_rooted);
    }

    @Test
    public void developerOptionsGetFinishDialog() {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertFinishDialog(start(), R.string.developer_mode);
    }

    @Test
    public void emulatorGetsFinishDialogOnFirstLaunch() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/test");
        assertFinishDialog(start(), R.string.Emulator_Detected);
    }

    @Test
    public void laterLaunchSkipsDeviceResetAndEmulatorCheck() {
        // The first start marks the first launch as done, so the second start in the same test
        // counts as a later launch.
        start();
        sent.clear();
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/test");
        // The emulator-like fingerprint is set before this launch, yet no dialog may appear.
        start();
        // Only the status request: no device reset, and the emulator check belongs to the first launch.
        assertEquals(1, sent.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A finish dialog must be showing with the given message, with no progress dialog up and no
     * request sent.
     */
    private void assertFinishDialog(Splash splash, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(splash.getFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        assertEquals(0, sent.size());
    }
}
