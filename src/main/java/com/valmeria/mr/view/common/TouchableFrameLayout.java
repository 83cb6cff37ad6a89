/*
 * FrameLayout that sorts confirmed single taps into left, center or right by their x position and
 * reports each to a GestureListener. Touches still reach the children as usual, because the
 * gesture detector only watches them. Taps are reported only while touchable is true and a
 * listener is set.
 */
package com.valmeria.mr.view.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableFrameLayout extends FrameLayout {

    private boolean touchable = true;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;

    public TouchableFrameLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // onSingleTapConfirmed fires only once GestureDetector rules out a double tap, so a double
        // tap reports no side tap.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    // The outer fifths are the side areas: at width 1000, x below 200 is left, x
                    // above 800 is right, and 200 to 800 inclusive is center.
                    int tapAreaWidth = getWidth() / 5;
                    if (e.getX() < tapAreaWidth) {
                        gestureListener.onLeftTap(e);
                    } else if (e.getX() > (getWidth() - tapAreaWidth)) {
                        gestureListener.onRightTap(e);
                    } else {
                        gestureListener.onCenterTap(e);
                    }
                }
                // The result does not matter, because dispatchTouchEvent ignores what the detector
                // returns.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While not touchable or with no listener, the detector sees no events, so no tap is
        // reported.
        if (touchable && gestureListener != null) {
            // The detector sees each event before the children do, and its result is ignored, so
            // super still dispatches every event.
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public interface GestureListener {
        void onLeftTap(MotionEvent e);
        void onCenterTap(MotionEvent e);
        void onRightTap(MotionEvent e);
    }

}
