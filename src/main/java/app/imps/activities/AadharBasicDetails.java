/*
 * Runs the personal-details step of an Aadhaar-based account opening. onCreate binds the views,
 * parses the Aadhaar JSON from the "result" extra into fields, pre-fills the form and wires the
 * listeners. Tapping the upload text launches the camera. onActivityResult turns the returned
 * thumbnail into the signature preview and Base64 string, writes it to a file and starts a square
 * crop, whose result replaces the preview and is saved as profilePic. Submit checks the signature,
 * PAN and mobile number and forwards the parsed fields to AadharHomeAddress, as onResponse also
 * does after a successful account-creation reply.
 */
package app.imps.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.network2.ResponseCallback;
import app.imps.model.UserSession;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.ImageUtils;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AadharBasicDetails extends BankingBaseActivity implements ResponseCallback {

    Context context;
    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    /**
     * These views are static, so every instance of the class shares them; each onCreate rebinds
     * them through bindViews.
     */
    public static ImageView profileImage, signatureImage;
    TextView uploadText;
    EditText nameField, genderField, panField, dobField, emailField, mobileField;
    Button submitButton;
    ImageView backIcon;
    /**
     * parseAadharJson fills the Aadhaar values. signatureBase64 is set after a camera capture,
     * profilePicPath after a crop, and panNumber from the "panNo" extra. Submit and onResponse
     * forward them as extras.
     */
    String activityName, resultJson, fullName, aadharNumber, gender, dateOfBirth, house, locality,
            pinCode, district, country, state, street, subDistrict, village, firstName, middleName,
            lastName, photoBase64, signatureBase64, profilePicPath, panNumber;
    String defaultText = "";
    List<String> items;
    Dialog dialog;
    Bitmap signatureBitmap;
    Camera camera;

    String imagePath = "";
    private Bitmap cameraBitmap;
    private InputStream inputStream;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * crop result itself arrives under the library's Crop.REQUEST_CROP.
     */
    private final int requestCamera = 1;
    private final int requestPick = 2;
    private final int requestCrop = 3;
    private File cameraFile = null;
    String fileNamePrefix;
    File cropOutputFile;
    Uri cropUri;
    /**
     * Crops the image at source into a square and writes it to a new file in the app's external
     * files directory; the library delivers the outcome to onActivityResult, which hands it to
     * handleCropResult.
     */
    private void startCrop(@NonNull Uri source) {
        cropOutputFile = createExternalFile(fileNamePrefix + "_crop" + fileSuffix);
        Uri destination = Uri.fromFile(cropOutputFile);
        Crop.of(source, destination).asSquare().start(this);
    }
    File profileFile;
    private void bindViews() {
        backIcon = findViewById(R.id.img_left_icon);
        mobileField = findViewById(R.id.edtMobileNo);
        emailField = findViewById(R.id.edt_emailId);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        signatureImage = (ImageView) findViewById(R.id.iv_upload_signature);
        uploadText = (TextView) findViewById(R.id.btn_upload);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        panField = findViewById(R.id.edtPanNo);
        // Caps the PAN at 10 characters and upper-cases what is typed, so a lowercase entry
        // reaches isValidPan in capitals.
        panField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Both extras are optional; without "result" resultJson stays null, parseAadharJson throws
        // inside its catch, and the form stays empty.
        if (getIntent().hasExtra("activity")) {
            activityName = getIntent().getStringExtra("activity");
        }
        if (getIntent().hasExtra("result")) {
            resultJson = getIntent().getStringExtra("result");
        }
        nameField = findViewById(R.id.edtName);
        genderField = findViewById(R.id.edtGender);
        dobField = findViewById(R.id.edtDOB);
    }

    String fileSuffix = "";
    private String encodeBitmap(Bitmap bitmap) {
        String encodedImage;
        //Convert To ByteArrayOutputStream.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // the scaled bitmap is written to the stream as JPEG before encoding
        bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP leaves out line breaks, so the string travels as one unbroken value in an intent
        // extra.
        encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return encodedImage;
    }

    /**
     * Reads only the first element of the array. getString throws on a missing key, so the first
     * absent key skips every later assignment as well as the photo and form fill, all inside the
     * catch.
     */
    private List<String> parseAadharJson() {
        try {
            JSONArray jsonArray = new JSONArray(resultJson);
            // The PAN extra is applied before any Aadhaar key is read, so it still shows when the
            // JSON lacks a key.
            if (getIntent().hasExtra("panNo")) {
                panNumber = getIntent().getStringExtra("panNo");
                panField.setText(panNumber);
            }

            fullName = jsonArray.getJSONObject(0).getString("name");
            aadharNumber = jsonArray.getJSONObject(0).getString("aadharNo");
            gender = jsonArray.getJSONObject(0).getString("gender");
            dateOfBirth = jsonArray.getJSONObject(0).getString("dob");
            house = jsonArray.getJSONObject(0).getString("house");
            locality = jsonArray.getJSONObject(0).getString("loc");
            pinCode = jsonArray.getJSONObject(0).getString("pc");
            district = jsonArray.getJSONObject(0).getString("dist");
            country = jsonArray.getJSONObject(0).getString("country");
            photoBase64 = jsonArray.getJSONObject(0).getString("pht");
            state = jsonArray.getJSONObject(0).getString("state");
            street = jsonArray.getJSONObject(0).getString("street");
            subDistrict = jsonArray.getJSONObject(0).getString("subdist");
            village = jsonArray.getJSONObject(0).getString("vtc");
            firstName = jsonArray.getJSONObject(0).getString("fName");
            middleName = jsonArray.getJSONObject(0).getString("mName");
            lastName = jsonArray.getJSONObject(0).getString("lName");
            //set profile image
            byte[] decodedString = Base64.decode(photoBase64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            profileImage.setImageBitmap(decodedByte);

            nameField.setText(fullName);
            genderField.setText(gender);
            dobField.setText(dateOfBirth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
    private File createExternalFile(String fileName) {
        // Files go under the app-specific external directory, which needs no storage permission.
        return new File(context.getExternalFilesDir(null).getAbsolutePath(), fileName);
    }
    private String cameraFilePath = "";
    /**
     * Only RESULT_OK and Crop.RESULT_ERROR are acted on; a cancelled crop leaves the earlier
     * preview and files as they were.
     */
    private void handleCropResult(int resultCode, @Nullable Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri resultUri = Crop.getOutput(result);
                Bitmap _bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                if (_bitmap != null) {
                    //Convert To ByteArrayOutputStream.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    //Converting bitmap image to jpeg format
                    _bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    InputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    signatureImage.setImageBitmap(bitmap);

                    // Deletes the previous profilePic before saving, so only the latest crop stays
                    // in the user folder. signatureBase64 keeps the value encoded from the camera
                    // capture, not from the crop.
                    ImageUtils.deleteImage(context, "profilePic");
                    profileFile = ImageUtils.saveImage(byteArray, bitmap, getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder + "/", "profilePic");
                    profilePicPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userFolder + "/profilePic.jpg";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Throwable error = Crop.getError(result);
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are sent only when every check in validateForm passes. Finishing this
                // activity means back navigation from the next screen skips this form.
                if (validateForm()) {
                    try {
                        startActivity(new Intent(context, AadharHomeAddress.class)
                                .putExtra("fullNameStr", fullName)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNumber)
                                .putExtra("sexCodeLon", gender)
                                .putExtra("placeOfBirthStr", house)
                                .putExtra("address1Str", locality)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("panNoStr", panField.getText().toString())
                                .putExtra("photoBase64", photoBase64)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("strStreet", street)
                                .putExtra("strSubdist", subDistrict)
                                .putExtra("registeredMobileNoStr", mobileField.getText().toString())
                                .putExtra("signature", signatureBase64));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
        uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view_item) {
                // With the permission already held, the camera is opened and released at once,
                // probing that the device can open it before the capture intent is sent.
                if (ContextCompat.checkSelfPermission(AadharBasicDetails.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    camera = Camera.open();
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                } else {
                    // The request is asynchronous, so on a first tap the check just below still
                    // finds the permission missing and shows the error toast. A tap after granting
                    // launches the camera.
                    ActivityCompat.requestPermissions(AadharBasicDetails.this,
                            new String[]{Manifest.permission.CAMERA}, 0);
                }
                try {
                    int cameraPermission = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName());
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture intent carries no output URI, so the result holds only a
                        // small thumbnail bitmap in the "data" extra.
                        startActivityForResult(takePictureIntent, requestCamera);
                    } else {
                        Toast.makeText(AadharBasicDetails.this, getString(R.string.Camera_Permission_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(AadharBasicDetails.this, getString(R.string.Camera_Permission_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Checks run in a fixed order (signature, then PAN, then mobile number) and stop at the first
     * failure, showing one snackbar. For example, a mobile number "98765" has length 5, fails the
     * length test and shows the mobile message.
     */
    private boolean validateForm() {
        if (signatureImage.getDrawable() == null) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.upload_signature));
            return false;
        } else if (!AmountFormatter.isValidPan(panField.getText().toString())) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_valid_panno_message));
            return false;
        } else if (mobileField.getText().toString().length() < 1 || mobileField.getText().toString().length() != 10) {
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inputStream = null;
        // This branch runs for the camera request whatever the result code. When the capture is
        // cancelled, data is null, the exception is caught here, and cropUri keeps its earlier
        // value.
        if (requestCode == requestCamera) {
            try {
                //get bitmap
                data.getData();
                cameraBitmap = (Bitmap) data.getExtras().get("data");
                //set signature
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 0 is ignored and the thumbnail round-trips
                // unchanged into signatureBitmap.
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                InputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                signatureBitmap = BitmapFactory.decodeStream(inputStream);
                signatureImage.setImageBitmap(signatureBitmap);

                //encode signature as Base64
                signatureBase64 = encodeBitmap(signatureBitmap);
                try {
                    Log.e("Activity", "Pick from Camera::>>> ");
                    // The PNG bytes are written to a file so the crop library can read them
                    // through a file URI.
                    cameraFile = createExternalFile(fileNamePrefix + "_" + fileSuffix);
                    FileOutputStream fo = new FileOutputStream(cameraFile);
                    fo.write(byteArrayOutputStream.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cameraFilePath = cameraFile.getAbsolutePath();
                cropUri = Uri.fromFile(cameraFile);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dispatches by request code: a successful capture or pick starts a square crop, and a
        // crop result goes to handleCropResult whatever its result code.
        try {
            if (requestCode == requestCamera && resultCode == Activity.RESULT_OK) {
                startCrop(cropUri);
            } else if (requestCode == requestPick && resultCode == Activity.RESULT_OK) {
                startCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCropResult(resultCode, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_success);
        context = AadharBasicDetails.this;
        // Views must be bound before parseAadharJson fills them and before setListeners attaches
        // to them. An exception in any step is swallowed, and the later steps are skipped.
        try {
            bindViews();
            parseAadharJson();
            setListeners();
        } catch (Exception e) {

        }

        dialog = new Dialog(this);

    }


    @Override
    public void onResponse(JSONObject jsonObj) {
        try {
            // Only the action "createCustomerAndAccountOfflineEkyc" is acted on; any other action,
            // or a response_code other than "1" or "0", is ignored.
            if (jsonObj.has("action") && jsonObj.getString("action").equals("createCustomerAndAccountOfflineEkyc")) {
                if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {

                    if (jsonObj.has("results")) {
                        JSONArray jsonArray = new JSONArray(jsonObj.getString("results"));
                        // The server's responseCode arrives as a string and is parsed to an int,
                        // so "00" becomes 0. A non-numeric value throws, is caught below, and no
                        // screen opens.
                        int responseCode = Integer.parseInt(jsonArray.getJSONObject(0).getString("responseCode"));

                        // Forwards the created customer and account details with the same Aadhaar
                        // fields as the submit path, but without the street, sub-district or
                        // signature extras.
                        startActivity(new Intent(context, AadharHomeAddress.class)
                                .putExtra("RESPONSE_MESSAGE", jsonArray.getJSONObject(0).getString("responseMessage"))
                                .putExtra("PAGE_HEADER", getString(R.string.create_account))
                                .putExtra("CustomerID", jsonArray.getJSONObject(0).getString("customerId"))
                                .putExtra("AccountNumber", jsonArray.getJSONObject(0).getString("accountNo"))
                                .putExtra("CustomerName", jsonArray.getJSONObject(0).getString("customerName"))
                                .putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes))
                                .putExtra("fullNameStr", fullName)
                                .putExtra("dateOfBirthDtm", dateOfBirth)
                                .putExtra("aadharNoStr", aadharNumber)
                                .putExtra("sexCodeLon", gender)
                                .putExtra("placeOfBirthStr", house)
                                .putExtra("address1Str", locality)
                                .putExtra("pinCodeLon", pinCode)
                                .putExtra("cityCodeLon", -1)
                                .putExtra("stateCodeLon", -1)
                                .putExtra("panNoStr", panField.getText().toString())
                                .putExtra("photoBase64", photoBase64)
                                .putExtra("firstNameStr", firstName)
                                .putExtra("middleNameStr", middleName)
                                .putExtra("lastNameStr", lastName)
                                .putExtra("registeredMobileNoStr", mobileField.getText().toString())
                                .putExtra("RESPONSE_CODE", responseCode));
                        finish();
                    }
                } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                    // A "0" reply keeps the user on this form and shows the server's
                    // response_message.
                    showCoordinatorSnackbar(coordinatorLayout, jsonObj.getString("response_message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
