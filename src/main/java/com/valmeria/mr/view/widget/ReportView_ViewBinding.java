/*
 * Assigns ReportView's progress bar from the inflated layout and clears it on unbind. Unbinding
 * twice throws IllegalStateException.
 */
package com.valmeria.mr.view.widget;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class ReportView_ViewBinding implements Unbinder {
    private ReportView target;

    public ReportView_ViewBinding(ReportView target, View source) {
        this.target = target;

        // Fails with an error naming the field if the id is missing or the view is not a
        // ProgressBar.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ReportView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
    }
}
