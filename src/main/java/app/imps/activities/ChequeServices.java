/*
 * Presents the cheque-related services as a menu. onCreate runs initViews from the drawer base
 * class, binds the RecyclerView and toolbar, and then setupServices builds three DocumentSection
 * entries for MenuAdapter2. Each entry carries the simple class name of its target screen. Back
 * navigation returns to Dashboard, and onResponse handles only logout replies.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter2;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChequeServices extends BaseDrawerActivity {

    Context context;
    RecyclerView recyclerView;
    MenuAdapter2 adapter;
    TextView toolbarText;

    public void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.cheque));
    }

    /**
     * Each open method starts its screen with no Intent flags, so the new screen stacks on top of
     * this menu.
     */
    public void openChequebookRequest() {
        Intent i = new Intent(context, ChequebookRequest.class);
        startActivity(i);
    }

    public void openStopChequeRequest() {
        Intent i = new Intent(context, StopChequeRequest.class);
        startActivity(i);
    }

    public void openChequeStatus() {
        Intent i = new Intent(context, ChequeStatus.class);
        startActivity(i);
    }

    public void setupEmptyState() {

    }

    public void setupServices() {
        List<DocumentSection> list = new ArrayList<>();
        // The third argument is the target activity's simple class name, which MenuAdapter2
        // receives together with the title and description; the stop-cheque entry has an empty
        // description.
        list.add(new DocumentSection(getString(R.string.nav_chequebook_request), getString(R.string.nav_chequebook_request_desc), ChequebookRequest.class.getSimpleName()));
        list.add(new DocumentSection(getString(R.string.stop_cheque), "", StopChequeRequest.class.getSimpleName()));
        list.add(new DocumentSection(getString(R.string.nav_cheque_status), getString(R.string.nav_cheque_status_desc), ChequeStatus.class.getSimpleName()));
        adapter = new MenuAdapter2(context, list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // A HORIZONTAL divider with the horizontal_divider drawable is placed between the menu
        // rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // This does not call finish(). CLEAR_TOP removes this screen only if Dashboard is already
        // below it in the back stack.
        Intent i = new Intent(context, Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cheque_services);
        context = this;
        try {
            // initViews must come first, then bindViews, which must run before setupServices,
            // because setupServices needs recyclerView bound.
            initViews();
            bindViews();
            setupServices();
            setupEmptyState();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(JSONObject r) {
        try {
            if (r.has("action")) {
                if (r.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, r.getString("response_message"));
                } else {
                    // A logout reply is recognised by either the short action name or its path
                    // form. Code 1 shows the logout-success text through showErrorAndLogout, code
                    // 0 shows the server message, and other codes do nothing.
                    if (r.getString("action").equalsIgnoreCase("logout") || r.getString("action").equalsIgnoreCase("/imps/customer/logout")) {

                        if (r.getString("response_code").equalsIgnoreCase("1")) {
                            showErrorAndLogout(context, getString(R.string.logout_success));
                        } else if (r.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, r.getString("response_message"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
