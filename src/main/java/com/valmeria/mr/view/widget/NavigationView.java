/*
 * Builds the navigation drawer menu: source rows filtered to the saved language, recent,
 * watch-later and downloads entries, a source-group link and a settings link. updateSources
 * rebuilds the source rows and the selection highlight. onClick either opens another activity and
 * closes the drawer after a delay, or marks the tapped entry selected, switches the shared
 * MangaController mode and asks the hosting BaseActivity to show the matching section. When the
 * drawer is open, that section change waits for the drawer to close. setupWithDrawerLayout must
 * run before any click reaches the drawer code, and section clicks need the context to be a
 * BaseActivity.
 */
package com.valmeria.mr.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.aa;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.view.activity.AllSourcesActivity;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.SettingsActivity;
import com.valmeria.mr.vo.Source;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bridedex.core.typeface.FontManager;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends FrameLayout implements View.OnClickListener {
    /**
     * ButterKnife.bind in initView fills these fields. They stay null in the layout editor, where
     * binding is skipped.
     */
    public @BindView(R.id.sourceGroup) View mSourceGroupView;
    public @BindView(R.id.downloads) View mDownloadsView;
    @BindView(R.id.sourceContainer) LinearLayout mSourceContainerView;
    @BindView(R.id.recent) View mRecentView;
    @BindView(R.id.watchLater) View mWatchLaterView;
    @BindView(R.id.menuSettings) TextView mSettingsView;
    @BindView(R.id.sourceLanguage) TextView mSourceLanguage;

    /**
     * Taps on the raw icon since the last reset; set back to 0 on the seventh.
     */
    private int iconClickCount;
    /**
     * Supplied by setupWithDrawerLayout. onClick dereferences it for every entry that navigates,
     * so it must be set first.
     */
    private DrawerLayout drawerLayout;
    /**
     * TextViews created by the latest updateSources, each tagged with its Source. Null until that
     * method first runs.
     */
    private ArrayList<TextView> sourceButtons;

    public NavigationView(Context context) {
        super(context);
        initView();
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * All four constructors call this. The layout is inflated into this FrameLayout itself. In the
     * layout editor only inflation happens, so no fonts, listeners or remote-config reads run
     * there.
     */
    public void initView() {
        inflate(getContext(), R.layout.menu, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);

            FontManager.getInstance().applyFontToViewGroup(this, "fonts/SF-UI-Text-Medium.otf");

            mRecentView.setOnClickListener(this);
            mWatchLaterView.setOnClickListener(this);
            mDownloadsView.setOnClickListener(this);
            mSourceGroupView.setOnClickListener(this);
            mSettingsView.setOnClickListener(this);

            // Runs after binding, so the downloads entry starts hidden unless the layout shows the
            // recent entry and the downloads_enabled remote flag is true.
            updateDownloadsVisibility();
        }
    }

    /**
     * Rebuilds the source rows from scratch on each call, discarding the old rows and the old
     * sourceButtons list. Only sources whose language equals the last selected source language
     * from preferences get a row. TextUtils.equals treats two nulls as equal.
     */
    public void updateSources(List<Source> sources, Source selectedSource, boolean isRecentsSelected, boolean isFavoriteSelected, boolean isDownloadSelected) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        String sourceLang = ((App) getContext().getApplicationContext()).getComponent().getPreferences().getLastSelectedSourceLanguage();
        mSourceContainerView.removeAllViews();
        sourceButtons = new ArrayList<>();

        // A source is highlighted only when no mode flag is set. Example: all flags false,
        // selectedSource null, sources with ids 4 and 9, so id 4 is highlighted. With any flag
        // true the id stays 0, so no row matches unless a source has id 0.
        int lastSelectedSourceId = 0;
        if (!isRecentsSelected && !isFavoriteSelected && !isDownloadSelected) {
            if (selectedSource != null) {
                lastSelectedSourceId = selectedSource.getId();
            } else if (sources.size() > 0) {
                lastSelectedSourceId = sources.get(0).getId();
            }
        }
        for (int i = 0; i < sources.size(); i++) {
            Source source = sources.get(i);
            // Sources in other languages still count in sources.size() below, so the mode entries
            // can appear even when no row is added.
            if (TextUtils.equals(source.getLang(), sourceLang)) {
                View view = inflater.inflate(R.layout.menu_source_item, mSourceContainerView, false);
                TextView sourceName = (TextView) view.findViewById(R.id.sourceName);
                FontManager.getInstance().applyFontToView(sourceName, "fonts/SF-UI-Text-Medium.otf");

                sourceName.setText(source.getName());
                // The tag holds the Source object itself, and onClick compares tags to it by
                // reference.
                sourceName.setSelected(source.getId() == lastSelectedSourceId);
                sourceName.setTag(source);
                sourceName.setOnClickListener(this);
                mSourceContainerView.addView(view);
                sourceButtons.add(sourceName);
            }
        }

        // Hides the divider under the last row so the list has no trailing line. Skipped when no
        // source passed the language filter.
        if (mSourceContainerView.getChildCount() > 0) {
            View lastView = mSourceContainerView.getChildAt(mSourceContainerView.getChildCount() - 1);
            ButterKnife.findById(lastView, R.id.bottomDivider).setVisibility(GONE);
        }

        // Here the visibility of all three entries, downloads included, depends only on whether
        // the list is empty. The downloads_enabled flag is read only in updateDownloadsVisibility.
        if (sources.size() > 0) {
            mRecentView.setVisibility(VISIBLE);
            mWatchLaterView.setVisibility(VISIBLE);
            mDownloadsView.setVisibility(VISIBLE);
        } else {
            mRecentView.setVisibility(GONE);
            mWatchLaterView.setVisibility(GONE);
            mDownloadsView.setVisibility(GONE);
        }

        // If no flag is true, the three entries keep the selection they already had.
        if (isRecentsSelected) {
            mRecentView.setSelected(true);
            mWatchLaterView.setSelected(false);
            mDownloadsView.setSelected(false);
        } else if (isFavoriteSelected) {
            mRecentView.setSelected(false);
            mWatchLaterView.setSelected(true);
            mDownloadsView.setSelected(false);
        } else if (isDownloadSelected) {
            mRecentView.setSelected(false);
            mWatchLaterView.setSelected(false);
            mDownloadsView.setSelected(true);
        }

        mSourceLanguage.setText(sourceLang);
    }

    /**
     * Downloads is shown only when the recent entry is visible and the remote flag is true. The
     * inner checks skip setVisibility when the state already matches.
     */
    public void updateDownloadsVisibility() {
        if (mRecentView.getVisibility() == VISIBLE && FirebaseRemoteConfig.getInstance().getBoolean("downloads_enabled")) {
            if (mDownloadsView.getVisibility() != VISIBLE) {
                mDownloadsView.setVisibility(VISIBLE);
            }
        } else {
            if (mDownloadsView.getVisibility() != GONE) {
                mDownloadsView.setVisibility(GONE);
            }
        }
    }

    // Every seventh tap runs the hidden checks; the settings label turns green on success, red on failure.
    @OnClick(R.id.iconRaw)
    public void iconRawClicked() {
        // Counts only clicks that pass the binding class's debouncing listener. The calls below
        // run in order, and the first exception skips the rest and turns the label red.
        iconClickCount++;
        if (iconClickCount == 7) {
            iconClickCount = 0;

            try {
                aa.c();
                aa.d();
                aa.e();
                aa.f();
                aa.g();
                aa.h();
                mSettingsView.setTextColor(Color.GREEN);
            } catch (Exception e) {
                mSettingsView.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sourceGroup) {
            Intent intent = new Intent(getContext(), AllSourcesActivity.class);
            getContext().startActivity(intent);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }, 450);
        } else if (view.getId() == R.id.menuSettings) {
            Intent intent = new Intent(getContext(), SettingsActivity.class);
            getContext().startActivity(intent);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }, 450);
        } else {
            // 0 means no section. An id outside the four cases leaves it 0, so no section is shown
            // but every entry ends up deselected.
            int tab = 0;

            // Runs on every section click, before the switch, so image memory is dropped even when
            // the id matches no case.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();

            // Clears every entry first, so at most one is selected after the switch.
            if (sourceButtons != null) {
                for (int i = 0; i < sourceButtons.size(); i++) {
                    sourceButtons.get(i).setSelected(false);
                }
            }

            mRecentView.setSelected(false);
            mWatchLaterView.setSelected(false);
            mDownloadsView.setSelected(false);

            final Bundle bundle = new Bundle();
            MangaController mangaController = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
            switch (view.getId()) {
                case R.id.sourceName:
                    tab = 1;
                    Source source = (Source) view.getTag();
                    // sourceName views are created only by updateSources, so sourceButtons is
                    // non-null here.
                    for (int i = 0; i < sourceButtons.size(); i++) {
                        sourceButtons.get(i).setSelected(source == sourceButtons.get(i).getTag());
                    }

                    mangaController.setSelectedSource(source);
                    // The bundle's source key always carries a display label: the source name or
                    // the localized menu title.
                    bundle.putString("source", source.getName());
                    break;
                case R.id.watchLater:
                    tab = 3;
                    mWatchLaterView.setSelected(true);

                    mangaController.setWatchLaterMode(true);
                    bundle.putString("source", getResources().getString(R.string.menu_watch_later));
                    break;
                case R.id.downloads:
                    tab = 6;
                    mDownloadsView.setSelected(true);

                    mangaController.setDownloadsMode(true);
                    bundle.putString("source", getResources().getString(R.string.menu_downloads));
                    break;

                case R.id.recent:
                    tab = 2;
                    mRecentView.setSelected(true);

                    mangaController.setRecentMode(true);
                    bundle.putString("source", getResources().getString(R.string.menu_recent));
                    break;
            }

            // When the drawer is open, the section change waits for onDrawerClosed. The listener
            // removes itself on its first callback, so it fires once. selectedTab copies tab
            // because the anonymous class needs a final value.
            if (tab > 0) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    final int selectedTab = tab;
                    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                        @Override
                        public void onDrawerClosed(View drawerView) {
                            drawerLayout.removeDrawerListener(this);
                            ((BaseActivity) getContext()).showSection(selectedTab, bundle);
                        }
                    });
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    ((BaseActivity) getContext()).showSection(tab, bundle);
                }
            }
        }
    }

    /**
     * Call this before any click that closes the drawer or shows a section.
     */
    public void setupWithDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }
}
