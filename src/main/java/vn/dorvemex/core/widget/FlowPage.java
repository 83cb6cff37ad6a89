package vn.dorvemex.core.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import vn.dorvemex.core.util.Logger;

/**
 * Base page shown inside a ViewFlow; it builds its own content view in the constructor and tracks
 * show and attach state.
 */
public abstract class FlowPage extends FrameLayout implements Application.ActivityLifecycleCallbacks,
        View.OnClickListener, ViewFlow {

    protected Bundle bundle;

    /**
     * -1 before the first show, 0 during the first onFirstShow/onShow pass, 1 once shown.
     */
    protected int state = -1;

    protected int viewKey;

    protected final LayoutInflater inflater;

    protected boolean attached;
    protected boolean detached;
    protected boolean disabledTouch;

    public FlowPage(Context context, Bundle bundle) {
        super(context);

        setBundle(bundle);

        // Factory for creating views.
        inflater = LayoutInflater.from(context);

        // createView() runs from the base constructor, so subclass fields are not yet initialised
        // when it is called.
        addView(createView());

        // Called by hand because the page is built in code rather than inflated from XML.
        onFinishInflate();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void sendResult(int resultCode, Bundle bundle) {
        // Results only reach the host when the context itself implements ViewFlow; otherwise they
        // are dropped.
        if (getContext() instanceof ViewFlow) {
            ((ViewFlow) getContext()).sendResult(resultCode, bundle);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTransitionStart(FlowPage leaving, FlowPage entering) {
        // Touch stays disabled until onTransitionEnd, so a transition that never ends leaves the
        // page ignoring touches.
        disabledTouch = true;
        Logger.debug(getClass().getName(), "onFlowTransitionStart()");

        if (leaving == this) {
            onHide();
        }
    }

    /**
     * @see #onTransitionStart(FlowPage, FlowPage)
     */
    @Override
    public void onTransitionEnd(FlowPage leaving, FlowPage entering) {
        Logger.debug(getClass().getName(), "onFlowTransitionEnd()");
        disabledTouch = false;

        // The first time this page is shown, onFirstShow() runs before onShow().
        if (entering == this) {
            // The state check makes onFirstShow() run once per page instance, however many times
            // it is shown.
            if (state == -1) {
                state = 0;
                onFirstShow();
            }
            onShow();
            state = 1;
        }
    }

    public void onFirstShow() {

    }

    protected abstract View createView();

    public boolean consumesBackPress() {
        return false;
    }

    protected String getStringById(int res) {
        return getResources().getString(res);
    }

    public Activity getActivity() {
        // Throws ClassCastException when the page was created with a context that is not an
        // Activity.
        return (Activity) getContext();
    }

    /**
     * Returns this page's {@link Bundle}.
     *
     * @return The {@link Bundle}.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Returns this page's key.
     *
     * @return The key.
     */
    public int getViewKey() {

        return viewKey;

    }

    /**
     * Retrieves the view's name.
     *
     * @return The name.
     */
    protected String getViewName() {

        return getClass().getName();

    }

    /**
     * Called when this page has become the current page at the end of a transition.
     */
    public void onShow() {

        // NO-OP.

    }

    /**
     * Called when this page starts leaving at the start of a transition.
     */
    public void onHide() {

        // NO-OP.

    }

    @Override
    public boolean isAttachedToWindow() {
        // Reflects only attach/detach callbacks on this page, not the framework's own attachment
        // check.
        return attached;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        detached = false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        detached = true;
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug(getClass().getName(), "onFinishInflate()");
        super.onFinishInflate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swallow touch events while animating, so neither the page's views nor those below act.
        return disabledTouch || super.dispatchTouchEvent(event);
    }

    public boolean isDetached() {
        return detached;
    }

    public boolean isActivityFinishing() {
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sets this page's {@link Bundle}.
     *
     * @param bundle The {@link Bundle}.
     */
    public void setBundle(Bundle bundle) {

        this.bundle = bundle;

    }

    /**
     * @param disable Is disabled touch.
     */
    protected void setDisabledTouch(boolean disable) {

        disabledTouch = disable;

    }

    /**
     * Sets this page's key.
     *
     * @param viewKey The key.
     */
    public void setViewKey(int viewKey) {

        this.viewKey = viewKey;

    }

}
