/*
 * Shows a three-page intro slider that advances every two seconds, with a next button that gates
 * progress on runtime permissions and a device-reset request to the server. setupPager builds the
 * three fragments and starts a Timer whose task posts page changes to the UI thread; onDestroy
 * cancels it. Each tap of the next button first checks storage (below API 33), camera and
 * fine-location permissions, then opens LandingPage on page index 2, or else sends the reset
 * request or steps forward depending on autoAdvance. The server reply arrives in onResponse, which
 * clears autoAdvance and moves on.
 */
package app.imps.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import app.imps.ActivityProcess;
import app.imps.adapters.TabPagerAdapter;
import app.imps.fragments.SliderOneFragment;
import app.imps.fragments.SliderThreeFragment;
import app.imps.fragments.SliderTwoFragment;
import app.imps.model.DeviceInfo;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NewSlider extends BankingBaseActivity {

    Context context;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    Button nextButton;

    /**
     * Request code 101 tags the system permission request made in requestMissingPermissions.
     */
    private final int permissionRequestCode4 = 101;
    /**
     * Stays true until a successful reset reply; while true, a tap on a page other than index 2
     * sends the reset request instead of stepping forward.
     */
    boolean autoAdvance = true;
    /**
     * Set once the system permission dialog has been requested; afterwards any still-missing
     * permission sends the user to the app's settings page instead.
     */
    private boolean permissionsRequested = false;
    private Timer autoSlideTimer;


    /**
     * Adds the permission to the list when it is not granted on API 23 or later. Returns false
     * only when it is missing and the rationale flag is not set; for example, camera denied with
     * no rationale is added and gives false. Below API 23 nothing is added and the result is true.
     */
    @TargetApi(23)
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    private void bindViews() {

        viewPager = (ViewPager) findViewById(R.id.my_pager);
        nextButton = (Button) findViewById(R.id.imgNext);
    }

    private int countMissingPermissions() {

        List<String> permissionsNeeded = new ArrayList<String>();
        // Storage permissions are checked only below API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.CAMERA);
        addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Both branches return the list size, so an empty list gives 0.
        if (permissionsNeeded.size() > 0){
            return permissionsNeeded.size();
        }else{
            return 0;
        }
    }

    private void setListeners() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Position is compared as text; "2" is the third and last page, the only one that
                // makes the button visible.
                String pos=position+"";
                Log.d("positions",pos);
                if(pos.equalsIgnoreCase("2")){
                    nextButton.setVisibility(View.VISIBLE);
                }else{
                    nextButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permissions are checked on every tap; if any is missing, only the request flow
                // runs and the screen does not move.
                int missingPermissionCount = countMissingPermissions();
                if(missingPermissionCount > 0){
                    checkPermissions();
                } else {
                    if (viewPager.getCurrentItem() == 2) {
                        startActivity(new Intent(NewSlider.this, LandingPage.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }else{
                        if(autoAdvance){
                            resetDevice();
                        }else{
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }
                }
            }
        });


    }

    /**
     * Saves device info to preferences and reloads it into the base-class sessionHolder, then
     * POSTs the device id with OTP "0". This activity is passed as the listener, so the reply
     * comes back through onResponse.
     */
    private void resetDevice() {

        DeviceInfo.saveToPrefs(context);
        sessionHolder = DeviceInfo.loadFromPrefs(context);

        Map<String, Object> dataSet = new LinkedHashMap<>();

        dataSet.put("deviceId", sessionHolder.getDeviceId());
        dataSet.put("OTP","0");

        // The endpoint is the concatenation of two values run through ActivityProcess.decrypt, one
        // literal and one string resource.
        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.reset_device_current_device));
        AsyncRequest asyncRequest = new AsyncRequest(context, url, RequestTypes.postType, dataSet, "",NewSlider.this );
        asyncRequest.execute();
    }

    public void checkPermissions() {
        // Runtime permissions exist only from API 23 (M); below that nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        }
    }
    @TargetApi(23)
    public void requestMissingPermissions() {

        boolean showRational = false;
        List<String> notPermitted = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                notPermitted.add("WRITE_EXTERNAL_STORAGE");

            if (!addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                notPermitted.add("READ_EXTERNAL_STORAGE");
        }
        if (!addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.CAMERA))
            notPermitted.add("CAMERA");

        if (!addPermissionIfMissing(permissionsNeeded, android.Manifest.permission.ACCESS_FINE_LOCATION))
            notPermitted.add("ACCESS_FINE_LOCATION");

        if (permissionsNeeded.size() > 0) {
            // Check for Rationale Option

            for (String permission : permissionsNeeded) {
                // If permissions were already requested once, or any missing permission has the
                // rationale flag set, the app's settings page is opened once and the loop stops.
                // No permission dialog is requested in that case.
                if (permissionsRequested || shouldShowRequestPermissionRationale(permission)) {
                    if (!showRational) {
                        showRational = true;

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                        break;
                    }
                }
            }
            // When the settings page was not opened, all missing permissions are requested in one
            // system dialog, and the flag makes the next tap go to settings.
            if (!showRational) {
                // Need Permissions
                permissionsRequested = true;
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode4);
            }

            return;
        }

    }

    public void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new SliderOneFragment(), "");
        pagerAdapter.addFragment(new SliderTwoFragment(), "");
        pagerAdapter.addFragment(new SliderThreeFragment(), "");
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);

        // The first run is after 2000 ms and then every 2000 ms; the task runs on the Timer's
        // background thread.
        autoSlideTimer = new Timer();
        autoSlideTimer.scheduleAtFixedRate(new AutoSlideTask(), 2000, 2000);
    }

    //make the viewpager move every 2 seconds
    public class AutoSlideTask extends TimerTask {
        /**
         * Page changes must happen on the UI thread, so the work is posted through runOnUiThread.
         */
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Advances only while not on the last page, so sliding stops at index 2,
                    // although the timer keeps firing until onDestroy cancels it.
                    if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Back shows the base class's exit dialog rather than closing the screen.
        showFinishAppDialog(context, "Exit Application");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_slider);
        context = this;

        bindViews();
        setListeners();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the task from posting page changes after destruction; the null check
        // covers a destroy before setupPager ran.
        if (autoSlideTimer != null) {
            autoSlideTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        // Acts only on action "reset_device_current_device" with response_code "1" (compared
        // case-insensitively). It then clears autoAdvance so later taps step pages directly, and
        // opens LandingPage on page 2 or moves one page forward. Any exception, such as a missing
        // key, is swallowed, so a malformed reply leaves the screen unchanged.
        try {
            String action = jsonObject.getString("action");
            if (action.equals("reset_device_current_device")) {
                String responseCode = jsonObject.getString("response_code");
                if (responseCode.equalsIgnoreCase("1")) {
                    autoAdvance = false;
                    if (viewPager.getCurrentItem() == 2) {
                        startActivity(new Intent(context, LandingPage.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Log.d("Clicked", viewPager.getCurrentItem() + "");
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
            }
        }catch (Exception ignore){}
    }
}
