// Stand-in for com.github.mikephil.charting.animation.ChartAnimator (MPAndroidChart 3.1): animates the phase the renderers scale values by.
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

public class ChartAnimator {
    private AnimatorUpdateListener mListener;

    protected float mPhaseY = 1f;

    public ChartAnimator(AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    /**
     * Runs the Y phase from 0 to 1 over the duration.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        if (easing != null) {
            animatorY.setInterpolator(easing);
        }
        animatorY.setDuration(durationMillis);
        animatorY.addUpdateListener(mListener);
        animatorY.start();
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }
}
