/*
 * Fetches the recharge plans for an operator and circle and shows one tab per plan category.
 * onCreate reads the values carried in from Recharge and then calls fetchPlanDetails. When a
 * getAllPlans reply succeeds, onResponse fills the static category name list and the
 * plansByCategory map before setupPlanPager creates one RechargePlansFragment per name.
 * openRechargeWithPlan sends the chosen plan and all carried values back to Recharge. selectedTab
 * and the plan collections are static and are replaced on each successful reply.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.imps.ActivityProcess;
import app.imps.adapters.FragmentTabsAdapter;
import app.imps.fragments.RechargePlansFragment;
import app.imps.model.PlanCategory;
import app.imps.model.RechargePlan;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;


public class RechargeBrowsePlans extends BankingBaseActivity  
{
	/**
	 * Set only when the user selects a tab, so until then it keeps its previous value, or 0 if it
	 * was never set.
	 */
	public static int selectedTab;
	String operator = "";
	String circle = "";
	String amountEntered = "";
	String mobileEntered = "";
	String billerId = "";
	String bbps = "";
	Context context;
	CoordinatorLayout coordinatorLayout;
	Toolbar toolbar;
	public List<Fragment> fragments;
	FragmentTabsAdapter planPagerAdapter;
	
	TabLayout tabLayout;
	ViewPager viewPager;
			
	public List<RechargePlan> billPlans;
		
	public List<PlanCategory> categories;
	/**
	 * Built in onResponse before setupPlanPager runs; tab i is titled with entry i, so the order
	 * follows the reply.
	 */
	public static List<String> planCategoryNames;
	/**
	 * Keyed by category name. A repeated name overwrites the earlier entry in the map, while
	 * planCategoryNames keeps both names.
	 */
	public static HashMap<String, List<RechargePlan>> plansByCategory;
	
	/**
	 * The tabs are linked to a pager that has no adapter yet; they appear when setupPlanPager sets
	 * the adapter.
	 */
	public void setupViews()
	{
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPagerBillPlans);
		
		tabLayout = (TabLayout) findViewById(R.id.tabsBillPlans);
		
		tabLayout.setupWithViewPager(viewPager);
		
		viewPager.setCurrentItem(0);
		
	}
	
	/**
	 * Operator and circle are trimmed before sending, so " North" goes out as "North". The
	 * empty-URL fallback matches the one in Recharge.
	 */
	public void fetchPlanDetails()
	{
		Map<String, Object> params = new LinkedHashMap<String, Object>();

		String url = "";

		try
		{
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._circle)), circle.trim());
	        params.put(ActivityProcess.decrypt(getResources().getString(R.string._operator)), operator.trim());

			url = (ActivityProcess.decrypt("D816CECA5694F6A576A15A0FAB356D1922BD0C56FA6332E2A018F2790470213D4F67707CD7B6B57A041B1DA5F518BDF8") + ActivityProcess.decrypt(getString(R.string.plandetails)));



		}catch(Exception ex){} 

		AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, params, UserSession.getSessionToken(), this);
		request.execute();
	}

	
	/**
	 * Recharge's setupViews reads "billdeskplansobj" and uses the plan's rechargeAmount in place
	 * of the "amountEntered" extra.
	 */
	public void openRechargeWithPlan(RechargePlan selectedPlan)
	{
		startActivity(new Intent(context, Recharge.class)
		.putExtra("billdeskplansobj", selectedPlan)
		.putExtra("operator", operator)
		.putExtra("circle", circle)
		.putExtra("mobileEntered", mobileEntered)
		.putExtra("amountEntered", amountEntered)
		.putExtra("billerId", billerId)
		.putExtra("bbps", bbps)
				);
	}
	
	
	public void setupListeners()
	{
		
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
		 
			@Override
			public void onTabSelected(TabLayout.Tab arg0)
			{
				selectedTab = arg0.getPosition();
			}
	 
			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
				
			}

			@Override
			public void onTabReselected(TabLayout.Tab arg0)
			{
				
			}
		});
		
		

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
	 * Creates one identical fragment per category name, so the tab count equals
	 * planCategoryNames.size(); the adapter gets the names to use as titles.
	 */
	public void setupPlanPager()
	{	
		fragments = new ArrayList<Fragment>();
		for (int i = 0 ; i < planCategoryNames.size() ; i++)
		{
				fragments.add(new RechargePlansFragment());
		}
		
		planPagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments, planCategoryNames);
		viewPager.setAdapter(planPagerAdapter);
		planPagerAdapter.notifyDataSetChanged();
	}
		
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_plans);
		context = this;
		
		try
		{
			setupViews();
			setupListeners();
			
			// Fields are copied only when one of the listed extras exists. fetchPlanDetails runs
			// either way, with empty operator and circle when no extras were passed.
			if(getIntent().hasExtra("operator") || getIntent().hasExtra("circle") || getIntent().hasExtra("mobile")|| getIntent().hasExtra("amount")|| getIntent().hasExtra("billerId")||  getIntent().hasExtra("bbps"))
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
				if(!getIntent().getStringExtra("amountEntered").equalsIgnoreCase(""))
				{
				amountEntered = getIntent().getStringExtra("amountEntered");
				}
				if(!getIntent().getStringExtra("billerId").equalsIgnoreCase(""))
				{
				billerId = getIntent().getStringExtra("billerId");
				}
				if(!getIntent().getStringExtra("bbps").equalsIgnoreCase("") || bbps!=null)
				{
				bbps = getIntent().getStringExtra("bbps");
				}
			
				
			}
			
			fetchPlanDetails();
		} catch (Exception ex){}			
	}

	
	/**
	 * Handles the getAllPlans action. A code of "-1" logs out first, and a successful reply
	 * rebuilds all three collections from scratch, so earlier data is replaced.
	 */
	@Override
	public void onResponse(JSONObject response)
	{
		PlanCategory planList = new PlanCategory();
		try
		{
			if(response.has("action"))
			{
				if(response.getString("response_code").equalsIgnoreCase("-1"))
				{
					showErrorAndLogout(context, response.getString("response_message"));
				}
				else if(response.getString("action").equalsIgnoreCase("getAllPlans"))
				{

					if(response.getString("response_code").equalsIgnoreCase("1"))
					{
						planCategoryNames = new ArrayList<String>();
						plansByCategory = new HashMap<String, List<RechargePlan>>();
						categories = new ArrayList<>();
						
						JSONArray jsonarray = new JSONArray(response.getString("results"));
						
						for(int i = 0; i < jsonarray.length(); i++)
						{
							
							 // A fresh list for each category keeps one category's plans from
							 // mixing into another's.
							 billPlans = new ArrayList<RechargePlan>();
							 planList = new PlanCategory();
							JSONObject resultObj = jsonarray.getJSONObject(i);
							
	
							//Obtain names of categories for laying out TABS
							planCategoryNames.add(resultObj.getString("categoryName"));
							
							//Obtain category ListObjects from API response
							planList.setCategoryName(resultObj.getString("categoryName"));
							
							JSONArray plansArray = resultObj.getJSONArray("planList");
							
							for(int j = 0 ; j < plansArray.length(); j++)
							{
								JSONObject planObj = plansArray.getJSONObject(j);
								RechargePlan plan = new RechargePlan();
	
								plan.setRechargeAmount(planObj.getString("rechargeAmount"));
								plan.setTalkTime(planObj.getString("talkTime"));
								plan.setValidity(planObj.getString("validity"));
								plan.setRechargePlanId(planObj.getString("rechargePlanId"));
								plan.setRechargeDescription(planObj.getString("rechargeDescription"));
								
								billPlans.add(plan);	
	
							}
							planList.setPlans(billPlans);
							
							categories.add(planList);
							plansByCategory.put(planList.getCategoryName(), planList.getPlans());
							
							  
						}
						// The pager is built only after every category has parsed; a failure
						// partway through skips it.
						setupPlanPager();
					}
					else if(response.getString("response_code").equalsIgnoreCase("0"))
					{
						showServerMessageDialog(context, response.getString("response_message"));
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
