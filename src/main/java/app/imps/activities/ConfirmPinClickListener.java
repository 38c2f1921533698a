package app.imps.activities;

import android.view.View;

/**
 * Click listener for the confirm button: once the entered OTP passes validation,
 * dismisses the bottom sheet and submits the entered PIN.
 */
class ConfirmPinClickListener implements View.OnClickListener {

    final PinDigitWatcher watcher;
    ConfirmPinClickListener(PinDigitWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onClick(View v) {
        // Acts only after the length check passes. Any context other than these two pages does
        // nothing.
        if (watcher.activity.validateOtpLength()) {
            // The sheet is dismissed before the request starts. The pin is read from the boxes
            // now, so later edits are sent.
            String pin = watcher.activity.otpBox1.getText().toString() + watcher.activity.otpBox2.getText().toString() + watcher.activity.otpBox3.getText().toString() + watcher.activity.otpBox4.getText().toString() + watcher.activity.otpBox5.getText().toString() + watcher.activity.otpBox6.getText().toString();
            if (watcher.context instanceof ConfirmationPage) {
                watcher.dialog.dismiss();
                ((ConfirmationPage) watcher.context).confirmBeneficiary(pin, watcher.beneficiary, watcher.connectionConfig);
            } else if (watcher.context instanceof ManagePayeeUpdate) {
                watcher.dialog.dismiss();
                watcher.activity.updateBeneficiaryLimit(pin, watcher.beneficiary);
            }
        }
    }
}
