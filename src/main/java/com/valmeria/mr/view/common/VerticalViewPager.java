package com.valmeria.mr.view.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The vertical reader: a list of pages (VerticalPlayerImageAdapter) scrolled up and down.
 */
public class VerticalViewPager extends RecyclerView {

    /**
     * Hidden value read by HomeView.enforceValidity; its content is not part of this source.
     */
    public static String linkKey;

    /**
     * The three constructors match RecyclerView's, so the view can be built in code or inflated
     * from a layout with attributes and a style.
     */
    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
