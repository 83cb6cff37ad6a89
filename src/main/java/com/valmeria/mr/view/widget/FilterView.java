/*
 * Shows a filter menu for the selected source's categories, plus two mutually exclusive status
 * boxes, completed and ongoing. The state lives in the app-wide MangaController, not in this view,
 * and each handler fetches the controller again from the application component. Category checks
 * change controller.getSelectedCategories(). The status boxes call setStatusFilter with 1, 0 or
 * -1, and each change posts a bus event. onCheckedChanged forwards to onClick, so one switch
 * handles both taps and checked changes. The Clear label shows while any category or a status is
 * set. Otherwise resetCheckBoxes hides it and unchecks both status boxes.
 */
package com.valmeria.mr.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.view.adapter.FilterAdapter;
import com.valmeria.mr.view.adapter.FilterViewHolder;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.bridedex.core.typeface.FontManager;

public class FilterView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null until refreshAdapter runs with a selected source.
     */
    private FilterAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.clear)
    TextView mClearView;
    @BindView(R.id.filterCompleted)
    View filterCompletedView;
    @BindView(R.id.filterCompletedName)
    TextView filterCompletedNameView;
    @BindView(R.id.filterCompletedCheckBox)
    CheckBox filterCompletedCheckBox;
    @BindView(R.id.filterOngoing)
    View filterOngoingView;
    @BindView(R.id.filterOngoingName)
    TextView filterOngoingNameView;
    @BindView(R.id.filterOngoingCheckBox)
    CheckBox filterOngoingCheckBox;

    /**
     * Every constructor ends in initViews, so the layout is inflated however the view is created.
     */
    public FilterView(Context context) {
        super(context);
        initViews();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public FilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The listener is detached while unchecking. Without that, setChecked(false) would reach
     * onCheckedChanged and run the status case, writing the filter and posting an event.
     */
    private void resetCheckBoxes() {
        mClearView.setVisibility(GONE);

        filterCompletedCheckBox.setOnCheckedChangeListener(null);
        filterCompletedCheckBox.setChecked(false);
        filterCompletedCheckBox.setOnCheckedChangeListener(this);

        filterOngoingCheckBox.setOnCheckedChangeListener(null);
        filterOngoingCheckBox.setChecked(false);
        filterOngoingCheckBox.setOnCheckedChangeListener(this);
    }

    public void initViews() {
        inflate(getContext(), R.layout.menu_filter, this);
        if (!this.isInEditMode()) {
            ButterKnife.bind(this);
            mClearView.setOnClickListener(this);

            FontManager.getInstance().applyFontToViewGroup(this, "fonts/SF-UI-Text-Medium.otf");
            FontManager.getInstance().applyFontToView(filterCompletedNameView, "fonts/SF-UI-Text-Regular.otf");
            FontManager.getInstance().applyFontToView(filterOngoingNameView, "fonts/SF-UI-Text-Regular.otf");

            // The cast requires the application object to be an App.
            MangaController controller = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();

            // Category index: 1 = completed, 0 = ongoing, -1 = no status filter
            filterCompletedCheckBox.setChecked(1 == controller.getStatusFilter());
            // A status of 1 ticks completed and 0 ticks ongoing; -1 or any other value ticks
            // neither. Listeners are attached only after this step, so restoring the saved state
            // writes nothing back and posts no event.
            filterOngoingCheckBox.setChecked(0 == controller.getStatusFilter());

            filterCompletedCheckBox.setOnCheckedChangeListener(this);
            filterOngoingCheckBox.setOnCheckedChangeListener(this);

            filterCompletedView.setOnClickListener(this);
            filterOngoingView.setOnClickListener(this);

            mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mRecyclerView.setHasFixedSize(true);

            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        MangaController controller = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
        // With no selected source, no adapter is created and the status boxes are unchecked in the
        // view only. The controller's status filter is left unchanged.
        if (controller.getSelectedSource() == null) {
            resetCheckBoxes();
        } else {
            adapter = new FilterAdapter(getContext(), controller.getSelectedSource(), controller.getSelectedCategories(), this);
            mRecyclerView.setAdapter(adapter);
            // For example, no categories with a status of 0 still shows Clear, because a status is
            // set.
            if (controller.getSelectedCategories().size() > 0 ||
                    controller.getStatusFilter() != -1) {
                mClearView.setVisibility(View.VISIBLE);
            } else {
                resetCheckBoxes();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Routes checked changes into the same switch as taps. A status box that is toggled by a
        // tap or by setChecked reaches its status case here.
        onClick(buttonView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Android toggles a CheckBox before its click listener runs, so isChecked here is the
            // new state.
            case R.id.checkBox:
                MangaController controller = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
                FilterViewHolder holder = (FilterViewHolder) v.getTag();
                if (holder.checkBox.isChecked()) {
                    controller.getSelectedCategories().put(holder.categoryIndex, holder.categoryName);
                } else {
                    controller.getSelectedCategories().remove(holder.categoryIndex);
                }
                BusEvent.post(BusEvent.APP_SELECTED_CATEGORIES_CHANGED);
                if (controller.getSelectedCategories().size() > 0 ||
                        controller.getStatusFilter() != -1) {
                    mClearView.setVisibility(VISIBLE);
                } else {
                    // When no category and no status remain, this also unchecks the status boxes
                    // and hides Clear.
                    resetCheckBoxes();
                }
                break;
            case R.id.menuFilterItem:
                holder = (FilterViewHolder) v.getTag();
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                break;
            case R.id.filterCompleted:
                // Flipping the box fires this view's checked-change listener, which runs the
                // status case below.
                filterCompletedCheckBox.setChecked(!filterCompletedCheckBox.isChecked());
                break;
            case R.id.filterOngoing:
                filterOngoingCheckBox.setChecked(!filterOngoingCheckBox.isChecked());
                break;
            case R.id.filterCompletedCheckBox:
            case R.id.filterOngoingCheckBox:
                // -1 remains when either box was unchecked. For example, unchecking ongoing sets
                // no status filter.
                int statusFilter = -1;
                controller = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
                // The two boxes are exclusive: checking one unchecks the other silently, e.g.
                // checking completed with ongoing set gives status 1, not both.
                if (v == filterCompletedCheckBox && filterCompletedCheckBox.isChecked()) {
                    filterOngoingCheckBox.setOnCheckedChangeListener(null);
                    filterOngoingCheckBox.setChecked(false);
                    filterOngoingCheckBox.setOnCheckedChangeListener(this);
                    statusFilter = 1;
                } else if (v == filterOngoingCheckBox && filterOngoingCheckBox.isChecked()) {
                    filterCompletedCheckBox.setOnCheckedChangeListener(null);
                    filterCompletedCheckBox.setChecked(false);
                    filterCompletedCheckBox.setOnCheckedChangeListener(this);
                    statusFilter = 0;
                }
                // The controller is updated before the event is posted, so a subscriber that reads
                // the controller sees the new value.
                controller.setStatusFilter(statusFilter);
                BusEvent.post(BusEvent.APP_SELECTED_STATUS_CHANGED);
                if (controller.getSelectedCategories().size() > 0 ||
                        controller.getStatusFilter() != -1) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    resetCheckBoxes();
                }
                break;
            case R.id.clear:
                controller = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
                // Both the categories and the status are reset, but only the categories-changed
                // event is posted, not the status-changed one.
                controller.getSelectedCategories().clear();
                controller.setStatusFilter(-1);
                BusEvent.post(BusEvent.APP_SELECTED_CATEGORIES_CHANGED);
                resetCheckBoxes();
                // adapter is null if no source was ever selected during refreshAdapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
