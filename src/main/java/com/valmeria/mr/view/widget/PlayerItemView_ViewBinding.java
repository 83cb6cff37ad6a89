/*
 * Connects PlayerItemView's fields to its inflated layout and routes taps on the retry view to
 * retryClicked. unbind nulls the fields and detaches the listener.
 */
package com.valmeria.mr.view.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.common.MangaImageView;

public class PlayerItemView_ViewBinding implements Unbinder {
    private PlayerItemView target;
    private View retryClick;

    public PlayerItemView_ViewBinding(PlayerItemView target, View source) {
        this.target = target;
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", MangaImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.statusFormView = Utils.findRequiredView(source, R.id.statusForm, "field 'statusFormView'");
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", TextView.class);
        View view;
        // The retry view is both a field and the click source. It is looked up once, then cast to
        // TextView, and the cast fails with the given description if the view has another type.
        view = Utils.findRequiredView(source, R.id.retry, "field 'retryView' and method 'retryClicked'");
        target.retryView = Utils.castView(view, R.id.retry, "field 'retryView'", TextView.class);
        retryClick = view;
        // Debounced: a tap that arrives before the main-thread reset posted by the previous one is
        // dropped, so rapid taps cause a single rebind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retryClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PlayerItemView target = this.target;
        // A second unbind throws, because the reference was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mProgressBar = null;
        target.statusFormView = null;
        target.statusView = null;
        target.retryView = null;

        retryClick.setOnClickListener(null);
        retryClick = null;
    }
}
