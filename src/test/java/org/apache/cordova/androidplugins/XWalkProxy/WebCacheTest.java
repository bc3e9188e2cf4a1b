/*
 * These tests start a loopback HTTP server that answers each path from the bodies map after a 200
 * ms delay, then start the app and call the web view's installed WebViewClient directly through
 * load(). In each test the first load of a url returns null, and the test polls the cached file
 * through await and cachedBody until the expected body appears. Later loads are then checked,
 * including one made while the network is off. setUp must run before any load, because it sets
 * base, webView and client; tearDown stops the server without a grace period.
 */
package org.apache.cordova.androidplugins.XWalkProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DorneLor.orion.cccme.AppHarness;
import com.DorneLor.orion.cccme.MainActivity;
import com.aldazo.assets.Downloader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web cache, through the WebViewClient that the app's engine installs, as the web view asks it. */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    /**
     * Maps a request path to the body served for it; a path with no entry gets a 404 with an empty
     * body. The map is concurrent because the server thread reads it while a test may still be
     * changing an entry.
     */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    HttpServer server;
    String base;
    MainActivity activity;
    WebView webView;
    WebViewClient client;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            try {
                Thread.sleep(200); // a background refresh lands after the cached copy is opened
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // For the 404 case the length is 0, which makes HttpServer use chunked encoding;
            // close() then ends that empty body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = AppHarness.start();
        webView = (WebView) AppHarness.webView(activity).getEngine().getView();
        // Robolectric's shadow hands back the client the app last set with setWebViewClient, so
        // the tests bypass real page loading.
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a GET request with no headers that is not for the main frame; only the url varies. A
     * null answer means the web view would fetch the url itself.
     */
    WebResourceResponse load(String url) {
        return client.shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    static String body(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Checks every 100 ms for up to 20 s. If the condition first holds on the fifth check, the
     * wait ends after about 400 ms.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Reads the file that Downloader keeps for the url's id. Any IOException, such as the file not
     * existing yet, gives null, which the tests read as not cached.
     */
    static String cachedBody(String url) {
        try {
            Downloader downloader = Downloader.getInstance();
            return new String(Files.readAllBytes(downloader.getTargetFile(downloader.getIdFromUrl(url)).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    public void queuesAnAllowedUrlThenServesItFromTheCacheAlsoOffline() throws Exception {
        String url = base + "/cache/page.html";
        bodies.put("/cache/page.html", "<p>page</p>");
        assertNull(load(url));
        await(() -> cachedBody(url) != null);
        WebResourceResponse cached = load(url);
        assertEquals("text/html", cached.getMimeType());
        assertEquals("<p>page</p>", body(cached.getData()));

        // With no active network info the app sees no connection, but the cached copy must still
        // be served.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("<p>page</p>", body(load(url).getData()));
        // A url that was never cached must get a text/plain response with no data, not a null
        // response.
        WebResourceResponse miss = load(base + "/cache/never.html");
        assertEquals("text/plain", miss.getMimeType());
        assertNull(miss.getData());
    }

    @Test
    public void servesACachedApiUrlAndRefreshesItInTheBackground() throws Exception {
        String url = base + "/catalogapp.example/api/x";
        bodies.put("/catalogapp.example/api/x", "v1");
        assertNull(load(url));
        await(() -> "v1".equals(cachedBody(url)));
        // The body changes before the second load, but that load must still return v1. The
        // background refresh, slowed by the handler's 200 ms sleep, later rewrites the file to v2.
        bodies.put("/catalogapp.example/api/x", "v2");
        WebResourceResponse cached = load(url);
        assertEquals("text/html", cached.getMimeType());
        assertEquals("v1", body(cached.getData()));
        await(() -> "v2".equals(cachedBody(url)));
    }

    @Test
    public void theTypeCheckLetsGoOfItsConnectionSoTheDownloadIsServed() throws Exception {
        // larger than the socket buffers: the server's one handler thread writes it until the
        // client reads it all or closes the connection
        String big = "x".repeat(16 << 20);
        String url = base + "/cache/big.html";
        bodies.put("/cache/big.html", big);
        assertNull(load(url));
        await(() -> big.equals(cachedBody(url)));
    }

    @Test
    public void answersAUrlThatTheAllowListRefusesWithAnEmptyResponse() {
        // Here the client must return a response object whose data is null, not a null response.
        assertNull(load("ftp://127.0.0.1/file.txt").getData());
    }
}
