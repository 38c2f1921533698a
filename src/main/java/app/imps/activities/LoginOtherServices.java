/*
 * Shows a grid of service entries reached from the login screen, along with the app version and a
 * build label, and opens a different activity for each grid position. onCreate stores the context,
 * binds views and reads the version in initViews, fills the grid in setupGrid and then wires the
 * toolbar back icon. initViews has to come first, since the other two use the views it binds.
 * Leaving, by the icon or the system back button, reopens a login screen chosen by whether a
 * customer name is stored.
 */
package app.imps.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.imps.adapters.LoginServicesAdapter;
import app.imps.unity.R;

import java.util.Arrays;
import java.util.List;

public class LoginOtherServices extends BankingBaseActivity {
    TextView toolbarText,versionText, headerText;
    ImageView leftIcon;
    Context context;
    GridView gridView;
    String versionName = "";
    int buildNumber;

    /**
     * These icons go to the adapter together with the names from the otherServices array; the
     * click handler in setupGrid covers positions 0 to 6, matching the seven entries here.
     */
    int[] serviceIcons = {R.drawable.atm_branch, R.drawable.holidays, R.drawable.rate_us, R.drawable.language_others ,R.drawable.about_us,R.drawable.reset_device_others,R.drawable.about_us};
    List<String> serviceNames;

    public void initViews() {
        leftIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.others));
        gridView = findViewById(R.id.grid_view);
        versionText = findViewById(R.id.textAppVersion);
        headerText= findViewById(R.id.textHeader);


        try {
            // Only the version name comes from the package info; the build label always shows the
            // constant 11, whatever package is installed.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionName = version;
            buildNumber = 11;
            versionText.setText("Version. " + version);
            headerText.setText("Build. " + buildNumber);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public void setBackListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setupGrid() {
        serviceNames = Arrays.asList(getResources().getStringArray(R.array.otherServices));
        BaseAdapter adapter = new LoginServicesAdapter(this, serviceNames, serviceIcons);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The click position i maps directly to a target activity, and positions outside 0 to 6 do
        // nothing. The reset-device and calculator entries also tag the launch with an ACTIVITY
        // extra.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        startActivity(new Intent(context, BranchList.class));
                        break;

                    case 1:
                        startActivity(new Intent(context, HolidayList.class));
                        break;
                    case 2:
                        startActivity(new Intent(context, RatesList.class));
                        break;

                    case 3:
                        startActivity(new Intent(context, AboutApp.class));
                        break;

                    case 4:
                        startActivity(new Intent(context, ChangeLanguage.class));
                        break;

                    case 5:
                        startActivity(new Intent(context, ValidateCustomer.class).putExtra("ACTIVITY", "ResetDevice"));
                        break;

                   case 6:
                        startActivity(new Intent(context, CalculatorActivity.class).putExtra("ACTIVITY", "LOGIN_OTHER"));
                        break;

                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A stored name of "NA" selects the plain login screen; any other value reopens login with
        // that name. finish then removes this screen so it is not left behind the login screen.
        if (getCustName().equalsIgnoreCase("NA")) {
            openLoginWithStatus(0);
        } else {
            openLoginWithCustName(0, getCustName());
        }
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_other_services);
        context = this;
        initViews();
        setupGrid();
        setBackListener();
    }
}
