/*
 * Hosts three recharge tabs (prepaid, data card, DTH) in a ViewPager and serves as the network
 * callback for all of them. onCreate reads values passed in from other screens, builds the tabs
 * and then asks for the operator and circle list. onResponse branches on the "action" field of
 * each JSON reply: it fills the operator lists, fills the prepaid operator field from a mobile
 * number lookup, or forwards a validated recharge to OtpAuthentication. Static fields (bbps,
 * billerId, bbpsImage, the operator lists) hold state outside any one instance, and replies write
 * to the fragments' static views directly, so those views must already exist when a reply arrives.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.imps.ActivityProcess;
import app.imps.adapters.DropdownAdapter;
import app.imps.adapters.TabPagerAdapter;
import app.imps.fragments.DataCardRechargeFragment;
import app.imps.fragments.DthRechargeFragment;
import app.imps.fragments.MobilePrepaidFragment;
import app.imps.model.AccountOption;
import app.imps.model.ConnectionConfig;
import app.imps.model.DropdownItem;
import app.imps.model.RechargePlan;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AppUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recharge extends BankingBaseActivity
{
	/**
	 * Set by splitting an "operator-circle" selection in openOperatorSelector or read from intent
	 * extras; operator and circle are forwarded together to RechargeOperatorSelector.
	 */
	public String operator = "";
	public String circle = "";
	public String mobileEntered = "";
	public String amountEntered = "";
	public String remarks = "";
	/**
	 * Static, so the value set by one Recharge instance is still there for the next one;
	 * onResponse sets it to "1" or "0" from the operator lookup, and setupViews can overwrite it
	 * from the "bbps" extra.
	 */
	public static String bbps = "";
	public static String billerId = "";

	TabLayout tabLayout;
	ViewPager viewPager;

	/**
	 * Static view reference assigned in setupViews; shown when bbps is "1" and hidden otherwise,
	 * both in setupViews and after an operator lookup.
	 */
	public static ImageView bbpsImage;
	Context context;
	CoordinatorLayout coordinatorLayout;
	Toolbar toolbar;

	RechargePlan billPlan;

	TabPagerAdapter pagerAdapter;

	public static List<DropdownItem> mobileOperators; //getting response as a list and assigning to a spinner so list is reqd.
	/**
	 * Rebuilt on every successful operator list reply; unlike mobileOperators, no adapter is
	 * attached to it here.
	 */
	public static List<AccountOption> dthOperators;


	/**
	 * Opens LoginSingle with the "logout" extra set to "1"; CLEAR_TOP plus NEW_TASK removes the
	 * screens above it, and finish closes this one.
	 */
	@Override
	public void logoutToLoginPage(Context context)
	{
		Intent i = new Intent(context, LoginSingle.class);
		i.putExtra("logout", "1");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}


	/**
	 * Tab positions follow the addFragment order: 0 is Prepaid, 1 is Data Card, 2 is DTH.
	 * viewPager must already be set by setupViews.
	 */
	public void setupViewPager()
	{
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addFragment(new MobilePrepaidFragment(), "Prepaid");
		pagerAdapter.addFragment(new DataCardRechargeFragment(), "Data Card");
		pagerAdapter.addFragment(new DthRechargeFragment(), "DTH");
		viewPager.setAdapter(pagerAdapter);

		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * The selection is split on "-": "OPX-North" gives operator "OPX" and circle "North". With no
	 * hyphen, the previous operator and circle are kept. Any exception is swallowed, so a failed
	 * launch has no effect.
	 */
	public void openOperatorSelector(String selectedItem, String amountEntered, String mobileEntered)
	{
		try {
			if (selectedItem != null) {
				String[] items = selectedItem.split("-");
				if (items.length > 1) {
					operator = items[0];
					circle = items[1];
				}
			}
			Intent in = new Intent(context, RechargeOperatorSelector.class);
			in.putExtra("operator", operator);
			in.putExtra("circle", circle);
			in.putExtra("amountEntered", amountEntered);
			in.putExtra("mobileEntered", mobileEntered);
			in.putExtra("bbps", bbps);
			in.putExtra("billerId", billerId);
			startActivity(in);
		}catch(Exception ex){

		}
	}

	/**
	 * The URL joins a decrypted base and a decrypted endpoint. If decryption throws, url stays
	 * empty and the request is still sent. The list is consumed in the getCircleAndOperatorList
	 * branch of onResponse.
	 */
	public void fetchOperatorCircleList()
	{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

		String url = "";

		try
		{
			url = ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.master_operatorcirclelist));
		}catch(Exception ex){} 
		AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
		request.execute();
	}

	/**
	 * The mmid argument carries the selected account. It goes out unchanged as the account number
	 * and is also passed to getMmidForAccount to get the MMID. Account type "S" and the remarks
	 * text are fixed. If a decrypt throws, the remaining parameters are skipped but the request is
	 * still sent. The getRechargeValidation branch of onResponse handles the reply.
	 */
	public void submitRecharge(String amount, String mmid, String mobile)
	{
		Map<String, Object> params = new LinkedHashMap<String, Object>();


		String url = "";


		try
		{
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());      
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._mobileNo)), mobile);
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._billerId)), billerId);  
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._rechargeAmount)), amount);    
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMobile)), UserSession.getMobileNumber());  
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountType)), "S");  
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterName)), UserSession.getCustomerName());
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._remitterMMID)), getMmidForAccount(mmid));
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._accountNumber)), mmid);
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._remarks)), "Prepaid Mobile Recharge");  
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers1)), AppUtils.getFiller1Value(context));    
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._fillers2)), AppUtils.getFiller2Value(context)); 
			
			url = (ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.validaterecharge)));



		}catch(Exception ex){} 
		AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getSessionToken(), this);
		request.execute();
	}

	/**
	 * Looks up the operator for a mobile number. The getOperatorDetails branch of onResponse then
	 * fills the prepaid operator field and sets billerId and bbps.
	 */
	public void fetchOperatorDetails(String mobile)
	{
		Map<String, Object> params = new LinkedHashMap<String, Object>();

		String url = "";

		try
		{
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._mobile)), mobile);

			url = (ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.operatordetails)));



		}catch(Exception ex){} 
		AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
		request.execute();
	}






	/**
	 * setupViews must run first because setupViewPager and setupNavigation use the viewPager and
	 * toolbar it assigns. An exception in any step skips the later steps, including the operator
	 * list fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		context = this;


		try
		{
			setupViews();

			setupViewPager();
            setupNavigation();
			fetchOperatorCircleList();

		}catch(Exception ex){}
	}


	/**
	 * The toolbar's up arrow behaves exactly like the system back action.
	 */
	public void setupNavigation()
	{
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
	}


	/**
	 * Looks up the toolbar, badge, pager and tabs. It then copies intent extras into fields, and
	 * each non-empty extra overrides the field's default.
	 */
	public void setupViews()
	{
		toolbar = findViewById(R.id.toolbar);
		bbpsImage = findViewById(R.id.imgBbps);
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		viewPager = (ViewPager) findViewById(R.id.viewPagerPassbook);

		tabLayout = (TabLayout) findViewById(R.id.tabsRecharge);

		// Linking the tabs before setupViewPager sets the adapter is fine, because the tabs are
		// redrawn once the adapter arrives.
		tabLayout.setupWithViewPager(viewPager);
		if(getIntent().hasExtra("operator") || getIntent().hasExtra("circle") || getIntent().hasExtra("mobile")|| getIntent().hasExtra("amount")|| getIntent().hasExtra("billerId")||  getIntent().hasExtra("bbps")|| getIntent().hasExtra("billdeskplansobj"))
		{
			Log.i("hasoperator","hasoperatorcircle");
			if(!getIntent().getStringExtra("operator").equalsIgnoreCase(""))
			{
				operator = getIntent().getStringExtra("operator");
			}
			if(!getIntent().getStringExtra("circle").equalsIgnoreCase(""))
			{
				circle = getIntent().getStringExtra("circle");
			}

			if(!getIntent().getStringExtra("mobileEntered").equalsIgnoreCase(""))
			{
				mobileEntered = getIntent().getStringExtra("mobileEntered");
			}
			if(!getIntent().getStringExtra("billerId").equalsIgnoreCase(""))
			{
				billerId = getIntent().getStringExtra("billerId");
			}
			if(!getIntent().getStringExtra("bbps").equalsIgnoreCase("") || bbps!=null)
			{
				bbps = getIntent().getStringExtra("bbps");

				// Only the exact value "1", in any case, shows the BBPS badge; every other value
				// hides it.
				if(bbps.equalsIgnoreCase("1"))
				{
					bbpsImage.setVisibility(View.VISIBLE);
				}
				else
				{
					bbpsImage.setVisibility(View.GONE);
				}

			}
			// A plan chosen in RechargeBrowsePlans takes precedence, and its rechargeAmount
			// becomes amountEntered. Without a plan, the "amountEntered" extra is used.
			if(getIntent().getSerializableExtra("billdeskplansobj") != null)
			{
				billPlan = (RechargePlan) getIntent().getSerializableExtra("billdeskplansobj");
				Log.i("billdeskplansobj", ""+billPlan.toString());
				amountEntered = billPlan.getRechargeAmount();
			} 
			else
			{
				amountEntered = getIntent().getStringExtra("amountEntered");
			}



		}



	}



	/**
	 * A response_code of "-1" is checked before the action and ends the session whatever the
	 * action is. Within each action, "1" is success and "0" shows the server message. Any other
	 * code is ignored.
	 */
	@Override
	public void onResponse(JSONObject response) {

		try
		{
			if(response.has("action"))
			{
				if(response.getString("response_code").equalsIgnoreCase("-1"))
				{
					showErrorAndLogout(this.context, response.getString("response_message"));
				}
				else if(response.getString("action").equalsIgnoreCase("getCircleAndOperatorList"))
				{

					if(response.getString("response_code").equalsIgnoreCase("1"))
					{

						// "results" is a string holding a JSON array. Its first element carries
						// both the mobile and the DTH operator lists, so the string is parsed
						// twice.
						JSONArray mobileOpArray =new JSONArray(response.getString("results")).getJSONObject(0).getJSONArray("operatorsList");
						JSONArray dthOpArray =new JSONArray(response.getString("results")).getJSONObject(0).getJSONArray("operatorsDTHList");

						mobileOperators = new ArrayList<>();

						for(int i = 0; i < mobileOpArray.length(); i++)
						{
							JSONObject obj = mobileOpArray.getJSONObject(i);

							DropdownItem op = new DropdownItem();

							op.setOperatorName(obj.getString("operatorsName"));
							op.setOperatorId(obj.getString("operatorsId"));
							op.setRef1FieldName(obj.getString("ref1FieldName"));
							op.setRef1FieldValidation(obj.getString("ref1FieldValidation"));
							op.setRef1FieldMessage(obj.getString("ref1FieldMessage"));
							op.setBbps(obj.getString("bbps"));
							mobileOperators.add(op);

						}
						// Only the Data Card fragment's spinner receives an adapter here; it is
						// built from the mobile operator list.
						DropdownAdapter  mobileOperatorAdapter = new DropdownAdapter(this.context, mobileOperators);
						DataCardRechargeFragment.operatorSpinner.setAdapter(mobileOperatorAdapter);
						mobileOperatorAdapter.notifyDataSetChanged();



                        dthOperators = new ArrayList<>();
                        for(int i = 0; i < dthOpArray.length(); i++)
                        {
                            JSONObject obj = dthOpArray.getJSONObject(i);
                            AccountOption op = new AccountOption();
                            op.setOperatorName(obj.getString("operatorsName"));
                            op.setOperatorId(obj.getString("operatorsId"));
                            op.setRef1FieldName(obj.getString("ref1FieldName"));
                            op.setRef1FieldValidation(obj.getString("ref1FieldValidation"));
                            op.setRef1FieldMessage(obj.getString("ref1FieldMessage"));
                            op.setBbps(obj.getString("bbps"));

                            dthOperators.add(op);
                        }

                    }
					else if(response.getString("response_code").equalsIgnoreCase("0"))
					{
						showServerMessageDialog(this.context, response.getString("response_message"));
					}
				}
				else if(response.getString("action").equalsIgnoreCase("getOperatorDetails"))
				{
					if(response.getString("response_code").equalsIgnoreCase("1"))
					{
						// planDetails is itself a JSON string nested inside results[0], so it
						// needs its own parse.
						JSONObject resultObj = new JSONArray(response.getString("results")).getJSONObject(0);
						JSONObject planObj= new JSONObject(resultObj.getString("planDetails"));
						// The text is written as "operator - circle". The validation branch later
						// reads back split("-")[0], so "OPX - North" yields "OPX " with a trailing
						// space.
						MobilePrepaidFragment.operatorField.setText(planObj.getString("operator")+ " - "+planObj.getString("circle"));


						billerId = planObj.getString("billerId");
						// optString returns an empty string when the key is absent, so a missing
						// flag is treated as "0".
						if(planObj.optString("bbps").equalsIgnoreCase("1"))
						{
							bbps = "1";
							bbpsImage.setVisibility(View.VISIBLE);
						}
						else
						{
							bbps = "0";
							bbpsImage.setVisibility(View.GONE);
						}
					}
					else if(response.getString("response_code").equalsIgnoreCase("0"))
					{
						showServerMessageDialog(this.context, response.getString("response_message"));
					}
				}

				else if(response.getString("action").equalsIgnoreCase("getRechargeValidation"))
				{
					if(response.getString("response_code").equalsIgnoreCase("1"))
					{
						JSONArray results = new JSONArray(response.getString("results").toString());
						JSONObject resultObj = new JSONObject(results.getJSONObject(0).toString());

						// ConnectionConfig carries the data handed to OtpAuthentication. It holds
						// the requestId and reference from the reply, plus the amount, mobile
						// number, selected account, that account's MMID, the bbps flag and the
						// operator text read from MobilePrepaidFragment's static views.
						ConnectionConfig connConfig = new ConnectionConfig();

						connConfig.setHostName(resultObj.getString("requestId").toString());
						connConfig.setPortNumber(resultObj.getString("reference").toString());
						connConfig.setSecretKey(MobilePrepaidFragment.amountField.getText().toString());
						connConfig.setEndpoint(MobilePrepaidFragment.mobileNumberField.getText().toString());
						connConfig.setBucketName("Prepaid Mobile Recharge");
						connConfig.setTimeoutSeconds(MobilePrepaidFragment.accountSpinner.getSelectedItem().toString());
						connConfig.setRetryPolicy(getMmidForAccount(MobilePrepaidFragment.accountSpinner.getSelectedItem().toString()));
						connConfig.setRegion(bbps);
						connConfig.setAuthMode(MobilePrepaidFragment.operatorField.getText().toString().split("-")[0]);


						// The "activity" extra names MobilePrepaidFragment alongside the
						// confirmRequest payload.
						startActivity(new Intent(context, OtpAuthentication.class)
										.putExtra("confirmRequest", connConfig)
										.putExtra("activity", MobilePrepaidFragment.class.getSimpleName())
						);
					}
					else if(response.getString("response_code").equalsIgnoreCase("0"))
					{
						showServerMessageDialog(this.context, response.getString("response_message"));
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any missing key or parse failure in any branch ends up here. The trace is printed
			// and nothing is shown to the user.
			ex.printStackTrace();
		}
	}


	/**
	 * Messages appear as a snackbar on the coordinator layout, not as a dialog.
	 */
	public void showMessage(final String message)
	{
		showCoordinatorSnackbar(coordinatorLayout, message);
	}




	/**
	 * Error messages also go to the snackbar, so errors and plain messages look the same.
	 */
	@Override
	public void showErrorDialog(String message) {
		showCoordinatorSnackbar(coordinatorLayout, message);

	}

}
