/*
 * Runs one network or file request off the UI thread as an AsyncTask. The first execute argument
 * picks the branch by a case-insensitive match against RequestTypes constants, and doInBackground
 * turns the reply into a JSONObject. onPreExecute shows a progress dialog on the UI thread, and
 * onPostExecute dismisses it and hands the JSON to the ResponseCallback. Any failure inside a
 * branch is printed and swallowed, so the callback then receives an empty JSONObject instead of an
 * error. POST, GET and upload requests read device details from DeviceInfo's stored snapshot.
 */
package app.imps.network2;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.imps.fragments.ProgressDialogFragment;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.utilities.AmountFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequestTask extends AsyncTask<String, Void, JSONObject> {
    Context context;
    Map<String, Object> params;
    String url;
    ResponseCallback callback;
    String requestType;
    ArrayList<File> files;
    String extra = "";
    int fileCount;
    String mode;

    ProgressDialogFragment progressDialog;

    /**
     * Only this constructor sets mode; the other two leave it null, which makes onPreExecute show
     * the progress dialog. A non-null mode suppresses the dialog and is also passed to the upload
     * and profile-picture calls.
     */
    ApiRequestTask(Context context, String url, String requestType, String mode, Map<String, Object> params, String extra, ResponseCallback callback) {
        this.context = context;
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.requestType = requestType;
        this.extra = extra;
        this.mode = mode;
    }

    ApiRequestTask(Context context, String url, String requestType, Map<String, Object> params, String extra, ArrayList<File> files, int fileCount, ResponseCallback callback) {
        this.context = context;
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.requestType = requestType;
        this.files = files;
        this.extra = extra;
        this.fileCount = fileCount;
    }

    ApiRequestTask(Context context, String url, String requestType, Map<String, Object> params, String extra, ArrayList<File> files, ResponseCallback callback) {
        this.context = context;
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.requestType = requestType;
        this.files = files;
        this.extra = extra;
    }

    @Override
    protected JSONObject doInBackground(String... arg0) {
        JSONObject result = new JSONObject();
        // execute must receive at least one argument, since arg0[0] is read outside any try block.
        if (arg0[0].equalsIgnoreCase(RequestTypes.postType)) {
            try {
                // POST refreshes the stored device snapshot before reading it back, so the request
                // carries current values; GET below only reads whatever snapshot already exists.
                DeviceInfo.saveToPrefs(context);
                DeviceInfo device = DeviceInfo.loadFromPrefs(context);
                UserSession.setExtra(extra);
                String response = HttpHelper.httpPost(context, url, params, device);
                Log.d("POST_RESPONSE", "Response received, length " + response.length());
                result = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (arg0[0].equalsIgnoreCase(RequestTypes.getType)) {
            try {
                DeviceInfo device = DeviceInfo.loadFromPrefs(context);
                UserSession.setExtra(extra);
                String response = HttpHelper.httpGet(context, url, params, device);
                Log.d("GET_RESPONSE", "Response received, length " + response.length());
                result = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (arg0[0].equalsIgnoreCase(RequestTypes.fileDownloadType)) {
            try {
                String fileName = "";
                // The loop keeps the value of the last entry iterated, so params is expected to
                // hold a single entry. With an empty map, fileName stays "", and a null value
                // throws, which the catch absorbs.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    fileName = String.valueOf(entry.getValue().toString());
                }

                fileName = AmountFormatter.processImage(fileName, context);
                UserSession.setProcessedImage(fileName);
                // The result is built here rather than parsed from a server reply. Its
                // response_code is the string "1", unlike the integer 1 that FileDownloader
                // writes.
                result = new JSONObject();
                result.put("action", "ProcessImage");
                result.put("response_code", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (arg0[0].equalsIgnoreCase(RequestTypes.postBodyAsJsonType)) {
            try {
                String response = HttpHelper.postJson(context, url, extra, params);
                result = new JSONObject(response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (arg0[0].equalsIgnoreCase(RequestTypes.uploadImageType)) {
            try {
                DeviceInfo device = DeviceInfo.loadFromPrefs(context);
                String response = HttpHelper.uploadFile(context, mode, params, device);
                result = new JSONObject(response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (arg0[0].equalsIgnoreCase(RequestTypes.downloadImageType)) {
            try {
                String response = HttpHelper.downloadProfilePic(context, mode, params);
                result = new JSONObject(response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (arg0[0].equalsIgnoreCase(RequestTypes.postBodyAsJsonForQrType)) {
            try {

                // This branch ignores params and extra and downloads url through FileDownloader,
                // whose returned string is either its success JSON or "{}" after a failure.
                String response = FileDownloader.downloadFile(url, context);
                result = new JSONObject(response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        try {
            // The same three URL substrings that kept onPreExecute from showing the dialog also
            // skip dismissal here. With a non-null mode no dialog was created, so nothing is
            // dismissed.
            if (mode == null && !url.contains("is_token_valid") && !url.contains("getpicklist") && !url.contains("get_account_balance")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // doInBackground always returns an object, so this check passes, and any exception
            // thrown by the callback is swallowed by the outer empty catch.
            if (result != null)
                callback.onResponse(result);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (mode == null) {
                progressDialog = new ProgressDialogFragment();
                // A context that is not an Activity makes this cast throw; the empty catch then
                // skips the dialog without stopping the request.
                FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
                if (!url.contains("is_token_valid") && !url.contains("getpicklist") && !url.contains("get_account_balance"))
                    progressDialog.show(ft, ProgressDialogFragment.TAG);
            } else if (mode.equals("1")) {

                // Mode "1" only logs, and any other non-null mode does nothing here.
                Log.i("inside else", "inside else");

            }
        } catch (Exception e) {

        }
    }
}
