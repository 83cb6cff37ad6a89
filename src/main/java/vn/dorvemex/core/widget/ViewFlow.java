package vn.dorvemex.core.widget;

import android.os.Bundle;

/**
 * Host of a sequence of pages that is told when a transition between two pages starts and ends.
 */
public interface ViewFlow {

    /**
     * Identifiers for each transition animation style supported by {@link ViewFlow}.
     */
    enum TransitionAnimationStyle {
        /**
         * Only the two horizontal slides are handled separately in AnimUtils.slideTransition.
         */
        FADE, SLIDE_LEFT_OUT_RIGHT_IN, SLIDE_RIGHT_OUT_LEFT_IN, SLIDE_BOTTOM_UP, SLIDE_BOTTOM_DOWN
    }

    /**
     * Called when a transition from {@code leaving} to {@code entering} ends.
     */
    void onTransitionEnd(FlowPage leaving, FlowPage entering);

    /**
     * @see #onTransitionEnd(FlowPage, FlowPage)
     */
    void onTransitionStart(FlowPage leaving, FlowPage entering);

    /**
     * Passes a result back, similar to an activity result.
     */
    void sendResult(int resultCode, Bundle bundle);

}
