/*
 * Pages through a branch list fetched from the server and filters the loaded page by branch name.
 * onCreate starts the first fetch. onResponse replaces branches and totalPages from each reply and
 * calls showPage, which sets the page label, the prev and next links and a fresh adapter.
 * currentPage is shared state: the next and prev links change it and fetchBranches sends it. The
 * search box filters only the branches already loaded.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.BranchListAdapter;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.model.Branch;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchList extends BankingBaseActivity implements ResponseCallback {
    Context context;
    RecyclerView recyclerView;
    BranchListAdapter branchAdapter;
    TextView pageNumberText, prevText, nextText;
    EditText searchInput;
    /**
     * pageSize is sent with every request and currentPage starts at 1. totalPages is taken from
     * each successful reply.
     */
    int totalPages, pageSize = 10, currentPage = 1, pageOffset = 0;
    List<Branch> branches;
    ImageView backIcon;
    TextView toolbarTitle;

    /**
     * Case-insensitive substring match on the branch name; for example, "main" matches "Main
     * Road". An empty query matches every branch. branches itself is never changed here, so
     * clearing the box restores the whole page.
     */
    private void filterBranches(String query) {
        // Nothing to filter until the first page has been loaded
        if (branches == null || branchAdapter == null) {
            return;
        }
        List<Branch> filteredBranches = new ArrayList<>();
        for (Branch branch : branches) {
            if (branch.getBranchName().toLowerCase().contains(query.toLowerCase())) {
                filteredBranches.add(branch);
            }
        }
        /* Update the adapter with the filtered branches */
        branchAdapter.updateBranches(filteredBranches);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_list);
        context = this;
        bindViews();
        setListeners();
        fetchBranches();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends the current page number and page size as a GET with an empty token; the reply arrives
     * in onResponse.
     */
    public void fetchBranches() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("page", currentPage);
        params.put("size", pageSize);
        String url = "";
        try {
            // If building the URL throws, url stays empty and the request is still sent with it.
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fin_branch_list));
            Log.d("str_url", url);
        } catch (Exception ignored) {
        }
        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, "", this);
        request.execute();
    }

    public void bindViews() {
        searchInput = (EditText) findViewById(R.id.edtSearchBranch);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        pageNumberText = (TextView) findViewById(R.id.textPageNo);
        prevText = (TextView) findViewById(R.id.textPrev);
        nextText = (TextView) findViewById(R.id.textNext);
        backIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.branch_list));
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterBranches(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });
        // Next and prev change currentPage and update the label at once, before the reply arrives.
        // showPage later hides whichever link would leave the range from 1 to totalPages.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage++;
                pageNumberText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
                fetchBranches();
            }
        });
        prevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage--;
                pageNumberText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
                fetchBranches();
            }
        });
    }

    /**
     * Chooses link visibility from the page position. For example, with totalPages 5, page 1 hides
     * prev, page 5 hides next and page 3 shows both; with a single page both are hidden. It then
     * builds a new adapter over the full branches list, so search text left in the box is not
     * applied to the new page until the text changes.
     */
    public void showPage() {
        pageNumberText.setText(getString(R.string.page) + currentPage + " / " + totalPages);
        if (currentPage == 1 && totalPages == 1) {
            nextText.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.INVISIBLE);
        } else if (currentPage == totalPages && currentPage > 1) {
            nextText.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.VISIBLE);
        } else if (currentPage == 1) {
            prevText.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.VISIBLE);
        } else if (currentPage >= 1 && currentPage <= totalPages) {
            prevText.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
        }
        branchAdapter = new BranchListAdapter(context, branches);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(branchAdapter);
        branchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject responseObject) {
        try {
            // Only "branch_list" replies are handled. A code other than "1" shows the server
            // message, and a successful reply without "results" changes nothing.
            if (responseObject.has("action")) {
                if (responseObject.getString("action").equalsIgnoreCase("branch_list")) {
                    if (responseObject.getString("response_code").equalsIgnoreCase("1")) {
                        if (responseObject.has("results")) {
                            // The list is replaced, not appended, so each page shows only its own
                            // rows. Every field is passed through trimValue before the Branch is
                            // built.
                            branches = new ArrayList<>();
                            totalPages = responseObject.getInt("total_pages");
                            JSONArray resultsArray = new JSONArray(responseObject.getString("results").toString());
                            for (int i = 0; i < resultsArray.length(); i++) {
                                JSONObject resultsObj = new JSONObject(resultsArray.getJSONObject(i).toString());
                                String branchName = trimValue(resultsObj.getString("branchName"));
                                String address = trimValue(resultsObj.getString("address"));
                                String district = trimValue(resultsObj.getString("district"));
                                String state = trimValue(resultsObj.getString("state"));
                                String contact = trimValue(resultsObj.getString("phone"));
                                String ifsc = trimValue(resultsObj.getString("ifsc"));
                                branches.add(new Branch(branchName, address, district, state, contact, ifsc));
                            }
                            showPage();
                        }
                    } else {
                        showServerMessageDialog(context, responseObject.getString("response_message"));
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error showPage is not reached, so the adapter and page links are not
            // rebuilt.
            e.printStackTrace();
        }
    }
}
