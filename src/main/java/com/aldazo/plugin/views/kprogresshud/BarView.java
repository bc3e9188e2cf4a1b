package com.aldazo.plugin.views.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A horizontal bar that fills from the left as the progress grows.
 */
public class BarView extends DeterminateView {

    private final float density;

    public BarView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (100 * density), (int) (20 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        insetBounds();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bounds, paint);
        paint.setStyle(Paint.Style.FILL);
        bounds.right = bounds.left + bounds.width() * progress / max;
        canvas.drawRect(bounds, paint);
    }
}
