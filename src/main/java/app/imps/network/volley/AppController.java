/*
 * Application subclass that keeps a static reference to itself, marks the window of each activity
 * created afterwards as secure, and owns one lazily created Volley request queue. getInstance
 * returns null until onCreate has run. addToRequestQueue tags each request, applies a fixed retry
 * policy and hands it to the shared queue.
 */
package app.imps.network.volley;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;



    /**
     * Set in onCreate and never cleared, so it lives as long as the process.
     */
    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // FLAG_SECURE blocks screenshots and screen recording of every activity window created
        // from this point on.
        disableScreenshots();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }


    private void disableScreenshots() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public RequestQueue getRequestQueue() {
        Log.i("getRequestQueue","inside getRequestQueue");
        // Created on first use and then reused for all later requests.
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the defalut tag if tag is empty
        Log.i("tag",""+tag);
        // A null or empty tag falls back to TAG, the simple class name "AppController".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // 5000 ms initial timeout, one retry, backoff multiplier 2: Volley grows the timeout by
        // timeout times multiplier, so the retry waits 5000 + 10000 = 15000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                2));
        getRequestQueue().add(req);
    }

}
