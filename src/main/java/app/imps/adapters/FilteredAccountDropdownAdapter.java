/*
 * Backs a beneficiary dropdown that leaves out one account number, which is fixed at construction.
 * Both the constructor and setAccounts pass the incoming list through withoutExcluded, so the
 * adapter holds its own new ArrayList rather than the caller's list. Each row shows the name and
 * the account joined by a hyphen.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.BeneficiaryInfo;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom BaseAdapter for beneficiary dropdown list that leaves out the excluded account
 */

@SuppressWarnings("unused")
public class FilteredAccountDropdownAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<BeneficiaryInfo> accounts;
    String excludedAccountNumber;

    public FilteredAccountDropdownAdapter(Context context, List<BeneficiaryInfo> accounts, String excludedAccountNumber) {
        this.context = context;
        this.excludedAccountNumber = excludedAccountNumber;
        // excludedAccountNumber is assigned first because withoutExcluded reads it.
        this.accounts = withoutExcluded(accounts);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list with a copy that leaves out the excluded account and redraws. The excluded
     * account number stays the one given to the constructor.
     */
    public void setAccounts(List<BeneficiaryInfo> accounts) {
        this.accounts = withoutExcluded(accounts);
        notifyDataSetChanged();
    }

    /**
     * Copies source in order and drops entries whose account number equals the excluded one,
     * ignoring case, so "ab12" drops "AB12". Null entries and entries with no account number are
     * kept. A null source gives an empty list. A null excluded number matches nothing, so every
     * entry is kept.
     */
    private List<BeneficiaryInfo> withoutExcluded(List<BeneficiaryInfo> source) {
        if (source == null) return new ArrayList<>();
        List<BeneficiaryInfo> result = new ArrayList<>();
        for (BeneficiaryInfo info : source) {
            if (info == null || info.getBeneficiaryAccount() == null
                    || !info.getBeneficiaryAccount().equalsIgnoreCase(excludedAccountNumber)) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.custom_dropdown, null);
        try {
            BeneficiaryInfo beneficiaryInfo = accounts.get(position);

            if (accounts.get(position).getBeneficiaryAccount().equalsIgnoreCase(excludedAccountNumber)) {
                accounts.remove(position);
                notifyDataSetChanged();
            } else {
                TextView textView = (TextView) itemView.findViewById(R.id.text1);
                // A name N with account 1234 shows as "N-1234".
                textView.setText(beneficiaryInfo.getName() + "-" + beneficiaryInfo.getBeneficiaryAccount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }
}
