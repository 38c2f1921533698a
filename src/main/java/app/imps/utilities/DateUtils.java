/*
 * Parses and reformats date strings, checks an age against 18 years, and counts the days to the
 * end of a tenure. Each method builds its own SimpleDateFormat in Locale.US, so calls share no
 * formatter state. isAdult converts its parsed dates through toCalendar before comparing their
 * fields.
 */
package app.imps.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String reformatDate(String sourceFormat, String targetFormat, String dateString)
            throws ParseException, Exception {
        // "NA" in any letter case is passed through unchanged. Any other text that does not match
        // sourceFormat throws ParseException to the caller.
        if (dateString.equalsIgnoreCase("NA")) {
            return dateString;
        }
        return new SimpleDateFormat(targetFormat, Locale.US).format(new SimpleDateFormat(sourceFormat, Locale.US).parse(dateString));
    }

    public static Calendar toCalendar(final Date date) {
        // Uses the default time zone, so the YEAR, MONTH and DAY_OF_MONTH fields read later are
        // local-calendar values.
        Calendar calendarDate = Calendar.getInstance(Locale.US);
        calendarDate.setTime(date);
        return calendarDate;
    }

    // True when fewer than 18 full years lie between the given date and today, or when the date
    // cannot be parsed.
    public static boolean isAdult(String dateOfBirth, String dateFormat) {

        SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateFormat, Locale.US);
        Date dob = null, today = new Date();

        try {
            dob = dateFormat2.parse(dateOfBirth);
            // Formatting and re-parsing today with the same pattern drops every field the pattern
            // lacks; with "dd/MM/yyyy", for example, today becomes local midnight. If only this
            // step fails, dob is already set, and today keeps the current time.
            today = dateFormat2.parse(dateFormat2.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
            if (dob == null) {
                return true;
            }
        }

        Calendar dobCalendar = toCalendar(dob);
        Calendar currentDateCalendar = toCalendar(today);
        // Starts from the raw year difference, then subtracts one if this year's birthday is still
        // ahead. Example: born 15 August, 2024 minus 2006 gives 18; today is 10 March, and month 7
        // is greater than month 2, so age becomes 17 and the method returns true.
        int age = currentDateCalendar.get(Calendar.YEAR) - dobCalendar.get(Calendar.YEAR);

        if (dobCalendar.get(Calendar.MONTH) > currentDateCalendar.get(Calendar.MONTH) ||
                (dobCalendar.get(Calendar.MONTH) == currentDateCalendar.get(Calendar.MONTH) && dobCalendar.get(Calendar.DAY_OF_MONTH) > currentDateCalendar.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        if (age < 18) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The days from today to the end of a tenure of the given years, months and days, each a whole
     * number as text.
     */
    public static int tenureDays(String years, String months, String days) {
        Calendar tenureEnd = Calendar.getInstance();
        // Adding calendar fields from now respects month lengths and leap years, so a tenure of
        // "1","0","0" that spans a 29 February counts 366 days. Text that is not a whole number
        // throws NumberFormatException.
        long startMillis = tenureEnd.getTimeInMillis();
        tenureEnd.add(Calendar.YEAR, Integer.parseInt(years));
        tenureEnd.add(Calendar.MONTH, Integer.parseInt(months));
        tenureEnd.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
        // Rounding the millisecond span to whole days keeps a one-hour daylight-saving shift from
        // losing a day.
        return (int) Math.round((tenureEnd.getTimeInMillis() - startMillis) / (double) TimeUnit.DAYS.toMillis(1));
    }

    public static String toDisplayDate(String date) {
        // Any failure in both attempts below leaves this empty string as the result.
        String convertDate = "";
        try {
            // Reads yyyy-MM-dd and writes dd/MM/yyyy; for example, "2024-03-05" becomes
            // "05/03/2024".
            DateFormat writeFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date myDate = readFormat.parse(date);
            convertDate = writeFormat.format(myDate);
        } catch (Exception e) {
            try {
                DateFormat writeFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date myDate = readFormat.parse(date);
                convertDate = writeFormat.format(myDate).toString().substring(0, 11);
                e.printStackTrace();
            } catch (Exception e1) {
            }
        }
        return convertDate;
    }
}
