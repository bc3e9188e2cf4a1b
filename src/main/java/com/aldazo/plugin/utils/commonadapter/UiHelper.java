/*
 * Builds a bottom-anchored share dialog from a JSON argument and reports taps on its tool row
 * through a ShareKitCallBack. doLogic parses args[0] into a ShareModel with a nested Data,
 * tolerating each missing key, and then showActionDialog fills two horizontal lists: share targets
 * (two fixed entries shared through the Umeng ShareAction API, followed by installed apps that
 * accept text/plain ACTION_SEND) and tool actions picked from the requested action keys. Labels
 * come from getShareText, which picks English strings when lang is "en" and string resources
 * otherwise, using index-aligned tables. The singleton keeps the activity of the most recently
 * shown dialog in mActivity, which the click handlers and the share listener use for toasts and
 * share calls.
 */
package com.aldazo.plugin.utils.commonadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldazo.sharekit.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiHelper {

    /**
     * Volatile so that the double-checked null test in getInstance only ever sees a fully
     * constructed object.
     */
    private static volatile UiHelper instance = null;
    /**
     * Activity of the latest showActionDialog call; each call overwrites it, and umShareListener
     * and the click handlers read it, so a dialog must have been shown before any of them fire.
     */
    private Activity mActivity;

    private UiHelper() {
    }

    /**
     * Same double-checked locking as the header helper: the unsynchronized test avoids the lock
     * after creation, and the inner test prevents two instances.
     */
    public static UiHelper getInstance() {
        if (instance == null) {
            synchronized (UiHelper.class) {
                if (instance == null) {
                    instance = new UiHelper();
                }
            }
        }
        return instance;
    }

    /**
     * One entry in the share-target row. Entries from getShareAppList carry the package, activity
     * class, label and icon; the two fixed entries from getDefaultShareAppList carry only a label
     * and an icon, so their package and class stay null.
     */
    class AppInfo {
        private String appPkgName;
        private String appLauncherClassName;
        private String appName;
        private Drawable appIcon;

        public String getAppPkgName() {
            return appPkgName;
        }

        public void setAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
        }

        public String getAppLauncherClassName() {
            return appLauncherClassName;
        }

        public void setAppLauncherClassName(String appLauncherClassName) {
            this.appLauncherClassName = appLauncherClassName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public Drawable getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(Drawable appIcon) {
            this.appIcon = appIcon;
        }
    }

    /**
     * Parsed request for one dialog: enableShare shows the share row, actions lists tool keys to
     * match against actionNames, data is the content to share, and lang picks the label language.
     * The three-argument constructor leaves actions and lang null.
     */
    public class ShareModel {
        public boolean enableShare;
        public String coordinate;
        public ArrayList<String> actions;
        public Data data; // 分享内容数据
        public String lang;

        public ShareModel(boolean enableShare, String coordinate, String lang, ArrayList<String> actions, Data data) {
            this.enableShare = enableShare;
            this.coordinate = coordinate;
            this.lang = lang;
            this.actions = actions;
            this.data = data;
        }

        public ShareModel(boolean enableShare, String coordinate, Data data) {
            this.enableShare = enableShare;
            this.coordinate = coordinate;
            this.data = data;
        }

        @Override
        public String toString() {
            return "ShareModel{" +
                    "enableShare=" + enableShare +
                    ", coordinate='" + coordinate + '\'' +
                    ", actions=" + actions +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Content to share. A type equal to exactly "text" sends title and content through
     * ShareAction; any other type, including null, sends url as the target, title as the text and
     * thumbnail as an image.
     */
    public class Data {
        public String type; // text, image or png or ....
        public String title;
        public String thumbnail; // share image url, don't need to set this field if type equals text
        public String url;
        public String content; // share text content

        public Data(String type, String title, String thumbnail, String url, String content) {
            this.type = type;
            this.title = title;
            this.thumbnail = thumbnail;
            this.url = url;
            this.content = content;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "type='" + type + '\'' +
                    ", title='" + title + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Tool action keys accepted from the request; getAllActionList matches each requested key
     * against these by exact equals, and entry 6 is also the copy-link key tested in the tool
     * click handler.
     */
    public String[] actionNames = {
            "IMFav",
            "IMUnfav",
            "IMDelete",
            "IMDownload",
            "IMRead",
            "IMCart",
            "IMCopyLink",
            "IMQRCode"
    };

    /**
     * English labels, index-aligned with actionNameZHs, 11 entries each. Indices 0 to 6 match
     * actionNames 0 to 6, 7 is the cancel button, 8 and 9 are the two fixed share targets, and 10
     * is the label for actionNames[7].
     */
    public String[] actionNameENs = {
            "Favourite",
            "Unfavourite",
            "Delete",
            "Download",
            "Read",
            "Cart",
            "Copy Link",
            "Cancel",
            "WeChat",
            "Moments",
            "QRCode"
    };

    /**
     * Resource ids of the non-English labels, resolved by getShareText through the context's
     * resources, so the text shown follows the app's resource configuration.
     */
    public int[] actionNameZHs = {
            R.string.string_fav,
            R.string.string_unfav,
            R.string.string_del,
            R.string.string_download,
            R.string.string_read,
            R.string.string_cart,
            R.string.string_copy_link,
            R.string.string_cancel,
            R.string.string_wx_f,
            R.string.string_wx_c,
            R.string.string_qrcode
    };

    /**
     * Parses args[0] into a ShareModel and opens the dialog. Each key is read in its own try
     * block, so a missing or mistyped key leaves that field at its default (false, null or an
     * empty list) and parsing goes on. Example: {"enableShare":true,"actions":["IMFav"]} gives
     * enableShare true, coordinate and lang null, one action, and a Data whose fields are all
     * null.
     */
    public void doLogic(Activity activity, String action, JSONArray args, ShareKitCallBack callbackContext) throws JSONException {

        boolean enableShare = false;
        String coordinate = null;
        String lang = null;
        ArrayList<String> actions = new ArrayList<>();
        JSONObject json = null;
        try {
            json = args.getJSONObject(0);
            enableShare = json.getBoolean("enableShare");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            coordinate = json.getString("coordinate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            lang = json.getString("lang");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A missing actions key leaves the list empty rather than null, which hides the tools
            // row; each element is stored through toString, so a number becomes its text form and
            // matches no action key.
            JSONArray jsonArray = json.getJSONArray("actions");
            for (int i = 0; i < jsonArray.length(); i++) {
                actions.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String type = null;
        String title = null;
        String thumbnail = null;
        String url = null;
        // Starts as an empty object so that, when data is missing, each getString below throws and
        // is caught, leaving every Data field null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = json.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            type = jsonObject.getString("type");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            title = jsonObject.getString("title");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            thumbnail = jsonObject.getString("thumbnail");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            url = jsonObject.getString("url");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String content = null;
        try {
            content = jsonObject.getString("content");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Data data = new Data(type, title, thumbnail, url, content);
        final ShareModel shareModel = new ShareModel(enableShare, coordinate, lang, actions, data);
        // args is read a second time and passed on unparsed as paramFromJs, whose data object is
        // echoed back in tool-action results; a failure at this point propagates as the declared
        // JSONException.
        showActionDialog(activity, shareModel, jsonObject, callbackContext, args.getJSONObject(0));
    }

    /**
     * Shows the dialog and wires its three controls: the share row lists getAllShareAppList
     * entries, the tools row lists getAllActionList entries and reports the tapped key through
     * callbackContext, and the cancel button only dismisses. Taps in the share row report nothing
     * to callbackContext.
     */
    public void showActionDialog(final Activity context, final ShareModel shareModel, JSONObject json,
                                 final ShareKitCallBack callbackContext, final JSONObject paramFromJs) {
        // Stored before anything else so the listeners below and umShareListener use this
        // activity.
        mActivity = context;
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView so the dialog's window has been created and the
        // custom layout replaces the default alert content.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.layout_action_dialog);
        // Full screen width, height fitting the content, anchored at the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        // Each RecyclerView gets its own LinearLayoutManager, since one layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = alertDialog.findViewById(R.id.recyclerview);
        RecyclerView toolsRecyclerView = alertDialog.findViewById(R.id.tools_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolsRecyclerView.setLayoutManager(linearLayoutManager);
        if (shareModel.enableShare) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // An empty actions list hides the tools row, while the share row still shows whenever
        // enableShare is true.
        if (shareModel.actions == null || shareModel.actions.size() == 0) {
            toolsRecyclerView.setVisibility(View.GONE);
        } else {
            toolsRecyclerView.setVisibility(View.VISIBLE);
        }
        BGARecyclerViewAdapter<AppInfo> adapter =
                new BGARecyclerViewAdapter<AppInfo>(context, R.layout.item_shareapp_layout) {
                    @Override
                    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final AppInfo model) {
                        TextView textView = viewHolderHelper.getView(R.id.title);
                        ImageView imageView = viewHolderHelper.getView(R.id.image);
                        textView.setText(model.getAppName());
                        imageView.setImageDrawable(model.getAppIcon());
                    }
                };

        BGARecyclerViewAdapter<ActionModel> toolsAdapter =
                new BGARecyclerViewAdapter<ActionModel>(context, R.layout.item_action_layout) {
                    @Override
                    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ActionModel model) {
                        TextView textView = viewHolderHelper.getView(R.id.action_text);
                        ImageView imageView = viewHolderHelper.getView(R.id.action_icon);
                        textView.setText(model.actionText);
                        imageView.setImageResource(model.actionIcon);
                    }
                };

        recyclerView.setAdapter(adapter);
        // The fixed WEIXIN and WEIXIN_CIRCLE entries sit at positions 0 and 1, followed by
        // installed text senders; positions passed to the click handler index this same list.
        final List<AppInfo> applist = getAllShareAppList(context, shareModel.lang);
        adapter.setDatas(applist);
        adapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(View v, final int position) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The target is chosen by label, not position: a label equal to
                        // getShareText index 8 or 9 goes through ShareAction, because those fixed
                        // entries have no package name. getAllShareAppList drops installed apps
                        // with those labels, so the else branch only sees entries that have a
                        // package and class.
                        String appName = applist.get(position).getAppName();

                        if (appName.equals(getShareText(context, shareModel.lang, 8))) {
                            // With type "text", title and content are sent; otherwise url becomes
                            // the target link, title is sent as the text and thumbnail is loaded
                            // as the image. umShareListener reports the outcome as a toast.
                            if ("text".equals(shareModel.data.type)) {
                                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                        .withTitle(shareModel.data.title)
                                        .withText(shareModel.data.content)
                                        .share();
                            } else {
                                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                        .withTargetUrl(shareModel.data.url)
                                        .withText(shareModel.data.title)
                                        .withMedia(new UMImage(mActivity, shareModel.data.thumbnail))
                                        .share();
                            }
                            alertDialog.dismiss();
                        } else if (appName.equals(getShareText(context, shareModel.lang, 9))) {
                            if ("text".equals(shareModel.data.type)) {
                                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                        .withTitle(shareModel.data.title)
                                        .withText(shareModel.data.content)
                                        .share();
                            } else {
                                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                        .withTargetUrl(shareModel.data.url)
                                        .withText(shareModel.data.title)
                                        .withMedia(new UMImage(mActivity, shareModel.data.thumbnail))
                                        .share();
                            }
                            alertDialog.dismiss();
                        } else {
                            // 第三方分享
                            alertDialog.dismiss();
                            // Explicit ACTION_SEND aimed at the chosen activity, using the package
                            // and activity class recorded from the package query.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            AppInfo appInfo = applist.get(position);
                            ComponentName comp = new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName());
                            sendIntent.setComponent(comp);
                            sendIntent.setType("text/plain");
                            // 标题
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareModel.data.title);

                            // 内容
                            if (shareModel.data.content != null) {
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareModel.data.content);
                            } else {
                                // Without content the text falls back to title, a colon, two
                                // spaces and url; for example title "Report" and url "u" give
                                // "Report:  u", and a null title or url prints as "null".
                                sendIntent.putExtra(Intent.EXTRA_TEXT, shareModel.data.title + ":  " + shareModel.data.url);
                            }
                            // setFlags replaces any flags on the intent, leaving only NEW_TASK.
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(sendIntent);
                        }
                    }
                });

            }
        });

        toolsRecyclerView.setAdapter(toolsAdapter);
        // Built from the same shareModel as the visibility check above: its entries are the
        // recognised requested keys in request order, unknown keys are dropped and repeated keys
        // appear twice.
        final List<ActionModel> actionList = getAllActionList(context, shareModel);

        toolsAdapter.setDatas(actionList);
        toolsAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(View v, int position) {
                ActionModel actionModel = actionList.get(position);
                // Result sent to the callback: {"action": the tapped key, "data": the raw data
                // object from the request}. If the request had no data object the second put
                // fails, so the result carries only action.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", actionModel.actionKey);
                    jsonObject.put("data", paramFromJs.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Copy link puts data.url on the clipboard and shows a toast before reporting;
                // every other key is only reported. Both paths answer "OK" and close the dialog.
                if (actionModel.actionKey.equals(actionNames[6])) {
                    ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData myClip = ClipData.newPlainText("text", shareModel.data.url);
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(mActivity, "Text Copied", Toast.LENGTH_SHORT).show();

                    callbackContext.sendPluginResult("OK", jsonObject);
                    alertDialog.dismiss();
                } else {
                    callbackContext.sendPluginResult("OK", jsonObject);
                    alertDialog.dismiss();
                }
            }
        });

        Button back = window.findViewById(R.id.btn_cancel);
        // Index 7 is the cancel label: "Cancel" when lang is "en", string_cancel otherwise.
        back.setText(getShareText(context, shareModel.lang, 7));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Receives tool-row results from showActionDialog; in this code result is always "OK", and
     * json holds the action key and the request's data object.
     */
    public interface ShareKitCallBack {
        void sendPluginResult(String result, JSONObject json);
    }

    /**
     * One tool-row entry: an icon drawable id, a localised label and the request key that is sent
     * back when the entry is tapped.
     */
    public class ActionModel {
        public int actionIcon;
        public String actionText;
        public String actionKey;

        public ActionModel(int actionIcon, String actionText, String actionKey) {
            this.actionIcon = actionIcon;
            this.actionText = actionText;
            this.actionKey = actionKey;
        }
    }

    /**
     * Maps each requested key to an ActionModel by comparing it with every actionNames entry;
     * order and duplicates follow the request and unknown keys add nothing. Example:
     * ["IMRead","Foo","IMQRCode"] yields two entries, Read (text index 4) and QRCode (text index
     * 10). A null actions list returns null rather than an empty list.
     */
    private List<ActionModel> getAllActionList(Activity context, ShareModel shareModel) {
        List<ActionModel> actionModels = new ArrayList<>();
        ArrayList<String> actions = shareModel.actions;
        if (shareModel.actions == null) {
            actionModels = null;
        } else {
            for (int i = 0; i < actions.size(); i++) {
                String actionName = actions.get(i);

                if (actionName.equals(actionNames[0])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_fav, getShareText(context, shareModel.lang, 0), actionName));
                }
                if (actionName.equals(actionNames[1])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_unfav, getShareText(context, shareModel.lang, 1), actionName));
                }
                if (actionName.equals(actionNames[2])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_delete, getShareText(context, shareModel.lang, 2), actionName));
                }
                if (actionName.equals(actionNames[3])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_download, getShareText(context, shareModel.lang, 3), actionName));
                }
                if (actionName.equals(actionNames[4])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_read, getShareText(context, shareModel.lang, 4), actionName));
                }
                if (actionName.equals(actionNames[5])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_cart, getShareText(context, shareModel.lang, 5), actionName));
                }
                if (actionName.equals(actionNames[6])) {
                    actionModels.add(new ActionModel(R.drawable.ic_menu_copy_holo_light, getShareText(context, shareModel.lang, 6), actionName));
                }
                if (actionName.equals(actionNames[7])) {
                    actionModels.add(new ActionModel(R.drawable.icon_share_qrcode, getShareText(context, shareModel.lang, 10), actionName));
                }
            }
        }

        return actionModels;
    }

    /**
     * Returns actionNameENs[index] only when lang is exactly "en"; null or any other value, such
     * as "EN" or "zh", resolves actionNameZHs[index] through resources, so the two tables have to
     * stay index-aligned.
     */
    private String getShareText(Context context, String lang, int index) {
        if (lang == null) {
            return context.getResources().getString(actionNameZHs[index]);
        } else {
            if (lang.equals("en")) {
                return actionNameENs[index];
            } else {
                return context.getResources().getString(actionNameZHs[index]);
            }
        }
    }

    /**
     * Asks the package manager for activities that accept ACTION_SEND with text/plain in the
     * default category; flags 0 adds no extra filtering.
     */
    public List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");

        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> apps = pManager.queryIntentActivities(intent, 0);

        return apps;
    }

    /**
     * Starts from the two fixed entries and appends the queried apps, skipping any whose label
     * equals either fixed label and any package starting with com.android.bluetooth. Because the
     * labels are compared in the same language as the fixed entries, a tap matched by label never
     * reaches an installed app of the same name.
     */
    public List<AppInfo> getAllShareAppList(Activity context, String lang) {
        List<AppInfo> list = getDefaultShareAppList(context, lang);
        List<AppInfo> appInfos = getShareAppList(context);
        for (int i = 0; i < appInfos.size(); i++) {
            AppInfo appinfo = appInfos.get(i);
            if (!appinfo.getAppName().equals(getShareText(context, lang, 8))
                    && !appinfo.getAppName().equals(getShareText(context, lang, 9))
                    && !appinfo.getAppPkgName().startsWith("com.android.bluetooth")) {
                list.add(appinfo);
            }
        }
        return list;
    }

    /**
     * The two fixed entries take their labels from getShareText indices 8 and 9 and use bundled
     * icons; they set no package or class name.
     */
    private List<AppInfo> getDefaultShareAppList(Activity context, String lang) {
        List<AppInfo> shareAppInfos = new ArrayList<>();
        AppInfo weChatInfo = new AppInfo();
        weChatInfo.setAppName(getShareText(context, lang, 8));
        weChatInfo.setAppIcon(context.getResources().getDrawable(R.drawable.icon_share_wechat));
        shareAppInfos.add(weChatInfo);

        AppInfo momentsInfo = new AppInfo();
        momentsInfo.setAppName(getShareText(context, lang, 9));
        momentsInfo.setAppIcon(context.getResources().getDrawable(R.drawable.icon_share_timeline));
        shareAppInfos.add(momentsInfo);

        return shareAppInfos;
    }

    /**
     * Converts each ResolveInfo into an AppInfo with its package, activity class name, loaded
     * label and icon, keeping the query's order.
     */
    private List<AppInfo> getShareAppList(Activity context) {
        List<AppInfo> shareAppInfos = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> result = getShareApps(context);
        if (result == null) {
            shareAppInfos = null;
        } else {
            for (ResolveInfo info : result) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppPkgName(info.activityInfo.packageName);
                Log.e("====================", info.activityInfo.packageName);
                appInfo.setAppLauncherClassName(info.activityInfo.name);
                appInfo.setAppName(info.loadLabel(pManager).toString());
                appInfo.setAppIcon(info.loadIcon(pManager));
                shareAppInfos.add(appInfo);
            }
        }
        return shareAppInfos;
    }

    public class PluginResultModel {
        public String action;
        public Data data;

        public PluginResultModel(String action, Data data) {
            this.action = action;
            this.data = data;
        }
    }

    /**
     * Callbacks for shares through the two fixed targets; success and cancel each show a toast
     * naming the platform on mActivity, so the toasts appear on the activity of the last shown
     * dialog.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {


            Toast.makeText(mActivity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {


        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {


            Toast.makeText(mActivity, platform + " 分享已取消", Toast.LENGTH_SHORT).show();

        }

    };
}
