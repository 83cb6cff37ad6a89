/*
 * Base page for screens shown through FlowPage. After inflation it binds annotated views and then
 * calls the onViewReady hook. It also reaches the hosting activity for the dependency component
 * and an optional keyboard listener.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.valmeria.mr.di.UiComponent;
import com.valmeria.mr.view.activity.BaseActivity;
import vn.dorvemex.core.util.KeyboardVisibilityListener;
import vn.dorvemex.core.widget.FlowPage;

public abstract class BaseView extends FlowPage {
    public BaseView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public Bundle getBundle() {
        // The bundle is created on first use, so callers always get a non-null bundle even when
        // none was passed in.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    protected void bindViews() {
        ButterKnife.bind(this);
    }

    protected void onViewReady() {

    }

    public UiComponent getComponent() {
        // Assumes the hosting activity is a BaseActivity; any other activity makes this cast
        // throw.
        BaseActivity activity = (BaseActivity) getActivity();
        return activity.getComponent();
    }

    public void handleConfiguration(Configuration newConfiguration) {
        // empty
    }

    public KeyboardVisibilityListener getKeyboardHandler() {
        return getActivity() instanceof KeyboardVisibilityListener.Callback
                ? ((KeyboardVisibilityListener.Callback) getActivity()).getListener() : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs before onViewReady so subclasses can use their bound fields there.
        bindViews();
        onViewReady();
    }
}
