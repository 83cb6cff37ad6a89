package com.valmeria.mr.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.valmeria.mr.util.AlphaAnimator;

import vn.dorvemex.core.widget.FlowPage;

/**
 * Overlay pages stacked in a container above the activity's content; the last child is the top
 * page. A pushed page fades in and gets its transition calls, so onFirstShow and onShow fire.
 */
public class ViewStack {
    /**
     * Every child must be a FlowPage; the casts below throw ClassCastException otherwise.
     */
    private final FrameLayout container;

    private ViewStack(FrameLayout container) {
        this.container = container;
    }

    public static ViewStack create(FrameLayout container) {
        return new ViewStack(container);
    }

    public View getContainer() {
        return container;
    }

    /**
     * Returns null when no page is stacked.
     */
    public View getTopView() {
        int count = container.getChildCount();
        return count == 0 ? null : container.getChildAt(count - 1);
    }

    public void push(final FlowPage page) {
        // Read before addView, since afterwards the new page is the top.
        final FlowPage leaving = (FlowPage) getTopView();
        container.addView(page);
        if (leaving != null) {
            leaving.onTransitionStart(leaving, page);
        }
        page.onTransitionStart(leaving, page);

        Animator animator = AlphaAnimator.createAlphaAnimator(page, 0f, 1f);
        // Android also calls onAnimationEnd after a cancel, so both end calls still run if the
        // fade is cut short.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (leaving != null) {
                    leaving.onTransitionEnd(leaving, page);
                }
                page.onTransitionEnd(leaving, page);
            }
        });
        animator.start();
    }

    /**
     * Removes the page at once; it gets onHide, and the page below it, if any, onShow again.
     */
    public void remove(FlowPage page) {
        // Removed first so getTopView returns the page below, not the one leaving.
        container.removeView(page);
        FlowPage top = (FlowPage) getTopView();
        page.onTransitionStart(page, top);
        if (top != null) {
            top.onTransitionEnd(page, top);
        }
    }

    /**
     * Fades the page out, then removes it and calls the listener.
     */
    public void removeWithAnimation(final FlowPage page, final Animator.AnimatorListener listener) {
        // The listener must be non-null and gets only onAnimationEnd, after the page has been
        // removed.
        page.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                remove(page);
                listener.onAnimationEnd(animation);
            }
        });
    }
}
