/*
 * Runs one network call for a caller's ResponseCallback, either through a VolleyRequester or
 * through an ApiRequestTask background task. The constructors only store request fields, setSilent
 * and setUseVolley adjust them, and execute builds and starts the chosen path. On the task path,
 * execute first cancels any earlier task this object holds, then starts the new one and posts a
 * one-minute timeout on the main thread. cancelTask clears the same shared state: the task, its
 * progress dialog and the pending timeout.
 */
package app.imps.network2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.imps.network.volley.VolleyRequester;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AsyncRequest {
    String requestType;
    int requestMode;
    String dialogTitle;
    String dialogMessage;
    String url;
    Context context;
    Map<String, Object> params;
    ArrayList<File> files;
    ApiRequestTask task;
    VolleyRequester volleyRequester;
    ResponseCallback listener;
    boolean useVolley = false;
    Handler handler;
    Runnable timeoutRunnable;

    /**
     * The _title argument is not stored here, so dialogTitle stays null; this is the only
     * constructor that sets requestMode, which execute reads when files are attached.
     */
    public AsyncRequest(Context _context, String setUrl, String _requestType, Map<String, Object> setParams, String _title, int mode, ResponseCallback _listener) {
        this.context = _context;
        this.url = setUrl;
        this.requestType = _requestType;
        this.params = setParams;
        this.listener = _listener;
        this.requestMode = mode;
    }

    /**
     * requestMode keeps its default 0, so a request with files built this way takes the
     * constructor without a mode.
     */
    public AsyncRequest(Context _context, String setUrl, String _requestType, Map<String, Object> setParams, String _title, ResponseCallback _listener) {
        this.context = _context;
        this.url = setUrl;
        this.requestType = _requestType;
        this.params = setParams;
        this.listener = _listener;
        this.dialogTitle = _title;

    }

    /**
     * dialogMessage reaches ApiRequestTask only on the path without files; setSilent overwrites it
     * later.
     */
    public AsyncRequest(Context _context, String setUrl, String _requestType, Map<String, Object> setParams, String _title, String _message, ResponseCallback _listener) {
        this.context = _context;
        this.url = setUrl;
        this.requestType = _requestType;
        this.params = setParams;
        this.listener = _listener;
        this.dialogTitle = _title;
        this.dialogMessage = _message;
    }


    /**
     * Only acts while a task is held. The dismiss is wrapped because the dialog may be absent or
     * already closed. Removing the callback keeps the timeout of a cancelled task from firing
     * against a later one.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            try {
                task.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            task = null;
            handler.removeCallbacks(timeoutRunnable);
        }
    }


    /**
     * A silent request shows no progress dialog, like one built with a message ("1").
     */
    public void setSilent(boolean silent) {
        this.dialogMessage = silent ? "1" : null;
    }

    public void setUseVolley(boolean useVolley) {
        this.useVolley = useVolley;
    }

    public void execute() {
        if (useVolley) {
            // The Volley path neither cancels earlier requests nor posts a timeout, and it makes a
            // new VolleyRequester on each call.
            volleyRequester = new VolleyRequester(context);
            // Only a type equal to RequestTypes.postType posts; every other type, null excepted,
            // goes to getData.
            if (requestType.equals(RequestTypes.postType)) {
                volleyRequester.postData(context, url, requestType, params, dialogTitle, listener);
            } else {
                volleyRequester.getData(context, url, requestType, params, dialogTitle, listener);
            }
        } else {
            //Cancel any previous request
            cancelTask();
            // With no files, the constructor that carries dialogMessage is used; with files,
            // requestMode 1 selects the constructor that also takes the mode.
            if (files == null) {
                task = new ApiRequestTask(context, url, requestType, dialogMessage, params, dialogTitle, listener);
            } else {
                if (requestMode == 1) {
                    task = new ApiRequestTask(context, url, requestType, params, dialogTitle, files,  requestMode,listener);
                } else {
                    task = new ApiRequestTask(context, url, requestType, params, dialogTitle, files, listener);
                }
            }
            // The handler is bound to the main looper, so the timeout runs on the UI thread, where
            // the progress dialog can be dismissed.
            handler = new Handler(Looper.getMainLooper());
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // A task that has already finished gets no callback here; only its leftover
                    // dialog may be dismissed.
                    if (task.getStatus() == AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                        if (dialogMessage != null) {

                        } else {
                            Log.i("runAsync dialog", "dialog dismiss");
                            try {
                                task.progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("Exception", "IOException");
                            }
                        }

                    } else if (task.getStatus() == AsyncTask.Status.RUNNING) {
                        task.cancel(true);
                        try {
                            task.progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("Exception", "IOException");
                        }
                        // The cancelled task never calls back, so the caller gets the empty
                        // reply that a failed connection gives.
                        listener.onResponse(new JSONObject());
                    }
                }
            };
            // requestType is the single argument handed to the task's background work.
            task.execute(requestType);
            // The delay is 1000 * 60 = 60000 ms, one minute from the start of the task.
            handler.postDelayed(timeoutRunnable, (1000 * 60));
        }
    }
}
