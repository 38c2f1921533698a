package app.imps.config;

import app.imps.activities.AtmTransactionOn;
import app.imps.activities.FingerAuthentication;

public class AppConstants {

  /**
   * Mutable shared state, visible to every class through these statics.
   */
  public static  int connectionState=0;
    public static int retryCount=0;

    public static final Integer zeroValue = 0;

    /**
     * These follow the class simple names, so renaming either class changes them.
     */
    public static final String fingerAuthName = FingerAuthentication.class.getSimpleName();
    public static final String atmActivityName = AtmTransactionOn.class.getSimpleName();
    // The "activity" extra of the biometric-registration OTP: OtpAuthentication compares it with fingerAuthName.
    public static final String FINGER_REGISTER_ACTIVITY = fingerAuthName;

    /**
     * 0 runs the device checks (root, VPN, developer options, and in LoginSingle emulator) of LoginSingle and
     * ValidateCustomer; any other value skips them.
     */
    public static int skipSecurityChecks = 0;
    public static Integer securityCheckFlag = 0;

    public enum ConnectionType{
        WIFI,
        MOBILENETWORK,
        NOCONNECTION
    }


}
