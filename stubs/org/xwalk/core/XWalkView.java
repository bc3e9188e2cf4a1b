// Stand-in for Crosswalk's org.xwalk.core.XWalkView (Crosswalk, a whole web engine, is not served
// by any registry): Cordova's own Android WebView, asking a resource client for each request.
package org.xwalk.core;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.crosswalk.engine.XWalkCordovaResourceClient;

public class XWalkView extends SystemWebView {

    public XWalkView(Context context) {
        super(context);
    }

    /** Each resource request goes to client first; null falls back to Cordova's own handling. */
    public void setResourceClient(final XWalkCordovaResourceClient client) {
        setWebViewClient(new SystemWebViewClient(client.parentEngine) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse resp = client.shouldInterceptLoadRequest(XWalkView.this, request.getUrl().toString());
                return resp != null ? resp : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(XWalkView.this, proceed -> {
                    if (proceed) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }, error);
            }
        });
    }
}
