/*
 * Loads typefaces from the application's assets and keeps them in a process-wide map keyed by
 * asset name, so repeated lookups of one name reuse a single Typeface object. One instance is
 * created lazily and shared by every caller.
 */
package com.bridedex.core.typeface;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

final class TypefaceCache {

    private static TypefaceCache instance;

    private final Hashtable<String, Typeface> typefaces;

    private final Application application;

    private TypefaceCache(Application application) {
        this.typefaces = new Hashtable<>();
        this.application = application;
    }

    public static synchronized TypefaceCache getInstance(Context context) {
        if (instance == null) {
            // The instance is bound to the application context of the first caller, and the
            // contexts passed in later calls are ignored.
            instance = new TypefaceCache((Application) context.getApplicationContext());
        }
        return instance;
    }

    public synchronized Typeface getTypeface(String typefaceName) {
        Typeface typeface = typefaces.get(typefaceName);
        // A failed load returns null and stores nothing. A later call for the same name therefore
        // tries the asset again instead of getting a cached failure.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(application.getAssets(), typefaceName);
            } catch (Exception ex) {
                return typeface;
            }
            typefaces.put(typefaceName, typeface);
        }
        return typeface;
    }
}
