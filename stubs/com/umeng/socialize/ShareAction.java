package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK's ShareAction (a share service, not rebuilt here): share() logs
 * the platform and each field given, keeps this action as the last share, and answers the
 * callback's onResult.
 */
public class ShareAction {
    private static final String TAG = "ShareAction";
    /** The last action shared, as the share service received it. */
    public static volatile ShareAction lastShare;

    public final Activity activity;
    public SHARE_MEDIA platform;
    public UMShareListener callback;
    public String title;
    public String text;
    public String targetUrl;
    public UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        Log.i(TAG, "share to " + platform);
        if (title != null) {
            Log.i(TAG, "title: " + title);
        }
        if (text != null) {
            Log.i(TAG, "text: " + text);
        }
        if (targetUrl != null) {
            Log.i(TAG, "targetUrl: " + targetUrl);
        }
        if (media != null) {
            Log.i(TAG, "media: " + media);
        }
        lastShare = this;
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
