/*
 * Shows the user's saved payees from a server, narrowed by a type spinner (within account, within
 * bank, other banks) and a name search, with swipe-to-delete confirmed in a bottom dialog.
 * onCreate finds the views and wires the listeners, and onStart fills the spinner. Choosing a
 * spinner item records selectedType and calls fetchBeneficiaries. Replies to both the fetch and
 * the delete requests come back to onResponse. For a fetch reply, each entry is sorted by its
 * isInternal and isSelf flags against selectedType, and matching rows go through addBeneficiary.
 * The beneficiaries, filteredBeneficiaries, filtering and dialogShowing fields link the search,
 * swipe, dialog and reply handling.
 */
package app.imps.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.PayeeListAdapter;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.BeneficiaryInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DividerItemDecoration;
import app.imps.utilities.SwipeItemCallback;

import base.ui.dialogs.bottom.BottomDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BeneficiaryList helps us to get the account beneficiaries
 */
public class BeneficiaryList extends BankingBaseActivity implements ResponseCallback, SwipeItemCallback.OnSwipeListener {
    /**
     * Set to this activity in onCreate and used for adapters, dialogs, preferences and requests,
     * so it must be set before any of those run.
     */
    Context context;
    StringDropdownAdapter bankTypeAdapter;
    RecyclerView recyclerView;
    PayeeListAdapter beneficiaryAdapter;
    /**
     * Replaced on every successful fetch reply and holds only the entries that match the current
     * selectedType, in server order.
     */
    List<BeneficiaryInfo> beneficiaries;
    private Paint paint = new Paint();
    EditText searchEdit;
    /**
     * Tells onSwipeAction which list the adapter positions index into: true after a search filter
     * runs, reset to false by each fetch reply.
     */
    boolean filtering = false;
    Spinner typeSpinner;
    TextView headerText;
    /**
     * Rebuilt on each search keystroke; only meaningful while filtering is true.
     */
    List<BeneficiaryInfo> filteredBeneficiaries;
    /**
     * Text of the spinner's current item, compared in onResponse against the same three string
     * resources used to fill the spinner.
     */
    String selectedType;
    Toolbar toolbar;
    LinearLayout noResultsLayout;
    /**
     * Stops repeated swipes from stacking confirmation dialogs; either dialog button clears it.
     */
    boolean dialogShowing;


    /**
     * <h1>filter beneficiaries based on the search query</h1>
     * <p>
     * This method filters the beneficiaries by name with the input
     * search query and hands the filtered list to the adapter.
     * </p>
     */
    private void filterBeneficiaries(String query) {

        // A new list is built for each query, so the adapter's previous list is not changed.
        // Matching ignores case, and an empty query matches every name, which restores the full
        // list.
        filteredBeneficiaries = new ArrayList<BeneficiaryInfo>();
        for (BeneficiaryInfo beneficiary : beneficiaries) {

            // Substring test, for example query "AN" keeps any name containing "an" in any case.
            // If beneficiaries is still null before the first fetch reply, the exception reaches
            // onTextChanged, which swallows it and leaves filtering unchanged.
            if (beneficiary.getName().toLowerCase().contains(query.toLowerCase())) {
                filteredBeneficiaries.add(beneficiary);
            }
        }

        beneficiaryAdapter.setPayees(filteredBeneficiaries);
    }


    /**
     * <h1>addBeneficiary -> load the data into the adapter</h1>
     * <p>
     * add the beneficiary at the given index to the beneficiaries list.
     * also set recyclerview and adapter. Also add divider to
     * the recyclerview.
     * </p>
     *
     * @param object Json array of list of beneficiaries
     */
    public void addBeneficiary(JSONArray object, int i, List<BeneficiaryInfo> beneficiaries) {

        // Reads only row i of the array. A missing key throws before the add, so that row is
        // skipped and the list and view setup stay as they were.
        try {
            BeneficiaryInfo beneficiaryInfo = new BeneficiaryInfo();
            beneficiaryInfo.setBeneficiaryAccount(object.getJSONObject(i).getString("beneficiaryAccount"));
            beneficiaryInfo.setBankName(object.getJSONObject(i).getString("bankName"));
            beneficiaryInfo.setIfscCode(object.getJSONObject(i).getString("ifsc"));
            beneficiaryInfo.setName(object.getJSONObject(i).getString("name"));
            beneficiaryInfo.setBranchName(object.getJSONObject(i).getString("branchName"));
            beneficiaryInfo.setAmountLimit(String.valueOf(object.getJSONObject(i).getString("txnAmountLimit")));
            beneficiaryInfo.setCountLimit(String.valueOf(object.getJSONObject(i).getString("txtCountLimit")));
            beneficiaryInfo.setBenId(String.valueOf(object.getJSONObject(i).getString("id")));
            beneficiaryInfo.setIsInternal(String.valueOf(object.getJSONObject(i).getString("isInternal")));
            beneficiaryInfo.setIsSelf(String.valueOf(object.getJSONObject(i).getString("isSelf")));
            // The list passed in is the shared beneficiaries list from onResponse, so rows
            // accumulate across calls in one reply.
            beneficiaries.add(beneficiaryInfo);
            Log.i("listBeneifciaries", beneficiaries.toString() + "");
            // The adapter and layout manager are rebuilt for every added row, so after the reply
            // loop the adapter shown wraps the whole filtered list.
            beneficiaryAdapter = new PayeeListAdapter(context, beneficiaries);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(beneficiaryAdapter);
            beneficiaryAdapter.notifyDataSetChanged();
            // swipe left to delete
            SwipeItemCallback itemTouchCallback = new SwipeItemCallback(0, 4, this);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            // The swipe hint is shown while the "material" flag in these preferences reads false.
            // The flag defaults to false when it has never been stored.
            SharedPreferences prefs = context.getSharedPreferences("MaterialTapPressed", MODE_PRIVATE);
            Boolean showPressed = prefs.getBoolean("material", false);

            if (!showPressed) {
                showTapTarget(getString(R.string.nav_beneficiary_list), getString(R.string.swipe_delete), android.R.drawable.ic_menu_delete, recyclerView);
            }

        } catch (Exception e) {
            // Any failure here is only printed and does not stop the caller's loop.
            e.printStackTrace();
        }
    }

    /**
     * <h1>initViews initialises the views</h1>
     * <p>
     * This method intialises all the views used in the class like toolbar, edittext, spinner etc.
     * </p>
     */
    public void initViews() {
        // Must run after setContentView, since findViewById searches the inflated layout.
        // setListeners and onResponse rely on these fields being set.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchEdit = (EditText) findViewById(R.id.edtSearchBeneficary);
        // The toolbar must be installed before getSupportActionBar is called, or that call has no
        // action bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        headerText = (TextView) findViewById(R.id.tv_ToolbarHeader);
        typeSpinner = (Spinner) findViewById(R.id.spinnerBeneficiaryType);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);

    }

    /**
     * <h1>deactivateBeneficiary send the execute request for deleting the beneficiary</h1>
     * <p>
     * This method sends request for deleting the beneficieary.
     * </p>
     */
    public void deactivateBeneficiary(BeneficiaryInfo beneficiaryInfo) {
        // Insertion-ordered map holding the single beneficiaryId parameter the delete endpoint
        // receives.
        Map<String, Object> params = new LinkedHashMap<>();
        Log.d("beneficiaryId", beneficiaryInfo.getBenId());
        params.put("beneficiaryId", beneficiaryInfo.getBenId());
        String url = "";
        try {
            // The URL is a decrypted base joined to a decrypted endpoint path from resources. If
            // decryption throws, url stays empty and the request is still built with it.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_deactivate_beneficiaries));
        } catch (Exception e) {

        }
        // This activity is the callback, so the server's reply is handled in onResponse under the
        // deactivate action.
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getToken(), this);
        request.execute();
    }

    /**
     * <h1>fetchBeneficiaries helps us to get the account beneficiaries</h1>
     * <p>
     * This method fetches all the account beneficiaries.
     * </p>
     */
    public void fetchBeneficiaries() {


        // No parameters are sent. The reply holds all beneficiaries, and the type filtering is
        // done on the client in onResponse.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String url = "";
        try {
            // Uses the same base as deactivateBeneficiary with the account-beneficiaries path; an
            // empty url results if decryption fails.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_account_beneficiaries));
        } catch (Exception e) {

        }
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getToken(), this);
        request.execute();

    }


    /**
     * <h1>setListeners sets the listeners for the views</h1>
     * <p>
     * This method sets the toolbar navigation, search text and type spinner listeners.
     * </p>
     */
    public void setListeners() {
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // filtering is set only after a filter succeeds. Until the next fetch rebuilds
                    // the list, swipe lookups use filteredBeneficiaries.
                    filterBeneficiaries(s.toString());
                    filtering = true;
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Android's Spinner also reports its initial selection, which is how the first
                    // fetch happens once setupTypeSpinner sets the adapter.
                    selectedType = typeSpinner.getSelectedItem().toString();
                    fetchBeneficiaries();
                    // Clearing the search runs the text watcher, so a filter left from the
                    // previous type is replaced; the fetch reply then resets filtering to false.
                    searchEdit.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * <h1>setupTypeSpinner sets up the beneficiary spinner</h1>
     * <p>
     * This method sets the beneficiary spinner(within account,within bank,other bank)
     * </p>
     */
    public void setupTypeSpinner() {
        // The order here fixes spinner positions: within account, within bank, other banks.
        // onResponse compares selectedType to these exact strings, so the same resources must be
        // used in both places.
        List<String> typeList = new ArrayList<String>();
        typeList.add(getString(R.string.nav_within_account));
        typeList.add(getString(R.string.nav_within_bank));
        typeList.add(getString(R.string.other_banks));
        bankTypeAdapter = new StringDropdownAdapter(context, typeList);

        // Runs from onStart, so a fresh adapter is set each time the activity becomes visible.
        typeSpinner.setAdapter(bankTypeAdapter);
        bankTypeAdapter.notifyDataSetChanged();
    }

    /**
     * <h1>showDeleteDialog will help us to delete the beneficiary</h1>
     * <p>
     * This method will show the dialog and ask the user for his confirmation
     * for deleting the beneficiary.
     * </p>
     */
    public void showDeleteDialog(final Context context, String message, final BeneficiaryInfo beneficiaryInfo, final int position) {

        // Only one confirmation can be open. A second swipe while it is open is ignored, and the
        // swiped row is left as the swipe drew it.
        if (dialogShowing) {
            return;
        } else {
            dialogShowing = true;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View magazine = inflater.inflate(R.layout.bottom_dialog_view, null);
        Button btnCancel = (Button) magazine.findViewById(R.id.btnClose);
        Button btnSubmit = (Button) magazine.findViewById(R.id.btnSubmit);
        btnSubmit.setText(getString(R.string.yes));
        btnCancel.setText(getString(R.string.no));
        // The dialog is not cancelable, so only the two buttons close it; that keeps dialogShowing
        // from staying true after it is gone.
        final BottomDialog dialog = new BottomDialog.Builder(this)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setCustomView(magazine)
                .setCancelable(false)
                .show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Redraws the swiped row at its position so it returns to view when the user
                // declines.
                beneficiaryAdapter.notifyItemChanged(position);
                dialogShowing = false;
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialogShowing = false;
                    dialog.dismiss();
                    // The row is removed from the adapter before the server answers. The
                    // deactivate reply then triggers a fresh fetch either way, so a refused delete
                    // brings the row back.
                    beneficiaryAdapter.removeItem(position);
                    // Exceptions from removal or the request are swallowed, and dialogShowing has
                    // already been cleared above.
                    deactivateBeneficiary(beneficiaryInfo);
                } catch (Exception e) {

                }

            }
        });
    }


    @Override
    public void onSwipeAction(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only payee rows react to a swipe; any other holder type is ignored.
        if (viewHolder instanceof PayeeListAdapter.PayeeHolder) {
            try {

// get the swiped item, from the filtered list while searching

                BeneficiaryInfo item;
                // The holder's adapter position indexes the list the adapter currently shows. For
                // example, if a search leaves two rows, swiping the second reads
                // filteredBeneficiaries.get(1), not the second entry of the full list.
                if (filtering) {
                    item = filteredBeneficiaries.get(viewHolder.getAdapterPosition());
                    // Rebinds all rows so the swiped-away row is drawn again while the dialog asks
                    // for confirmation.
                    beneficiaryAdapter.notifyDataSetChanged();
                } else {
                    item = beneficiaries.get(viewHolder.getAdapterPosition());
                    beneficiaryAdapter.notifyDataSetChanged();
                }

                // The callback's position is passed on and is the index later removed from the
                // adapter if the user confirms.
                showDeleteDialog(context, context.getString(R.string.delete_beneficiary) + " " + item.getName(), item, position);
            } catch (Exception e) {
                Log.d("ExceptionBenficaryList", e.toString());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_list);
        context = this;
        // A failure while finding views or wiring listeners is only printed, and the activity
        // stays open.
        try {
            initViews();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fills the spinner each time the activity starts, after onCreate has found the spinner
        // view.
        setupTypeSpinner();
    }

    @Override
    public void onResponse(JSONObject object) {
        try {
            // Replies without an action field are ignored. A response_code of -1 logs the user out
            // whatever the action.
            if (object.has("action")) {
                if (object.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, object.getString("response_message"));
                } else {
                    // Each action is matched by its short name or by its full path, so either form
                    // from the server is handled.
                    if (object.getString("action").equalsIgnoreCase("account_beneficiaries") || object.getString("action").equalsIgnoreCase("/imps/customer/account_beneficiaries")) {
                        if (object.getString("response_code").equalsIgnoreCase("1")) {
                            // A new list on each successful fetch drops rows from the previous
                            // type or from before a delete. Filtering is reset because old
                            // filtered positions no longer match the new list.
                            beneficiaries = new ArrayList<BeneficiaryInfo>();
                            filtering = false;
                            final JSONArray array = new JSONArray(object.getString("results"));
                            // The view starts in the no-results state, and the first row that
                            // matches switches it to the list.
                            recyclerView.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {

                                final JSONObject jsonObject = array.getJSONObject(i);
                                // Each branch applies the same three rules, so the account value
                                // does not change which rows are kept. Flags isInternal 1 and
                                // isSelf 0 mean within bank, 1 and 1 within account, 0 and 0 other
                                // banks. An entry with 0 and 1 is never listed. For example, an
                                // entry with isInternal "1" and isSelf "1" appears only when the
                                // spinner shows the within-account text.
                                if (jsonObject.has("account")) {

                                    if (jsonObject.getString("account").toString().equalsIgnoreCase("N/A")) {
                                        if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("1") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0") && selectedType.equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                                            addBeneficiary(array, i, beneficiaries);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                        else if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("1") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("1") && selectedType.equalsIgnoreCase(getString(R.string.nav_within_account)))
                                        {
                                            addBeneficiary(array, i, beneficiaries);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        } else if(jsonObject.getString("isInternal").toString().equalsIgnoreCase("0") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0") && selectedType.equalsIgnoreCase(getString(R.string.other_banks))){
                                            addBeneficiary(array, i, beneficiaries);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("1") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0") && selectedType.equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                                            addBeneficiary(array, i, beneficiaries);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        } else if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("1") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("1") && selectedType.equalsIgnoreCase(getString(R.string.nav_within_account))) {
                                            addBeneficiary(array, i, beneficiaries);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        } else if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("0") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0") && selectedType.equalsIgnoreCase(getString(R.string.other_banks))) {
                                            addBeneficiary(array, i, beneficiaries);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noResultsLayout.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("1") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0") && selectedType.equalsIgnoreCase(getString(R.string.nav_within_bank))) {
                                        addBeneficiary(array, i, beneficiaries);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noResultsLayout.setVisibility(View.GONE);
                                    } else if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("1") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("1") && selectedType.equalsIgnoreCase(getString(R.string.nav_within_account))) {
                                        addBeneficiary(array, i, beneficiaries);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noResultsLayout.setVisibility(View.GONE);
                                    } else if (jsonObject.getString("isInternal").toString().equalsIgnoreCase("0") && jsonObject.getString("isSelf").toString().equalsIgnoreCase("0") && selectedType.equalsIgnoreCase(getString(R.string.other_banks))) {
                                        addBeneficiary(array, i, beneficiaries);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noResultsLayout.setVisibility(View.GONE);
                                    }
                                }

                            }

                            if(recyclerView.getVisibility() == View.VISIBLE) {
                                noResultsLayout.setVisibility(View.GONE);
                            }

                        } else if (object.getString("response_code").equalsIgnoreCase("0")) {
                            // Code 0 shows the server's message; any other code leaves the current
                            // list and views unchanged.
                            showServerMessageDialog(context, object.getString("response_message"));
                        }
                    } else if (object.getString("action").equalsIgnoreCase("deactivate_beneficiary") || object.getString("action").equalsIgnoreCase("/imps/account/deactivate_beneficiary")) {
                        if (object.getString("response_code").equalsIgnoreCase("1")) {
                            // Success and failure both refetch, so the list reflects the server's
                            // state after the delete attempt.
                            showServerMessageDialog(context, getString(R.string.delete_beneficiary_success));
                            fetchBeneficiaries();
                        } else if (object.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(context, object.getString("response_message"));
                            fetchBeneficiaries();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed replies or missing keys only print a stack trace. Rows added before the
            // failure stay in the list.
            e.printStackTrace();

        }
    }


}
