/*
 * Drives the TPIN and security-answer screens along their normal paths with no server behind them.
 * Each test clicks submit on empty fields to see which rule is checked first, fills the fields and
 * clicks again. It then hands onResponse a JSON reply built by hand. The reply's action field
 * selects the branch that runs, and a response_code of 1 moves on to a result screen whose intent
 * carries an ApiResponse under "successModel". Each click that would send a request is followed by
 * idle() before the reply is injected.
 */
package app.imps.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.imps.AppTestRunner;
import app.imps.activities.ChangeTpin;
import app.imps.activities.Dashboard;
import app.imps.activities.ForgotTpin;
import app.imps.activities.GenerateTpin;
import app.imps.activities.SetSecurityAnswers;
import app.imps.activities.SuccessNoAuth;
import app.imps.model.ApiResponse;
import app.imps.unity.R;

@RunWith(AppTestRunner.class)
public class SecurityPinTest extends SecurityTestBase {

    /**
     * Sets the text in one step. setText runs any TextWatcher on the field, so a screen that
     * reacts while typing sees the change. The cast throws if the id is not an EditText.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changeTpin() throws Exception {
        ChangeTpin screen = open(ChangeTpin.class);
        // Clicked with every field empty, the screen shows the six-digit old TPIN message, so the
        // current TPIN is checked before the new one.
        screen.findViewById(R.id.btnGetOtp).performClick();
        assertEquals(str(R.string.validation_sixdigit_oldtpin_msg), snackbar(screen));
        type(screen, R.id.edtCurrentTpin, "135790");
        type(screen, R.id.edtNewTpin, "246802");
        type(screen, R.id.edtConfirmNewTpin, "246802");
        screen.findViewById(R.id.btnGetOtp).performClick();
        idle();
        // An OTP-sent reply for this action reveals the OTP row by itself.
        screen.onResponse(new JSONObject("{action:change_tpin_otp,response_code:'1',response_message:'OTP sent'}"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_otp_field).getVisibility());
        type(screen, R.id.edtOtp, "123456");
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:changeTpin,response_code:'1',response_message:'TPIN changed'}"));
        // The success model names ChangeTpin by its simple name and carries the server's own
        // message.
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        assertEquals(ChangeTpin.class.getSimpleName(), model.getActivityName());
        assertEquals("TPIN changed", model.getMessage());
    }

    @Test
    public void forgotTpin() throws Exception {
        ForgotTpin screen = open(ForgotTpin.class);
        screen.findViewById(R.id.btnGetOtp).performClick();
        // This screen has no current-TPIN field, so the first empty-field message is the
        // enter-TPIN one.
        assertEquals(str(R.string.validation_enter_tpin_msg), snackbar(screen));
        type(screen, R.id.edtNewTpin, "246802");
        type(screen, R.id.edtConfirmNewTpin, "246802");
        screen.findViewById(R.id.btnGetOtp).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:forgot_tpin_otp,response_code:'1',response_message:'OTP sent'}"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_otp_field).getVisibility());
        // The reset reply is handed over without typing an OTP or clicking submit, and it still
        // leads to the result screen. onResponse acts on the reply alone.
        screen.onResponse(new JSONObject("{action:forgotTpin,response_code:'1',response_message:'TPIN reset'}"));
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        assertEquals(ForgotTpin.class.getSimpleName(), model.getActivityName());
    }

    @Test
    public void generateTpinThenSuccessOpensDashboard() throws Exception {
        GenerateTpin screen = open(GenerateTpin.class);
        screen.findViewById(R.id.btnGetOtp).performClick();
        assertEquals(str(R.string.validation_sixdigit_tpin_msg), snackbar(screen));
        type(screen, R.id.edtNewTpin, "246802");
        type(screen, R.id.edtConfirmNewTpin, "246802");
        screen.findViewById(R.id.btnGetOtp).performClick();
        idle();
        // Here response_code is a number, not a quoted string. The first element of results
        // carries the policy text shown on the screen.
        screen.onResponse(new JSONObject("{action:generateTpinInitiate,response_code:1,response_message:'OTP sent',"
                + "results:[{id:7,reference:'R1',policy:'Six digits'}]}"));
        assertEquals("Six digits", ((TextView) screen.findViewById(R.id.txtTpinPolicy)).getText().toString());
        screen.onResponse(new JSONObject("{action:generateTpinConfirm,response_code:1,response_message:'ok'}"));
        Intent result = next(screen);
        // Unlike the other TPIN jobs, the result goes to SuccessNoAuth with a page header extra,
        // not to a screen that takes a success model.
        assertEquals(SuccessNoAuth.class.getName(), result.getComponent().getClassName());
        assertEquals(str(R.string.set_tpin), result.getStringExtra("PAGE_HEADER"));

        app.imps.model.UserSession.customerName = "Asha Rao";
        SuccessNoAuth success = open(SuccessNoAuth.class, result);
        // The shown message is fixed text, not the reply's 'ok'.
        assertEquals("TPIN generated successfully.", ((TextView) success.findViewById(R.id.textMessage)).getText().toString());
        success.findViewById(R.id.btnSubmit).performClick();
        // With the code 1 carried over from the confirm reply, the button leads to Dashboard.
        // SecurityRulesTest shows a code of 0 leading to LoginSingle instead.
        assertEquals(Dashboard.class.getName(), next(success).getComponent().getClassName());
    }

    @Test
    public void setSecurityAnswers() throws Exception {
        SetSecurityAnswers screen = open(SetSecurityAnswers.class);
        // The customer array fills the five question labels in order, which the fifth label
        // confirms. results holds a single note string.
        screen.onResponse(new JSONObject("{action:security_questions,response_code:'1',results:['Answers are case sensitive'],"
                + "customer:[{question:'Q1'},{question:'Q2'},{question:'Q3'},{question:'Q4'},{question:'Q5'}]}"));
        assertEquals("Q5", ((TextView) screen.findViewById(R.id.textQuesFive)).getText().toString());
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.validation_ansone_msg), snackbar(screen));
        type(screen, R.id.edtAnswerOne, "a");
        type(screen, R.id.edtAnswerTwo, "b");
        type(screen, R.id.edtAnswerThree, "c");
        type(screen, R.id.edtAnswerFour, "d");
        type(screen, R.id.edtAnswerFive, "e");
        screen.findViewById(R.id.btnSubmit).performClick();
        // With one letter in each answer, the first rule to fail is answer five's length rule.
        // Four letters satisfy it, as the next submit shows.
        assertEquals(str(R.string.validation_ansfive_length_msg), snackbar(screen));
        type(screen, R.id.edtAnswerFive, "eeee");
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        screen.onResponse(new JSONObject("{action:set_security_answers,response_code:'1',response_message:'ok'}"));
        ApiResponse model = (ApiResponse) next(screen).getSerializableExtra("successModel");
        assertEquals(SetSecurityAnswers.class.getSimpleName(), model.getActivityName());
        // The message is the app's own string resource, not the reply's 'ok'.
        assertEquals(str(R.string.security_answers_success), model.getMessage());
    }
}
