/*
 * Builds the account-settings screen: onCreate binds the layout, then loadMenu assembles a list of
 * MenuItem2 entries and hands it to an AccountSettingAdapter on a RecyclerView. Which entries
 * appear depends on UserSession's access type, MPIN status and TPIN status, and on whether
 * checkFingerprintSupport finds fingerprint hardware. The open methods each launch one settings
 * activity from the context field, which onCreate sets before anything else uses it. Server
 * replies arrive in onResponse, which handles a forced logout and the logout action.
 */
package app.imps.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.AccountSettingAdapter;
import app.imps.config.AppConstants;
import app.imps.model.MenuItem2;
import app.imps.model.UserSession;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountSettings extends BaseDrawerActivity {
  Context context;
  Toolbar toolbar2;//Declaring the Toolbar Object

  TextView titleText;

  RecyclerView recyclerView;
  AccountSettingAdapter adapter;

  /**
   * Returns true only when fingerprint hardware is detected: API 23 and later ask the platform
   * FingerprintManager, and older releases ask FingerprintManagerCompat. Any exception, such as
   * calling through a null service, is printed and the result stays false, so the fingerprint
   * entry is hidden rather than the menu failing.
   */
  private Boolean checkFingerprintSupport() {
    Boolean is_fingerprint_support = false;
    try {
      KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(this.KEYGUARD_SERVICE);
      if (Build.VERSION.SDK_INT >= 23) {
        FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService(this.FINGERPRINT_SERVICE);
        if (fingerprintManager.isHardwareDetected()) {
          is_fingerprint_support = true;
        }
      } else {
        // Uses the context field, so this must run after onCreate assigns it; loadMenu is only
        // reached after that assignment.
        final androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintSupport = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(context);
        if (fingerprintSupport.isHardwareDetected()) {
          is_fingerprint_support = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return is_fingerprint_support;
  }

  public void initViews2() {
    toolbar2 = (Toolbar) findViewById(R.id.toolbar);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    titleText = (TextView) findViewById(R.id.toolbar_text);
    titleText.setText(getString(R.string.nav_account_settings));
  }

  public void openAboutApp() {
    Intent intent = new Intent(context, AboutApp.class);
    startActivity(intent);
  }

  public void openAtmTransaction() {
    Intent intent = new Intent(context, AtmTransactionOn.class);
    startActivity(intent);
  }

  public void openChangeMpin() {
    Intent intent = new Intent(context, ChangeMpin.class);
    startActivity(intent);
  }

  public void openChangePassword() {
    Intent intent = new Intent(context, ChangePassword.class);
    startActivity(intent);
  }

  public void openChangeTpin() {
    Intent intent = new Intent(context, ChangeTpin.class);
    startActivity(intent);
  }

  public void openFingerAuthentication() {
    Intent intent = new Intent(context, FingerAuthentication.class);
    startActivity(intent);
  }

  public void openForgotTpin() {
    Intent intent = new Intent(context, ForgotTpin.class);
    startActivity(intent);
  }

  public void openViewMmid() {
    Intent intent = new Intent(context, ViewMMID.class);
    startActivity(intent);
  }

  public void openSetMpin() {
    Intent intent = new Intent(context, SetMpin.class);
    startActivity(intent);
  }

  public void openTransactionOnOff() {
    Intent intent = new Intent(context, TransactionOnOff.class);
    startActivity(intent);
  }

  /**
   * Rebuilds the list from scratch on each call. For access type 1 with mpinStatus 1, TPIN status
   * 1 and fingerprint hardware, the list has six entries: password, change MPIN, change TPIN,
   * forgot TPIN, transaction on/off and fingerprint. Any other access type gets at most three:
   * password, MPIN and fingerprint. An mpinStatus other than 0 or 1 adds no MPIN entry at all. The
   * third MenuItem2 argument is the simple class name of the target activity.
   */
  public void loadMenu() {
    try {
      List<MenuItem2> data = new ArrayList<>();
      Boolean fingerprintSupported = checkFingerprintSupport();
      if (UserSession.getAccessType() == 1) {
        data.add(new MenuItem2(getString(R.string.nav_change_password), getString(R.string.nav_change_password_desc), ChangePassword.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_changepass)));
        if (UserSession.mpinStatus == 1)
          data.add(new MenuItem2(getString(R.string.nav_change_mpin), getString(R.string.nav_change_mpin_desc), ChangeMpin.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_changeeasypin)));
        else if (UserSession.mpinStatus == 0)
          data.add(new MenuItem2(getString(R.string.set_mpin),getString(R.string.nav_set_mpin_desc),SetMpin.class.getSimpleName(),getResources().getDrawable(R.drawable.ic_changeeasypin)));

        if (UserSession.getTpinStatus() == 1) {
          data.add(new MenuItem2(getString(R.string.nav_change_tpin), getString(R.string.nav_change_tpin_desc), ChangeTpin.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_changeeasypin)));
          // The forgot-TPIN entry reuses the change-TPIN description string.
          data.add(new MenuItem2(getString(R.string.nav_forgot_tpin), getString(R.string.nav_change_tpin_desc), ForgotTpin.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_changeeasypin)));
        }

        data.add(new MenuItem2(getString(R.string.nav_transaction_onoff), getString(R.string.nav_transaction_onoff_desc), TransactionOnOff.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_transactiononoff)));
        if (fingerprintSupported)
          data.add(new MenuItem2(getString(R.string.nav_register_finger_authentication), getString(R.string.nav_register_finger_authentication_desc), FingerAuthentication.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_fingerprint)));

      } else {
        data.add(new MenuItem2(getString(R.string.nav_change_password), getString(R.string.nav_change_password_desc), ChangePassword.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_changepass)));
        if (UserSession.mpinStatus == 1)
          data.add(new MenuItem2(getString(R.string.nav_change_mpin), getString(R.string.nav_change_mpin_desc), ChangeMpin.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_changepass)));
        else if (UserSession.mpinStatus == 0)
          data.add(new MenuItem2(getString(R.string.set_mpin),getString(R.string.nav_set_mpin_desc),SetMpin.class.getSimpleName(),getResources().getDrawable(R.drawable.ic_changepass)));

        if (fingerprintSupported)
          data.add(new MenuItem2(getString(R.string.nav_register_finger_authentication), getString(R.string.nav_register_finger_authentication_desc), FingerAuthentication.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_fingerprint)));
      }
      // Reached only if every getString and getDrawable call above succeeded; an exception
      // anywhere is swallowed silently, and the RecyclerView is left without an adapter.
      adapter = new AccountSettingAdapter(context, data);
      recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
      recyclerView.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * setContentView must come before any view lookup, and context must be set before loadMenu,
   * because both the adapter and the open methods use it. The inherited initViews runs before
   * initViews2, and a failure in any step silently skips the steps after it.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_settings);
    context = this;
    try {
      initViews();
      initViews2();
      loadMenu();
    } catch (Exception e) {

    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Writes the shared static connection state each time the activity starts, including when the
    // user returns here from another screen.
    AppConstants.connectionState = 10;
  }

  /**
   * Ignores replies without an action. A response_code of -1 forces logout with the server
   * message, whatever the action. Otherwise only the logout action is handled, under either of its
   * two names: code 1 logs out with the success string, code 0 shows the server message, and other
   * codes do nothing. A missing key throws JSONException, which is printed.
   */
  @Override
  public void onResponse(JSONObject response) {
    try {
      if (response.has("action")) {
        if (response.getString("response_code").equalsIgnoreCase("-1")) {
          showErrorAndLogout(context, response.getString("response_message"));
        } else if (response.getString("action").equalsIgnoreCase("logout") || response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
          if (response.getString("response_code").equalsIgnoreCase("1")) {
            showErrorAndLogout(context, getString(R.string.logout_success));
          } else if (response.getString("response_code").equalsIgnoreCase("0")) {
            showServerMessageDialog(context, response.getString("response_message"));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
