/*
 * Declares one hook that turns a requested URL into a web resource response.
 */
package org.apache.cordova.androidplugins.XWalkProxy;

import android.webkit.WebResourceResponse;

interface IWebProxyDelegate {
    WebResourceResponse interceptRequest(String url);
}
