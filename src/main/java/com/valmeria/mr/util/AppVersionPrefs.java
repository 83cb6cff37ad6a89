/*
 * Records the current app version code in the default shared preferences and, whenever that code
 * changes, keeps the previously stored code under a second key.
 */
package com.valmeria.mr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppVersionPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void saveAppVersion(Context context, int versionCode) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        int appVersion = prefs.getInt("app_version", 0);
        // On a first run the stored code is 0, so 0 is written as last_app_version.
        if (appVersion != versionCode) {
            editor.putInt("last_app_version", appVersion);
            editor.putInt("app_version", versionCode);
            editor.apply();
        }
    }
}
