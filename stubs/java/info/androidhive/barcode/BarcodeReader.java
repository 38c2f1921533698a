// Stand-in for androidhive's barcode-reader BarcodeReader (info.androidhive:barcode-reader, not served
// here): a camera fragment that decodes with zxing and hands each new code to its activity.
package info.androidhive.barcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

public class BarcodeReader extends Fragment {
    private DecoratedBarcodeView scanner;
    private BarcodeReaderListener listener;
    private String lastCode;
    private boolean permissionAsked;
    private final ActivityResultLauncher<String> cameraPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) scanner.resume();
                else if (listener != null) listener.onCameraPermissionDenied();
            });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BarcodeReaderListener) listener = (BarcodeReaderListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scanner = new DecoratedBarcodeView(inflater.getContext());
        // A code stays in view for many frames: like a tracker, report it once until another one is read.
        scanner.decodeContinuous(result -> {
            if (listener != null && result.getText() != null && !result.getText().equals(lastCode)) {
                lastCode = result.getText();
                listener.onScanned(new Barcode(lastCode));
            }
        });
        return scanner;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanner.resume();
        } else if (!permissionAsked) {
            permissionAsked = true;
            cameraPermission.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.pause();
    }

    public void playBeep() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        scanner.postDelayed(tone::release, 300);
    }

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        /**
         * This stub never calls it, since every code goes to onScanned; the library's reader can
         * report several codes at once here.
         */
        void onScannedMultiple(List<Barcode> barcodes);

        /** Codes found in a still picture; this reader scans the camera only. */
        default void onBitmapScanned(SparseArray<Barcode> sparseArray) {
        }

        default void onScanError(String errorMessage) {
        }

        void onCameraPermissionDenied();
    }
}
