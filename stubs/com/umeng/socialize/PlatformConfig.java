package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's PlatformConfig (the SDK is not served by any registry): keeps
 * the WeChat app id and secret that the app sets.
 */
public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
