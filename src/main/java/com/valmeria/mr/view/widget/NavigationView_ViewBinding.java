/*
 * Connects a NavigationView to its inflated layout for ButterKnife. The constructor assigns each
 * view field by id and attaches the raw icon's click handler, and unbind reverses both. The
 * description strings name the field or method and appear in the error ButterKnife raises when a
 * required view is missing.
 */
package com.valmeria.mr.view.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class NavigationView_ViewBinding implements Unbinder {
    private NavigationView target;
    /**
     * Kept only so unbind can detach its listener.
     */
    private View iconRawView;

    public NavigationView_ViewBinding(NavigationView target, View source) {
        this.target = target;
        target.mSourceContainerView = Utils.findRequiredViewAsType(source, R.id.sourceContainer, "field 'mSourceContainerView'", LinearLayout.class);
        target.mRecentView = Utils.findRequiredView(source, R.id.recent, "field 'mRecentView'");
        target.mWatchLaterView = Utils.findRequiredView(source, R.id.watchLater, "field 'mWatchLaterView'");
        target.mDownloadsView = Utils.findRequiredView(source, R.id.downloads, "field 'mDownloadsView'");
        target.mSettingsView = Utils.findRequiredViewAsType(source, R.id.menuSettings, "field 'mSettingsView'", TextView.class);
        target.mSourceGroupView = Utils.findRequiredView(source, R.id.sourceGroup, "field 'mSourceGroupView'");
        target.mSourceLanguage = Utils.findRequiredViewAsType(source, R.id.sourceLanguage, "field 'mSourceLanguage'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iconRaw, "method 'iconRawClicked'");
        iconRawView = view;
        // DebouncingOnClickListener drops a click that arrives before the reset it posted to the
        // main thread has run, so a rapid double tap counts once toward iconRawClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.iconRawClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NavigationView target = this.target;
        // A second unbind throws. The reference is cleared right after the check so the check
        // works next time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSourceContainerView = null;
        target.mRecentView = null;
        target.mWatchLaterView = null;
        target.mDownloadsView = null;
        target.mSettingsView = null;
        target.mSourceGroupView = null;
        target.mSourceLanguage = null;

        iconRawView.setOnClickListener(null);
        iconRawView = null;
    }
}
