/*
 * Adds PlayerView's two pagers and scrim to the AppListView binding. The parent binds its own
 * fields first, and unbind clears these three before calling the parent's unbind.
 */
package com.valmeria.mr.view.widget;

import android.view.View;

import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.common.VerticalViewPager;

public class PlayerView_ViewBinding extends AppListView_ViewBinding {
    /**
     * Kept apart from the parent's reference so this class can detect its own second unbind.
     */
    private PlayerView target;

    public PlayerView_ViewBinding(PlayerView target, View source) {
        super(target, source);

        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", MangaViewPager.class);
        target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.verticalViewPager, "field 'mVerticalViewPager'", VerticalViewPager.class);
        target.mScrimView = Utils.findRequiredView(source, R.id.scrim, "field 'mScrimView'");
    }

    @Override
    public void unbind() {
        PlayerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mVerticalViewPager = null;
        target.mScrimView = null;

        // Runs last, after this class's own check and clearing.
        super.unbind();
    }
}
