/*
 * Static helpers with no state of their own. The formatters reshape text, the is/has checks match
 * whole strings, and processImage and readQrCode work on pictures. processImage relies on
 * UserSession.IMAGE_FOLDER being set and on ImageUtils to decode and save.
 */
package app.imps.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Patterns;

import app.imps.model.UserSession;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Display formats and input checks shared by the screens: amounts, account and Aadhaar numbers,
 * dates, PINs, e-mail, PAN and the beneficiary QR code.
 */
public class AmountFormatter {

    /**
     * Returns the date unchanged when inputFormat cannot parse it.
     */
    public static String convertDateFormat(String date, SimpleDateFormat inputFormat, SimpleDateFormat outputFormat) {
        try {
            // The caller's inputFormat decides how strict parsing is; a lenient one accepts
            // "32/01/2020" and returns it as the first of February.
            return outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The beneficiary QR code carries its JSON Base64-encoded. Text that is not Base64 throws
     * IllegalArgumentException.
     */
    public static String decodeQrData(String qrText) {
        // The Base64.DEFAULT decoder accepts line breaks in the input, and the decoded bytes are
        // read as UTF-8.
        return new String(Base64.decode(qrText, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Shows only the last four digits, in groups of four: "123456789012" becomes "XXXX XXXX 9012".
     */
    public static String formatAadharNo(String aadharNo) {
        // Masking happens first, then a space goes after every fourth character that has more
        // after it; ten characters such as "9876541234" give "XXXX XX12 34".
        return formatAccountNumber(aadharNo).replaceAll("(.{4})(?=.)", "$1 ");
    }

    /**
     * Replaces every character but the last four by X: "001234567890" becomes "XXXXXXXX7890".
     */
    public static String formatAccountNumber(String accountNumber) {
        // For four characters or fewer, shown is 0 and the number comes back unmasked; a null
        // argument throws NullPointerException.
        int shown = Math.max(accountNumber.length() - 4, 0);
        return accountNumber.substring(0, shown).replaceAll(".", "X") + accountNumber.substring(shown);
    }

    /**
     * Groups the leading whole number the Indian way (last three digits, then pairs) and keeps the
     * rest as it is: "1234567.50" becomes "12,34,567.50", "-1234.00 Cr" becomes "-1,234.00 Cr".
     */
    public static String formatAmount(String amount) {
        // Only a leading minus is set aside; an amount that starts with "+" or a space reads no
        // digits and comes back unchanged.
        int start = amount.startsWith("-") ? 1 : 0;
        int end = start;
        // Stops at the first non-digit, so the decimal part and any suffix are copied as they are,
        // and "1,234" is left alone because only "1" is read.
        while (end < amount.length() && Character.isDigit(amount.charAt(end))) {
            end++;
        }
        StringBuilder digits = new StringBuilder(amount.substring(start, end));
        // Starting three digits from the right, a comma goes in every two digits: for "1234567" at
        // index 4 and then at 2. For three digits or fewer the loop never runs.
        for (int i = digits.length() - 3; i > 0; i -= 2) {
            digits.insert(i, ',');
        }
        return amount.substring(0, start) + digits + amount.substring(end);
    }

    /**
     * True for a PIN of one digit repeated, such as "111111".
     */
    public static boolean hasAllSameDigits(String pin) {
        // The backreference requires every digit to equal the first one, so empty text or any
        // non-digit gives false.
        return pin.matches("(\\d)\\1*");
    }

    /**
     * The date fields take dd/MM/yyyy, a real calendar date written in full.
     */
    public static boolean isValidDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Non-lenient parsing rejects "31/02/2024". parse still accepts a one-digit day or month
        // and ignores trailing text, so the length check is what rejects "1/2/2024" and
        // "01/02/2024x".
        format.setLenient(false);
        try {
            format.parse(date);
            return date.length() == 10;
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        // Android's e-mail pattern, matched against the whole string.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * PAN: five capital letters, four digits, one capital letter.
     */
    public static boolean isValidPan(String pan) {
        // String.matches covers the whole text, so lower-case letters or any extra character fail.
        return pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    /**
     * Decodes the picture at imagePath at most 960x1280 and upright (ImageUtils.loadBitmap), saves it
     * as JPEG under the same name in IMAGE_FOLDER and returns the saved path, or "" when the file is
     * not a picture.
     */
    public static String processImage(String imagePath, Context context) {
        Bitmap bitmap = ImageUtils.loadBitmap(imagePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // Removes only the last extension: "IMG_01.photo.jpg" becomes "IMG_01.photo".
        String name = new File(imagePath).getName().replaceFirst("\\.[^.]*$", "");
        // The app's own external files folder plus IMAGE_FOLDER; if setUserFolder has not run, the
        // folder name is "null".
        String folder = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.IMAGE_FOLDER;
        return ImageUtils.saveImage(stream.toByteArray(), bitmap, folder, name).getAbsolutePath();
    }

    /**
     * Returns the text of the QR code in the picture, or "" when none is found.
     */
    public static String readQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One ARGB int per pixel, so a 1000x1000 picture needs an array of four million bytes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
