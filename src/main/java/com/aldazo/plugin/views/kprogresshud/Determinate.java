package com.aldazo.plugin.views.kprogresshud;

/**
 * Represent a definite progress.
 */
public interface Determinate {

    /**
     * Set the progress.
     *
     * @param progress Should be between 0 and the max specified in {@link Determinate#setMax(int)}
     */
    void setProgress(int progress);

    /**
     * Set the max progress value.
     *
     * @param max The value must be above 0.
     */
    void setMax(int max);
}
