/*
 * Supplies the rows of a beneficiary dropdown from a list of BeneficiaryInfo. Each row shows the
 * name, the details and the account number after an "A/C No:- " prefix. setAccounts swaps the list
 * reference and asks the widget to redraw, and a null list is shown as empty.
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

import java.util.List;

/**
 * Custom BaseAdapter for beneficiary dropdown list
 */
@SuppressWarnings({"unchecked", "unused"})
public class AccountDropdownAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    List<BeneficiaryInfo> accounts;

    public AccountDropdownAdapter(Context context, List<BeneficiaryInfo> accounts) {
        this.accounts = accounts;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Keeps the caller's list by reference, so later changes the caller makes to it appear on the
    // next redraw.
    public void setAccounts(List<BeneficiaryInfo> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so an adapter built before any data arrives shows an
        // empty dropdown.
        return accounts == null ? 0 : accounts.size();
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
        // A fresh row is inflated on every call and convertView is not reused, so a row never
        // carries text from another position.
        View itemView = inflater.inflate(R.layout.custom_dropdown_money_transfer, null);
        BeneficiaryInfo beneficiaryInfo = accounts.get(position);

        TextView textView = (TextView) itemView.findViewById(R.id.text1);
        TextView text2 = (TextView) itemView.findViewById(R.id.text2);
        TextView text3 = (TextView) itemView.findViewById(R.id.text3);
        textView.setText(beneficiaryInfo.getName());
        text2.setText(beneficiaryInfo.getDetails());
        text3.setText("A/C No:- " + beneficiaryInfo.getBeneficiaryAccount());
        return itemView;
    }
}
