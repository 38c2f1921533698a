package app.imps.activities;

import android.view.View;

/**
 * Confirm action that sends the OTP in OtpTextWatcher's boxes together with that sheet's rrn,
 * mobile number and onboarding id.
 */
class OtpClickListener implements View.OnClickListener {
 final OtpTextWatcher watcher;
    OtpClickListener(OtpTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onClick(View view) {
        // The length is checked again against the current boxes, and their OTP is what gets sent.
        if (watcher.details.validateOtpLength()) {
            String otp = watcher.details.otpBox1.getText().toString() + watcher.details.otpBox2.getText().toString() + watcher.details.otpBox3.getText().toString()
                    + watcher.details.otpBox4.getText().toString() + watcher.details.otpBox5.getText().toString() + watcher.details.otpBox6.getText().toString();
            watcher.sheet.dismiss();
            watcher.details.verifyAadhaarOtp(otp, watcher.rrn, watcher.mobileNo, watcher.onboardingId);
        }
    }
}
