/*
 * Loads AdMob unified native ads and hands them to a RecyclerView's ad row, with optional primary
 * and secondary sources and a placeholder view as fallbacks. A subclass's initConfig runs from the
 * constructor and sets adEnabled, adUnitId, adHeight, adCount and positionMapper. attachTo then
 * hooks the listeners and creates adCount views; once the list is laid out, it sizes them and
 * starts loading. Loaded ads accumulate in loadedAds and are dealt out in turn by resolveAdView.
 * Pause and resume act on the first ad row among the list's children and resume only while
 * scrolling is idle.
 */
package com.valmeria.mr.ads;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.adapter.NativeAdViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import vn.dorvemex.core.util.Logger;

public abstract class BaseAdController implements AdViewProvider {

  /**
   * Static, so any subclass's initConfig changes the tag for every controller instance.
   */
  protected static String logTag = "BaseAdController";

  protected boolean adEnabled;
  protected int adCount;
  protected String adUnitId;
  protected List<NativeExpressAdView> adViews;
  protected List<UnifiedNativeAd> loadedAds;
  /**
   * Starts at -1 and is incremented before use, so the first ad dealt is index 0.
   */
  protected int currentAdIndex = -1;
  protected AdLoader adLoader;
  protected long lastLoadTime;
  protected RecyclerView recyclerView;
  protected AdPositionMapper positionMapper;
  /**
   * Either flag blocks new load requests in loadNativeAds. destroyed also makes ads that arrive
   * later be released instead of kept.
   */
  protected boolean stopped;
  protected boolean destroyed;
  protected Context context;
  /**
   * Shown when no ad is available. Built by createPlaceholder, and stays null if no layout id is
   * given.
   */
  protected View placeholderView;
  protected int adHeight;
  protected FbAdController primarySource;
  protected MoPubAdController secondarySource;


  /**
   * initConfig runs here, before the subclass's field initializers, so implementations must not
   * rely on the subclass's own fields being set.
   */
  public BaseAdController(Context context) {
    this.context = context;
    initConfig(context);
  }

  protected abstract void initConfig(Context context);

  /**
   * Detaching an ad row pauses and attaching one resumes. A row counts as an ad row when its tag
   * is a NativeAdViewHolder.
   */
  protected RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
    @Override public void onChildViewDetachedFromWindow(View view) {
      if (view.getTag() instanceof NativeAdViewHolder) {
        pauseAdIn(recyclerView);
      }
    }

    @Override public void onChildViewAttachedToWindow(View view) {
      if (view.getTag() instanceof NativeAdViewHolder) {
        resumeAd(recyclerView);
      }
    }
  };

  protected RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {

    @Override public void onScrollStateChanged(RecyclerView view, int newState) {
      switch (newState) {
        case RecyclerView.SCROLL_STATE_IDLE:
          // On reaching idle, the subclass hook runs first and then the visible ad row is resumed;
          // other scroll states are ignored.
          onIdle(recyclerView);
          resumeAd(recyclerView);
          break;
      }
    }
  };

  /**
   * The AdMob path needs shouldShowAds, created views and at least one loaded ad; with 3 loaded
   * ads, the 1st, 4th and 7th calls get ad 0. Otherwise the primary source is tried. While it is
   * loading or ready, a miss is covered by the secondary's current view or the placeholder without
   * asking the secondary for a new one. After that the secondary source is tried, then the
   * placeholder, which may be null.
   */
  public View resolveAdView(NativeAdViewHolder holder) {
    View view;
    if (shouldShowAds() && adViews != null && loadedAds.size() > 0) {
      currentAdIndex++;
      UnifiedNativeAd ad = loadedAds.get(currentAdIndex % loadedAds.size());
      holder.adView.setNativeAd(ad);
      view = holder.adView;
    } else {
      if (usesPrimarySource()) {
        view = primarySource.getNextView();
        if (view != null) {
          return view;
        }
        if (primarySource.isLoading() || primarySource.isReady()) {
          if (secondarySource != null && secondarySource.getCurrentView() != null) {
            return secondarySource.getCurrentView();
          }
          return placeholderView;
        }
      }
      if (usesSecondarySource()) {
        view = secondarySource.nextView();
        if (view != null) {
          return view;
        }
        if (secondarySource.isLoading() || secondarySource.isReady()) {
          return placeholderView;
        }
      }
      view = placeholderView;
    }
    return view;
  }

  protected void onIdle(ViewGroup container) {

  }

  protected void pauseAd(ViewGroup container, NativeAdViewHolder holder) {
    if (holder != null) {
      // loaded marks a row as currently resumed. Only such rows are paused, and the flag is
      // cleared so a later resume runs again.
      if (holder.loaded) {
        Logger.info(logTag,
          "Pause ad at adapter position = " + (holder.position == -1 ? holder.getAdapterPosition() : holder.position));
        if (holder.adView != null) {
          holder.adView.pause();
        }
        holder.loaded = false;
      }
    }
  }

  public void resumeAd(final ViewGroup container) {
    final NativeAdViewHolder holder = findAdHolder(container);
    // Does nothing mid-scroll; the idle scroll callback calls this again once scrolling stops.
    if (holder != null && isScrollIdle(container)) {
      if (!holder.loaded) {
        // The 80 ms delay re-checks idleness, so a scroll that starts meanwhile cancels the
        // resume. A row still showing the placeholder is rebound through bindAdView before
        // resuming.
        container.postDelayed(new Runnable() {
          @Override public void run() {
            if (isScrollIdle(container)) {
              Logger.info(logTag,
                "Resume ad at adapter position = " + (holder.position == -1 ? holder.getAdapterPosition() : holder.position));

              if (holder.contentView == placeholderView) {
                NativeAdViewHolder.bindAdView(holder, holder.adView);
              }
              if (holder.adView != null) {
                holder.adView.resume();
              }
              holder.loaded = true;
            }
          }
        }, 80);
      }
    }
  }

  /**
   * No-op when ads are disabled. Each listener is removed before it is added, so repeat calls on
   * the same list don't register it twice.
   */
  public void attachTo(RecyclerView recyclerView) {
    if (adEnabled) {
      this.recyclerView = recyclerView;
      this.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
      this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
      this.recyclerView.removeOnScrollListener(scrollStateListener);
      this.recyclerView.addOnScrollListener(scrollStateListener);
      initAdViews();
      setAdSizes(this.recyclerView);
    }
  }

  /**
   * Returns the holder of the first tagged child, so at most one ad row is handled at a time. A
   * null container or no match gives null.
   */
  public NativeAdViewHolder findAdHolder(ViewGroup container) {
    if (container != null) {
      for (int i = 0; i < container.getChildCount(); i++) {
        Object tag = container.getChildAt(i).getTag();
        if (tag instanceof NativeAdViewHolder) {
          return (NativeAdViewHolder) tag;
        }
      }
    }
    return null;
  }

  public void destroy() {
    destroyed = true;
    if (recyclerView != null) {
      recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
      recyclerView.removeOnScrollListener(scrollStateListener);
    }
    // Each ad is destroyed on its own; a failure on one is swallowed so the rest are still
    // released.
    if (loadedAds != null && loadedAds.size() > 0) {
      for (int i = 0; i < loadedAds.size(); i++) {
        try {
          loadedAds.get(i).destroy();
        } catch (Exception ex) {

        }
        Logger.error(logTag, "Destroy ad index=" + i);
      }
    }
    if (usesPrimarySource()) {
      primarySource.destroy();
    }
    if (usesSecondarySource()) {
      secondarySource.destroy();
    }
  }

  protected boolean isScrollIdle(ViewGroup container) {
    return container != null && container instanceof RecyclerView && ((RecyclerView) container).getScrollState()
      == RecyclerView.SCROLL_STATE_IDLE;
  }

  public abstract boolean shouldShowAds();

  public abstract boolean usesPrimarySource();

  public abstract boolean usesSecondarySource();

  protected void initAdViews() {
    // loadedAds is also recreated empty, so a repeat attach starts with no loaded ads.
    adViews = new ArrayList<>(adCount);
    loadedAds = new ArrayList<>();
    for (int i = 0; i < adCount; i++) {
      NativeExpressAdView adView = new NativeExpressAdView(context, R.layout.admob_native_ad_list_item);
      // Each view is tagged with its slot index, the same index AdPositionMapper yields for
      // getAdView.
      adView.setTag(i);
      adViews.add(i, adView);
    }
  }

  // Sizes the ad views once the container is laid out, then starts loading
  protected void setAdSizes(final ViewGroup container) {
    // Posted so the container has been measured. The width in dp is the smaller of the container
    // width and the screen's shorter side: a 1080 px list at density 3 gives 360 dp, with adHeight
    // as the height.
    container.post(new Runnable() {
      @Override public void run() {
        float density = container.getResources().getDisplayMetrics().density;
        for (int i = 0; i < adViews.size(); i++) {
          adViews.get(i).setAdSize(new AdSize((int) (Math.min(container.getWidth(),
            Math.min(container.getResources().getDisplayMetrics().widthPixels,
              container.getResources().getDisplayMetrics().heightPixels)) / density), adHeight));
        }
        loadNativeAds(container);
      }
    });
  }

  public void pause() {
    stopped = true;
    pauseAdIn(recyclerView);
  }

  public void resume() {
    stopped = false;
    resumeAd(recyclerView);
  }

  public void pauseAdIn(ViewGroup container) {
    pauseAd(container, findAdHolder(container));
  }

  protected void loadNativeAds(final ViewGroup container) {
    // Loading is skipped while paused, after destroy, or before initAdViews has run.
    if (!stopped && !destroyed && adViews != null) {
      // The loader is built once and reused, so its callbacks keep the container from the first
      // call.
      if (adLoader == null) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
          @Override public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            Logger.info(logTag, "onUnifiedNativeAdLoaded headline=" + unifiedNativeAd.getHeadline());
            if (!destroyed) {
              // Ads arriving after destroy are not added; they are released at once.
              loadedAds.add(unifiedNativeAd);
              final NativeAdViewHolder holder = findAdHolder(container);
              if (holder != null && holder.adView != null) {
                NativeAdViewHolder.bindAdView(holder, holder.adView);
              }
            } else {
              unifiedNativeAd.destroy();
            }
          }

        }).withAdListener(new AdListener() {
          @Override public void onAdFailedToLoad(int errorCode) {
            Logger.info(logTag, "onAdFailedToLoad errorCode=" + errorCode);
          }

          @Override public void onAdClicked() {
            Logger.debug(logTag, "onAdClicked");
          }

          @Override public void onAdImpression() {
            Logger.debug(logTag, "onAdImpression");
          }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
          .build();
      }
      // A request goes out only when the loader is idle and asks for adCount ads at once;
      // lastLoadTime records when it was sent.
      if (!adLoader.isLoading() && adCount > 0) {
        lastLoadTime = System.currentTimeMillis();
        adLoader.loadAds(buildAdRequest(), adCount);
      }
    }
  }

  protected AdRequest buildAdRequest() {
    return new AdRequest.Builder().build();
  }

  /**
   * Overwrites the shared mapper state, then returns the view for its ad index. An index of -1
   * (before the first slot, or ads off) or one past the created views gives null.
   */
  @Override public NativeExpressAdView getAdView(int adapterPosition) {
    positionMapper.updatePosition(adapterPosition);
    int adIndex = positionMapper.getAdIndex();
    return adViews != null && adIndex >= 0 && adIndex < adViews.size() ? adViews.get(
      positionMapper.getAdIndex()) : null;
  }

  @Override public AdPositionMapper getPositionMapper() {
    return positionMapper;
  }

  public int getAdHeight(NativeAdViewHolder holder) {
    return (int) MiscUtils.dpToPixels(adHeight);
  }

  public int getAdWidth(NativeAdViewHolder holder) {
    int w = holder.itemView.getWidth();
    // Capped by the screen's shorter side; an unmeasured item with width 0 gives -1.
    w = Math.min(w, Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels));
    if (w <= 0) {
      return -1;
    }
    return w;
  }

  /**
   * Ignored unless the caller is this controller's current source. A visible ad row is rebound
   * only when scrolling is idle.
   */
  public void onPrimarySourceReady(FbAdController source) {
    if (usesPrimarySource() && source == primarySource) {
      NativeAdViewHolder holder = findAdHolder(recyclerView);
      if (holder != null && isScrollIdle(recyclerView)) {
        NativeAdViewHolder.bindAdView(holder, holder.adView);
      }
    }
  }

  public void onSecondarySourceReady(MoPubAdController source) {
    if (usesSecondarySource() && source == secondarySource) {
      NativeAdViewHolder holder = findAdHolder(recyclerView);
      if (holder != null && isScrollIdle(recyclerView)) {
        NativeAdViewHolder.bindAdView(holder, holder.adView);
      }
    }
  }

  /**
   * While idle, a loaded primary source pre-renders if it is ready; otherwise the secondary
   * source, if used, is asked to load.
   */
  public void onPrimarySourceLoaded(FbAdController source) {
    if (usesPrimarySource() && source == primarySource) {
      if (isScrollIdle(recyclerView)) {
        if (primarySource.isReady()) {
          primarySource.preRenderViews();
        } else if (usesSecondarySource()) {
          secondarySource.loadAds();
        }
      }
    }
  }

  public void onSecondarySourceLoaded(MoPubAdController source) {
    if (usesSecondarySource() && source == secondarySource) {
      if (isScrollIdle(recyclerView)) {
        secondarySource.preRenderViews();
      }
    }
  }

  public void createPlaceholderForLayout(int layoutId) {
    // The width is MATCH_PARENT. The height is adHeight converted from dp.
    createPlaceholder(layoutId, ViewGroup.LayoutParams.MATCH_PARENT, (int) MiscUtils.dpToPixels(adHeight));
  }

  /**
   * A zero layout id leaves placeholderView unchanged, possibly null.
   */
  protected void createPlaceholder(int layoutId, int width, int height) {
    if (layoutId != 0) {
      placeholderView = new AdCreativeView.ViewBuilder(context, layoutId, width, height).
        setConfigKey(getPlaceholderName())
        .build().getView();
    }
  }

  public String getPlaceholderName() {
    return null;
  }

  /**
   * Re-runs initConfig, replacing the enabled state, ad unit, height and position mapper. Views
   * already created and the loader stay as they are.
   */
  public void refreshConfig() {
    initConfig(context);
  }

  protected boolean isPremium() {
    return ((App)context.getApplicationContext()).getComponent().getApplicationComponent().isAdsDisabled();
  }

}
