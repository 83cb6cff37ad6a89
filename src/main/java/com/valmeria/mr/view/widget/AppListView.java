/*
 * Provides an abstract list screen with a recycler list, pull-to-refresh, a progress form and a
 * status form with a retry button, and switches between them through integer view states. After
 * inflation, onFinishInflate runs setupViews, which wires the layout manager, the refresh listener
 * and the retry click, then shows the initial loading state. Pull-to-refresh and retry both set a
 * state first and then call the subclass's loadData. The subclass reports the outcome through
 * setViewState. isListEmpty decides, in each state, whether the overlays cover the list or the
 * existing content stays visible.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import vn.dorvemex.core.util.Logger;

public abstract class AppListView extends BaseView {
  @BindView(R.id.rootContent) FrameLayout rootContentView;
  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.progressForm) View mProgressFormView;
  @BindView(R.id.progressBar) ProgressBar mProgressBar;
  @BindView(R.id.statusForm) View mStatusForm;
  @BindView(R.id.status) TextView mStatusView;
  @BindView(R.id.retry) View mRetryView;

  public AppListView(Context context, Bundle extras) {
    super(context, extras);
  }

  @Override
  protected View createView() {
    return inflater.inflate(R.layout.app_list_view, this, false);
  }

  /**
   * Handles four states: 1 is the first full-screen load, 2 is loaded, 3 is failed and 4 is a load
   * started by retry. Any other value, such as the 5 sent by pull-to-refresh, matches no case and
   * leaves every view as it is.
   */
  public void setViewState(int status) {
    switch (status) {
      case 1:
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusForm.setVisibility(View.GONE);
        mProgressFormView.setVisibility(View.VISIBLE);
        // Pull is disabled during the first load, so a swipe cannot start a second loadData while
        // the first is still running.
        mSwipeRefreshLayout.setEnabled(false);
        break;
      case 2:
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Ends any refresh spinner and allows pulling again, whether or not the result is empty.
        mSwipeRefreshLayout.setEnabled(true);
        // Show content if list is not empty. Otherwise show empty message
        if (isListEmpty()) {
          Logger.error("AppListView", "Loaded empty data");
          // Show empty list message if list is empty
          mStatusView.setText(getEmptyText());
          // INVISIBLE hides retry but keeps its layout space; an empty result is shown as a
          // message with no retry action.
          mRetryView.setVisibility(View.INVISIBLE);
          mStatusForm.setVisibility(View.VISIBLE);
          mProgressFormView.setVisibility(View.VISIBLE);
        } else {
          // Hide status and progress forms when the list already has content
          mStatusForm.setVisibility(View.GONE);
          mProgressFormView.setVisibility(View.GONE);
        }
        break;
      // Failure branches on content: with an empty list the status form and retry take over and
      // pull is blocked, so retry is the only way to reload; with content, the list stays and pull
      // remains the way to reload.
      case 3:
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Show error message if list is empty. Otherwise still show content
        if (isListEmpty()) {
          mSwipeRefreshLayout.setEnabled(false);
          mStatusForm.setVisibility(View.VISIBLE);
          mRetryView.setVisibility(View.VISIBLE);

          mProgressFormView.setVisibility(View.VISIBLE);
        } else {
          mSwipeRefreshLayout.setEnabled(true);
        }
        break;
      // Retry-triggered load: the full-screen progress appears only over an empty list, and
      // existing rows stay visible otherwise. In both cases the status form is hidden and pull is
      // disabled until the next state.
      case 4:
        // Show progress bar in fullscreen mode if list is empty
        if (isListEmpty()) {
          mProgressBar.setVisibility(View.VISIBLE);
          mProgressFormView.setVisibility(View.VISIBLE);
        }
        mStatusForm.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnabled(false);
        break;
    }
  }

  /**
   * Must run after the bound fields are set, since each line dereferences one; it ends by entering
   * state 1.
   */
  protected void setupViews() {
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // State 5 matches no case in setViewState, so the only feedback here is the swipe layout's
        // own spinner.
        setViewState(5);
        loadData();
      }
    });
    // Routes retry taps to onClick below, which matches on the retry id.
    mRetryView.setOnClickListener(this);

    // Show progress bar first when creating view completed
    setViewState(1);
  }

  /**
   * Called on pull-to-refresh and on retry, each time after setViewState has been set to 5 or 4
   * respectively.
   */
  public abstract void loadData();

  protected boolean isListEmpty() {
    // A missing adapter counts as empty, so before an adapter is attached, states 2 to 4 take
    // their empty-list branches.
    return mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() == 0;
  }

  /**
   * The text shown in state 2 when the list is empty; subclasses may override it.
   */
  protected String getEmptyText() {
    return getStringById(R.string.no_content);
  }

  @Override
  public void onClick(View v) {
    // The superclass handling runs first; this class then reacts only to the retry id.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.retry:
        setViewState(4);
        loadData();
        break;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Clears the refresh spinner on detach, so the swipe layout is not left in the refreshing
    // state.
    mSwipeRefreshLayout.setRefreshing(false);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Runs after the superclass step because setupViews uses the bound fields.
    setupViews();
  }
}
