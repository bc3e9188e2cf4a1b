/*
 * Exercises the IndicatorPlugin's progress HUD actions. exec runs one action with its values as
 * JSON arguments and then idles; the test inspects the newest dialog from ShadowDialog for its
 * content view, labels, dim amount, gravity and drawn progress. The HUD's content is the first
 * child of its container view. filled measures progress by drawing a view onto a recording Canvas.
 * After each test, the HUD is hidden with no delay, so no dialog carries into the next test.
 */
package org.apache.cordova.androidplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.DorneLor.orion.cccme.AppHarness;
import com.DorneLor.orion.cccme.MainActivity;
import com.aldazo.indicator.R;
import com.aldazo.plugin.views.kprogresshud.AnnularView;
import com.aldazo.plugin.views.kprogresshud.BarView;
import com.aldazo.plugin.views.kprogresshud.PieView;
import com.aldazo.plugin.views.kprogresshud.SpinView;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndicatorPluginTest {

    private MainActivity activity;
    private IndicatorPlugin plugin;

    @Before
    public void setUp() {
        activity = AppHarness.start();
        plugin = AppHarness.plugin(activity, "IndicatorPlugin");
    }

    @After
    public void hideHud() {
        // A zero-delay hide followed by idle lets the dismissal run before the next test.
        exec("hide", 0);
        AppHarness.idle();
    }

    private AppHarness.Recorder exec(String action, Object... args) {
        AppHarness.Recorder recorder = new AppHarness.Recorder(activity);
        // Boolean, Double and String values keep their types as array elements. execute's return
        // value is ignored, and answers are read from the recorder.
        plugin.execute(action, new JSONArray(Arrays.asList(args)), recorder);
        AppHarness.idle();
        return recorder;
    }

    /**
     * Requiring the latest dialog to be showing makes every lookup also check that a HUD is up.
     */
    private static Dialog hud() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View content(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(R.id.container)).getChildAt(0);
    }

    private static TextView label(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /** The filled share that a progress view draws: its last arc, or its inner bar against its frame. */
    private static float filled(View view) {
        final List<Float> arcs = new ArrayList<>();
        final List<Float> rects = new ArrayList<>();
        // The overriding Canvas records calls instead of drawing. Each arc is stored as its
        // fraction of a full turn, e.g. a 162-degree sweep is 0.45, and each rectangle is stored
        // as its width.
        view.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(sweep / 360);
            }

            @Override
            public void drawRect(RectF rect, Paint paint) {
                rects.add(rect.width());
            }
        });
        // No arcs means a bar: the second rectangle's width over the first's gives the share, e.g.
        // 45 / 100 = 0.45. Otherwise the last arc drawn is taken as the progress.
        return arcs.isEmpty() ? rects.get(1) / rects.get(0) : arcs.get(arcs.size() - 1);
    }

    @Test
    public void spinningHudsShowTheirTextsAndReplaceTheOneBefore() {
        exec("showSimple", false);
        Dialog simple = hud();
        View spin = content(simple);
        assertTrue(spin instanceof SpinView);
        assertEquals(0.5f, simple.getWindow().getAttributes().dimAmount, 0);
        // The spinner animates: after 200 ms of looper time its rotation must differ. With no text
        // given, both labels are GONE.
        float rotation = spin.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(rotation, spin.getRotation(), 0);
        assertEquals(View.GONE, label(simple, R.id.label).getVisibility());
        assertEquals(View.GONE, label(simple, R.id.details_label).getVisibility());

        // Showing a new HUD dismisses the previous one.
        exec("showSimpleWithLabel", true, "Loading");
        assertFalse(simple.isShowing());
        Dialog labelled = hud();
        assertEquals("Loading", label(labelled, R.id.label).getText().toString());
        assertEquals(View.GONE, label(labelled, R.id.details_label).getVisibility());

        exec("showSimpleWithLabelDetail", true, "Loading", "3 of 9");
        Dialog detailed = hud();
        assertTrue(content(detailed) instanceof SpinView);
        assertEquals("Loading", label(detailed, R.id.label).getText().toString());
        assertEquals(View.VISIBLE, label(detailed, R.id.details_label).getVisibility());
        assertEquals("3 of 9", label(detailed, R.id.details_label).getText().toString());

        // setLabelText changes the label of the HUD already showing.
        exec("setLabelText", "Almost");
        assertEquals("Almost", label(detailed, R.id.label).getText().toString());
    }

    @Test
    public void determinateStylesShowTheirViewAndTakeTheProgress() {
        // Each determinate action pairs with its view class. Each view draws nothing filled at
        // first and 45% filled after setProgress 0.45; the action name is used as the failure
        // message.
        Object[][] cases = {{"showDeterminate", PieView.class}, {"showAnnular", AnnularView.class},
                {"showDeterminateBar", BarView.class}};
        for (Object[] c : cases) {
            exec((String) c[0], true);
            View view = content(hud());
            assertSame(c[1], view.getClass());
            assertEquals(0f, filled(view), 0.001);
            exec("setProgress", 0.45);
            assertEquals(c[0].toString(), 0.45f, filled(view), 0.001);
        }
    }

    @Test
    public void ringWithLabelAndButtonTakesProgressAndTheButtonDismisses() {
        exec("showDeterminateAnnularWithLabelButton", true, "Fetching", "Stop");
        Dialog dialog = hud();
        // The custom content is a ViewGroup holding the ring, the label and the button, in that
        // order.
        ViewGroup custom = (ViewGroup) content(dialog);
        View ring = custom.getChildAt(0);
        assertTrue(ring instanceof AnnularView);
        assertEquals("Fetching", ((TextView) custom.getChildAt(1)).getText().toString());
        Button button = (Button) custom.getChildAt(2);
        assertEquals("Stop", button.getText().toString());

        exec("setProgress", 0.45);
        assertEquals(0.45f, filled(ring), 0.001);
        // Clicking the button dismisses the HUD.
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void successFailureAndTextShowWhatTheyName() {
        exec("showSuccess", true, "Saved");
        Dialog success = hud();
        ImageView image = (ImageView) content(success);
        // getCreatedFromResId identifies which drawable resource the image was inflated from.
        assertEquals(R.drawable.ic_success, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Saved", label(success, R.id.label).getText().toString());

        exec("showFailure", false, "Failed");
        Dialog failure = hud();
        image = (ImageView) content(failure);
        assertEquals(R.drawable.ic_failure, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Failed", label(failure, R.id.label).getText().toString());

        // The third argument sets the window gravity: "top", "bottom" and "middle" map to TOP,
        // BOTTOM and CENTER.
        exec("showText", true, "Hello", "top");
        Dialog top = hud();
        assertEquals("Hello", ((TextView) content(top)).getText().toString());
        assertEquals(Gravity.TOP, top.getWindow().getAttributes().gravity);
        exec("showText", true, "Bye", "bottom");
        assertEquals(Gravity.BOTTOM, hud().getWindow().getAttributes().gravity);
        exec("showText", true, "Hi", "middle");
        assertEquals(Gravity.CENTER, hud().getWindow().getAttributes().gravity);
    }

    @Test
    public void answersAndHideAfterItsDelay() {
        exec("showSimple", true);
        Dialog dialog = hud();
        // showDeterminate without its argument answers ERROR and leaves the current HUD in place.
        AppHarness.Recorder missing = exec("showDeterminate");
        assertSame(dialog, hud());
        assertEquals(PluginResult.Status.ERROR.ordinal(), missing.last().getStatus());

        // show with no arguments answers OK; an unknown action such as "fly" answers ERROR with
        // "Not supported call".
        assertEquals(PluginResult.Status.OK.ordinal(), exec("show").last().getStatus());
        PluginResult error = exec("fly").last();
        assertEquals(PluginResult.Status.ERROR.ordinal(), error.getStatus());
        assertTrue(error.getMessage().contains("Not supported call"));

        // hide with 1 delays dismissal by one second: the HUD is still up at 900 ms and gone at
        // 1000 ms.
        assertEquals(PluginResult.Status.OK.ordinal(), exec("hide", 1).last().getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());

        // a HUD shown before an earlier hide's delay ends stays
        exec("showSimple", true);
        exec("hide", 1);
        exec("showSimpleWithLabel", true, "Next");
        Dialog next = hud();
        // One full second covers the earlier hide's whole delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(next.isShowing());
    }
}
