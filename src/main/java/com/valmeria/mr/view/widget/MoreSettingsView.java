/*
 * Shows one level of a nested settings tree stored in MangaController.mangaList. The level is
 * chosen by a path of child positions stored in the view's bundle under "indexes". Each tree node
 * is a map with a "title" and, optionally, a "data" list of child nodes. onFinishInflate injects
 * the controller, walks the path and lists the titles at that level. Tapping a row appends the
 * row's position to a copy of the path and sends the title and the extended path to the activity
 * through sendResult.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.adapter.BaseViewHolder;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.bridedex.core.typeface.FontManager;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import javax.inject.Inject;

public class MoreSettingsView extends BaseView {
    /**
     * Filled by the injection in onFinishInflate and read right after it.
     */
    @Inject MangaController settings;

    public MoreSettingsView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.view_more_settings_list, this, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settingItemView:
                SettingItemHolder holder = (SettingItemHolder) v.getTag();
                // The list is copied so that appending does not change this view's own bundle. For
                // example, the path [2] with row 1 tapped becomes [2, 1].
                ArrayList<Integer> indexes = new ArrayList<>(getBundle().getIntegerArrayList("indexes"));
                indexes.add(Integer.valueOf(holder.getAdapterPosition()));
                Bundle bundle = new Bundle();
                bundle.putString("title", holder.title);
                bundle.putInt("viewKey", 8);
                bundle.putIntegerArrayList("indexes", indexes);
                ((BaseActivity) getActivity()).sendResult(8, bundle);
                break;
        }
    }

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    @Override
    protected void onFinishInflate() {
        ((BaseActivity) getActivity()).getComponent().injectMoreSettingsView(this);
        super.onFinishInflate();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        ArrayList<Integer> indexes = getBundle().getIntegerArrayList("indexes");
        // data stays null when indexes is empty, and no adapter is set. An adapter is set only
        // when the path has at least one step.
        LinkedTreeMap<String, Object> data = null;
        ArrayList<LinkedTreeMap<String, Object>> items = settings.mangaList;
        try {
            // Walk down the nested settings tree along the selected indexes
            for (int i = 0; i < indexes.size(); i++) {
                // For example, with indexes [2, 1] the walk takes node 2 of the root list, then
                // node 1 of that node's "data" list, and lists that node's children.
                data = items.get(indexes.get(i));
                items = (ArrayList<LinkedTreeMap<String, Object>>) data.get("data");
            }
            // A node with no "data" key leaves items null, so no adapter is set.
            if (data != null && items != null) {
                SettingItemAdapter adapter = new SettingItemAdapter(getContext(), items, this);
                mRecyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class SettingItemHolder extends BaseViewHolder {
        View lineView;
        TextView titleView;
        String title;

        public SettingItemHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            lineView = v.findViewById(R.id.line);
            // Each row is at least 64dp tall.
            titleView.setMinimumHeight((int) MiscUtils.dpToPixels(64));
            FontManager.getInstance().applyFontToView(titleView, "fonts/SF-UI-Text-Regular.otf");
        }

        public static SettingItemHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new SettingItemHolder(inflater.inflate(R.layout.settings_more_item, parent, false));
        }

        public static void bind(SettingItemAdapter adapter, SettingItemHolder holder, int position, View.OnClickListener listener) {
            LinkedTreeMap<String, Object> data = adapter.items.get(position);
            // Each node must have a "title" key for its row to bind.
            holder.title = data.get("title").toString();
            holder.titleView.setText(holder.title);
            // The divider shows on every row except the last. For example, with three items, rows
            // 0 and 1 show it.
            if (position < adapter.getItemCount() - 1) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
            // The tag lets onClick recover the holder, its title and its adapter position.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(listener);
        }
    }

    public static class SettingItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private View.OnClickListener listener;
        private LayoutInflater inflater;
        private ArrayList<LinkedTreeMap<String, Object>> items;

        public SettingItemAdapter(Context context, ArrayList<LinkedTreeMap<String, Object>> items,
                                  View.OnClickListener listener) {
            this.listener = listener;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingItemHolder.bind(this, (SettingItemHolder) holder, position, listener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return SettingItemHolder.create(inflater, parent);
        }
    }
}
