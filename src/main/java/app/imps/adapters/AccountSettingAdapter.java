/*
 * Binds MenuItem2 entries into rows that show a header, a value and an icon, and turns row taps
 * into calls on the hosting screen. The adapter's Context decides what a tap does. An
 * AccountSettings host routes the item through openSettingScreen, a StandingInstruction host
 * routes it through handleStandingInstructionClick, and any other host ignores taps. Both routers
 * compare the item's activity string with the simple class name of a target screen, ignoring case.
 * On a match they call the open method on the host cast to its type.
 */
package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.AboutApp;
import app.imps.activities.AccountSettings;
import app.imps.activities.AtmTransactionOn;
import app.imps.activities.ChangeMpin;
import app.imps.activities.ChangePassword;
import app.imps.activities.ChangeTpin;
import app.imps.activities.FingerAuthentication;
import app.imps.activities.ForgotTpin;
import app.imps.activities.SelfAccounts;
import app.imps.activities.SetMpin;
import app.imps.activities.StandingInstruction;
import app.imps.activities.TransactionOnOff;
import app.imps.activities.ViewCancelSIList;
import app.imps.activities.ViewMMID;
import app.imps.model.MenuItem2;
import app.imps.unity.R;

import java.util.List;

public class AccountSettingAdapter extends RecyclerView.Adapter<AccountSettingAdapter.AccountSettingViewHolder> {

    List<MenuItem2> items;
    LayoutInflater inflater;
    Context context;

    public AccountSettingAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(AccountSettingViewHolder viewHolder, int i) {
        final MenuItem2 item = items.get(i);
        viewHolder.header.setText(item.getHeader());
        viewHolder.value.setText(item.getValue());

        viewHolder.icon.setImageDrawable(item.getIcon());


        // A new listener is set on each bind and replaces the one left from the row's previous
        // item, so a recycled row acts on the item it now shows.
        viewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof checks make the casts inside each router hold when they are
                // reached from this listener.
                if (context instanceof AccountSettings)
                    openSettingScreen(item);
               else if (context instanceof StandingInstruction)
                    handleStandingInstructionClick(item);
            }
        });
    }

    @Override
    public AccountSettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.account_setting_adapter_row, viewGroup, false);
        AccountSettingViewHolder holder = new AccountSettingViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Walks the else-if chain from the top and stops at the first simple class name equal to
     * item.getActivity(), ignoring case. For example, an activity string of "changempin" matches
     * ChangeMpin and calls openChangeMpin. A string matching none of the ten names does nothing.
     * item.getActivity() must be non-null, because equalsIgnoreCase is called on it. The context
     * must be an AccountSettings for the cast to succeed.
     */
    public void openSettingScreen(MenuItem2 item) {

        if (item.getActivity().equalsIgnoreCase(ChangePassword.class.getSimpleName())) {
            ((AccountSettings) context).openChangePassword();
        } else if (item.getActivity().equalsIgnoreCase(ChangeMpin.class.getSimpleName())) {
            ((AccountSettings) context).openChangeMpin();
        } else if (item.getActivity().equalsIgnoreCase(SetMpin.class.getSimpleName())) {
            ((AccountSettings) context).openSetMpin();
        } else if (item.getActivity().equalsIgnoreCase(ChangeTpin.class.getSimpleName())) {
            ((AccountSettings) context).openChangeTpin();
        } else if (item.getActivity().equalsIgnoreCase(ForgotTpin.class.getSimpleName())) {
            ((AccountSettings) context).openForgotTpin();
        } else if (item.getActivity().equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
            ((AccountSettings) context).openTransactionOnOff();
        } else if (item.getActivity().equalsIgnoreCase(FingerAuthentication.class.getSimpleName())) {
            ((AccountSettings) context).openFingerAuthentication();
        }
        else if (item.getActivity().equalsIgnoreCase(ViewMMID.class.getSimpleName())) {
            ((AccountSettings) context).openViewMmid();
        }
        else if (item.getActivity().equalsIgnoreCase(AboutApp.class.getSimpleName())) {
            ((AccountSettings) context).openAboutApp();
        } else if (item.getActivity().equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
            ((AccountSettings) context).openAtmTransaction();
        }

    }

    /**
     * Uses two separate if checks instead of else-if. The two class names differ, so at most one
     * open call runs for an item.
     */
    public void handleStandingInstructionClick(MenuItem2 item) {
        if(item.getActivity().equalsIgnoreCase(SelfAccounts.class.getSimpleName())){
            ((StandingInstruction)context).openSelfAccounts();
        }
        if(item.getActivity().equalsIgnoreCase(ViewCancelSIList.class.getSimpleName())){
            ((StandingInstruction)context).openCancelSIList();
        }
    }

    /**
     * Looks up each row view once, when the holder is created, so binding only sets text, image
     * and listener.
     */
    public class AccountSettingViewHolder extends RecyclerView.ViewHolder {
        TextView header, value;
        ImageView arrow, icon;
        LinearLayout row;

        public AccountSettingViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.textAccountHeader);
            value = itemView.findViewById(R.id.textAccountValue);
            row = itemView.findViewById(R.id.linearRow);
            arrow = itemView.findViewById(R.id.imgRightArrow);
            icon = itemView.findViewById(R.id.img);
        }
    }

}
