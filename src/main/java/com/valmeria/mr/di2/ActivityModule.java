/*
 * Holds one Activity, which it returns as a BaseActivity or uses to build a new
 * DownloadsMangaPresenter from its component on each call.
 */
package com.valmeria.mr.di2;

import android.app.Activity;

import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;

public class ActivityModule {

    private Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    /**
     * The cast throws ClassCastException unless the stored activity is a BaseActivity.
     */
    public BaseActivity getActivity() {
        return (BaseActivity) activity;
    }

    public DownloadsMangaPresenter getDownloadsMangaPresenter() {
        return new DownloadsMangaPresenter(((BaseActivity) activity).getComponent());
    }
}
