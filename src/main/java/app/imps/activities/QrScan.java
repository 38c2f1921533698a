/*
 * Displays the QR scan layout and nothing more.
 */
package app.imps.activities;

import android.os.Bundle;

import app.imps.unity.R;

public class QrScan extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
    }
}
