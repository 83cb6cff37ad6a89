package com.valmeria.mr.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The horizontal reader. A pinch on a zoomable page can hand the pager a pointer index it no
 * longer tracks; the IllegalArgumentException that ViewPager then throws is printed and the event
 * dropped.
 */
public class MangaViewPager extends ViewPager {

    public MangaViewPager(Context context) {
        super(context);
    }

    public MangaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the gesture to the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Here false reports the event as not handled.
            return false;
        }
    }
}
