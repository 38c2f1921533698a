/*
 * Profile screen that shows the session customer's details and lets the user replace the profile
 * picture from the gallery or the camera. The picture is kept as profilePic.jpg in the user folder
 * under the app's external files directory, and loadProfilePicture draws that file as a circle
 * with Glide. The camera (request 1) writes to the file through EXTRA_OUTPUT, and the gallery
 * (request 2) decodes the chosen image and rewrites the file. Both then go through
 * handleCropResult, which recompresses, saves and uploads the image. Upload and other server
 * replies come back to onResponse, keyed by their action field.
 */
package app.imps.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.imps.ActivityProcess;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.ImageUtils;

import com.soundcloud.android.crop.Crop;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInformation extends BaseDrawerActivity implements ResponseCallback {
    /**
     * Static, so it points to the image view of the most recently created instance.
     */
    public static ImageView profileImage2;
    Context activityContext;
    ImageView cameraIcon, leftIcon;
    /**
     * Target file for the picture, set by openGallery, openCamera and the gallery result branch
     * before use.
     */
    File profilePicFile;
    TextView customerNameText, customerIdText, customerIdTextAlt, nameText2, addressText, emailText2, mobileText, toolbarText;
    List<String> imagePaths = new ArrayList<>();
    List<String> selectedPaths = new ArrayList<>();
    String profilePicPath;
    /**
     * Set by openCamera and read back for request 1, since the capture result intent need not
     * carry the URI it wrote to.
     */
    Uri outputUri;

    private void prepareFileUri(Uri uri) {
        uri = Uri.fromFile(profilePicFile);
    }

    /**
     * Decodes the image behind the result URI, recompresses it as JPEG at quality 50, shows it,
     * deletes the old "profilePic" and saves the new bytes. If the saved file exists, it uploads
     * the image with doctype "S", and the reply arrives in onResponse as upload_document.
     * Crop.RESULT_ERROR shows the library's error message in a toast, and any other result code
     * does nothing.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {

                final Uri resultUri = result.getData();
                InputStream input = getContentResolver().openInputStream(resultUri);
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // decodeStream returns null for data it cannot decode, and then nothing is shown,
                // saved or sent.
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    // Decodes from the compressed bytes so the displayed and saved bitmap matches
                    // the quality-50 JPEG.
                    Bitmap converetdImage = BitmapFactory.decodeStream
                            (new ByteArrayInputStream(bos.toByteArray()));
                    profileImage2.setImageBitmap(converetdImage);
                    ImageUtils.deleteImage(activityContext, "profilePic");
                    byte[] b = bos.toByteArray();
                    File imageFile = ImageUtils.saveImage(b, converetdImage, getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder + "/", "profilePic");
                    // The path handed to buildUploadJson as the file to send, and logged after a
                    // successful upload.
                    profilePicPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder + "/profilePic.jpg";
                    if (imageFile.exists()) {
                        Map<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("doctype", "S");
                        String final_url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.customer_upload_document));
                        AsyncRequest request = new AsyncRequest(activityContext, final_url, RequestTypes.uploadImageType, params, UserSession.getSessionToken(),
                                ImageUtils.buildUploadJson(final_url, profilePicPath, "Uploading..."),
                                (ResponseCallback) activityContext);
                        request.execute();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for any image type through ACTION_GET_CONTENT, and request code 2 routes the result to
     * the gallery branch of onActivityResult.
     */
    public void openGallery() {
        profilePicFile = new File(activityContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder, "profilePic.jpg");
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    public void bindViews() {
        leftIcon = findViewById(R.id.img_left_icon);
        profileImage2 = findViewById(R.id.img_profile);
        cameraIcon = findViewById(R.id.img_camera);
        customerIdText = findViewById(R.id.tv_customerid);
        customerNameText = findViewById(R.id.tv_customername);
        customerIdTextAlt = findViewById(R.id.txtCustid);
        nameText2 = findViewById(R.id.tv_name);
        addressText = findViewById(R.id.txtaddress);
        emailText2 = findViewById(R.id.txtEmail);
        mobileText = findViewById(R.id.txtMobile);
        customerNameText.setText(UserSession.getCustomerName());
        nameText2.setText(UserSession.getCustomerName());
        mobileText.setText(UserSession.getMobileNumber());
        emailText2.setText(UserSession.getEmail());
        addressText.setText(UserSession.getAddress() + " - " + UserSession.getPinCode());
        // The id is appended directly after the Customer_ID string, with no separator added here.
        customerIdText.setText(getString(R.string.Customer_ID) + UserSession.getCustomerId());
        customerIdTextAlt.setText(getString(R.string.Customer_ID) + UserSession.getCustomerId());
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.profile));
        customerIdTextAlt.setText(getString(R.string.Customer_ID) + UserSession.getCustomerId());
    }

    public void setClickListeners() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
    }

    /**
     * Uses a local file variable and draws only when the file exists and decodes to a bitmap.
     * Otherwise the image view keeps its current picture, and exceptions are printed.
     */
    public void loadProfilePicture() {
        try {
            File profilePicFile = new File(activityContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder + "/profilePic.jpg");
            if (profilePicFile.exists()) {
                Bitmap profileBitmap = ImageUtils.loadBitmap(profilePicFile.getPath().toString());
                if (profileBitmap != null) {
                    com.bumptech.glide.Glide.with(this)
                            .load(profileBitmap)
                            .thumbnail(1.0f)
                            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                            .into(profileImage2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The item order must match the switch: index 0 opens the gallery and index 1 opens the
     * camera. Dismissing the dialog calls neither.
     */
    public void showImageSourceDialog() {
        String[] items = {
                "Select photo from gallery",
                "Capture photo from camera"
        };

        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("Select Action");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        openGallery();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
        listDialog.show();
    }

    public void openCamera() {
        ImageUtils.deleteImage(activityContext, "profilePic");
        profilePicFile = new File(activityContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder, "profilePic.jpg");
        Log.i("image_front", "" + profilePicFile);
        Intent captureIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri = FileProvider.getUriForFile(activityContext, "app.imps.unity.provider", profilePicFile);
            outputUri = photoUri;
        } else {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri outputFileUri = Uri.fromFile(profilePicFile);
            outputUri = outputFileUri;
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // A hint asking for the front camera, which camera apps are free to ignore.
        captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        startActivityForResult(captureIntent, 1);

    }


    /**
     * Branches on the request code. For request 1 the camera has already written the file, and for
     * request 2 the chosen image is copied into it. Both branches reload the picture and then
     * reach the handleCropResult call at the end. Crop results are handled inside the else branch,
     * and any other request, or request 1 or 2 with a result other than RESULT_OK, ends at the
     * return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                prepareFileUri(outputUri);
                // Replaces data with an intent carrying outputUri, so the final handleCropResult
                // call decodes the captured file and uploads it.
                data = new Intent().setData(outputUri);
                loadProfilePicture();
                loadSavedProfilePic();

            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                final Uri resultUri = data.getData();
                InputStream input = getContentResolver().openInputStream(resultUri);
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                profilePicFile = new File(activityContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder, "profilePic.jpg");
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(profilePicFile));
                // Writes the chosen image at quality 100. The later handleCropResult call
                // recompresses it at quality 50 and saves it again.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                outputStream.close();
                com.bumptech.glide.Glide.with(this)
                        .load(bitmap)
                        .thumbnail(1.0f)
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(profileImage2);

                loadProfilePicture();
                loadSavedProfilePic();
            } else {
                if (requestCode == Crop.REQUEST_CROP) {
                    handleCropResult(resultCode, data);
                    loadProfilePicture();
                    loadSavedProfilePic();
                }
                // Returns early so crop results, already handled above, do not reach the trailing
                // handleCropResult call.
                return;
            }
            // Reached only for request 1 or 2 with RESULT_OK, where data holds the image URI to
            // save and upload.
            handleCropResult(resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_information);
        activityContext = this;
        // Creates the user folder up front, so the FileOutputStream and image saves into it do not
        // fail for a missing parent directory.
        File temp = new File(activityContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        initViews();
        bindViews();
        showDefaultProfilePic();
        setClickListeners();
        loadProfilePicture();
        loadSavedProfilePic();

    }

    /**
     * Replies without an action are ignored, and response_code "-1" logs the user out. Logout is
     * matched under either of two action names, and a code of "1" shows the logout success text
     * through showErrorAndLogout. An upload counts as successful by comparing response_message
     * with the success string, not by checking the code. A download reloads the picture only when
     * the code is "1" and the message is exactly "Image Downloaded".
     */
    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("action")) {
                if (response.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(activityContext, response.getString("response_message"));

                } else {
                    if (response.getString("action").equalsIgnoreCase("logout") || response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            showErrorAndLogout(activityContext, getString(R.string.logout_success));

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
                            showServerMessageDialog(activityContext, response.getString("response_message"));
                        }
                    } else if (response.getString("action").equalsIgnoreCase("upload_document")) {

                        if (response.getString("response_message").equalsIgnoreCase(getString(R.string.success))) {
                            JSONArray details = new JSONArray(response.getString("results"));
                            loadProfilePicture();
                            loadSavedProfilePic();
                            Log.d("imagePath", profilePicPath);
                        }
                    } else if (response.getString("action").equalsIgnoreCase("profilepic_download")) {
                        if (response.getString("response_code").equalsIgnoreCase("1")) {
                            if (response.getString("response_message").equalsIgnoreCase("Image Downloaded")) {
                                loadProfilePicture();
                            }

                        } else if (response.getString("response_code").equalsIgnoreCase("0")) {

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
