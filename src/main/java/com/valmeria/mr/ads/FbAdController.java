/*
 * Loads a batch of Facebook native ads through NativeAdsManager, renders them into views and hands
 * those views out in rotation. loadAds queues a request two seconds ahead unless a request is
 * pending or both the cache and access windows are still fresh. The manager's listener clears the
 * loading flag, sets adsReady only on success, and posts FB_HOME_ADS_LOADED in both cases.
 * preRenderViews turns a successful batch into views and posts FB_HOME_ADS_RENDERED, and
 * getNextView cycles through those views. A controller built without arguments has a null config,
 * so its load, render and view calls return early.
 */
package com.valmeria.mr.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.valmeria.mr.event.BusEvent;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import vn.dorvemex.core.util.Logger;

import java.util.ArrayList;

public class FbAdController {
    private Context context;
    private AdConfigLoader.ProviderConfig config;
    private String tag;
    private Handler handler;
    private NativeAdsManager nativeAdLoader;
    private Runnable loadRunnable;
    private ArrayList<View> views;
    /**
     * Starts at -1 so the first served view is index 0. It keeps growing and is reduced modulo the
     * view count on each read.
     */
    private int viewIndex;
    private boolean adsReady;
    private boolean loading;
    private boolean destroyed;
    private long loadStartTime;
    /**
     * Stays 0 until a load ends, so the first cacheAge is the whole epoch time. With windows like
     * the 60 000 ms default, this means the first loadAds is not skipped.
     */
    private long loadEndTime;
    private long lastAccessTime;

    public FbAdController() {
    }

    public FbAdController(final Context context, AdConfigLoader.ProviderConfig config, String tag) {
        this.context = context;
        this.config = config;
        this.tag = tag;
        // The Handler is bound to the constructing thread's Looper, so the delayed load runs on
        // that thread.
        handler = new Handler();
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                nativeAdLoader.loadAds(NativeAd.MediaCacheFlag.ALL);
            }
        };
        views = new ArrayList<>();
        viewIndex = -1;
        nativeAdLoader = new NativeAdsManager(context, config.unitId, config.count);
        nativeAdLoader.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                loadEndTime = System.currentTimeMillis();
                loading = false;
                // Auto refresh is turned off after either outcome, so new requests come only
                // through loadAds.
                nativeAdLoader.disableAutoRefresh();
                // adsReady is set only on success; preRenderViews consumes it and builds views.
                adsReady = true;
                Logger.error("FbAdController", FbAdController.this.tag + ".onAdsLoaded() in " + (loadEndTime - loadStartTime) + "ms");
                BusEvent.postWithExtra(BusEvent.FB_HOME_ADS_LOADED, "from", FbAdController.this);
            }

            @Override
            public void onAdError(AdError error) {
                loadEndTime = System.currentTimeMillis();
                loading = false;
                nativeAdLoader.disableAutoRefresh();
                Logger.error("FbAdController", FbAdController.this.tag + ".onAdError() in " + (loadEndTime - loadStartTime) + "ms > " + error.getErrorMessage());
                BusEvent.postWithExtra(BusEvent.FB_HOME_ADS_LOADED, "from", FbAdController.this);
            }
        });
    }

    public static FbAdController create(Context context, String configKey, String tag) {
        AdConfigLoader.ProviderConfig config = AdConfigLoader.loadConfig(configKey);
        // When the config is disabled, an empty controller is returned; its null config makes
        // isEnabled false.
        return config.enabled ? new FbAdController(context, config, tag) : new FbAdController();
    }

    /**
     * Load ad after 2s
     */
    public void loadAds() {
        if (!isEnabled() || destroyed) {
            return;
        }
        long now = System.currentTimeMillis();
        long cacheAge = now - loadEndTime;
        long accessAge = now - lastAccessTime;
        // A load is skipped while one is pending, or when the last load ended within cacheDuration
        // and views were requested within refreshDuration. If either window has passed, a reload
        // goes ahead. Example with the defaults: the load ended 30 s ago and the last access was
        // 70 s ago, so accessAge 70 000 exceeds 60 000 and a request is queued.
        if (loading || (cacheAge <= config.cacheDuration && accessAge <= config.refreshDuration)) {
            Logger.error("FbAdController", tag + ".loadAds() skip isLoading=" + loading + ", cacheDuration=" + cacheAge + ", refreshDuration=" + accessAge);
            return;
        }
        loading = true;
        loadStartTime = now;
        // Removing before posting keeps at most one queued request. Because loading is already
        // true, calls during the 2 s delay are skipped.
        handler.removeCallbacks(loadRunnable);
        handler.postDelayed(loadRunnable, 2000);
    }

    public View getNextView() {
        if (!isEnabled() || destroyed) {
            return null;
        }

        // lastAccessTime is recorded after the load check, so that check measures the age of the
        // previous request, not this one.
        loadAds();
        lastAccessTime = System.currentTimeMillis();

        if (views.size() == 0) {
            return null;
        }
        // Example: with three views, the fifth call raises viewIndex to 4 and returns views[1].
        viewIndex++;
        return views.get(viewIndex % views.size());
    }

    public void preRenderViews() {
        if (!isEnabled() || destroyed || !adsReady) {
            return;
        }
        long start = System.currentTimeMillis();
        // Clearing adsReady first means one load renders at most once; old views are dropped
        // without calling destroy() on their ads.
        adsReady = false;
        views.clear();
        // Takes up to count ads from the manager. Null ads and rendering exceptions are skipped,
        // so views can end up shorter than count.
        for (int i = 0; i < config.count; i++) {
            try {
                NativeAd ad = nativeAdLoader.nextNativeAd();
                if (ad != null) {
                    View adView = NativeAdView.render(context, ad, NativeAdView.Type.HEIGHT_300);
                    adView.setTag(ad);
                    views.add(adView);
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        Logger.error("FbAdController", tag + ".preRenderViews() in " + (System.currentTimeMillis() - start) + "ms");
        BusEvent.postWithExtra(BusEvent.FB_HOME_ADS_RENDERED, "from", this);
    }

    public boolean isEnabled() {
        return config != null && config.enabled;
    }

    public void destroy() {
        destroyed = true;
        if (isEnabled()) {
            handler.removeCallbacks(loadRunnable);
            // Each view's tag holds the NativeAd set in preRenderViews. Clearing the tag after
            // destroying it means a second destroy call finds null and skips that ad.
            for (int i = 0; i < views.size(); i++) {
                try {
                    NativeAd ad = (NativeAd) views.get(i).getTag();
                    if (ad != null) {
                        ad.destroy();
                        views.get(i).setTag(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return adsReady;
    }
}
