/*
 * Animates a ProgressBar from one progress value to another by setting a linearly interpolated
 * value on each animation frame; the duration and interpolator come from the Animation base class.
 */
package com.dorravik.foundation.coreui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * <pre>
 *     desc   : 进度条动画
 * </pre>
 */
public class ProgressAnimation extends Animation {
    private float fromProgress;
    private float toProgress;
    private ProgressBar progressBar;

    public ProgressAnimation(ProgressBar progressBar, float fromProgress, float toProgress) {
        this.progressBar = progressBar;
        this.fromProgress = fromProgress;
        this.toProgress = toProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Example: going from 20 to 80 at interpolatedTime 0.5 gives 20 + 60 * 0.5 = 50. The int
        // cast drops any fraction, so 49.9 is shown as 49.
        float progress = fromProgress + (toProgress - fromProgress) * interpolatedTime;
        progressBar.setProgress((int) progress);
    }
}
