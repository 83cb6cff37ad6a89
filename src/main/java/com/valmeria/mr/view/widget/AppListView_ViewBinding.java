/*
 * A Butter Knife binder that copies views from an inflated AppListView layout into the widget's
 * fields by id and clears them again on unbind. Only rootContentView is looked up as optional;
 * every other lookup is required.
 */
package com.valmeria.mr.view.widget;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class AppListView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private AppListView target;

  public AppListView_ViewBinding(AppListView target, View view) {
    this.target = target;

    // The optional lookup yields null when the layout has no such id, so rootContentView may be
    // null. The required lookups below throw instead, with a message that names the field.
    target.rootContentView = Utils.findOptionalViewAsType(view, R.id.rootContent, "field 'rootContentView'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // Plain View fields need no cast, so they use findRequiredView instead of the typed variant.
    target.mProgressFormView = Utils.findRequiredView(view, R.id.progressForm, "field 'mProgressFormView'");
    target.mProgressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mStatusForm = Utils.findRequiredView(view, R.id.statusForm, "field 'mStatusForm'");
    target.mStatusView = Utils.findRequiredViewAsType(view, R.id.status, "field 'mStatusView'", TextView.class);
    target.mRetryView = Utils.findRequiredView(view, R.id.retry, "field 'mRetryView'");
  }

  @Override
  public void unbind() {
    // Takes a local copy, then nulls the field, so a second unbind call hits the null check and
    // throws.
    AppListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the widget's references to the inflated views once they are
    // unbound.
    target.rootContentView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressFormView = null;
    target.mProgressBar = null;
    target.mStatusForm = null;
    target.mStatusView = null;
    target.mRetryView = null;
  }
}
