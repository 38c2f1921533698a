/*
 * Drives the add-nominee screen and the online nomination form under Robolectric, with every
 * request kept unsent by the shared support class. openFilled opens the nominee screen, answers
 * its relation-list request and fills every field, and each test then changes one input and checks
 * what submit does. sent() counts and clears the kept requests, so each count covers only the
 * steps since the previous call.
 */
package app.imps.jobs;

import static app.imps.jobs.ServicesTestSupport.*;
import static org.junit.Assert.*;

import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.imps.AppTestRunner;
import app.imps.activities.NominationAccInformation;
import app.imps.activities.OnlineNomination;
import app.imps.unity.R;

/** Add a nominee; the online nomination form. */
@RunWith(AppTestRunner.class)
public class ServicesNomineeTest {
    /**
     * Relation-list reply with two entries. Its results value is itself a JSON array encoded as a
     * string, so the quotes are escaped twice. These two entries give the relation spinner its
     * count of 2 in openFilled.
     */
    private static final String RELATIONS = "{\"action\":\"getcustomerNomineeRelation\",\"response_code\":\"1\",\"results\":"
            + "\"[{\\\"id\\\":\\\"1\\\",\\\"dataCode\\\":\\\"SP\\\",\\\"dataDescription\\\":\\\"Spouse\\\"},"
            + "{\\\"id\\\":\\\"2\\\",\\\"dataCode\\\":\\\"FA\\\",\\\"dataDescription\\\":\\\"Father\\\"}]\"}";

    @Before
    public void setUp() {
        login();
    }

    @After
    public void tearDown() {
        logout();
    }

    private NominationAccInformation openFilled(String dateOfBirth) throws Exception {
        NominationAccInformation screen = open(NominationAccInformation.class);
        // Opening the screen sends two requests. Counting them here also clears them, so later
        // sent() calls in a test start from zero.
        assertEquals(2, sent());
        screen.onResponse(new JSONObject(RELATIONS));
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner_relation)).getCount());
        // The account spinner holds the two savings accounts login() cached, not anything from the
        // reply.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner_AccNo)).getCount());
        type(screen, R.id.edt_NomineeName, "Meena Devi");
        // The date is typed key by key rather than set, so the slashes come from the field's own
        // handling: 01011990 becomes 01/01/1990.
        typeKeys(screen, R.id.tv_DOB, dateOfBirth);
        type(screen, R.id.edt_Address, "12 Main Road");
        type(screen, R.id.edt_MobileNo, "9800000001");
        type(screen, R.id.edt_emailId, "meena@example.com");
        return screen;
    }

    /** How many of the guardian's two fields (relation, name) are on screen. */
    private static int guardianFieldsShown(NominationAccInformation screen) {
        // Adds two 0-or-1 values so that one assertEquals covers both fields: 0 for an adult
        // nominee, 2 for a minor.
        return (screen.findViewById(R.id.spinner_guardian_relation).isShown() ? 1 : 0)
                + (screen.findViewById(R.id.edt_guardian_name).isShown() ? 1 : 0);
    }

    /** The typed date gets its slashes; an empty name gives the code's message; a full form sends the nominee and the reply's message is shown. */
    @Test
    public void addNominee() throws Exception {
        NominationAccInformation screen = openFilled("01011990");
        assertEquals("01/01/1990", ((TextView) screen.findViewById(R.id.tv_DOB)).getText().toString());
        // A 1990 birth date is an adult's, so neither guardian field shows.
        assertEquals(0, guardianFieldsShown(screen));
        type(screen, R.id.edt_NomineeName, "");
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.validation_nominee_name), snackbar(screen));
        type(screen, R.id.edt_NomineeName, "Meena Devi");
        click(screen, R.id.btnSubmit);
        // Exactly one request is counted: the two sent on opening were cleared in openFilled, and
        // the refused first submit sent nothing.
        assertEquals(1, sent());
        screen.onResponse(new JSONObject("{\"action\":\"insertNomineeForAccount\",\"response_code\":\"1\",\"results\":"
                + "\"[{\\\"responseMessage\\\":\\\"Nominee added\\\"}]\"}"));
        assertEquals("Nominee added", dialogMessage());
        // A successful reply empties the name field.
        assertEquals("", ((TextView) screen.findViewById(R.id.edt_NomineeName)).getText().toString());
    }

    /** A minor nominee shows the guardian fields, and the guardian's name is required. */
    @Test
    public void minorNeedsGuardian() throws Exception {
        NominationAccInformation screen = openFilled("01012020");
        // A 2020 birth date is a minor's, so both guardian fields appear as soon as the date is
        // typed, before any submit.
        assertEquals(2, guardianFieldsShown(screen));
        click(screen, R.id.btnSubmit);
        assertEquals("Please Enter Guardian Name", snackbar(screen));
        // Nothing is counted, so the guardian check runs before anything is sent.
        assertEquals(0, sent());
    }

    /** A short mobile number is refused with the code's message. */
    @Test
    public void shortMobileRefused() throws Exception {
        NominationAccInformation screen = openFilled("01011990");
        type(screen, R.id.edt_MobileNo, "98000");
        click(screen, R.id.btnSubmit);
        assertEquals(str(R.string.validation_mobileno_message), snackbar(screen));
        assertEquals(0, sent());
    }

    /** The online nomination form opens with its title and fields; it works on the device alone. */
    @Test
    public void onlineNominationForm() {
        OnlineNomination screen = open(OnlineNomination.class);
        assertEquals(str(R.string.Online_Nomination), ((TextView) screen.findViewById(R.id.toolbar_text)).getText().toString());
        assertNotNull(screen.findViewById(R.id.edt_CIF_No));
        assertNotNull(screen.findViewById(R.id.btnRegister));
        assertEquals(0, sent());
    }
}
