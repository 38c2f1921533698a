/*
 * Shows one page of an account statement and lets the user move between pages. bindViews reads the
 * account, date range and, when an "activity" extra is present, the amount and nature filters from
 * the intent. onStart calls requestStatements, which posts either a filtered search or a plain
 * list request. onResponse stores total_pages from a successful "statement" or "search" reply and
 * passes it to parseResults. parseResults turns each result into a PaymentRequest and calls
 * updateList, which sets the page label, the prev/next visibility and a new adapter; the prev/next
 * buttons change currentPage and request again.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.StatementAdapter;
import app.imps.model.PaymentRequest;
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

public class EpassbookResult extends BankingBaseActivity implements ResponseCallback {

	LinearLayout noResultsLayout, bottomLayout, mainLayout;
	TextView dateText, accountNoText, pageNoText, nextText, prevText;
	ImageView backIcon;
    TextView toolbarText;
	RecyclerView recyclerView;
	Context context;
	/**
	 * Page count from the latest successful reply; updateList copies it into pageCount, which the
	 * prev/next labels use.
	 */
	int totalPages=0;
	List<PaymentRequest> statementItems;
	StatementAdapter statementAdapter;
	String accountNo, accountNoShort, fromDate, toDate , maxAmount, minAmount, nature, activity;
	/**
	 * Ten rows are asked for per request; currentPage counts from 1 and is sent as the "page"
	 * parameter.
	 */
	int pageSize = 10, currentPage = 1, pageCount=0;

	public void bindViews() {
		noResultsLayout = findViewById(R.id.linearNoresults);
		mainLayout = findViewById(R.id.linearMain);
		bottomLayout = findViewById(R.id.linearBottom);
		accountNoText = findViewById(R.id.textAccountNo);
		dateText = findViewById(R.id.txtdateSelection);

		recyclerView = findViewById(R.id.recyclerView);

		accountNo = getIntent().getStringExtra("accno");
		accountNoShort = getIntent().getStringExtra("accNoShort");
		fromDate = getIntent().getStringExtra("fromDate");
		toDate = getIntent().getStringExtra("toDate");
		activity = getIntent().getStringExtra("activity");

		// The short and full account numbers are joined with a dash in the header.
		accountNoText.setText("A/C - "+accountNoShort+"-"+accountNo);
		dateText.setText("Date - "+fromDate+" to "+toDate);
		pageNoText = findViewById(R.id.textPageNo);
		prevText = findViewById(R.id.textPrev);
		nextText = findViewById(R.id.textNext);
		backIcon = findViewById(R.id.img_left_icon);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.detailed_statement));

        // Advanced-search filters are only passed when an activity extra is present
        if(activity!=null && !activity.equals("") && !activity.equals(null)) {
			minAmount = getIntent().getStringExtra("amountGreaterThan");
			maxAmount = getIntent().getStringExtra("amountLessThan");
			activity = getIntent().getStringExtra("activity");
			nature = getIntent().getStringExtra("nature");

		} else{
			// With no activity extra every filter becomes an empty string, so requestStatements
			// can call activity.equals safely and takes the plain list path.
			minAmount = "";
			maxAmount = "";
			activity = "";
			nature = "";
		}

	}

	public void requestStatements(String accountNo, String fromDate, String toDate, String minAmount, String maxAmount, String nature){
		try {
			String url_text = "";
			Map<String, Object> params = new LinkedHashMap<>();
			// Only the account-number key is read from resources through decrypt; the other keys
			// are literal.
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), accountNo);
			params.put("fromDate", fromDate);
			params.put("toDate", toDate);
			params.put("size", pageSize);
			params.put("page", currentPage);
			// Only the exact value "epassAdvSearch" sends max, min and nature and uses the search
			// path. Any other value, including the empty string, uses the list path without
			// filters.
			if (activity.equals("epassAdvSearch")){
				params.put("max", maxAmount);
				params.put("min", minAmount);
				params.put("nature", nature);
				try {
					url_text = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
							+ ActivityProcess.decrypt(getString(R.string.statement_search));
				} catch (Exception e) {
				}
			}
			else{
				try {
					url_text = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
							+ ActivityProcess.decrypt(getString(R.string.statement_list));
				} catch (Exception e) {
				}
			}

			// Posts with the session auth token; the reply arrives in onResponse.
			AsyncRequest async = new AsyncRequest(context, url_text, RequestTypes.postType,
					params, UserSession.getAuthToken(), this);
			async.execute();

		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public void setListeners() {
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page moves before the request, so the label changes at once with the old
				// pageCount; e.g. on page 2 of 3 it shows 3 / 3 and asks for page 3. updateList
				// rewrites the label when the reply comes.
				currentPage++;
				pageNoText.setText(getString(R.string.page)+currentPage+" / "+pageCount);
				requestStatements(accountNo, fromDate, toDate, minAmount, maxAmount, nature);
			}
		});

		prevText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as next but one page back; prev is hidden on page 1, so currentPage stays
				// at least 1 through the buttons.
				currentPage--;
				pageNoText.setText(getString(R.string.page)+currentPage+" / "+pageCount);
				requestStatements(accountNo, fromDate, toDate, minAmount, maxAmount, nature);
			}
		});
	}

	public void parseResults(JSONObject responseObj){
		try {
			// "results" is read as a string and parsed again as an array. An empty array shows the
			// no-results layout and leaves the list and page label as they were.
			JSONArray jsonArray = new JSONArray(responseObj.getString("results"));
			if(jsonArray.length()>0) {
				mainLayout.setVisibility(View.VISIBLE);
				noResultsLayout.setVisibility(View.GONE);
				statementItems = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					PaymentRequest item = new PaymentRequest();
					// Each statement field goes into a PaymentRequest setter whose name differs
					// from the key, e.g. tnxAmount into the currency code and the
					// display-formatted tnxDate into the payer account.
					item.setCurrencyCode(jsonArray.getJSONObject(i).getString("tnxAmount"));
					item.setPayeeAccount(jsonArray.getJSONObject(i).getString("tnxLongRem"));
					item.setPayerAccount(DateUtils.toDisplayDate(jsonArray.getJSONObject(i).getString("tnxDate")));
					item.setPurposeCode(jsonArray.getJSONObject(i).getString("tnxNature"));
					item.setBatchId(jsonArray.getJSONObject(i).getString("tnxType"));
					item.setChannelCode(jsonArray.getJSONObject(i).getString("remarks"));
					item.setPaymentMode(jsonArray.getJSONObject(i).getString("headTxt"));
					// balance must parse as a double and headId as an int. A missing or bad key
					// throws outside the loop, so the whole page is dropped and only the stack
					// trace is printed.
					item.setAmountValue(jsonArray.getJSONObject(i).getDouble("balance"));
					item.setRemarks(jsonArray.getJSONObject(i).getString("txnIdentifier"));
					item.setValueDate(jsonArray.getJSONObject(i).getString("accountNumber"));
					item.setRetryAttempts(jsonArray.getJSONObject(i).getInt("headId"));
					statementItems.add(item);
				}
				updateList();
			}else {
				mainLayout.setVisibility(View.GONE);
				noResultsLayout.setVisibility(View.VISIBLE);
		}
	 }catch (Exception e){
		e.printStackTrace();
	}
	}
	public void updateList() {
		// Visibility examples: 1 of 1 hides both; 3 of 3 hides next and shows prev; 1 of 4 hides
		// prev and shows next; 2 of 4 shows both.
		pageCount = totalPages;
		pageNoText.setText(getString(R.string.page) + currentPage + " / "+totalPages);

		// Show prev/next only where another page exists
		if (currentPage == 1 && pageCount == 1) {
			nextText.setVisibility(View.INVISIBLE);
			prevText.setVisibility(View.INVISIBLE);

		} else {
			if (currentPage == pageCount && currentPage > 1) {
				nextText.setVisibility(View.INVISIBLE);
				prevText.setVisibility(View.VISIBLE);
			} else if (currentPage == 1) {
				prevText.setVisibility(View.INVISIBLE);
				nextText.setVisibility(View.VISIBLE);
			} else if (currentPage >= 1 && currentPage <= pageCount) {
				prevText.setVisibility(View.VISIBLE);
				nextText.setVisibility(View.VISIBLE);
			}
		}

			// A new adapter is built for each page, so the list shows only the rows of the latest
			// reply.
			statementAdapter = new StatementAdapter(context, statementItems);
			recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
			RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context);
			recyclerView.addItemDecoration(itemDecoration);
			recyclerView.setAdapter(statementAdapter);
			statementAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epassbook_result);
		context = this;
		// Any exception while binding views or reading extras is printed instead of ending the
		// activity.
		try {
			bindViews();
			setListeners();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the paging counters to their starting values.
		totalPages = 0;
		currentPage = 1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back reloads the current page with
		// the same filters.
		requestStatements(accountNo, fromDate, toDate, minAmount, maxAmount, nature);

	}

	@Override
	public void onResponse(JSONObject responseObj) {
		try{
			if (responseObj.has("action")) {
				// Code "-1" forces logout. Code "1" is parsed only for the "statement" and
				// "search" actions; any other action returns early. Code "0" shows the server's
				// message.
				if (responseObj.getString("response_code").equalsIgnoreCase("-1")) {
					showErrorAndLogout(context, responseObj.getString("response_message"));
				} else if (responseObj.getString("response_code").equalsIgnoreCase("1")) {

						if (responseObj.getString("action").equalsIgnoreCase("statement")) {

							totalPages = responseObj.getInt("total_pages");
						} else if (responseObj.getString("action").equalsIgnoreCase("search")) {
							totalPages = responseObj.getInt("total_pages");
						} else {
							return;
						}
					parseResults(responseObj);
				} else if (responseObj.getString("response_code").equalsIgnoreCase("0")) {
						showServerMessageDialog(context, responseObj.getString("response_message"));
					}
				}
			} catch (Exception exception) {
			exception.printStackTrace();
			}
	}

}
