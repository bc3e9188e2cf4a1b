/*
 * Hosts one Cordova web page in a pooled activity slot, set up from intent extras. It registers
 * with BaseApp once created and is removed through BaseApp when Back is pressed, so the shared
 * pool treats this class as busy while the page is open.
 */
package com.aldazo.plugin.activitys;

import android.os.Bundle;

import com.aldazo.navigator.R;
import com.aldazo.plugin.BaseApp;

import org.apache.cordova.CordovaActivity;

public class ActivityPage2 extends CordovaActivity {
    boolean isModel;
    boolean hideNavigation;
    String title;
    boolean isInStack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that title and hideNavigation are set when
        // createViews builds the layout. If the extras are absent, isModel is false and
        // hideNavigation is true.
        this.isModel = getIntent().getBooleanExtra("START_MODEL", false);
        this.hideNavigation = getIntent().getBooleanExtra("START_HIDENAVIGATION", true);
        this.title = getIntent().getStringExtra("START_TITLE");
        if (this.isModel) {
            overridePendingTransition(R.anim.push_up, R.anim.push_down);
        }
        super.onCreate(savedInstanceState);
        BaseApp.getInstance().addActivity(this);
        String homeUrl = getIntent().getStringExtra("START_URL");
        String local = "file:///android_asset/www/";
        if (!homeUrl.startsWith("http")) {
            homeUrl = local + homeUrl;
        }
        super.loadUrl(homeUrl);
    }

    @Override
    protected void createViews() {
        ActivityPageBase.showCommonPage(this, appView.getView(), this.title, this.hideNavigation);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back handling: BaseApp removes this page, frees its name and
        // finishes it.
        BaseApp.getInstance().finishActivity(this);
        if (this.isModel) {
            overridePendingTransition(R.anim.out_push_up, R.anim.out_push_down);
        }
    }
}
