/*
 * Hosts the payment in a WebView: onCreate builds a self-submitting HTML form from the SdkSession
 * params and loads it, and WebClient watches page loads for the gateway's mobile return URL.
 * Reaching that URL counts as success. Load errors, exceptions, the back button and the cancel
 * menu item end as failure or cancellation through PaymentCallbackHandler, which calls the
 * merchant callback and finishes this activity. onStart publishes the running instance through
 * getInstance, which that handler and recreateWebView depend on. A NetworkStateReceiver reports
 * lost connectivity, and onDestroy tears down the dialogs, WebView, receiver and session.
 */
package com.pelnenix.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class PinePGPaymentActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkListener{

    /**
     * When false, loadHtml stops the current load instead of loading the form.
     */
    boolean loadingEnabled = true;
    /**
     * Set in onStart; PaymentCallbackHandler reads it to finish the activity, and recreateWebView
     * uses it as the new WebView's context.
     */
    private static PinePGPaymentActivity instance;
    /**
     * Set from the THEME_ID extra in applyIntentTheme; an unknown value becomes DEFAULT_THEME.
     */
    private int themeId;
    private boolean headerShown;
    AlertDialog.Builder backPressDialog = null;
    AlertDialog.Builder cancelDialog = null;
    /**
     * At most one progress dialog exists: onPageStarted creates it only when null, and page
     * finish, load error, disconnect and destroy dismiss it and set it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so recreateWebView can load the same form again after the render process is lost.
     */
    private String postBody = "";
    /**
     * Set by onDisconnected unless the WebView is INVISIBLE, the state onReceivedError leaves it
     * in.
     */
    boolean failed = false;
    private WebView webView = null;
    private NetworkStateReceiver networkReceiver;
    private Activity hostActivity = null;
    /**
     * URL of the last load that started.
     */
    public String currentUrl = null;
    /**
     * Replaced with a new PaymentCallbackHandler on each onStart; the back and cancel dialogs end
     * the payment through it.
     */
    PaymentCallback callback = null;
    ActionBar actionBar = null;

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        /**
         * Shows the page's alert as a native dialog and cancels the JsResult right away, so the
         * script resumes without waiting for the user to press OK. Returning true stops WebView
         * from showing its own alert.
         */
        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
            Log.d(">>>>", "onJsAlert url: " + url + "; message: " + message);
            AlertDialog.Builder ab = new AlertDialog.Builder(PinePGPaymentActivity.this);
            ab.setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = ab.create();
            // display dialog
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    // The dialog's buttons exist only once it is shown, so the accent colour is
                    // applied in the show listener.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.buttonTextColor));
                        }
                    });
                    dialog.show();
                }
            }
            result.cancel();
            return true;
        }
    }

    class WebClient extends WebViewClient {

        /**
         * Every outcome it reports also finishes the activity.
         */
        PaymentCallback handler = null;

        public WebClient() {
            handler = new PaymentCallbackHandler();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    // Re-enabled because onPageStarted disabled it; this only happens when a
                    // progress dialog was present.
                    webView.setEnabled(true);
                }

                Log.e(">>>>>",url);

                // Shown for every finished page, undoing the hiding done in onPageStarted.
                webView.setVisibility(View.VISIBLE);
                    // PostFormBuilder sets .../mobileapp/index as the ppc_MerchantReturnURL value.
                    // A URL that also contains that parameter name is not counted, so only the
                    // gateway's actual return counts as success. On success the WebView is hidden
                    // and the activity finishes.
                    if (url != null && url.contains("mobileapp/index") && !url.contains("ppc_MerchantReturnURL")) {
                        webView.setVisibility(View.GONE);
                        handler.onSuccess();
                    }

                super.onPageFinished(view, url);
            } catch (Exception e) {
                Log.e("pg_webview","onPageFinished "+e);
                handler.onFailure(-1, "EXECPTION");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            try {
                // The WebView stays hidden and inert while a page loads, with a progress dialog in
                // front, until onPageFinished or onReceivedError.
                webView.setVisibility(View.GONE);
                webView.setEnabled(false);
                webView.setClickable(false);

                // The null check keeps a single dialog when a new load starts while one is still
                // showing.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(PinePGPaymentActivity.this);
                    progressDialog.setMessage("Processing payment ...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                }
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                Log.e("pg_webview","onPageStarted "+e);
                handler.onFailure(-1, "EXECPTION");
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e("pg_webview","onReceivedHttpError "+errorResponse);
        }

        /**
         * This callback form receives WebViewClient ERROR_* codes, which reportWebError turns into
         * messages.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The failed page is replaced with a small static page and hidden, so the WebView's
            // default error page does not stay on screen.
            webView.loadDataWithBaseURL("", "<HTML><BODY><H3>Test</H3></BODY></HTML>", "text/html", "utf-8", "");
            webView.setVisibility(View.INVISIBLE);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A failure on the gateway's return page still counts as success, since reaching that
            // URL is the signal. Any other failing URL reports onFailure through reportWebError.
            if (failingUrl != null && failingUrl.contains("mobileapp/index") && !failingUrl.contains("ppc_MerchantReturnURL")) {
                handler.onSuccess();
            } else {
                reportWebError(PinePGPaymentActivity.this,errorCode);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.e("pg_webview","shouldInterceptRequest "+url);
            return super.shouldInterceptRequest(view, url);

        }

        /**
         * Returning true means the WebView does not load the URL itself, so ordinary links are
         * loaded explicitly with loadUrl. URLs containing TnCDownload=true open in an outside app
         * through ACTION_VIEW.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("TnCDownload=true")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Rebuilds the WebView and reloads the saved form after its render process dies; returning
         * true tells the system the app handled the loss.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Log.e("pg_webview","onRenderProcessGone "+detail.toString());
            boolean result = false;
            try {
                destroyWebView();
                recreateWebView();
                result = true;
            } catch (Exception ex) {
                // the crash is reported as unhandled when the WebView cannot be recreated
            }
            return result;
        }
    }

    /**
     * Must run on every new WebView: it attaches the clients that detect success and failure and
     * enables JavaScript, which the form's auto-submit script needs. Cache and history are cleared
     * so nothing from an earlier page is reused.
     */
    private void configureWebView() {
        WebViewClient client = new PinePGPaymentActivity.WebClient();
        WebChromeClient chromeClient = new PinePGPaymentActivity.ChromeClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.requestFocus();
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    final WebView.HitTestResult result = ((WebView)view).getHitTestResult();
                    if(result.getType() == WebView.HitTestResult.ANCHOR_TYPE){
                        Log.e(">>>anchor>>>>>", result.getExtra());

                    }
                }
                // The listener only logs the link under a tap; returning false lets the WebView
                // handle the touch as usual.
                return false;
            }
        });

        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView.HitTestResult hr = ((WebView)view).getHitTestResult();
            }
        });
    }

    private void registerNetworkReceiverSafely() {
        try {
            registerNetworkReceiver();
        }
        catch(Exception e) {
            // the payment page still loads without connectivity updates
        }
    }


    /**
     * Loads the form HTML as a page on its own; the embedded script then posts the form to the
     * gateway.
     */
    private void loadHtml(String html) {

        if(loadingEnabled) {
            webView.loadData(html, "text/html", "UTF-8");
        }
        else
            webView.stopLoading();
    }

    /**
     * The listener is added before the receiver is registered, while its state is still null, so
     * the activity hears nothing until the first broadcast arrives.
     */
    private void registerNetworkReceiver(){
        networkReceiver = new NetworkStateReceiver();
        networkReceiver.addListener(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void bindWebView() {
        webView = (WebView) findViewById(ViewIds.webViewId);
    }

    public static PinePGPaymentActivity getInstance() {
        return instance;
    }

    private  void resetState(final int newState) {
    }

    /**
     * Reads THEME_ID, defaulting to DEFAULT_THEME, and IS_HEADER_TO_BE_SHOW, defaulting to false,
     * so the action bar is hidden unless asked for. Each known theme applies its style and an
     * action bar colour. An unknown id, for example 5, is rewritten to DEFAULT_THEME and styled
     * the same way. actionBar must already be fetched, which onCreate does before calling this.
     */
    private void applyIntentTheme(Intent intent) {
        themeId = intent.getIntExtra(PaymentLauncher.THEME_ID, PaymentLauncher.DEFAULT_THEME);

        this.headerShown = intent.getBooleanExtra(PaymentLauncher.IS_HEADER_TO_BE_SHOW, false);
        if (!headerShown) {
            // hiding top header
            if(actionBar!=null) {
                actionBar.hide();
            }
        }

        switch (themeId) {
            case PaymentLauncher.DEFAULT_THEME: {
                applyTheme(themeId);

                if(actionBar!=null) {
                    ColorDrawable colorDrawable
                            = new ColorDrawable(Color.parseColor("#28a745"));
                    actionBar.setBackgroundDrawable(colorDrawable);
                }
                break;
            }
            case PaymentLauncher.ALTERNATE_THEME: {
                applyTheme(themeId);

                if(actionBar!=null) {
                    ColorDrawable colorDrawable
                            = new ColorDrawable(Color.parseColor("#2196F3"));

                    actionBar.setBackgroundDrawable(colorDrawable);
                }
                break;
            }
            default: { // same as DEFAULT_THEME
                themeId = PaymentLauncher.DEFAULT_THEME;
                applyTheme(themeId);

                if(actionBar!=null) {
                    ColorDrawable colorDrawable
                            = new ColorDrawable(Color.parseColor("#28a745"));
                    actionBar.setBackgroundDrawable(colorDrawable);
                }
                break;
            }
        }
    }

    /**
     * Called by the receiver when connectivity is lost. It drops the progress dialog so the user
     * is not left waiting, marks failed unless an error already hid the WebView, and shows a
     * toast. The payment itself is not ended here.
     */
    @Override
    public void onDisconnected() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            if(webView != null) {
                webView.setEnabled(true);
            }
        }

        if(webView.getVisibility() != View.INVISIBLE)
            failed = true;

        Toast.makeText(PinePGPaymentActivity.this, StringIds.toastMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected() {

    }

    /**
     * Uses the static instance as context, so it relies on onStart having run. The new WebView is
     * configured, added to fill pgContainer and loaded with postBody, whose script submits the
     * form to the gateway again.
     */
    public void recreateWebView() {
        webView = new WebView(getInstance());
            configureWebView();
        ((ViewGroup) findViewById(ViewIds.containerId)).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadHtml(postBody);
    }

    /**
     * Turns a WebViewClient ERROR_* code into a message and ends the payment as a failure. The
     * merchant always receives code -1, not errorCode, and a code not listed gives a null message.
     * For example, errorCode -2 reports onFailure(-1, "Server or proxy hostname lookup failed")
     * and finishes the activity.
     */
    void reportWebError(Context context,int errorCode) {
        String description;

        switch(errorCode) {
            case -12:
                description = "Check entered URL..";
                break;
            case -10:
                description = "Unsupported URI scheme";
                break;
            case -2:
                description = "Server or proxy hostname lookup failed";
                break;
            case -9:
                description = "Too many redirects";
                break;
            case -1:
                description = "Generic error";
                break;
            case -6:
                description = "Failed to connect to the server";
                break;
            case -3:
                description = "Unsupported authentication scheme (not basic or digest)";
                break;
            case -7:
                description = "The server failed to communicate. Try again later.";
                break;
            case -4:
                description = "User authentication failed on server";
                break;
            case -8:
                description = "The server is taking too much time to communicate. Try again later.";
                break;
            case -5:
                description = "User authentication failed on proxy";
                break;
            case -11:
                description = "Failed to perform SSL handshake";
                break;
            case -13:
                description = "Generic file error";
                break;
            case -14:
                description = "File not found";
                break;
            case -15:
                description = "Too many requests during this load";
                break;
            default:
                description = null;
                break;
        }

        new PaymentCallbackHandler().onFailure(-1, description);
    }

    /**
     * Sets the style for a known theme id and, on API 21 and above, colours the status bar; any
     * other id changes nothing.
     */
    public void applyTheme(int theme) {
        switch (theme) {
            case PaymentLauncher.ALTERNATE_THEME: {
                setTheme(ThemeIds.alternateTheme);
                if (Build.VERSION.SDK_INT < 21) {
                    return;
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(this.getResources().getColor(ColorIds.statusBarColor));
                return;
            }
            case PaymentLauncher.DEFAULT_THEME: {
                setTheme(ThemeIds.defaultTheme);
                if (Build.VERSION.SDK_INT < 21) {
                    return;
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(this.getResources().getColor(ColorIds.statusBarColor));
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Does nothing when there is no WebView, so both onRenderProcessGone and onDestroy can call
     * it.
     */
    public void destroyWebView() {
        if (webView != null) {
            ((ViewGroup) findViewById(ViewIds.containerId)).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }



    /**
     * Never calls super, so back never closes the screen directly; instead it asks for
     * confirmation. Only the positive button ends the payment, through onCancel(-1, "Back Press
     * Button"), which also finishes the activity. setCancelable(false) keeps the back key and
     * outside taps from dismissing the dialog.
     */
    @Override
    public void onBackPressed () {
        backPressDialog = new AlertDialog.Builder(PinePGPaymentActivity.this);
        backPressDialog.setTitle(StringIds.dialogTitle);
        backPressDialog.setPositiveButton(StringIds.positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel(-1, "Back Press Button");
                    }
                });
        backPressDialog.setCancelable(false);
        backPressDialog.setNegativeButton(StringIds.negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = backPressDialog.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogi) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.buttonTextColor));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ColorIds.buttonTextColor));
            }
        });
        dialog.show();
    }

    /**
     * Order matters: the layout must be set before bindWebView looks up the WebView, and the
     * action bar must be fetched before applyIntentTheme styles it. Without an intent, nothing is
     * loaded.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLayout);
        resetState(0);
        applyTheme(themeId);
        actionBar = getSupportActionBar();

        if(actionBar !=  null){
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }


        bindWebView();
        registerNetworkReceiverSafely();

        Intent intent = getIntent();
        if (intent != null) {
            applyIntentTheme(intent);
            // The production flag chooses which gateway the form posts to; it defaults to false.
            postBody = PostFormBuilder.buildPostForm(intent.getBooleanExtra(PaymentLauncher.IS_PRODUCTION_REQUEST, false));
            configureWebView();
            loadHtml(postBody);
        }

    }

    /**
     * Adds the menu holding the cancel item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.paymentMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }
   // not cb dependent
    @Override
    public void onDestroy() {
        // Releases everything this screen set up: the progress dialog, the dialog builders, the
        // WebView and the network receiver. It then clears SdkSession, after which getInstance
        // returns null until the next launch.
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (backPressDialog != null) {
            backPressDialog = null;
        }
        if (cancelDialog != null) {
            cancelDialog = null;
        }
       destroyWebView();
        if(networkReceiver != null) {
            networkReceiver.removeListener(this);
            unregisterReceiver(networkReceiver);
        }
        SdkSession.getInstance().clear();
    }

    /**
     * The cancel item asks for confirmation the same way as the back button and ends with
     * onCancel(-1, "Cancel Transaction"). Every item returns true, whether handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // setting cancel button handling
        if (id == ViewIds.cancelItem) {
            cancelDialog = new AlertDialog.Builder(PinePGPaymentActivity.this);
            cancelDialog.setTitle(StringIds.dialogTitle);
            cancelDialog.setPositiveButton(StringIds.positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel(-1,"Cancel Transaction");
                        }
                    });
            cancelDialog.setCancelable(false);
            cancelDialog.setNegativeButton(StringIds.negativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            final AlertDialog dialog = cancelDialog.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogi) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.buttonTextColor));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ColorIds.buttonTextColor));
                }
            });
            dialog.show();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Republishes this activity as the static instance and creates a fresh handler each time it
     * starts. A progress dialog that onStop dismissed but kept is shown again, so a load still in
     * progress keeps its spinner after the user returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        instance = this;
        callback = new PaymentCallbackHandler();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed without clearing the reference, so onStart can show the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
