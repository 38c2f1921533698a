/*
 * Builds the money transfer menu screen. onCreate may first request the active account list, then
 * binds the toolbar and RecyclerView and fills a MenuAdapter with DocumentSection entries, some of
 * which appear only when certain UserSession flags are set. Each entry carries a target screen's
 * simple class name, and the open* methods start those screens, most of them passing the menu
 * label as PAGE_HEADER. Server replies arrive in onResponse, which handles a forced logout, logout
 * results and the active_account_list result. Back goes to Dashboard with CLEAR_TOP, and onStart
 * sets the shared connection state to 9.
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

import app.imps.ActivityProcess;
import app.imps.adapters.MenuAdapter;
import app.imps.config.AppConstants;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.model.DocumentSection;
import app.imps.model.UserSession;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity listing the money transfer options.
 */
public class TransferOptions extends BaseDrawerActivity implements ResponseCallback {
    /**
     * Set to this activity in onCreate before any request, view lookup or adapter uses it.
     */
    Context context;
    RecyclerView recyclerView;
    TextView toolbarText;
    MenuAdapter menuAdapter;
    /**
     * Simple class name of the launching screen, read from the "Activity" extra; only a
     * SuccessList value triggers an account fetch.
     */
    String sourceActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funds_transfer);
        context = this;

        // The account fetch runs asynchronously, so its reply can arrive after the menu below has
        // been built.
        if (getIntent().getExtras() != null) {
            sourceActivity = getIntent().getStringExtra("Activity");
            if (sourceActivity.equalsIgnoreCase(SuccessList.class.getSimpleName()))
                fetchActiveAccounts();
        }
        initViews();
        // bindViews must run before setupMenu, because setupMenu uses recyclerView.
        bindViews();
        setupMenu();
        loadSavedProfilePic();
    }

    /**
     * Fetches data for active account list.
     */
    public void fetchActiveAccounts() {
        // Stays empty, so the GET carries nothing beyond the session token.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            // The URL joins a decrypted base part with a decrypted endpoint path taken from string
            // resources.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                    + ActivityProcess.decrypt(getString(R.string.customer_active_account_list));
        } catch (Exception e) {
            // url stays empty if decryption fails
        }
        // Passing this activity as the callback routes the reply to onResponse.
        new AsyncRequest(context, url, RequestTypes.getType,
                params, UserSession.getSessionToken(), this).execute();
    }

    /**
     * Initializes the views.
     */
    public void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(R.string.Money_Transfer);
    }

    /**
     * Opens Scanner QR.
     *
     * @param menu_label Label of option.
     */
    public void openScannerQr(String menu_label) {
        // menu_label is not used here; instead the scanner receives this class's simple name under
        // fromActivity.
        Intent i = new Intent(context, ScannerQr.class);
        i.putExtra("fromActivity", TransferOptions.class.getSimpleName());
        startActivity(i);
    }

    /**
     * Opens Channel Settings.
     *
     * @param menu_label Label of option.
     */
    public void openChannelSettings(String menu_label) {
        Intent i = new Intent(context, TransactionChannelSettings.class);
        i.putExtra("PAGE_HEADER", menu_label);
        startActivity(i);
    }

    /**
     * Opens Transaction History.
     *
     * @param menu_label Label of option.
     */
    public void openTransactionHistory(String menu_label) {
        // No extras are passed, so menu_label has no effect on this screen.
        Intent i = new Intent(context, TransactionHistory.class);
        startActivity(i);
    }

    /**
     * Opens IMPS transfer.
     *
     * @param menu_label Label of option.
     */
    public void openImps(String menu_label) {
        Intent i = new Intent(context, TransferIMPS.class);
        i.putExtra("PAGE_HEADER", menu_label);
        startActivity(i);
    }

    /**
     * Opens NEFT transfer.
     *
     * @param menu_label Label of option.
     */
    public void openNeft(String menu_label) {
        Intent i = new Intent(context, TransferNeft.class);
        i.putExtra("PAGE_HEADER", menu_label);
        startActivity(i);
    }


    /**
     * Opens Within Account transfer.
     *
     * @param menu_label Label of transfer option.
     */
    public void openWithinAccount(String menu_label) {
        Intent i = new Intent(context, TransferWithinAccount.class);
        i.putExtra("PAGE_HEADER", menu_label);
        startActivity(i);
    }

    /**
     * Opens Within Bank transfer.
     *
     * @param menu_label Label of transfer option.
     */
    public void openWithinBank(String menu_label) {
        Intent i = new Intent(context, TransferWithinBank.class);
        i.putExtra("PAGE_HEADER", menu_label);
        startActivity(i);
    }

    /**
     * Sets up the menu items for the custom adapter.
     */
    public void setupMenu() {
        // List order is display order: within bank, within account, other banks if allowed,
        // channel settings if allowed, then history. With no IMPS permission and a channel flag
        // other than 1, only three entries remain.
        List<DocumentSection> items = new ArrayList<>();
        items.add(new DocumentSection(getString(R.string.nav_within_bank),
                getString(R.string.nav_within_bank_desc), TransferWithinBank.class.getSimpleName()));
        items.add(new DocumentSection(getString(R.string.nav_within_account),
                getString(R.string.nav_within_account_desc), TransferWithinAccount.class.getSimpleName()));
        // One entry covers all three IMPS permissions, so it appears when any one of them is
        // enabled.
        if (UserSession.isIMPSDSEnable() ||
                UserSession.isIMPSPersonToPersonEnable() ||
                UserSession.isIMPSPersonToAccountEnable())
            items.add(new DocumentSection(getString(R.string.other_banks),
                    getString(R.string.nav_imps_desc), TransferIMPS.class.getSimpleName()));
        // Shown only when the flag equals exactly 1; the same string is used for both title and
        // description.
        if (UserSession.getChannelSettingsFlag() == 1)
            items.add(new DocumentSection(getString(R.string.nav_transaction_channel_settings),
                    getString(R.string.nav_transaction_channel_settings), TransactionChannelSettings.class.getSimpleName()));
        items.add(new DocumentSection(getString(R.string.nav_transaction_history),
                getString(R.string.nav_transaction_history_desc), TransactionHistory.class.getSimpleName()));
        menuAdapter = new MenuAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                context, DividerItemDecoration.HORIZONTAL
        );
        itemDecoration.setDrawable(ContextCompat.getDrawable(
                context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(menuAdapter);
        // Tells the adapter that its whole data set has changed.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject object) {
        try {
            if (object.has("action")) {
                // A response_code of -1 is checked before the action, so any action with that code
                // ends the session with the server's message.
                if (object.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, object.getString("response_message"));
                    return;
                } else if (object.getString("action").equalsIgnoreCase("logout") ||
                        object.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
                    // Code 1 reports a successful logout and 0 shows the server's message. Any
                    // other code falls through to the account list check, which cannot match a
                    // logout action.
                    if (object.getString("response_code").equalsIgnoreCase("1")) {
                        showErrorAndLogout(context, getString(R.string.logout_success));
                        return;
                    } else if (object.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, object.getString("response_message"));
                        return;
                    }
                }
                if (object.getString("action").equalsIgnoreCase("active_account_list")) {
                    if (object.getString("response_code").equalsIgnoreCase("1")) {
                        // results holds a JSON array encoded as a string, so it is parsed again
                        // before being handed to parseAccountList.
                        parseAccountList(new JSONArray(object.getString("results")));
                    } else if (object.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, object.getString("response_message"));
                    }
                }
            }
        } catch (Exception e) {
            // A missing key or malformed JSON is only logged, so the screen shows nothing for that
            // reply.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, Dashboard.class);
        // CLEAR_TOP finishes the activities above an existing Dashboard in the task, so going back
        // does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible.
        AppConstants.connectionState = 9;
    }
}
