/*
 * Fetches the customer's deposit account details from the server, shows them in a RecyclerView and
 * narrows the list with a numeric toolbar search. onCreate binds the views, wires the back icon
 * and posts the fetch request with this activity as the callback. onResponse parses the results
 * into the accounts field and builds the adapter. Each SearchView keystroke then passes through
 * filterAccounts to the adapter. The accounts field is shared between onResponse and
 * filterAccounts, so filtering does nothing until a successful response has filled it.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.FdAccountAdapter;
import app.imps.model.FdAccountDetails2;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFDAccounts extends BankingBaseActivity implements ResponseCallback {
    /**
     * Set to this activity in onCreate before any other setup, because the request, the adapter,
     * the divider and the dialogs all use it.
     */
    Context context;
    Toolbar toolbar;
    ImageView backIcon;
    RecyclerView recyclerView;
    FdAccountAdapter accountAdapter;
    TextView titleText;
    /**
     * Null until onResponse gets response_code 1. After that it holds the full, unfiltered list,
     * which filterAccounts reads but never changes.
     */
    List<FdAccountDetails2> accounts;
    LinearLayout noResultsLayout;
    LinearLayout mainLayout;

    /**
     * Builds a new list of matching accounts and hands it to the adapter, leaving accounts intact
     * so that widening the query restores rows. Example: an amount printed as 25000.0 gives the
     * text 25000, which the query 500 or 25 matches. An empty query matches every amount whose
     * text contains a '.'.
     */
    private void filterAccounts(String accountNo) {
        List<FdAccountDetails2> allAccounts;
        // Before a successful response there is nothing to filter, so the call only logs and
        // returns.
        if (accounts!=null){
            allAccounts=accounts;
        }else {
            Log.i("result","no result");
            return;
        }


        // An empty list skips filtering, which also covers the empty-results case where onResponse
        // never creates accountAdapter.
        if (allAccounts.size()>0) {
            List<FdAccountDetails2> filteredBeneficiaries = new ArrayList<>();
            for (FdAccountDetails2 bankData : allAccounts) {
                // match the query against the whole-number part of the amount
                String accountNumber = String.valueOf(bankData.getAmount());
                int indexOfDecimal = accountNumber.indexOf(".");
                // When the text has no '.', the compared text is empty, so only an empty query
                // keeps that account.
                String formattedString = indexOfDecimal != -1 ? accountNumber.substring(0, indexOfDecimal) : "";
                if (formattedString. contains(accountNo)) {
                    filteredBeneficiaries.add(bankData);
                }
            }
            // The adapter gets a fresh list on each call, so rows hidden by an earlier query come
            // back when the query widens.
            accountAdapter.setItems(filteredBeneficiaries);
        }
    }

    public void bindViews() {
        toolbar=findViewById(R.id.toolbar);
        // The toolbar carries the search menu of onCreateOptionsMenu (the theme has no action bar).
        setSupportActionBar(toolbar);
        // The default title is hidden because the layout's own toolbar_text view shows the screen
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backIcon=findViewById(R.id.img_left_icon);
        recyclerView=findViewById(R.id.recyclerView);
        noResultsLayout=findViewById(R.id.linearNoresults);
        mainLayout=findViewById(R.id.llRecylerView);
        titleText=findViewById(R.id.toolbar_text);
        titleText.setText(getString(R.string.View_FD_RD));

    }

    /**
     * Posts an empty parameter map with the session token. The endpoint is the decrypted base
     * address joined to the decrypted resource path. The reply arrives in onResponse because this
     * activity is passed as the callback.
     */
    public void fetchAccounts(){
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        String urlConstructed="";
        try {
            String baseUrl=ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
            String baseString = ActivityProcess.decrypt(getString(R.string.getFDAccountDetailsByCustomerId));
            urlConstructed=baseUrl+baseString;

        } catch (Exception e) {
        }
        new AsyncRequest(context, urlConstructed, RequestTypes.postType, requestParams, UserSession.getSessionToken(), this).execute();
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a fresh adapter over the current accounts list and attaches it. Each call also adds
     * one more divider decoration to the same RecyclerView.
     */
    public  void setupRecyclerView(){
        accountAdapter=new FdAccountAdapter(context,accounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration horizontalDivider = new DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL);
        horizontalDivider.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(horizontalDivider);
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * super is not called, so back never simply finishes this screen. It opens Dashboard with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing Dashboard in the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(context,Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view_fd_rd);
        context=ViewFDAccounts.this;
        // Any exception from binding, listeners or the fetch is caught and ignored, so the screen
        // stays as far as setup got.
        try{
            bindViews();
            setListeners();
            fetchAccounts();

        }catch (Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_searchview, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_amount));
        // Numeric input fits the digit-only text that filterAccounts compares against.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Reaches the SearchView's inner text field so its hint and text colours can suit the
        // toolbar.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.offwhite));
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextChange(String query) {
                if (query == null) {
                    return false;
                }
                // Filtering runs on every change, so the user never needs to submit.
                filterAccounts(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to the SearchView's default handling; the list is
                // already filtered by then.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("response_code")) {
                // The code is compared as a string first, so the -1 check works whatever its JSON
                // type. The next branch reads it as an int, which throws into the catch if the
                // value is not numeric.
                if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, jsonObject.getString("response_message"));
                } else if (jsonObject.getInt("response_code") == 1) {
                    JSONArray results=jsonObject.getJSONArray("results");
                    JSONObject resultObject;
                    // A new list replaces any earlier one, so a repeated response never duplicates
                    // rows.
                    accounts=new ArrayList<>();
                    if(results.length()>0) {
                        // The list layout is shown as soon as results is non-empty, even if no
                        // entry passes the per-item check below.
                        noResultsLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        for (int i=0;i<results.length();i++) {
                              resultObject  = results.getJSONObject(i);
                            // Only entries whose own responseCode is 1 become rows; other entries
                            // are skipped silently.
                            if (resultObject.getInt("responseCode") == 1) {
                                FdAccountDetails2 details=new FdAccountDetails2();
                                details.setAccountNo(resultObject.getString("accountNo"));
                                details.setAccountStatus(resultObject.getString("accountStatus"));
                                details.setAccountOpenDate(resultObject.getString("accountOpenDate"));
                                details.setMaturityAmount(resultObject.getDouble("maturityAmount"));
                                // getLong drops any fraction, so a tdAmount of 1000.5 is stored as
                                // 1000.
                                details.setTdAmount(resultObject.getLong("tdAmount"));
                                details.setMaturityDate(resultObject.getString("maturityDate"));
                                details.setPrintRate(resultObject.getDouble("printRate"));
                                details.setAccountTypeShort(resultObject.getString("accountTypeShort"));
                                accounts.add(details);
                            }
                        }
                        setupRecyclerView();
                    }else {
                        noResultsLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }
                }
                else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
                    // With code 0, a non-empty results array leads to a server message dialog,
                    // while an empty one shows the no-results layout.
                    if (jsonObject.getJSONArray("results").length()>0) {
                        showServerMessageDialog(context, jsonObject.getString("response_message"));
                    }else {
                        noResultsLayout.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.GONE);
                    }

                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
