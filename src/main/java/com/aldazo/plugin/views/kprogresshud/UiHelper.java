/*
 * Turns string actions with JSON arguments into one on-screen KProgressHUD, shared through a
 * lazily created singleton. doLogic dispatches on the action name. Each show-style action
 * dismisses any HUD still held in hud, then builds a new one with a spinner, pie, annular, bar or
 * custom view. It may add a label, detail text and a maximum of 100, then shows the HUD and keeps
 * it in hud. setProgress and setLabelText act on that held HUD, and hide schedules its dismissal
 * on a Handler; only show, hide and unrecognized actions report through the callback.
 */
package com.aldazo.plugin.views.kprogresshud;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldazo.indicator.R;
import com.socks.library.KLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds at most one HUD reference at a time, and every call goes through the single instance, so
 * each action sees the HUD left by earlier ones.
 */
public class UiHelper {

    /**
     * Receives "success" from show and hide and "error" for an unknown action; no other action
     * calls it.
     */
    public interface IndicatorCallBack {
        void callback(String message);
    }

    /**
     * volatile makes a thread that reads a non-null instance also see the fully constructed
     * object, which the unlocked first check in getInstance relies on.
     */
    private static volatile UiHelper instance = null;

    private UiHelper() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating
     * one.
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
     * The HUD most recently built by a show action. It is null before the first one and after a
     * scheduled hide clears it, and show actions dismiss it before replacing it.
     */
    private KProgressHUD hud;

    /**
     * For show actions, args index 0 is the dim flag, index 1 is usually a label, and index 2 a
     * detail, button text or position. A missing or mistyped entry makes the org.json getter throw
     * JSONException, which propagates to the caller.
     */
    public void doLogic(Activity activity, String action, JSONArray args, IndicatorCallBack callBack) throws JSONException {
        KLog.e("action:" + action + "     args:  " + args);
        // Reports success without displaying anything.
        if (action.equals("show")) {
            callBack.callback("success");
        } else if (action.equals("showSimple")) {
            boolean dim = args.getBoolean(0);
            // Dismissing first keeps a single HUD on screen, since the reference is overwritten
            // just below.
            if (hud != null) {
                hud.dismiss();
            }
            // When dim is true the HUD keeps the dim amount KProgressHUD starts with; when false
            // it is given 0.5. The same branch shape repeats in every show action below.
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f);
            }
            hud.show();
        } else if (action.equals("showSimpleWithLabel")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f);
            }
            // The label is read after the new HUD is built, so a missing index 1 throws after the
            // previous HUD has already been dismissed and before the new one is shown.
            String label = args.getString(1);
            hud.setLabel(label);
            hud.show();
        } else if (action.equals("showSimpleWithLabelDetail")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f);
            }
            String label = args.getString(1);
            hud.setLabel(label);
            // Index 2 supplies a second, detail line under the label.
            String detail = args.getString(2);
            hud.setDetailsLabel(detail);
            hud.show();
        } else if (action.equals("showDeterminate")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.PIE_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            // A maximum of 100 matches setProgress, which scales a 0.0-1.0 fraction to 0-100.
            hud.setMaxProgress(100);
            hud.show();
        } else if (action.equals("showDeterminateWithLabel")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.PIE_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            String label = args.getString(1);
            hud.setLabel(label);
            hud.setMaxProgress(100);
            hud.show();
        } else if (action.equals("showAnnular")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            hud.show();
        } else if (action.equals("showDeterminateAnnular")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            hud.setMaxProgress(100);
            hud.show();
        } else if (action.equals("showDeterminateAnnularWithLabel")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            String label = args.getString(1);
            hud.setLabel(label);
            hud.setMaxProgress(100);
            hud.show();
        } else if (action.equals("showDeterminateAnnularWithLabelButton")) {
            boolean dim = args.getBoolean(0);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            AnnularView annularView = new AnnularView(activity);
            annularView.setTag(R.string.my_progress_id);
            linearLayout.addView(annularView);
            TextView textView = new TextView(activity);
            textView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(textView);
            Button button = new Button(activity);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            linearLayout.addView(button);
            String label = args.getString(1);
            // The listener reads the hud field at click time, so it dismisses whatever HUD is held
            // at that moment, not necessarily the one created below.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hud.dismiss();
                }
            });
            textView.setText(label);

            // The button text comes from index 2 and the label from index 1.
            String btnText = args.getString(2);
            button.setText(btnText);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setCustomView(linearLayout);
            } else {
                hud = KProgressHUD.create(activity)
                        .setCustomView(linearLayout)
                        .setDimAmount(0.5f);
            }
            hud.setMaxProgress(100);
            hud.show();
        } else if (action.equals("showDeterminateBar")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            hud.setMaxProgress(100);
            hud.show();
        } else if (action.equals("showDeterminateBarWithLabel")) {
            boolean dim = args.getBoolean(0);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE);
            } else {
                hud = KProgressHUD.create(activity)
                        .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                        .setDimAmount(0.5f);
            }
            hud.setMaxProgress(100);
            String label = args.getString(1);
            hud.setLabel(label);
            hud.show();
        } else if (action.equals("showSuccess")) {
            boolean dim = args.getBoolean(0);
            // The success image becomes the custom view, and the label from index 1 is set on the
            // HUD.
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.ic_success);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setCustomView(imageView);
            } else {
                hud = KProgressHUD.create(activity)
                        .setCustomView(imageView)
                        .setDimAmount(0.5f);
            }
            String label = args.getString(1);
            hud.setLabel(label);
            hud.show();
        } else if (action.equals("showFailure")) {
            boolean dim = args.getBoolean(0);
            // Same as showSuccess, with the failure image.
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.ic_failure);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity)
                        .setCustomView(imageView);
            } else {
                hud = KProgressHUD.create(activity)
                        .setCustomView(imageView)
                        .setDimAmount(0.5f);
            }
            String label = args.getString(1);
            hud.setLabel(label);
            hud.show();
        } else if (action.equals("showText")) {
            boolean dim = args.getBoolean(0);
            // The position comes from index 2 and is passed to KProgressHUD.create; the label at
            // index 1 becomes the text of the custom TextView rather than the HUD label.
            String position = args.getString(2);
            TextView textView = new TextView(activity);
            if (hud != null) {
                hud.dismiss();
            }
            if (dim) {
                hud = KProgressHUD.create(activity, position)
                        .setCustomView(textView);
            } else {
                hud = KProgressHUD.create(activity, position)
                        .setCustomView(textView)
                        .setDimAmount(0.5f);
            }
            String label = args.getString(1);
            textView.setText(label);
            hud.show();
        } else if (action.equals("setProgress")) { //设置进度条  doubel  0.0-1.0  progress
            // Converts a 0.0-1.0 fraction to the 0-100 range set by setMaxProgress, and the cast
            // truncates: 0.375 becomes 37.5 and then 37, and 1.0 becomes 100.
            int progress = (int) (args.getDouble(0) * 100);
            // Ignored when no HUD is held, for example before any show action or after a scheduled
            // hide has cleared it.
            if (hud != null) {
                KLog.e("progress==" + progress);
                hud.setProgress(progress);
            }
        } else if (action.equals("setLabelText")) {
            // Like setProgress, this does nothing without a held HUD.
            if (hud != null) {
                String label = args.getString(0);
                hud.setLabel(label);
            }

        } else if (action.equals("hide")) {
            // The delay arrives in whole seconds and is converted to milliseconds, so 2 gives
            // 2000. Success is reported at once, before the HUD is actually dismissed.
            int afterdelay = args.getInt(0);
            scheduleDismiss(afterdelay * 1000);
            callBack.callback("success");
        } else {
            // Unrecognized action names end here and get "error".
            callBack.callback("error");
        }
    }

    /**
     * Schedule hiding of indicator after given delay
     * @param time milliseconds
     */
    private void scheduleDismiss(long time) {
        // new Handler() attaches to the Looper of the calling thread, so the delayed run happens
        // on that thread, and the caller must be a thread with a Looper.
        Handler handler = new Handler();
        // The HUD shown now is the one hidden, even when another show action replaces it meanwhile.
        final KProgressHUD shown = hud;
        //Instantiating the Runnable class
        handler.postDelayed(new Runnable() {
            public void run() {
                if (shown != null) {
                    shown.dismiss();
                    // The field is cleared only if no newer HUD replaced this one during the
                    // delay, so a later HUD stays reachable for setProgress and hide.
                    if (hud == shown) {
                        hud = null;
                    }
                }
            }
        }, time);
    }

}
