/*
 * Watches the sixth OTP box. Once all six boxes together hold a full code while that box has
 * focus, it shows the confirm button and gives it an OtpClickListener, which sends the code with
 * this watcher's rrn, mobile number and onboarding id.
 */
package app.imps.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;

class OtpTextWatcher implements TextWatcher {
    /**
     * The click listener reads the activity's shared OTP boxes and calls its verify method through
     * this field; the other fields hold the sheet, its button and the submit values.
     */
    final CreateNewAccKycDetails details;
     final Button button;
     final BottomSheetDialog sheet;
     final String rrn;
     final String mobileNo;
    final String onboardingId;

    OtpTextWatcher(CreateNewAccKycDetails details,
                   Button button,
         final BottomSheetDialog sheet,
         final String rrn,
         final String mobileNo,
         final String onboardingId){

        this.details = details;
        this.button = button;
        this.sheet = sheet;
        this.rrn = rrn;
        this.mobileNo = mobileNo;
        this.onboardingId = onboardingId;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Acts only when the sixth box holds one character and has focus.
        if (s.length() == 1 && details.otpBox6.hasFocus()) {
            if (details.validateOtpLength()) {
                // The confirm click reads the boxes again, so later edits are sent.
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OtpClickListener(this));
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // only the length is logged, the digit itself is part of the OTP
        Log.i("s", "" + s.length());
    }
}
