/*
 * Draws a determinate progress as a 40 by 40 dp ring: a faint full circle as the track, then a
 * white arc from twelve o'clock that sweeps clockwise in proportion to progress over max.
 */
package com.aldazo.plugin.views.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A ring that fills clockwise from the top as the progress grows.
 */
public class AnnularView extends DeterminateView {

    public AnnularView(Context context) {
        super(context, 40, 40);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        insetBounds();
        paint.setColor(0x40ffffff);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // The sweep is 360 * progress / max degrees; progress 25 of max 100 sweeps 90°, a quarter
        // ring from the top.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
    }
}
