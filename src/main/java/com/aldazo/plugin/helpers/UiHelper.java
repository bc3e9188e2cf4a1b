/*
 * Sets up a screen's header view: init either hides it entirely or shows it with a title and a
 * left button that calls the activity's onBackPressed. init is static and needs no instance;
 * getInstance returns a lazily created singleton that has no fields.
 */
package com.aldazo.plugin.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aldazo.navigator.R;

public class UiHelper {

    private static volatile UiHelper instance = null;
    private UiHelper() {
    }

    public static UiHelper getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads from both creating one.
        if (instance == null) {
            synchronized(UiHelper.class) {
                if (instance == null) {
                    instance = new UiHelper();
                }
            }
        }
        return instance;
    }

    public static void init(final Activity activity, View headerView, String title,
                            boolean hideNavigation) {
        // 设置头
        if (hideNavigation) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            // The back listener holds the activity, which is why that parameter is final.
            headerView.findViewById(R.id.action_left).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.onBackPressed();
                        }
                    });
            TextView tv_title = headerView.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
    }

}
