/*
 * Shows a download-filter menu listing four fixed status categories as checkable rows, and records
 * choices in a SparseArray passed in by the caller. The caller's map is changed in place. Checking
 * a row's box puts its index and name, unchecking removes the index, and Clear empties the map.
 * Each of these changes posts APP_DOWNLOADS_FILTER_CHANGED on the bus. The view is its own click
 * listener and is handed to FilterAdapter. The Clear label is visible only while the map holds at
 * least one entry.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.view.adapter.FilterAdapter;
import com.valmeria.mr.view.adapter.FilterViewHolder;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.valmeria.mr.vo.Source;
import com.bridedex.core.typeface.FontManager;

public class DownloadsFilterView extends FrameLayout implements View.OnClickListener {
    /**
     * Owned by the caller and never copied, so every put, remove and clear made here is seen by
     * the caller.
     */
    private SparseArray<String> selectedFilters;
    private FilterAdapter adapter;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.clear) TextView mClearView;
    public DownloadsFilterView(Context context,
                               SparseArray<String> selectedFilters) {
        super(context);
        this.selectedFilters = selectedFilters;
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.menu_filter, this);
        // In the layout editor's preview, only the inflated layout is shown. Binding, fonts and
        // the adapter are skipped, so adapter stays null.
        if (!this.isInEditMode()) {
            ButterKnife.bind(this);
            mClearView.setOnClickListener(this);
            FontManager.getInstance().applyFontToViewGroup(this, "fonts/SF-UI-Text-Medium.otf");
            mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            mRecyclerView.setHasFixedSize(true);
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        Source source = new Source();
        // The order of these four names sets the order of the rows in the list.
        String[] catNames = new String[4];
        catNames[0] = getResources().getString(R.string.downloads_filter_none);
        catNames[1] = getResources().getString(R.string.downloads_filter_downloading);
        catNames[2] = getResources().getString(R.string.downloads_filter_in_queue);
        catNames[3] = getResources().getString(R.string.downloads_filter_downloaded);
        source.setCatNames(catNames);
        // A new adapter is built on every refresh, with this view as the listener for its rows and
        // checkboxes.
        adapter = new FilterAdapter(getContext(), source, selectedFilters, this);
        mRecyclerView.setAdapter(adapter);
        // For example, one selected filter makes Clear visible and an empty map hides it.
        if (selectedFilters.size() > 0) {
            mClearView.setVisibility(View.VISIBLE);
        } else {
            mClearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Android toggles a CheckBox before calling its click listener, so isChecked here is
            // already the new state.
            case R.id.checkBox:
                FilterViewHolder holder = (FilterViewHolder) v.getTag();
                if (holder.checkBox.isChecked()) {
                    selectedFilters.put(holder.categoryIndex, holder.categoryName);
                } else {
                    selectedFilters.remove(holder.categoryIndex);
                }
                BusEvent.post(BusEvent.APP_DOWNLOADS_FILTER_CHANGED);
                if (selectedFilters.size() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    mClearView.setVisibility(View.GONE);
                }
                break;
            // A tap on the row body only flips the holder's checkbox. This branch does not update
            // the map or post an event.
            case R.id.menuFilterItem:
                holder = (FilterViewHolder) v.getTag();
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                break;
            case R.id.clear:
                // The shared map is emptied, the event is posted and the rows are redrawn. The
                // null check covers a view whose adapter was never created.
                selectedFilters.clear();
                BusEvent.post(BusEvent.APP_DOWNLOADS_FILTER_CHANGED);
                mClearView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
