/*
 * Empty fingerprint authentication callback that keeps every default no-op handler of the platform
 * class and is limited to API 23 and above.
 */
package app.imps.network;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

}
