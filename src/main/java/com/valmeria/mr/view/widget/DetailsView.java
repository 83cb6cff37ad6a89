package com.valmeria.mr.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.ChaptersResult;
import com.valmeria.mr.event.DownloadEvent;
import com.valmeria.mr.event.DownloadsEvent;
import com.valmeria.mr.event.GetDownloadedChaptersJobEvent;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.Manga;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A manga's page, opened above the current section: a pager of its information (page 0) and its
 * chapters (page 1), which both read the manga, the chapters and the downloaded chapters held
 * here. The stored chapters show at once while the server is asked for fresh ones; the results of
 * the jobs about this manga are handed to the two pages.
 */
public class DetailsView extends BaseView {
    MangaController mangaRepository;
    EventBus eventBus;

    private ViewPager mViewPager;
    private DetailInfoView infoView;
    private DetailChaptersView chaptersView;
    private Manga manga;
    private ArrayList<Chapter> chapters;
    private Map<String, String> downloadedChapters;

    /**
     * The pages read the manga and its chapters as they are built, so both are set first. The page
     * keeps its own copy of the manga and updates it from the results it receives.
     */
    public DetailsView(Context context, Bundle bundle, Manga manga) {
        super(context, bundle);

        this.manga = new Manga(manga);
        // The chapters come from the store by the manga's id, before the server's answer arrives.
        chapters = mangaRepository.getChapterList(manga.getId());
        // Empty until a GetDownloadedChaptersJobEvent for this manga replaces it.
        downloadedChapters = new HashMap<>();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        infoView = new DetailInfoView(context, getBundle(), this);
        chaptersView = new DetailChaptersView(context, getBundle(), this);
        chaptersView.initAdapter();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Always two pages: 0 the info, 1 the chapters, which showChapters selects.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is built once and added again on every instantiate; addView throws if
                // it still has a parent, so destroyItem must remove it first.
                View page = position == 0 ? infoView : chaptersView;
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getStringById(position == 0 ? R.string.details_page_info : R.string.details_page_chapters);
            }
        });
        // The chapter ads run only while the pager shows the chapter list.
        chaptersView.adsManager.attachPager(mViewPager);
        if (getBundle().getBoolean("showChapters")) {
            // Set after the adapter, since the pager has no pages before it.
            mViewPager.setCurrentItem(1);
        }

        // Registered after both pages exist, since every handled event is forwarded to them.
        eventBus.register(this);
        // The refresh comes after registering, so results it posts can reach this page.
        refreshData();
    }

    public static void openDetails(BaseActivity activity, Manga manga) {
        openDetails(activity, manga, false, false);
    }

    public static void openDetails(BaseActivity activity, Manga manga, boolean showChapters) {
        openDetails(activity, manga, showChapters, false);
    }

    /**
     * The page goes on the overlay stack of the MainActivity. showChapters opens it on the chapter
     * list; autoResume makes the info page start reading once the chapters have arrived.
     */
    public static void openDetails(BaseActivity activity, Manga manga, boolean showChapters, boolean autoResume) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChapters", showChapters);
        bundle.putBoolean("autoResume", autoResume);
        ((MainActivity) activity).overlayManager.push(new DetailsView(activity, bundle, manga));
    }

    public Manga getManga() {
        return manga;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    /**
     * Chapter name to the id of its download.
     */
    public Map<String, String> getDownloadedChapters() {
        return downloadedChapters;
    }

    public void refreshData() {
        mangaRepository.refreshManga(manga.getSourceId(), manga.getId());
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.details_view, this, false);
    }

    @Override
    protected void onFinishInflate() {
        ((BaseActivity) getActivity()).getActivityComponent().injectDetailsView(this);
        super.onFinishInflate();
    }

    @Override
    public void handleConfiguration(Configuration newConfig) {
        super.handleConfiguration(newConfig);
        // Only the info page is told of the new configuration.
        infoView.handleConfiguration(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in the constructor, so after a detach this page no longer
        // receives results.
        eventBus.unregister(this);
    }

    /**
     * A result for this manga: an updated manga and a changed chapter list replace those held here
     * before the pages look at them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChaptersResult event) {
        if (event.mangaId != manga.getId())
            return;

        // On failure the held manga and chapters stay, and the pages are still told, with the
        // event.
        if (event.success) {
            if (event.downloadedManga != null)
                manga = event.downloadedManga;
            if (event.chapters != null)
                chapters = event.chapters;
        }
        infoView.onDataLoaded(event);
        chaptersView.onChaptersLoaded(event);
    }

    /**
     * Only chapter rows of this manga; the end of the queue comes with no row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadsEvent event) {
        if (event.downloads != null && Downloads.DATA_TYPE_CHAPTER.equals(event.downloads.getDataType())
                && event.downloads.getMangaId() == manga.getId())
            chaptersView.onChapterDownloaded(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDownloadedChaptersJobEvent event) {
        if (event.job.getMangaId() != manga.getId())
            return;

        // The map is replaced whole, not merged.
        downloadedChapters = event.job.getDownloadedChapters();
        chaptersView.onChaptersUpdated(event);
    }

    /**
     * The reading position just saved: mangaUrl holds the chapter name, chapterIndex the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (event.mangaId != manga.getId())
            return;

        // The held manga is updated before the pages are told, so a page reading getManga() sees
        // the new position.
        manga.setLastReadChapterName(event.chapterName);
        manga.setLastReadImageIndex(event.imageIndex);
        manga.setLastReadTime(event.timestamp);
        infoView.onResumeStateChanged(event);
        chaptersView.onDownloadChanged(event);
    }
}
