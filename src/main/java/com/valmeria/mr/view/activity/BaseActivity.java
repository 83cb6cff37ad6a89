package com.valmeria.mr.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.di.DaggerUiComponent;
import com.valmeria.mr.di.UiComponent;
import com.valmeria.mr.di2.ActivityModule;
import com.valmeria.mr.view.widget.BaseView;

import java.util.ArrayList;
import java.util.List;

import vn.dorvemex.core.util.AnimUtils;
import vn.dorvemex.core.widget.FlowPage;
import vn.dorvemex.core.widget.ViewFlow;

/**
 * Base of the app's activities. It builds the activity's component from the app's and injects the
 * activity, and shows one page at a time in its content view: a pushed page replaces the current
 * one through a transition, so that onFirstShow, onShow and onHide run. Registered pages get the
 * activity's lifecycle calls; the current page gets back presses and configuration changes.
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewFlow {

    /**
     * The current page; null until the first pushView.
     */
    protected FlowPage view;

    private UiComponent component;
    private final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();

    /**
     * Pages registered here get the activity's onResume, onPause and onDestroy.
     */
    public static class LifecycleDispatcher {
        private final List<Application.ActivityLifecycleCallbacks> pages = new ArrayList<>();

        public void register(Application.ActivityLifecycleCallbacks page) {
            pages.add(page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call super.onCreate before using any injected field, because the
        // component and injection happen here.
        super.onCreate(savedInstanceState);
        component = DaggerUiComponent.builder()
                .setServiceModule(getApp().getComponent())
                .setActivityModule(new ActivityModule(this))
                .build();
        inject();
    }

    /**
     * Fills the injected fields of the running activity's own class.
     */
    private void inject() {
        // A subclass not listed here is never injected, and its injected fields stay null.
        if (this instanceof MainActivity) {
            component.injectMainActivity((MainActivity) this);
        } else if (this instanceof PlayerActivity) {
            component.injectPlayerActivity((PlayerActivity) this);
        } else if (this instanceof SettingsActivity) {
            component.injectSettingsActivity((SettingsActivity) this);
        } else if (this instanceof AllSourcesActivity) {
            component.injectAllSourcesActivity((AllSourcesActivity) this);
        } else if (this instanceof SignInActivity) {
            component.injectSignInActivity((SignInActivity) this);
        } else if (this instanceof AccountSyncActivity) {
            component.injectAccountSyncActivity((AccountSyncActivity) this);
        } else if (this instanceof MoreSettingsActivity) {
            component.injectMoreSettingsActivity((MoreSettingsActivity) this);
        }
    }

    public App getApp() {
        // Throws ClassCastException if the application is not an App.
        return (App) getApplication();
    }

    public UiComponent getComponent() {
        return component;
    }

    /**
     * The same component, under the name some pages use.
     */
    public UiComponent getActivityComponent() {
        return component;
    }

    /**
     * The app's component.
     */
    public AppComponent getAppManager() {
        return getApp().getComponent();
    }

    public LifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    /**
     * The container of the pages.
     */
    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(R.id.contentFrame);
    }

    /**
     * Shows a section of the activity; sections are pages of the given type.
     */
    public void showSection(int tab, Bundle bundle) {
        // Does nothing unless the activity overrides showPlayerView.
        showPlayerView(tab, bundle);
    }

    /**
     * Builds and pushes the page of the given type; each activity knows its own types.
     */
    public void showPlayerView(int viewType, Bundle args) {
    }

    /**
     * A page's result asks for the page of the type given as result code.
     */
    @Override
    public void sendResult(int resultCode, Bundle bundle) {
        showPlayerView(resultCode, bundle);
    }

    /**
     * Makes the page the current one. The page that leaves is removed when the transition ends; it
     * is done with, so it no longer gets lifecycle calls and gets onActivityDestroyed to release
     * what it holds.
     */
    public void pushView(final FlowPage page, int viewType, Bundle args, ViewFlow.TransitionAnimationStyle style) {
        final FlowPage leaving = view;
        final ViewGroup container = getContentView();
        page.setViewKey(viewType);
        page.setBundle(args);
        // The entering page becomes current at once, so back presses and configuration changes
        // reach it during the transition.
        view = page;
        // Added on top of the leaving page, which stays in the container until the animation ends.
        container.addView(page);
        onTransitionStart(leaving, page);
        // For the first page there is nothing to animate, so the start and end calls both run at
        // once with leaving null.
        if (leaving == null) {
            onTransitionEnd(null, page);
            return;
        }

        // The leaving page is dropped from the lifecycle list and destroyed before the animation,
        // while it is still on screen. The entering page is not registered here; a page gets
        // lifecycle calls only if it registers itself.
        lifecycleDispatcher.pages.remove(leaving);
        leaving.onActivityDestroyed(this);
        // FADE cross-fades the pages. Any other style is passed to slideTransition.
        Animator animator = style == ViewFlow.TransitionAnimationStyle.FADE
                ? AnimUtils.crossFade(leaving, page)
                : AnimUtils.slideTransition(leaving, page, style);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The leaving page is removed from the container before it gets onTransitionEnd.
                container.removeView(leaving);
                onTransitionEnd(leaving, page);
            }
        });
        animator.start();
    }

    @Override
    public void onTransitionStart(FlowPage leaving, FlowPage entering) {
        // leaving is null only for the first page. entering is never null.
        if (leaving != null) {
            leaving.onTransitionStart(leaving, entering);
        }
        entering.onTransitionStart(leaving, entering);
    }

    @Override
    public void onTransitionEnd(FlowPage leaving, FlowPage entering) {
        if (leaving != null) {
            leaving.onTransitionEnd(leaving, entering);
        }
        entering.onTransitionEnd(leaving, entering);
    }

    @Override
    public void onBackPressed() {
        // A page that handles back keeps the activity open.
        if (view != null && view.consumesBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only pages that are BaseViews get configuration changes.
        if (view instanceof BaseView) {
            ((BaseView) view).handleConfiguration(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages are told after the activity's own onResume has run.
        for (Application.ActivityLifecycleCallbacks page : lifecycleDispatcher.pages) {
            page.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Application.ActivityLifecycleCallbacks page : lifecycleDispatcher.pages) {
            page.onActivityPaused(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Application.ActivityLifecycleCallbacks page : lifecycleDispatcher.pages) {
            // Pages already replaced by pushView got onActivityDestroyed then and are not called
            // again.
            page.onActivityDestroyed(this);
        }
    }
}
