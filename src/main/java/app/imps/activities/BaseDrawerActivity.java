/*
 * Builds the navigation drawer shared by the banking screens that extend this activity. initViews
 * finds the header and list views, fills the header from UserSession, builds the drawer entries
 * and attaches an ActionBarDrawerToggle to the toolbar. The header picture is read from disk
 * first: loadSavedProfilePic reads a saved JPEG from the app's external files folder, and if there
 * is none, downloadProfilePic fetches it through the Volley queue, shows it with Glide and writes
 * it back with saveProfilePic. setupDrawer runs initViews only when the layout holds a drawer, and
 * initCommonViews does nothing until initViews has assigned drawerLayout.
 */
package app.imps.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.NavDrawerAdapter;
import app.imps.model.PendingRequest2;
import app.imps.model.UserSession;
import app.imps.network.volley.AppController;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.ImageUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.ImageRequest;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BaseDrawerActivity extends BankingBaseActivity implements ResponseCallback {
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    CoordinatorLayout coordinatorLayout;
    private ImageView profileImage;
    private TextView nameText;
    TextView appVersionText;
    private TextView emailText;
    private TextView lastLoginText;
    private ImageView closeDrawerButton;
    TextView buildNumberText;
    RecyclerView drawerRecycler;
    NavDrawerAdapter drawerAdapter;
    int versionCode;
    /**
     * Starts empty, so the version label shows only its caption when the package lookup in
     * initViews fails.
     */
    String versionName="";
    /**
     * initViews appends to this list and nothing in this class clears it, so initViews is expected
     * to run once per activity instance.
     */
    List<PendingRequest2> drawerItems=new ArrayList<>();

    /**
     * Needs the view lookups from initViews. It always resets the picture to the default; the
     * saved picture replaces it later through initCommonViews or when the drawer closes.
     */
    private void updateHeader(){
        // The last-login line is the label, a space and the stored time.
        nameText.setText(UserSession.getCustomerName());
        emailText.setText(UserSession.getEmail());
        lastLoginText.setText(getString(R.string.nav_last_time_login)+" " + UserSession.getLastLoginTime());
        showDefaultProfilePic();
    }

    /**
     * No menu is inflated, so the toolbar carries no option items besides the drawer toggle. The
     * invalidateOptionsMenu calls in this class run this method again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /** Hooks a subclass overrides to bind its own views, extras and list after initViews. */
    public void initViews4(){}
    public void setupExtras(){}
    public void setupList(){}

    /** The drawer of initViews, for layouts that hold one. */
    public void setupDrawer(){
        if (findViewById(R.id.drawer_layout) != null) initViews();
    }

    /** The saved profile picture in the drawer header, once the drawer is set up. */
    public void initCommonViews(){
        if (drawerLayout != null) loadSavedProfilePic();
    }

    /**
     * Must run after setContentView with a layout that holds every id below. A missing id yields
     * null, and the first call on that view throws.
     */
    public void initViews(){
        toolbar = findViewById(R.id.toolbar);
        profileImage = findViewById(R.id.imgProfileNav);
        nameText = findViewById(R.id.name);
        emailText = findViewById(R.id.email);
        lastLoginText = findViewById(R.id.txtlastLoginTime);
        appVersionText = findViewById(R.id.textAppVersion);
        buildNumberText = findViewById(R.id.text_build_number);
        closeDrawerButton = findViewById(R.id.close_drawer);

        try{
            // Reads the versionName of the app's own package. On NameNotFoundException the version
            // stays "".
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0 ).versionName;
            versionCode = 11;
        }catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        appVersionText.setText(getString(R.string.App_Version)+" "+versionName);
        // The listener reads drawerLayout only when it is clicked, by which time the assignment
        // further down has run. It hides the keyboard through the toolbar's window token before
        // closing the start drawer.
        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Navigation","clicked");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(toolbar.getWindowToken(),0);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        // The toolbar becomes the action bar before the toggle below attaches to it.
        setSupportActionBar(toolbar);

        navigationView= findViewById(R.id.nav_view);
        drawerLayout= findViewById(R.id.drawer_layout);
        drawerRecycler = findViewById(R.id.recyclerViewDrawer);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Both branches add the same seven entries in the same order. The only difference is the
        // services description: nav_menu_services_desc with transfer access 1, nav_services_desc
        // otherwise. With the two entries appended after the branch, the drawer always holds nine
        // items.
        if(UserSession.getTransferAccess() == 1 ) {
            drawerItems.add(new PendingRequest2(getString(R.string.nav_home),  "", R.drawable.ic_nav_home,Dashboard.class.getSimpleName()));                   // 0
            drawerItems.add(new PendingRequest2(getString(R.string.nav_view),  getString(R.string.nav_View_desc), R.drawable.ic_view_stmt_black, Statements.class.getSimpleName()));  // 1
            drawerItems.add(new PendingRequest2(getString(R.string.nav_payments),  getString(R.string.nav_menu_Payment), R.drawable.ic_drawer_payments_black,TransferOptions.class.getSimpleName()));  // 2
            drawerItems.add(new PendingRequest2(getString(R.string.nav_fd_rd_booking),  getString(R.string.nav_menu_fd_rd_desc), R.drawable.ic_drawer_deposit_black, FixedDeposit.class.getSimpleName()));  // 3
            drawerItems.add(new PendingRequest2(getString(R.string.nav_services),  getString(R.string.nav_menu_services_desc), R.drawable.ic_drawer_services_black, ChequeServices.class.getSimpleName()));
            // Settings access changes only the description of the settings entry:
            // nav_account_settings_desc for 1, nav_account_settings_desc1 for any other value. The
            // title and the target stay the same.
            if(UserSession.getSettingsAccess() == 1) {
                drawerItems.add(new PendingRequest2(getString(R.string.nav_account_settings),  getString(R.string.nav_account_settings_desc), R.drawable.ic_drawer_settings_black, AccountSettings.class.getSimpleName()));
            }
            else{
                drawerItems.add(new PendingRequest2(getString(R.string.nav_account_settings),  getString(R.string.nav_account_settings_desc1), R.drawable.ic_drawer_settings_black, AccountSettings.class.getSimpleName())); // 5
            }

            drawerItems.add(new PendingRequest2(getString(R.string.enquire_here),  getString(R.string.nav_Feedback_desc), R.drawable.ic_drawer_com_feed_black, BankingServicesComplaintFeedback.class.getSimpleName()));
        }else{
            drawerItems.add(new PendingRequest2(getString(R.string.nav_home),  "", R.drawable.ic_nav_home,Dashboard.class.getSimpleName()));
            drawerItems.add(new PendingRequest2(getString(R.string.nav_view),  getString(R.string.nav_View_desc), R.drawable.ic_view_stmt_black, Statements.class.getSimpleName()));
            drawerItems.add(new PendingRequest2(getString(R.string.nav_payments),  getString(R.string.nav_menu_Payment), R.drawable.ic_drawer_payments_black,TransferOptions.class.getSimpleName()));
            drawerItems.add(new PendingRequest2(getString(R.string.nav_fd_rd_booking),  getString(R.string.nav_menu_fd_rd_desc), R.drawable.ic_drawer_deposit_black, FixedDeposit.class.getSimpleName()));
            drawerItems.add(new PendingRequest2(getString(R.string.nav_services),  getString(R.string.nav_services_desc), R.drawable.ic_drawer_services_black, ChequeServices.class.getSimpleName()));
            if(UserSession.getSettingsAccess() == 1) {
                drawerItems.add(new PendingRequest2(getString(R.string.nav_account_settings),  getString(R.string.nav_account_settings_desc), R.drawable.ic_drawer_settings_black, AccountSettings.class.getSimpleName()));
            }
            else{
                drawerItems.add(new PendingRequest2(getString(R.string.nav_account_settings),  getString(R.string.nav_account_settings_desc1), R.drawable.ic_drawer_settings_black, AccountSettings.class.getSimpleName()));
            }

            drawerItems.add(new PendingRequest2(getString(R.string.enquire_here),  getString(R.string.nav_Feedback_desc), R.drawable.ic_drawer_com_feed_black, BankingServicesComplaintFeedback.class.getSimpleName()));
        }
        // These two are added after either branch, so they are always the last two items. Their
        // last argument is the label text itself, not a class simple name, and both use the
        // ic_drawer_logout icon.
        drawerItems.add(new PendingRequest2(getResources().getString(R.string.nav_apperance),  "", R.drawable.ic_drawer_logout, getResources().getString(R.string.nav_apperance)));
        drawerItems.add(new PendingRequest2(getResources().getString(R.string.nav_logout),  "", R.drawable.ic_drawer_logout, getResources().getString(R.string.nav_logout)));


        // This runs only after every view and item is in place, because setupDrawerList reads
        // drawerItems, drawerRecycler and drawerLayout.
        updateHeader();
        setupDrawerList();
        // On close the toggle hides the keyboard, rebuilds the menu and reloads the saved profile
        // picture, so a picture saved since the last load replaces the header image.
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View arg0) {
                super.onDrawerClosed(arg0);
                hideKeyboard();
                // Call onPrepareOptionsMenu()
                invalidateOptionsMenu();

                loadSavedProfilePic();
            }
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Call onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }
        };
        // setDrawerListener replaces any listener already on drawerLayout. syncState then sets the
        // toolbar icon to match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));



    }

    /**
     * Adds a second catch around downloadProfilePic, which also catches internally.
     */
    public void loadProfilePicSafely() {
        try {
            downloadProfilePic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A maxWidth and maxHeight of 0 make Volley decode the image at full size. RGB_565 stores each
     * pixel in 2 bytes.
     */
    public void downloadProfilePic() {
        try {

            AppController.getInstance().getRequestQueue().add(new ImageRequest(
                    UserSession.getProfilePicUrl(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // A null bitmap falls back to the default picture, and nothing is saved.
                    if (response == null) {
                        showDefaultProfilePic();
                    }else{
                        // thumbnail(0.5f) shows a half-resolution version first. The bitmap is
                        // then saved so that later loads come from disk instead of the network.
                        com.bumptech.glide.Glide.with(BaseDrawerActivity.this).asBitmap().load(response).thumbnail(0.5f).into(profileImage);
                        saveProfilePic(response);
                    }
                }
            }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            // Handle the error
                            Log.i("error", "" + error.toString());
                            // Each of the six listed VolleyError types shows the default picture.
                            // Any other type is only logged and leaves the header image as it is.
                            if (error instanceof com.android.volley.AuthFailureError) {
                                showDefaultProfilePic();

                            } else if (error instanceof NoConnectionError) {
                                showDefaultProfilePic();

                            } else if (error instanceof TimeoutError) {
                                showDefaultProfilePic();
                            } else if (error instanceof ServerError) {
                                showDefaultProfilePic();
                            } else if (error instanceof com.android.volley.NetworkError) {
                                showDefaultProfilePic();
                            } else if (error instanceof com.android.volley.ParseError) {
                                showDefaultProfilePic();
                            }
                            error.printStackTrace();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes profilePic.jpg at JPEG quality 50 into the getUserFolder() folder under the external
     * files directory, replacing any earlier file. Every exception, including one from a null
     * external files directory, is caught and logged.
     */
    public void saveProfilePic(Bitmap b) {
        try {
            String imagePath = appContext.getExternalFilesDir(null).getAbsolutePath()+ File.separator+UserSession.getUserFolder();
            // The folder is created first because FileOutputStream does not create missing parent
            // directories.
            ImageUtils.createDirectory(imagePath);
            File image = new File(imagePath, "profilePic.jpg");
            FileOutputStream fos = new FileOutputStream(image);
            b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads default_user into the header image. When appContext is a CustomerInformation, it also
     * loads it into that class's static profileImage2. Glide exceptions are caught and logged.
     */
    public void showDefaultProfilePic() {
        try {
              if (appContext instanceof CustomerInformation) {
                com.bumptech.glide.Glide.with(this).asBitmap().load(R.drawable.default_user).thumbnail(0.5f).into( CustomerInformation.profileImage2);

              }
              com.bumptech.glide.Glide.with(this).asBitmap().load(R.drawable.default_user).thumbnail(0.5f).into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setupDrawerList(){

        // The adapter gets appContext, the item list and drawerLayout. The list is laid out
        // vertically.
        drawerAdapter = new NavDrawerAdapter(appContext, drawerItems,drawerLayout);
        drawerRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        drawerRecycler.setAdapter(drawerAdapter);
        drawerAdapter.notifyDataSetChanged();

    }

    public void loadSavedProfilePic() {
        try {
            // Reads profilePic.jpg from the userDirectory folder under the external files
            // directory.
            File file = new File(appContext.getExternalFilesDir(null).getAbsolutePath()+File.separator +UserSession.userDirectory+ "/profilePic.jpg");
            if (file.exists()) {
                Bitmap bmp = ImageUtils.loadBitmap(file.getPath().toString());
                Log.d("picimgpicimg",""+ bmp);
                // If the file exists but decodes to null, the header keeps whatever it showed
                // before. No download is attempted in that case.
                if (bmp != null) {
                    // Unlike the download path, this load applies a circle crop.
                    com.bumptech.glide.Glide.with(this).load(bmp).thumbnail(0.5f).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into( profileImage);
                }

            } else {
                // With no saved file, the picture is downloaded, and downloadProfilePic saves it
                // for the next load.
                loadProfilePicSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers layouts without a drawer. An open drawer is closed first, and only
        // a second back press leaves the screen.
        if(drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawers();

        }else{
            invalidateOptionsMenu();
            super.onBackPressed();
        }


    }
}
