/*
 * Watches the OTP boxes on a bottom-sheet confirmation. Once the last box receives a digit and the
 * OTP validates, it installs a ConfirmPinClickListener on the submit button, which reads these
 * fields to dismiss the sheet and submit the PIN.
 */
package app.imps.activities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;

import app.imps.model.BeneficiaryInfo;
import app.imps.model.ConnectionConfig;

/**
 * TextWatcher for the OTP inputs. Once a digit is typed while the last OTP box
 * has focus and the input is valid, sets up the confirm button click listener.
 */
class PinDigitWatcher implements TextWatcher {

    /**
     * Package-visible so ConfirmPinClickListener can read the OTP boxes through activity and pick
     * its action from context.
     */
    final BankingBaseActivity activity;
    final Button submitButton;
    final Context context;
    final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    final BeneficiaryInfo beneficiary;
    final ConnectionConfig connectionConfig;

    PinDigitWatcher(BankingBaseActivity activity, Button submitButton, Context context, com.google.android.material.bottomsheet.BottomSheetDialog dialog, BeneficiaryInfo beneficiary, ConnectionConfig connectionConfig) {
        this.activity = activity;
        this.submitButton = submitButton;
        this.context = context;
        this.dialog = dialog;
        this.beneficiary = beneficiary;
        this.connectionConfig = connectionConfig;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i("s", s + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each qualifying edit installs a fresh listener in place of the previous one.
        if (s.length() == 1 && activity.otpBox6.hasFocus() && activity.validateOtpInput()) {
            submitButton.setOnClickListener(new ConfirmPinClickListener(this));
        }
    }
}
