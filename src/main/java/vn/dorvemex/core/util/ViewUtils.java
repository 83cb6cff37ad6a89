/*
 * Static, stateless view helpers: deferred soft-keyboard show and hide, a size-ready callback,
 * relative time text and a connectivity check. The keyboard helpers always act later through the
 * view's message queue, while whenLaidOut runs its callback either at once or on the next pre-draw
 * pass.
 */
package vn.dorvemex.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    public interface LayoutCallback {

        /**
         * Invoked when the view has been laid out so that it has a size. This will happen
         * immediately if the view has already been laid out.
         */
         void onLaidOut(View view, int width, int height);
    }

    public static CharSequence formatRelativeTime(long timestamp) {
        return DateUtils.getRelativeTimeSpanString(timestamp);
    }

    public static void showKeyboard(final View view) {
        // The input method request runs 80 ms after this call on the view's own queue, so nothing
        // changes before the method returns.
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm =
                                (InputMethodManager) view.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(view, 0);
                    }
                },
                80);
    }

    public static void whenLaidOut(final View view, final LayoutCallback callback) {
        // If width & height are not 0 then the view's already been laid out so we can run the
        // listener now
        int width = view.getWidth(), height = view.getHeight();

        // Both sizes must be positive; a view 500 wide but 0 high still waits for a pre-draw pass.
        if (width > 0 && height > 0) {
            callback.onLaidOut(view, width, height);
        } else {
            view.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver observer = view.getViewTreeObserver();
                            // The observer is read again because a view's tree observer can be
                            // replaced, and removing a listener from one that is no longer alive
                            // throws.
                            if (observer.isAlive()) {
                                observer.removeOnPreDrawListener(this);
                            }
                            // Sizes are read fresh at draw time and can still be 0; returning true
                            // lets this frame draw.
                            callback.onLaidOut(view, view.getWidth(), view.getHeight());
                            return true;
                        }
                    });
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        boolean result = false;

        // Any exception from the query is printed and leaves result false, so callers get false
        // instead of an exception.
        try {
            // True needs an active network that is both available and connected; with no active
            // network the result is false.
            if (connectivity.getActiveNetworkInfo() != null
                    && connectivity.getActiveNetworkInfo().isAvailable()
                    && connectivity.getActiveNetworkInfo().isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void hideKeyboard(final View view) {
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm =
                                (InputMethodManager) view.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // A null token means the view is not attached to a window when the delayed
                        // task runs, so the hide request is skipped.
                        if (view.getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                },
                80);
    }

}
