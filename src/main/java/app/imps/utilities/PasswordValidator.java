/*
 * Checks password strength. Each has* method returns false for null or empty input, and otherwise
 * scans for at least one character of its class. isValidPassword needs all four classes plus a
 * length of 8 to 16 inclusive. Because && short-circuits, a null password returns false before
 * length() is called.
 */
package app.imps.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator {

    public static boolean hasSpecialChar(String password) {
        if(password != null && !password.isEmpty()) {
            // Any character outside ASCII letters and digits counts, including a space or a letter
            // such as 'é'.
            Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
            Matcher matcher = pattern.matcher(password);
            boolean found = matcher.find();
            if (found) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasUppercase(String password){
        boolean flag = false;
        if(password == null || password.isEmpty()) {
            return flag;
        }
        for(char c : password.toCharArray()) {
            // Character.isUpperCase is Unicode-aware, so 'É' counts as uppercase and, through the
            // regex above, also as a special character.
            if(Character.isUpperCase(c)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean hasLowercase(String password) {
        boolean flag = false;
        if(password == null || password.isEmpty()) {
            return flag;
        }
        for(char c : password.toCharArray()) {
            if(Character.isLowerCase(c)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean hasDigit(String password) {
        boolean flag = false;
        if(password == null || password.isEmpty()) {
            return flag;
        }
        for(char c : password.toCharArray()) {
            if(Character.isDigit(c)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean isValidPassword(String password) {
        // Example: "Passw0rd!" has a special character, an uppercase letter, lowercase letters and
        // a digit, and has length 9, so it passes. The length counts UTF-16 chars.
        return hasSpecialChar(password) &&
                hasUppercase(password) &&
                hasLowercase(password) &&
                hasDigit(password) &&
                (password.length() >= 8 && password.length() <= 16);
    }
}
