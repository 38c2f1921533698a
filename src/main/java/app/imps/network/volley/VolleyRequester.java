/*
 * Sends GET and POST requests through the shared AppController queue, shows a progress dialog
 * fragment while each request runs, and parses each response into a JSONObject for the caller's
 * ResponseCallback. Before a request is built, both methods store the auth token in UserSession
 * and load DeviceInfo from preferences. When Volley sends the request, the headers are built from
 * UserSession's authorization value and that DeviceInfo. A parse failure or a Volley error closes
 * the progress dialog and shows a bottom dialog with a message. Any exception during setup is
 * caught and logged, so no request is queued and the callback is never called.
 */
package app.imps.network.volley;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.imps.fragments.ProgressDialogFragment;
import app.imps.network2.ResponseCallback;
import app.imps.model.DeviceInfo;
import app.imps.model.UserSession;
import app.imps.unity.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequester {
    Context context;
    /**
     * Applies to every request built here, so these jump ahead of lower-priority requests waiting
     * in the shared queue.
     */
    private Request.Priority priority = Request.Priority.IMMEDIATE;

    public VolleyRequester(Context context) {
        this.context = context;
    }

    /**
     * Sends params as a URL query string. The callback receives the parsed JSON only when the body
     * is a JSON object.
     */
    public void getData(Context context, String endPointURL, final String TAG, final Map<String, Object> params, final String authToken, final ResponseCallback callback) {

        try {
            Log.i("getDataVolley", "getDataVolley called");
            final DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
            UserSession.setAuthToken(authToken);
            final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            // The context must be an Activity to reach its fragment manager; any other context
            // throws ClassCastException, which the outer catch logs.
            FragmentTransaction ft = ((Activity)context).getFragmentManager().beginTransaction();
            // Shown before the request is queued and closed in both the success and the error
            // listener.
            progressDialog.show(ft, ProgressDialogFragment.TAG);

               StringRequest stringRequest = new StringRequest(Request.Method.GET, endPointURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("response", "" + response);
                            try {
                                // A body that is not a JSON object throws here, and so does any
                                // exception from the callback itself; both go to the catch below.
                                JSONObject jsonResponse = new JSONObject(response);
                                callback.onResponse(jsonResponse);
                                // Dismissed only after the callback returns, so the caller's work
                                // on the response runs while the progress dialog is still visible.
                                progressDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                                // The state-loss variant does not throw if the activity has
                                // already saved its state.
                                progressDialog.dismissAllowingStateLoss();
                                showErrorDialog(context, "");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            String message = "";
                            // Volley's NoConnectionError extends NetworkError, so this check must
                            // come before the NetworkError branch or lost connections would get
                            // the network message.
                            if (error instanceof TimeoutError ||
                                    error instanceof NoConnectionError) {
                                message = "Connection timeout please check your network connection and try again later.";
                            } else if (error instanceof AuthFailureError) {
                                message = "AuthFailureError";
                            } else if (error instanceof ServerError) {
                                message = "There was problem connecting the server. Please try again after some time";
                            } else if (error instanceof NetworkError) {
                                message = "Network Error please check your network connection and try again later.";
                            } else if (error instanceof ParseError) {
                                // parse errors show an empty message
                            }
                            // Shown for every error type, including ParseError, where the dialog
                            // body is empty.
                            showErrorDialog(context, message);
                        }
                    }
            ) {

                @Override
                protected Map<String,String> getParams() {
                    // GET sends no body; params are carried in the URL built by getUrl instead.
                    return new HashMap<String,String>();
                }

                @Override
                public Request.Priority getPriority() {
                    return priority;
                }

                // Rebuilt from params on each call. For example, endPointURL "/items" with params
                // a=1 and b="x y" gives "/items?a=1&b=x+y", with pairs in HashMap iteration order
                // rather than the caller's order.
                @Override
                public String getUrl() {
                    Map<String, String> finalHMap = new HashMap<>();

                    for(String key : params.keySet()) {
                        // String.valueOf turns a null value into the text "null", so that is what
                        // gets sent.
                        String value = String.valueOf(params.get(key));
                        finalHMap.put(key, value);
                    }

                    // GET parameters are appended to the URL as a query string
                    StringBuilder encodedParams = new StringBuilder(endPointURL);
                    // Counts pairs so that only the first one is joined with "?" and every later
                    // one with "&".
                    int noOfParams = 1;
                    for (Map.Entry<String, String> entry : finalHMap.entrySet()) {
                        try {
                            final String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                            final String encodedValue = URLEncoder.encode(entry.getValue(), "UTF-8");

                            String append = noOfParams == 1 ? "?"+ encodedKey + "=" + encodedValue : "&"+encodedKey + "=" + encodedValue;

                            encodedParams.append(append);

                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 support is required on every Java platform, so this branch is
                            // not reached in practice.
                            e.printStackTrace();
                        }
                        noOfParams++;
                    }
                    String url = encodedParams.toString();
                    Log.i("url",""+url);
                    return url;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A missing authorization value is sent as an empty Authorization header
                    // rather than being left out.
                    String var = UserSession.getAuthorization() == null ? "" : UserSession.getAuthorization();
                    Map<String, String> headers = new HashMap<String,String>();
                    headers.put("Authorization",var);
                    headers.put("X-channel",deviceInfo.getChannel());
                    headers.put("X-dev",deviceInfo.getDeviceId());
                    headers.put("X-Mobile-Version",deviceInfo.getAppVersion());
                    headers.put("X-Mobile-Platform",deviceInfo.getAppOs());
                    headers.put("Content-Type","application/x-www-form-urlencoded");
                    return headers;
                }
            };


            // All requests share the tag "AppController", so cancelling by tag cancels all of them
            // at once.
            AppController.getInstance().addToRequestQueue(stringRequest, "AppController");
        }catch (Exception e){
            e.printStackTrace();
            Log.i("getDataVolley",""+e.toString());
        }
    }

    /**
     * Same flow as getData, except that params are sent as a form body and two more device headers
     * are added.
     */
    public void postData(Context context, String endPointURL, final String TAG, final Map<String, Object> params, final String authToken, final ResponseCallback callback) {

        try {
            final DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
            UserSession.setAuthToken(authToken);
            final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            FragmentTransaction ft = ((Activity)context).getFragmentManager().beginTransaction();
            progressDialog.show(ft, ProgressDialogFragment.TAG);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, endPointURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("response", "" + response);
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                callback.onResponse(jsonResponse);
                                progressDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                                progressDialog.dismissAllowingStateLoss();
                                showErrorDialog(context, "");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            String message = "";
                            if (error instanceof TimeoutError ||
                                    error instanceof NoConnectionError) {
                                message = "Connection timeout please check your network connection and try again later.";
                            } else if (error instanceof AuthFailureError) {
                                message = "AuthFailureError";
                            } else if (error instanceof ServerError) {
                                message = "There was problem connecting the server. Please try again after some time";
                            } else if (error instanceof NetworkError) {
                                message = "Network Error please check your network connection and try again later.";
                            } else if (error instanceof ParseError) {
                                // parse errors show an empty message
                            }
                            showErrorDialog(context, message);
                        }
                    }
            ) {

                @Override
                protected Map<String,String> getParams() {
                    // Volley form-encodes this map as the POST body; a null value is sent as the
                    // text "null".
                    Map<String, String> finalHMap = new HashMap<>();

                    for(String key : params.keySet()) {
                        String value = String.valueOf(params.get(key));
                        finalHMap.put(key, value);
                    }
                    return finalHMap;
                }

                @Override
                public Request.Priority getPriority() {
                    return priority;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    String var = UserSession.getAuthorization() == null ? "" : UserSession.getAuthorization();
                    Map<String, String> headers = new HashMap<String,String>();
                    headers.put("Authorization",var);
                    headers.put("X-channel",deviceInfo.getChannel());
                    headers.put("X-dev",deviceInfo.getDeviceId());
                    headers.put("X-Mobile-Version",deviceInfo.getAppVersion());
                    headers.put("X-Mobile-Platform",deviceInfo.getAppOs());
                    // Device name and OS version headers are sent only on POST requests.
                    headers.put("X-Mobile-Device-Name",deviceInfo.getDeviceName());
                    headers.put("X-Mobile-Version-Name",deviceInfo.getOsVersion());
                    headers.put("Content-Type","application/x-www-form-urlencoded");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest, "AppController");
        }catch (Exception e){
            e.printStackTrace();
            Log.i("postDataVolley",""+e.toString());
        }
    }

    /**
     * Inflates the custom bottom view and relabels its submit button as OK. The dialog cannot be
     * cancelled, so it closes only through a button.
     */
    public void showErrorDialog(Context context, String message){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_dialog_view,null);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setText(context.getString(R.string.ok));
        // INVISIBLE hides the close button but keeps its space in the layout, so OK stays in the
        // same position.
        btnClose.setVisibility(View.INVISIBLE);
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setContent(message)
                .setCustomView(view)
                .setCancelable(false)
                .show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // OK only closes the dialog and does nothing else, such as retrying the request.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

    }
}
