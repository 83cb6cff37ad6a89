/*
 * Assigns PlayerNextItemView's chapter-name TextView from the inflated layout and clears it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.valmeria.mr.view.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class PlayerNextItemView_ViewBinding implements Unbinder {
    private PlayerNextItemView target;

    public PlayerNextItemView_ViewBinding(PlayerNextItemView target, View source) {
        this.target = target;
        // Fails with an error naming the field if the layout lacks this id or the view is not a
        // TextView.
        target.mChapterNameView = Utils.findRequiredViewAsType(source, R.id.chapterName, "field 'mChapterNameView'", TextView.class);
    }

    @Override
    public void unbind() {
        PlayerNextItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChapterNameView = null;
    }
}
