/*
 * Shows one page of transaction history for a chosen account, with paging and a local search
 * filter. Selecting an account resets to page 1, and fetchTransactions posts the size, page and
 * account number. onResponse turns the results into TransactionDetails, stores the page count and
 * calls updatePagination, which sets the label, the prev/next arrows and a fresh adapter.
 * currentPage moves before each fetch while loadedPage keeps the last page that loaded, so a
 * failed reply can roll the page back. The search box filters only the rows of the page already
 * loaded.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.adapters.TransactionHistoryAdapter;
import app.imps.model.DataCache;
import app.imps.model.TransactionDetails;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DateUtils;
import app.imps.utilities.DividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistory extends BankingBaseActivity implements ResponseCallback {

    Context context;
    RecyclerView recyclerView;
    Spinner accountNoSpinner;
    TextView pageNoText, prevPageText, nextPageText, toolbarText;
    RelativeLayout mainLayout;
    StringDropdownAdapter accountAdapter;
    TransactionHistoryAdapter transactionAdapter;
    LinearLayout noResultsLayout;
    /**
     * Rows of the loaded page. Each successful reply replaces this with a new list, and
     * filterTransactions uses it as its source.
     */
    List<TransactionDetails> transactions = new ArrayList<>();
    /**
     * pageSize is fixed at 10 per request. totalPages stays 0 until the first successful reply.
     * loadedPage is the page last shown and is used to undo currentPage when a fetch fails.
     */
    int totalPages, totalSize, pageSize = 10, currentPage = 1, pageOffset = 0, loadedPage = 1;
    ImageView backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_history);
        context = TransactionHistory.this;

        // Views are bound before the spinner and listeners, which use them. Any failure is printed
        // and leaves the screen partly set up.
        try {
            initViews();
            setupAccountSpinner();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        backIcon = findViewById(R.id.img_left_icon);
        accountNoSpinner = findViewById(R.id.spinnerAccountNo);
        recyclerView = findViewById(R.id.recyclerView);
        noResultsLayout = findViewById(R.id.linearNoresults);
        pageNoText = findViewById(R.id.textPageNo);
        prevPageText = findViewById(R.id.textPrev);
        nextPageText = findViewById(R.id.textNext);
        mainLayout = findViewById(R.id.relMain);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_transaction_history));
    }

    public void setupAccountSpinner() {
        // Accounts here come from DataCache.getCategoryNames(), and the selected text is sent as
        // accountNumber.
        accountAdapter = new StringDropdownAdapter(context, DataCache.getCategoryNames());
        accountNoSpinner.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page currentPage, of pageSize rows, for the selected account. The reply reaches
     * onResponse as an imps_history or /imps/history/list action.
     */
    public void fetchTransactions() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        String finalUrl = "";
        try {
            params.put("size", pageSize);
            params.put("page", currentPage);
            params.put("accountNumber", accountNoSpinner.getSelectedItem().toString());
            finalUrl = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt
                            (getString(R.string.history_list));
        } catch (Exception ignored) {
        }
        new AsyncRequest(context, finalUrl, RequestTypes
                .postType, params, UserSession
                .getHeaders(), TransactionHistory.this).execute();
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        accountNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A newly chosen account is always requested from the first page.
                currentPage = 1;
                // loadedPage is reset too, so a failed first fetch for the new account rolls back
                // to page 1 rather than to a page number kept from the old account.
                loadedPage = 1;
                fetchTransactions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nextPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number changes before the fetch, and the label updates at once. Paging
                // past the last page is ignored.
                if (currentPage >= totalPages) {
                    return;
                }
                // For example, with currentPage 2 and totalPages 5 the label reads page 3 / 5
                // before the reply arrives. Before any successful reply totalPages is 0, so this
                // arrow does nothing.
                currentPage++;
                pageNoText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
                fetchTransactions();
            }
        });

        prevPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the next arrow: no page below 1 is requested, and the label changes
                // before the fetch returns.
                if (currentPage <= 1) {
                    return;
                }
                currentPage--;
                pageNoText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
                fetchTransactions();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_searchview, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_rrn));
        // The search field takes digits only. Filtering runs on every text change, and returning
        // false from submit leaves the submit to the SearchView's own handling.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        EditText searchEditText = (EditText) searchView
                .findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterTransactions(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        totalPages = 0;
        currentPage = 1;
    }

    /**
     * Arrow visibility by case: page 1 of 1 hides both, the last of several pages shows only prev,
     * page 1 of several shows only next, and a middle page shows both. For example, page 2 of 3
     * falls to the last branch. A new adapter over transactions is built on each call, so any
     * search filter is dropped.
     */
    public void updatePagination() {
        try {
            pageNoText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
            if (currentPage == 1 && totalPages == 1) {
                nextPageText.setVisibility(View.INVISIBLE);
                prevPageText.setVisibility(View.INVISIBLE);
            } else if (currentPage == totalPages && currentPage > 1) {
                nextPageText.setVisibility(View.INVISIBLE);
                prevPageText.setVisibility(View.VISIBLE);
            } else if (currentPage == 1) {
                prevPageText.setVisibility(View.INVISIBLE);
                nextPageText.setVisibility(View.VISIBLE);
            } else if (currentPage >= 1 && currentPage <= totalPages ) {
                prevPageText.setVisibility(View.VISIBLE);
                nextPageText.setVisibility(View.VISIBLE);
            }

            transactionAdapter = new TransactionHistoryAdapter(context, transactions);
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            DividerItemDecoration divider = new DividerItemDecoration(context);
            recyclerView.addItemDecoration(divider);
            recyclerView.setAdapter(transactionAdapter);
            transactionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, response.getString("response_message"));
                } else if (response.getString("action").equalsIgnoreCase("imps_history") ||
                        response.getString("action").equalsIgnoreCase("/imps/history/list")) {
                    // total_pages and total_size come from the reply. loadedPage is set to
                    // currentPage here only after a successful reply, so a failed fetch can fall
                    // back to it.
                    if (response.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jArr = new JSONArray(response.getString("results"));
                        totalPages = response.getInt("total_pages");
                        loadedPage = currentPage;
                        totalSize = response.getInt("total_size");
                        // A fresh list is built so the new adapter and filterTransactions see only
                        // this page's rows.
                        transactions = new ArrayList<TransactionDetails>();
                        if (jArr.length() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            noResultsLayout.setVisibility(View.GONE);
                            for (int i = 0; i < jArr.length(); i++) {
                                TransactionDetails txnDetails = new TransactionDetails();
                                txnDetails.setReference(jArr.getJSONObject(i).getString("reference"));
                                txnDetails.setImpsTransaction(jArr.getJSONObject(i).getString("impsTransaction"));
                                txnDetails.setAmount(jArr.getJSONObject(i).getString("amount").toString());
                                txnDetails.setTransactionTime(jArr.getJSONObject(i).getString("transactionTimeStr"));
                                txnDetails.setBankTransaction(jArr.getJSONObject(i).getString("bankTransaction"));
                                txnDetails.setResponseCode(jArr.getJSONObject(i).getString("responseCode").toString());
                                // createdDate is converted for display before it is stored. If a
                                // row lacks any of these keys, getString or getInt throws, the
                                // catch prints it, and updatePagination is not reached.
                                String date = DateUtils.toDisplayDate(jArr.getJSONObject(i).getString("createdDate"));
                                txnDetails.setCreatedDate(date);
                                txnDetails.setAccount(jArr.getJSONObject(i).getString("account"));
                                txnDetails.setIsInternal(jArr.getJSONObject(i).getInt("isInternal"));
                                transactions.add(txnDetails);
                            }
                        } else {
                            mainLayout.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);
                            // Returns before updatePagination, so the arrows keep their previous
                            // visibility while the no-results view shows.
                            return;
                        }
                        updatePagination();
                    } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                        // Rolls currentPage back to the last page that loaded. For example, moving
                        // from page 2 to 3 and getting code 0 resets the label to page 2 /
                        // totalPages.
                        currentPage = loadedPage;
                        pageNoText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
                        showServerMessageDialog(context, response.getString("response_message"));
                        mainLayout.setVisibility(View.GONE);
                        noResultsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filterTransactions(String search_term) {
        // no list shown yet, nothing to filter
        if (transactionAdapter == null) {
            return;
        }
        List<TransactionDetails> filteredList = new ArrayList<>();
        for (TransactionDetails td : transactions) {
            // The term is lowercased before it is matched against each row's getSearchText(). An
            // empty term matches every row, so clearing the box shows the whole page again.
            if (td.getSearchText().contains(search_term.toLowerCase())) {
                filteredList.add(td);
            }
        }
        // Only the adapter gets the filtered subset, while transactions keeps the full page, so a
        // later, wider term can bring rows back.
        transactionAdapter.setItems(filteredList);
    }
}
