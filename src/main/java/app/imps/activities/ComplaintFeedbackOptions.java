/*
 * Shows a drawer screen that lists complaint and feedback options in a RecyclerView, and handles
 * server replies that signal a forced logout or a logout result. onCreate binds the views first
 * and then builds the list in populateOptions, which needs recyclerView already bound, so that
 * order matters. The list always starts with a banking services entry and adds a second entry only
 * when the app's package name matches one of four client package ids. onStart marks a navigation
 * menu item as checked, and back navigation returns to Dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter;
import app.imps.config.AppConstants;
import app.imps.config.ClientPackageIds;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComplaintFeedbackOptions extends BaseDrawerActivity {
    Context context;
    RecyclerView recyclerView;
    MenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_feedback_options);
        context = this;
        // Any exception thrown while binding views or building the list is printed, and the
        // activity stays open.
        try {
            bindViews();

            populateOptions();
            afterSetup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {
        initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void afterSetup() {

    }

    public void openBillDesk() {
        // ACTION_VIEW with a fixed web address lets the system choose an app that can handle the
        // link; nothing is returned to this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.billdesk.com/ubp/BBPSCustomerlogin?action=login&bankid=BLDSK"));
        startActivity(intent);
    }

    public void openBankingServices() {
        Intent intent = new Intent(context, BankingServicesComplaintFeedback.class);
        startActivity(intent);
    }

    public void populateOptions() {
        // Each DocumentSection gets a localized title, a localized description and, as its third
        // value, a class simple name string.
        List<DocumentSection> sampleDocumentList = new ArrayList<DocumentSection>();

        sampleDocumentList.add(new DocumentSection(getString(R.string.nav_banking_services),
                getString(R.string.nav_banking_services_desc),BankingServicesComplaintFeedback.class.getSimpleName()));

        // The BBPS option is only offered in some client builds
        if(getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage03) || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage02)
                || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage04) || getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage01)) {
            sampleDocumentList.add(new DocumentSection(getString(R.string.nav_bbps),
                    getString(R.string.nav_bbps_desc), ComplaintFeedbackOptions.class.getSimpleName()));

        }

        // The adapter receives the list built above, and the divider drawable comes from resources
        // before the adapter is attached.
        adapter = new MenuAdapter(context, sampleDocumentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Highlight this screen's entry in the navigation menu
        AppConstants.connectionState = 13;
        // getItem treats the stored value as a zero-based index, so the navigation menu must hold
        // at least 14 items or this call throws. The value is first written to a static
        // AppConstants field that is shared across the app.
        navigationView.getMenu().getItem(AppConstants.connectionState).setChecked(true);

    }

    @Override
    public void onResponse(JSONObject serverResponse) {
        try {
            // Replies without an action key are ignored. A response_code of -1 is checked first,
            // so it forces logout whatever the action is. Only the two logout action names,
            // compared case-insensitively, are handled further: code 1 shows the logout success
            // text, code 0 shows the server's message, and other codes do nothing. A missing
            // response_code throws JSONException, which is printed.
            if (serverResponse.has("action")) {
                if ((serverResponse.getString("response_code")).equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context,serverResponse.getString("response_message"));
                } else if ((serverResponse.getString("action")).equalsIgnoreCase("logout") || (serverResponse.getString("action")).equalsIgnoreCase("/imps/customer/logout")) {
                    if ((serverResponse.getString("response_code")).equalsIgnoreCase("1")) {
                        showErrorAndLogout(context,getString(R.string.logout_success));
                    } else if ((serverResponse.getString("response_code")).equalsIgnoreCase("0")) {
                        showServerMessageDialog(context,serverResponse.getString("response_message"));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. Instead it starts Dashboard with FLAG_ACTIVITY_CLEAR_TOP,
        // which finishes the activities above Dashboard when Dashboard is already in the task.
        Intent intent = new Intent(context,Dashboard.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
