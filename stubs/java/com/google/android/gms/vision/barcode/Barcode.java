// Stand-in for Play services vision's Barcode (com.google.android.gms:play-services-vision, not served
// here): one decoded code, as the BarcodeReader stand-in hands it to its listener.
package com.google.android.gms.vision.barcode;

public class Barcode {
    /** The decoded payload as text. */
    public String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
