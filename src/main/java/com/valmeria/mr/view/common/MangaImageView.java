package com.valmeria.mr.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Zoomable page image. Inside a vertically scrolling parent, an image at its smallest scale lets
 * the parent take the drag, so the list scrolls; a zoomed image keeps the drag for panning.
 */
public class MangaImageView extends SubsamplingScaleImageView {

    /**
     * 1 is a vertically scrolling parent; any other value leaves touches to the superclass.
     */
    private int parentScrollOrientation;

    public MangaImageView(Context context) {
        super(context);
    }

    public MangaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollOrientation(int parentScrollOrientation) {
        // Until this is called the field is 0, so touches behave as in the superclass.
        this.parentScrollOrientation = parentScrollOrientation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // The superclass asks its parents not to intercept; that is undone here for one finger.
        if (parentScrollOrientation == 1 && event.getPointerCount() == 1 && getScale() <= getMinScale()) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }
}
