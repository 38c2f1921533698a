/*
 * Drives the LoginSingle screen under Robolectric through password, MPIN and fingerprint sign-in,
 * and through the routing that follows. Server replies are handed straight to the activity's
 * onResponse, and each test then checks the snackbar, the alert, UserSession or the next started
 * intent. Every test opens a fresh activity with open(), between PreLogin.setUp and
 * grantPermissions before and PreLogin.tearDown after. Preferences that change the screen's layout
 * or mode are set with setPref before open(). A login reply is always followed by the terms reply
 * TC_OK, and only after that second reply is the next screen expected to start.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.imps.AppTestRunner;
import app.imps.activities.Dashboard;
import app.imps.activities.GenerateTpin;
import app.imps.activities.LoginSingle;
import app.imps.activities.SetSecurityAnswers;
import app.imps.activities.ValidateCustomer;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** Log in with password, MPIN or fingerprint on LoginSingle, and what its replies lead to. */
@RunWith(AppTestRunner.class)
public class PreLoginSignInTest {
    /**
     * Successful login reply carrying a token, a customer id and a two-word customerName;
     * passwordLogin checks that the first two reach UserSession and that the first word of the
     * name is stored.
     */
    private static final String LOGIN_OK = login("'token':'tok-1','customerId':'1001','customerName':'Asha Rao'");
    /**
     * Terms reply with code 1; in every test it is the second reply after a login reply, and the
     * routing to the next screen is checked after it.
     */
    private static final String TC_OK = "{\"action\":\"insert_tc\",\"response_code\":\"1\",\"response_message\":\"ok\"}";

    @Before
    public void setUp() {
        PreLogin.setUp();
        PreLogin.grantPermissions();
    }

    /** A login reply whose one profile holds the given members (single quotes for double). */
    private static String login(String profile) {
        // The results member is a JSON string that holds an array, not an array itself. For
        // example, profile 'token':'t' becomes [{"token":"t"}], and quote turns that into the
        // escaped string "[{\"token\":\"t\"}]".
        String results = org.json.JSONObject.quote("[{" + profile.replace('\'', '"') + "}]");
        return "{\"action\":\"login\",\"response_code\":\"1\",\"response_message\":\"ok\",\"results\":" + results + "}";
    }

    @After
    public void tearDown() {
        PreLogin.tearDown();
    }

    private static LoginSingle open() {
        // setup() runs the activity through create, start and resume so its views exist and can be
        // clicked before the test goes on.
        LoginSingle activity = Robolectric.buildActivity(LoginSingle.class).setup().get();
        PreLogin.idle();
        return activity;
    }

    /** An empty password gives the code's message; a password goes out, and the replies open the dashboard. */
    @Test
    public void passwordLogin() {
        LoginSingle activity = open();
        // This first click comes with the password field empty, so validation must stop it before
        // any request is made.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.validation_pass_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtPassword, "Secret@123");
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(PreLogin.requestShown(activity));
        // The reply goes straight to onResponse, with no network involved; a successful login also
        // clears the typed password.
        activity.onResponse(PreLogin.json(LOGIN_OK));
        assertEquals("", ((TextView) activity.findViewById(R.id.edtPassword)).getText().toString());
        assertEquals("tok-1", UserSession.getSessionToken());
        assertEquals("1001", UserSession.getCustomerId());
        activity.onResponse(PreLogin.json(TC_OK));
        assertEquals(Dashboard.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
        // Only the first word of LOGIN_OK's two-word customerName is expected under custName in
        // CustNameSharedPref.
        assertEquals("Asha", activity.getSharedPreferences("CustNameSharedPref", 0).getString("custName", ""));
    }

    /** With MPIN on, five digits give the six-digit message; six go out. */
    @Test
    public void mpinLogin() {
        // MPIN mode must be on before the screen is created, so that the six MPIN boxes show
        // instead of the password field.
        PreLogin.setPref("customerMpinActive", true);
        LoginSingle activity = open();
        int[] boxes = {R.id.et_slogin_et1, R.id.et_slogin_et2, R.id.et_slogin_et3, R.id.et_slogin_et4, R.id.et_slogin_et5, R.id.et_slogin_et6};
        // Puts the digits 1 to 5 into the first five boxes and leaves the sixth empty, which is
        // one digit short.
        for (int i = 0; i < 5; i++) PreLogin.type(activity, boxes[i], String.valueOf(i + 1));
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.validation_sixdigit_mpin_msg), PreLogin.snackbarText(activity));
        PreLogin.type(activity, boxes[5], "6");
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json(LOGIN_OK));
        activity.onResponse(PreLogin.json(TC_OK));
        assertEquals(Dashboard.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
    }

    private static void fingerAccepted(LoginSingle activity) {
        BiometricViewModel model = new ViewModelProvider(activity).get(BiometricViewModel.class);
        // getClientCallback is not public on the view model, so reflection fetches the callback
        // that the screen gave its prompt; calling it drives the screen's success path without a
        // sensor.
        BiometricPrompt.AuthenticationCallback callback = ReflectionHelpers.callInstanceMethod(model, "getClientCallback");
        // Success is built through the result's non-public constructor, with no crypto object and
        // 2, the biometric authentication type.
        callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, null), ClassParameter.from(int.class, 2)));
    }

    /** A finger accepted by the prompt sends the biometric login when the device has it enabled. */
    @Test
    public void fingerprintLogin() {
        // Both the fingerprint flag and biometricStatus 1 are set here; fingerprintNotEnabled sets
        // neither and gets only the failure message.
        PreLogin.setPref("FINGER_PRINT_ENABLED", true);
        PreLogin.setPref("biometricStatus", 1);
        LoginSingle activity = open();
        // The link starts the prompt, and the idle lets it run before the success is delivered.
        activity.findViewById(R.id.txt_bio_login).performClick();
        PreLogin.idle();
        fingerAccepted(activity);
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json(LOGIN_OK));
        activity.onResponse(PreLogin.json(TC_OK));
        assertEquals(Dashboard.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
    }

    /** Without biometric login enabled here, an accepted finger only gives the failure message. */
    @Test
    public void fingerprintNotEnabled() {
        LoginSingle activity = open();
        fingerAccepted(activity);
        // No request is expected here; the failure text appears as an alert.
        assertEquals(activity.getString(R.string.login_touch_id_failure), PreLogin.alertMessage());
    }

    /** Login reply codes: 0 shows the server's message, 2 shows it in red, -1 logs out on OK. */
    @Test
    public void loginReplyCodes() {
        LoginSingle activity = open();
        // All three replies go to the same activity, in turn, with response_code given as a
        // string.
        activity.onResponse(PreLogin.json("{\"action\":\"login\",\"response_code\":\"0\",\"response_message\":\"Wrong password\"}"));
        assertEquals("Wrong password", PreLogin.alertMessage());
        activity.onResponse(PreLogin.json("{\"action\":\"login\",\"response_code\":\"2\",\"response_message\":\"Account locked\"}"));
        assertEquals("Account locked", PreLogin.snackbarText(activity));
        // snackbar_text is the id of the Snackbar's own text view, found through the window's
        // decor view.
        TextView snack = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(Color.RED, snack.getCurrentTextColor());
        activity.onResponse(PreLogin.json("{\"action\":\"login\",\"response_code\":\"-1\",\"response_message\":\"Session over\"}"));
        assertEquals("Session over", PreLogin.alertMessage());
        // Pressing the positive button of the -1 alert is what restarts LoginSingle.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginSingle.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
    }

    /** After the terms reply, the profile's flags decide: missing security answers, then an unset TPIN, come before the dashboard. */
    @Test
    public void termsReplyRoutes() {
        LoginSingle activity = open();
        // This profile has no TPIN members; the missing security answers alone send it to
        // SetSecurityAnswers.
        activity.onResponse(PreLogin.json(login("'token':'t','customerName':'A','securityQuestionsAnsweredEnabled':true,'securityQuestionsAnswered':false")));
        activity.onResponse(PreLogin.json(TC_OK));
        assertEquals(SetSecurityAnswers.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
        // Here the answers are given and transactions and TPIN are on, but no TPIN is set yet, so
        // GenerateTpin opens instead.
        activity.onResponse(PreLogin.json(login("'token':'t','customerName':'A','securityQuestionsAnsweredEnabled':true,'securityQuestionsAnswered':true,'transactionStatus':1,'tpinStatus':1,'isTpinSet':false")));
        activity.onResponse(PreLogin.json(TC_OK));
        assertEquals(GenerateTpin.class.getName(), PreLogin.nextStarted(activity).getComponent().getClassName());
    }

    /** The option link switches between MPIN boxes and the password field; only one of them shows. */
    @Test
    public void switchPasswordAndMpin() {
        PreLogin.setPref("customerMpinActive", true);
        LoginSingle activity = open();
        android.view.View mpin = activity.findViewById(R.id.et_slogin_et1);
        android.view.View password = activity.findViewById(R.id.edtPassword);
        // isShown is true only when the view and all of its ancestors are visible.
        assertTrue(mpin.isShown());
        assertFalse(password.isShown());
        activity.findViewById(R.id.txt_login_other_option).performClick();
        assertFalse(mpin.isShown());
        assertTrue(password.isShown());
        // After the switch, the link text offers MPIN login as the way back.
        assertEquals(activity.getString(R.string.login_using_mpin), ((TextView) activity.findViewById(R.id.txt_login_other_option)).getText().toString());
    }

    /** On Wi-Fi the login first warns; Proceed sends it. */
    @Test
    public void wifiWarningBeforeLogin() {
        LoginSingle activity = open();
        // The shadow connectivity service now reports a connected Wi-Fi network, so the login
        // click shows the warning dialog before any request.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        PreLogin.type(activity, R.id.edtPassword, "Secret@123");
        activity.findViewById(R.id.btnLogin).performClick();
        PreLogin.idle();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wifi_alert), ((TextView) warning.findViewById(R.id.tvMsg)).getText().toString());
        // btn_yes is the Proceed button; the request goes out only after it is pressed.
        warning.findViewById(R.id.btn_yes).performClick();
        assertTrue(PreLogin.requestShown(activity));
    }

    /** Forgot password / forgot MPIN open the customer check for their flow. */
    @Test
    public void forgotLinks() {
        LoginSingle activity = open();
        activity.findViewById(R.id.textForgotPassword).performClick();
        // The ACTIVITY extra names the flow that ValidateCustomer is to run.
        Intent next = PreLogin.nextStarted(activity);
        assertEquals(ValidateCustomer.class.getName(), next.getComponent().getClassName());
        assertEquals("ForgotPassword", next.getStringExtra("ACTIVITY"));
        activity.findViewById(R.id.tv_ForgotEasyPIN).performClick();
        // The second link is clicked on the same activity, and nextStarted then returns the intent
        // it started.
        assertEquals("ForgotMpin", PreLogin.nextStarted(activity).getStringExtra("ACTIVITY"));
    }
}
