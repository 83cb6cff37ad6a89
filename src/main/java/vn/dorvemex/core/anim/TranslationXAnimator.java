package vn.dorvemex.core.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class TranslationXAnimator {

    /**
     * Creates a horizontal translation ObjectAnimator for the given View. The view translation X
     * will be set according to the given from value.
     *
     * @param view The View to animate.
     * @param fromX The starting translation X of the animation.
     * @param toX The ending translation X of the animation.
     * @param interpolator The interpolator of the animation.
     */
    public static Animator create(View view, float fromX, float toX, Interpolator interpolator) {
        // The view jumps to fromX now, even if the animator starts later or never starts.
        view.setTranslationX(fromX);
        // Only the end value is given, so the animator reads the current translation (fromX) as
        // its start value when it starts.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, toX);
        anim.setInterpolator(interpolator);
        return anim;
    }
}
