/*
 * Covers the screens reached before login other than recovery: MPIN keypad and password login on
 * Login, the services grid, and the branch, holiday and rate lists. Each test builds the activity
 * directly, feeds it JSON replies through onResponse, and reads the outcome from snackbars, alert
 * dialogs, started Intents or the text of the laid-out RecyclerView. PreLogin's setup, permission
 * grant and teardown wrap every test.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.imps.AppTestRunner;
import app.imps.activities.AboutApp;
import app.imps.activities.BranchList;
import app.imps.activities.ChangeLanguage;
import app.imps.activities.Dashboard;
import app.imps.activities.HolidayList;
import app.imps.activities.Login;
import app.imps.activities.LoginOtherServices;
import app.imps.activities.LoginSingle;
import app.imps.activities.RatesList;
import app.imps.activities.ValidateCustomer;
import app.imps.unity.R;

/** The other login screen and its services list; branches, holidays and rates. */
@RunWith(AppTestRunner.class)
public class PreLoginServicesTest {
    @Before
    public void setUp() {
        PreLogin.setUp();
        PreLogin.grantPermissions();
    }

    @After
    public void tearDown() {
        PreLogin.tearDown();
    }

    /**
     * Assumes an explicit Intent; a null Intent or component fails here with a
     * NullPointerException.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The keypad types the MPIN; five digits give the message, six go out, and the replies open the dashboard. */
    @Test
    public void loginKeypadMpin() {
        Login activity = Robolectric.buildActivity(Login.class).setup().get();
        PreLogin.idle();
        // Five digits: the first box shows 4, and enter is refused with the six-digit message.
        int[] keys = {R.id.button_4, R.id.button_8, R.id.button_2, R.id.button_9, R.id.button_1};
        for (int key : keys) activity.findViewById(key).performClick();
        assertEquals("4", ((TextView) activity.findViewById(R.id.editText1)).getText().toString());
        activity.findViewById(R.id.button_enter).performClick();
        assertEquals(activity.getString(R.string.validation_sixdigit_mpin_msg), PreLogin.snackbarText(activity));
        // The sixth digit lands in the sixth box, after which enter sends the login.
        activity.findViewById(R.id.button_5).performClick();
        assertEquals("5", ((TextView) activity.findViewById(R.id.editText6)).getText().toString());
        activity.findViewById(R.id.button_enter).performClick();
        assertTrue(PreLogin.requestShown(activity));
        // The dashboard opens only after two replies, login and then insert_tc; results here is a
        // string holding a JSON array, not an array.
        activity.onResponse(PreLogin.json("{\"action\":\"login\",\"response_code\":\"1\",\"results\":\"[{}]\"}"));
        activity.onResponse(PreLogin.json("{\"action\":\"insert_tc\",\"response_code\":\"1\"}"));
        assertEquals(Dashboard.class.getName(), className(PreLogin.nextStarted(activity)));
    }

    /** Customer id and password are checked before the password login goes out. */
    @Test
    public void loginPassword() {
        Login activity = Robolectric.buildActivity(Login.class).setup().get();
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.validation_custid_message), PreLogin.snackbarText(activity));
        PreLogin.clearSnackbars();
        // A customer id without a password is refused with the password message.
        PreLogin.type(activity, R.id.edtCustomerId, "1001");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.validation_pass_message), PreLogin.snackbarText(activity));
        PreLogin.type(activity, R.id.edtPassword, "Secret@13");
        activity.findViewById(R.id.btnLogin).performClick();
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"login\",\"response_code\":\"0\",\"response_message\":\"Wrong password\"}"));
        // A refused login shows the server's message in an alert dialog rather than a snackbar.
        assertEquals("Wrong password", PreLogin.alertMessage());
    }

    /** "Others" opens the services list; each tile opens its screen, back returns to login. */
    @Test
    public void otherServices() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnOthers).performClick();
        assertEquals(LoginOtherServices.class.getName(), className(PreLogin.nextStarted(login)));
        // The services screen is built fresh rather than from the Intent that Login started.
        LoginOtherServices activity = Robolectric.buildActivity(LoginOtherServices.class).setup().get();
        assertEquals("Build. 11", ((TextView) activity.findViewById(R.id.textHeader)).getText().toString());
        GridView grid = activity.findViewById(R.id.grid_view);
        // Seven tiles, but the loop clicks only the first six, each of which starts its own
        // screen.
        assertEquals(7, grid.getAdapter().getCount());
        Class<?>[] screens = {BranchList.class, HolidayList.class, RatesList.class, AboutApp.class, ChangeLanguage.class, ValidateCustomer.class};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            Intent next = PreLogin.nextStarted(activity);
            assertEquals(screens[i].getName(), className(next));
            // The sixth tile reuses the customer check for the device reset, naming the flow in
            // the ACTIVITY extra.
            if (i == 5) assertEquals("ResetDevice", next.getStringExtra("ACTIVITY"));
        }
        activity.onBackPressed();
        assertEquals(LoginSingle.class.getName(), className(PreLogin.nextStarted(activity)));
    }

    /** The login screen's own links open rates, branches and the language list. */
    @Test
    public void loginLinks() {
        Login activity = Robolectric.buildActivity(Login.class).setup().get();
        activity.findViewById(R.id.ll_rates).performClick();
        assertEquals(RatesList.class.getName(), className(PreLogin.nextStarted(activity)));
        activity.findViewById(R.id.ll_branch_list).performClick();
        assertEquals(BranchList.class.getName(), className(PreLogin.nextStarted(activity)));
        activity.findViewById(R.id.ll_language).performClick();
        assertEquals(ChangeLanguage.class.getName(), className(PreLogin.nextStarted(activity)));
    }

    private static String branch(String name) {
        // Spaces pad the name on both sides; every other field is the same for every branch.
        return "{\"branchName\":\" " + name + " \",\"address\":\"1 Road\",\"district\":\"Pune\",\"state\":\"MH\",\"phone\":\"020\",\"ifsc\":\"BANK0001\"}";
    }

    /** A page of branches is listed, the search box filters it by name, Next asks for the next page. */
    @Test
    public void branchList() {
        LoginSingle login = Robolectric.buildActivity(LoginSingle.class).setup().get();
        login.findViewById(R.id.img_branch).performClick();
        assertEquals(BranchList.class.getName(), className(PreLogin.nextStarted(login)));
        BranchList activity = Robolectric.buildActivity(BranchList.class).setup().get();
        PreLogin.idle();
        // total_pages 2 with the first page shown gives "1 / 2" and hides Previous.
        activity.onResponse(PreLogin.json("{\"action\":\"branch_list\",\"response_code\":\"1\",\"total_pages\":2,\"results\":["
                + branch("Main Branch") + "," + branch("Camp") + "]}"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        PreLogin.layOut(list);
        assertTrue(PreLogin.texts(list).contains("Main Branch"));
        TextView pageNo = activity.findViewById(R.id.textPageNo);
        assertTrue(pageNo.getText().toString().endsWith("1 / 2"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textPrev).getVisibility());
        // Typing "main" leaves only the branch whose name contains it, ignoring case.
        PreLogin.type(activity, R.id.edtSearchBranch, "main");
        assertEquals(1, list.getAdapter().getItemCount());
        // Next moves the page label to 2 before any reply and sends the request for that page.
        activity.findViewById(R.id.textNext).performClick();
        assertTrue(pageNo.getText().toString().endsWith("2 / 2"));
        assertTrue(PreLogin.requestShown(activity));
    }

    /** A refused page shows the server's message. */
    @Test
    public void branchListRefused() {
        BranchList activity = Robolectric.buildActivity(BranchList.class).setup().get();
        activity.onResponse(PreLogin.json("{\"action\":\"branch_list\",\"response_code\":\"0\",\"response_message\":\"Try later\"}"));
        assertEquals("Try later", PreLogin.alertMessage());
    }

    /** The holiday types fill the spinner; choosing one asks for its holidays, which are listed with their dates. */
    @Test
    public void holidayList() {
        HolidayList activity = Robolectric.buildActivity(HolidayList.class).setup().get();
        PreLogin.idle();
        // Two types fill the spinner; selecting the second and then laying out the window fires
        // the selection, which sends the holiday request.
        activity.onResponse(PreLogin.json("{\"action\":\"holidayType\",\"response_code\":\"1\",\"results\":[{\"id\":\"1\",\"holidayType\":\"Bank\"},{\"id\":\"2\",\"holidayType\":\"State\"}]}"));
        Spinner types = activity.findViewById(R.id.spinnerHolidayType);
        assertEquals(2, types.getAdapter().getCount());
        types.setSelection(1);
        PreLogin.layOut(activity.getWindow().getDecorView());
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"holiday\",\"response_code\":\"1\",\"total_pages\":10,\"results\":["
                + "{\"holidayDate\":\"2026-01-26\",\"holidayName\":\"Republic Day\"}]}"));
        // Ten total pages give "1 / 10" and keep Next visible.
        assertEquals(activity.getString(R.string.page) + "1 / 10", ((TextView) activity.findViewById(R.id.textPageNo)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textNext).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        PreLogin.layOut(list);
        // Dates arrive as year-month-day and are listed as day/month/year.
        assertTrue(PreLogin.texts(list).toString(), PreLogin.texts(list).contains("26/01/2026"));
        assertTrue(PreLogin.texts(list).contains("Republic Day"));
        // An empty page with zero total pages hides the list and shows the no-results panel.
        activity.onResponse(PreLogin.json("{\"action\":\"holiday\",\"response_code\":\"1\",\"total_pages\":0,\"results\":[]}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearNoresults).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** The rate type spinner asks for the rates; the slabs are listed with their rates. */
    @Test
    public void ratesList() {
        RatesList activity = Robolectric.buildActivity(RatesList.class).setup().get();
        // Laying out the window fires the spinner's first selection, which sends the deposit rate
        // request.
        PreLogin.layOut(activity.getWindow().getDecorView());
        assertTrue(PreLogin.requestShown(activity));
        activity.onResponse(PreLogin.json("{\"action\":\"deposit_rate\",\"response_code\":\"1\",\"results\":["
                + "{\"slabName\":\"1 year\",\"rateOfInt\":\"6.5\"},{\"slabName\":\"2 years\",\"rateOfInt\":\"7\"}]}"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        PreLogin.layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Each rate is shown with a space and a percent sign after it, so 6.5 appears as "6.5 %".
        assertTrue(PreLogin.texts(list).toString(), PreLogin.texts(list).contains("6.5 %"));
    }
}
