package com.valmeria.mr.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.ads.PlayerAdController;
import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.PagesResult;
import com.valmeria.mr.exception.ErrorMessages;
import com.valmeria.mr.job.PrefetchReadingImageJob;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.adapter.PreviewImageAdapter;
import com.valmeria.mr.view.adapter.PreviewImageViewHolder;
import com.valmeria.mr.view.adapter.VerticalPlayerImageAdapter;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.valmeria.mr.view.common.SettingsViewerDialog;
import com.valmeria.mr.view.common.VerticalViewPager;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import vn.dorvemex.core.widget.ViewFlow;

/**
 * The reader page of one chapter: its pages in a horizontal pager (mirrored when reading right to
 * left, with a last page naming the next chapter) or in a vertical list, and a strip of previews.
 * Pages of a downloaded chapter come from the store, others from GetMangaPagesJob. Each page
 * reached is saved as the reading position. The chapters are those of MangaController, newest
 * first.
 */
public class PlayerView extends AppListView implements SettingsViewerDialog.SettingsListener {

    /**
     * Hidden value read by HomeView.enforceValidity; its content is not part of this source.
     */
    public static String remoteConfigKey;

    @BindView(R.id.viewPager) MangaViewPager mViewPager;
    @BindView(R.id.verticalViewPager) VerticalViewPager mVerticalViewPager;
    @BindView(R.id.scrim) View mScrimView;

    AppPreferences settings;
    MangaController readingCache;
    EventBus eventBus;

    private Manga manga;
    private ArrayList<Chapter> chapters;
    private int chapterIndex;
    private Chapter chapter;
    private boolean downloaded;
    private Pages pages;
    private Throwable pagesThrowable;
    private LoadImageReport report;
    private PlayerAdController adController;
    private VerticalPlayerImageAdapter verticalAdapter;
    private PreviewImageAdapter previewAdapter;

    public PlayerView(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * Opens a chapter. In a PlayerActivity the new page replaces this one with the given
     * transition; from elsewhere a PlayerActivity starts. Integer.MIN_VALUE as imageIndex means no
     * saved page. MangaController must already hold the manga.
     */
    public static void launch(Context context, int sourceId, int mangaId, String mangaName, String chapterName, int imageIndex, ViewFlow.TransitionAnimationStyle animationStyle) {
        Bundle args = new Bundle();
        args.putInt("sourceId", sourceId);
        args.putInt("mangaId", mangaId);
        args.putString("mangaName", mangaName);
        args.putString("chapterName", chapterName);
        args.putInt("imageIndex", imageIndex);
        // The style is stored as its ordinal, so whoever reads it must map it back through
        // values().
        args.putInt("animationStyle", animationStyle.ordinal());
        if (context instanceof PlayerActivity) {
            PlayerActivity activity = (PlayerActivity) context;
            // The extras are replaced so the intent names the chapter now shown, not the one the
            // activity started with.
            activity.getIntent().replaceExtras(args);
            activity.showPlayerView(5, args);
        } else {
            context.startActivity(new Intent(context, PlayerActivity.class).putExtras(args));
        }
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.player_view, this, false);
    }

    @Override
    protected void onFinishInflate() {
        getComponent().injectPlayerView(this);
        super.onFinishInflate();
    }

    /**
     * Runs from the constructor: finds the chapter named in the bundle, tells the activity, and
     * starts loading its pages.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        PlayerActivity activity = (PlayerActivity) getActivity();
        // Registered so that onActivityDestroyed reaches this view.
        activity.getLifecycleDispatcher().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mVerticalViewPager.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        mScrimView.setOnClickListener(this);

        // The activity's ad manager must be a PlayerAdController.
        adController = (PlayerAdController) activity.getAdManager();
        adController.attachViewPager(mViewPager);
        adController.attachTo(mVerticalViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int imageIndex = toImageIndex(position);
                // An index past the last image exists only when getCount added the next-chapter
                // page. chapterIndex - 1 is the newer chapter, as the list runs newest first.
                // Integer.MIN_VALUE opens that chapter at its first page.
                if (imageIndex < pages.getImageUrls().length) {
                    onImageSelected(imageIndex);
                } else {
                    // The last page names the next chapter: reaching it opens that chapter.
                    launch(getContext(), manga.getSourceId(), manga.getId(), manga.getName(), getChapterAt(chapterIndex - 1).getName(), Integer.MIN_VALUE,
                            settings.isRightToLeftReading() ? ViewFlow.TransitionAnimationStyle.SLIDE_RIGHT_OUT_LEFT_IN : ViewFlow.TransitionAnimationStyle.SLIDE_LEFT_OUT_RIGHT_IN);
                }
            }
        });
        mVerticalViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a settled scroll counts, so pages scrolled past are not saved.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                // The page at the middle of the screen is the one being read; ad rows are skipped.
                View child = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getHeight() / 2);
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && !adController.getPositionMapper().isAdPosition(position)) {
                    onImageSelected(adController.getPositionMapper().getDataPosition(position));
                }
            }
        });

        manga = readingCache.getCurrentManga();
        chapters = readingCache.getChapters();
        // Resuming from the recent list sets the manga only.
        if (chapters == null) {
            // Stored back so that later pages find the list in MangaController.
            chapters = readingCache.getChapterList(manga.getId());
            readingCache.setChapters(chapters);
        }
        String chapterName = getBundle().getString("chapterName");
        // There is no break, so the last match wins. With no match chapterIndex stays 0, the
        // newest chapter. An empty list throws at get below.
        for (int i = 0; i < chapters.size(); i++) {
            if (TextUtils.equals(chapters.get(i).getName(), chapterName)) {
                chapterIndex = i;
            }
        }
        chapter = chapters.get(chapterIndex);
        getBundle().putInt("chapterIndex", chapterIndex);
        getBundle().putInt("chapterCount", chapters.size());
        activity.bindChapterInfo(getBundle());

        // Registered before loadData, so the PagesResult it may lead to has a subscriber.
        eventBus.register(this);
        loadData();
    }

    /**
     * A downloaded chapter whose page list is stored opens at once; any other asks the server.
     */
    @Override
    public void loadData() {
        // fetchDownloads hands back what it finds through the reference. A non-null result marks
        // the chapter downloaded, which also shapes the prefetch jobs.
        AtomicReference<Downloads> download = new AtomicReference<>();
        readingCache.fetchDownloads(manga.getId(), chapter.getName(), download, new ArrayList<DownloadsItem>());
        downloaded = download.get() != null;
        Pages stored = downloaded ? readingCache.loadPages(manga.getId(), chapter.getName()) : null;
        // A stored list without image urls counts as missing, and the server is asked instead.
        if (stored != null && stored.getImageUrls() != null) {
            showPages(stored);
        } else {
            readingCache.loadMangaPages(true, manga.getId(), chapter.getName(), chapter.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PagesResult event) {
        // Results for another manga or chapter are ignored.
        if (event.mangaId != manga.getId() || !TextUtils.equals(event.chapterName, chapter.getName())) return;
        if (event.error != null) {
            // Kept for getPagesThrowable, and cleared again when pages arrive.
            pagesThrowable = event.error;
            mStatusView.setText(ErrorMessages.getErrorMessage(getContext(), event.error));
            setViewState(3);
        } else {
            showPages(event.pages);
        }
    }

    /**
     * Opens at the saved page, clamped to the chapter (so Integer.MIN_VALUE is the first page).
     */
    private void showPages(Pages pages) {
        this.pages = pages;
        this.pagesThrowable = null;
        int total = pages.getImageUrls().length;
        // A new report for each page list, sized by its page count.
        report = new LoadImageReport(FirebaseRemoteConfig.getInstance().getString("api_load_image_report_rule"), total, chapter.getId());
        getBundle().putInt("totalImage", total);
        // With 20 pages, a saved 25 opens at 19 and Integer.MIN_VALUE at 0. getInt gives 0 when no
        // index was saved. With no pages the index is 0, but nothing is shown.
        int imageIndex = Math.max(0, Math.min(getBundle().getInt("imageIndex"), total - 1));
        if (total > 0) {
            showReadingMode(imageIndex);
            prefetchPages(imageIndex);
        }
        setViewState(2);
        ((PlayerActivity) getActivity()).showReadingHint();
    }

    /**
     * Shows the pages in the pager or the list that the reading mode asks for (1 is vertical).
     */
    private void showReadingMode(int imageIndex) {
        if (settings.getReadingMode() == 1) {
            // The pager's adapter is dropped, so it holds no page views while hidden.
            mViewPager.setAdapter(null);
            mViewPager.setVisibility(GONE);
            mVerticalViewPager.setVisibility(VISIBLE);
            adController.setCurrentContainer(mVerticalViewPager);
            verticalAdapter = new VerticalPlayerImageAdapter(getContext(), this, manga, pages, adController, report);
            mVerticalViewPager.setAdapter(verticalAdapter);
        } else {
            if (verticalAdapter != null) {
                // Detached before its holders are destroyed, so the list no longer uses them.
                mVerticalViewPager.setAdapter(null);
                verticalAdapter.destroyHolders();
                verticalAdapter = null;
            }
            mVerticalViewPager.setVisibility(GONE);
            mViewPager.setVisibility(VISIBLE);
            adController.setCurrentContainer(mViewPager);
            // A new adapter each time, so the count and the mirroring follow the current
            // direction.
            mViewPager.setAdapter(new PlayerPagerAdapter());
        }
        adController.loadBannersIfNeeded();
        showImage(imageIndex);
    }

    private void showImage(int imageIndex) {
        if (settings.getReadingMode() == 1) {
            ((LinearLayoutManager) mVerticalViewPager.getLayoutManager()).scrollToPositionWithOffset(adController.getPositionMapper().toAdapterPosition(imageIndex), 0);
            onImageSelected(imageIndex);
        } else if (mViewPager.getCurrentItem() == toImageIndex(imageIndex)) {
            onImageSelected(imageIndex);
        } else {
            // The pager reports the new page to its listener.
            mViewPager.setCurrentItem(toImageIndex(imageIndex), false);
        }
    }

    /**
     * Keeps the page as the reading position: in the bundle (for the activity and a recreation),
     * in the store and as the last reading time.
     */
    private void onImageSelected(int imageIndex) {
        getBundle().putInt("imageIndex", imageIndex);
        ((PlayerActivity) getActivity()).bindImageIndex(getBundle());
        // imageIndex must lie within the page list. The url of that page is saved with it.
        readingCache.saveMangaReadingInfo(manga.getId(), chapter.getName(), imageIndex, pages.getImageUrls()[imageIndex]);
        settings.setLastReadingTime(System.currentTimeMillis());
    }

    /**
     * Prefetches every page, from the current one on, in the prefetch group; the jobs carry the
     * chapter's id as tag so that leaving the page cancels those still queued.
     */
    private void prefetchPages(int imageIndex) {
        String[] imageUrls = pages.getImageUrls();
        JobManager jobManager = getComponent().getJobManager();
        for (int i = 0; i < imageUrls.length; i++) {
            // Starts at the current page and wraps. With 5 pages and page 3, the order is 3, 4, 0,
            // 1, 2, each page once.
            int index = (imageIndex + i) % imageUrls.length;
            String url = imageUrls[index];
            jobManager.addJobInBackground(new PrefetchReadingImageJob(index, new String[]{downloaded ? url : null, url}, manga.getSourceId(), downloaded, chapter.getId(), null));
        }
    }

    /**
     * Pager position and image index map onto each other the same way: mirrored when reading right
     * to left.
     */
    private int toImageIndex(int position) {
        // The count includes the next-chapter page. With 10 images and that page, reading right to
        // left puts image 0 at position 10 and the next-chapter page at 0. The pager adapter must
        // be set.
        return settings.isRightToLeftReading() ? mViewPager.getAdapter().getCount() - 1 - position : position;
    }

    private Chapter getChapterAt(int index) {
        // Null outside the list, which stands for no newer or no older chapter.
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    /**
     * The chapter of the activity's right-hand button: the newer one, or the older one when
     * reading right to left. Null when there is none.
     */
    public Chapter getNextChapter() {
        return getChapterAt(settings.isRightToLeftReading() ? chapterIndex + 1 : chapterIndex - 1);
    }

    /**
     * The chapter of the left-hand button, the other way round from getNextChapter.
     */
    public Chapter getPreviousChapter() {
        return getChapterAt(settings.isRightToLeftReading() ? chapterIndex - 1 : chapterIndex + 1);
    }

    /**
     * Turns to the page on the right (the list scrolls one screen down); false when there is none.
     */
    public boolean moveToNext() {
        return moveBy(1);
    }

    public boolean moveToPrevious() {
        return moveBy(-1);
    }

    private boolean moveBy(int offset) {
        if (settings.getReadingMode() == 1) {
            // canScrollVertically takes the sign of the direction. A step is one full list height.
            if (!mVerticalViewPager.canScrollVertically(offset)) return false;
            mVerticalViewPager.smoothScrollBy(0, offset * mVerticalViewPager.getHeight());
            return true;
        }
        int position = mViewPager.getCurrentItem() + offset;
        // These are pager positions, so reading right to left, +1 moves to the lower image index.
        // The next-chapter page counts too, and reaching it opens that chapter.
        if (mViewPager.getAdapter() == null || position < 0 || position >= mViewPager.getAdapter().getCount()) return false;
        mViewPager.setCurrentItem(position);
        return true;
    }

    /**
     * Shows the strip of previews over a scrim; a preview tapped opens its page.
     */
    public void showPreview() {
        if (pages == null) return;
        previewAdapter = new PreviewImageAdapter(getContext(), getComponent(), this, manga, pages, report, this);
        mRecyclerView.setAdapter(previewAdapter);
        int imageIndex = getBundle().getInt("imageIndex");
        // The previews hold only the pages, with no next-chapter page, so the mirror uses the page
        // count.
        mRecyclerView.scrollToPosition(settings.isRightToLeftReading() ? pages.getImageUrls().length - 1 - imageIndex : imageIndex);
        mScrimView.setVisibility(VISIBLE);
        mSwipeRefreshLayout.setVisibility(VISIBLE);
        ((PlayerActivity) getActivity()).setBannerHidden(true);
    }

    private void hidePreview() {
        mScrimView.setVisibility(GONE);
        mSwipeRefreshLayout.setVisibility(GONE);
        mRecyclerView.setAdapter(null);
        // A null previewAdapter marks the strip as closed, which consumesBackPress relies on.
        previewAdapter.destroyHolders();
        previewAdapter = null;
        ((PlayerActivity) getActivity()).setBannerHidden(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mScrimView) {
            hidePreview();
        } else if (v.getTag() instanceof PreviewImageViewHolder) {
            // Read before hidePreview detaches the adapter, after which the holder reports no
            // position.
            int position = ((PreviewImageViewHolder) v.getTag()).getAdapterPosition();
            hidePreview();
            showImage(settings.isRightToLeftReading() ? pages.getImageUrls().length - 1 - position : position);
        }
    }

    @Override
    public boolean consumesBackPress() {
        if (previewAdapter != null) {
            hidePreview();
            return true;
        }
        return false;
    }

    /**
     * The chapter buttons and the pages follow the new mode and direction, at the same page.
     */
    @Override
    public void onSettingsChanged(int readingMode, int readingDirection, int oldReadingMode, int oldReadingDirection) {
        PlayerActivity activity = (PlayerActivity) getActivity();
        activity.bindChapterInfo(getBundle());
        // With no pages yet there is nothing to re-show. A later showPages already uses the new
        // mode.
        if (pages != null && pages.getImageUrls().length > 0) {
            showReadingMode(getBundle().getInt("imageIndex"));
        }
        activity.showReadingHint();
    }

    /**
     * Also called when another page replaces this one.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        eventBus.unregister(this);
        // Cancels this chapter's prefetch jobs still queued, through the tag they were added with.
        getComponent().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, chapter.getId());
        if (verticalAdapter != null) {
            verticalAdapter.destroyHolders();
        }
        if (previewAdapter != null) {
            previewAdapter.destroyHolders();
        }
    }

    /**
     * Empty until the page list has come.
     */
    @Override
    protected boolean isListEmpty() {
        return pages == null || pages.getImageUrls().length == 0;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public Manga getManga() {
        return manga;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public Pages getPages() {
        return pages;
    }

    public Throwable getPagesThrowable() {
        return pagesThrowable;
    }

    /**
     * The pages in reading order, then the next chapter's page if there is a newer chapter.
     */
    private class PlayerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One extra page when a newer chapter exists at chapterIndex - 1, as the list runs
            // newest first.
            return pages.getImageUrls().length + (getChapterAt(chapterIndex - 1) != null ? 1 : 0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int imageIndex = toImageIndex(position);
            View view;
            if (imageIndex < pages.getImageUrls().length) {
                PlayerItemView item = new PlayerItemView(getContext(), PlayerView.this, manga, report);
                // The item gets both its pager position and its image index.
                item.loadImage(position, imageIndex, pages.getImageUrls()[imageIndex]);
                view = item;
            } else {
                view = new PlayerNextItemView(getContext(), getChapterAt(chapterIndex - 1));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item's object is its own view.
            return view == object;
        }
    }
}
