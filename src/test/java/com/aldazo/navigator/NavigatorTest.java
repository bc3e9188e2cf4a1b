/*
 * Drives the Navigator plugin's "push" action under Robolectric. Each push runs the plugin against
 * the MainActivity from AppHarness and checks the OK answer. It then builds whichever page
 * activity the plugin started, so the page's web view URL, header, layout and transition
 * animations can be inspected. BaseApp's singleton holds the activity stack and the pool of free
 * page classes across tests, so every test starts after the previous one's pages are finished. The
 * pool test depends on push order: seven pushes occupy ActivityPage1 to ActivityPage7, and the
 * eighth reuses the oldest page's class.
 */
package com.aldazo.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.DorneLor.orion.cccme.AppHarness;
import com.DorneLor.orion.cccme.MainActivity;
import com.aldazo.plugin.BaseApp;
import com.aldazo.plugin.activitys.ActivityPageBase;
import com.aldazo.plugin.datas.Constants;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    /**
     * getInstance returns one shared object, so its stack and free list carry from one test to the
     * next unless finishPages clears them.
     */
    private final BaseApp app = BaseApp.getInstance();
    private MainActivity main;

    @Before
    public void setUp() {
        main = AppHarness.start();
    }

    @After
    public void finishPages() {
        // Finishing every tracked page returns all classes to the free pool. The next test's pool
        // assertions, such as seven distinct classes from seven pushes, rely on starting from this
        // empty stack.
        app.finishAllActivity();
    }

    /**
     * The options object becomes the single argument of a JSON array, e.g. "{url:'a.html'}"
     * becomes "[{url:'a.html'}]". execute must return true even when url is missing, so errors are
     * read from the recorder rather than from the return value.
     */
    private AppHarness.Recorder call(String options) throws Exception {
        AppHarness.Recorder recorder = new AppHarness.Recorder(main);
        Navigator navigator = AppHarness.plugin(main, "Navigator");
        assertTrue(navigator.execute("push", new JSONArray("[" + options + "]"), recorder));
        return recorder;
    }

    /**
     * The page class is only known from the started intent, so it is resolved by name and built
     * through setup, running the normal create-to-resume lifecycle with the plugin's extras.
     */
    private CordovaActivity push(String options) throws Exception {
        assertEquals(PluginResult.Status.OK.ordinal(), call(options).last().getStatus());
        // getNextStartedActivity removes the intent it returns, so each push reads exactly the one
        // it caused.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<? extends CordovaActivity> page =
                Class.forName(intent.getComponent().getClassName()).asSubclass(CordovaActivity.class);
        return AppHarness.loaded(Robolectric.buildActivity(page, intent).setup().get());
    }

    /**
     * The shadow WebView reports the last URL passed to loadUrl, which is what the page opened.
     */
    private static String url(CordovaActivity page) {
        return shadowOf((WebView) AppHarness.webView(page).getView()).getLastLoadedUrl();
    }

    @Test
    public void pushOpensTheNextFreePageWithItsHeaderAndAnimations() throws Exception {
        // A push without url answers "no [url] param" and starts no activity, which the next line
        // checks.
        assertEquals("no [url] param", call("{title:'no url'}").last().getStrMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The idle name is read before pushing, because the push takes that class off the free
        // list.
        String free = app.getIdleActivityName();
        CordovaActivity page = push("{url:'nav/a.html', title:'Nav A', hideNavigation:false, model:true}");
        assertEquals(free, page.getClass().getName());
        assertEquals("file:///android_asset/www/nav/a.html", url(page));
        // The web view must sit inside web_layout, not replace the page content.
        assertSame(page.findViewById(R.id.web_layout), AppHarness.webView(page).getView().getParent());
        View header = page.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Nav A", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        View root = page.getWindow().getDecorView();
        // A fixed 1080x1920 layout gives real sizes: the header must be 48dp, e.g. 48 px at
        // density 1.0 or 144 px at 3.0, and web_layout must get the height that is left.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(Math.round(48 * page.getResources().getDisplayMetrics().density), header.getHeight());
        assertTrue(page.findViewById(R.id.web_layout).getHeight() > 0);
        // model:true pairs push_up on entry with push_down on exit.
        assertEquals(R.anim.push_up, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_down, shadowOf(page).getPendingTransitionExitAnimationResourceId());

        // An absolute http url loads unchanged. With hideNavigation and model left out, the header
        // is GONE and no enter animation is pending, which Robolectric reports as -1.
        CordovaActivity plain = push("{url:'http://localhost/nav/b.html'}");
        assertEquals("http://localhost/nav/b.html", url(plain));
        assertEquals(View.GONE, plain.findViewById(R.id.title_bar).getVisibility());
        assertEquals(-1, shadowOf(plain).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void sevenPagesFillThePoolTheEighthRecyclesTheOldestAndBackFreesAClass() throws Exception {
        List<CordovaActivity> pages = new ArrayList<>();
        Set<String> classes = new HashSet<>();
        Set<String> pool = new HashSet<>();
        // The expected set is built as ActivityPage1 to ActivityPage7, so order is not checked,
        // only that each pool class is used exactly once.
        for (int i = 0; i < 7; i++) {
            pages.add(push("{url:'fill" + i + ".html', hideNavigation:false}"));
            classes.add(pages.get(i).getClass().getSimpleName());
            pool.add("ActivityPage" + (i + 1));
        }
        assertEquals(pool, classes);

        // With every pool class taken, the eighth push finishes the oldest page (fill0) and reuses
        // its class. popUrl then gives that page's url, "fill0.html".
        CordovaActivity eighth = push("{url:'fill7.html'}");
        assertTrue(pages.get(0).isFinishing());
        assertSame(pages.get(0).getClass(), eighth.getClass());
        assertEquals("fill0.html", app.popUrl());

        // Back on the second page finishes it and frees its class, so the next push reuses exactly
        // that class while the third page stays open.
        CordovaActivity back = pages.get(1);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertSame(back.getClass(), push("{url:'fill8.html'}").getClass());
        assertFalse(pages.get(2).isFinishing());

        CordovaActivity header = pages.get(2);
        // The header's left action also closes the page, and its class becomes the next idle one.
        header.findViewById(R.id.action_left).performClick();
        assertTrue(header.isFinishing());
        assertEquals(header.getClass().getName(), app.getIdleActivityName());
    }

    @Test
    public void basePageOpensItsStartUrlAndLeavesTheStackWhenDestroyed() {
        // The base page is started directly with START_URL and START_MODEL extras, bypassing the
        // plugin.
        Intent intent = new Intent(main, ActivityPageBase.class)
                .putExtra(Constants.START_URL, "http://localhost/base.html")
                .putExtra(Constants.START_MODEL, true);
        ActivityController<ActivityPageBase> controller =
                Robolectric.buildActivity(ActivityPageBase.class, intent).setup();
        ActivityPageBase page = AppHarness.loaded(controller.get());
        assertEquals("http://localhost/base.html", url(page));
        assertEquals(R.anim.push_up, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        // Pages register on BaseApp's stack when created and leave it when destroyed.
        assertTrue(app.getActivityStack().contains(page));

        controller.destroy();
        assertFalse(app.getActivityStack().contains(page));
        // destroying put ActivityPageBase on the free list: take it off, so pushes get pool pages
        app.addActivity(page);
        app.getTopActivity();
    }
}
