// Stand-in for Crosswalk's Cordova engine org.crosswalk.engine.XWalkWebViewEngine (Crosswalk, a
// whole web engine, is not served by any registry): Cordova's SystemWebViewEngine on an XWalkView.
package org.crosswalk.engine;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.xwalk.core.XWalkView;

public class XWalkWebViewEngine extends SystemWebViewEngine {

    protected final XWalkView webView;

    public XWalkWebViewEngine(Context context, CordovaPreferences preferences) {
        this(new XWalkView(context), preferences);
    }

    private XWalkWebViewEngine(XWalkView webView, CordovaPreferences preferences) {
        super(webView, preferences);
        this.webView = webView;
    }
}
