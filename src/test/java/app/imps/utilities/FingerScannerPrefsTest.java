/*
 * Checks that FingerScannerPrefs keeps one boolean flag per key for the app's context, reading
 * false until the flag is set and following each later set.
 */
package app.imps.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.imps.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FingerScannerPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** OtpAuthentication turns fingerprint login on, OnBoardingBiometric reads it, FingerAuthentication turns it off. */
    @Test
    public void fingerprintLoginIsOffUntilRegisteredAndOffAgainAfterUnregistering() {
        // An unset key reads false; this relies on the test starting with no stored preferences.
        assertFalse(FingerScannerPrefs.getFlag(context, "FINGER_SCANNER"));
        FingerScannerPrefs.setFlag(context, "FINGER_SCANNER", true);
        assertTrue(FingerScannerPrefs.getFlag(context, "FINGER_SCANNER"));
        FingerScannerPrefs.setFlag(context, "FINGER_SCANNER", false);
        assertFalse(FingerScannerPrefs.getFlag(context, "FINGER_SCANNER"));
    }

    @Test
    public void eachKeyIsItsOwnFlag() {
        FingerScannerPrefs.setFlag(context, "FINGER_SCANNER", true);
        // Setting one key leaves any other key unset, so it still reads false.
        assertFalse(FingerScannerPrefs.getFlag(context, "BLOCK_CHECK"));
    }
}
