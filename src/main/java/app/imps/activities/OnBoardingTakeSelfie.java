/*
 * Captures a camera thumbnail, previews it, and keeps it as JPEG Base64. Proceed then saves the
 * photo to preferences and starts the signature step, carrying on the extras this screen received.
 * onCreate reads the extras and wires the buttons, the camera result fills photoBase64, and
 * proceed will not continue until that has happened. Back opens a cancel confirmation instead of
 * leaving directly.
 */
package app.imps.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.imps.unity.R;

import java.io.ByteArrayOutputStream;

/**
 * Account opening, after the KYC details: takes a selfie with the camera, stores it as Base64 under
 * "strPhotoBase64" (shown by the signature, confirmation and personal-details screens) and moves on
 * to OnboardingUploadSignature with the onboarding id, account type and the customer's data ("result").
 */
public class OnBoardingTakeSelfie extends BankingBaseActivity {
    ImageView selfieView;
    Button takeSelfieButton, proceedButton;
    ConstraintLayout coordinatorLayout;
    /**
     * photoBase64 stays null until a capture succeeds; a retake overwrites it.
     */
    String photoBase64, mobileNo, accountOpeningType, onBoardingId, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_take_selfie);
        // CreateNewAccKycDetails sends the verified onboarding id under "checkedoptions".
        mobileNo = getIntent().getStringExtra("mobileNo");
        accountOpeningType = getIntent().getStringExtra("AccountOpeningType");
        // Forwarded to the next screen under a different key, "onBoardingId".
        onBoardingId = getIntent().getStringExtra("checkedoptions");
        result = getIntent().getStringExtra("result");
        selfieView = findViewById(R.id.selfieImage);
        takeSelfieButton = findViewById(R.id.btnTakeSelfie);
        proceedButton = findViewById(R.id.btnSelfieProceed);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        proceedButton.setText(R.string.proceed);
        takeSelfieButton.setOnClickListener(v -> openCamera());
        proceedButton.setOnClickListener(v -> proceed());
    }

    /** Only checks the camera permission, which the start screens request; without it a toast says so. */
    private void openCamera() {
        if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } else {
            Toast.makeText(this, getString(R.string.Camera_Permission_error), Toast.LENGTH_SHORT).show();
        }
    }

    /** The camera app returns a thumbnail in the "data" extra; it is kept as JPEG Base64 on one line. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an empty result leaves any earlier photo and its Base64
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo == null) return;
            selfieView.setImageBitmap(photo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 50 of 100 keeps the Base64 string short at the cost of detail.
            photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            photoBase64 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        }
    }

    private void proceed() {
        // Stops the flow with a snackbar while no photo has been taken.
        if (photoBase64 == null) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.base_selfie_required));
            return;
        }
        // Written before the next screen starts, so the later screens can read it from
        // preferences.
        setPrefString("strPhotoBase64", photoBase64, appContext);
        startActivity(new Intent(appContext, OnboardingUploadSignature.class)
                .putExtra("onBoardingId", onBoardingId)
                .putExtra("AccountOpeningType", accountOpeningType)
                .putExtra("result", result)
                .putExtra("mobileNo", mobileNo));
        // Finishing removes this screen, so backing out of the signature step does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Passes this class's simple name along with the confirmation text.
        showCancelConfirmation(appContext, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), OnBoardingTakeSelfie.class.getSimpleName());
    }
}
