/*
 * Fresco drawee view that remembers the last URI given to setImageURI and catches any exception
 * thrown while drawing. It logs the failure together with that URI, so a bad draw can be traced to
 * its image.
 */
package com.valmeria.mr.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import vn.dorvemex.core.util.Logger;

public class PreviewImageView extends SimpleDraweeView {

    /**
     * Used only in the draw error log; it stays null until the first setImageURI call.
     */
    private Uri uri;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreviewImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A failing frame is skipped and logged instead of ending the app.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.error("PreviewImageView", "onDraw error " + uri);
            e.printStackTrace();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        this.uri = uri;
    }
}
