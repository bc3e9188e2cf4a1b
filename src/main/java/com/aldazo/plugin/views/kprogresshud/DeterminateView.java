package com.aldazo.plugin.views.kprogresshud;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A view that draws a progress out of a maximum (100 unless set); its subclasses draw the shape.
 */
abstract class DeterminateView extends View implements Determinate {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF bounds = new RectF();
    protected int max = 100;
    protected int progress;
    /** Pixels in one dp. */
    protected final float density;
    private final int width;
    private final int height;

    /** The view measures widthDp by heightDp. */
    DeterminateView(Context context, int widthDp, int heightDp) {
        super(context);
        // Pixels = dp × density, so 40 dp at density 2 measures 80 px.
        density = getResources().getDisplayMetrics().density;
        width = (int) (widthDp * density);
        height = (int) (heightDp * density);
    }

    @Override
    public void setProgress(int progress) {
        // Stored as given and redrawn; the shape shows progress as a share of max.
        this.progress = progress;
        invalidate();
    }

    @Override
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed and the parent's measure specs are ignored.
        setMeasuredDimension(width, height);
    }

    /** The view's bounds, inset by half the stroke so that the outline stays inside. */
    protected void insetBounds() {
        // A stroke is centred on its path, so half of it would fall outside the view. A 4 px
        // stroke insets 2 px.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
    }
}
