package com.DorneLor.orion.cccme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: starts the app as Android does and reaches its plugins as JavaScript does.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static MainActivity start() {
        // setup runs create, start, post-create, resume and visible, as Android does.
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Plays the web view's part for the page that the activity loads: it starts and finishes, so
     * Cordova's load timeout does not show its error dialog in a later test.
     */
    public static <T extends CordovaActivity> T loaded(T activity) {
        // Runs the posted tasks first so that the load has been started before its callbacks are
        // played.
        idle();
        WebView view = (WebView) webView(activity).getView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both callbacks get the URL the activity loaded, so Cordova matches them to that load.
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        // Runs what onPageFinished posted.
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the main looper's tasks that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        try {
            // appView is reached by reflection; if it is renamed, every test fails with an
            // AssertionError.
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The plugin that config.xml registers under the given service name. */
    @SuppressWarnings("unchecked")
    public static <T extends CordovaPlugin> T plugin(CordovaActivity activity, String service) {
        // Gives null for an unknown service name. The cast is unchecked and fails only where the
        // result is used.
        return (T) webView(activity).getPluginManager().getPlugin(service);
    }

    /** A CallbackContext that records every result sent to it, as the JavaScript side would get them. */
    public static class Recorder extends CallbackContext {
        /**
         * Plugin threads add results while the test reads them.
         */
        public final List<PluginResult> results = new CopyOnWriteArrayList<>();

        public Recorder(CordovaActivity activity) {
            // sendPluginResult is overridden, so nothing goes on to the web view.
            super("test-callback", webView(activity));
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        public PluginResult last() {
            // null while nothing has been sent.
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }

        /** Waits up to timeoutMs, idling the main looper, until a result's message contains text. */
        public PluginResult await(String text, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            // Checks every result received so far each round, then idles the looper so results
            // posted to the main thread arrive. It polls every 50 ms.
            while (System.currentTimeMillis() < end) {
                for (PluginResult result : results) {
                    if (result.getMessage() != null && result.getMessage().contains(text)) {
                        return result;
                    }
                }
                idle();
                Thread.sleep(50);
            }
            // Lists every result received, for the failure message.
            throw new AssertionError("no result with " + text + " in " + messages());
        }

        public String messages() {
            StringBuilder sb = new StringBuilder();
            for (PluginResult result : results) {
                sb.append(result.getStatus()).append(':').append(result.getMessage()).append('\n');
            }
            return sb.toString();
        }
    }
}
