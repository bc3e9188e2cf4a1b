package com.aldazo.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DorneLor.orion.cccme.AppHarness;
import com.DorneLor.orion.cccme.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IMAssetsTest {
    /**
     * A 30 s bound for every await and for the hold of a slow response.
     */
    static final long WAIT = 30000;
    /**
     * Concurrent maps, because the server's handler thread reads them while the test thread
     * writes.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Count 1: a single countDown lets every held /slow response go on.
     */
    final CountDownLatch release = new CountDownLatch(1);
    HttpServer server;
    MainActivity activity;
    IMAssets plugin;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back; backlog 0 means the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // merge starts a new path at 1 and adds 1 for each later request.
            hits.merge(path, 1, Integer::sum);
            byte[] body = files.get(path);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body == null) {
                    // A length of -1 means no body, so an unknown path answers a bare 404.
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                if (path.startsWith("/slow")) { // a first chunk, then the rest once the test allows it
                    // The body must be longer than 8192 bytes; the 65536-byte /slow.bin leaves
                    // 57344 for after the hold.
                    out.write(body, 0, 8192);
                    out.flush();
                    release.await(WAIT, TimeUnit.MILLISECONDS);
                    out.write(body, 8192, body.length - 8192);
                } else {
                    out.write(body);
                }
            } catch (Exception e) {
                // the client went away (a cancelled download)
            }
        });
        server.start();
        activity = AppHarness.start();
        plugin = AppHarness.plugin(activity, "IMAssets");
    }

    @After
    public void tearDown() {
        // Counting down here also frees a handler still blocked on a /slow body after a failed
        // test.
        release.countDown();
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    AppHarness.Recorder call(String action, Object... args) throws Exception {
        AppHarness.Recorder rec = new AppHarness.Recorder(activity);
        // The JSONArray is built from the varargs array, one element per argument.
        plugin.execute(action, new JSONArray(args), rec);
        return rec;
    }

    AppHarness.Recorder sync(String id, String path) throws Exception {
        // The id goes both as the first argument and as objectId, with the file URL on this
        // server.
        return call("sync", id, new JSONObject().put("objectId", id).put("file", url(path)).put("mime_type", "application/octet-stream"));
    }

    static JSONObject json(PluginResult result) throws Exception {
        // Most plugin results carry a JSON object as their message text.
        return new JSONObject(result.getMessage());
    }

    @Test
    public void syncDownloadsReportsStatusAndFillsTheCache() throws Exception {
        byte[] body = new byte[3 * 1024 * 1024];
        // One non-zero byte at a known offset makes the byte comparison catch a shifted or missing
        // chunk.
        body[12345] = 7;
        files.put("/big.bin", body);
        assertEquals("NOT_DOWNLOADED", json(call("status", "imassets-big").last()).getString("status"));

        AppHarness.Recorder rec = sync("imassets-big", "/big.bin");
        JSONObject done = json(rec.await("SUCCEED", WAIT));
        // The first answer of a sync is the queued status, before any progress.
        assertEquals("WAITING", json(rec.results.get(0)).getString("status"));
        // A 3 MiB body must produce at least one progress report besides the final result.
        assertTrue(rec.messages(), rec.messages().contains("\"progress\""));
        File file = new File(done.getString("localPath"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        JSONObject status = json(call("status", "imassets-big").last());
        assertEquals("DOWNLOADED", status.getString("status"));
        assertEquals(file.getAbsolutePath(), status.getString("localPath"));
        AppHarness.Recorder again = sync("imassets-big", "/big.bin");
        // A sync of an id that is already downloaded answers once, with DOWNLOADED.
        assertEquals(1, again.results.size());
        assertEquals("DOWNLOADED", json(again.last()).getString("status"));

        // The single 3 MiB file makes the cache size read "3", and "0" after clearing.
        assertEquals("3", call("downloadCachesSize").last().getMessage());
        // getStrMessage is used where the answer is a plain string rather than JSON.
        assertEquals("clear success", call("clearDownloadCaches").last().getStrMessage());
        assertFalse(file.exists());
        assertEquals("0", call("downloadCachesSize").last().getMessage());
    }

    @Test
    public void cacheUrlDownloadsUnderTheProxyIdAndDeleteRemovesIt() throws Exception {
        files.put("/page.css", "body{}".getBytes("UTF-8"));
        // cacheURL takes only the URL, while status takes an id, so the test asks Downloader which
        // id this URL maps to.
        String id = Downloader.getInstance().getIdFromUrl(url("/page.css"));
        call("cacheURL", url("/page.css")).await("SUCCEED", WAIT);
        assertEquals("DOWNLOADED", json(call("status", id).last()).getString("status"));

        // The target file is looked up before delete so that its absence can be checked
        // afterwards.
        File file = Downloader.getInstance().getTargetFile(id);
        assertEquals("delete success", call("delete", id).last().getStrMessage());
        assertFalse(file.exists());
        // A second delete of the same id reports failure.
        assertEquals("delete failed", call("delete", id).last().getStrMessage());
    }

    @Test
    public void cancelWhileDownloadingTellsTheSyncCaller() throws Exception {
        files.put("/slow.bin", new byte[65536]);
        AppHarness.Recorder rec = sync("imassets-slow", "/slow.bin");
        // The status is read right after sync returns, when the download may or may not have
        // started, so either state passes.
        String queued = json(call("status", "imassets-slow").last()).getString("status");
        assertTrue(queued, queued.equals("WAITING") || queued.equals("DOWNLOADING"));
        // A progress report means the server has sent its first 8 KiB, so the cancel reaches a
        // running download.
        rec.await("\"progress\"", WAIT);

        assertEquals("cancel success", call("cancel", "imassets-slow").last().getStrMessage());
        // Releasing the rest of the body after the cancel lets the handler finish; the task must
        // still end as CANCELLED.
        release.countDown();
        rec.await("CANCELLED", WAIT);
        // A cancelled download leaves no file behind.
        assertFalse(Downloader.getInstance().getTargetFile("imassets-slow").exists());
        // A second cancel of the same id reports failure.
        assertEquals("cancel failed", call("cancel", "imassets-slow").last().getStrMessage());
    }

    @Test
    public void errorPathsAnswerTheCaller() throws Exception {
        AppHarness.Recorder rec = sync("imassets-missing", "/missing.bin");
        // A 404 from this server surfaces as the error "connect failed", and the id stays not
        // downloaded.
        assertEquals("connect failed", json(rec.await("FAILED", WAIT)).getString("error"));
        assertEquals("NOT_DOWNLOADED", json(call("status", "imassets-missing").last()).getString("status"));
        // nothing listens on a closed socket's port: the task fails and leaves the working list
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/x.bin";
        closed.close();
        rec = call("sync", "imassets-refused", new JSONObject().put("objectId", "imassets-refused").put("file", refused).put("mime_type", "application/octet-stream"));
        // Only part of the error text is checked, since the rest comes from the refused
        // connection.
        assertTrue(json(rec.await("FAILED", WAIT)).getString("error").contains("Connect"));
        assertEquals("NOT_DOWNLOADED", json(call("status", "imassets-refused").last()).getString("status"));

        // A JSON null as the manifest URL is refused at once with an ERROR result.
        PluginResult noUrl = call("manifest", JSONObject.NULL).last();
        // Status is compared by ordinal because getStatus returns an int.
        assertEquals(PluginResult.Status.ERROR.ordinal(), noUrl.getStatus());
        assertEquals("MANIFEST_URL_ERROR", json(noUrl).getString("status"));
        // a manifest that the server lacks, or that has no build, ends with its error status
        files.put("/broken.json", "{\"version\":\"1\",\"items\":[]}".getBytes("UTF-8"));
        for (String[] c : new String[][] {{"/none.json", "CONNECTION_ERROR"}, {"/broken.json", "MANIFEST_ERROR"}}) {
            AppHarness.Recorder manifest = call("manifest", url(c[0]));
            manifest.await(c[1], WAIT);
            // The pause lets any late result arrive, so the last result must be the error status
            // itself, not just contain it somewhere.
            Thread.sleep(500);
            assertEquals(manifest.messages(), c[1], json(manifest.last()).getString("status"));
        }

        AppHarness.Recorder unknown = new AppHarness.Recorder(activity);
        // An unknown action returns false and answers "Invalid Action".
        assertFalse(plugin.execute("nothing", new JSONArray(), unknown));
        assertEquals("Invalid Action", unknown.last().getStrMessage());
    }

    /**
     * Builds a two-item manifest whose URL marker is replaced by the server's base URL; only b's
     * md5 and the version vary between calls.
     */
    static byte[] manifest(String version, String md5b) throws Exception {
        return ("{\"build\":\"1\",\"version\":\"" + version + "\",\"items\":["
                + "{\"url\":\"URL/a.js\",\"md5\":\"a1\",\"size\":\"1\"},"
                + "{\"url\":\"URL/b.js\",\"md5\":\"" + md5b + "\",\"size\":\"1\"}]}").getBytes("UTF-8");
    }

    AppHarness.Recorder runManifest(String end) throws Exception {
        AppHarness.Recorder rec = call("manifest", url("/manifest.json"));
        rec.await(end, WAIT);
        return rec;
    }

    @Test
    public void manifestDownloadsItsItemsThenOnlyWhatChanged() throws Exception {
        Downloader downloader = Downloader.getInstance();
        // Each item's target file is found through the id of its URL, as the manifest run stores
        // it.
        File a = downloader.getTargetFile(downloader.getIdFromUrl(url("/a.js")));
        File b = downloader.getTargetFile(downloader.getIdFromUrl(url("/b.js")));
        files.put("/a.js", "a".getBytes("UTF-8"));
        files.put("/b.js", "b".getBytes("UTF-8"));
        files.put("/manifest.json", new String(manifest("1", "b1"), "UTF-8").replace("URL", url("")).getBytes("UTF-8"));

        // The first run goes from NOT_INITIALIZED through INITIALIZING to FINISHED.
        AppHarness.Recorder first = runManifest("FINISHED");
        assertTrue(first.messages(), first.messages().matches(
                "(?s).*NOT_INITIALIZED.*INITIALIZING.*progress.*FINISHED.*"));
        for (PluginResult result : first.results) {
            // Every manifest result keeps the callback, so the JavaScript side goes on receiving
            // updates.
            assertTrue(result.getMessage(), result.getKeepCallback());
        }
        assertEquals("a", new String(Files.readAllBytes(a.toPath()), "UTF-8"));
        assertEquals("b", new String(Files.readAllBytes(b.toPath()), "UTF-8"));

        files.put("/b.js", "b2".getBytes("UTF-8"));
        files.put("/manifest.json", new String(manifest("2", "b2"), "UTF-8").replace("URL", url("")).getBytes("UTF-8"));
        // Version 2 changes only b's md5, so the run is expected to be UPDATING.
        AppHarness.Recorder second = runManifest("FINISHED");
        assertTrue(second.messages(), second.messages().matches("(?s).*UPDATING.*progress.*FINISHED.*"));
        assertEquals("b2", new String(Files.readAllBytes(b.toPath()), "UTF-8"));
        // a.js was fetched once over both runs and b.js twice, so only the changed item is
        // downloaded again.
        assertEquals(1, (int) hits.get("/a.js"));
        assertEquals(2, (int) hits.get("/b.js"));

        // The same version 2 manifest again ends UP_TO_DATE, and the count below shows b.js was
        // not fetched a third time.
        runManifest("UP_TO_DATE");
        assertEquals(2, (int) hits.get("/b.js"));
    }
}
