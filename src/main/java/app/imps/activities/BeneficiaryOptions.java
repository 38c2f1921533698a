/*
 * Menu screen offering three ways to add a beneficiary: manual entry, a live QR scan, or a QR
 * image picked from the gallery. onCreate builds the menu, clears a stored spinner choice and
 * requests the beneficiary_limit_active_all config. The config value is kept in beneficiaryLimit
 * and forwarded to the scanner and add screens. For a gallery image, onActivityResult reads the
 * picture, decodes its QR text into a RequestData payee and looks up the bank by IFSC. onResponse
 * then fills in the bank details and opens BeneficiaryAdd. Back always returns to Dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.MenuAdapter;
import app.imps.model.DocumentSection;
import app.imps.model.RequestData;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the ResponseCallback for its own requests, so config, IFSC-lookup and logout replies all
 * reach onResponse.
 */
public class BeneficiaryOptions extends BaseDrawerActivity implements ResponseCallback {
    Context context;
    MenuAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Stays null until a picked QR image with an "ifsc" field is parsed; the IFSC lookup reply
     * then completes it.
     */
    RequestData payee;
    /**
     * Null until the config reply arrives; openQrScanner and the BeneficiaryAdd launch pass
     * whatever it holds at that moment.
     */
    String beneficiaryLimit;

    /**
     * GET request for the config key; the reply is handled in onResponse under action
     * "getBeneficiaryLimit".
     */
    private void fetchImpsConfig(){
        Map<String, Object> postData = new LinkedHashMap<>();
        postData.put("key", "beneficiary_limit_active_all");

        String url = "";
        try
        {
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.customer_getImpsConfig));
        }
        catch (Exception e)
        {

        }

        new AsyncRequest(context, url,  RequestTypes.getType, postData, UserSession.getSessionToken(), this).execute();
    }
    public void initRecyclerView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * The parameter name itself is decrypted from a resource. Any failure while building the
     * request is logged, and no request is sent.
     */
    public void fetchBankDetail(String ifsc){

        try {
            Map<String, Object> postData = new LinkedHashMap<>();
            postData.put(ActivityProcess.decrypt(getResources().getString(R.string._ifsc)), ifsc);

            String url = "";
            url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
                    ActivityProcess.decrypt(getString(R.string.bank_detail_from_ifsc));

            new AsyncRequest(context, url, RequestTypes.getType, postData, UserSession.getSessionToken(), this).execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setupPlaceholder(){
    }

    /**
     * Removes only the "spinnerSelectedChoice" key from the private "SharedPref" file; apply()
     * writes it in the background.
     */
    public void clearSpinnerChoice(){
        SharedPreferences pref = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        if (pref != null) {
            pref.edit().remove("spinnerSelectedChoice").apply();
        }
    }

    public void openManagePayee(){

        Intent intent = new Intent(context, ManagePayee.class);
        startActivity(intent);
    }
    public void openBeneficiaryList(){

        Intent intent = new Intent(context, BeneficiaryList.class);
        startActivity(intent);
    }
    /**
     * Passes the fetched limit on to the scanner under "beneficiaryLimitValue".
     */
    public void openQrScanner(){
        Intent intent = new Intent(getApplicationContext(), ScannerQr.class);
        intent.putExtra("beneficiaryLimitValue", beneficiaryLimit);
        startActivity(intent);
    }

    /**
     * Sections appear in the order added. Each carries a title, a description and a screen's
     * simple class name for the adapter to use.
     */
    public void setupMenu(){
        List<DocumentSection> sections = new ArrayList<>();
        sections.add(new DocumentSection(getString(R.string.nav_manual_add_beneficiary), getString(R.string.nav_manual_add_beneficiary_desc), ManagePayee.class.getSimpleName()));
        sections.add(new DocumentSection(getString(R.string.nav_scan_qr), getString(R.string.nav_scan_qr_desc), ScannerQr.class.getSimpleName()));
        sections.add(new DocumentSection(getString(R.string.nav_capture_qr), getString(R.string.nav_capture_qr_desc), BeneficiaryOptions.class.getSimpleName()));

        adapter = new MenuAdapter(context, sections);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // open image picker
    public void pickImage(){
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK
                && intent != null && intent.getData() != null) {
            try {
                Uri uri = intent.getData();
                // Reads the file path from the MediaStore DATA column of the first row the query
                // returns.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(uri, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                Intent dataIntent = new Intent();

                dataIntent.putExtra("qrPath", picturePath);
                // Sets the activity result to the image path before the QR is read, so it is set
                // even if decoding later fails.
                setResult(RESULT_OK, dataIntent);

                Bitmap bitmap = BitmapFactory.decodeFile((new File(picturePath)).getAbsolutePath());

                // Re-encodes the decoded image as PNG and decodes it again, so the QR reader gets
                // a freshly decoded bitmap.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();
                ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);

                Bitmap bImage2 =  BitmapFactory.decodeStream(bs);
                String qrContents = AmountFormatter.readQrCode(bImage2);

                // Both bitmaps are recycled right after reading to free their pixel memory.
                bitmap.recycle();
                bitmap = null;

                bImage2.recycle();
                bImage2 = null;

                try {
                    // The decoded QR text must be JSON. Only an object with "ifsc" is used; any
                    // other JSON is silently ignored.
                    JSONObject object = new JSONObject(AmountFormatter.decodeQrData(qrContents.toString()));
                    if(object.has("ifsc")){
                        payee = new RequestData();
                        // Fields go into generic RequestData slots: accno into title, fullName
                        // into name, mmid into token and ifsc into message.
                        payee.setTitle(object.getString("accno"));
                        payee.setName(object.getString("fullName"));
                        payee.setMobile(object.getString("mobile"));
                        payee.setToken(object.getString("mmid"));
                        payee.setMessage(object.getString("ifsc"));

                        // The bank lookup runs asynchronously; onResponse finishes the payee and
                        // moves on to BeneficiaryAdd.
                        fetchBankDetail(payee.getMessage());

                    }
                }catch (Exception ex){
                    // Unreadable or malformed QR data, including a missing key, ends up here.
                    Toast.makeText(this, getString(R.string.Please_Select_Correct_Image), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Intent dataIntent = new Intent();
                // Any failure reading the picked file marks the result cancelled.
                setResult(RESULT_CANCELED, dataIntent);
            }
        } else {
            Intent dataIntent = new Intent();
            setResult(RESULT_CANCELED, dataIntent);
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Steps run in order; an exception at any step skips the rest, including the config request
     * and initCommonViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_beneficiary);

        context = this;
        try{
            setupDrawer();

            initRecyclerView();
            setupMenu();
            setupPlaceholder();
            clearSpinnerChoice();

            fetchImpsConfig();
            initCommonViews();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Logs every reply in full before handling it.
            Log.d("jsonObject", jsonObject.toString());
            if(jsonObject.has("action")){
                // A response_code of "-1" is checked before the action, so it forces logout for
                // any reply.
                if(jsonObject.getString("response_code").equalsIgnoreCase("-1")){
                    showLogoutDialog(context, jsonObject.getString("response_message"));
                }
                else if(jsonObject.getString("action").equals("getBeneficiaryLimit")){
                    if(jsonObject.getString("response_code").equalsIgnoreCase("1")){
                        // "results" holds a JSON array as a string. The first element's "value"
                        // becomes the limit, so an empty array throws and is only logged.
                        JSONArray array = new JSONArray(jsonObject.getString("results"));
                        JSONObject object = array.getJSONObject(0);
                        beneficiaryLimit = object.getString("value");
                    } else if(jsonObject.getString("response_code").equalsIgnoreCase("0")){
                        showErrorDialog(context, jsonObject.getString("response_message"));
                    }
                }
                else if(jsonObject.getString("action").equals("getBankDetailFromIfsc")){

                    if(jsonObject.getString("response_code").equalsIgnoreCase("1")){
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("results").toString());
                        // An empty result array does nothing; the method still returns at the end
                        // of this branch.
                        if(jsonArray.length()>0){
                            JSONObject r = new JSONObject(jsonArray.getJSONObject(0).toString());

                            ServiceInfo serviceInfo = new ServiceInfo();
                            // Bank data goes into ServiceInfo slots: bankId into serviceType,
                            // bankName into serviceUrl, ifsc into serviceCode and branch into
                            // serviceKey.
                            serviceInfo.setServiceType(r.getString("bankId"));
                            serviceInfo.setServiceUrl(r.getString("bankName"));
                            serviceInfo.setServiceCode(r.getString("ifsc"));
                            serviceInfo.setServiceKey(r.getString("branch"));

                            payee.setTask(serviceInfo);

                            // The payee travels to BeneficiaryAdd under RequestData's simple class
                            // name, together with the limit.
                            context.startActivity(new Intent(context, BeneficiaryAdd.class)
                                    .putExtra("beneficiaryLimitValue", beneficiaryLimit)
                                    .putExtra(RequestData.class.getSimpleName(),payee));
                            // Finishing means back from BeneficiaryAdd does not return here.
                            finish();



                        }
                        return;
                    }
                    else if(jsonObject.getString("response_code").equalsIgnoreCase("0")){
                        showErrorDialog(context, jsonObject.getString("response_message"));
                    }
                }
                else if(jsonObject.getString("action").equalsIgnoreCase("logout") || jsonObject.getString("action").equalsIgnoreCase("/imps/customer/logout")){
                    if(jsonObject.getString("response_code").equalsIgnoreCase("1")){
                        showLogoutDialog(context, getString(R.string.logout_success));
                    }
                    else if(jsonObject.getString("response_code").equalsIgnoreCase("0")){
                        showErrorDialog(context, jsonObject.getString("response_message"));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
