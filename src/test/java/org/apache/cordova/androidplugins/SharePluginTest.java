/*
 * Exercises the SharePlugin's share sheet. setUp registers two fake ACTION_SEND text targets with
 * Robolectric's package manager, and args builds the share options. open runs "share", finds the
 * newest sheet dialog and lays it out so its RecyclerViews create their rows. Tests read row texts
 * and tap rows, then check the result: the plugin's answer on the recorder, the clipboard, the
 * ShareAction recorded for WeChat rows, or an ACTION_SEND intent to an installed app. Bluetooth is
 * registered too, but the expected target rows are the two WeChat ones and Notes.
 */
package org.apache.cordova.androidplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.DorneLor.orion.cccme.AppHarness;
import com.DorneLor.orion.cccme.MainActivity;
import com.DorneLor.orion.cccme.wxapi.WXEntryActivity;
import com.aldazo.sharekit.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private MainActivity activity;
    private AppHarness.Recorder recorder;

    @Before
    public void setUp() {
        activity = AppHarness.start();
        recorder = new AppHarness.Recorder(activity);
        addSender("com.example.notes", "Notes");
        addSender("com.android.bluetooth", "Bluetooth");
    }

    private void addSender(String pkg, String label) {
        // The fake send activity needs matching package names on both the activity and the
        // application info. Its nonLocalizedLabel is the title shown in the sheet.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".SendActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        // The info is registered for this exact send intent, so queries for plain-text sends can
        // resolve it.
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    /**
     * This builds {enableShare, lang, actions, data}. content is only added when given, so "text"
     * shares carry it and "url" shares leave it out.
     */
    private static JSONObject args(String lang, String type, String content, String... actions) throws Exception {
        JSONObject data = new JSONObject().put("type", type).put("title", "Spring news")
                .put("thumbnail", "https://share.test/thumb.png").put("url", "https://share.test/news");
        if (content != null) {
            data.put("content", content);
        }
        return new JSONObject().put("enableShare", true).put("lang", lang)
                .put("actions", new JSONArray(actions)).put("data", data);
    }

    private Dialog open(MainActivity from, JSONObject args) throws Exception {
        SharePlugin plugin = AppHarness.plugin(from, "SharePlugin");
        assertTrue(plugin.execute("share", new JSONArray().put(args), recorder));
        AppHarness.idle();
        // The latest sheet; Cordova may show its own load-timeout dialog meanwhile.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // If several dialogs contain btn_cancel, the last one shown wins.
            dialog = shown.findViewById(R.id.btn_cancel) != null ? shown : dialog;
        }
        // RecyclerView creates row children only during layout. The root is measured at exactly
        // 1080 wide and at most 1920 tall, then laid out at its measured height.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        AppHarness.idle();
        return dialog;
    }

    private static List<String> texts(Dialog dialog, int listId, int textId) {
        RecyclerView list = dialog.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only rows laid out as children are read, in their on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void tap(Dialog dialog, int listId, int index) {
        ((RecyclerView) dialog.findViewById(listId)).getChildAt(index).performClick();
        AppHarness.idle();
    }

    /**
     * Native graphics mode gives real text measurement, which the contrast and ellipsis checks
     * below rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sheetListsTargetsAndKnownActionsInTheGivenLanguage() throws Exception {
        // Unknown actions such as IMBogus are dropped and the rest keep their order. "zh" gives
        // the Chinese labels and Cancel text.
        Dialog dialog = open(activity, args("zh", "url", null, "IMCopyLink", "IMBogus", "IMFav", "IMQRCode"));
        assertTrue(dialog.isShowing());
        assertEquals(List.of("微信好友", "朋友圈", "Notes"), texts(dialog, R.id.recyclerview, R.id.title));
        assertEquals(List.of("复制链接", "收藏", "二维码"), texts(dialog, R.id.tools_recyclerview, R.id.action_text));
        assertEquals("取消", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        // the labels stand out against the sheet's light background
        int background = dialog.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorBackground})
                .getColor(0, 0);
        for (TextView label : new TextView[] {dialog.findViewById(R.id.title), dialog.findViewById(R.id.action_text)}) {
            // Each label colour must reach a 4.5:1 contrast ratio with the theme's
            // colorBackground.
            assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), background) >= 4.5);
        }

        // In English all four actions appear, IMUnfav included.
        dialog = open(activity, args("en", "url", null, "IMFav", "IMUnfav", "IMCopyLink", "IMQRCode"));
        assertEquals(List.of("WeChat", "Moments", "Notes"), texts(dialog, R.id.recyclerview, R.id.title));
        assertEquals(4, texts(dialog, R.id.tools_recyclerview, R.id.action_text).size());
        assertEquals("Cancel", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        // the English names show whole
        for (int[] ids : new int[][] {{R.id.recyclerview, R.id.title}, {R.id.tools_recyclerview, R.id.action_text}}) {
            RecyclerView list = dialog.findViewById(ids[0]);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(ids[1]);
                // An ellipsis count of zero on the first line means the name was not truncated.
                assertEquals(label.getText().toString(), 0, label.getLayout().getEllipsisCount(0));
            }
        }
    }

    @Test
    public void toolTapAnswersActionAndDataAndCopyLinkFillsClipboard() throws Exception {
        Dialog dialog = open(activity, args("en", "url", null, "IMDelete", "IMCopyLink"));
        // Tapping a tool row answers OK with JSON holding the action name and the share data, then
        // closes the sheet.
        tap(dialog, R.id.tools_recyclerview, 0);
        PluginResult result = recorder.last();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        JSONObject answer = new JSONObject(result.getMessage());
        assertEquals("IMDelete", answer.getString("action"));
        assertEquals("https://share.test/news", answer.getJSONObject("data").getString("url"));
        assertFalse(dialog.isShowing());

        dialog = open(activity, args("en", "url", null, "IMDelete", "IMCopyLink"));
        // IMCopyLink also answers, and it puts data.url on the clipboard.
        tap(dialog, R.id.tools_recyclerview, 1);
        assertEquals("IMCopyLink", new JSONObject(recorder.last().getMessage()).getString("action"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://share.test/news", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weChatSharesTextOrLinkFromTheCallingPage() throws Exception {
        // For a "text" share the first row, WeChat, gets the title and content and no target URL.
        // ShareAction.lastShare is a static record of the last share made.
        Dialog dialog = open(activity, args("en", "text", "Blossoms everywhere"));
        tap(dialog, R.id.recyclerview, 0);
        ShareAction shared = ShareAction.lastShare;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals("Spring news", shared.title);
        assertEquals("Blossoms everywhere", shared.text);
        assertNull(shared.targetUrl);
        assertFalse(dialog.isShowing());

        // A second MainActivity shows the share uses the activity the plugin was called from.
        // Moments, the second row, gets the url, the title as text and the thumbnail as media, and
        // platform shares send no plugin answer.
        MainActivity later = AppHarness.start();
        dialog = open(later, args("zh", "url", null));
        tap(dialog, R.id.recyclerview, 1);
        shared = ShareAction.lastShare;
        assertSame(later, shared.activity);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.platform);
        assertEquals("https://share.test/news", shared.targetUrl);
        assertEquals("Spring news", shared.text);
        assertEquals("https://share.test/thumb.png", shared.media.url);
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void sheetWithoutDataStillSharesToWeChat() throws Exception {
        // The static is cleared first so a share left over from another test cannot satisfy the
        // assertion.
        ShareAction.lastShare = null;
        // With no data and no actions, the first row is still WeChat and tapping it shares.
        Dialog dialog = open(activity, new JSONObject().put("enableShare", true).put("lang", "en"));
        tap(dialog, R.id.recyclerview, 0);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installedAppGetsSendWithSubjectAndText() throws Exception {
        Dialog dialog = open(activity, args("en", "url", null));
        // Without actions the tools list is GONE. Index 2 is Notes, after the two WeChat rows.
        assertEquals(View.GONE, dialog.findViewById(R.id.tools_recyclerview).getVisibility());
        tap(dialog, R.id.recyclerview, 2);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.notes", sent.getComponent().getPackageName());
        assertEquals("Spring news", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_TEXT is the title, a colon, two spaces, then the url.
        assertEquals("Spring news:  https://share.test/news", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesWithoutAnswer() throws Exception {
        Dialog dialog = open(activity, args("en", "url", null, "IMFav"));
        // Cancel closes the sheet and the recorder gets no answer.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void weChatEntryOpensAndFinishes() {
        // The WeChat entry activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
