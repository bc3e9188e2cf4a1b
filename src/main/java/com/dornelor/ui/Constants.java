package com.dornelor.ui;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * State that the plugins hand to the screens they open: the activity that shows them, the caller
 * to answer, and the data that came with a PDF.
 */
public final class Constants {

    private Constants() {
    }

    public static final class TopActivity {
        /**
         * Static fields: one plugin sets them and the screen it opens reads them. They keep their
         * value until overwritten.
         */
        public static Activity activity;
    }

    public static final class CallBack {
        public static CallbackContext callbackContext;
    }

    public static final class JsonObject {
        public static JSONObject pdfData;
    }
}
