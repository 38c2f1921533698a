package app.imps.utilities;

import android.text.method.PasswordTransformationMethod;

/**
 * Hides the digits of a PIN or OTP field behind dots, as a password field does.
 */
public class MaskTransformation extends PasswordTransformationMethod {
}
