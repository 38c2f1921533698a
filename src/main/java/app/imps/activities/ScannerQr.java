/*
 * Scans a QR code holding a beneficiary's bank account and opens the add-beneficiary screen with
 * it filled in. onScanned decodes the barcode text with AmountFormatter.decodeQrData and parses it
 * as JSON. If the JSON has an "ifsc" key, it fills a RequestData with the account, name, mobile,
 * mmid and IFSC, then looks up the bank for that IFSC. The lookup reply in onResponse attaches the
 * bank details and starts BeneficiaryAdd with the beneficiary and the limit taken from the intent,
 * then closes this screen. beneficiary is shared between the scan and the reply, so a reply is
 * only useful after a scan has set it.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.imps.ActivityProcess;
import app.imps.model.RequestData;
import app.imps.model.ServiceInfo;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import info.androidhive.barcode.BarcodeReader;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScannerQr extends BankingBaseActivity implements
        BarcodeReader.BarcodeReaderListener, ResponseCallback {
    Context context;
    TextView messageView;
    BarcodeReader barcodeReader;
    /**
     * Holds the account number in title, the name in name, the mobile in mobile, the mmid in token
     * and the IFSC in message.
     */
    RequestData beneficiary;
    /**
     * sourceActivity only changes the prompt text, and only when it names TransferOptions.
     * beneficiaryLimit is passed on to BeneficiaryAdd unchanged.
     */
    String sourceActivity = "", beneficiaryLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_qr);
        context = this;
        try {
            initViews();
            initialize();
            if (getIntent().hasExtra("fromActivity")) {
                sourceActivity = getIntent().getStringExtra("fromActivity");
                if (sourceActivity.equalsIgnoreCase(TransferOptions.class.getSimpleName())) {
                    messageView.setText(getString(R.string.qr_reader_scan_msg));
                }
            }
            if (getIntent().hasExtra("beneficiaryLimitValue")) {
                beneficiaryLimit = getIntent().getStringExtra("beneficiaryLimitValue");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initialize() {
    }

    public void initViews() {
        // The scanner is a fragment declared in the layout, found by its id rather than created
        // here.
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        messageView = (TextView) findViewById(R.id.tv_qr_msg);
    }

    public void fetchBankDetailFromIfsc(String ifsc) {
        try {
            LinkedHashMap<String, Object> request = new LinkedHashMap<>();
            // A single GET parameter, the IFSC, under a key decrypted from a resource. The reply
            // comes back through onResponse.
            request.put(ActivityProcess.decrypt(getResources().getString(R.string._ifsc)), ifsc);
            String sPostURL = "";
            try {
                sPostURL = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
                        + ActivityProcess.decrypt(getString(R.string.bank_detail_from_ifsc));
            } catch (Exception ex) {
                Log.i("Crypto", ex.toString());
            }
            AsyncRequest api = new AsyncRequest(context, sPostURL, RequestTypes.getType, request, UserSession.getAuthToken(), this);
            api.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(JSONObject jsonObj) {
        try {
            if (jsonObj.has("action")) {
                if (jsonObj.getString("response_code").equalsIgnoreCase("-1")) {
                    showErrorAndLogout(context, jsonObj.getString("response_message"));
                } else {
                    // The action is not compared because the IFSC lookup is the only request this
                    // screen sends. An empty results array does nothing, and the scanner stays
                    // open.
                    if (jsonObj.getString("response_code").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = new JSONArray(jsonObj.getString("results").toString());
                        if (jsonArray.length() > 0) {
                            JSONObject respJson = new JSONObject(jsonArray.getJSONObject(0).toString());
                            ServiceInfo p = new ServiceInfo();
                            // The bank id is stored in serviceType, the bank name in serviceUrl,
                            // the IFSC in serviceCode and the branch in serviceKey.
                            p.setServiceType(respJson.getString(("bankId")));
                            p.setServiceUrl(respJson.getString("bankName"));
                            p.setServiceCode(respJson.getString("ifsc"));
                            p.setServiceKey(respJson.getString("branch"));
                            beneficiary.setTask(p);
                            context.startActivity(new Intent(context, BeneficiaryAdd.class)
                                    .putExtra("beneficiaryLimitValue", beneficiaryLimit).putExtra(RequestData.class.getSimpleName(), beneficiary));
                            // Finishing here means going back from BeneficiaryAdd does not return
                            // to the scanner.
                            finish();
                        }
                    } else if (jsonObj.getString("response_code").equalsIgnoreCase("0")) {
                        showServerMessageDialog(context, jsonObj.getString("response_message"));
                    }
                }
            }
        } catch (Exception jex) {

        }
    }

    @Override
    public void onScannedMultiple(List<com.google.android.gms.vision.barcode.Barcode> barcodes) {

    }

    @Override
    public void onScanned(com.google.android.gms.vision.barcode.Barcode barcode) {
        // The beep plays before any parsing, so it sounds even for codes that hold no beneficiary
        // data.
        barcodeReader.playBeep();

        String barCode = barcode.displayValue;
        Log.i("barCodeText", barCode + "");
        Log.d(ScannerQr.class.getSimpleName(), barCode);
        try {
            // The decoded text must be a JSON object carrying accno, fullName, mobile, mmid and
            // ifsc. Anything else throws into the catch, and the scan is dropped without a lookup.
            // Each valid scan replaces beneficiary and sends another lookup.
            barCode = AmountFormatter.decodeQrData(barCode);
            JSONObject jsonObject = new JSONObject(barCode);
            if (jsonObject.has("ifsc")) {
                beneficiary = new RequestData();
                beneficiary.setTitle(jsonObject.getString("accno"));
                beneficiary.setName(jsonObject.getString("fullName"));
                beneficiary.setMobile(jsonObject.getString("mobile"));
                beneficiary.setToken(jsonObject.getString("mmid"));
                beneficiary.setMessage(jsonObject.getString("ifsc"));
                fetchBankDetailFromIfsc(beneficiary.getMessage());
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCameraPermissionDenied() {

    }
}
