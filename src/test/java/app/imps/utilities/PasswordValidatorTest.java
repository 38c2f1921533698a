/*
 * Checks PasswordValidator.isValidPassword against its rule: a password must hold a capital, a
 * small letter, a digit and a special character, and be 8 to 16 characters long.
 */
package app.imps.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.imps.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PasswordValidatorTest {

    /** SetPasswordPage accepts the new password and its confirmation only when both pass. */
    @Test
    public void aPasswordWithEveryKindOfCharacterPasses() {
        assertTrue(PasswordValidator.isValidPassword("Bank@2024"));
    }

    @Test
    public void eachMissingKindOfCharacterFails() {
        // Has capitals, small letters and digits but no special character.
        assertFalse("no special", PasswordValidator.isValidPassword("Bank2024x"));
        assertFalse("no capital", PasswordValidator.isValidPassword("bank@2024"));
        assertFalse("no small letter", PasswordValidator.isValidPassword("BANK@2024"));
        assertFalse("no digit", PasswordValidator.isValidPassword("Bank@Bank"));
    }

    @Test
    public void lengthMustBeEightToSixteen() {
        // 7 characters fail and 8 pass; at the top end, 16 characters pass and 17 fail.
        assertFalse(PasswordValidator.isValidPassword("Ba@2024"));
        assertTrue(PasswordValidator.isValidPassword("Ba@20240"));
        assertTrue(PasswordValidator.isValidPassword("Ba@2024012345678"));
        assertFalse(PasswordValidator.isValidPassword("Ba@20240123456789"));
    }

    @Test
    public void emptyOrMissingPasswordFailsWithoutThrowing() {
        assertFalse(PasswordValidator.isValidPassword(""));
        // null must return false rather than throw.
        assertFalse(PasswordValidator.isValidPassword(null));
    }
}
