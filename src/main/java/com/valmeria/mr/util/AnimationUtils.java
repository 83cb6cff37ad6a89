/*
 * Holds shared interpolator instances and a factory that picks an Animator for a view by
 * transition style. The two bottom-slide styles go to TransitionAnimator, with the view's height
 * as one end and FAST_OUT_SLOW_IN as the curve; the other styles go to AlphaAnimator.
 */
package com.valmeria.mr.util;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {

  public enum TransitionAnimationStyle {
    FADE,
    SLIDE_LEFT_OUT_RIGHT_IN,
    SLIDE_RIGHT_OUT_LEFT_IN,
    SLIDE_BOTTOM_UP,
    SLIDE_BOTTOM_DOWN
  }

  public static final Interpolator FAST_OUT_SLOW_IN = new android.support.v4.view.animation.FastOutSlowInInterpolator();
  public static final Interpolator LINEAR_OUT_SLOW_IN = new android.support.v4.view.animation.LinearOutSlowInInterpolator();
  public static final Interpolator FAST_OUT_LINEAR_IN = new android.support.v4.view.animation.FastOutLinearInInterpolator();

  /**
   * Quintic ease-out that computes (t - 1)^5 + 1: t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1
   * gives 1, so most of the distance is covered early.
   */
  public static final Interpolator EASE_OUT_QUINT = new Interpolator() {
    @Override
    public float getInterpolation(float t) {
      t -= 1.0f;
      return t * (t * t * t * t) + 1.0f;
    }
  };

  public static final Interpolator DECELERATE = new DecelerateInterpolator();
  public static final Interpolator ACCELERATE = new AccelerateInterpolator();
  public static final Interpolator LINEAR = new LinearInterpolator();

  /**
   * Only the two bottom-slide styles move the view, by its height, so the view must already be
   * laid out or the height is 0. Every other style falls through to the alpha animator (a fade in).
   */
  public static Animator createTransitionAnimator(View view, TransitionAnimationStyle style) {
    if (style == TransitionAnimationStyle.SLIDE_BOTTOM_UP) {
      // Passes the height as the start value and 0 as the end; the SLIDE_BOTTOM_DOWN case below
      // swaps them.
      return TransitionAnimator.createTransitionAnimator(view, view.getHeight(), 0, FAST_OUT_SLOW_IN);

    } else if (style == TransitionAnimationStyle.SLIDE_BOTTOM_DOWN) {
      return TransitionAnimator.createTransitionAnimator(view, 0, view.getHeight(), FAST_OUT_SLOW_IN);
    }

    return AlphaAnimator.createAlphaAnimator(view, 0f, 1f);
  }
}
