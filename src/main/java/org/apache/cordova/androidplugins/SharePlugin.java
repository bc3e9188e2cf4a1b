/*
 * Cordova plugin that sets up WeChat sharing from the app preferences on every call and stores the
 * current activity in a static field. It then hands the action to a sharing helper. The helper's
 * result string decides whether the callback gets an OK result carrying its JSON object or a plain
 * error.
 */
package org.apache.cordova.androidplugins;

import com.dornelor.ui.Constants;
import com.aldazo.plugin.utils.commonadapter.UiHelper;
import com.umeng.socialize.PlatformConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class SharePlugin extends CordovaPlugin {

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // The id and secret are read and applied again on each call, so changed preferences take
        // effect on the next action.
        String WX_APPID=preferences.getString("WECHAT_APP_ID", "");
        String WX_APPSECRET=preferences.getString("WECHAT_APP_SECRET","");
        PlatformConfig.setWeixin(WX_APPID, WX_APPSECRET);
        try {
            // The activity goes into the static field first, and the helper then receives it read
            // back from that field.
            Constants.TopActivity.activity=cordova.getActivity();
            UiHelper.getInstance().doLogic(Constants.TopActivity.activity,action,args,new UiHelper.ShareKitCallBack() {
                @Override
                public void sendPluginResult(String result, JSONObject argsObj) {
                    // Any result other than "OK" becomes the fixed message "ERROR", and the
                    // helper's JSON object is dropped.
                    if(result.equals("OK")){
                        PluginResult pluginResult =
                                new PluginResult(PluginResult.Status.OK, argsObj);
                        callbackContext.sendPluginResult(pluginResult);
                    }else{
                        callbackContext.error("ERROR");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }

        // Returns true even when the helper threw; the callback then got the error.
        return true;
    }

}
