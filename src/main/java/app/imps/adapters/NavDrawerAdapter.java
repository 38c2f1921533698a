/*
 * Drives an expandable navigation drawer shown in a RecyclerView, where each PendingRequest2 item
 * becomes one header row: its request id is the label, its beneficiary id the description and its
 * retry count the icon resource. Headers matching the payments, view, services, FD/RD booking and
 * account settings strings fill up to seven sub-item slots with labels, and tapping a slot
 * compares the label it shows with string resources to pick the activity to start after closing
 * the drawer. Headers for home, manage card, enquire here, appearance and logout do not expand and
 * go through openDestination, which picks the screen from the item's status string. The processed
 * flag on each item in the caller's list records which group is open, and expanding a group clears
 * the others and rebinds every row.
 */
package app.imps.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.activities.AccountSettings;
import app.imps.activities.AccountsSummary;
import app.imps.activities.AddJointAccount;
import app.imps.activities.BankingBaseActivity;
import app.imps.activities.BankingServicesComplaintFeedback;
import app.imps.activities.CalculatorActivity;
import app.imps.activities.ChangeAppearance;
import app.imps.activities.ChangeMpin;
import app.imps.activities.ChangePassword;
import app.imps.activities.ChequeServices;
import app.imps.activities.CustomerInformation;
import app.imps.activities.Dashboard;
import app.imps.activities.FdBooking;
import app.imps.activities.FingerAuthentication;
import app.imps.activities.FixedDeposit;
import app.imps.activities.Form15GH;
import app.imps.activities.ManageCard;
import app.imps.activities.ManagePayee;
import app.imps.activities.MoneyTransfer;
import app.imps.activities.NominationAccInformation;
import app.imps.activities.ODAgianstFD;
import app.imps.activities.PendingRequest;
import app.imps.activities.PositivePayDashboard;
import app.imps.activities.PrematureClosure;
import app.imps.activities.RDBooking;
import app.imps.activities.SetMpin;
import app.imps.activities.StandingInstruction;
import app.imps.activities.Statements;
import app.imps.activities.TransactionHistory;
import app.imps.activities.TransactionOnOff;
import app.imps.activities.TransferOptions;
import app.imps.activities.ViewFDAccounts;
import app.imps.activities.VirtualCard;
import app.imps.model.PendingRequest2;
import app.imps.model.UserSession;
import app.imps.unity.R;

import java.util.List;

/**
 * Binds the drawer rows and owns all click routing. The item list is the same object the caller
 * passed in, and expanding a group changes the processed flags of its entries in place.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder>
{
    /**
     * Used both to resolve every label the click handlers compare against and to start activities.
     * The logout branch of openDestination casts it to BankingBaseActivity, so logout works only
     * when the drawer is built with such an activity as context.
     */
    Context context;
    /**
     * Every navigation branch closes it before starting the next screen or showing the logout
     * dialog.
     */
    DrawerLayout drawerLayout;
    /**
     * Created once from the context in the constructor and reused for every row inflation.
     */
    LayoutInflater inflater;
    /**
     * Drawer entries. The processed flag of each entry doubles as the expanded state of its group,
     * and the entry fields stand in for label, description, icon and destination as traced in
     * onBindViewHolder and openDestination.
     */
    List<PendingRequest2> items;
    private int selectedPosition;

    /**
     * Stores references only, so the list is not copied; later changes the caller makes to it show
     * up at the next bind or getItemCount call.
     */
    public NavDrawerAdapter(Context context, List<PendingRequest2> items,DrawerLayout drawerLayout) {
        this.context = context;
        this.items = items;
        this.drawerLayout = drawerLayout;
        this.inflater = LayoutInflater.from(context);
        selectedPosition = 0;
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attach because RecyclerView adds the row itself. The same layout serves
        // every entry, with seven sub-item TextViews that binding shows or hides per group.
        View view = inflater.inflate(R.layout.row_nav_drawer, parent, false);
        return new NavViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NavViewHolder holder, int position)
    {
        // RecyclerView only binds positions in the range 0 to getItemCount() - 1, so this lookup
        // stays inside the list as long as the list is not changed without notifying the adapter.
        final PendingRequest2 item = items.get(position);

        holder.headerText.setText(item.getRequestId());

        // Holders are recycled, so the arrow is hidden first and only the expandable group blocks
        // below turn it back on; rows matching no group, such as home or logout, keep it hidden.
        holder.dropdownArrow.setVisibility(View.GONE);

        // The expanded state comes from the item, not the holder, so a recycled view shows the
        // state of the entry it now displays. For example, if Services is marked processed and its
        // row is scrolled off and back, the new holder opens its panel with an up arrow.
        if (item.isProcessed())
        {
            holder.subItems.setVisibility(View.VISIBLE);
            holder.dropdownArrow.setImageResource(R.drawable.ic_arrow_up);

        }
        else
        {
            holder.subItems.setVisibility(View.GONE);
            holder.dropdownArrow.setImageResource(R.drawable.ic_arrow_down);
        }

        // Reset because the payments block hides the third slot; without this, a holder reused
        // from a payments row would lose its third entry in other groups. The remaining slots are
        // not reset here, so each group block sets the visibility of the slots it relies on.
        holder.thirdItem.setVisibility(View.VISIBLE);

        // Groups are recognised by comparing the header label, ignoring case, with localized
        // string resources, so changing a string value changes which block applies. Payments shows
        // only the first two sub-items.
        if (item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_payments)))
        {
            holder.dropdownArrow.setVisibility(View.VISIBLE);
            holder.firstItem.setText(context.getResources().getString(R.string.manage_beneficiary));
            holder.secondItem.setText(context.getResources().getString(R.string.nav_money_transfer));
            holder.thirdItem.setVisibility(View.GONE);
            holder.fourthItem.setVisibility(View.GONE);
            holder.fourthItem.setVisibility(View.GONE);
            holder.fifthItem.setVisibility(View.GONE);
            holder.sixthItem.setVisibility(View.GONE);

            holder.seventhItem.setVisibility(View.GONE);
        }

        // View group puts profile, accounts summary and statement in the first three slots and
        // hides slots four to seven.
        if (item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_view)))
        {
            holder.dropdownArrow.setVisibility(View.VISIBLE);
            holder.firstItem.setText(context.getResources().getString(R.string.profile));
            holder.secondItem.setText(context.getResources().getString(R.string.nav_accounts_summary));
            holder.thirdItem.setText(context.getResources().getString(R.string.nav_statement));
            holder.fourthItem.setVisibility(View.GONE);
            holder.fifthItem.setVisibility(View.GONE);
            holder.sixthItem.setVisibility(View.GONE);
            holder.seventhItem.setVisibility(View.GONE);
        }

        // Services uses six slots and sets each one visible explicitly, since the holder may come
        // from a group that hid them; the seventh is hidden although it gets the virtual card
        // label.
        if (item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_services)))
        {
            holder.dropdownArrow.setVisibility(View.VISIBLE);
            holder.firstItem.setText(context.getResources().getString(R.string.nav_cheque_services));
            holder.secondItem.setVisibility(View.VISIBLE);
            holder.secondItem.setText(context.getResources().getString(R.string.positive_pay));
            holder.thirdItem.setText(context.getResources().getString(R.string.nav_form_15_gh));
            holder.fourthItem.setText(context.getResources().getString(R.string.nav_add_nominee));
            holder.fourthItem.setVisibility(View.VISIBLE);
            holder.fifthItem.setText(context.getResources().getString(R.string.add_joint_accont));
            holder.fifthItem.setVisibility(View.VISIBLE);
            holder.sixthItem.setText(context.getResources().getString(R.string.pending_request));
            holder.sixthItem.setVisibility(View.VISIBLE);
            holder.seventhItem.setVisibility(View.GONE);
            holder.seventhItem.setText(R.string.Virtual_Card);

        }

        // FD/RD booking fills five slots, making four and five visible, and hides six and seven.
        if (item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_fd_rd_booking)))
        {
            holder.dropdownArrow.setVisibility(View.VISIBLE);
            holder.firstItem.setText(context.getResources().getString(R.string.calculator));
            holder.secondItem.setText(context.getResources().getString(R.string.fixed_deposit));
            holder.thirdItem.setText(context.getResources().getString(R.string.book_recurring_deposit));
            holder.fourthItem.setText(context.getResources().getString(R.string.view_fD_accounts));
            holder.fourthItem.setVisibility(View.VISIBLE);
            holder.fifthItem.setText(context.getResources().getString(R.string.premature_Closure));
            holder.fifthItem.setVisibility(View.VISIBLE);
            holder.sixthItem.setVisibility(View.GONE);

            holder.seventhItem.setVisibility(View.GONE);
        }

        // Account settings fills four slots and hides the fifth and sixth.
        if (item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_account_settings)))
        {
            holder.dropdownArrow.setVisibility(View.VISIBLE);
            holder.firstItem.setText(context.getResources().getString(R.string.nav_change_password));

            // The label depends on the session MPIN status at bind time: 1 shows change MPIN, any
            // other value shows set MPIN. The second-slot click handler reads the status again
            // when tapped.
            if(UserSession.getMpinStatus()==1)
                holder.secondItem.setText(context.getResources().getString(R.string.nav_change_mpin));
            else
                holder.secondItem.setText(context.getResources().getString(R.string.set_mpin));


            holder.thirdItem.setText(context.getResources().getString(R.string.nav_transaction_onoff));
            holder.fourthItem.setText(context.getResources().getString(R.string.nav_register_finger_authentication));
            holder.fourthItem.setVisibility(View.VISIBLE);
            holder.fifthItem.setVisibility(View.GONE);

            holder.sixthItem.setVisibility(View.GONE);
        }

        // The retry count is passed straight to setImageResource, so entries must carry a drawable
        // resource id in that field. The header click handler later swaps it for group-specific
        // icons.
        holder.drawerImage.setImageResource(item.getRetryCount());
        // The description line shows the entry's beneficiary id.
        holder.descriptionText.setText(item.getBeneficiaryId());

        // Header tap: the five direct-destination entries navigate at once, and every other entry
        // toggles its sub-item panel, arrow and icon.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These headers match localized strings, but the screen they open comes from the
                // item's status string, not from the header text.
                if(item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_home))||
                        item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.manage_card))||
                        item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.enquire_here))||
                        item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_apperance))||
                item.getRequestId().equalsIgnoreCase(context.getResources().getString(R.string.nav_logout)))
                {
                    // Returning here skips the expand and collapse logic, so these rows never open
                    // a sub-item panel.
                    openDestination(item);
                    return;
                }

                // Collapse path, taken when the panel is visible: hides it and swaps in the black
                // variant of the group icon. It changes only this holder's views and leaves the
                // item's processed flag as it was, so a later rebind of this row is again driven
                // by that flag.
                if (holder.subItems.getVisibility()==View.VISIBLE)
                {
                    holder.subItems.setVisibility(View.GONE);
                    holder.dropdownArrow.setImageResource(R.drawable.ic_arrow_down);

                    // The icon is chosen by the header label; a header matching none of these
                    // branches keeps its current image.
                    if (holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_home)))
                        holder.drawerImage.setImageResource(R.drawable.ic_nav_home);
                    else if (holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_payments)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_payments_black);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_view)))
                        holder.drawerImage.setImageResource(R.drawable.ic_view_stmt_black);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_fd_rd_booking)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_deposit_black);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_services)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_services_black);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_account_settings)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_settings_black);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.enquire_here)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_com_feed_black);
                }
                else
                {
                    // Expand path, taken when the panel is hidden: shows it at once, then updates
                    // the processed flags before rebinding.
                    holder.subItems.setVisibility(View.VISIBLE);

                    // only one group stays expanded at a time
                    if (items.get(holder.getAdapterPosition()).isProcessed())
                        items.get(holder.getAdapterPosition()).setProcessed(true);
                    else
                    {
                        // Clears every flag that is set, so after the rebind only the tapped group
                        // is drawn open. For example, with Payments open, tapping Services sets
                        // Payments to false and then Services to true.
                        for (int i = 0; i < items.size(); i++)
                        {
                            if (items.get(i).isProcessed())
                                items.get(i).setProcessed(false);
                        }

                        // Marks the tapped entry as the single expanded group; the position comes
                        // from the holder because the bind-time position can be stale by the time
                        // of the tap.
                        items.get(holder.getAdapterPosition()).setProcessed(true);
                    }

                    // Rebinds every row so the other groups collapse through the flag check in
                    // onBindViewHolder. The rebind happens in a later layout pass, so it runs
                    // after the arrow and icon changes below, and binding then sets them again
                    // from the item.
                    notifyDataSetChanged();

                    holder.dropdownArrow.setImageResource(R.drawable.ic_arrow_up);

                    // Expanded icon variants, chosen by header label in the same order as the
                    // collapse path; a header matching none keeps its image.
                    if (holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_home)))
                        holder.drawerImage.setImageResource(R.drawable.ic_nav_home);
                    else if (holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_payments)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_payments);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_view)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_view_stmts);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_fd_rd_booking)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_view_deposits);

                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_services)))
                        holder.drawerImage.setImageResource(R.drawable.ic_drawer_services);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_account_settings)))
                        holder.drawerImage.setImageResource(R.drawable.ic_acc_setting);
                    else if(holder.headerText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.enquire_here)))
                        holder.drawerImage.setImageResource(R.drawable.ic_acc_setting);
                }
            }
        });

        // Sub-item handlers route by the label the slot currently shows, so the same slot opens
        // different screens depending on which group bound it. A label matching no branch does
        // nothing, and each matching branch closes the drawer before starting the activity.
        holder.firstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the label of the tapped first slot under the SelectedClass tag.
                Log.d("SelectedClass",holder.firstItem.getText().toString());
                if (holder.firstItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.manage_beneficiary)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, ManagePayee.class));
                }
                else if (holder.firstItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.profile)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, CustomerInformation.class));
                }
                else if (holder.firstItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_cheque_services)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, ChequeServices.class));
                }
                else if(holder.firstItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.calculator)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, CalculatorActivity.class));
                }
                else if(holder.firstItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_change_password)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, ChangePassword.class));
                }
            }
        });

        // Second slot: money transfer, accounts summary, positive pay, fixed deposit booking or
        // the MPIN screen, depending on the group that bound it.
        holder.secondItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SelectedClass",holder.secondItem.getText().toString());
                if (holder.secondItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_money_transfer)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, MoneyTransfer.class));
                }
                else if (holder.secondItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_accounts_summary)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, AccountsSummary.class));
                }
                else if (holder.secondItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.positive_pay)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, PositivePayDashboard.class));
                }
                else if(holder.secondItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.fixed_deposit)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, FdBooking.class));
                }
                else if(holder.secondItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_change_mpin)) ||
                        holder.secondItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.set_mpin)))
                {
                    drawerLayout.closeDrawers();
                    // Reads the session status field at tap time: 1 opens change MPIN, any other
                    // value opens set MPIN, so the target follows the current status even if the
                    // label was bound earlier.
                    if(UserSession.mpinStatus == 1)
                    context.startActivity(new Intent(context, ChangeMpin.class));
                    else
                        context.startActivity(new Intent(context, SetMpin.class));
                }
            }
        });

        // Third slot: statements, Form 15G/H, recurring deposit booking or transaction on/off,
        // matched against the label shown.
        holder.thirdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.thirdItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_si)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, StandingInstruction.class));
                }
                else if (holder.thirdItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_statement)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, Statements.class));
                }
                else if (holder.thirdItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_form_15_gh)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, Form15GH.class));
                }
                else if(holder.thirdItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.book_recurring_deposit)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, RDBooking.class));
                }
                else if(holder.thirdItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_transaction_onoff)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context,TransactionOnOff.class));
                }
            }
        });

        // Fourth slot: nomination, FD account list or fingerprint registration, matched by the
        // displayed label.
        holder.fourthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.fourthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_add_nominee)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, NominationAccInformation.class));
                }
                else if (holder.fourthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.view_fD_accounts)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, ViewFDAccounts.class));
                }

                else if(holder.fourthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_transaction_history)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, TransactionHistory.class));
                }
                else if(holder.fourthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_register_finger_authentication)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, FingerAuthentication.class));
                }

            }
        });


        // Fifth slot: premature closure in the FD/RD group or joint account in services.
        holder.fifthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.fifthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.premature_Closure)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, PrematureClosure.class));
                }

                else if(holder.fifthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.add_joint_accont)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, AddJointAccount.class));
                }
            }
        });

        // Sixth slot: the pending request screen from the services group is the label bound in
        // this adapter.
        holder.sixthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.sixthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.pending_request)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, PendingRequest.class));
                }

                else if(holder.sixthItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.nav_OD_Against_FD)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, ODAgianstFD.class));
                }
            }
        });

        // Seventh slot: opens the virtual card screen only when the slot shows that label.
        holder.seventhItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.seventhItem.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.Virtual_Card)))
                {
                    drawerLayout.closeDrawers();
                    context.startActivity(new Intent(context, VirtualCard.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list size directly; an empty list gives an empty
        // drawer.
        return items.size();
    }

    /**
     * Looks up each row's views once when the holder is created, and binding and click handlers
     * reuse them. It is an inner class, so each holder keeps a reference to the adapter.
     */
    public class NavViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout rowLayout;
        LinearLayout parentLayout;
        LinearLayout subItems;

        TextView headerText;
        TextView descriptionText;
        ImageView drawerImage;
        ImageView dropdownArrow;

        TextView firstItem;
        TextView secondItem;
        TextView thirdItem;
        TextView fourthItem;
        TextView fifthItem;
        TextView sixthItem;
        TextView seventhItem;

        public NavViewHolder(View view) {
            super(view);
            headerText=(TextView)view.findViewById(R.id.txtHeader);
            descriptionText=(TextView)view.findViewById(R.id.txtDescription);
            drawerImage=(ImageView)view.findViewById(R.id.drawer_img);
            dropdownArrow=(ImageView)view.findViewById(R.id.dropdown_arrow);
            rowLayout=(LinearLayout)view.findViewById(R.id.linearLayout);
            parentLayout=(LinearLayout)view.findViewById(R.id.llparent);
            firstItem=(TextView)view.findViewById(R.id.item1);
            secondItem=(TextView)view.findViewById(R.id.item2);
            thirdItem=(TextView)view.findViewById(R.id.item3);
            fourthItem=(TextView)view.findViewById(R.id.item4);
            fifthItem=(TextView)view.findViewById(R.id.item5);
            sixthItem=(TextView)view.findViewById(R.id.item6);
            seventhItem=(TextView)view.findViewById(R.id.item7);
            subItems=(LinearLayout)view.findViewById(R.id.subItems);
        }
    }
    /**
     * Maps the item's status string to a screen. Most cases compare, ignoring case, with an
     * activity's simple class name, while logout and appearance compare with localized strings.
     * Checks run in order and the first match wins; a status that matches nothing does nothing,
     * not even closing the drawer.
     */
    public void openDestination(final PendingRequest2 destination)
    {
        // For example, a status of "dashboard" matches Dashboard's simple name because case is
        // ignored.
        if (destination.getStatus().equalsIgnoreCase(Dashboard.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, Dashboard.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(TransferOptions.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, TransferOptions.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(AccountsSummary.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,AccountsSummary.class));
        }
        else if(destination.getStatus().equalsIgnoreCase(ManagePayee.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,ManagePayee.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(BankingServicesComplaintFeedback.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,BankingServicesComplaintFeedback.class));
        }
        else if(destination.getStatus().equalsIgnoreCase(Statements.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,Statements.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(CustomerInformation.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,CustomerInformation.class));
        }
        else if(destination.getStatus().equalsIgnoreCase(ChequeServices.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,ChequeServices.class));
        }
        else if(destination.getStatus().equalsIgnoreCase(FixedDeposit.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context,FixedDeposit.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(PositivePayDashboard.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, PositivePayDashboard.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(AccountSettings.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, AccountSettings.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(StandingInstruction.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, StandingInstruction.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(Form15GH.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, Form15GH.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(NominationAccInformation.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, NominationAccInformation.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(context.getResources().getString(R.string.nav_logout)))
        {
            // Logout shows the base activity's dialog instead of starting a screen; the context
            // must be a BankingBaseActivity, or the cast throws ClassCastException.
            drawerLayout.closeDrawers();
            ((BankingBaseActivity)context).showLogoutDialog(context.getString(R.string.logout_msg));
        }
        else if (destination.getStatus().equalsIgnoreCase(context.getResources().getString(R.string.nav_apperance)))
        {
            // Appearance is matched by its localized string rather than by a class name.
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, ChangeAppearance.class));
        }
        else if (destination.getStatus().equalsIgnoreCase(ManageCard.class.getSimpleName()))
        {
            drawerLayout.closeDrawers();
            context.startActivity(new Intent(context, ManageCard.class));
        }
    }
}
