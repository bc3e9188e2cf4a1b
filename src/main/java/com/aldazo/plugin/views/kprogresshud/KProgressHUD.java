/*
 * A chained builder over a Dialog that shows one progress view with optional labels. create builds
 * a title-less, non-cancelable dialog from the HUD layout in a transparent window placed by
 * gravity. setStyle or setCustomView puts a single view into the container and records which
 * Determinate, if any, receives progress. setMaxProgress and setProgress forward to that
 * Determinate and do nothing when there is none. Calls chain until show, and dismiss does nothing
 * when the dialog is not showing.
 */
package com.aldazo.plugin.views.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldazo.indicator.R;

/**
 * A progress HUD: a dialog with a progress view (one of the styles or a custom view) and optional
 * label and details label. A label that is never set stays hidden.
 */
public class KProgressHUD {

    /**
     * SPIN_INDETERMINATE shows no amount; the other three draw progress out of a maximum.
     */
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Dialog dialog;
    private final ViewGroup container;
    /**
     * Null until a view is set, and null for a view with no Determinate; progress calls are then
     * ignored.
     */
    private Determinate determinate;

    private KProgressHUD(Context context, int gravity) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kprogresshud_hud);
        // Not cancelable: the back key and outside taps leave it open, so only dismiss closes it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the HUD layout visible, without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        container = dialog.findViewById(R.id.container);
    }

    public static KProgressHUD create(Context context) {
        return create(context, "center");
    }

    /** position: "top" or "bottom" places the HUD there, anything else in the centre. */
    public static KProgressHUD create(Context context, String position) {
        int gravity = "top".equals(position) ? Gravity.TOP
                : "bottom".equals(position) ? Gravity.BOTTOM : Gravity.CENTER;
        return new KProgressHUD(context, gravity);
    }

    public KProgressHUD setStyle(Style style) {
        Context context = dialog.getContext();
        View view;
        switch (style) {
            case PIE_DETERMINATE:
                view = new PieView(context);
                break;
            case ANNULAR_DETERMINATE:
                view = new AnnularView(context);
                break;
            case BAR_DETERMINATE:
                view = new BarView(context);
                break;
            // The only value left for the default branch is SPIN_INDETERMINATE.
            default:
                view = new SpinView(context);
        }
        // The chosen view becomes its own progress receiver when it implements Determinate.
        return setView(view, view instanceof Determinate ? (Determinate) view : null);
    }

    /** A Determinate in the view tagged R.string.my_progress_id receives the progress. */
    public KProgressHUD setCustomView(View view) {
        // findViewWithTag compares with equals, here against the resource id boxed as an Integer,
        // so the inner view must be tagged with that same int.
        View progress = view.findViewWithTag(R.string.my_progress_id);
        return setView(view, progress instanceof Determinate ? (Determinate) progress : null);
    }

    private KProgressHUD setView(View view, Determinate determinate) {
        // Clearing first keeps a single progress view when the style is changed again.
        container.removeAllViews();
        container.addView(view);
        this.determinate = determinate;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = dialog.getWindow();
        // FLAG_DIM_BEHIND turns dimming on; dimAmount runs from 0, no dim, to 1, fully dark.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        return setText(R.id.label, label);
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        return setText(R.id.details_label, detailsLabel);
    }

    private KProgressHUD setText(int id, String text) {
        TextView view = dialog.findViewById(id);
        view.setText(text);
        // Made visible here because labels start hidden; a null or empty text still leaves the
        // view shown.
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        // determinate is still null before setStyle or setCustomView, so the maximum set here is
        // dropped; call this after them.
        if (determinate != null) {
            determinate.setMax(maxProgress);
        }
        return this;
    }

    public void setProgress(int progress) {
        if (determinate != null) {
            determinate.setProgress(progress);
        }
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        // The check makes dismiss a no-op when the dialog is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
