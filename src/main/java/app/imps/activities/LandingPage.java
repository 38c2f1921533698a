/*
 * Shows the landing screen and gates its two buttons on the storage (below API 33), camera and
 * fine-location permissions. countMissingPermissions counts what is still not granted; while
 * anything is missing, either button asks again through requestPermissionsIfNeeded, which opens
 * the app's settings page when a rationale applies and otherwise shows the system dialog. The
 * result of that dialog goes to openSettingsIfDeniedForGood. With every permission granted,
 * register opens ValidateCustomer and get-started only shows a restriction message.
 */
package app.imps.activities;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.unity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LandingPage extends BankingBaseActivity {

    Context context;

    Button getStartedButton;
    Button registerButton;
    private final int permissionRequestCode2 = 101;

    ConstraintLayout mainLayout ;


    /**
     * Adds the permission to the list when it is not granted on API 23 or later. Returns false
     * only when it is missing and no rationale should be shown; granted permissions, older APIs
     * and missing permissions that need a rationale return true. For example, a camera permission
     * that was never requested is added and returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Only the size of the list is used and the boolean results are ignored; storage permissions
     * are left out from API 33 on, so at most four and at least two are checked.
     */
    private int countMissingPermissions() {
        List<String> _permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 33) {
            addPermissionIfMissing(_permissionsList, WRITE_EXTERNAL_STORAGE);
            addPermissionIfMissing(_permissionsList, READ_EXTERNAL_STORAGE);
        }
        addPermissionIfMissing(_permissionsList, CAMERA);
        addPermissionIfMissing(_permissionsList, ACCESS_FINE_LOCATION);
        if (_permissionsList.size() > 0) {
            return _permissionsList.size();
        } else {
            return 0;
        }
    }

    private void setListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countMissingPermissions() > 0 ) requestPermissionsIfNeeded();
                else
                {
                    // Registration proceeds only when no permission is missing, and tells
                    // ValidateCustomer it was opened for SetPasswordPage.
                    startActivity(new Intent(context,ValidateCustomer.class).putExtra("ACTIVITY","SetPasswordPage"));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countMissingPermissions() > 0 ) requestPermissionsIfNeeded();
                else
                    showLayoutSnackbar(mainLayout,getString(R.string.user_restriction_msg));
            }
        });
    }


    public void bindViews() {
        getStartedButton = findViewById(R.id.ll_getstarted);
        registerButton = findViewById(R.id.ll_registerhere);
        mainLayout = findViewById(R.id.main_constraint);
    }

    /**
     * Runtime permissions exist only from API 23, so older devices skip the request entirely.
     */
    public void requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestMissingPermissions();
        }
    }

    /**
     * Collects every missing permission. If a rationale should be shown for any of them, it opens
     * this app's details page in Settings instead of prompting, stopping at the first such
     * permission. Only when none needs a rationale are all missing permissions requested together
     * under permissionRequestCode2.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestMissingPermissions() {
        List<String> _permissionsList = new ArrayList<>();
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 33) {
            if (!addPermissionIfMissing(listPermissionsNeeded, WRITE_EXTERNAL_STORAGE)) {
                _permissionsList.add("WRITE_EXTERNAL_STORAGE");
            }

            if (!addPermissionIfMissing(listPermissionsNeeded, READ_EXTERNAL_STORAGE)) {
                _permissionsList.add("READ_EXTERNAL_STORAGE");
            }
        }
        if (!addPermissionIfMissing(listPermissionsNeeded, CAMERA)) {
            _permissionsList.add("CAMERA");
        }
        if (!addPermissionIfMissing(listPermissionsNeeded, ACCESS_FINE_LOCATION)) {
            _permissionsList.add("ACCESS_FINE_LOCATION");
        }

        if (listPermissionsNeeded.size() > 0) {
            // open the app settings if a rationale should be shown for any permission
            boolean flag = false;
            String permission;
            for (Iterator<String> iter = listPermissionsNeeded.iterator(); iter.hasNext(); ) {
                permission = (String) iter.next();
                if (shouldShowRequestPermissionRationale(permission)) {
                    flag = true;
                    Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    i.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(i);
                    break;
                }
            }

            if (!flag) {
                // this is the request from app to get the permissions
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionRequestCode2);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this screen's own request code are acted on here; other results go no
        // further than the base class.
        if (requestCode == permissionRequestCode2 && Build.VERSION.SDK_INT >= 23) {
            openSettingsIfDeniedForGood(permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page1);
        context = this;
        // Asks for missing permissions as soon as the screen is created, without waiting for a
        // button click.
        requestPermissionsIfNeeded();
        bindViews();
        setListeners();

    }
}
