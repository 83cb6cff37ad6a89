/*
 * Shows a shimmering splash overlay on top of a parent ViewGroup and slides it off the top of the
 * screen after a delay. attachAndStart creates the view, adds it to the parent and calls
 * onFirstShow. onFinishInflate asks the activity component to inject this view and starts the
 * shimmer. onFirstShow reads the source list from the repository to choose the delay, then
 * animates the view upward. When the animation ends, it removes itself from the parent and asks
 * MainActivity to check for a forced update. The repository must be non-null by the time
 * onFirstShow runs.
 */
package com.valmeria.mr.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.vo.Source;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;

import vn.dorvemex.core.util.AnimUtils;

public class SplashView extends BaseView {
    /**
     * Package-visible so SplashViewHelper.bindSource can assign it from outside the class.
     */
    MangaController repository;

    /**
     * Container the splash adds itself to and later removes itself from when the slide-out
     * finishes.
     */
    private ViewGroup parent;

    public SplashView(ViewGroup rootView) {
        super(rootView.getContext(), null);
        this.parent = rootView;
    }

    public static void attachAndStart(ViewGroup parent) {
        SplashView splashView = new SplashView(parent);
        parent.addView(splashView);
        splashView.onFirstShow();
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.splash_view, this, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((BaseActivity) getActivity()).getActivityComponent().injectSplashView(this);

        ShimmerFrameLayout container =
                (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // Shimmer runs from inflation until the view is removed.
        container.startShimmer();
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // An empty list gives a 3500 ms delay before sliding out, and a non-empty one gives 2500
        // ms.
        List<Source> sources = repository.getSources();
        // Slide the splash away after a delay, longer when no sources are known yet
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the animation if the activity began finishing during the delay.
                if (!isActivityFinishing()) {
                    // Translates by minus the full screen height so the view ends fully off
                    // screen, for example -1920 pixels on a 1920-pixel-tall display.
                    animate().translationY(-getResources().getDisplayMetrics().heightPixels)
                            .setInterpolator(AnimUtils.fastOutSlowInInterpolator)
                            .setDuration(544)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Checked again because the activity may start finishing
                                    // during the 544 ms animation.
                                    if (!isActivityFinishing()) {
                                        // The context is cast to MainActivity, so this path
                                        // requires the splash to be hosted in that activity.
                                        parent.removeView(SplashView.this);
                                        ((MainActivity) getContext()).checkForceUpdate();
                                    }
                                }
                            });
                }
            }
        }, sources.size() == 0 ? 3500 : 2500);
    }
}
