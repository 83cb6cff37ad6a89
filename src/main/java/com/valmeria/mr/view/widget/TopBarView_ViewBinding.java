/*
 * Connects TopBarView's view fields and click methods to views found by id in the given view.
 * Seven clickable views are also kept in fields so unbind can later remove their listeners. Title,
 * search form, search field and overlay are looked up only to fill fields. Each listener forwards
 * to the matching TopBarView method.
 */
package com.valmeria.mr.view.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;

public class TopBarView_ViewBinding implements Unbinder {
  private TopBarView target;

  /**
   * Kept only so unbind can detach the click listeners set on these views.
   */
  private View menuButton;
  private View searchButton;
  private View editButton;
  private View filterButton;
  private View searchClearButton;
  private View downloadButton;
  private View reportButton;

  public TopBarView_ViewBinding(TopBarView target, View view) {
    this.target = target;

    View menu;
    View search;
    View edit;
    View filter;
    View download;
    View report;
    View searchClear;
    // findRequiredView throws if the id is absent; castView then throws if the view is not an
    // ImageButton, naming the field in the message.
    menu = Utils.findRequiredView(view, R.id.menu, "field 'mMenuView' and method 'menuClicked'");
    target.mMenuView = Utils.castView(menu, R.id.menu, "field 'mMenuView'", ImageButton.class);
    menuButton = menu;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled the current one, so a fast double tap calls menuClicked only once.
    menu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClicked();
      }
    });
    // Views without a click method are fetched and type-checked in one step.
    target.mTitleView = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitleView'", TextView.class);
    search = Utils.findRequiredView(view, R.id.search, "field 'mSearchView' and method 'searchClicked'");
    target.mSearchView = Utils.castView(search, R.id.search, "field 'mSearchView'", ImageButton.class);
    searchButton = search;
    search.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClicked();
      }
    });
    edit = Utils.findRequiredView(view, R.id.edit, "field 'mEditView' and method 'editClicked'");
    target.mEditView = Utils.castView(edit, R.id.edit, "field 'mEditView'", ImageButton.class);
    editButton = edit;
    edit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClicked();
      }
    });
    filter = Utils.findRequiredView(view, R.id.filter, "field 'mFilterView' and method 'filterClicked'");
    target.mFilterView = Utils.castView(filter, R.id.filter, "field 'mFilterView'", ImageButton.class);
    filterButton = filter;
    filter.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClicked();
      }
    });
    target.mSearchForm = Utils.findRequiredViewAsType(view, R.id.searchForm, "field 'mSearchForm'", FrameLayout.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(view, R.id.searchEditText, "field 'mSearchEditText'", EditText.class);
    // The clear icon is an ImageView rather than an ImageButton, but setting a listener still
    // makes it clickable.
    searchClear = Utils.findRequiredView(view, R.id.searchClear, "field 'mSearchClearView' and method 'searchClearClicked'");
    target.mSearchClearView = Utils.castView(searchClear, R.id.searchClear, "field 'mSearchClearView'", ImageView.class);
    searchClearButton = searchClear;
    searchClear.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClearClicked();
      }
    });
    // The overlay field is a plain View, so no cast is needed.
    target.mSearchOverlayView = Utils.findRequiredView(view, R.id.searchOverlay, "field 'mSearchOverlayView'");
    download = Utils.findRequiredView(view, R.id.downloads, "field 'mDownloadView' and method 'downloadsClicked'");
    target.mDownloadView = Utils.castView(download, R.id.downloads, "field 'mDownloadView'", ImageButton.class);
    downloadButton = download;
    download.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadsClicked();
      }
    });
    report = Utils.findRequiredView(view, R.id.report, "field 'mReportView' and method 'reportClicked'");
    target.mReportView = Utils.castView(report, R.id.report, "field 'mReportView'", ImageButton.class);
    reportButton = report;
    report.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TopBarView target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the TopBarView no longer references these views once unbound.
    target.mMenuView = null;
    target.mTitleView = null;
    target.mSearchView = null;
    target.mEditView = null;
    target.mFilterView = null;
    target.mSearchForm = null;
    target.mSearchEditText = null;
    target.mSearchClearView = null;
    target.mSearchOverlayView = null;
    target.mDownloadView = null;
    target.mReportView = null;

    // Listeners are removed before the stored references are dropped, since each listener holds
    // the target and would otherwise keep it reachable from the views.
    menuButton.setOnClickListener(null);
    menuButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
    editButton.setOnClickListener(null);
    editButton = null;
    filterButton.setOnClickListener(null);
    filterButton = null;
    searchClearButton.setOnClickListener(null);
    searchClearButton = null;
    downloadButton.setOnClickListener(null);
    downloadButton = null;
    reportButton.setOnClickListener(null);
    reportButton = null;
  }
}
