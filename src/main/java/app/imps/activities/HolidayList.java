/*
 * Lists holidays page by page for a holiday type picked from a spinner. onCreate binds the views
 * and requests the types. Their reply fills parallel id and name lists and the spinner, and a
 * selection resets paging to page one and requests holidays for that type id. Both requests call
 * back into this activity, and onResponse tells them apart by "action": "holidayType" fills the
 * spinner, and any other action is read as a holiday page. A holiday page replaces the date and
 * name lists, records total_pages, and rebuilds the list and the prev/next controls. currentPage,
 * pageSize and selectedTypeId are shared by the paging buttons and every fetch.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.adapters.ConfirmPaymentAdapter;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.DividerItemDecoration;
import app.imps.utilities.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayList extends BankingBaseActivity implements ResponseCallback {

    ImageView leftIcon;
    RecyclerView recyclerView;
    StringDropdownAdapter holidayTypeAdapter;
    ConfirmPaymentAdapter holidayAdapter;
    /**
     * holidayTypeIds and holidayTypeNames are built in the same loop, so a spinner position
     * indexes both. holidayDates and holidayNames pair by index in the same way for one page.
     */
    List<String> holidayTypeIds;
    List<String> holidayTypeNames;
    List<String> holidayDates;
    List<String> holidayNames;
    public String selectedTypeId;
    LinearLayoutManager layoutManager;
    Spinner holidayTypeSpinner;
    TextView pageNoText, prevText, nextText;
    /**
     * Each holiday request asks the server for this many rows per page.
     */
    int pageSize = 10;
    /**
     * totalPages comes from the latest holiday reply. pageCount is the copy used by the page label
     * and the arrow visibility.
     */
    int totalPages;
    int currentPage = 1;
    int pageCount = 0;
    TextView toolbarText;
    LinearLayout noResultsLayout;
    LinearLayout bottomLayout;
    Context context;

    public void initViews() {
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.holiday_list));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        holidayTypeSpinner = (Spinner) findViewById(R.id.spinnerHolidayType);
        pageNoText = (TextView) findViewById(R.id.textPageNo);
        prevText = (TextView) findViewById(R.id.textPrev);
        nextText = (TextView) findViewById(R.id.textNext);
        noResultsLayout = (LinearLayout) findViewById(R.id.linearNoresults);
        bottomLayout = (LinearLayout) findViewById(R.id.linearBottom);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.holiday_list));

        leftIcon = (ImageView) findViewById(R.id.img_left_icon);


    }

    /**
     * Sends the type id with the current page state, so callers must update currentPage first. The
     * action joins two decrypted parts; if decryption throws, action stays empty and the request
     * is still built and sent.
     */
    public void fetchHolidays(String holidayTypeId) {

        // LinkedHashMap keeps the parameters in the order holidayTypeId, page, size.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("holidayTypeId", holidayTypeId);
        params.put("page", currentPage);
        params.put("size", pageSize);
        String action = "";

        try {
            action = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fin_holiday));
        } catch (Exception e) {

        }

        // Runs asynchronously; the reply arrives later in this activity's onResponse.
        AsyncRequest request = new AsyncRequest(context, action, RequestTypes.getType, params, "", this);
        request.execute();

    }

    /**
     * Requests the holiday types with no parameters. The reply is handled in onResponse under the
     * "holidayType" action.
     */
    public void fetchHolidayTypes() {

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String action = "";

        try {
            action = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fin_holiday_type));
        } catch (Exception e) {

        }

        AsyncRequest request = new AsyncRequest(context, action, RequestTypes.getType, params, "", this);
        request.execute();

    }

    public void setListeners() {

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        holidayTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new type restarts at page one, and totalPages is cleared until the new reply
                // sets it. The Spinner reports its initial selection once an adapter is set, so
                // the first type's holidays load without a tap.
                totalPages = 0;
                currentPage = 1;
                // position indexes holidayTypeIds because that list was filled alongside the names
                // shown in the spinner.
                selectedTypeId = holidayTypeIds.get(position).toString();
                fetchHolidays(selectedTypeId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label changes at once, using the new page and the last known pageCount.
                // updatePageAndList rewrites it when the reply arrives.
                currentPage++;
                pageNoText.setText(getString(R.string.page) + currentPage + " / " + pageCount);
                fetchHolidays(selectedTypeId);
            }
        });

        prevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next handler: the page number drops by one, and the label and the
                // request follow it.
                currentPage--;
                pageNoText.setText(getString(R.string.page) + currentPage + " / " + pageCount);
                fetchHolidays(selectedTypeId);
            }
        });
    }

    /**
     * Called each time types arrive. A new adapter replaces the spinner items, which in turn
     * triggers the selection callback.
     */
    public void setupTypeAdapter() {
        holidayTypeAdapter = new StringDropdownAdapter(context, holidayTypeNames);
        holidayTypeSpinner.setAdapter(holidayTypeAdapter);
        holidayTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Arrow rules with pageCount 3: page 1 shows only next, page 2 shows both, and page 3 shows
     * only prev. A single page hides both arrows. The one-page check comes first so that page 1 of
     * 1 hides both rather than showing next.
     */
    public void updatePageAndList() {
        pageCount = totalPages;
        pageNoText.setText(getString(R.string.page) + currentPage + " / " + pageCount);

        if (currentPage == 1 && pageCount == 1) {
            nextText.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.INVISIBLE);
        } else if (currentPage == pageCount && currentPage > 1) {
            nextText.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.VISIBLE);
        } else if (currentPage == 1) {
            prevText.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.VISIBLE);
        } else if (currentPage >= 1 && currentPage <= pageCount) {
            prevText.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
        }

        // A fresh adapter is built from the current page lists on every holiday reply.
        holidayAdapter = new ConfirmPaymentAdapter(context, holidayDates, holidayNames);
        layoutManager = new LinearLayoutManager(this.getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(holidayAdapter);
        holidayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.holiday_list);
        context = this;
        initViews();
        setListeners();
        fetchHolidayTypes();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Both requests land here. Only response_code "1" with a results field is acted on, and other
     * codes change nothing on screen.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {

            Log.d("JosonObj", jsonObject.toString());

            if (jsonObject.has("action")) {
                if (jsonObject.getString("action").equalsIgnoreCase("holidayType")) {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1") && (jsonObject.has("results"))) {

                        holidayTypeIds = new ArrayList<>();
                        holidayTypeNames = new ArrayList<>();

                        // results is read as a string and parsed again, so it may arrive either as
                        // a JSON array or as a string that holds one.
                        JSONArray resultsObject = new JSONArray(jsonObject.getString("results").toString());

                        for (int i = 0; i < resultsObject.length(); i++) {
                            JSONObject typeObject = new JSONObject(resultsObject.getJSONObject(i).toString());
                            holidayTypeIds.add(typeObject.getString("id"));
                            holidayTypeNames.add(typeObject.getString("holidayType"));

                        }
                        setupTypeAdapter();
                    }
                } else {
                    if (jsonObject.getString("response_code").equalsIgnoreCase("1") && (jsonObject.has("results"))) {

                        holidayDates = new ArrayList<>();
                        holidayNames = new ArrayList<>();
                        // total_pages is required. If it is missing, getInt throws a
                        // JSONException, which is caught below, and the adapter keeps showing its
                        // previous lists.
                        totalPages = jsonObject.getInt("total_pages");

                        JSONArray resultsObject = new JSONArray(jsonObject.getString("results").toString());

                        // An empty page hides the list and the paging bar and shows the no-results
                        // view. updatePageAndList is not called in that case, so the page label
                        // and the adapter keep their earlier values.
                        if (resultsObject.length() > 0) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            noResultsLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < resultsObject.length(); i++) {

                                JSONObject holidayObject = new JSONObject(resultsObject.getJSONObject(i).toString());
                                // Dates pass through trimValue and then DateUtils.toDisplayDate;
                                // names pass only through trimValue.
                                holidayDates.add(DateUtils.toDisplayDate(trimValue(holidayObject.getString("holidayDate"))));
                                holidayNames.add(trimValue(holidayObject.getString("holidayName")));

                            }
                            updatePageAndList();
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                            noResultsLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }


                    }

                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
