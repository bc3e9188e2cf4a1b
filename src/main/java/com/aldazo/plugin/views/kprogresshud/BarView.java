/*
 * Draws a determinate progress as a 100 by 20 dp white bar: an outlined rectangle, then a filled
 * rectangle from the left whose width is the share progress / max of the inner width.
 */
package com.aldazo.plugin.views.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A horizontal bar that fills from the left as the progress grows.
 */
public class BarView extends DeterminateView {

    public BarView(Context context) {
        super(context, 100, 20);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        insetBounds();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bounds, paint);
        paint.setStyle(Paint.Style.FILL);
        // bounds is reused as the fill rectangle and insetBounds resets it on the next draw; an
        // inner width of 200 px at progress 30 of 100 fills 200 * 30 / 100 = 60 px.
        bounds.right = bounds.left + bounds.width() * progress / max;
        canvas.drawRect(bounds, paint);
    }
}
