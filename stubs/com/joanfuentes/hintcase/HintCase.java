// Stands in for HintCase (com.joanfuentes.hintcase.HintCase), a hint over a target view: show() lays
// an overlay of the background colour over the given parent view with the hint block below the
// target (above it when there is more room there); a tap on the overlay removes it. Shapes and
// animators are accepted and dropped: the stand-in draws no cut-out and animates nothing.
package com.joanfuentes.hintcase;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HintCase {
    private final ViewGroup parent;
    private View target;
    private ContentHolder hintBlock;
    private int backgroundColor;

    public HintCase(View view) {
        parent = (ViewGroup) view;
    }

    /**
     * The shape and isTargetClickable are dropped, and the overlay takes every tap, so a target
     * marked clickable can't be reached as in HintCase.
     */
    public HintCase setTarget(View target, Shape shape, boolean isTargetClickable) {
        this.target = target;
        return this;
    }

    public HintCase setShapeAnimators(ShapeAnimator showShapeAnimator, ShapeAnimator hideShapeAnimator) {
        return this;
    }

    public HintCase setHintBlock(ContentHolder hintBlock, ContentHolderAnimator showContentHolderAnimator) {
        this.hintBlock = hintBlock;
        return this;
    }

    public HintCase setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public void show() {
        final FrameLayout overlay = new FrameLayout(parent.getContext());
        overlay.setBackgroundColor(backgroundColor);
        View block = hintBlock.getView(parent.getContext(), this, overlay);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) block.getLayoutParams();
        int[] targetLocation = new int[2];
        int[] parentLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        parent.getLocationInWindow(parentLocation);
        int targetTop = targetLocation[1] - parentLocation[1];
        int targetBottom = targetTop + target.getHeight();
        if (parent.getHeight() - targetBottom >= targetTop) {
            params.gravity = Gravity.TOP;
            params.topMargin += targetBottom;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin += parent.getHeight() - targetTop;
        }
        overlay.addView(block, params);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(overlay);
            }
        });
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
