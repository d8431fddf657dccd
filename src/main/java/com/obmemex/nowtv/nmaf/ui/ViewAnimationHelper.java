package com.obmemex.nowtv.nmaf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the slide and fade animators of the player panels; callers play or start them.
 */
public class ViewAnimationHelper {

    /**
     * Slides the view vertically from one translation to another; a slide into place (to 0) makes it visible.
     */
    public static Animator move(final View view, long duration, float fromY, final float toY, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (toY == 0)
                    view.setVisibility(View.VISIBLE);
            }
        });
        if (listener != null)
            animator.addListener(listener);
        return animator;
    }

    /**
     * Makes the view visible and fades it in from transparent.
     */
    public static Animator fadeIn(final View view, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        if (listener != null)
            animator.addListener(listener);
        return animator;
    }

    /**
     * Fades the view out; hiding it afterwards is left to the listener.
     */
    public static Animator fadeOut(View view, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        animator.setDuration(duration);
        if (listener != null)
            animator.addListener(listener);
        return animator;
    }
}
