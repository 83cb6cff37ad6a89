/*
 * Assigns MoreSettingsView's recycler from the inflated layout by id. It throws if the id is
 * missing or the view is not a RecyclerView. unbind nulls the field and throws if called a second
 * time.
 */
package com.valmeria.mr.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class MoreSettingsView_ViewBinding implements Unbinder {
  private MoreSettingsView target;

  public MoreSettingsView_ViewBinding(MoreSettingsView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(
        source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MoreSettingsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
