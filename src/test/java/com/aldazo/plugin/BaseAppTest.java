/*
 * Exercises BaseApp's activity stack bookkeeping directly. Pages of chosen pool classes are opened
 * as real Robolectric activities, and the test then checks previous-page lookup, search by class,
 * finishing by class and finishing all but one page. Finally it checks that
 * getStartActivityClassName withholds only the surviving page's class. The singleton is shared, so
 * every page is finished after the test.
 */
package com.aldazo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.DorneLor.orion.cccme.AppHarness;
import com.aldazo.plugin.activitys.ActivityPage5;
import com.aldazo.plugin.activitys.ActivityPage6;
import com.aldazo.plugin.activitys.ActivityPage7;
import com.aldazo.plugin.datas.Constants;

import org.apache.cordova.CordovaActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {
    private final BaseApp app = BaseApp.getInstance();

    @After
    public void finishPages() {
        app.finishAllActivity();
    }

    /**
     * Opening a page by class name, with a START_URL extra, lets the test choose exactly which
     * pool classes are occupied, without going through the Navigator plugin.
     */
    private static Activity open(String className) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), className)
                .putExtra(Constants.START_URL, "rules.html");
        return AppHarness.loaded(Robolectric.buildActivity(
                Class.forName(className).asSubclass(CordovaActivity.class), intent).setup().get());
    }

    @Test
    public void previousPageFindActivityAndFinishingAllButOnePage() throws Exception {
        Activity first = open(ActivityPage5.class.getName());
        Activity kept = open(ActivityPage6.class.getName());
        // With two pages open, getBeforeActivity is the one just below the top, here the
        // ActivityPage5 page.
        assertSame(first, app.getBeforeActivity());
        Activity last = open(ActivityPage7.class.getName());
        assertTrue(app.findActivity(ActivityPage6.class));

        // Finishing ActivityPage7 by class and then everything except kept leaves kept as the only
        // stack entry, while both other pages report finishing.
        app.finishActivity(ActivityPage7.class);
        app.finishAllActivity(kept);
        assertEquals(Collections.singletonList(kept), app.getActivityStack());
        assertTrue(first.isFinishing() && last.isFinishing());
        assertFalse(app.findActivity(ActivityPage5.class));

        // the six other pool classes, the finished pages' among them, are free, the kept one is not
        Set<String> handedOut = new HashSet<>();
        // Each handed-out name is opened before the next request, so it counts as taken. Six
        // distinct names mean every pool class except the kept page's was offered, including the
        // two just finished.
        for (int i = 0; i < 6; i++) {
            String name = app.getStartActivityClassName();
            handedOut.add(name);
            open(name);
        }
        assertEquals(6, handedOut.size());
        assertTrue(handedOut.contains(ActivityPage5.class.getName()));
        assertTrue(handedOut.contains(ActivityPage7.class.getName()));
        assertFalse(handedOut.contains(ActivityPage6.class.getName()));
    }
}
