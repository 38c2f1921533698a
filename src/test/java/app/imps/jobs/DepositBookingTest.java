package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.imps.AppTestRunner;
import app.imps.activities.FdBooking;
import app.imps.activities.NewConfirmationPage;
import app.imps.activities.RDBooking;
import app.imps.activities.SuccessList;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.unity.R;

/** Jobs #71 and #72: book a fixed or a recurring deposit, confirm it and see the receipt. */
@RunWith(AppTestRunner.class)
public class DepositBookingTest extends DepositTestBase {

    @Before
    public void oneSavingsAccount() {
        RequestData account = new RequestData();
        account.setTitle("001100012345");
        account.setAmount(50000.0);
        account.setHeader("001");
        account.setKey("SB");
        List<RequestData> accounts = new ArrayList<>();
        accounts.add(account);
        DataCache.setAccountList(accounts);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void check(Activity activity, int id) {
        ((CompoundButton) activity.findViewById(id)).setChecked(true);
    }

    @Test
    public void bookFixedDepositThroughConfirmationToReceipt() throws Exception {
        FdBooking fd = open(FdBooking.class);
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_fd_amount_message), snackbarText(fd));

        setText(fd, R.id.edtAmount, "5000");
        check(fd, R.id.rb_tax_saver);
        check(fd, R.id.checkTermsConditions);
        check(fd, R.id.cb_disclaimer);
        fd.findViewById(R.id.btnSubmit).performClick();
        CalculatorJobsTest.assertRequestSent(fd);

        fd.onResponse(new JSONObject("{action:'fd_get_maturity_details_v2',response_code:1,results:[{maturityAmount:'5170.5',"
                + "baseRoi:'6.5',maturityDate:'01-Jul-2027',totalInterest:'170.50'}]}"));
        Intent confirm = nextStarted(fd);
        assertEquals(NewConfirmationPage.class.getName(), confirm.getComponent().getClassName());
        ArrayList<String> values = confirm.getStringArrayListExtra("listValue");
        assertEquals("001100012345", values.get(0));
        assertEquals("\u20B95,000", values.get(1));
        assertEquals("0 year 0 month 201 days", values.get(2));
        assertEquals("\u20B95,170.50", values.get(3));
        assertEquals(confirm.getStringArrayListExtra("listHeader").size(), values.size());

        NewConfirmationPage page = open(NewConfirmationPage.class, confirm);
        assertEquals(page.getString(R.string.confirm_fd_detail), text(page, R.id.tv_title));
        page.findViewById(R.id.btnProceed).performClick();
        CalculatorJobsTest.assertRequestSent(page);
        page.onResponse(new JSONObject("{action:'fd_booking_request',response_code:1,response_message:'FD created',results:[{depositeType:'FD',"
                + "accountNo:'0020001',roi:'6.5',maturityDate:'01-Jul-2027',maturityAmount:'5170.5',totalInterest:'170.5'}]}"));
        Intent receipt = nextStarted(page);
        assertEquals(SuccessList.class.getName(), receipt.getComponent().getClassName());

        SuccessList success = open(SuccessList.class, receipt);
        assertEquals(success.getString(R.string.FD_ACc) + "0020001", text(success, R.id.tvBeneficaryHeader));
    }

    @Test
    public void fixedDepositAboveTheAccountBalanceIsRefused() {
        FdBooking fd = open(FdBooking.class);
        setText(fd, R.id.edtAmount, "60000");
        check(fd, R.id.rb_tax_saver);
        click(fd, R.id.btnSubmit);
        assertEquals(fd.getString(R.string.validation_funds_insufficient), snackbarText(fd));
    }
}
