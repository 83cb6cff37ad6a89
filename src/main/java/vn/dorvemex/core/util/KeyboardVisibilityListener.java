package vn.dorvemex.core.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tracks the window's visible height on every global layout and reports keyboard open/close
 * changes to the callback.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Callback {

        KeyboardVisibilityListener getListener();

        void onKeyboardChanged(boolean visible, int height);
    }

    private View contentView;

    private int lastVisibleHeight;

    private boolean keyboardOpen;

    private int keyboardHeight;

    public KeyboardVisibilityListener(View contentView, Callback callback) {
        this.contentView = contentView;
        this.callback = callback;
    }

    private void checkKeyboardState() {
        int visibleHeight = getVisibleHeight();
        // Only a change in visible height is reported, so repeated layouts with the same frame
        // never call the callback twice.
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int diff = rootHeight - visibleHeight;
            // The keyboard counts as open when it hides more than a quarter of the root view.
            boolean open = diff > rootHeight / 4;
            // When open this is the hidden height, e.g. root 1920 and visible 1000 give diff 920
            // and a value of 920; when closed it is 0.
            int keyboardHeight = open ? diff : 0;

            this.lastVisibleHeight = visibleHeight;
            this.keyboardOpen = open;
            this.keyboardHeight = keyboardHeight;

            // With a null callback nothing is reported.
            if (callback != null) {
                callback.onKeyboardChanged(open, keyboardHeight);
            }
        }
    }

    /**
     * Height of the window area the view can still see, which shrinks while the soft keyboard
     * covers it.
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private Callback callback;

    @Override
    public void onGlobalLayout() {
        checkKeyboardState();
    }

}
