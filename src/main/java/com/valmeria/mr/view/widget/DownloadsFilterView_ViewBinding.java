/*
 * Fills DownloadsFilterView's recycler and Clear fields from the inflated layout by id. It throws
 * if either id is missing or a view has the wrong type. unbind nulls both fields.
 */
package com.valmeria.mr.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class DownloadsFilterView_ViewBinding implements Unbinder {
  private DownloadsFilterView target;

  public DownloadsFilterView_ViewBinding(DownloadsFilterView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(
        source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mClearView = Utils.findRequiredViewAsType(
        source, R.id.clear, "field 'mClearView'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadsFilterView target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mClearView = null;
  }
}
