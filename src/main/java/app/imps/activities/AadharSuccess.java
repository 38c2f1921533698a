/*
 * Shows identity details passed in as a JSON array under the "result" extra, collects a PAN, an
 * optional mobile number and a signature image, and posts them to create a customer and account.
 * initViews reads the extras and fills the list through parseAadharDetails, which also stores each
 * parsed field in instance fields that the submit handler and onResponse reuse later. The
 * signature comes from the camera or gallery through onActivityResult, which writes it to a file
 * and hands it to the Crop library. The crop result comes back through onActivityResult again and
 * is shown and saved by handleCropResult. A successful response opens SuccessAadharPage with the
 * returned identifiers and the collected fields.
 */
package app.imps.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;

import app.imps.ActivityProcess;
import app.imps.adapters.ConfirmAadharAdapter;
import app.imps.network2.RequestTypes;
import app.imps.network2.AsyncRequest;
import app.imps.network2.ResponseCallback;
import app.imps.model.UserSession;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;
import app.imps.utilities.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AadharSuccess extends BaseActivity implements ResponseCallback
{
    Context context;
    Bitmap signatureBitmap;
    EditText panNoEdit;
    Button submitButton;
    TextView closeButton;
    ImageView leftIcon;
    CoordinatorLayout coordinatorLayout;
    TextView uploadButton;
    String fullName, aadharNo, gender, dateOfBirth,placeOfBirth, address1, pinCode,district,
            country, photoBase64, state,street,subDistrict,village, firstName,middleName,lastName;
    EditText mobileNoEdit;
    ConfirmAadharAdapter adapter;
    RecyclerView recyclerView;
    Map<String, Object> requestParams;
    String sourceActivity;
    String resultJson;
    List<String> aadharResponseList, aadharDetails;
    Dialog dialog;
    private InputStream inputStream;
    /**
     * Both views are static, so every instance of this activity shares them, and they point at
     * whichever instance last ran initViews.
     */
    public static ImageView profileImage, signatureImage;
    String profilePicPath, signatureBase64;
    Camera camera;
    File profilePicFile,tempImageFile;
    Uri cropUri;

    private Bitmap capturedBitmap;
    /**
     * Request codes that tell camera results apart from gallery results in onActivityResult; crop
     * results arrive under Crop.REQUEST_CROP instead.
     */
    private final int cameraRequestCode = 1;
    private final int galleryRequestCode = 2;
    private final int cropRequestCode = 3;
    private File imageFile = null;
    String fileName, fileSuffix ="",  pendingValue="", pendingText ="";
    private String imagePath ="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_success);
        context=AadharSuccess.this;
        // Setup runs inside one try, so an exception here is swallowed, and any listener
        // registered after the failing step is not attached.
        try
        {
            initViews();
            setClickListeners();
        }catch (Exception e){

        }
        dialog = new Dialog(this);
    }

    private void initViews()
    {
        mobileNoEdit = (EditText) findViewById(R.id.edtMobileNo);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        signatureImage = (ImageView) findViewById(R.id.iv_upload_signature);
        uploadButton = (TextView) findViewById(R.id.btn_upload);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        closeButton = (TextView) findViewById(R.id.btnClose);
        panNoEdit = (EditText) findViewById(R.id.edtPanNo);
        // The filters cap input at ten characters and upper-case each letter as it is typed, so
        // typing "abcde1234f" shows "ABCDE1234F".
        panNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        leftIcon =(ImageView)findViewById(R.id.img_left_icon);

        if(getIntent().hasExtra("activity"))
        {
            sourceActivity = getIntent().getStringExtra("activity");
        }

        // Both extras are optional; without "result", resultJson stays null, parsing fails inside
        // parseAadharDetails, and the list it returns is null on the first call.
        if(getIntent().hasExtra("result"))
        {
            resultJson = getIntent().getStringExtra("result");
        }
        // Must run after resultJson is read, because the adapter's values come from parsing it.
        setupRecyclerView();

    }

    private void setupRecyclerView()
    {
        // The adapter pairs these labels with the parsed values by position, so the string array
        // must follow the same seven-entry order: name, formatted number, gender, date of birth,
        // combined address, pin code, country.
        aadharResponseList = Arrays.asList(getResources().getStringArray(R.array.aadharResponse));
        adapter = new ConfirmAadharAdapter(context, aadharResponseList, parseAadharDetails());
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private List<String> parseAadharDetails()
    {
        try
        {
            // Only the first object in the array is read; any further entries are ignored.
            JSONArray jsonArray = new JSONArray(resultJson);
            // The list is allocated only after the array parses; if a later key is missing,
            // getString throws and the entries added before it are still returned.
            aadharDetails = new ArrayList<>();
            aadharDetails.add(jsonArray.getJSONObject(0).getString("name"));
            aadharDetails.add(AmountFormatter.formatAadharNo(jsonArray.getJSONObject(0).getString("aadharNo")));
            aadharDetails.add(jsonArray.getJSONObject(0).getString("gender"));
            aadharDetails.add(jsonArray.getJSONObject(0).getString("dob"));
            // The shown address joins "loc", "street" and "dist" with single spaces, so "A", "B"
            // and "C" display as "A B C".
            aadharDetails.add(jsonArray.getJSONObject(0).getString("loc") + " " + jsonArray.getJSONObject(0).getString("street") + " " + jsonArray.getJSONObject(0).getString("dist"));
            aadharDetails.add(jsonArray.getJSONObject(0).getString("pc"));
            aadharDetails.add(jsonArray.getJSONObject(0).getString("country"));
            // The raw values are kept separately for the request; aadharNo here is unformatted,
            // while the list above shows the formatted form.
            fullName = jsonArray.getJSONObject(0).getString("name");
            aadharNo = jsonArray.getJSONObject(0).getString("aadharNo");
            gender = jsonArray.getJSONObject(0).getString("gender");
            dateOfBirth= jsonArray.getJSONObject(0).getString("dob");
            // placeOfBirth holds the "house" value, which the request sends as placeOfBirthStr.
            placeOfBirth= jsonArray.getJSONObject(0).getString("house");
            address1= jsonArray.getJSONObject(0).getString("loc");
            pinCode= jsonArray.getJSONObject(0).getString("pc");
            district= jsonArray.getJSONObject(0).getString("dist");
            country= jsonArray.getJSONObject(0).getString("country");
            photoBase64= jsonArray.getJSONObject(0).getString("pht");
            state= jsonArray.getJSONObject(0).getString("state");
            street= jsonArray.getJSONObject(0).getString("street");
            subDistrict= jsonArray.getJSONObject(0).getString("subdist");
            village= jsonArray.getJSONObject(0).getString("vtc");
            firstName= jsonArray.getJSONObject(0).getString("fName");
            middleName= jsonArray.getJSONObject(0).getString("mName");
            lastName= jsonArray.getJSONObject(0).getString("lName");
            // The photo is decoded with default Base64 flags only for display; photoBase64 stays
            // encoded so it can be sent back unchanged in the request.
            byte[] bytes = Base64.decode(photoBase64, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            profileImage.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return aadharDetails;
    }

    private void setClickListeners()
    {
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validateInputs())
                {
                    try
                    {
                        // LinkedHashMap keeps the keys in the insertion order written below.
                        requestParams = new LinkedHashMap<String, Object>();
                        requestParams.put("signatureBase64", signatureBase64);
                        requestParams.put("fullNameStr", fullName);
                        requestParams.put("dateOfBirthDtm", dateOfBirth);
                        requestParams.put("aadharNoStr", aadharNo);
                        requestParams.put("sexCodeLon", gender);
                        requestParams.put("placeOfBirthStr", placeOfBirth);
                        requestParams.put("address1Str", address1);
                        requestParams.put("pinCodeLon", pinCode);
                        // City and state codes are sent as the constant -1; the parsed state and
                        // district values are not part of the request.
                        requestParams.put("cityCodeLon", -1);
                        requestParams.put("stateCodeLon", -1);
                        requestParams.put("panNoStr", panNoEdit.getText().toString());
                        requestParams.put("photoBase64", photoBase64);
                        requestParams.put("firstNameStr", firstName);
                        requestParams.put("middleNameStr", middleName);
                        requestParams.put("lastNameStr", lastName);
                        requestParams.put("registeredMobileNoStr", mobileNoEdit.getText().toString());

                        // The endpoint is the concatenation of two decrypted strings, a base part
                        // and a path held in a string resource.
                        String url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.create_customer_and_account_offline_ekyc));
                        AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, requestParams, "", AadharSuccess.this);
                        // Disabled before the request starts so a second tap cannot send a
                        // duplicate; onResponse re-enables it first thing.
                        submitButton.setEnabled(false);
                        request.execute();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When permission is already held, the camera is opened and immediately released;
                // otherwise a permission request goes out with request code 0.
                if (ContextCompat.checkSelfPermission(AadharSuccess.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    camera = Camera.open();
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }

                } else {
                    ActivityCompat.requestPermissions(AadharSuccess.this, new String[]{android.Manifest.permission.CAMERA}, 0);
                }
                try {
                    PackageManager packageManager = getPackageManager();
                    // requestPermissions is asynchronous, so on a first tap without permission
                    // this check still fails and the toast shows; the user taps again after
                    // granting.
                    int testCamera = packageManager.checkPermission(android.Manifest.permission.CAMERA, getPackageName());
                    if (testCamera == PackageManager.PERMISSION_GRANTED)
                    {
                        final CharSequence[] items = { "Take Photo", "Choose From Gallery" };
                        AlertDialog.Builder builder = new AlertDialog.Builder(AadharSuccess.this);
                        builder.setTitle("Select Option");
                        builder.setItems(items, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int item)
                            {
                                // Options are matched by their label text, so renaming an item in
                                // the array above needs the same change here.
                                if (items[item].equals("Take Photo"))
                                {
                                    dialog.dismiss();
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(takePictureIntent, cameraRequestCode);
                                }
                                else if (items[item].equals("Choose From Gallery"))
                                {
                                    dialog.dismiss();
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(photoPickerIntent, galleryRequestCode);
                                }
                            }
                        });
                        builder.show();

                    } else {
                        Toast.makeText(AadharSuccess.this, getString(R.string.Camera_Permission_error), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(AadharSuccess.this, getString(R.string.Camera_Permission_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImage = null;
        inputStream = null;
        // Handling has two phases: this block and the gallery block store the picked image, and
        // the block after them starts or finishes cropping. This branch runs for any result code;
        // a cancelled capture has null data and ends in the catch below.
        if (requestCode == cameraRequestCode)//pick from camera
        {
            try
            {
                selectedImage = data.getData();
                // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small bitmap under
                // the "data" extra.
                capturedBitmap = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality argument, so 0 does not lower quality
                // here.
                capturedBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
                signatureBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                signatureImage.setImageBitmap(signatureBitmap);
                // The signature string is re-encoded as JPEG by encodeBitmapToBase64, so the
                // submitted bytes differ from the PNG bytes written to the file.
                signatureBase64= encodeBitmapToBase64(signatureBitmap);
                byte[] imageByteArray = byteArrayOutputStream.toByteArray();
                try
                {
                    Log.e("Activity", "Pick from Camera::>>> ");
                    // The file sits in the app's external files directory under a name from
                    // fileName and fileSuffix; the gallery branch uses the same name, so each pick
                    // overwrites the last.
                    imageFile = getImageFile(fileName + "_" + fileSuffix);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    fos.write(imageByteArray);
                    fos.close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                imagePath = imageFile.getAbsolutePath();
                // cropUri is the crop source for camera picks; the gallery path takes its source
                // from the result intent instead.
                cropUri = Uri.fromFile(imageFile);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == galleryRequestCode){ //pick from gallery
            try
            {
                selectedImage = data.getData();
                capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Gallery images are stored as JPEG at quality 50, smaller than the camera path's
                // PNG.
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                Log.e("Activity", "Pick from Gallery::>>> ");
                signatureBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));
                signatureImage.setImageBitmap(signatureBitmap);
                signatureBase64= encodeBitmapToBase64(signatureBitmap);
                byte[] imageByteArray = bytes.toByteArray();
                try
                {
                    Log.e("Activity", "Pick from Camera::>>> ");
                    imageFile = getImageFile(fileName + "_" + fileSuffix);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    fos.write(imageByteArray);
                    fos.close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // This branch does not set cropUri, because the crop step below reads the gallery
                // URI straight from data.
                imagePath = imageFile.getAbsolutePath();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try {
            Uri sourceUri;
            // Cropping starts only for a successful camera or gallery pick; every other result
            // returns early, and a Crop.REQUEST_CROP result is finished by handleCropResult.
            if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
                sourceUri = cropUri;
            } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
                sourceUri = data.getData();
            } else {
                if (requestCode == Crop.REQUEST_CROP) {
                    handleCropResult(resultCode, data);
                }
                return;
            }
            // The crop activity's result re-enters onActivityResult with Crop.REQUEST_CROP.
            cropImage(sourceUri);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Encodes at JPEG quality 100 with NO_WRAP, so the string has no line breaks and fits into one
     * request value.
     */
    private String encodeBitmapToBase64(Bitmap signatureBitmap)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return encoded;
    }

    /**
     * Checks run in order and stop at the first failure, so only one snackbar message shows per
     * tap.
     */
    private boolean validateInputs()
    {
        boolean isValid = true;
        // The drawable stays null until a camera, gallery or crop result sets an image.
        if (signatureImage.getDrawable() == null)
        {
            isValid = false;
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.upload_signature));
        }
        else if (!AmountFormatter.isValidPan(panNoEdit.getText().toString()))
        {
            isValid = false;
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_valid_panno_message));
        }
        // an empty mobile number is accepted; a partly entered one is not
        else if (mobileNoEdit.getText().toString().length() >= 1 && mobileNoEdit.getText().toString().length() < 10)
        {
            isValid = false;
            showCoordinatorSnackbar(coordinatorLayout, getString(R.string.validation_mobileno_message));
        }
        return isValid;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // Re-enabled on every response, including error and unrelated ones, so the user can retry.
        submitButton.setEnabled(true);
        try
        {
            // Responses for any other action are ignored apart from re-enabling the button.
            if ( response.has("action") && response.getString("action").equals("createCustomerAndAccountOfflineEkyc"))
            {
                // "1" means success and "0" shows the server message; any other code gives no
                // feedback.
                if (response.getString("response_code").equalsIgnoreCase("1"))
                {
                    if (response.has("results"))
                    {
                        // "results" holds the array as a string, so it is parsed again, and only
                        // its first object is used.
                        JSONArray resultsArray = new JSONArray(response.getString("results"));
                        // A non-numeric responseCode throws NumberFormatException, which the catch
                        // below absorbs, so no navigation happens.
                        int RESPONSE_CODE = Integer.parseInt(resultsArray.getJSONObject(0).getString("responseCode"));
                        Intent intent = new Intent(context, SuccessAadharPage.class);
                        intent.putExtra("RESPONSE_MESSAGE", resultsArray.getJSONObject(0).getString("responseMessage"));
                        intent.putExtra("PAGE_HEADER", getString(R.string.create_account));
                        intent.putExtra("CustomerID", resultsArray.getJSONObject(0).getString("customerId"));
                        intent.putExtra("AccountNumber", resultsArray.getJSONObject(0).getString("accountNo"));
                        intent.putExtra("CustomerName", resultsArray.getJSONObject(0).getString("customerName"));
                        intent.putExtra("textHeader", getString(R.string.You_have_successfully_created) + " " + getString(R.string.your_account_in_minutes));

                        // Forwards the same fields that were sent in the request, using the same
                        // key names, including the -1 city and state codes.
                        intent.putExtra("fullNameStr", fullName);
                        intent.putExtra("dateOfBirthDtm", dateOfBirth);
                        intent.putExtra("aadharNoStr", aadharNo);
                        intent.putExtra("sexCodeLon", gender);
                        intent.putExtra("placeOfBirthStr", placeOfBirth);
                        intent.putExtra("address1Str", address1);
                        intent.putExtra("pinCodeLon", pinCode);
                        intent.putExtra("cityCodeLon", -1);
                        intent.putExtra("stateCodeLon", -1);
                        intent.putExtra("panNoStr", panNoEdit.getText().toString());
                        intent.putExtra("photoBase64", photoBase64);
                        intent.putExtra("firstNameStr", firstName);
                        intent.putExtra("middleNameStr", middleName);
                        intent.putExtra("lastNameStr", lastName);
                        intent.putExtra("registeredMobileNoStr", mobileNoEdit.getText().toString());
                        intent.putExtra("RESPONSE_CODE", RESPONSE_CODE);
                        startActivity(intent);
                        // finish removes this screen, so back from the success page does not
                        // return to the form.
                        finish();
                    }
                }
                else if (response.getString("response_code").equalsIgnoreCase("0"))
                {
                    showCoordinatorSnackbar(coordinatorLayout, response.getString("response_message"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The back key, the close button and the left icon all lead here, so leaving always goes
        // through BaseActivity's confirmation dialog, tagged with this class's simple name.
        showTwoButtonConfirmDialog(context, getString(R.string.change_mind), getString(R.string.cancel_answer_questions), AadharSuccess.class.getSimpleName());
    }


    /**
     * getExternalFilesDir(null) is app-specific storage that needs no storage permission; it
     * returns null when that storage is unavailable, and getAbsolutePath then throws.
     */
    private File getImageFile(String name) {//takes filename as input and return a file
        File dir = context.getExternalFilesDir(null);
        String platformPath = dir.getAbsolutePath();
        File f = new File(platformPath, name);

        return f;
    }

    private void cropImage(Uri sourceUri) {
        // The "_crop" part keeps the crop output apart from the picked image file written earlier.
        tempImageFile = getImageFile(fileName + "_crop" + fileSuffix);
        Crop crop = Crop.of(sourceUri, Uri.fromFile(tempImageFile));
        // asSquare fixes a 1:1 aspect ratio; start launches the crop screen with Crop.REQUEST_CROP
        // as its request code.
        crop.asSquare().start(AadharSuccess.this);
    }

    private void handleCropResult(int resultCode, Intent data) {
        // Only RESULT_OK decodes the output and Crop.RESULT_ERROR shows the error; a cancelled
        // crop leaves the preview from the pick step in place.
        if (resultCode == RESULT_OK) {
            try {
                Uri outputUri = Crop.getOutput(data);

                InputStream inputStream = getContentResolver().openInputStream(outputUri);
                Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);

                // decodeStream returns null for undecodable data, and in that case nothing is
                // shown or saved.
                if (originalBitmap != null) {
                    // Convert Bitmap to a compressed form
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The image is compressed to JPEG 50 and decoded back, so the preview shows
                    // the same lossy image that gets saved.
                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);

                    // Decompress the image bytes
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    Bitmap compressedBitmap = BitmapFactory.decodeStream(byteArrayInputStream);

                    // signatureBase64 is not recomputed here, so the submitted signature stays the
                    // one encoded when the image was picked.
                    signatureImage.setImageBitmap(compressedBitmap);
                    // The previous "profilePic" image is deleted before the new one is saved under
                    // the same name.
                    ImageUtils.deleteImage(context, "profilePic");
                    byte[] imageBytes = byteArrayOutputStream.toByteArray();
                    profilePicFile = ImageUtils.saveImage(imageBytes, compressedBitmap, getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userDirectory + "/", "profilePic");
                    // The path is built separately as the same per-user folder plus
                    // "profilePic.jpg".
                    profilePicPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + UserSession.userDirectory  + "/profilePic.jpg";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the error carried in the result intent, and its message is shown
            // as a toast.
            Throwable cropError = Crop.getError(data);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
