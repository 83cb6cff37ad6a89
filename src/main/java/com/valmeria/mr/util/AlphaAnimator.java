package com.valmeria.mr.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class AlphaAnimator {
    public AlphaAnimator() {
    }
	
	/**
     * Creates a pausable alpha ObjectAnimator for the given View. If the from and to alpha
     * values are the same, this method returns null. The view alpha will be set according to
     * the given from value.
     *
     * @param view The View to animate.
     * @param fromAlpha The starting alpha of the animation.
     * @param toAlpha The ending alpha of the animation.
     */
    public static Animator createAlphaAnimator(View view, float fromAlpha, float toAlpha) {
        // Exact float equality; for equal values null is returned and the view alpha is left
        // unchanged.
        final boolean nullAnimation = (fromAlpha == toAlpha);
        Animator animator = null;
        if (!nullAnimation) {
            view.setAlpha(fromAlpha);
            final ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", toAlpha);
            anim.addListener(new FadeListener(view));
            animator = anim;
        }
        return animator;
    }
	

    /**
     * Listener to handle updating a view's state during an alpha animation.
     */
    private static class FadeListener extends AnimatorListenerAdapter {
        private final View view;
        private float savedAlpha = -1;
        private boolean cancelled = false;
        private boolean restoreLayer = false;

        public FadeListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // A temporary hardware layer is used only if the view had none, so an existing layer
            // type is kept.
            if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
                restoreLayer = true;
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            cancelled = true;
            if (savedAlpha >= 0) {
                view.setAlpha(savedAlpha);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (!cancelled) {
                // A finished fade always leaves the view fully opaque, whatever toAlpha was.
                view.setAlpha(1);
            }
            if (restoreLayer) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        @Override
        public void onAnimationPause(Animator animator) {
            // Paused views show full alpha; the real value is restored on resume, or on cancel if
            // a pause happened.
            savedAlpha = view.getAlpha();
            view.setAlpha(1f);
        }

        @Override
        public void onAnimationResume(Animator animator) {
            view.setAlpha(savedAlpha);
        }
    }
}
