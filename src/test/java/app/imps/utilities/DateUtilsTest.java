/*
 * Checks three things in DateUtils: reformatting between date patterns, the isAdult check at the
 * 18th-birthday boundary, and turning server dates into display text. Dates are computed from
 * today, so the checks hold on any run date.
 */
package app.imps.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.imps.AppTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DateUtilsTest {

    /** A nominee's birth date this many years and days before today, as the dd-MMM-yyyy text the screens pass. */
    private static String bornAgo(int years, int days) {
        // Locale.US in both the Calendar and the formatter keeps month names such as Mar whatever
        // the host locale is.
        Calendar date = Calendar.getInstance(Locale.US);
        date.add(Calendar.YEAR, -years);
        // Days are added after going back the years, so bornAgo(18, 1) is the day after the date
        // 18 years ago, and the 18th birthday is still a day away.
        date.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date.getTime());
    }

    /** RDBooking: the typed dd/MM/yyyy birth date is reformatted, and a minor nominee needs a guardian. */
    @Test
    public void aTenYearOldNomineeNeedsAGuardian() throws Exception {
        Calendar dob = Calendar.getInstance(Locale.US);
        dob.add(Calendar.YEAR, -10);
        // Built as a user would type it, in dd/MM/yyyy, so the expected value only comes out right
        // if reformatDate converts it.
        String typed = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dob.getTime());
        String nomineeDob = DateUtils.reformatDate("dd/MM/yyyy", "dd-MMM-yyyy", typed);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(dob.getTime()), nomineeDob);
        // True here means the nominee is under 18, so the screen asks for a guardian.
        assertTrue(DateUtils.isAdult(nomineeDob, "dd-MMM-yyyy"));
    }

    /** isAdult is the under-18 test: true up to the day before the 18th birthday. */
    @Test
    public void theEighteenthBirthdayIsTheBoundary() {
        assertTrue(DateUtils.isAdult(bornAgo(18, 1), "dd-MMM-yyyy"));
        // On the birthday itself the nominee counts as 18 and needs no guardian; any older age
        // also gives false.
        assertFalse(DateUtils.isAdult(bornAgo(18, 0), "dd-MMM-yyyy"));
        assertFalse(DateUtils.isAdult(bornAgo(40, 0), "dd-MMM-yyyy"));
    }

    @Test
    public void aBillDateOfNaIsKeptAsItIs() throws Exception {
        // A value that does not parse in the source pattern, NA here, comes back unchanged instead
        // of throwing.
        assertEquals("NA", DateUtils.reformatDate("dd-MMM-yyyy", "yyyyMMdd", "NA"));
        assertEquals("20240305", DateUtils.reformatDate("dd-MMM-yyyy", "yyyyMMdd", "05-Mar-2024"));
    }

    /** Statement rows and receipts show server dates, with or without a time, as dd/MM/yyyy. */
    @Test
    public void displayDateDropsTheTimeAndGivesEmptyTextForNoDate() {
        assertEquals("05/03/2024", DateUtils.toDisplayDate("2024-03-05"));
        assertEquals("05/03/2024", DateUtils.toDisplayDate("2024-03-05 14:20:11"));
        // NA gives empty text, rather than passing through as it does in reformatDate.
        assertEquals("", DateUtils.toDisplayDate("NA"));
    }
}
