/*
 * Spins the spinner drawable by rotating the view 30° per step, one step every frameTime ms. A
 * runnable that posts itself again drives the steps, started on attach and removed on detach.
 */
package com.aldazo.plugin.views.kprogresshud;

import android.content.Context;
import android.widget.ImageView;

import com.aldazo.indicator.R;

/**
 * The spinner image, turned a twelfth of a circle per frame while the view is attached.
 */
public class SpinView extends ImageView implements Indeterminate {

    /**
     * 12 steps per second by default, so a full turn of 360° takes one second.
     */
    private float frameTime = 1000f / 12;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle between 0 and 330 in steps of 30.
            setRotation((getRotation() + 30) % 360);
            postDelayed(this, (long) frameTime);
        }
    };

    public SpinView(Context context) {
        super(context);
        setImageResource(R.drawable.kprogresshud_spinner);
    }

    @Override
    public void setAnimationSpeed(float scale) {
        // scale multiplies the step delay, so 2 halves the speed: 1000 / 12 * 2 ≈ 167 ms per step.
        frameTime = 1000f / 12 * scale;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable stops the loop that would otherwise keep posting itself.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
