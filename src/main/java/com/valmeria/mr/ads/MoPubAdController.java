/*
 * Wraps MoPub's stream ad placer to load a fixed number of native ads, render them into views and
 * serve them one after another, using the same two-second delay and cache/access windows as the
 * Facebook controller. Each ad the placer loads sets adsReady and posts MOPUB_HOME_ADS_LOADED.
 * preRenderViews then builds or replaces views only for positions whose ad data changed, and posts
 * MOPUB_HOME_ADS_RENDERED. nextView advances through the views and may start a reload, while
 * getCurrentView returns the view last served. The context passed to the full constructor must be
 * an Activity, because the placer is built from one.
 */
package com.valmeria.mr.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.event.BusEvent;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import vn.dorvemex.core.util.Logger;

import java.util.ArrayList;

public class MoPubAdController {
    private Context context;
    private AdConfigLoader.ProviderConfig config;
    private String tag;
    private Handler handler;
    private MoPubStreamAdPlacer placer;
    private Runnable loadRunnable;
    private ArrayList<View> views;
    private int viewIndex;
    private boolean adsReady;
    private boolean loading;
    private boolean destroyed;
    private long loadStartTime;
    private long loadEndTime;
    private long lastAccessTime;

    public MoPubAdController() {
    }

    public MoPubAdController(final Context context, final AdConfigLoader.ProviderConfig config, String tag) {
        this.context = context;
        this.config = config;
        this.tag = tag;
        handler = new Handler();
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.error("MoPubAdController", MoPubAdController.this.tag + ".loadAdsRunnable.run()");
                placer.loadAds(MoPubAdController.this.config.unitId);
                // The placer reports no failed load, so the request ends the loading state here
                // and starts the cache window, as an error does on the Facebook side.
                loadEndTime = System.currentTimeMillis();
                loading = false;
            }
        };
        views = new ArrayList<>();
        viewIndex = -1;
        MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
        for (int i = 0; i < config.count; i++) {
            // Reserves positions 0 through count-1 as ad slots. With count 3, the placer fills
            // positions 0, 1 and 2, the same indexes preRenderViews reads with getAdData.
            positioning.addFixedPosition(i);
        }
        // The cast throws ClassCastException for a context that is not an Activity.
        placer = new MoPubStreamAdPlacer((Activity) context, positioning);
        placer.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
            @Override
            public void onAdLoaded(int position) {
                loadEndTime = System.currentTimeMillis();
                loading = false;
                // The listener fires once per loaded position, so several loads keep adsReady true
                // until preRenderViews clears it. The bus event is also posted once per position.
                adsReady = true;
                Logger.error("MoPubAdController", MoPubAdController.this.tag + ".onAdsLoaded() position=" + position + " in " + (loadEndTime - loadStartTime) + "ms");
                BusEvent.postWithExtra(BusEvent.MOPUB_HOME_ADS_LOADED, "from", MoPubAdController.this);
            }

            @Override
            public void onAdRemoved(int position) {
                Logger.error("MoPubAdController", MoPubAdController.this.tag + ".onAdRemoved() position=" + position);
            }
        });
        placer.setItemCount(config.count);
        // Binds the MoPub title, text, images, call-to-action and privacy icon to ids in
        // native_ad_list_item. The renderer uses this layout for every view from getAdView.
        ViewBinder vBinder = new ViewBinder.Builder(R.layout.native_ad_list_item).titleId(R.id.native_title).textId(R.id.native_text).mainImageId(R.id.native_main_image).iconImageId(R.id.native_icon_image).callToActionId(R.id.native_cta).privacyInformationIconImageId(R.id.native_privacy_information_icon_image).build();
        MoPubStaticNativeAdRenderer mopubRenderer = new MoPubStaticNativeAdRenderer(vBinder);
        placer.registerAdRenderer(mopubRenderer);
    }

    public static MoPubAdController create(Context context, String configKey, String tag) {
        AdConfigLoader.ProviderConfig config = AdConfigLoader.loadConfig(configKey);
        return config.enabled ? new MoPubAdController(context, config, tag) : new MoPubAdController();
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
        // Same rule as the Facebook controller. Example: cacheAge 20 000 and accessAge 90 000 with
        // the default windows; the access window has passed, so a new request is queued.
        if (loading || (cacheAge <= config.cacheDuration && accessAge <= config.refreshDuration)) {
            Logger.error("MoPubAdController", tag + ".loadAds() skip isLoading=" + loading + ", cacheDuration=" + cacheAge + ", refreshDuration=" + accessAge);
            return;
        }
        loading = true;
        loadStartTime = now;
        handler.removeCallbacks(loadRunnable);
        handler.postDelayed(loadRunnable, 2000);
    }

    public View getCurrentView() {
        // Returns the view last served by nextView without advancing or starting a load. viewIndex
        // stays -1 until a view is served, so null comes back before then.
        if (!isEnabled() || destroyed || views.size() <= 0 || viewIndex < 0) {
            return null;
        }
        return views.get(viewIndex % views.size());
    }

    public View nextView() {
        if (!isEnabled() || destroyed) {
            return null;
        }

        // The access time is stamped after loadAds, so the reload check sees the age of the
        // previous request.
        loadAds();
        lastAccessTime = System.currentTimeMillis();

        if (views.size() == 0) {
            return null;
        }
        // Example: with two views, the third call raises viewIndex to 2 and returns views[0].
        viewIndex++;
        return views.get(viewIndex % views.size());
    }

    public void preRenderViews() {
        if (!isEnabled() || destroyed || !adsReady) {
            return;
        }
        long start = System.currentTimeMillis();
        adsReady = false;
        // Positions without ad data are skipped. A view whose tag is already the same data object
        // is kept, so only new or changed ads are rendered.
        for (int i = 0; i < config.count; i++) {
            try {
                View currentAdView = i < views.size() ? views.get(i) : null;
                Object data = placer.getAdData(i);
                if (data == null) {
                    continue;
                }
                if (currentAdView != null && currentAdView.getTag() == data) {
                    continue;
                }
                // Null arguments ask the placer for a newly built view instead of reusing one. A
                // view is appended when none exists at i, and otherwise replaces the old one in
                // place.
                View adView = placer.getAdView(i, null, null);
                if (adView != null) {
                    adView.setTag(data);
                    if (currentAdView == null) {
                        views.add(adView);
                    } else {
                        views.set(i, adView);
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        Logger.error("MoPubAdController", tag + ".preRenderViews() in " + (System.currentTimeMillis() - start) + "ms");
        BusEvent.postWithExtra(BusEvent.MOPUB_HOME_ADS_RENDERED, "from", this);
    }

    public boolean isEnabled() {
        return config != null && config.enabled;
    }

    public void destroy() {
        destroyed = true;
        if (isEnabled()) {
            handler.removeCallbacks(loadRunnable);
            for (int i = 0; i < views.size(); i++) {
                try {
                    // Tags hold the placer's ad data, and only tags that are NativeAd instances
                    // get destroyed. placer.destroy is guarded separately, so a failure there does
                    // not affect the loop.
                    if (views.get(i).getTag() instanceof NativeAd) {
                        ((NativeAd) views.get(i).getTag()).destroy();
                        views.get(i).setTag(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                placer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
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
