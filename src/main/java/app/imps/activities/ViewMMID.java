/*
 * Lets the user pick one of the cached accounts and shows the MMID for it. onCreate binds the
 * views and fills the spinner from DataCache.getAccountList() only when that list has entries;
 * otherwise it shows the no-results layout. It then attaches the listeners. The selection listener
 * indexes the same cached list the adapter was built from, so a position maps to the account its
 * row came from while the cache is unchanged.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.unity.R;

public class ViewMMID extends BankingBaseActivity{
    Context context;
    TextView titleText,mmidText;
    ImageView backIcon;
    Spinner accountSpinner;
    BeneficiaryTypeAdapter spinnerAdapter;
    LinearLayout noResultsLayout,mainLayout;


    public void bindViews() {
        backIcon=findViewById(R.id.img_left_icon);
        titleText=findViewById(R.id.toolbar_text);
        titleText.setText(getString(R.string.nav_view_mmid));
        noResultsLayout = findViewById(R.id.linearNoresults);
        mainLayout = findViewById(R.id.linearMain);
        accountSpinner=findViewById(R.id.spinnerAccountNo);
        mmidText=findViewById(R.id.txtMmid);
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry is cast to RequestData, and its getTitle() value is what the MMID
                // lookup receives.
                RequestData account=(RequestData) DataCache.getAccountList().get(position);
                String mmid=BankingBaseActivity.getMmidForAccount(account.getTitle());
                mmidText.setText(mmid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setupSpinner() {
        spinnerAdapter = new BeneficiaryTypeAdapter(context, DataCache.getAccountList());
        spinnerAdapter. setDropDownViewResource(R.layout.custom_dropdown_beneficiary_type);
        accountSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the visible layouts so that only the no-results view shows.
     */
    public void showNoResults() {
            noResultsLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_mmid);
        context = ViewMMID.this;
        try {
            bindViews();
            // getAccountList() must not be null here; a null list throws, and the catch only
            // prints the stack trace.
            if (DataCache.getAccountList().size() > 0) {
                setupSpinner();
                noResultsLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                showNoResults();
            }
            // Listeners are attached in both branches, after the spinner has been filled when
            // there are accounts.
            setListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
