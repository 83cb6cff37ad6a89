package vn.dorvemex.core;

import android.app.Application;
import android.content.Context;

/**
 * An Application that keeps itself in a static field from attachBaseContext on, before any
 * onCreate, so static code (such as AnimUtils' initialiser) can reach a Context.
 */
public class AppContextHolder extends Application {

    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so a Context exists before any ContentProvider or the
        // Application's onCreate runs.
        context = this;
    }

    public static Context getContext() {
        // Returns null if called before this Application has been attached.
        return context;
    }
}
