/*
 * Cordova plugin that passes every action and its arguments, with the current activity, to a
 * progress-indicator helper. It turns the helper's status string into a success or an error on the
 * callback.
 */
package org.apache.cordova.androidplugins;

import com.aldazo.plugin.views.kprogresshud.UiHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class IndicatorPlugin extends CordovaPlugin {
  @Override
  public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        try {
            UiHelper.getInstance().doLogic(cordova.getActivity(),action,args,new UiHelper.IndicatorCallBack() {
                @Override
                public void callback(String status) {
                    // Only the strings "success" and "error" produce a result; any other status
                    // leaves the call unanswered.
                    if(status.equals("success")){
                        callbackContext.success();
                    }else if(status.equals("error")){
                        callbackContext.error("Not supported call. On Android we only support show, showSimple, showSimpleWithLabel and showSimpleWithLabelDetail");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
        // Always reports the action as handled; when the helper threw, the callback got the error.
        return true;
  }
}
