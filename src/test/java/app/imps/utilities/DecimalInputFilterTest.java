/*
 * Types amounts into an EditText that carries DecimalInputFilter, one character at a time, and
 * checks which keystrokes the filter keeps. The tests show the three arguments limit the rupee
 * digits, the paise digits and the value.
 */
package app.imps.utilities;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import app.imps.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DecimalInputFilterTest {
    private EditText amount;

    @Before
    public void setUp() {
        amount = new EditText(RuntimeEnvironment.getApplication());
        // the amount field of TransferIMPS and the other transfer screens
        amount.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, Integer.MAX_VALUE)});
    }

    private String type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Each append is a separate insertion, so the filter judges every keystroke against
            // the text already in the field.
            field.getText().append(key);
        }
        return field.getText().toString();
    }

    @Test
    public void anAmountWithPaiseIsTakenKeyByKey() {
        assertEquals("1500.50", type(amount, "1500.50"));
    }

    @Test
    public void anEighthRupeeDigitIsRefused() {
        assertEquals("1234567", type(amount, "12345678"));
    }

    @Test
    public void aThirdDecimalAndASecondPointAreRefused() {
        assertEquals("12.34", type(amount, "12.345"));
        // The same field still holds 12.34, so a second point is refused.
        assertEquals("12.34", type(amount, "."));
    }

    @Test
    public void anAmountOverTheMaximumIsRefused() {
        EditText limit = new EditText(RuntimeEnvironment.getApplication());
        limit.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2, 1000)});
        // Typing 1001 stops at 100 because the fourth key would go over 1000; a 0 then gives
        // exactly 1000, so the maximum itself is allowed.
        assertEquals("100", type(limit, "1001"));
        assertEquals("1000", type(limit, "0"));
    }

    @Test
    public void deletingADigitIsAllowed() {
        Editable text = amount.getText();
        type(amount, "250");
        // Removes the 5 from 250; the deletion passes through the filter and is kept.
        text.delete(1, 2);
        assertEquals("20", text.toString());
    }
}
