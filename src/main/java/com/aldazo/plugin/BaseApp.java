/*
 * Keeps the navigation bookkeeping for a set of Cordova page activities in one shared instance.
 * Each page calls addActivity when created and finishActivity when closed, which moves its class
 * name out of idleActivity and then back into it. A caller choosing a page class to start uses
 * getStartActivityClassName. Once MaxActivityCacheSize pages are live, that call evicts the oldest
 * page and records its URL on htmlPageStack, so popUrl can hand it back, newest first. Several
 * methods read activityStack without a null check, so addActivity or getCurrentActivitySize must
 * have run first.
 */
package com.aldazo.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.aldazo.plugin.activitys.ActivityPage1;
import com.aldazo.plugin.activitys.ActivityPage2;
import com.aldazo.plugin.activitys.ActivityPage3;
import com.aldazo.plugin.activitys.ActivityPage4;
import com.aldazo.plugin.activitys.ActivityPage5;
import com.aldazo.plugin.activitys.ActivityPage6;
import com.aldazo.plugin.activitys.ActivityPage7;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Singleton that tracks a fixed pool of seven page activity classes: idleActivity holds class
 * names free to launch, activityStack holds live instances with the oldest at index 0.
 */
public class BaseApp {
    private static BaseApp instance;
    private Stack<Activity> activityStack;
    Activity cordovaActivity;
    private Stack<String> htmlPageStack;
    private List<String> idleActivity = new ArrayList<>();
    /**
     * The default of 7 matches the seven pooled names, so a launch at the cap reuses the evicted
     * page's class instead of needing an eighth.
     */
    public int MaxActivityCacheSize = 7;

    BaseApp() {
        this.idleActivity.add(ActivityPage1.class.getName());
        this.idleActivity.add(ActivityPage2.class.getName());
        this.idleActivity.add(ActivityPage3.class.getName());
        this.idleActivity.add(ActivityPage4.class.getName());
        this.idleActivity.add(ActivityPage5.class.getName());
        this.idleActivity.add(ActivityPage6.class.getName());
        this.idleActivity.add(ActivityPage7.class.getName());
    }

    public static BaseApp getInstance() {
        if (instance == null) {
            instance = new BaseApp();
        }
        return instance;
    }

    /**
     * At the cap, this finishes the oldest page and returns its class name for reuse. Below the
     * cap, it returns the first idle name, or null if there is none. Example: with Page1 to Page7
     * live, Page1 is finished, its START_URL is pushed and its name is returned; finishActivity
     * has also appended that name to idleActivity.
     */
    public String getStartActivityClassName() {
        if (getCurrentActivitySize() >= this.MaxActivityCacheSize) {
            return finishBottomActivity();
        }
        return getIdleActivityName();
    }

    public Activity getCordovaActivity() {
        return this.cordovaActivity;
    }

    public void setCordovaActivity(Activity cordovaActivity) {
        this.cordovaActivity = cordovaActivity;
    }

    public void pushUrl(String url) {
        if (this.htmlPageStack == null) {
            this.htmlPageStack = new Stack<>();
        }
        this.htmlPageStack.add(url);
    }

    public String popUrl() {
        if (this.htmlPageStack == null) {
            this.htmlPageStack = new Stack<>();
        }
        String str = null;
        // An empty stack yields null rather than throwing EmptyStackException.
        if (!this.htmlPageStack.empty()) {
            str = this.htmlPageStack.pop();
        }
        return str;
    }

    public int getHtmlPageStackSize() {
        if (this.htmlPageStack == null) {
            this.htmlPageStack = new Stack<>();
        }
        return this.htmlPageStack.size();
    }

    /**
     * With fewer than two entries, or before any add, this returns null after printing the
     * exception.
     */
    public Activity getBeforeActivity() {
        Activity activity = null;
        try {
            activity = this.activityStack.get(this.activityStack.size() - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    public void addActivity(Activity activity) {
        if (this.activityStack == null) {
            this.activityStack = new Stack<>();
        }
        this.activityStack.push(activity);
        // List.remove(Object) drops only the first matching name, and a name not in the pool
        // leaves the pool unchanged.
        this.idleActivity.remove(activity.getClass().getName());
    }

    public Activity currentActivity() {
        // Throws NoSuchElementException on an empty stack, and NullPointerException if the stack
        // was never created.
        return this.activityStack.lastElement();
    }

    public void finishActivity() {
        finishActivity(this.activityStack.lastElement());
    }

    /**
     * The order is: remove from the stack, return the name to the pool, then finish. The name is
     * appended whether or not the activity was in the stack, and a null argument is ignored.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            this.activityStack.remove(activity);
            this.idleActivity.add(activity.getClass().getName());
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // iterate over a copy, finishActivity removes from the stack
        for (Activity activity : new ArrayList<>(this.activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public String getIdleActivityName() {
        if (this.idleActivity.size() > 0) {
            return this.idleActivity.get(0);
        }
        return null;
    }

    /**
     * Saves the oldest page's START_URL before finishing it so that page can be restored later.
     */
    public String finishBottomActivity() {
        String cls = null;
        if (this.activityStack != null && this.activityStack.size() > 0) {
            Activity activity = this.activityStack.get(0);
            pushUrl(activity.getIntent().getStringExtra("START_URL"));
            cls = activity.getClass().getName();
            finishActivity(activity);
        }
        return cls;
    }

    public boolean findActivity(Class<?> cls) {
        boolean isCreate = false;
        // Matching uses exact class equality, so subclasses don't match. A stack that was never
        // created throws NullPointerException.
        for (Activity activity : this.activityStack) {
            if (activity.getClass().equals(cls)) {
                isCreate = true;
            }
        }
        return isCreate;
    }

    public void finishAllActivity() {
        for (Activity activity : this.activityStack) {
            this.idleActivity.add(activity.getClass().getName());
            activity.finish();
        }
        this.activityStack.clear();
    }

    public void finishAllActivity(Activity activity) {
        int size = this.activityStack.size();
        // Walks from the top down by index, so each removal only shifts entries already visited.
        // The activity to keep is matched by reference.
        for (int i = size - 1; i >= 0; i--) {
            if (activity != this.activityStack.get(i)) {
                finishActivity(this.activityStack.get(i));
            }
        }
    }

    public void AppExit(Context context) {
        // Finishes every page, asks ActivityManager to restart the package, then ends the JVM. Any
        // exception is swallowed, so a failure before System.exit leaves the process running.
        try {
            finishAllActivity();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    public Activity getTopActivity() {
        if (getCurrentActivitySize() == 0) {
            return null;
        }
        // pop takes the top activity off the stack without finishing it or returning its name to
        // idleActivity.
        return this.activityStack.pop();
    }

    public Stack<Activity> getActivityStack() {
        return this.activityStack;
    }

    public int getCurrentActivitySize() {
        // Creating the stack here lets getStartActivityClassName work before any page has
        // registered.
        if (this.activityStack == null) {
            this.activityStack = new Stack<>();
        }
        return this.activityStack.size();
    }
}
