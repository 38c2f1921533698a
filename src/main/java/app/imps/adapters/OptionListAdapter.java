/*
 * Shows MenuItem2 rows, each with a title, a value and an icon, and sends a tap back to the screen
 * that hosts the list. The click listener checks the activity class of the adapter's context and
 * hands the item to the matching navigate method. Each of those methods compares the item's
 * activity name, ignoring case, with the simple name of a target class and calls the host's open
 * method for it. The language screen instead switches on the item title and, for English, changes
 * the app locale, stores it in shared preferences and restarts at the login screen.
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
import app.imps.model.MenuItem2;
import app.imps.unity.R;

import java.util.List;
import java.util.Locale;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> {

	/**
	 * Must be the hosting activity itself, because the navigate methods cast it to the host's
	 * exact type.
	 */
	Context context;
	List<MenuItem2> options;
	LayoutInflater inflater;

	public OptionListAdapter(Context context, List<MenuItem2> options) {
		this.context = context;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindViewHolder(OptionViewHolder holder, int itemPosition) {
		// Declared final so the anonymous listener captures the item bound to this row.
		final MenuItem2 menuItem = options.get(itemPosition);
		String text = menuItem.getTitle();

		holder.headerText.setText(text);
		holder.valueText.setText(menuItem.getValue());
		holder.descImage.setImageDrawable(menuItem.getIcon());

		// A fresh listener is set on each bind, so a recycled row always dispatches its current
		// item.
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Dispatch to the handler of the hosting screen
				if (context instanceof AccountSettings) {
					navigateAccountSettings(menuItem);
				} else if (context instanceof BeneficiaryOptions) {
					navigateBeneficiary(menuItem);
				} else if (context instanceof ChequeServices) {
					navigateCheque(menuItem);
				} else if (context instanceof FixedDeposit) {
					navigateFixedDeposit(menuItem);
				} else if (context instanceof TransferOptions) {
					navigateTransfer(menuItem);
				} else if (context instanceof BillsOptions) {
					navigateBills(menuItem);
				} else if (context instanceof ComplaintFeedbackOptions) {
					navigateComplaint(menuItem);
				} else if (context instanceof ChangeLanguage) {
					navigateChangeLanguage(menuItem);
				} else if (context instanceof PositivePayDashboard) {
					navigatePositivePay(menuItem);
				}else if (context instanceof StandingInstruction) {
					navigateStandingInstruction(menuItem);
				}else if (context instanceof Form15GH) {
					navigateForm15GH(menuItem);
				}else if (context instanceof CalculatorActivity) {
					// If the host matches none of these types, the tap does nothing; the first
					// instanceof that matches wins.
					navigateCalculator(menuItem);
				}
			}
		});

	}

	@Override
	public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
		// All options share common_adapter_row; the item type argument does not change the layout.
		View view = inflater.inflate(R.layout.common_adapter_row, viewGroup, false);
		return new OptionViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	public class OptionViewHolder extends RecyclerView.ViewHolder {

		TextView headerText, valueText;
		LinearLayout rowLayout;
		ImageView arrowImage, descImage;

		/**
		 * Each view is looked up once here, so binding never calls findViewById.
		 */
		public OptionViewHolder(View itemView) {
			super(itemView);
			headerText = itemView.findViewById(R.id.textAccountHeader);
			valueText = itemView.findViewById(R.id.textAccountValue);
			rowLayout = itemView.findViewById(R.id.linearRow);
			arrowImage = itemView.findViewById(R.id.imgRightArrow);
			descImage = itemView.findViewById(R.id.imgDesc);
		}
	}

	/**
	 * The activity name must equal a target's simple class name, ignoring case; for example,
	 * "changempin" matches ChangeMpin and calls openChangeMpin. Names that match nothing are
	 * ignored, and a null activity name throws NullPointerException.
	 */
	public void navigateAccountSettings(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(ChangePassword.class.getSimpleName())) {
			((AccountSettings) context).openChangePassword();
		} else if (item.getActivityName().equalsIgnoreCase(ChangeMpin.class.getSimpleName())) {
			((AccountSettings) context).openChangeMpin();
		} else if (item.getActivityName().equalsIgnoreCase(SetMpin.class.getSimpleName())) {
			((AccountSettings) context).openSetMpin();
		} else if (item.getActivityName().equalsIgnoreCase(ChangeTpin.class.getSimpleName())) {
			((AccountSettings) context).openChangeTpin();
		} else if (item.getActivityName().equalsIgnoreCase(ForgotTpin.class.getSimpleName())) {
			((AccountSettings) context).openForgotTpin();
		} else if (item.getActivityName().equalsIgnoreCase(TransactionOnOff.class.getSimpleName())) {
			((AccountSettings) context).openTransactionOnOff();
		} else if (item.getActivityName().equalsIgnoreCase(FingerAuthentication.class.getSimpleName())) {
			((AccountSettings) context).openFingerAuthentication();
		} else if (item.getActivityName().equalsIgnoreCase(ViewMMID.class.getSimpleName())) {
			((AccountSettings) context).openViewMmid();
		} else if (item.getActivityName().equalsIgnoreCase(AboutApp.class.getSimpleName())) {
			((AccountSettings) context).openAboutApp();
		} else if (item.getActivityName().equalsIgnoreCase(AtmTransactionOn.class.getSimpleName())) {
			((AccountSettings) context).openAtmTransaction();
		}
	}

	/**
	 * An item whose activity name equals BeneficiaryOptions itself calls pickImage on the host
	 * instead of opening another screen.
	 */
	public void navigateBeneficiary(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(BeneficiaryList.class.getSimpleName())) {
			((BeneficiaryOptions) context).openBeneficiaryList();
		} else if (item.getActivityName().equalsIgnoreCase(ManagePayee.class.getSimpleName())) {
			((BeneficiaryOptions) context).openManagePayee();
		} else if (item.getActivityName().equalsIgnoreCase(ScannerQr.class.getSimpleName())) {
			((BeneficiaryOptions) context).openQrScanner();
		} else if (item.getActivityName().equalsIgnoreCase(BeneficiaryOptions.class.getSimpleName())) {
			((BeneficiaryOptions) context).pickImage();

		}
	}

	/**
	 * Only the two bill screens are recognised; any other name does nothing.
	 */
	public void navigateBills(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(BillsInstaPay.class.getSimpleName())) {
			((BillsOptions) context).openBillsInstaPay();
		} else if (item.getActivityName().equalsIgnoreCase(Recharge.class.getSimpleName())) {
			((BillsOptions) context).openRecharge();
		}
	}

	/**
	 * Maps the FD, RD and loan calculator names to the host's three open methods.
	 */
	public void navigateCalculator(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(FDCalculator.class.getSimpleName())) {
			((CalculatorActivity) context).openFdCalculator();
		} else if (item.getActivityName().equalsIgnoreCase(RDcalculator.class.getSimpleName())) {
			((CalculatorActivity) context).openRdCalculator();
		} else if (item.getActivityName().equalsIgnoreCase(LoanCalculator.class.getSimpleName())) {
			((CalculatorActivity) context).openLoanCalculator();
		}
	}

	/**
	 * The order matters: the new locale is set on the configuration, pushed into the app
	 * resources, set as the JVM default and saved under "languageSet", and only then is the
	 * success dialog shown. Pressing OK starts LoginSingle in a cleared task, so the screens that
	 * were already open are discarded and the new ones load strings in the new language.
	 */
	private void changeLanguage(String language) {
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		// Built from the language code alone, so for example "en" gives a locale with no country
		// part.
		Locale locale = new Locale(language);
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, displayMetrics);
		Locale.setDefault(locale);
		// The chosen code is stored in the default shared preferences under the key "languageSet".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("languageSet", language);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
				.setIcon(R.mipmap.bank_logo)
				.setTitle(context.getResources().getString(R.string.bank_name_header))
				.setMessage(context.getString(R.string.success))
				.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// NEW_TASK together with CLEAR_TASK removes every activity in the current
						// task, so pressing back after the restart cannot return to a screen still
						// showing the old language.
						context.startActivity(new Intent(context, LoginSingle.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

					}

				});

		alertDialogBuilder.show();
	}

	public void navigateChangeLanguage(MenuItem2 item) {
		// Unlike the other navigate methods, this one matches the title exactly and
		// case-sensitively: only "English" triggers changeLanguage("en"), any other title does
		// nothing, and a null title throws NullPointerException.
		String language = item.getTitle();

		switch (language) {
			case "English":
				changeLanguage("en");
				break;
			default:
				break;
		}
	}

	/**
	 * Maps the chequebook request, stop cheque and cheque status names to the ChequeServices host.
	 */
	public void navigateCheque(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(ChequebookRequest.class.getSimpleName())) {
			((ChequeServices) context).openChequebookRequest();
		} else if (item.getActivityName().equalsIgnoreCase(StopChequeRequest.class.getSimpleName())) {
			((ChequeServices) context).openStopChequeRequest();
		} else if (item.getActivityName().equalsIgnoreCase(ChequeStatus.class.getSimpleName())) {
			((ChequeServices) context).openChequeStatus();
		}
	}

	/**
	 * An item whose activity name equals ComplaintFeedbackOptions itself opens the bill desk path
	 * on the host.
	 */
	public void navigateComplaint(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(BankingServicesComplaintFeedback.class.getSimpleName())) {
			((ComplaintFeedbackOptions) context).openBankingServices();
		} else if (item.getActivityName().equalsIgnoreCase(ComplaintFeedbackOptions.class.getSimpleName())) {
			((ComplaintFeedbackOptions) context).openBillDesk();
		}
	}

	/**
	 * Maps FD booking, RD booking and view-FD-accounts names to the FixedDeposit host.
	 */
	public void navigateFixedDeposit(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(FdBooking.class.getSimpleName())) {
			((FixedDeposit) context).openFdBooking();
		} else if (item.getActivityName().equalsIgnoreCase(RDBooking.class.getSimpleName())) {
			((FixedDeposit) context).openRdBooking();
		} else if (item.getActivityName().equalsIgnoreCase(ViewFDAccounts.class.getSimpleName())) {
			((FixedDeposit) context).openViewFdAccounts();
		}
	}

	/**
	 * Uses two independent ifs rather than else-if; because the two class names differ, at most
	 * one of them fires for a given item.
	 */
	public void navigateForm15GH(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(SubmitForm15GH.class.getSimpleName())) {

			((Form15GH) context).openSubmitForm();
		}
		if (item.getActivityName().equalsIgnoreCase(Form15GHEnquiry.class.getSimpleName())) {

			((Form15GH) context).openEnquiry();
		}
	}

	/**
	 * The argument passed to the host varies: within-account, NEFT and IMPS receive a localized
	 * string (nav_within_bank, nav_neft_transfer and other_banks), while within-bank, history, QR
	 * and channel settings receive the target class's simple name.
	 */
	public void navigateTransfer(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(TransferWithinAccount.class.getSimpleName())) {
			((TransferOptions) context).openWithinAccount(context.getString(R.string.nav_within_bank));
		} else if (item.getActivityName().equalsIgnoreCase(TransferWithinBank.class.getSimpleName())) {
			((TransferOptions) context).openWithinBank(TransferWithinBank.class.getSimpleName());
		} else if (item.getActivityName().equalsIgnoreCase(TransferNeft.class.getSimpleName())) {
			((TransferOptions) context).openNeft(context.getString(R.string.nav_neft_transfer));
		} else if (item.getActivityName().equalsIgnoreCase(TransferIMPS.class.getSimpleName())) {
			((TransferOptions) context).openImps(context.getString(R.string.other_banks));
		} else if (item.getActivityName().equalsIgnoreCase(TransactionHistory.class.getSimpleName())) {
			((TransferOptions) context).openTransactionHistory(TransactionHistory.class.getSimpleName());
		} else if (item.getActivityName().equalsIgnoreCase(ScannerQr.class.getSimpleName())) {
			((TransferOptions) context).openScannerQr(ScannerQr.class.getSimpleName());
		} else if (item.getActivityName().equalsIgnoreCase(TransactionChannelSettings.class.getSimpleName())) {
			((TransferOptions) context).openChannelSettings(TransactionChannelSettings.class.getSimpleName());
		}
	}

	/**
	 * Private, unlike the other navigate methods, so only the row click listener reaches it.
	 */
	private void navigatePositivePay(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(ChequeUpload.class.getSimpleName())) {
			((PositivePayDashboard) context).openChequeUpload();
		} else if (item.getActivityName().equalsIgnoreCase(ChequeHistory.class.getSimpleName())) {
			((PositivePayDashboard) context).openChequeHistory();
		}
	}

	/**
	 * Same pattern as navigateForm15GH: two separate checks, at most one of which matches because
	 * the class names differ.
	 */
	public void navigateStandingInstruction(MenuItem2 item) {
		if (item.getActivityName().equalsIgnoreCase(SelfAccounts.class.getSimpleName())) {
			((StandingInstruction) context).openSelfAccounts();
		}
		if (item.getActivityName().equalsIgnoreCase(ViewCancelSIList.class.getSimpleName())) {
			((StandingInstruction) context).openCancelSIList();
		}
	}
}
