/*
 * Lists a manga's chapters, each with a check box and a status, and passes the ticked ones to
 * MangaController to download or delete. Every change ends in refreshChapters, which rebuilds
 * chapterStatuses, shownChapters and the kept selection, then redraws. Changes come from the live
 * Realm results (onChange), from EventBus events (downloaded chapters loaded, a download
 * completed, chapters deleted, the filter changed) and from Download and Delete. The adapter reads
 * the same lists and map by reference. The injected fields must be set in onFinishInflate before
 * the constructor body runs, and detaching removes both listeners.
 */
package com.valmeria.mr.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.DownloadsEvent;
import com.valmeria.mr.event.GetDownloadedChaptersJobEvent;
import com.valmeria.mr.event.MangaChaptersResult;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.ViewStack;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.adapter.DownloadChapterAdapter;
import com.valmeria.mr.view.adapter.DownloadChapterViewHolder;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.Manga;
import com.bridedex.core.typeface.FontManager;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overlay over a manga's page for picking chapters to download or to delete: the chapters with a
 * check box and their download status, kept to the statuses ticked in its own downloads filter.
 * The statuses come from the chapters' downloads still in progress (live Realm results) and from
 * the downloaded chapters, loaded again whenever chapters of this manga are deleted. It stays open
 * after Download and Delete, so the statuses show what they did; close or back removes it.
 */
public class DownloadChapterSelectorView extends BaseView implements RealmChangeListener<RealmResults<Downloads>> {
    RecyclerView recyclerView;
    View closeView;
    TextView titleView;
    CheckBox chaptersCheckBoxView;
    TextView downloadsView;
    TextView deleteView;
    ImageButton filterIconView;

    /**
     * Set by injection in onFinishInflate, which has to happen before the constructor body calls
     * them.
     */
    MangaController downloadManager;
    AppPreferences settings;
    EventBus eventBus;

    private ViewStack viewStack;
    private Manga manga;
    private ArrayList<Chapter> chapters;
    /**
     * The chapters that pass the filter, in the order of chapters; the adapter holds this list by
     * reference, so each rebuild must be followed by notifyDataSetChanged.
     */
    private final ArrayList<Chapter> shownChapters = new ArrayList<>();
    /**
     * Also shared with the adapter; refreshChapters keeps it a subset of shownChapters.
     */
    private final HashSet<Chapter> selectedChapters = new HashSet<>();
    /**
     * Chapter name to filter index: 3 for a downloaded chapter, otherwise the index of its
     * download's status; a chapter with no entry counts as 0 when filtering.
     */
    private final HashMap<String, Integer> chapterStatuses = new HashMap<>();
    /**
     * Keys are filter indexes; DownloadsFilterView edits this same array, and an empty array shows
     * every chapter.
     */
    private final SparseArray<String> selectedFilters = new SparseArray<>();
    /**
     * Chapter name to download id.
     */
    private Map<String, String> downloadedChapters = new HashMap<>();
    private RealmResults<Downloads> activeDownloads;
    private DownloadChapterAdapter adapter;

    public DownloadChapterSelectorView(Context context, ViewStack viewStack, Manga manga, ArrayList<Chapter> chapters) {
        super(context, null);
        this.viewStack = viewStack;
        this.manga = manga;
        this.chapters = chapters;

        titleView.setText(manga.getName());
        chaptersCheckBoxView.setOnClickListener(this);
        FontManager.getInstance().applyFontToViewGroup(this, "fonts/SF-UI-Text-Medium.otf");
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        adapter = new DownloadChapterAdapter(context, shownChapters, selectedChapters, chapterStatuses, this);
        recyclerView.setAdapter(adapter);

        // The context must be a MainActivity. activeDownloads has to be assigned before
        // refreshChapters, which iterates it.
        activeDownloads = downloadManager.queryDownloads(((MainActivity) context).realm, Downloads.DATA_TYPE_CHAPTER, manga.getId());
        activeDownloads.addChangeListener(this);
        refreshChapters();

        // Registering before the load is requested lets its GetDownloadedChaptersJobEvent reach
        // this view.
        eventBus.register(this);
        downloadManager.loadDownloadedChapters(manga.getId());
    }

    /**
     * Recomputes the statuses, keeps the chapters to the filter (and the selection to the chapters
     * shown, so nothing hidden is acted on), and redraws.
     */
    private void refreshChapters() {
        // Downloaded chapters are entered first so an active download overwrites them; a
        // downloaded chapter queued again shows its download's status, not 3.
        chapterStatuses.clear();
        for (String chapterName : downloadedChapters.keySet()) {
            chapterStatuses.put(chapterName, 3);
        }
        for (Downloads downloads : activeDownloads) {
            chapterStatuses.put(downloads.getChapterName(), DownloadsMangaPresenter.getFilterIndex(downloads.getStatus()));
        }

        shownChapters.clear();
        for (Chapter chapter : chapters) {
            Integer status = chapterStatuses.get(chapter.getName());
            // With only key 3 ticked, a downloaded chapter (status 3) is kept, and a chapter with
            // no status (counted as 0) is hidden.
            if (selectedFilters.size() == 0 || selectedFilters.get(status == null ? 0 : status) != null) {
                shownChapters.add(chapter);
            }
        }
        // Depends on Chapter equality between the list and the set.
        selectedChapters.retainAll(shownChapters);
        adapter.notifyDataSetChanged();
        updateSelection();
    }

    private void updateSelection() {
        downloadsView.setEnabled(!selectedChapters.isEmpty());
        deleteView.setEnabled(!selectedChapters.isEmpty());
        // An empty list leaves the box unchecked even though containsAll would be true.
        chaptersCheckBoxView.setChecked(!shownChapters.isEmpty() && selectedChapters.containsAll(shownChapters));
    }

    /**
     * The selected chapters in the list's order.
     */
    private ArrayList<Chapter> getSelectedChapters() {
        // Starting from shownChapters rather than the HashSet keeps the list's order.
        ArrayList<Chapter> selected = new ArrayList<>(shownChapters);
        selected.retainAll(selectedChapters);
        return selected;
    }

    void closeClicked() {
        viewStack.remove(this);
    }

    void downloadsClicked() {
        downloadManager.downloadChapters(manga, getSelectedChapters());
        // Clearing before the refresh leaves the list unselected and both buttons disabled.
        selectedChapters.clear();
        refreshChapters();
    }

    /**
     * Asks first unless the user chose not to be asked again.
     */
    void deleteClicked() {
        // Taken at click time, so the chapters deleted are those selected when Delete was pressed,
        // even if the dialog stays open while the selection changes.
        final ArrayList<Chapter> selected = getSelectedChapters();
        final Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                downloadManager.removeDownloadChapters(DownloadChapterSelectorView.this, manga, selected);
                selectedChapters.clear();
                refreshChapters();
            }
        };
        if (settings.isDontConfirmDeleteQueueChapter()) {
            deleteTask.run();
        } else {
            View confirmLayout = LayoutInflater.from(getActivity()).inflate(R.layout.delete_downloaded_chapter_confirm_view, null);
            TextView title = (TextView) confirmLayout.findViewById(R.id.title);
            final CheckBox checkBox = (CheckBox) confirmLayout.findViewById(R.id.checkBox);
            title.setText(R.string.delete_download_queue_chapter_confirm);
            FontManager.getInstance().applyFontToView(title, "fonts/SF-UI-Text-Regular.otf");
            FontManager.getInstance().applyFontToView(checkBox, "fonts/SF-UI-Text-Regular.otf");

            new AlertDialog.Builder(getContext())
                    .setView(confirmLayout)
                    .setPositiveButton(R.string.details_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice to stop asking is stored only on confirm; Cancel discards
                            // the ticked box.
                            settings.setDownloadsDontConfirmDeleteQueueChapter(checkBox.isChecked());
                            deleteTask.run();
                        }
                    })
                    .setNegativeButton(R.string.cm_cancel, null)
                    .show();
        }
    }

    /**
     * The downloads filter drops down from the filter button; its changes come back as
     * APP_DOWNLOADS_FILTER_CHANGED.
     */
    void filterClicked() {
        // A focusable popup 280 dp wide; the filter view writes straight into selectedFilters.
        PopupWindow popup = new PopupWindow(new DownloadsFilterView(getContext(), selectedFilters),
                (int) MiscUtils.dpToPixels(280), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(filterIconView);
    }

    @Override
    public void onChange(RealmResults<Downloads> downloads) {
        // Any change to the live downloads, including one leaving the results, redraws the
        // statuses.
        refreshChapters();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.chaptersCheckBox:
                // The box has already toggled when the click arrives: checked selects every shown
                // chapter, unchecked clears the selection.
                if (chaptersCheckBoxView.isChecked()) {
                    selectedChapters.addAll(shownChapters);
                } else {
                    selectedChapters.clear();
                }
                adapter.notifyDataSetChanged();
                updateSelection();
                break;
            case R.id.downloadChapterItemView:
                DownloadChapterViewHolder holder = (DownloadChapterViewHolder) view.getTag();
                // remove returns false when the chapter was not selected, so this toggles the row.
                if (!selectedChapters.remove(holder.chapter)) {
                    selectedChapters.add(holder.chapter);
                }
                // Only this row's box is updated, not the whole list.
                holder.checkBox.setChecked(selectedChapters.contains(holder.chapter));
                updateSelection();
                break;
        }
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.download_chapter_selector_view, this, false);
    }

    @Override
    protected void onFinishInflate() {
        ((BaseActivity) getActivity()).getActivityComponent().injectDownloadChapterSelectorView(this);
        super.onFinishInflate();
    }

    @Override
    public boolean consumesBackPress() {
        // Always handled here: back closes the overlay.
        viewStack.remove(this);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without these two calls, detached views would keep receiving events and Realm changes.
        eventBus.unregister(this);
        activeDownloads.removeChangeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDownloadedChaptersJobEvent event) {
        if (event.job.getMangaId() == manga.getId()) {
            // A copy, so the puts made in the DownloadsEvent handler do not change the job's own
            // map.
            downloadedChapters = new HashMap<>(event.job.getDownloadedChapters());
            refreshChapters();
        }
    }

    /**
     * A chapter of this manga that finishes is downloaded from now on; it has left the downloads
     * in progress already.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadsEvent event) {
        // Only a completed chapter download of this manga counts; other data types, other mangas
        // and unfinished statuses are ignored.
        if (event.downloads != null && Downloads.DATA_TYPE_CHAPTER.equals(event.downloads.getDataType())
                && event.downloads.getMangaId() == manga.getId() && Downloads.isStatusCompleted(event.downloads.getStatus())) {
            downloadedChapters.put(event.downloads.getChapterName(), event.downloads.getId());
            refreshChapters();
        }
    }

    /**
     * Chapters of this manga were deleted: the downloaded ones are loaded again, for this list and
     * for the manga's page below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MangaChaptersResult event) {
        if (event.manga.getId() == manga.getId()) {
            // The answer comes back as GetDownloadedChaptersJobEvent, which replaces
            // downloadedChapters.
            downloadManager.loadDownloadedChapters(manga.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        // selectedFilters already holds the new ticks, so refreshing is enough.
        if (BusEvent.APP_DOWNLOADS_FILTER_CHANGED.equals(event.name)) {
            refreshChapters();
        }
    }
}
