/*
 * Captures a signature photo with the camera, shows it, and on proceed saves it as single-line
 * Base64 under "strSignatureBase64" before opening OnBoardingConformDetails with the onboarding
 * id, account opening type and result JSON. A camera result (request 1) arrives as a thumbnail
 * bitmap in the "data" extra, which is re-encoded, shown and Base64-encoded as JPEG.
 * onActivityResult also has gallery (2) and 6709 branches that feed handleCroppedImage, which
 * writes the processed image to app-specific external storage as "profilePic". The selfie stored
 * earlier in preferences is displayed alongside.
 */
package app.imps.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soundcloud.android.crop.Crop;

import app.imps.model.UserSession;
import app.imps.unity.R;
import app.imps.utilities.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class OnboardingUploadSignature extends BankingBaseActivity {
    ImageView signatureView;
    Button proceedButton;
    public static ImageView selfiePhoto;
    LinearLayout signatureLayout;
    Button uploadButton;
    TextView toolbarText;
    File profileFile;
    Bitmap capturedBitmap;
    /**
     * signatureBase64 is assigned only by a camera or gallery result; proceed depends on
     * validateSignature, which checks the image view instead of this string.
     */
    String imagePath,  signatureBase64, resultJson, onBoardingId, accountOpeningType ,strPhotoBase64;
    ConstraintLayout coordinatorLayout;
    File cropOutputFile;
    Uri cameraUri;

    public void initViews() {
        signatureView = findViewById(R.id.iv_upload_signature);
        signatureLayout = findViewById(R.id.ll_signature);
        uploadButton = findViewById(R.id.btnUpload);
        proceedButton = findViewById(R.id.btnProcced);

        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.create_account));
        toolbarText.setText(getString(R.string.create_account));

        selfiePhoto = findViewById(R.id.imgViewSelfeePhoto);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Same selfie decoding as the personal details screen: the preference string is
        // Base64-decoded, and an undecodable image gives a null bitmap.
        strPhotoBase64 = getPrefString("strPhotoBase64", appContext, "NA");
        byte[] decodedString = Base64.decode(strPhotoBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        selfiePhoto.setImageBitmap(decodedByte);

    }

    /**
     * Starts a square crop of the source into cropOutputFile; the result returns through
     * onActivityResult.
     */
    private void startCrop(Uri source) {
        Crop.of(source, Uri.fromFile(cropOutputFile)).asSquare().start(this);
    }

    /**
     * Only checks whether CAMERA is already granted and never requests it; without it the user
     * just sees a toast. No output URI is given to the capture intent, so the camera app returns a
     * small thumbnail in the "data" extra.
     */
    private void openCamera() {
        try {
            int p = this.getPackageManager().checkPermission(Manifest.permission.CAMERA, this.getPackageName());
            if (p == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //opens camera client app
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void setListeners() {
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateSignature()) {
                    // Base64.DEFAULT wraps lines and ends with a newline, so both line-break
                    // characters are removed to store one continuous string.
                    signatureBase64 = signatureBase64.replaceAll("\n", "");
                    signatureBase64 = signatureBase64.replaceAll("\r", "");
                    setPrefString("strSignatureBase64", signatureBase64, appContext);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                    // OnBoardingConformDetails in the task instead of stacking a second copy.
                    startActivity(new Intent(appContext, OnBoardingConformDetails.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("onBoardingId", onBoardingId)
                            .putExtra("AccountOpeningType", accountOpeningType)
                            .putExtra("result", resultJson));
                    finish();
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
    }


    /**
     * JPEG at quality 50 keeps the string small. Base64.DEFAULT adds line breaks, which the
     * proceed handler strips.
     */
    private String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream bitmapOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, bitmapOutputStream);
        byte[] byte_arr = bitmapOutputStream.toByteArray();
        return Base64.encodeToString(byte_arr, Base64.DEFAULT);
    }


    /**
     * On success, reads the crop output, recompresses it as JPEG quality 50, decodes and shows it,
     * then replaces any earlier "profilePic" file in the storage folder and records its path with
     * a ".jpg" suffix. On result code 404 the crop error message is shown as a toast; I/O failures
     * are printed.
     */
    private void handleCroppedImage(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            try {
                Uri it = Crop.getOutput(intent);
                Bitmap result = BitmapFactory.decodeStream(getContentResolver().openInputStream(it));
                if (result != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    result.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    final Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
                    signatureView.setImageBitmap(bitmap);
                    ImageUtils.deleteImage(appContext, "profilePic");

                    profileFile = ImageUtils.saveImage(stream.toByteArray(), bitmap, getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.storageFolder + "/", "profilePic");

                    imagePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.storageFolder + "/" + "profilePic.jpg";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateSignature() {
        // Validity rests only on whether the view holds a drawable, which a camera or gallery
        // result sets.
        if (signatureView.getDrawable() == null) {
            showLayoutSnackbar(coordinatorLayout, getString(R.string.upload_signature));
            return false;
        }
        return true;
    }

    private Bitmap rawBitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First stage: show and encode the returned bitmap. If the result carries no data, for
        // example after a cancelled capture, the exception is printed and ignored.
        if (requestCode == 1) {
            // camera.
            try {
                rawBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect; the round trip through
                // bytes yields a decoded copy of the thumbnail.
                rawBitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
                capturedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));
                signatureView.setImageBitmap(capturedBitmap);
                signatureBase64 = encodeBitmapToBase64(capturedBitmap);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
            }
        } else try {
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    rawBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    rawBitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
                    capturedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));
                    signatureView.setImageBitmap(capturedBitmap);
                    signatureBase64 = encodeBitmapToBase64(capturedBitmap);
                    handleCroppedImage(resultCode, data);
                }
            }
        } catch (Exception ignored) {
        }

        // Second stage picks what to crop. Request 1 uses cameraUri only on RESULT_OK, request 2
        // on RESULT_OK uses the gallery URI, request 6709 goes to handleCroppedImage, and anything
        // else returns without cropping.
        try {
            Uri whatToCrop;
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    //camera
                    whatToCrop = cameraUri;
                } else {
                    return;
                }
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                //gallery
                whatToCrop = data.getData();
            } else if (requestCode == 6709) {
                handleCroppedImage(resultCode, data);
                return;
            } else {
                return;
            }

            startCrop(whatToCrop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_upload_signature);
        // Views must be bound before setListeners attaches handlers to them; the extras are read
        // afterwards and are needed only when proceed is pressed.
        initViews();
        setListeners();
        if (getIntent().hasExtra("result")) {
            resultJson = getIntent().getStringExtra("result");
        }
        if (getIntent().hasExtra("onBoardingId")) {
            onBoardingId = getIntent().getStringExtra("onBoardingId");
        }
        if (getIntent().hasExtra("AccountOpeningType")) {
            accountOpeningType = getIntent().getStringExtra("AccountOpeningType");
        }
    }

}
