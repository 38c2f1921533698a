/*
 * Limits the text of an input field to a non-negative decimal number. It checks a maximum value, a
 * maximum count of integer digits, and a decimal-part length. filter builds the text as it would
 * look after the edit, strips unwanted characters, and parses the result. validateValue then
 * applies the value cap and hands over to validateFormat, which picks the decimal or integer
 * length check. Each check returns null to accept the edit or "" to reject it.
 */
package app.imps.utilities;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    private final String decimalSeparator = ".";

    private int maxIntegerLength;
    private int maxDecimalLength;
    private double maxValue;

    public DecimalInputFilter(int maxIntegerLength, int maxDecimalLength, double maxValue) {
        this.maxIntegerLength = maxIntegerLength;
        this.maxDecimalLength = maxDecimalLength;
        this.maxValue = maxValue;
    }

    private CharSequence validateValue(double input, String inputValue) {
        if (input > maxValue)
            return "";

        return validateFormat(inputValue);
    }

    private CharSequence checkDecimalLength(String inputValue) {
        int decimalPointPosition = inputValue.indexOf(decimalSeparator);
        // The suffix runs from the dot up to, but not including, the last character. With
        // maxDecimalLength 2, "12.34" yields ".3" (length 2) and is accepted, while "12.345"
        // yields ".34" (length 3) and is rejected.
        String decimalSuffix = inputValue.substring(decimalPointPosition, inputValue.length() - 1);

        return (decimalSuffix.length() > maxDecimalLength) ? "" : null;
    }

    /**
     * Without a dot, the whole length is passed in, so with maxIntegerLength 5 the text "123456"
     * (length 6) is rejected.
     */
    private CharSequence checkIntegerLength(int dotPosition) {
        return (dotPosition > maxIntegerLength) ? "" : null;
    }

    private String removeCharAt(Spanned source, int toRemove) {
        StringBuilder strBuilder = new StringBuilder(source);
        strBuilder.deleteCharAt(toRemove);
        return strBuilder.toString();
    }

    private String buildNewText(CharSequence source, Spanned dest, int dstart) {
        // An empty field yields "", which filter accepts without checks, so the first typed
        // character is never checked against the limits.
        if (!dest.toString().isEmpty()) {
            // An empty source means a deletion, and only the single character at dstart is
            // removed. Otherwise source is inserted at dstart into dest's existing text.
            if (source.toString().isEmpty())
                return removeCharAt(dest, dstart);
            else
                return new StringBuilder(dest).insert(dstart, source).toString();
        }
        return "";
    }

    private String stripNonNumeric(String inputValue) {
        // Keeps digits, '?', '!' and '.'. A '?' or '!' that survives, or a second dot, makes
        // parseDouble throw, so the edit is rejected.
        return inputValue.replaceAll("[^0-9?!\\.]", "");
    }

    private CharSequence validateFormat(String inputValue) {
        if (hasDecimalPoint(inputValue))
            return checkDecimalLength(inputValue);
        else
            return checkIntegerLength(inputValue.length());
    }

    private boolean hasDecimalPoint(String inputValue) {
        return inputValue.contains(decimalSeparator);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Checks run on the text after the edit, not on the typed characters alone, so one rule
        // covers inserts, pastes and deletions.
        String destAux = buildNewText(source, dest, dstart);
        String inputValue = stripNonNumeric(destAux);

        if (destAux.isEmpty())
            return null;

        double input;
        try {
            input = Double.parseDouble(inputValue);
        } catch (NumberFormatException nfe) {
            return "";
        }

        return validateValue(input, inputValue);
    }
}
