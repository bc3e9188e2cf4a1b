/*
 * Robolectric check that MainActivity starts, loads the launch page into a WebView and uses the
 * proxy web view engine.
 */
package com.DorneLor.orion.cccme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.androidplugins.XWalkProxy.XWalkWebViewEngineProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null if
     * there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startsAndLoadsTheLaunchPageOfConfigXml() {
        MainActivity activity = AppHarness.start();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        // Robolectric's shadow records the last URL given to the WebView, so this shows which page
        // was requested, not that it rendered.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        // The engine class is compared exactly, so a subclass of the proxy would fail here.
        assertEquals(XWalkWebViewEngineProxy.class, AppHarness.webView(activity).getEngine().getClass());
    }
}
