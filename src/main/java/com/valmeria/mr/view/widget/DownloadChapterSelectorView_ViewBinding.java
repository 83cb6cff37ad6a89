/*
 * Binds a DownloadChapterSelectorView to the child views of its inflated layout and routes taps on
 * four of those views to the view's handler methods. unbind undoes all of it. The constructor
 * looks up each required child by id and stores it in the target's fields. For each clickable
 * child it also keeps its own reference, so the listener can be detached later. Listeners are
 * DebouncingOnClickListener instances, so a burst of quick taps calls the handler once instead of
 * once per tap. unbind may run only once.
 */
package com.valmeria.mr.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class DownloadChapterSelectorView_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the bindings as cleared.
   */
  private DownloadChapterSelectorView target;

  /**
   * This field and the three click-view fields below are held apart from the target's fields, so
   * unbind can still reach the views after it has nulled the target's fields.
   */
  private View closeClickView;

  private View downloadsClickView;

  private View deleteClickView;

  private View filterClickView;

  public DownloadChapterSelectorView_ViewBinding(final DownloadChapterSelectorView target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(
        source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView throws if the id is absent from the layout, with a message that names both
    // the field and the handler. closeView is stored as a plain View with no cast.
    view = Utils.findRequiredView(source, R.id.close, "field 'closeView' and method 'closeClicked'");
    target.closeView = view;
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClicked();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(
        source, R.id.title, "field 'titleView'", TextView.class);
    target.chaptersCheckBoxView = Utils.findRequiredViewAsType(
        source, R.id.chaptersCheckBox, "field 'chaptersCheckBoxView'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.downloads, "field 'downloadsView' and method 'downloadsClicked'");
    // castView returns the same view typed as a TextView and throws if the view is some other
    // type.
    target.downloadsView = Utils.castView(view, R.id.downloads, "field 'downloadsView'", TextView.class);
    downloadsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'deleteView' and method 'deleteClicked'");
    target.deleteView = Utils.castView(view, R.id.delete, "field 'deleteView'", TextView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filterIconView' and method 'filterClicked'");
    // The filter child must be an ImageButton, unlike the TextView children above.
    target.filterIconView = Utils.castView(view, R.id.filter, "field 'filterIconView'", ImageButton.class);
    filterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadChapterSelectorView target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.closeView = null;
    target.titleView = null;
    target.chaptersCheckBoxView = null;
    target.downloadsView = null;
    target.deleteView = null;
    target.filterIconView = null;

    // Each listener is removed before its reference is dropped, so the detached views no longer
    // call back into the old target.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    downloadsClickView.setOnClickListener(null);
    downloadsClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    filterClickView.setOnClickListener(null);
    filterClickView = null;
  }
}
