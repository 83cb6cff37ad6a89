package com.valmeria.mr.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

import com.valmeria.mangareader.global.R;

public class TransitionAnimator {

    /*
    Returns an animator that moves the view vertically from startY to endY while keeping
    its current horizontal translation. The animator can be paused/resumed: on pause the view is put back
    to its resting translation and on resume the paused translation is restored. When the animation ends
    the view always returns to its resting translation.
    */
    public static Animator createTransitionAnimator(View view, float startY, float endY, TimeInterpolator interpolator) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);

        // The current X translation is passed as both start and end X, so only the Y translation
        // moves, from startY to endY.
        return createPositionAnimator(view, position[0], position[1], view.getTranslationX(), startY,
                view.getTranslationX(), endY, interpolator);
    }

    static Animator createPositionAnimator(View view, int screenLocationX, int screenLocationY,
                                           float startTranslationX, float startTranslationY,
                                           float destinationTranslationX, float destinationTranslationY,
                                           TimeInterpolator interpolator) {
        float currentTranslationX = view.getTranslationX();
        float currentTranslationY = view.getTranslationY();

        //If the view was previously animating, we don't want to reset the translation X value to the view's
        //saved translation value.  Instead, we use the values we will animate from.
        int[] tmpResumePosition = (int[]) view.getTag(R.id.transitionPosition);
        if (tmpResumePosition != null) {
            // A saved screen position from a cancelled run is turned back into a translation
            // relative to where the view now sits.
            startTranslationX = tmpResumePosition[0] - screenLocationX + currentTranslationX;
            startTranslationY = tmpResumePosition[1] - screenLocationY + currentTranslationY;
        }

        //Due to rounding, we need to ensure the screen location matches what it would be when view is
        //at translation value == 'start'.
        screenLocationX += Math.round(startTranslationX - currentTranslationX);
        screenLocationY += Math.round(startTranslationY - currentTranslationY);

        //Set view to use resolved translation values before starting the animation.
        view.setTranslationX(startTranslationX);
        view.setTranslationY(startTranslationY);

        Animator anim = null;
        // No animator when start equals destination; the view has still been moved to the start
        // translation.
        if (startTranslationX != destinationTranslationX || startTranslationY != destinationTranslationY) {
            anim = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startTranslationX, destinationTranslationX),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startTranslationY, destinationTranslationY));
            anim.addListener(new TransitionListener(view, screenLocationX, screenLocationY, currentTranslationX, currentTranslationY));
            anim.setInterpolator(interpolator);
        }
        return anim;
    }

    private static class TransitionListener extends AnimatorListenerAdapter {
        private final View view;
        private final int offsetX;
        private final int offsetY;
        private final float endX;
        private final float endY;
        private float pauseX;
        private float pauseY;
        private int[] savedPosition;

        private TransitionListener(View view, int screenLocationX, int screenLocationY, float endX, float endY) {
            this.view = view;

            //Calculate offsets based on what translation view would have for measured position. That way
            //we will get the correct screen location as translationX changes.
            this.offsetX = screenLocationX - Math.round(this.view.getTranslationX());
            this.offsetY = screenLocationY - Math.round(this.view.getTranslationY());
            this.endX = endX;
            this.endY = endY;

            //This tells us a previous animation was cancelled and we are continuing from its position.
            savedPosition = (int[]) this.view.getTag(R.id.transitionPosition);
            if (savedPosition != null) {
                // The tag is consumed, so a saved position is reused by at most one later
                // animation.
                this.view.setTag(R.id.transitionPosition, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (savedPosition == null) {
                savedPosition = new int[2];
            }
            //Save the animator view translation x,y in screen coordinates based on the offsets we calculated.
            savedPosition[0] = Math.round(offsetX + view.getTranslationX());
            savedPosition[1] = Math.round(offsetY + view.getTranslationY());
            view.setTag(R.id.transitionPosition, savedPosition);
        }

        @Override
        public void onAnimationPause(Animator animator) {
            //Save the current view translation values so we can restore them when the animation resumes.
            pauseX = view.getTranslationX();
            pauseY = view.getTranslationY();

            //Set view to its resting translation while paused.
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            //Restore view translation values so animation continues from correct state.
            view.setTranslationX(pauseX);
            view.setTranslationY(pauseY);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            //Ensure the view always ends up in the desired resting state.
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }
    }

}
