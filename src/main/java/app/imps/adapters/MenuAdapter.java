/*
 * Shows DocumentSection entries as tappable menu rows and sends each tap to a method on whichever
 * screen hosts the list. The click listener set in onBindViewHolder checks the context's concrete
 * activity type in a fixed order and calls the matching handle method. Most handle methods compare
 * the item's footer, ignoring case, with simple class names and call the matching open method on
 * the same context cast to that activity type. The language menu matches on the item's header
 * instead and calls setAppLanguage, which switches the locale, stores the chosen code and shows a
 * dialog that restarts at the login screen.
 */
package app.imps.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import app.imps.activities.CloseOD;
import app.imps.activities.ComplaintFeedbackOptions;
import app.imps.activities.CreateOD;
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
import app.imps.activities.ODAgianstFD;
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

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.RowHolder> {

    /**
     * Taps only act when this is one of the activity types checked in onBindViewHolder; any other
     * context turns every tap into a no-op, and setAppLanguage also uses it to build a dialog and
     * start an activity.
     */
    Context context;
    LayoutInflater inflater;
    List<DocumentSection> items;

    public MenuAdapter(Context context, List<DocumentSection> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.common_adapter_row, parent, false);
        RowHolder rowHolder = new RowHolder(view);
        return rowHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {

        // Declared final so the anonymous listener can capture it; the listener keeps the item
        // bound at this time, so it routes by this item until the row is bound again.
        final DocumentSection item = items.get(position);
        holder.header.setText(item.getHeader());
        holder.value.setText(item.getBody());
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first matching branch wins, which only matters if a context is an instance
                // of more than one listed type; there is no final else, so a host of any other
                // type ignores the tap.
                Context c = context;
                if (c instanceof AccountSettings) {
                    handleAccountSettingsClick(item);
                } else if (c instanceof BeneficiaryOptions) {
                    handleBeneficiaryClick(item);
                } else if (c instanceof ChequeServices) {
                    handleChequeServicesClick(item);
                } else if (c instanceof FixedDeposit) {
                    handleFixedDepositClick(item);
                } else if (c instanceof TransferOptions) {
                    handleTransferClick(item);
                } else if (c instanceof BillsOptions) {
                    handleBillsClick(item);
                } else if (c instanceof ComplaintFeedbackOptions) {
                    handleComplaintClick(item);
                } else if (c instanceof ChangeLanguage) {
                    handleLanguageClick(item);
                } else if (c instanceof PositivePayDashboard) {
                    handlePositivePayClick(item);
                } else if (c instanceof StandingInstruction) {
                    handleStandingInstructionClick(item);
                } else if (c instanceof Form15GH) {
                    handleForm15GHClick(item);
                } else if (c instanceof CalculatorActivity) {
                    handleCalculatorClick(item);
                } else if (c instanceof ODAgianstFD) {
                    handleOdClick(item);
                }

            }
        });

    }

    /**
     * Applies the given language code to the context's resources at once, makes it the JVM default
     * locale, and stores it under the languageSet key in the default shared preferences before
     * showing a success dialog.
     */
    private void setAppLanguage(String language) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config =
                resources.getConfiguration();
        Locale locale = new Locale(language);
        config.setLocale(locale);
        // Changes the configuration of this Resources object in place; views that are already
        // inflated keep their old strings until they are created again.
        resources
                .updateConfiguration(config,
                        dm);


        Locale.setDefault(locale);
        SharedPreferences languagePref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = languagePref.edit();
        editor.putString("languageSet", language);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the call does not wait for the file.
        editor.apply();

        AlertDialog.Builder alertBuilderSuccess = new AlertDialog.Builder(context);
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.success_dialog_one_btn, null);
        TextView alertDialogText = (TextView) viewGroup.findViewById(R.id.textHeader);
        TextView message = (TextView) viewGroup.findViewById(R.id.textMessage);
        Button btnOk = (Button) viewGroup.findViewById(R.id.btn_ok);
        ImageView image = (ImageView) viewGroup.findViewById(R.id.imageview);
        image.setImageResource(R.drawable.ic_success_yellow);
        alertDialogText.setText(R.string.nav_change_language);
        message.setText(R.string.success);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart from the login screen so the new locale applies everywhere
                context.startActivity(new Intent(context, LoginSingle.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        alertBuilderSuccess.setView(viewGroup);
        final AlertDialog d1 = alertBuilderSuccess.create();
        // Not cancelable, so back or a tap outside cannot dismiss it; the OK button is the only
        // way out, and it clears the current task and starts LoginSingle in a new one.
        d1.setCancelable(false);
        // The transparent window background leaves only the inflated layout's own drawing visible
        // instead of the default dialog frame.
        d1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d1.show();
    }

    /**
     * The footer is compared with simple class names, so the menu items must carry exactly those
     * names, in any case, in their footers; a footer matching neither name does nothing, and a
     * null footer throws NullPointerException.
     */
    private void handlePositivePayClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(ChequeUpload.class.getSimpleName())) {
            ((PositivePayDashboard) context).openChequeUpload();


        } else if (item.getFooter().equalsIgnoreCase(ChequeHistory.class.getSimpleName())) {
            ((PositivePayDashboard) context).openChequeHistory();


        }
    }

    /**
     * The two names are checked in turn rather than as alternatives; since one footer can equal at
     * most one of two different names, at most one open method runs per tap.
     */
    private void handleOdClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(CreateOD.class.getSimpleName())) {
            ((ODAgianstFD) context).openCreateOD();


        }      if (item.getFooter().equalsIgnoreCase(CloseOD.class.getSimpleName())) {
            ((ODAgianstFD) context).openCloseOD();


        }
    }

    /**
     * Ten footer names map to ten open methods on AccountSettings; checks run top to bottom and
     * stop at the first match, and an unrecognized footer leaves the screen unchanged.
     */
    public void handleAccountSettingsClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(ChangePassword.class.getSimpleName())) {
            ((AccountSettings) context).openChangePassword();
        } else if (item.getFooter().equalsIgnoreCase(ChangeMpin.class.getSimpleName())) {
            ((AccountSettings) context).openChangeMpin();
        } else if (item.getFooter().equalsIgnoreCase(SetMpin.class.getSimpleName())) {
            ((AccountSettings) context).openSetMpin();
        } else if (item.getFooter().equalsIgnoreCase(ChangeTpin.class.getSimpleName())) {
            ((AccountSettings) context).openChangeTpin();
        } else if (item.getFooter().equalsIgnoreCase(ForgotTpin.class.getSimpleName())) {
            ((AccountSettings) context).openForgotTpin();
        } else if (item.getFooter().equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
            ((AccountSettings) context).openTransactionOnOff();
        } else if (item.getFooter().equalsIgnoreCase(FingerAuthentication.class.getSimpleName())) {
            ((AccountSettings) context).openFingerAuthentication();
        } else if (item.getFooter().equalsIgnoreCase(ViewMMID.class.getSimpleName())) {
            ((AccountSettings) context).openViewMmid();
        } else if (item.getFooter().equalsIgnoreCase(AboutApp.class.getSimpleName())) {
            ((AccountSettings) context).openAboutApp();
        } else if (item.getFooter().equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
            ((AccountSettings) context).openAtmTransaction();
        }
    }

    /**
     * A footer equal to the host's own name, BeneficiaryOptions, routes to pickImage rather than
     * to another screen, and a ScannerQr footer opens the QR scanner.
     */
    public void handleBeneficiaryClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(BeneficiaryList.class.getSimpleName())) {
            ((BeneficiaryOptions) context).openBeneficiaryList();
        } else if (item.getFooter().equalsIgnoreCase(ManagePayee.class.getSimpleName())) {
            ((BeneficiaryOptions) context).openManagePayee();
        } else if (item.getFooter().equalsIgnoreCase(ScannerQr.class.getSimpleName())) {
            ((BeneficiaryOptions) context).openQrScanner();
        } else if (item.getFooter().equalsIgnoreCase(BeneficiaryOptions.class.getSimpleName())) {
            ((BeneficiaryOptions) context).pickImage();
        }

    }

    /**
     * Only BillsInstaPay and Recharge footers are handled; any other footer does nothing.
     */
    public void handleBillsClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(BillsInstaPay.class.getSimpleName())) {
            ((BillsOptions) context).openBillsInstaPay();
        } else if (item.getFooter().equalsIgnoreCase(Recharge.class.getSimpleName())) {
            ((BillsOptions) context).openRecharge();
        }
    }

    /**
     * The match ignores case, so a footer of "rdcalculator" opens the RD calculator just as
     * "RDcalculator" does.
     */
    public void handleCalculatorClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(FDCalculator.class.getSimpleName())) {
            ((CalculatorActivity) context).openFdCalculator();
        } else if (item.getFooter().equalsIgnoreCase(RDcalculator.class.getSimpleName())) {
            ((CalculatorActivity) context).openRdCalculator();
        } else if (item.getFooter().equalsIgnoreCase(LoanCalculator.class.getSimpleName())) {
            ((CalculatorActivity) context).openLoanCalculator();
        }
    }

    /**
     * Matches the row's header, not its footer, with an exact case-sensitive string switch, so a
     * label differing only in case, such as "english", matches no case; an unmatched header leaves
     * the language unchanged and shows no dialog, and a null header makes the switch throw
     * NullPointerException.
     */
    public void handleLanguageClick(DocumentSection item) {
        String footer = item.getHeader();
        // Language names as they appear in each of the supported display languages
        switch (footer) {
            case "\u0915\u0928\u094d\u0928\u0921":
            case "\u0a95\u0aa8\u0acd\u0aa8\u0aa1":
            case "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1":
            case "\u0915\u0928\u094d\u0928\u0921\u093e":
            case "Kannada":
                setAppLanguage("kn");
                break;
            case "\u092e\u0930\u093e\u0920\u0940":
            case "Marathi":
            case "\u0aae\u0ab0\u0abe\u0aa0\u0ac0":
            case "\u0cae\u0cb0\u0cbe\u0ca0\u0cbf":
                setAppLanguage("mr");
                break;
            case "\u0939\u093f\u0902\u0926\u0940":
            case "\u0cb9\u0cbf\u0c82\u0ca6\u0cbf":
            case "\u0ab9\u0abf\u0aa8\u0acd\u0aa6\u0ac0":
            case "Hindi":
                setAppLanguage("hi");
                break;
            case "\u0c86\u0c82\u0c97\u0ccd\u0cb2":
            case "English":
            case "\u0905\u0902\u0917\u094d\u0930\u0947\u091c\u093c\u0940":
            case "\u0a85\u0a82\u0a97\u0acd\u0ab0\u0ac7\u0a9c\u0ac0":
            case "\u0907\u0902\u0917\u094d\u0930\u091c\u0940":
                setAppLanguage("en");
                break;
            case "Gujarati":
            case "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0":
            case "\u0917\u0941\u091c\u0930\u093e\u0924\u0940":
            case "\u0c97\u0cc1\u0c9c\u0cb0\u0cbe\u0ca4\u0cbf":
                setAppLanguage("gu");
                break;
        }
    }

    /**
     * Each branch is a single braceless statement, so adding a second line to a branch needs
     * braces to keep it inside its condition and the else chain intact.
     */
    public void handleChequeServicesClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(ChequebookRequest.class.getSimpleName()))
            ((ChequeServices) context).openChequebookRequest();


        else if (item.getFooter().equalsIgnoreCase(StopChequeRequest.class.getSimpleName()))
            ((ChequeServices) context).openStopChequeRequest();

        else if (item.getFooter().equalsIgnoreCase(ChequeStatus.class.getSimpleName()))
            ((ChequeServices) context).openChequeStatus();
    }

    /**
     * A footer equal to the host's own name, ComplaintFeedbackOptions, routes to openBillDesk,
     * while BankingServicesComplaintFeedback routes to openBankingServices.
     */
    public void handleComplaintClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(BankingServicesComplaintFeedback.class.getSimpleName())) {
            ((ComplaintFeedbackOptions) context).openBankingServices();
        } else if (item.getFooter().equalsIgnoreCase(ComplaintFeedbackOptions.class.getSimpleName())) {
            ((ComplaintFeedbackOptions) context).openBillDesk();
        }
    }

    /**
     * FdBooking, RDBooking and ViewFDAccounts footers each open their own FixedDeposit screen; the
     * first match wins and any other footer does nothing.
     */
    public void handleFixedDepositClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(FdBooking.class.getSimpleName())) {
            ((FixedDeposit) context).openFdBooking();
        } else if (item.getFooter().equalsIgnoreCase(RDBooking.class.getSimpleName())) {
            ((FixedDeposit) context).openRdBooking();
        } else if (item.getFooter().equalsIgnoreCase(ViewFDAccounts.class.getSimpleName())) {
            ((FixedDeposit) context).openViewFdAccounts();
        }
    }

    /**
     * Two separate ifs rather than an else chain; the names differ, so a footer opens at most one
     * of the two screens.
     */
    public void handleForm15GHClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(SubmitForm15GH.class.getSimpleName())) {
            ((Form15GH) context).openSubmitForm();
        }
        if (item.getFooter().equalsIgnoreCase(Form15GHEnquiry.class.getSimpleName())) {
            ((Form15GH) context).openEnquiry();
        }
    }

    /**
     * Every branch passes an argument to the screen it opens: some pass a string resource looked
     * up from the context at tap time, so it is in the current locale, and others pass the
     * target's simple class name; for example, a TransferNeft footer calls openNeft with the
     * nav_neft_transfer string.
     */
    public void handleTransferClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(TransferWithinAccount.class.getSimpleName())) {
            ((TransferOptions) context).openWithinAccount(context.getString(R.string.nav_within_bank));
        } else if (item.getFooter().equalsIgnoreCase(TransferWithinBank.class.getSimpleName())) {
            ((TransferOptions) context).openWithinBank(TransferWithinBank.class.getSimpleName());
        } else if (item.getFooter().equalsIgnoreCase(TransferNeft.class.getSimpleName())) {
            ((TransferOptions) context).openNeft(context.getString(R.string.nav_neft_transfer));
        } else if (item.getFooter().equalsIgnoreCase(TransferIMPS.class.getSimpleName())) {
            ((TransferOptions) context).openImps(context.getString(R.string.other_banks));
        } else if (item.getFooter().equalsIgnoreCase(TransactionHistory.class.getSimpleName())) {
            ((TransferOptions) context).openTransactionHistory(TransactionHistory.class.getSimpleName());
        } else if (item.getFooter().equalsIgnoreCase(ScannerQr.class.getSimpleName()))
            ((TransferOptions) context).openScannerQr(ScannerQr.class.getSimpleName());

        else if (item.getFooter().equalsIgnoreCase(TransactionChannelSettings.class.getSimpleName()))
            ((TransferOptions) context).openChannelSettings(TransactionChannelSettings.class.getSimpleName());

    }

    /**
     * SelfAccounts opens the self-accounts screen and ViewCancelSIList opens the cancel list; as
     * separate ifs with different names, at most one runs per tap.
     */
    public void handleStandingInstructionClick(DocumentSection item) {
        if (item.getFooter().equalsIgnoreCase(SelfAccounts.class.getSimpleName())) {
            ((StandingInstruction) context).openSelfAccounts();
        }
        if (item.getFooter().equalsIgnoreCase(ViewCancelSIList.class.getSimpleName())) {
            ((StandingInstruction) context).openCancelSIList();
        }
    }

    /**
     * Looks the row views up once per holder so binding avoids repeated findViewById calls;
     * binding sets text on header and value and puts the click on row, so the tap area is the
     * linearRow view rather than the whole item view.
     */
    public class RowHolder extends RecyclerView.ViewHolder {

        TextView header, value;
        LinearLayout row;
        ImageView arrow;

        public RowHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.textAccountHeader);
            value = (TextView) itemView.findViewById(R.id.textAccountValue);
            row = (LinearLayout) itemView.findViewById(R.id.linearRow);
            arrow = (ImageView) itemView.findViewById(R.id.imgRightArrow);

        }
    }
}
