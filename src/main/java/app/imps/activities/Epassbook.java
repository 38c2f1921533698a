/*
 * Runs the e-passbook screen: a two-tab pager with a basic and an advanced statement search, a
 * bottom navigation bar, and the network calls and replies for statements. onCreate sets the
 * layout, keeps the activity as context, then calls initViews, bindViews, initPager and
 * setupBottomNavigation in that order. The pager and navigation steps use views that bindViews
 * finds. requestEmailStatement and requestStatementDownload send requests with this activity as
 * callback, and onResponse routes each reply by its action and response code to a dialog, a
 * logout, a link viewer or a file download.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.imps.ActivityProcess;
import app.imps.adapters.TabPagerAdapter;
import app.imps.config.AppConstants;
import app.imps.config.ClientPackageIds;
import app.imps.fragments.EpassbookSearchFragment;
import app.imps.fragments.PassbookSearchFragment;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Epassbook extends BaseDrawerActivity {
	TabPagerAdapter pagerAdapter;
	ViewPager viewPager;
	TabLayout tabLayout;
	CoordinatorLayout coordinatorLayout2;
	/**
	 * Set in onCreate before any other setup and used for every dialog, intent and request on this
	 * screen.
	 */
	Context context;
	BottomNavigationView bottomNavigationView;
	/**
	 * The basic search tab is added first and the advanced search tab second, so tab order follows
	 * these calls; viewPager must already be bound by bindViews.
	 */
	private void initPager() {
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment(new EpassbookSearchFragment(),getString(R.string.epassbook_search));
		pagerAdapter.addFragment(new PassbookSearchFragment(),getString(R.string.advance_search));
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void showErrorDialog(String message) {
		// Error text is shown through the same server-message dialog, using the stored context.
		showServerMessageDialog(context, message);	
		
	}

	public void bindViews() {

			 coordinatorLayout2 =(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPagerPassbook);
		tabLayout = (TabLayout) findViewById(R.id.tabsPassbook);
		tabLayout.setupWithViewPager(viewPager);
		bottomNavigationView =findViewById(R.id.bottomNavigationView);
			// The e-passbook item is marked before setupBottomNavigation attaches its listener, so
			// this selection starts no screen.
			bottomNavigationView.setSelectedItemId(R.id.nav_e_passbook);

	    }
	 public void requestStatementDownload(String url_text){
			try {
				Map<String, Object> params = new LinkedHashMap<>();
				// Sends an empty parameter map with an empty token string and the file-download
				// request type to the URL the server returned; any exception is printed and
				// dropped.
				AsyncRequest async = new AsyncRequest(context,
						url_text, RequestTypes.fileDownloadType,
						params, "", 1, this);
						async.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	public void requestEmailStatement(String accNumber,String fromDate,String toDate) {
	try{
		// The full URL is a base part joined with a path from the string resources, both passed
		// through ActivityProcess.decrypt.
		String url_text = "", url="";
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("accountNumber", accNumber);
		params.put("fromDate", fromDate);
		params.put("toDate", toDate);
		try {
			url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054");
			 url_text =url+ ActivityProcess.decrypt(getString(R.string.download_statement_request));
		} catch (Exception e1) {
		}
		// Posts the account and date range with the session auth token; the reply comes back to
		// onResponse.
		AsyncRequest async = new AsyncRequest(context, url_text, RequestTypes.postType,
				params, UserSession.getAuthToken(), this);
		async.execute();

	}catch(Exception e){
		e.printStackTrace();
	}
	}



	public void setupBottomNavigation() {
		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				// Each of the four ids opens its screen; any other id, including the e-passbook
				// item, does nothing, and returning true keeps the tapped item selected.
				switch (item.getItemId()) {
					case R.id.nav_notification:
						startActivity(new Intent(context, NotificationHistory.class));
						break;
					case R.id.nav_dashboard:
						startActivity(new Intent(context, Dashboard.class));
						break;
					case R.id.nav_account_settings:
						startActivity(new Intent(context, AccountSettings.class));
						break;
					case R.id.nav_cheque_services:
						startActivity(new Intent(context, ChequeServices.class));
						break;
				}
				return true;
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Back always opens Dashboard with FLAG_ACTIVITY_NEW_TASK instead of calling super, so the
		// back key never just closes this screen.
		Intent i = new Intent(context, Dashboard.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epassbook);
		context = this;
		initViews();
		bindViews();
		initPager();
		setupBottomNavigation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Index 4 selects the fifth item of the drawer menu, which is marked checked each time the
		// screen starts.
		AppConstants.connectionState = 4;
		navigationView.getMenu().getItem(AppConstants.connectionState)
			.setChecked(true);
	}

	@Override
	public void onResponse(JSONObject responseObj) {
		try {
			// Replies without an "action" key are ignored. A response code of "-1" is tested
			// first, for any action, and forces logout. A missing key throws and is printed.
			if (responseObj.has("action")) {
				if (responseObj.getString("response_code").equalsIgnoreCase(
						"-1")) {
					showErrorAndLogout(context,
							responseObj.getString("response_message"));
				}

				else if (responseObj.getString("action").equalsIgnoreCase(
						"logout")
						|| responseObj.getString("action").equalsIgnoreCase(
						"/imps/customer/logout")) {
					// A logout reply with code "1" shows the logout-success text and logs out;
					// with "0" the server message is shown instead.
					if (responseObj.getString("response_code")
							.equalsIgnoreCase("1")) {
						showErrorAndLogout(context, getString(R.string.logout_success));

					} else if (responseObj.getString("response_code")
							.equalsIgnoreCase("0")) {
						showServerMessageDialog(context,
								responseObj.getString("response_message"));
					}

				} else if (responseObj.getString("action").equalsIgnoreCase(
						"logout")) {
					if (responseObj.getString("response_code").equalsIgnoreCase(
							"1")) {
						showServerMessageDialog(context,
								responseObj.getString("response_message"));

					} else if (responseObj.getString("response_code")
							.equalsIgnoreCase("0")) {
						showServerMessageDialog(context,
								responseObj.getString("response_message"));

					}
				}

				else if (responseObj.getString("action").equalsIgnoreCase(
								"sendEmailStatement")) {
					// For an emailed statement both success and failure simply show the server's
					// message.
					if (responseObj.getString("response_code").equalsIgnoreCase(
							"1")) {
						showServerMessageDialog(context,
								responseObj.getString("response_message"));

					} else if (responseObj.getString("response_code")
							.equalsIgnoreCase("0")) {
						showServerMessageDialog(context,
								responseObj.getString("response_message"));

					}
				}

				else if (responseObj.getString("action").equalsIgnoreCase(
							"statementFileDownload")) {
						// A file download reply gets fixed texts rather than the server message.
						if (responseObj.getString("response_code").equalsIgnoreCase(
								"1")) {
							showServerMessageDialog(context,
									"Statement downloaded, use your customerid as password to open. Please check downloads folder for statement.");

						} else if (responseObj.getString("response_code")
								.equalsIgnoreCase("0")) {
							showServerMessageDialog(context,
									"Statement downloading failure");

						}
					}
				else if (responseObj.getString("action").equalsIgnoreCase(
							"downloadStatement")) {
						// On success response_message holds the statement link.
						if (responseObj.getString("response_code").equalsIgnoreCase(
								"1")) {
							// One client package opens the statement link in a viewer instead of downloading it
							if (getApplicationContext().getPackageName().equals(ClientPackageIds.clientPackage11)){
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(responseObj.getString("response_message")));
								startActivity(intent);
							}
							else {
								// For every other package the link is logged and downloaded
								// through requestStatementDownload.
								Log.i("downloadFIle", "" + responseObj.getString("response_message"));
								requestStatementDownload(responseObj.getString("response_message"));
							}


						} else if (responseObj.getString("response_code")
								.equalsIgnoreCase("0")) {
							showServerMessageDialog(context,
									responseObj.getString("response_message"));

						}
					}


			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
