package com.aldazo.plugin.views.kprogresshud;

/**
 * Represent an progress with unknown progress size.
 */
public interface Indeterminate {

    /**
     * Set the animation speed.
     *
     * @param scale The scaling factor of the animation duration.
     *            3 is 3 times slower and 0.5 two times faster.
     */
    void setAnimationSpeed(float scale);
}
