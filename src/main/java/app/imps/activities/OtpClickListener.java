package app.imps.activities;

import android.view.View;

/**
 * Confirm action that sends the OTP captured by OtpTextWatcher together with that sheet's rrn,
 * mobile number and onboarding id.
 */
class OtpClickListener implements View.OnClickListener {
 final OtpTextWatcher watcher;
 final String otp;
    OtpClickListener(OtpTextWatcher watcher, String otp) {
        this.watcher = watcher;
        this.otp = otp;
    }

    @Override
    public void onClick(View view) {
        // The length is checked again against the current boxes, but the captured OTP is what gets
        // sent.
        if (watcher.details.validateOtpLength()) {
            watcher.sheet.dismiss();
            watcher.details.verifyAadhaarOtp(otp, watcher.rrn, watcher.mobileNo, watcher.onboardingId);
        }
    }
}
