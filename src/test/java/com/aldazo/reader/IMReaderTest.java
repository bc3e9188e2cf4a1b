/*
 * Drives the IMReader plugin's pdf, gallery, video and test actions through execute. It checks the
 * intent each action starts, then builds the started activity to show it comes up with that
 * intent. Fields are initialized per test instance, so each test gets its own MainActivity, plugin
 * and recorder. The gallery test serves images from a local JDK HttpServer, records which paths
 * were fetched, and has showsPage poll until the current page's image has loaded.
 */
package com.aldazo.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.DorneLor.orion.cccme.AppHarness;
import com.DorneLor.orion.cccme.MainActivity;
import com.aldazo.assets.Downloader;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.R;
import com.dornelor.ui.Constants;
import com.dornelor.ui.GalleryActivity;
import com.jit.video.VideoActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class IMReaderTest {
    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYPj/HwADAgH/eL9GtQAAAABJRU5ErkJggg==";

    /**
     * JUnit creates a new instance for each test method, so these initializers run once per test.
     */
    MainActivity main = AppHarness.start();
    IMReader reader = AppHarness.plugin(main, "IMReader");
    AppHarness.Recorder recorder = new AppHarness.Recorder(main);

    /**
     * The varargs become the action's JSON arguments, e.g. run("gallery", images, "2") passes
     * [images, "2"]. The result is execute's own boolean, which is false for the bad calls in
     * errorsAnswerAndOpenNothing.
     */
    boolean run(String action, Object... args) throws Exception {
        return reader.execute(action, new JSONArray(args), recorder);
    }

    /**
     * This consumes the next started intent and fails if it targets a different class.
     */
    Intent started(Class<?> cls) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pdfOpensAnExistingPathWithItsTitleAndData() throws Exception {
        // The file only has to exist for the pdf action; one byte is enough here.
        File pdf = new File(main.getCacheDir(), "book.pdf");
        Files.write(pdf.toPath(), new byte[] {1});
        JSONObject data = new JSONObject().put("id", 7);
        assertTrue(run("pdf", new JSONObject().put("path", pdf.getPath()).put("title", "Book").put("data", data)));
        Intent intent = started(MuPDFActivity.class);
        assertEquals(pdf.getPath(), intent.getData().getPath());
        assertEquals("Book", intent.getStringExtra("title"));
        // The data object lands in the static Constants.JsonObject.pdfData. A later pdf call
        // without data sets it back to null, as checked below.
        assertEquals(data, Constants.JsonObject.pdfData);
        Robolectric.buildActivity(MuPDFActivity.class, intent).setup();

        assertTrue(run("pdf", new JSONObject().put("path", pdf.getPath())));
        assertEquals(pdf.getPath(), started(MuPDFActivity.class).getData().getPath());
        assertNull(Constants.JsonObject.pdfData);
    }

    @Test
    public void errorsAnswerAndOpenNothing() throws Exception {
        // Each bad call returns false with its own message: a missing file, a missing path, a bad
        // gallery entry reported by its position (index 1 here), and an unknown action as "Invalid
        // Action". None of them starts an activity.
        assertFalse(run("pdf", new JSONObject().put("path", "/no/such.pdf")));
        assertEquals("filepath not exist", recorder.last().getStrMessage());
        assertFalse(run("pdf", new JSONObject().put("title", "t")));
        assertEquals("no [path] param", recorder.last().getStrMessage());
        assertFalse(run("gallery", new JSONArray().put(new JSONObject().put("url", "x")).put(new JSONObject())));
        assertEquals("no [path] param at index 1", recorder.last().getStrMessage());
        assertFalse(run("share"));
        assertEquals("Invalid Action", recorder.last().getStrMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void galleryShowsHttpAndDataUriImagesFromTheStartImage() throws Exception {
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        List<String> requested = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, read back through getAddress. Every path answers
        // with the same PNG bytes and is recorded. CopyOnWriteArrayList is used because the server
        // thread adds entries while the test thread reads them.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The app's web cache sets this download dir when it starts.
        Downloader.getInstance().setDownloadDir(main.getCacheDir().getAbsolutePath() + "/IMAssets");
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            JSONArray images = new JSONArray()
                    .put(new JSONObject().put("url", base + "/a.png").put("title", "A"))
                    .put(new JSONObject().put("url", base + "/b.png"))
                    .put(new JSONObject().put("url", "data:image/png;base64," + PNG).put("title", "C"));
            assertTrue(run("gallery", images));
            Intent intent = started(GalleryActivity.class);
            // Titles keep their order, and the entry given no title gets the default "无标题".
            assertArrayEquals(new String[] {"A", "无标题", "C"}, intent.getStringArrayExtra("titles"));
            String file = intent.getStringArrayExtra("urls")[2];
            assertTrue(file, file.startsWith("file:///"));
            assertArrayEquals(png, Files.readAllBytes(new File(file.substring(7)).toPath()));
            ViewPager pager = showsPage(intent, "A", "1/3");
            assertTrue(requested.contains("/a.png"));
            assertNull(pager.getBackground());

            // A third argument chooses the start image: "2" opens on C, shown as "3/3".
            assertTrue(run("gallery", images, "2"));
            showsPage(started(GalleryActivity.class), "C", "3/3");

            // With "0,0,0" the gallery starts on the first image and the pager gets an opaque
            // black background (0xff000000). The first call left the background null.
            assertTrue(run("gallery", images, "0,0,0"));
            pager = showsPage(started(GalleryActivity.class), "A", "1/3");
            assertEquals(0xff000000, ((ColorDrawable) pager.getBackground()).getColor());
        } finally {
            // stop(0) shuts the server down at once; it runs in finally so a failed assertion does
            // not leave it listening.
            server.stop(0);
        }
    }

    /** Builds the gallery from the intent and waits until its current page shows its image. */
    ViewPager showsPage(Intent intent, String title, String index) throws Exception {
        // ViewPager keeps neighbouring pages as children in no fixed order, so the current page is
        // found by its page_index text, such as "1/3", rather than by child position.
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        AppHarness.idle();
        assertEquals(intent.getIntExtra("startpos", -1), pager.getCurrentItem());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = pager.getChildAt(i).findViewById(R.id.page_index);
            if (index.equals(shown.getText().toString())) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull(page);
        assertEquals(title, ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        ImageView image = page.findViewById(R.id.image);
        // The image arrives from another thread, so this polls for up to 10 seconds, idling and
        // sleeping 20 ms between checks, before the final assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!loaded(image) && System.currentTimeMillis() < end) {
            AppHarness.idle();
            Thread.sleep(20);
        }
        assertTrue(loaded(image));
        return pager;
    }

    /** True once the served 1x1 image, not a placeholder, is shown. */
    static boolean loaded(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 1;
    }

    @Test
    public void videoPlaysThePath() throws Exception {
        // The clip file is never created; the shadow VideoView records the path and the playing
        // flag that the test reads.
        String path = new File(main.getCacheDir(), "clip.mp4").getPath();
        assertTrue(run("video", new JSONObject().put("path", path)));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started(VideoActivity.class)).setup().get();
        VideoView view = video.findViewById(R.id.videoview);
        assertEquals(path, shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
    }

    @Test
    public void testCopiesTheAssetPdfToExternalStorageAndOpensIt() throws Exception {
        // External storage is marked mounted before "test" copies the bundled pdf/placeholder.pdf
        // asset to MyApp/placeholder.pdf there and opens the copy. The byte comparison shows the
        // whole asset was copied.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(run("test"));
        Intent intent = started(MuPDFActivity.class);
        File copy = new File(Environment.getExternalStorageDirectory(), "MyApp/placeholder.pdf");
        assertEquals(copy.getAbsolutePath(), intent.getData().getPath());
        try (InputStream asset = main.getAssets().open("pdf/placeholder.pdf")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Robolectric.buildActivity(MuPDFActivity.class, intent).setup();
    }
}
