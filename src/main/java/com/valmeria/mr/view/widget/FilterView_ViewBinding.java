/*
 * Assigns FilterView's eight bound fields from the inflated layout by id. Each lookup throws, with
 * a message naming the field, if its id is missing or the view has the wrong type. The two row
 * containers are bound as plain Views with no cast. No listeners are attached here; FilterView
 * attaches its own in initViews. unbind nulls every field and may run only once.
 */
package com.valmeria.mr.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class FilterView_ViewBinding implements Unbinder {
  private FilterView target;

  public FilterView_ViewBinding(FilterView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(
        source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mClearView = Utils.findRequiredViewAsType(
        source, R.id.clear, "field 'mClearView'", TextView.class);
    // Bound as a plain View, since FilterView only sets a click listener on it.
    target.filterCompletedView = Utils.findRequiredView(
        source, R.id.filterCompleted, "field 'filterCompletedView'");
    target.filterCompletedNameView = Utils.findRequiredViewAsType(
        source, R.id.filterCompletedName, "field 'filterCompletedNameView'", TextView.class);
    target.filterCompletedCheckBox = Utils.findRequiredViewAsType(
        source, R.id.filterCompletedCheckBox, "field 'filterCompletedCheckBox'", CheckBox.class);
    target.filterOngoingView = Utils.findRequiredView(
        source, R.id.filterOngoing, "field 'filterOngoingView'");
    target.filterOngoingNameView = Utils.findRequiredViewAsType(
        source, R.id.filterOngoingName, "field 'filterOngoingNameView'", TextView.class);
    target.filterOngoingCheckBox = Utils.findRequiredViewAsType(
        source, R.id.filterOngoingCheckBox, "field 'filterOngoingCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FilterView target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mClearView = null;
    target.filterCompletedView = null;
    target.filterCompletedNameView = null;
    target.filterCompletedCheckBox = null;
    target.filterOngoingView = null;
    target.filterOngoingNameView = null;
    target.filterOngoingCheckBox = null;
  }
}
