/*
 * Drives one shared menu list used by many option screens, where each row is a DocumentSection
 * showing its header and body. A click is routed by the type of the hosting activity held in
 * context. The handler for that activity matches the section's footer, case-insensitively, against
 * an activity's simple class name and calls the matching open method on the host. On the language
 * screen the header is matched instead. Choosing English switches the app locale, saves the choice
 * and restarts at the login screen. A footer or host type that matches nothing does nothing.
 */
package app.imps.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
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
import app.imps.activities.BankingServicesComplaintFeedback;
import app.imps.activities.BeneficiaryList;
import app.imps.activities.BeneficiaryOptions;
import app.imps.activities.BillsInstaPay;
import app.imps.activities.BillsOptions;
import app.imps.activities.CalculatorActivity;
import app.imps.activities.ChangeLanguage;
import app.imps.activities.ChangeMpin;
import app.imps.activities.ChangePassword;
import app.imps.activities.ChangeTpin;
import app.imps.activities.ChequeHistory;
import app.imps.activities.ChequeServices;
import app.imps.activities.ChequeStatus;
import app.imps.activities.ChequeUpload;
import app.imps.activities.ChequebookRequest;
import app.imps.activities.ComplaintFeedbackOptions;
import app.imps.activities.FDCalculator;
import app.imps.activities.FdBooking;
import app.imps.activities.FingerAuthentication;
import app.imps.activities.FixedDeposit;
import app.imps.activities.ForgotTpin;
import app.imps.activities.Form15GH;
import app.imps.activities.Form15GHEnquiry;
import app.imps.activities.LoanCalculator;
import app.imps.activities.LoginSingle;
import app.imps.activities.ManagePayee;
import app.imps.activities.PositivePayDashboard;
import app.imps.activities.RDBooking;
import app.imps.activities.RDcalculator;
import app.imps.activities.Recharge;
import app.imps.activities.ScannerQr;
import app.imps.activities.SelfAccounts;
import app.imps.activities.SetMpin;
import app.imps.activities.StandingInstruction;
import app.imps.activities.StopChequeRequest;
import app.imps.activities.SubmitForm15GH;
import app.imps.activities.TransactionChannelSettings;
import app.imps.activities.TransactionHistory;
import app.imps.activities.TransactionOnOff;
import app.imps.activities.TransferIMPS;
import app.imps.activities.TransferNeft;
import app.imps.activities.TransferOptions;
import app.imps.activities.TransferWithinAccount;
import app.imps.activities.TransferWithinBank;
import app.imps.activities.ViewCancelSIList;
import app.imps.activities.ViewFDAccounts;
import app.imps.activities.ViewMMID;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.List;
import java.util.Locale;

public class MenuAdapter2 extends RecyclerView.Adapter<MenuAdapter2.MenuViewHolder> {
    /**
     * context serves as the inflater source and also as the host activity that every option
     * handler casts to.
     */
    Context context;
    List<DocumentSection> items;
    LayoutInflater inflater;

    public MenuAdapter2(Context context, List<DocumentSection> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Changes the app's resources and default locale to the given language code, saves it under
     * "languageSet" and restarts at login once the user confirms.
     */
    private void applyLanguage(String language){
        Resources res=context.getResources();
        DisplayMetrics dorms= res.getDisplayMetrics();
        Configuration cofig= res.getConfiguration();
        Locale locale = new Locale(language);
        cofig.setLocale(locale);
        // Updating the shared Resources configuration makes later string lookups through this
        // context use the new locale. The display metrics are passed back unchanged.
        res.updateConfiguration(cofig, dorms);
        // Setting the JVM default locale also changes locale-dependent formatting done outside
        // resources.
        Locale.setDefault(locale);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("languageSet",language);
        // apply() writes the preference asynchronously, so this method does not block on disk.
        editor.apply();
        // The dialog strings are read after the locale change, so they already appear in the new
        // language.
        new AlertDialog.Builder(context)
                .setIcon(R.mipmap.bank_logo)
                .setTitle(context.getResources().getString(R.string.bank_name_header))
                .setMessage(context.getString(R.string.success))
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // FLAG_ACTIVITY_CLEAR_TASK only works together with
                        // FLAG_ACTIVITY_NEW_TASK. The pair removes every screen in the current
                        // task, so none built under the old locale stay on the back stack.
                        context.startActivity(new Intent(context, LoginSingle.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                })
                .show();
    }

    /**
     * Only reached when the host is PositivePayDashboard. A footer naming neither cheque screen is
     * ignored.
     */
    private void openPositivePayOption(DocumentSection obj){
        // Each footer comparison calls equalsIgnoreCase on getFooter(), so a null footer throws
        // NullPointerException in this and every other footer-based handler.
        if(obj.getFooter().equalsIgnoreCase(ChequeUpload.class.getSimpleName())) {
            ((PositivePayDashboard) context).openChequeUpload();
        }else if(obj.getFooter().equalsIgnoreCase(ChequeHistory.class.getSimpleName())){
            ((PositivePayDashboard) context).openChequeHistory();
        }
    }

    /**
     * This method is public and casts context without checking, so calling it from a host other
     * than AccountSettings throws ClassCastException. The click listener only calls it after an
     * instanceof check.
     */
    public void openAccountSettingsOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(ChangePassword.class.getSimpleName())) {
            ((AccountSettings) context).openChangePassword();
        }else if(obj.getFooter().equalsIgnoreCase(ChangeMpin.class.getSimpleName())){
            ((AccountSettings) context).openChangeMpin();
        }else if(obj.getFooter().equalsIgnoreCase(SetMpin.class.getSimpleName())){
            ((AccountSettings) context).openSetMpin();
        }else if(obj.getFooter().equalsIgnoreCase(ChangeTpin.class.getSimpleName())){
            ((AccountSettings) context).openChangeTpin();
        }else if(obj.getFooter().equalsIgnoreCase(ForgotTpin.class.getSimpleName())){
            ((AccountSettings) context).openForgotTpin();
        }else if(obj.getFooter().equalsIgnoreCase(TransactionOnOff.class.getSimpleName())){
            ((AccountSettings) context).openTransactionOnOff();
        }else if(obj.getFooter().equalsIgnoreCase(FingerAuthentication.class.getSimpleName())){
            ((AccountSettings) context).openFingerAuthentication();
        }else if(obj.getFooter().equalsIgnoreCase(ViewMMID.class.getSimpleName())){
            ((AccountSettings) context).openViewMmid();
        }else if(obj.getFooter().equalsIgnoreCase(AboutApp.class.getSimpleName())){
            ((AccountSettings) context).openAboutApp();
        }else if(obj.getFooter().equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())){
            ((AccountSettings) context).openAtmTransaction();
        }
    }

    /**
     * ScannerQr is also matched by the transfer handler, and which one runs depends on the host. A
     * footer equal to BeneficiaryOptions' own simple name triggers pickImage rather than opening a
     * screen.
     */
    public void openBeneficiaryOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(BeneficiaryList.class.getSimpleName())){
            ((BeneficiaryOptions) context).openBeneficiaryList();
        }else if(obj.getFooter().equalsIgnoreCase(ManagePayee.class.getSimpleName())){
            ((BeneficiaryOptions) context).openManagePayee();
        }else if(obj.getFooter().equalsIgnoreCase(ScannerQr.class.getSimpleName())){
            ((BeneficiaryOptions) context).openQrScanner();
        }else if(obj.getFooter().equalsIgnoreCase(BeneficiaryOptions.class.getSimpleName())){
            ((BeneficiaryOptions) context).pickImage();
        }
    }

    /**
     * Footers other than the two bill screens are ignored.
     */
    public void openBillsOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(BillsInstaPay.class.getSimpleName())){
            ((BillsOptions) context).openBillsInstaPay();
        }else if(obj.getFooter().equalsIgnoreCase(Recharge.class.getSimpleName())){
            ((BillsOptions) context).openRecharge();
        }
    }

    /**
     * Casts to CalculatorActivity, so it must only run when that activity hosts the list.
     */
    public void openCalculatorOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(FDCalculator.class.getSimpleName())){
            ((CalculatorActivity) context).openFdCalculator();
        }else if(obj.getFooter().equalsIgnoreCase(RDcalculator.class.getSimpleName())){
            ((CalculatorActivity) context).openRdCalculator();
        }else if(obj.getFooter().equalsIgnoreCase(LoanCalculator.class.getSimpleName())){
            ((CalculatorActivity) context).openLoanCalculator();
        }
    }

    /**
     * Matches the header, not the footer, and the switch is case-sensitive: only the exact text
     * "English" applies "en". Any other header does nothing, and a null header throws
     * NullPointerException when the switch runs.
     */
    public void openLanguageOption(DocumentSection obj){
        switch (obj.getHeader()){
            case "English":
                applyLanguage("en");
                break;
        }
    }

    /**
     * Casts to ChequeServices and opens one of three cheque screens by footer.
     */
    public void openChequeServiceOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(ChequebookRequest.class.getSimpleName())){
            ((ChequeServices) context).openChequebookRequest();
        }else if(obj.getFooter().equalsIgnoreCase(StopChequeRequest.class.getSimpleName())){
            ((ChequeServices) context).openStopChequeRequest();
        }else if(obj.getFooter().equalsIgnoreCase(ChequeStatus.class.getSimpleName())){
            ((ChequeServices) context).openChequeStatus();
        }
    }

    /**
     * A footer equal to the host's own class name, ComplaintFeedbackOptions, calls openBillDesk.
     */
    public void openComplaintOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(BankingServicesComplaintFeedback.class.getSimpleName())){
            ((ComplaintFeedbackOptions) context).openBankingServices();
        }else if(obj.getFooter().equalsIgnoreCase(ComplaintFeedbackOptions.class.getSimpleName())){
            ((ComplaintFeedbackOptions) context).openBillDesk();
        }
    }

    /**
     * Casts to FixedDeposit and opens booking or account views by footer.
     */
    public void openFixedDepositOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(FdBooking.class.getSimpleName())){
            ((FixedDeposit) context).openFdBooking();
        }else if(obj.getFooter().equalsIgnoreCase(RDBooking.class.getSimpleName())){
            ((FixedDeposit) context).openRdBooking();
        }else if(obj.getFooter().equalsIgnoreCase(ViewFDAccounts.class.getSimpleName())){
            ((FixedDeposit) context).openViewFdAccounts();
        }
    }

    /**
     * Uses two separate checks instead of else-if. Both comparisons always run, but the two class
     * names differ, so at most one branch fires.
     */
    public void openForm15Option(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(SubmitForm15GH.class.getSimpleName())){
            ((Form15GH) context).openSubmitForm();
        }
        if(obj.getFooter().equalsIgnoreCase(Form15GHEnquiry.class.getSimpleName())){
            ((Form15GH) context).openEnquiry();
        }
    }

    /**
     * The argument differs by branch. Within-account, NEFT and IMPS pass localized resource
     * strings, while within-bank, history, scanner and channel settings pass the target class's
     * simple name.
     */
    public void openTransferOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(TransferWithinAccount.class.getSimpleName())){
            ((TransferOptions) context).openWithinAccount(context.getString(R.string.nav_within_bank));
        }else if(obj.getFooter().equalsIgnoreCase(TransferWithinBank.class.getSimpleName())){
            ((TransferOptions) context).openWithinBank(TransferWithinBank.class.getSimpleName());
        }else if(obj.getFooter().equalsIgnoreCase(TransferNeft.class.getSimpleName())){
            ((TransferOptions) context).openNeft(context.getString(R.string.nav_neft_transfer));
        }else if(obj.getFooter().equalsIgnoreCase(TransferIMPS.class.getSimpleName())){
            ((TransferOptions) context).openImps(context.getString(R.string.other_banks));
        }else if(obj.getFooter().equalsIgnoreCase(TransactionHistory.class.getSimpleName())){
            ((TransferOptions) context).openTransactionHistory(TransactionHistory.class.getSimpleName());
        }else if(obj.getFooter().equalsIgnoreCase(ScannerQr.class.getSimpleName())){
            ((TransferOptions) context).openScannerQr(ScannerQr.class.getSimpleName());
        }else if(obj.getFooter().equalsIgnoreCase(TransactionChannelSettings.class.getSimpleName())){
            ((TransferOptions) context).openChannelSettings(TransactionChannelSettings.class.getSimpleName());
        }
    }

    /**
     * As in the Form 15 handler, the two ifs are independent, and only one can match because the
     * class names differ.
     */
    public void openStandingInstructionOption(DocumentSection obj){
        if(obj.getFooter().equalsIgnoreCase(SelfAccounts.class.getSimpleName())){
             ((StandingInstruction) context).openSelfAccounts();
        }
        if(obj.getFooter().equalsIgnoreCase(ViewCancelSIList.class.getSimpleName())){
            ((StandingInstruction) context).openCancelSIList();
        }
    }


    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        // model is final so the click listener created below can capture it.
        final DocumentSection model = items.get(position);
        // The header is shown in the textAccountHeader view and the body in textAccountValue.
        holder.headerView.setText(model.getHeader());
        holder.valueView.setText(model.getBody());
        // A new listener is set on every bind, replacing the one a recycled holder had, so a click
        // always routes the model now shown in that row.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            // The instanceof checks run in the order listed and the first match wins. A host type
            // not in the chain ignores clicks.
            @Override
            public void onClick(View v) {
                // Route the click to the handler for the hosting activity
                if(context instanceof AccountSettings)
                    openAccountSettingsOption(model);
                else if(context instanceof BeneficiaryOptions)
                    openBeneficiaryOption(model);
                else if(context instanceof ChequeServices)
                    openChequeServiceOption(model);
                else if(context instanceof FixedDeposit)
                    openFixedDepositOption(model);
                else if(context instanceof TransferOptions)
                    openTransferOption(model);
                else if(context instanceof BillsOptions)
                    openBillsOption(model);
                else if(context instanceof ComplaintFeedbackOptions)
                    openComplaintOption(model);
                else if(context instanceof ChangeLanguage)
                    openLanguageOption(model);
                else if(context instanceof PositivePayDashboard)
                    openPositivePayOption(model);
                else if(context instanceof StandingInstruction)
                    openStandingInstructionOption(model);
                else if(context instanceof Form15GH)
                    openForm15Option(model);
                else if(context instanceof CalculatorActivity)
                    openCalculatorOption(model);
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params apply.
        View commonLayout = inflater.inflate(R.layout.common_check_service_row, parent, false);
        MenuViewHolder holder = new MenuViewHolder(commonLayout);
        return holder;
    }

    @Override
    public int getItemCount() {
        // One row per DocumentSection in items.
        return items.size();
    }

    /**
     * The arrow image is looked up but never changed by this adapter. Only the row layout receives
     * clicks.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView headerView, valueView;
        ImageView arrowImage;
        LinearLayout rowLayout;
        public MenuViewHolder(View v) {
            super(v);
            headerView = (TextView) v.findViewById(R.id.textAccountHeader);
            valueView = (TextView) v.findViewById(R.id.textAccountValue);
            rowLayout = (LinearLayout) v.findViewById(R.id.linearRow);
            arrowImage = (ImageView) v.findViewById(R.id.imgRightArrow);
        }
    }
}
