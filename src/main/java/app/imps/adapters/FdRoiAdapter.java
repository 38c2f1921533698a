/*
 * Backs a classic list view with fixed deposit rates, turning each FdRate into a row that shows
 * its maturity period and two interest-rate columns. getView builds each row from scratch and
 * fills all three text views from the FdRate at that position.
 */
package app.imps.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.FdRate;
import app.imps.unity.R;

import java.util.List;

/**
 * FD Rate List Adapter
 *
 */
public class FdRoiAdapter extends BaseAdapter {

    List<FdRate> rates;
    Activity activity;
    LayoutInflater inflater = null;

    /** Constructor method
     */
    public FdRoiAdapter(Activity activity, List<FdRate> rates) {
        this.rates = rates;
        this.activity = activity;
        // The inflater comes from the Activity's layout inflater system service, so the adapter
        // needs a live Activity.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position as an Integer, not the FdRate, so callers of getItem receive
        // an index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the SuppressLint
        // entries silence the lint warnings for that and for inflating with a null parent.
        @SuppressLint({"ViewHolder", "InflateParams"}) View rowView = inflater.inflate(R.layout.fd_roi_row, null);

        FdRate rate = rates.get(position);

        TextView maturityPeriodText = rowView.findViewById(R.id.tv_maturity_period);
        TextView interestRateOneText = rowView.findViewById(R.id.tv_interest_rate_one);
        TextView interestRateTwoText = rowView.findViewById(R.id.tv_interest_rate_two);

        maturityPeriodText.setText(rate.getMaturityPeriod());
        interestRateOneText.setText(rate.getInterestRateOne());
        interestRateTwoText.setText(rate.getInterestRateTwo());

        return rowView;
    }

}
