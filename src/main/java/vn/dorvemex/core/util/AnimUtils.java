package vn.dorvemex.core.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import vn.dorvemex.core.AppContextHolder;
import com.valmeria.mr.util.AlphaAnimator;
import vn.dorvemex.core.anim.TranslationXAnimator;
import vn.dorvemex.core.widget.ViewFlow;

/**
 * Helper methods for generating Animator instances for common transitions.
 */
public class AnimUtils {


    /**
     * Interpolators
     */

    public static final Interpolator decelerateInterpolator =
            new DecelerateInterpolator();

    /**
     * Needs AppContextHolder to hold a context before this class is first loaded, since the
     * interpolator loads during class initialisation.
     */
    public static final Interpolator decelerateCubicInterpolator = AnimationUtils
            .loadInterpolator(AppContextHolder.getContext(), android.R.interpolator.decelerate_cubic);

    public static final Interpolator accelerateInterpolator =
            new AccelerateInterpolator();

    public static final Interpolator fastOutSlowInInterpolator =
            new android.support.v4.view.animation.FastOutSlowInInterpolator();

    public static final Interpolator linearOutSlowInInterpolator =
            new android.support.v4.view.animation.LinearOutSlowInInterpolator();

    public static final Interpolator fastOutLinearInInterpolator =
            new android.support.v4.view.animation.FastOutLinearInInterpolator();

    /**
     * Quintic ease-out: (v-1)^5 + 1, so 0 maps to 0, 0.5 to about 0.97 and 1 to 1.
     */
    public static final Interpolator easeOutQuintInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float v) {
            v -= 1.f;
            return v * (v * v * v * v) + 1.f;
        }
    };


    /**
     * Generate an Animator instance which crossfades from {@code active} to {@code incoming}.
     */
    public static Animator crossFade(View active, View incoming) {
        // Both animators are played together, so the two fades run in parallel.
        AnimatorSet set = new AnimatorSet();

        set.play(AlphaAnimator.createAlphaAnimator(active, 1f, 0f));
        set.play(AlphaAnimator.createAlphaAnimator(incoming, 0f, 1f));

        return set;
    }

    /**
     * Generate an Animator instance which transitions from {@code active} in one horizontal
     * direction (to the right if {@code transitionStyle} is SLIDE_RIGHT_OUT_LEFT_IN, otherwise
     * to the left) and {@code incoming} in from the opposite side of the screen.
     */
    public static Animator slideTransition(View active,
                                           View incoming,
                                           ViewFlow.TransitionAnimationStyle transitionStyle) {

        // Every style other than SLIDE_RIGHT_OUT_LEFT_IN, including FADE and the bottom slides,
        // slides the active view out to the left.
        boolean rtl = transitionStyle == ViewFlow.TransitionAnimationStyle.SLIDE_RIGHT_OUT_LEFT_IN;

        int activeOffset = rtl ? active.getWidth() : -active.getWidth();
        int incomingOffset = rtl ? -incoming.getWidth() : incoming.getWidth();

        AnimatorSet set = new AnimatorSet();
        // Starts from the current translation so an interrupted slide continues without a jump.
        set.play(TranslationXAnimator.create(active, active.getTranslationX(), activeOffset, fastOutSlowInInterpolator));
        // The incoming view starts one full width off screen on the side opposite to where the
        // active view leaves.
        set.play(TranslationXAnimator.create(incoming, incomingOffset, 0f, fastOutSlowInInterpolator));

        return set;
    }

}
