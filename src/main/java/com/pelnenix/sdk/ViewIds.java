/*
 * Holds the ids of the cancel menu item, the WebView container and the WebView.
 */
package com.pelnenix.sdk;

public final class ViewIds {
    public static final int cancelItem
            = R.id.action_cancel;
    public static final int containerId
            = R.id.pgContainer;
    public static final int webViewId
            = R.id.pgPaymentWebView;
}
