// Stand-in for Crosswalk's org.crosswalk.engine.XWalkCordovaResourceClient (Crosswalk, a whole web
// engine, is not served by any registry): the resource callbacks that an XWalkView asks.
package org.crosswalk.engine;

import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkView;

public class XWalkCordovaResourceClient {

    public final XWalkWebViewEngine parentEngine;

    public XWalkCordovaResourceClient(XWalkWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    /** A response for url, or null to let the engine load it itself. */
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    /** Cancels the request, as Android does by default. */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }
}
