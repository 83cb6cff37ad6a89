package com.valmeria.mr.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.MoreSettingsResult;
import com.valmeria.mr.view.ViewStack;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.valmeria.mr.view.widget.MoreSettingsView;
import com.valmeria.mr.view.widget.SettingDetailsView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.dorvemex.core.widget.FlowPage;

/**
 * The "more settings" menu tree of MangaController.mangaList, loaded by GetMoreSettingsJob: the
 * stored copy at once, then the server's when it differs. The root level is listed here; a tapped
 * row, here or on a MoreSettingsView, comes back as sendResult(8, bundle) with the path of
 * positions in "indexes", and its level (a MoreSettingsView) or entry (a SettingDetailsView) is
 * stacked above; back removes the top one.
 */
public class MoreSettingsActivity extends BaseActivity implements View.OnClickListener {
    MangaController mangaRepository;

    private RecyclerView mRecyclerView;
    private TextView mTitleView;
    private ViewStack levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_settings);

        mTitleView = (TextView) findViewById(R.id.title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        levels = ViewStack.create((FrameLayout) findViewById(R.id.overlayContentFrame));
        // Registered before loadMoreSettings, so its MoreSettingsResult events are not missed.
        getComponent().getEventBus().register(this);
        mangaRepository.loadMoreSettings();
    }

    /**
     * A root row: the same result as a MoreSettingsView row sends.
     */
    @Override
    public void onClick(View v) {
        // The adapter puts the row's holder in the row's tag. At the root, the adapter position is
        // the item's index.
        int position = ((MoreSettingsView.SettingItemHolder) v.getTag()).getAdapterPosition();
        ArrayList<Integer> indexes = new ArrayList<>();
        indexes.add(position);
        Bundle bundle = new Bundle();
        // Every root item needs a "title", or toString throws a NullPointerException.
        bundle.putString("title", mangaRepository.mangaList.get(position).get("title").toString());
        // The view key matches the result code, so the page pushed for this row gets key 8.
        bundle.putInt("viewKey", 8);
        bundle.putIntegerArrayList("indexes", indexes);
        sendResult(8, bundle);
    }

    /**
     * An item with a "data" list is a level, any other an entry shown as text or web page.
     */
    @Override
    public void showPlayerView(int viewType, Bundle args) {
        ArrayList<LinkedTreeMap<String, Object>> items = mangaRepository.mangaList;
        // Walks the "data" lists along the path. For indexes [2, 0] it takes the "data" of root
        // item 2, then the "data" of that list's item 0. It ends null when the last item has no
        // "data".
        for (Integer index : args.getIntegerArrayList("indexes")) {
            items = (ArrayList<LinkedTreeMap<String, Object>>) items.get(index).get("data");
        }
        FlowPage page = items != null ? new MoreSettingsView(this, args) : new SettingDetailsView(this, args);
        page.setViewKey(viewType);
        levels.push(page);
        // Each push sets the title. Back restores it from the new top page's bundle, or to
        // settings_more at the root.
        mTitleView.setText(args.getString("title"));
    }

    @Override
    public void onBackPressed() {
        FlowPage top = (FlowPage) levels.getTopView();
        if (top == null) {
            super.onBackPressed();
        } else if (!top.consumesBackPress()) {
            levels.remove(top);
            top = (FlowPage) levels.getTopView();
            mTitleView.setText(top != null ? top.getBundle().getString("title") : getString(R.string.settings_more));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getComponent().getEventBus().unregister(this);
    }

    /**
     * MangaController takes a new list into mangaList first (its subscriber has a higher
     * priority); a failed load posts no list, and the stored one stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreSettingsResult event) {
        if (event.settings != null) {
            // The adapter is rebuilt over mangaList rather than event.settings, because the
            // controller has already stored the new list there.
            mRecyclerView.setAdapter(new MoreSettingsView.SettingItemAdapter(this, mangaRepository.mangaList, this));
        }
    }
}
