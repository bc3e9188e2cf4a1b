/*
 * Handles the Cordova action "push" by starting the activity class that BaseApp names, with the
 * page URL, title and two flags put into the intent under the Constants keys. Any other action
 * returns false so that Cordova treats it as unknown. A missing options object or URL answers the
 * caller with an error but still returns true, because the action was handled.
 */
package com.aldazo.navigator;

import android.content.Intent;

import com.aldazo.plugin.BaseApp;
import com.aldazo.plugin.datas.Constants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a web page in the next page of BaseApp's pool: push({url, title, model, hideNavigation}).
 */
public class Navigator extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        if (!"push".equals(action)) {
            return false;
        }
        JSONObject options = args.optJSONObject(0);
        // optString gives an empty string when the key is absent, so a missing url and an empty
        // one are rejected alike.
        if (options == null || options.optString("url").isEmpty()) {
            callbackContext.error("no [url] param");
            return true;
        }
        Intent intent = new Intent();
        intent.setClassName(cordova.getActivity(), BaseApp.getInstance().getStartActivityClassName());
        intent.putExtra(Constants.START_URL, options.getString("url"));
        intent.putExtra(Constants.START_TITLE, options.optString("title"));
        intent.putExtra(Constants.START_MODEL, options.optBoolean("model", false));
        // hideNavigation defaults to true when absent, unlike model, which defaults to false.
        intent.putExtra(Constants.START_HIDENAVIGATION, options.optBoolean("hideNavigation", true));
        cordova.getActivity().startActivity(intent);
        // Success is sent right after startActivity, before the new screen has loaded anything.
        callbackContext.success();
        return true;
    }
}
