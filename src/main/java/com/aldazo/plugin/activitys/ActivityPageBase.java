/*
 * Holds the layout builder that the seven pooled pages share, and can itself host a Cordova page
 * from the same intent extras. Unlike those pages, its Back handling only calls finish. Removal
 * from BaseApp happens in onDestroy, so any close that reaches onDestroy unregisters the page.
 */
package com.aldazo.plugin.activitys;

import android.os.Bundle;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.aldazo.navigator.R;
import com.aldazo.plugin.BaseApp;
import com.aldazo.plugin.helpers.UiHelper;

import org.apache.cordova.CordovaActivity;

public class ActivityPageBase extends CordovaActivity {
    boolean isModel;
    boolean hideNavigation;
    String title;
    boolean isInStack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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

    /** Every page's layout: the header from title and hideNavigation, with the web view below it. */
    static void showCommonPage(Activity page, View webView, String title, boolean hideNavigation) {
        // setContentView must come first, or the findViewById lookups for title_bar and web_layout
        // return null.
        page.setContentView(R.layout.activity_common);
        UiHelper.init(page, page.findViewById(R.id.title_bar), title, hideNavigation);
        ((ViewGroup) page.findViewById(R.id.web_layout)).addView(webView);
    }

    public String getCurrPageUrl() {
        // Returns the raw extra, without the asset prefix that onCreate adds to relative paths.
        return getIntent().getStringExtra("START_URL");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. BaseApp removes this page from its stack, appends the class
        // name to idleActivity and calls finish again.
        BaseApp.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        if (this.isModel) {
            overridePendingTransition(R.anim.out_push_up, R.anim.out_push_down);
        }
    }
}
