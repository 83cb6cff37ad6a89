package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mr.vo.Source;

/**
 * Check list of a source's category names; a row is checked while the caller's selected array
 * holds its index. The caller changes that array itself on the row clicks.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The inflater is taken once from the context given here and serves every row.
     */
    private LayoutInflater inflater;
    private Source source;
    /**
     * The caller's array itself is kept, not a copy; it is only read here, so after changing it
     * the caller must notify the adapter before rows redraw.
     */
    private SparseArray<String> selected;
    private View.OnClickListener clickListener;

    public FilterAdapter(Context context, Source source, SparseArray<String> selected, View.OnClickListener clickListener) {
        this.source = source;
        this.selected = selected;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The row count is always the number of category names.
        return source.getCatNames().length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row position is the category index that the manga categories refer to.
        FilterViewHolder.bind((FilterViewHolder) holder, position, source.getCatNames()[position], null != selected.get(position), clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FilterViewHolder.create(inflater, parent);
    }
}
