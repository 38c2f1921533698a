/*
 * Lets the user pick an account and a date range, then either opens a statement result screen or
 * asks the host activity to email a statement. onCreateView binds the widgets, fills the account
 * spinner from DataCache and wires the listeners. Each date picker writes a dd-MMM-yyyy string
 * into a date view and keeps the chosen day in fromCalendar or toCalendar; validateDates,
 * daysBetween and openStatementResult read that text back. The download dialog reuses the same
 * date fields and pickers, builds preset range labels, and on confirm maps the chosen preset to a
 * show* method that computes the range and calls requestEmailStatement with selectedAccountNo.
 */
package app.imps.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.imps.activities.Epassbook;
import app.imps.activities.EpassbookResult;
import app.imps.adapters.StringDropdownAdapter;
import app.imps.model.DataCache;
import app.imps.unity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Search screen for account statements. Submit opens EpassbookResult for a picked range of at most
 * maxDaysRange days, and Download emails a statement through the host. Every getActivity() result is cast to
 * Epassbook, so this fragment only works inside that activity.
 */
public class EpassbookSearchFragment extends Fragment {


	/**
	 * Both calendars start at today and keep the last picked day, so reopening a picker starts on
	 * the previous choice. The main layout and the download dialog share them.
	 */
	final Calendar fromCalendar = Calendar.getInstance();
	final Calendar toCalendar = Calendar.getInstance();

	// Fields
	TextView fromDateView;
	TextView toDateView;
	Button submitButton;
	Button downloadButton;
	/**
	 * Copied from the calendars each time showDatePicker runs and passed as the picker's starting
	 * date. Months are zero-based, as in Calendar.MONTH.
	 */
	private int fromYear, toYear, fromMonth, toMonth, fromDay, toDay;
	StringDropdownAdapter accountAdapter;
	Spinner accountSpinner;
	/**
	 * Public and static, so a change affects every instance. It is compared with daysBetween's
	 * whole-day count: 1-Jan to 4-Apr in a non-leap year is 93 days and passes, while 5-Apr gives
	 * 94 and is rejected.
	 */
	public static long maxDaysRange = 93;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.epassbook_search, container, false);
		// Any setup exception is printed and the inflated view is still returned, so a failure
		// part way leaves later widgets unwired.
		try {
			bindViews(view);
			// Must run after bindViews, because it sets the adapter on accountSpinner;
			// setListeners likewise needs every bound field to be non-null.
			setupAccountSpinner();
			setListeners();
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return view;
	}
	
	public void bindViews(View view) {
		accountSpinner = (Spinner) view.findViewById(R.id.spinnerAccountNo);
		fromDateView = (TextView) view.findViewById(R.id.txtFromDate);
		toDateView = (TextView) view.findViewById(R.id.txtToDate);
		submitButton = (Button) view.findViewById(R.id.btnSubmit);
		downloadButton = (Button) view.findViewById(R.id.btnDownload);
	}
	
	public void setListeners() {
		fromDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The value 1 selects the from date; any other value selects the to date.
				showDatePicker(1);
			}
		});
		toDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePicker(2);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The intent extras are read from the date views before clearDates empties them,
				// so this order must be kept.
				if (validateDates()) {
					openStatementResult();
					clearDates();
				}
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Custom Download Dialog
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.custom_download_stmt_dialog, null);

				Button btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
				Button btnCancel = (Button) dialogView.findViewById(R.id.btncancel);
				ImageView img_Cancel = (ImageView) dialogView.findViewById(R.id.img_close);
				LinearLayout llDateRange = (LinearLayout) dialogView.findViewById(R.id.ll_date_range);

				Spinner durationSpinner = (Spinner) dialogView.findViewById(R.id.spinner_Duration);
				Spinner accountNoSpinner = (Spinner) dialogView.findViewById(R.id.spinnerAccountNo);
				Spinner formatSpinner = (Spinner) dialogView.findViewById(R.id.spinner_Pdf);
				// While the dialog is open these fields point at the dialog's views, so showDatePicker,
				// validateDates and clearDates all act on the dialog and no longer on the fragment
				// layout.
				final TextView mainFromDateView = fromDateView;
				final TextView mainToDateView = toDateView;
				fromDateView = (TextView) dialogView.findViewById(R.id.txtFromDate);
				toDateView = (TextView) dialogView.findViewById(R.id.txtToDate);


				// An exception anywhere in this block is swallowed, and the label fields keep
				// whatever they held before. A field that was never set prints as "null" in the
				// labels built below.
				try {
					//Current Month Date
					Calendar calCurrentMonth = Calendar.getInstance();
					// Adding zero months leaves today unchanged, and setting DATE to its actual
					// minimum moves to day 1. On the 17th of March the label reads 01-Mar to
					// 17-Mar, with no year, because the format is dd-MMM.
					calCurrentMonth.add(Calendar.MONTH, 0);
					calCurrentMonth.set(Calendar.DATE, calCurrentMonth.getActualMinimum(Calendar.DATE));
					Date fromCurrentMonth = calCurrentMonth.getTime();
					Date toCurrentMonth = Calendar.getInstance().getTime();
					SimpleDateFormat spCurrentMonth = new SimpleDateFormat("dd-MMM", Locale.US);
					currentMonthFrom = spCurrentMonth.format(fromCurrentMonth);
					currentMonthTo = spCurrentMonth.format(toCurrentMonth);

					//Last Month Date
					Calendar calCurrentMonthLast = Calendar.getInstance();
					// Steps back one month, then takes the first and the actual last day, so month
					// length is respected: on the 17th of March in a non-leap year this gives
					// 01-Feb to 28-Feb.
					calCurrentMonthLast.add(Calendar.MONTH, -1);
					calCurrentMonthLast.set(Calendar.DATE, calCurrentMonthLast.getActualMinimum(Calendar.DATE));
					Date fromLastMonth = calCurrentMonthLast.getTime();

					calCurrentMonthLast.set(Calendar.DATE, calCurrentMonthLast.getActualMaximum(Calendar.DATE));
					Date toLastMonth = calCurrentMonthLast.getTime();
					SimpleDateFormat spLastMonth = new SimpleDateFormat("dd-MMM", Locale.US);
					lastMonthFrom = spLastMonth.format(fromLastMonth);
					lastMonthTo = spLastMonth.format(toLastMonth);

					//Last 3 Month Date
					Calendar calCurrentMonth3 = Calendar.getInstance();
					// Runs from the first day three months back to the last day of the previous
					// month, which is three whole months not counting the current one. On the 17th
					// of March this gives 01-Dec to 28-Feb.
					calCurrentMonth3.add(Calendar.MONTH, -3);
					calCurrentMonth3.set(Calendar.DATE, calCurrentMonth3.getActualMinimum(Calendar.DATE));
					Date fromLast3Month = calCurrentMonth3.getTime();

					Calendar calCurrentMonthLast3 = Calendar.getInstance();
					calCurrentMonthLast3.add(Calendar.MONTH, -1);
					calCurrentMonthLast3.set(Calendar.DATE, calCurrentMonthLast3.getActualMaximum(Calendar.DATE));
					Date toLast3Month = calCurrentMonthLast3.getTime();
					SimpleDateFormat spLast3Month = new SimpleDateFormat("dd-MMM", Locale.US);
					last3MonthsFrom = spLast3Month.format(fromLast3Month);
					last3MonthsTo = spLast3Month.format(toLast3Month);

					//Last 6 Months Date
					Calendar calCurrentMonth6 = Calendar.getInstance();
					// Same pattern as the three-month preset but six months back: on the 17th of
					// March this gives 01-Sep to 28-Feb.
					calCurrentMonth6.add(Calendar.MONTH, -6);
					calCurrentMonth6.set(Calendar.DATE, calCurrentMonth6.getActualMinimum(Calendar.DATE));
					Date fromLast6Month = calCurrentMonth6.getTime();

					Calendar calCurrentMonthLast6 = Calendar.getInstance();
					calCurrentMonthLast6.add(Calendar.MONTH, -1);
					calCurrentMonthLast6.set(Calendar.DATE, calCurrentMonthLast6.getActualMaximum(Calendar.DATE));
					Date toLast6Month = calCurrentMonthLast6.getTime();
					SimpleDateFormat spLast6Month = new SimpleDateFormat("dd-MMM", Locale.US);
					last6MonthsFrom = spLast6Month.format(fromLast6Month);
					last6MonthsTo = spLast6Month.format(toLast6Month);

					//Current Financial Date
					int currentFinancialYear = Calendar.getInstance().get(Calendar.YEAR);
					// The +1 turns the zero-based month into 1 to 12, so "< 4" means January to
					// March. Those months belong to a financial year that began the previous
					// April. In February of year Y the start is 01-Apr-(Y-1).
					int currentDateMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
					Date todayCFY = Calendar.getInstance().getTime();
					String todayCFYDateformat = new SimpleDateFormat("dd-MMM", Locale.US).format(todayCFY);
					if (currentDateMonth < 4) {
						currentFinancialFrom = "01-Apr-" + (currentFinancialYear - 1);
						currentFinancialTo = todayCFYDateformat + currentFinancialYear;
					} else {
						currentFinancialFrom = "01-Apr-" + (currentFinancialYear);
						currentFinancialTo = todayCFYDateformat + "-" + (currentFinancialYear);
					}

					//Last Financial Date
					Calendar.getInstance().add(Calendar.YEAR, -1);
					// Default : Last Financial Year
					int currentYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
					int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

					if (currentMonth < 4) {
						lastFinancialFrom = "01-Apr-" + (currentYear - 1);
						lastFinancialTo = "31-March-" + (currentYear);
					} else {
						lastFinancialFrom = "01-Apr-" + currentYear;
						lastFinancialTo = "31-March-" + (currentYear + 1);
					}
				} catch (Exception e) {

				}

				//AlertDialog Items
				String Duration[] = {
						getString(R.string.Current_Month) + " (" + currentMonthFrom + "  to " + currentMonthTo + ")",
						getString(R.string.Last_Month) + " (" + lastMonthFrom + "  to " + lastMonthTo + ")",
						getString(R.string.Last_3_Months) + " (" + last3MonthsFrom + "  to " + last3MonthsTo + ")",
						getString(R.string.Last_6_Months) + " (" + last6MonthsFrom + "  to " + last6MonthsTo + ")",
						getString(R.string.Current_Financial_Year),
						getString(R.string.Last_Financial_Year),
						getString(R.string.Select_Date_Range)
				};
				//AlertDialog's Duration Spinner Value
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, Duration);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				durationSpinner.setAdapter(adapter);

				//AlertDialog's Date To Date Layout onClick
				fromDateView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDatePicker(1);
					}
				});
				toDateView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDatePicker(2);

					}
				});

				//Spinner Duration Items Select Date Range
				durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
						// The selected label is compared by text with the Select_Date_Range
						// string. Only the last Duration item matches, so the custom date row is
						// shown only for that choice and hidden for every preset.
						if (durationSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.Select_Date_Range))) {
							llDateRange.setVisibility(View.VISIBLE);
						} else
							llDateRange.setVisibility(View.GONE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});

				//Spinner/dropdown Statement Format
				ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item,
						getResources().getStringArray(R.array.Format));
				formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				formatSpinner.setAdapter(formatAdapter);

				//Account No
				accountNoSpinner.setAdapter(accountAdapter);
				dialogBuilder.setView(dialogView);

				final AlertDialog dialog = dialogBuilder.create();
				// Runs on every dismissal, whether from confirm, cancel, close or touching
				// outside, and puts the main layout's date views back so Submit validates them
				// again.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						fromDateView = mainFromDateView;
						toDateView = mainToDateView;
					}
				});
				// The transparent window background lets the custom dialog layout's own shape show
				// instead of the default dialog frame.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();

				//Confirm btn onClick
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Positions 0 to 6 follow the order of the Duration array, so reordering
						// those labels means changing these checks too. Presets compute fresh
						// dates in d-MMM-yyyy form and ignore the dialog's date views.
						int durationSpinnerPosition = durationSpinner.getSelectedItemPosition();
						// Set before any show* call, since every one of them sends this field as
						// the account.
						selectedAccountNo = accountNoSpinner.getSelectedItem().toString();

						if (durationSpinnerPosition == 0) {
							// Current Month
							showCurrentMonth();
						}
						if (durationSpinnerPosition == 1) {
							// Last Month
							showLastMonth();
						}

						if (durationSpinnerPosition == 2) {
							// Last 3 month
							showLast3Months();
						}

						if (durationSpinnerPosition == 3) {
							// Last 6 month
							showLast6Months();
						}

						if (durationSpinnerPosition == 4) {
							// Current Financial Year
							showCurrentFinancialYear();
						}

						if (durationSpinnerPosition == 5) {
							// Last Financial Year
							showLastFinancialYear();
						}

						// The custom range sends the dialog's date text exactly as the picker
						// wrote it, in dd-MMM-yyyy form.
						if (durationSpinnerPosition == 6) {
							// Date Range
							((Epassbook)getActivity()).requestEmailStatement(selectedAccountNo, fromDateView.getText().toString(), toDateView.getText().toString());
							// This clears the dialog's views, not the main ones, because the
							// fields are only restored when dismiss below triggers the dismiss
							// listener.
							clearDates();
						}
						dialog.dismiss();
					}
				});
				// Cancel btn onClick
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				//Image Close
				img_Cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
		
	}

	public boolean validateDates() {
		// The checks run in order: missing from date, missing to date, range too long, then to
		// before from. Each failure shows one error dialog through the host. Empty text or "0"
		// counts as missing. Text that does not parse makes daysBetween return 0, which passes
		// both range checks.
		if (fromDateView.getText().toString().equals("") || fromDateView.getText().toString().equals("0")) {
			((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_fromdate_message));
			return false;
		} else if (toDateView.getText().toString().equals("") || toDateView.getText().toString().equals("0")) {
			((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_todate_message));
			return false;
		} else if (daysBetween() > maxDaysRange) {
			((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_greaterdates_message));
			return false;
		} else if (daysBetween() < 0) {
			((Epassbook)getActivity()).showErrorDialog(getString(R.string.validation_validdates_message));
			return false;
		}
		return true;
	}
	/**
	 * Empties whichever views the fields point at right now: the main layout's, or the dialog's
	 * while it is open.
	 */
	public void clearDates() {
		fromDateView.setText("");
		toDateView.setText("");
	}
	//AlertDialog Spinner
	String currentMonthFrom, currentMonthTo, lastMonthFrom, lastMonthTo, last3MonthsFrom, last3MonthsTo, last6MonthsFrom, last6MonthsTo;
	String currentFinancialFrom = "", currentFinancialTo = "", lastFinancialFrom = "", lastFinancialTo = "";
	/**
	 * Set by the dialog's confirm handler and read by every show* method.
	 */
	String selectedAccountNo;
	/**
	 * Requests the range from day 1 of the current month to today. d-MMM-yyyy leaves the day
	 * unpadded, so the start reads like 1-Mar followed by the four-digit year.
	 */
	public void showCurrentMonth() {
		Calendar calCurrentMonth = Calendar.getInstance();
		calCurrentMonth.add(Calendar.MONTH, 0);
		calCurrentMonth.set(Calendar.DATE, calCurrentMonth.getActualMinimum(Calendar.DATE));
		Date fromCurrentMonth = calCurrentMonth.getTime();
		Date toCurrentMonth = Calendar.getInstance().getTime();
		SimpleDateFormat spCurrentMonth = new SimpleDateFormat("d-MMM-yyyy", Locale.US);
		currentMonthFrom = spCurrentMonth.format(fromCurrentMonth);
		currentMonthTo = spCurrentMonth.format(toCurrentMonth);

		((Epassbook)getActivity()).requestEmailStatement(selectedAccountNo, currentMonthFrom, currentMonthTo);

	}

	/**
	 * Requests the whole previous month; getActualMaximum gives its real last day, 28 to 31.
	 */
	public void showLastMonth() {
		Calendar calCurrentMonth = Calendar.getInstance();
		calCurrentMonth.add(Calendar.MONTH, -1);
		calCurrentMonth.set(Calendar.DATE, calCurrentMonth.getActualMinimum(Calendar.DATE));
		Date firstDateOfScoeMonth = calCurrentMonth.getTime();

		calCurrentMonth.set(Calendar.DATE, calCurrentMonth.getActualMaximum(Calendar.DATE));
		Date lastDateOfScoeMonth = calCurrentMonth.getTime();
		SimpleDateFormat spCurrentMonth = new SimpleDateFormat("d-MMM-yyyy", Locale.US);
		currentMonthFrom = spCurrentMonth.format(firstDateOfScoeMonth);
		currentMonthTo =  spCurrentMonth.format(lastDateOfScoeMonth);

		((Epassbook)getActivity()). requestEmailStatement(selectedAccountNo, currentMonthFrom, currentMonthTo);
	}

	/**
	 * Requests from the first day six months back to the last day of the previous month. Two
	 * separate calendars are used so that the end is not shifted by the earlier change.
	 */
	public void showLast6Months() {
		Calendar calCurrentMonth = Calendar.getInstance();
		calCurrentMonth.add(Calendar.MONTH, -6);
		calCurrentMonth.set(Calendar.DATE, calCurrentMonth.getActualMinimum(Calendar.DATE));
		Date firstDateOfScoeMonth = calCurrentMonth.getTime();

		Calendar calCurrentMonthFirst = Calendar.getInstance();
		calCurrentMonthFirst.add(Calendar.MONTH, -1);
		calCurrentMonthFirst.set(Calendar.DATE, calCurrentMonthFirst.getActualMaximum(Calendar.DATE));
		Date lastDateOfScoeMonth = calCurrentMonthFirst.getTime();
		SimpleDateFormat spCurrentMonth = new SimpleDateFormat("d-MMM-yyyy", Locale.US);
		currentMonthFrom = spCurrentMonth.format(firstDateOfScoeMonth);
		currentMonthTo =  spCurrentMonth.format(lastDateOfScoeMonth);

		((Epassbook)getActivity()). requestEmailStatement(selectedAccountNo, currentMonthFrom, currentMonthTo);

	}

	/**
	 * Same as showLast6Months but starting three months back: on the 17th of March it requests
	 * 1-Dec to 28-Feb, with years.
	 */
	public void showLast3Months() {
		Calendar calCurrentMonth = Calendar.getInstance();
		calCurrentMonth.add(Calendar.MONTH, -3);
		calCurrentMonth.set(Calendar.DATE, calCurrentMonth.getActualMinimum(Calendar.DATE));
		Date firstDateOfScoeMonth = calCurrentMonth.getTime();

		Calendar calCurrentMonthFirst = Calendar.getInstance();
		calCurrentMonthFirst.add(Calendar.MONTH, -1);
		calCurrentMonthFirst.set(Calendar.DATE, calCurrentMonthFirst.getActualMaximum(Calendar.DATE));
		Date lastDateOfScoeMonth = calCurrentMonthFirst.getTime();
		SimpleDateFormat spCurrentMonth = new SimpleDateFormat("d-MMM-yyyy", Locale.US);
		currentMonthFrom = spCurrentMonth.format(firstDateOfScoeMonth);
		currentMonthTo =  spCurrentMonth.format(lastDateOfScoeMonth);

		((Epassbook)getActivity()).requestEmailStatement(selectedAccountNo, currentMonthFrom, currentMonthTo);

	}

	/**
	 * The start is the fixed text "01-Apr-" plus a year. The end is today in d-MMM with "-" and
	 * the current year added. In February of Y this sends 01-Apr-(Y-1) to today's d-Feb-Y.
	 */
	public void showCurrentFinancialYear() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) +1 ;
		String from = "";
		String to = "";
		Date today = Calendar.getInstance().getTime();
		String todaydateformat = new SimpleDateFormat("d-MMM", Locale.US).format(today);
		if (currentMonth < 4) {
			from = "01-Apr-" + (currentYear-1);
			to = todaydateformat + "-" + currentYear;
		} else {
			from = "01-Apr-" + (currentYear);
			to = todaydateformat + "-" + (currentYear);
		}

		((Epassbook)getActivity()). requestEmailStatement(selectedAccountNo, from, to);
	}

	/**
	 * Builds the previous April-to-March span with the same month < 4 rule as the dialog labels.
	 * The end text spells "March" in full.
	 */
	public void showLastFinancialYear() {
		Calendar.getInstance().add(Calendar.YEAR, -1);
		// Default : Last Financial Year
		int currentYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) +1 ;
		String from = "";
		String to = "";

		if (currentMonth < 4) {
			from = "01-Apr-" + (currentYear-1);
			to = "31-March-" + (currentYear);
		} else {
			from = "01-Apr-" + currentYear;
			to = "31-March-" + (currentYear + 1);
		}
		((Epassbook)getActivity()).requestEmailStatement(selectedAccountNo, from, to);
	}

	/**
	 * Sets up the account spinner.
	 */
	public void setupAccountSpinner() {
		// The adapter is kept in a field because the download dialog reuses it for its own account
		// spinner.
		accountAdapter = new StringDropdownAdapter(getActivity(), DataCache.getNames());
		accountSpinner.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();
	}


	public void showDatePicker(final int dateValue) {
		Calendar calDate;
		DatePickerDialog dtpicker;
		if (dateValue==1) {
			calDate = fromCalendar;
			// The picker opens on the calendar's current day, which is today at first and the last
			// picked day afterwards.
			fromYear = fromCalendar.get(Calendar.YEAR);
			fromMonth = fromCalendar.get(Calendar.MONTH);
			fromDay = fromCalendar.get(Calendar.DAY_OF_MONTH);
			dtpicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					fromCalendar.set(Calendar.YEAR, year);
					fromCalendar.set(Calendar.MONTH, monthOfYear);
					fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// dd-MMM-yyyy with Locale.US is the exact pattern daysBetween parses. The
					// fixed locale keeps month abbreviations in English whatever the device
					// language is, so the text always parses back.
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
					String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
					fromDateView.setText(dateFormat.format(fromCalendar.getTime()));
				}
			}, fromYear, fromMonth, fromDay);

		} else {
			calDate = toCalendar;
			toYear = calDate.get(Calendar.YEAR);
			toMonth = calDate.get(Calendar.MONTH);
			toDay = calDate.get(Calendar.DAY_OF_MONTH);
			dtpicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					toCalendar.set(Calendar.YEAR, year);
					toCalendar.set(Calendar.MONTH, monthOfYear);
					toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
					String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
					toDateView.setText(dateFormat.format(toCalendar.getTime()));
				}
			}, toYear, toMonth, toDay);
		}
		// No future day can be picked. There is no lower limit, and neither picker limits the
		// other, which is why validateDates checks the order.
		dtpicker.getDatePicker().setMaxDate(System.currentTimeMillis());
		dtpicker.show();
	}

	/**
	 * Parses both views' text and divides the millisecond difference by one day, truncating toward
	 * zero. 01-Jan to 05-Apr in a non-leap year gives 94. The result is negative when the to date
	 * is earlier. If either text fails to parse, the exception is printed and 0 is returned.
	 */
	public long daysBetween() {
		SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		long noOfDays = 0;
		try {
			Date date1 = myFormat.parse(fromDateView.getText().toString());
			Date date2 = myFormat.parse(toDateView.getText().toString());
			long difference = date2.getTime() - date1.getTime();
			// 24*60*60*1000 is 86,400,000, which fits in an int, and the division is done in long
			// because difference is long.
			noOfDays = difference/(24*60*60*1000);

			Log.i("daysBetween", noOfDays+"");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return noOfDays;
	}
	/**
	 * Passes the account name and both date strings exactly as displayed, under the keys accno,
	 * fromDate and toDate. On any exception the trace is printed and no screen opens.
	 */
	public void openStatementResult() {
		try {
			Intent intent = new Intent(getActivity(), EpassbookResult.class);
			intent.putExtra("accno", accountSpinner.getSelectedItem().toString());
			intent.putExtra("fromDate", fromDateView.getText().toString());
			intent.putExtra("toDate", toDateView.getText().toString());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
