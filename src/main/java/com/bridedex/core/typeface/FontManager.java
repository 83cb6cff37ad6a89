package com.bridedex.core.typeface;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies typefaces loaded from the assets to text views.
 */
public final class FontManager {

    public static final String TAG = FontManager.class.getSimpleName();

    private final Application application;

    private final TypefaceCache cache;
    private static FontManager instance;

    private FontManager(Application application) {
        this.application = application;
        cache = TypefaceCache.getInstance(application);
    }

    /**
     * Clears the instance of FontManager.
     */
    public static synchronized void reset() {
        // Drops only this manager. The typeface cache singleton stays, along with the typefaces
        // already loaded.
        if (instance == null) {
            Log.v(TAG, "not initialized yet");
        } else {
            instance = null;
        }
    }

    /**
     * Initialize the Global instance of the font manager. This has to be called
     * before using the FontManager.
     *
     */
    public static synchronized void init(Application application) {
        // A second call only logs and then replaces the instance. Loaded typefaces survive because
        // the cache is its own singleton.
        if (instance != null) {
            Log.v(TAG, "already initialized");
        }
        instance = new FontManager(application);
    }

    /**
     * Get the instance of the {@link FontManager}
     *
     */
    public static synchronized FontManager getInstance() {
        // Throws until init(Application) has run, and again after reset().
        if (instance == null) {
            throw new IllegalArgumentException("Instance is not initialized yet. Call initialize() first.");
        }
        return instance;
    }

    /**
     * Sets the cached typeface of the given asset font on the view
     */
    public <V extends TextView> void applyFontToView(V view, String fontName) {
        // The typeface is null when the asset cannot be loaded.
        final Typeface typeface = cache.getTypeface(fontName);

        view.setTypeface(typeface);
    }

    public <V extends ViewGroup> void applyFontToViewGroup(V viewGroup, String fontName) {
        final int childCount = viewGroup.getChildCount();

        // Walks the tree depth-first: nested groups are recursed into and other non-text views are
        // skipped. The group passed in is not styled itself.
        for (int i = 0; i < childCount; i++) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                applyFontToViewGroup((ViewGroup) view, fontName);
            } else if (view instanceof TextView) {
                applyFontToView((TextView) view, fontName);
            }
        }
    }
}
