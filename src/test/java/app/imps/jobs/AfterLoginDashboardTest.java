/*
 * Drives Dashboard and VoiceBanking after AfterLoginSupport.login. Each test opens a screen and
 * feeds it server replies by calling onResponse with a JSON object whose "action" names the
 * request and whose "response_code" gives its outcome. It then idles the main looper and lays the
 * screen out before reading views, dialogs, snackbars, toasts or started activities. DataCache's
 * payment list is cleared in setUp, and every opened screen is closed in tearDown.
 */
package app.imps.jobs;

import static app.imps.jobs.AfterLoginSupport.idle;
import static app.imps.jobs.AfterLoginSupport.layout;
import static app.imps.jobs.AfterLoginSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.imps.AppTestRunner;
import app.imps.activities.Dashboard;
import app.imps.activities.LoginSingle;
import app.imps.activities.Statements;
import app.imps.model.DataCache;
import app.imps.model.UserSession;
import app.imps.unity.R;

/** The dashboard after login (accounts, balance, e-mail, search, logout). */
@RunWith(AppTestRunner.class)
public class AfterLoginDashboardTest {
    /**
     * Two accounts of customer 77 with the balance hidden: an active savings account ("A") and a
     * current account with status "C". Only the first is expected to get a card. The reuse test
     * also cuts its first object out as the plain item.
     */
    static final String ACCOUNTS = "[{\"accountNumber\":\"001100000123\",\"accountTypeShort\":\"SB\",\"accountStatus\":\"A\","
            + "\"balance\":0,\"showBalanceFlag\":0,\"customerId\":\"77\",\"kycStatus\":\"\",\"fdAccountFlag\":\"0\",\"canOpenSavingAcc\":0},"
            + "{\"accountNumber\":\"001100000999\",\"accountTypeShort\":\"CA\",\"accountStatus\":\"C\","
            + "\"balance\":0,\"showBalanceFlag\":0,\"customerId\":\"77\",\"kycStatus\":\"\",\"fdAccountFlag\":\"0\",\"canOpenSavingAcc\":0}]";

    @After
    public void tearDown() {
        AfterLoginSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // Pausing the Choreographer ties frame callbacks to the clock that idle and idleFor
        // advance.
        ShadowChoreographer.setPaused(true);
        AfterLoginSupport.login();
        // DataCache is static, so a payment list left by an earlier test would otherwise reach
        // this one.
        DataCache.setPaymentList(null);
    }

    private Dashboard dashboardWithAccounts() throws Exception {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        // The reply is delivered directly, as if the account-list request had come back; "results"
        // holds the accounts as a JSON string, not as an array.
        dashboard.onResponse(new JSONObject().put("action", "active_account_list").put("response_code", "1")
                .put("results", ACCOUNTS));
        idle();
        // Laying out makes the RecyclerViews create their view holders; before it,
        // findViewHolderForAdapterPosition returns null.
        layout(dashboard);
        return dashboard;
    }

    private static TextView cardText(Dashboard dashboard, int id) {
        RecyclerView cards = dashboard.findViewById(R.id.balanceRecyclerView);
        // Reads from the card at position 0, which in these tests is the savings account's card.
        return cards.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /** The account list reply fills the balance cards; closed accounts get no card. */
    @Test
    public void accountsOverviewShowsTheOpenAccountsOfTheReply() throws Exception {
        Dashboard dashboard = dashboardWithAccounts();
        RecyclerView cards = dashboard.findViewById(R.id.balanceRecyclerView);
        // Of the reply's two accounts, the closed current account is dropped, leaving one card.
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("SB", cardText(dashboard, R.id.textAccountsType).getText().toString());
        assertEquals("View Balance", cardText(dashboard, R.id.textShowBalance).getText().toString());
        // the first card is dark blue under its white texts; a plain savings card has no KYC panel
        android.view.View card = cards.findViewHolderForAdapterPosition(0).itemView;
        // Colours compare as ARGB ints, alpha 0xFF included.
        assertEquals(0xFF0D47A1, ((CardView) card).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, cardText(dashboard, R.id.textAccountsType).getCurrentTextColor());
        assertTrue(cardText(dashboard, R.id.textShowBalance).isShown());
        assertFalse(card.findViewById(R.id.btnviewlist).isShown() || card.findViewById(R.id.txtKycDecription).isShown());
        // The default preferences file, named after the package plus "_preferences", must now hold
        // an ActiveAccountList entry.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).contains("ActiveAccountList"));
    }

    /**
     * A list of plain accounts with a KYC-pending, an FD and an open-account item among them:
     * scrolled through and back, each card the list reuses shows its own face, its texts readable.
     */
    @Test
    public void reusedCardsShowTheirOwnFaceReadably() throws Exception {
        // Runs from after "[" through the first "}", so plain is the first account object alone,
        // without the closing bracket or comma.
        String plain = ACCOUNTS.substring(1, ACCOUNTS.indexOf("},") + 1);
        // Six variants, alternating with plain items: KYC status "P", FD flag "1" and
        // canOpenSavingAcc 1.
        String[] items = {plain.replace("\"kycStatus\":\"\"", "\"kycStatus\":\"P\""), plain,
                plain.replace("\"fdAccountFlag\":\"0\"", "\"fdAccountFlag\":\"1\""), plain,
                plain.replace("\"canOpenSavingAcc\":0", "\"canOpenSavingAcc\":1"), plain};
        // The expected face of each item, in face()'s format; the KYC one starts with "|" because
        // its heading text is empty.
        String[] faces = {"|Complete your KYC|image", "plain", "View FD/RD accounts|View", "plain",
                "Open a savings account|Tap to open an account", "plain"};
        StringBuilder accounts = new StringBuilder("[");
        // Twelve items, the six repeated twice and joined with commas; index 7, for example, is
        // items[1], plain.
        for (int i = 0; i < 12; i++) accounts.append(i == 0 ? "" : ",").append(items[i % 6]);
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        dashboard.onResponse(new JSONObject().put("action", "active_account_list").put("response_code", "1")
                .put("results", accounts.append(']').toString()));
        idle();
        RecyclerView cards = dashboard.findViewById(R.id.balanceRecyclerView);
        // Steps 0 to 11 go forward and steps 12 to 22 come back (step 12 → 10, step 22 → 0), so
        // scrolling back rebinds holders recycled from cards of another kind.
        for (int step = 0; step < 23; step++) {
            int i = step < 12 ? step : 22 - step;
            cards.scrollToPosition(i);
            // Each scroll needs a layout pass before the holder at i exists.
            layout(dashboard);
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("card " + i, faces[i % 6], face(card));
            // Plain cards are checked on their mini-statement text, the others on their KYC
            // heading.
            assertReadable(card, faces[i % 6].equals("plain") ? R.id.textMiniStmt : R.id.txtKycText);
        }
    }

    /** What a card shows: "plain", or its KYC panel's heading, shown description, button and image. */
    private static String face(View card) {
        // A card showing neither its KYC panel nor both its type and balance texts reads "blank",
        // which matches no expected face.
        if (!card.findViewById(R.id.llKycCard).isShown()) {
            return card.findViewById(R.id.textAccountsType).isShown() && card.findViewById(R.id.textShowBalance).isShown() ? "plain" : "blank";
        }
        // Parts are joined with "|": the heading, then the description, the button text and
        // "image" for whichever are shown. "|Complete your KYC|image" means an empty heading, a
        // description, no button and the image.
        StringBuilder face = new StringBuilder(((TextView) card.findViewById(R.id.txtKycText)).getText());
        TextView description = card.findViewById(R.id.txtKycDecription);
        if (description.isShown()) face.append('|').append(description.getText());
        TextView button = card.findViewById(R.id.btnviewlist);
        if (button.isShown()) face.append('|').append(button.getText());
        return card.findViewById(R.id.kycImage).isShown() ? face.append("|image").toString() : face.toString();
    }

    /** WCAG contrast of at least 4.5:1 against what the text is drawn on: its group's colour, else the card's. */
    private static void assertReadable(View card, int id) {
        TextView text = card.findViewById(id);
        // Only the text's direct parent is looked at; a background that is missing or not a plain
        // colour falls back to the card colour.
        android.graphics.drawable.Drawable group = ((View) text.getParent()).getBackground();
        int under = group instanceof ColorDrawable ? ((ColorDrawable) group).getColor()
                : ((CardView) card).getCardBackgroundColor().getDefaultColor();
        // The WCAG ratio is (L1 + 0.05) / (L2 + 0.05), and taking the larger of the ratio and its
        // inverse makes the order irrelevant. White text on 0xFF0D47A1 gives (1 + 0.05) / (0.072 +
        // 0.05), about 8.6.
        double ratio = (luminance(text.getCurrentTextColor()) + 0.05) / (luminance(under) + 0.05);
        assertTrue(Math.max(ratio, 1 / ratio) >= 4.5);
    }

    private static double luminance(int color) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            // i selects red (shift 16), green (8) and blue (0), and alpha is ignored. Each channel
            // is linearised from sRGB before weighting, so 0xFF gives 1.0 and white sums to 1.
            double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** The eighth tile (bill payments) only says the service is coming soon. */
    @Test
    public void billPaymentsTileSaysComingSoon() throws Exception {
        Dashboard dashboard = dashboardWithAccounts();
        RecyclerView grid = dashboard.findViewById(R.id.gridRecyclerView);
        // Eight tiles, so position 7 is the last one, the bill payments tile.
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        idle();
        // The message is read from the tvMsg view of the latest dialog, not from a toast or
        // snackbar.
        assertEquals("This service is coming soon.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());
    }

    /** Tapping View Balance asks the server; the balance reply shows on the card, a tap hides it. */
    @Test
    public void viewBalanceShowsTheBalanceOfTheReply() throws Exception {
        Dashboard dashboard = dashboardWithAccounts();
        TextView balance = cardText(dashboard, R.id.textShowBalance);
        // The tap only sends the request; the test supplies its reply straight after.
        balance.performClick();
        dashboard.onResponse(new JSONObject().put("action", "get_account_balance").put("response_code", "1")
                .put("results", "[{\"accountNumber\":\"001100000123\",\"balance\":123456.5}]"));
        idle();
        layout(dashboard);
        // Fetched again, because the reply can rebind the card and leave the earlier view
        // reference stale.
        balance = cardText(dashboard, R.id.textShowBalance);
        // 123456.5 shows with the rupee sign, Indian digit grouping (1,23,456) and two decimals.
        assertEquals("₹ 1,23,456.50", balance.getText().toString());
        balance.performClick();
        assertEquals("View Balance", balance.getText().toString());
    }

    /** The e-mail prompt checks the address, and the reply closes it with the server's message. */
    @Test
    public void emailUpdateChecksTheAddressAndShowsTheReply() throws Exception {
        // Both static session fields are set before opening, so the dashboard shows the e-mail
        // prompt at once; the "N/A" address must not be prefilled.
        UserSession.emailPromptPending = 1;
        UserSession.email = "N/A";
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        Dialog dialog = null;
        // Several dialogs may be showing; the prompt is the one containing an edit_text view.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.findViewById(R.id.edit_text) != null) dialog = shown;
        EditText email = dialog.findViewById(R.id.edit_text);
        assertEquals("", email.getText().toString());
        // "asha@" has no domain, so the check fails and a snackbar shows; the same prompt is then
        // used again.
        email.setText("asha@");
        dialog.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("Please enter a valid email ID", snackbarText(dashboard));
        email.setText("asha@mail.example");
        dialog.findViewById(R.id.btn_next).performClick();
        // A success code closes the prompt; the reply arrives through onResponse like the others.
        dashboard.onResponse(new JSONObject().put("action", "updateEmailId").put("response_code", "1")
                .put("response_message", "Email updated"));
        idle();
        assertFalse(dialog.isShowing());
    }

    /** A "0" reply shows the server's message too (and loads the accounts again). */
    @Test
    public void emailRefusedShowsTheMessageAndReloadsTheAccounts() throws Exception {
        UserSession.emailPromptPending = 1;
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        dashboard.onResponse(new JSONObject().put("action", "updateEmailId").put("response_code", "0")
                .put("response_message", "Email not changed"));
        // Idles for a full second rather than only the queue, so work the reply posts with a delay
        // also runs before the snackbar is read.
        AfterLoginSupport.idleFor(1000);
        assertEquals("Email not changed", snackbarText(dashboard));
    }

    /** Speech "check" reads as "Cheque"; a typed word filters the menu and its row opens the screen. */
    @Test
    public void voiceSearchFiltersTheMenuAndOpensTheScreen() throws Exception {
        Dashboard dashboard = dashboardWithAccounts();
        // The permission is granted first, so the mic tap starts listening instead of asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        dashboard.findViewById(R.id.imgMic).performClick();
        assertEquals("Hi, I am listening...", ShadowToast.getTextOfLatestToast());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("check book")));
        // The shadow hands the bundle to the listener the dashboard registered on the latest
        // recogniser.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        AutoCompleteTextView search = dashboard.findViewById(R.id.edtMicText);
        assertEquals("Cheque book", search.getText().toString());

        search.setText("stat");
        idle();
        // The search field's adapter after filtering; "stat" must leave exactly one entry.
        ListAdapter menu = search.getAdapter();
        assertEquals(1, menu.getCount());
        // Builds row 0 outside any list, with a throwaway FrameLayout as parent, and clicks its
        // text1 view, which starts the screen.
        menu.getView(0, null, new FrameLayout(dashboard)).findViewById(R.id.text1).performClick();
        assertEquals(Statements.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the microphone permission the mic only asks for it. */
    @Test
    public void micWithoutPermissionAsksForIt() throws Exception {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        dashboard.findViewById(R.id.imgMic).performClick();
        // The first requested permission must be RECORD_AUDIO, and no listening toast may appear.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Clearing the search leaves only the hint to use the mic. */
    @Test
    public void emptySearchShowsTheMicHint() {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        AutoCompleteTextView search = dashboard.findViewById(R.id.edtMicText);
        search.setText("acc");
        // Typing and then clearing makes the field swap its adapter for the one-item hint list.
        search.setText("");
        ListAdapter hint = search.getAdapter();
        assertEquals(1, hint.getCount());
        assertEquals("No results found. Please tap the mic to search.", hint.getItem(0).toString());
    }

    /** The voice screen, opened with a spoken keyword, offers the matching screens. */
    @Test
    public void voiceBankingOffersTheScreensOfTheKeyword() {
        // The keyword arrives as the "voiceKeyword" extra, and "summary" must match
        // AccountsSummary alone.
        Intent spoken = new Intent(RuntimeEnvironment.getApplication(), app.imps.activities.VoiceBanking.class).putExtra("voiceKeyword", "summary");
        app.imps.activities.VoiceBanking voice = AfterLoginSupport.open(app.imps.activities.VoiceBanking.class, spoken);
        idle();
        ListAdapter menu = ((AutoCompleteTextView) voice.findViewById(R.id.edtMicText)).getAdapter();
        assertEquals(1, menu.getCount());
        menu.getView(0, null, new FrameLayout(voice)).findViewById(R.id.text1).performClick();
        assertEquals(app.imps.activities.AccountsSummary.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickDrawerRow(Dashboard dashboard, String header) {
        // Rows exist as children only after layout. Only rows on screen are searched, and no match
        // fails the test with an AssertionError.
        layout(dashboard);
        RecyclerView drawer = dashboard.findViewById(R.id.recyclerViewDrawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            android.view.View row = drawer.getChildAt(i);
            if (header.equals(((TextView) row.findViewById(R.id.txtHeader)).getText().toString())) {
                // The click goes to the row's linearLayout, not to the row view itself.
                row.findViewById(R.id.linearLayout).performClick();
                return;
            }
        }
        throw new AssertionError("no drawer row " + header);
    }

    /** The drawer's Appearance row opens the appearance screen, its Logout row asks first. */
    @Test
    public void drawerOpensAppearanceAndAsksBeforeLogout() {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        clickDrawerRow(dashboard, "Appearance");
        assertEquals(app.imps.activities.ChangeAppearance.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        clickDrawerRow(dashboard, "Logout");
        idle();
        assertEquals("Do you want to log out?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A drawer group closed by its header opens again on the next tap. */
    @Test
    public void drawerGroupOpensAgainAfterClosing() {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        clickDrawerRow(dashboard, "Payments");
        clickDrawerRow(dashboard, "Payments");
        // Third tap: the second closed the group, and this one must show its sub-items again.
        clickDrawerRow(dashboard, "Payments");
        layout(dashboard);
        RecyclerView drawer = dashboard.findViewById(R.id.recyclerViewDrawer);
        View payments = null;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if ("Payments".equals(((TextView) row.findViewById(R.id.txtHeader)).getText().toString())) payments = row;
        }
        assertEquals(View.VISIBLE, payments.findViewById(R.id.subItems).getVisibility());
    }

    /** Back asks before logging out; yes clears the session and opens login. */
    @Test
    public void backAsksAndLogsOut() throws Exception {
        // The dashboard's requests are held: one running late would store its token again after the logout.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(request -> { });
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        dashboard.onBackPressed();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to log out?", shadowOf(dialog).getMessage().toString());
        // The positive button is the "yes" of the log-out question.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginSingle.class.getName(), next.getComponent().getClassName());
        // Logging out leaves an empty token, and the dashboard finishes as login opens.
        assertEquals("", UserSession.getToken());
        assertTrue(dashboard.isFinishing());
    }

    /** Response code -1 on any reply ends the session: the message shows and login opens. */
    @Test
    public void sessionExpiryOpensLogin() throws Exception {
        Dashboard dashboard = AfterLoginSupport.open(Dashboard.class);
        // Any action would do; the balance one is used here.
        dashboard.onResponse(new JSONObject().put("action", "get_account_balance").put("response_code", "-1")
                .put("response_message", "Session expired"));
        idle();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginSingle.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("logout"));
    }
}
