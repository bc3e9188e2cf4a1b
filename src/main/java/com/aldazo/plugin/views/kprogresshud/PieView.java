/*
 * Draws a determinate progress as a 40 by 40 dp white circle outline with a filled wedge that
 * grows clockwise from twelve o'clock, sized by progress over max.
 */
package com.aldazo.plugin.views.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A circle whose pie fills clockwise from the top as the progress grows.
 */
public class PieView extends DeterminateView {

    public PieView(Context context) {
        super(context, 40, 40);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        insetBounds();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(bounds, paint);
        paint.setStyle(Paint.Style.FILL);
        // useCenter true closes the arc through the centre into a wedge; progress 50 of 100 gives
        // a 180° half disc.
        canvas.drawArc(bounds, -90, 360f * progress / max, true, paint);
    }
}
