/*
 * Crosswalk web view engine for Cordova that sends every resource load through a WebProxyDelegate,
 * so requests can be served from the local cache. It also exposes the context, plugin manager and
 * Cordova interface that the delegate reads.
 */
package org.apache.cordova.androidplugins.XWalkProxy;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginManager;
import org.crosswalk.engine.XWalkCordovaResourceClient;
import org.crosswalk.engine.XWalkWebViewEngine;
import org.xwalk.core.XWalkView;

public class XWalkWebViewEngineProxy extends XWalkWebViewEngine {

    Context m_context;
    public XWalkWebViewEngineProxy(Context context, CordovaPreferences preferences) {
        super(context, preferences);
        m_context=context;
        webView.setResourceClient(new XWalkCordovaResourceClient(XWalkWebViewEngineProxy.this) {


            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                // A new delegate is built for each request; the downloader it wraps comes from
                // getInstance, so cache state carries across requests.
                WebProxyDelegate delegate = new WebProxyDelegate((XWalkWebViewEngineProxy) this.parentEngine, XWalkWebViewEngineProxy.this.resourceApi);
                return delegate.interceptRequest(url);
            }

            @Override
            public void onReceivedSslError(XWalkView view, final ValueCallback<Boolean> callback, SslError error) {
                // Hands SSL errors to the standard client without change.
                super.onReceivedSslError(view, callback, error);
            }
        });


    }

    public Context getContext()
    {
        return  m_context;
    }

    /**
     * WebProxyDelegate reaches the engine's inherited plugin manager and Cordova interface through
     * these accessors.
     */
    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public CordovaInterface getCordova()
    {
        return cordova;
    }



}
