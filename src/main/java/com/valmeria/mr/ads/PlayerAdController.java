/*
 * Runs ads on the player screen: native ad slots inside either a ViewPager or a RecyclerView
 * through BaseAdController, plus a banner row that tries AdMob, Facebook and MoPub in a remotely
 * set order. setupBanners creates one banner view per enabled network. Each load failure moves on
 * to the next network in providerOrder, and a success shows only that banner. After a success, or
 * once the list is used up, a restart from the first network is scheduled 65 s later.
 * setCurrentContainer chooses which scrolling container gets listeners and idle checks, so
 * attachViewPager and attachTo must run before it. Native loading uses the same primary,
 * secondary, then base order as the home screen.
 */
package com.valmeria.mr.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.adapter.NativeAdViewHolder;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.util.ViewUtils;

import java.util.Random;

public class PlayerAdController extends BaseAdController {
    private com.google.android.gms.ads.AdView admobBanner;
    private com.facebook.ads.AdView facebookBanner;
    private MoPubView mopubBanner;
    private View bannerPlaceholderView;

    /**
     * Network names in the order they are tried. loadAdFromProvider passes over any entry that is
     * not admob, facebook or mopub, and any network whose banner was not created.
     */
    private String[] providerOrder;
    /**
     * Position in providerOrder of the network last asked to load. onBannerAdFailed continues the
     * scan from the entry after it.
     */
    private int providerIndex;

    private ViewPager viewPager;
    /**
     * Last ViewPager scroll state, read by isScrollIdle when the pager is the container being
     * checked.
     */
    private int pageState;

    /**
     * Container whose idle state and ad holder the source callbacks use. It is set through
     * setCurrentContainer.
     */
    private ViewGroup currentContainer;
    private ViewGroup bannerContainer;
    private AdConfigLoader.ProviderConfig fbBannerConfig;
    private AdConfigLoader.ProviderConfig mopubBannerConfig;
    /**
     * Restarts the banner chain from the first entry in providerOrder.
     */
    private Runnable reloadBannersRunnable = new Runnable() {
        @Override
        public void run() {
            providerIndex = 0;
            loadAdFromProvider(providerIndex);
        }
    };

    public PlayerAdController(Context context) {
        super(context);
    }

    private String getProviderName(View ad) {
        // Matches the view by reference against the three banner fields, to name the network in
        // log lines.
        return ad == admobBanner ? "admob" : ad == facebookBanner ? "facebook" : ad == mopubBanner ? "mopub" : "Unknown";
    }

    private void onBannerAdFailed(View ad, String error) {
        Logger.error(logTag, "onBannerAdFailedToLoad > provider: " + getProviderName(ad) + ", " + error);
        // Example: order admob,facebook,mopub with only the Facebook and MoPub banners created. A
        // Facebook failure at index 1 tries index 2. If MoPub then fails, the scan from 3 finds
        // nothing, so a restart is scheduled for 65 s later.
        if (!loadAdFromProvider(++providerIndex)) {
            Logger.error(logTag, "onBannerAdFailedToLoad > schedule load ads in 65000ms");
            bannerContainer.removeCallbacks(reloadBannersRunnable);
            bannerContainer.postDelayed(reloadBannersRunnable, 65000L);
        }
    }

    private void onBannerAdLoaded(View ad) {
        Logger.info(logTag, "onBannerAdLoaded > provider: " + getProviderName(ad));
        // Hides every other child, including the placeholder added in setupBanners, so only the
        // banner that just loaded is visible.
        for (int i = 0; i < bannerContainer.getChildCount(); i++) {
            View child = bannerContainer.getChildAt(i);
            if (child != ad) {
                child.setVisibility(View.GONE);
            }
        }
        ad.setVisibility(View.VISIBLE);
        Logger.info(logTag, "onBannerAdLoaded > schedule load ads in 65000ms");            bannerContainer.removeCallbacks(reloadBannersRunnable);
        // The chain is rerun 65 s after a success as well. The Facebook and MoPub banners have
        // auto refresh turned off in setupBanners, so this rerun is what brings them new ads.
        bannerContainer.postDelayed(reloadBannersRunnable, 65000L);
    }

    @Override
    protected void initConfig(Context context) {
        logTag = "PlayerAdController";
        primarySource = FbAdController.create(context, "ad_fb_player_config", logTag);
        secondarySource = MoPubAdController.create(context, "ad_mopub_player_config", logTag);
        fbBannerConfig = AdConfigLoader.loadConfig("ad_fb_player_banner_config");
        mopubBannerConfig = AdConfigLoader.loadConfig("ad_mopub_player_banner_config");
        // Unlike the home screen, the watch-later, recent and downloads modes are not checked
        // here.
        adEnabled = !isPremium() && FirebaseRemoteConfig.getInstance().getBoolean("ad_enabled") &&
                (FirebaseRemoteConfig.getInstance().getBoolean("ad_player_enabled") || primarySource.isEnabled() || secondarySource.isEnabled());
        adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_player_ad_unit_id");
        adHeight = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("ad_player_ad_height"));

        String providers = FirebaseRemoteConfig.getInstance().getString("ae010840");
        if (!TextUtils.isEmpty(providers)) {
            // The value is split on commas without trimming, so an entry with surrounding spaces
            // matches no network.
            providerOrder = providers.split(",");
        }
        if (providerOrder == null) {
            // An empty or missing remote value leaves the default order: admob, facebook, mopub.
            providerOrder = new String[]{"admob", "facebook", "mopub"};
        }
        providerIndex = 0;

        Random random = new Random();
        if (adEnabled) {
            AdConfig.PositionConfig config = AdConfig.loadConfig("ad_player_config_1").getForDevice(context);
            // Adds a random 0 to 4 to both the first position and the interval, chosen once per
            // controller, with no column scaling. Example: firstAdPosition 2 and interval 6 give a
            // first value between 2 and 6 and an interval between 6 and 10.
            positionMapper = new AdPositionMapper(config.firstAdPosition + random.nextInt(5),
                    config.interval + random.nextInt(5), config.adCount);
            adCount = config.adCount;
        } else {
            positionMapper = new AdPositionMapper(0, 0, 0);
        }
    }

    public void attachViewPager(ViewPager pager) {
        if (!adEnabled) return;
        viewPager = pager;
        // Removing before adding means repeated calls still register a single listener. pageState
        // starts idle, so the pager counts as idle before any swipe.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageState = ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void attachTo(RecyclerView view) {
        // When ads are off, nothing is attached. Otherwise each listener is removed first so that
        // repeated calls register it only once.
        if (!adEnabled) return;
        recyclerView = view;
        recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
        recyclerView.removeOnScrollListener(scrollStateListener);
        recyclerView.addOnScrollListener(scrollStateListener);
    }

    @Override
    protected void onIdle(ViewGroup container) {
        if (usesPrimarySource()) primarySource.preRenderViews();
        if (usesSecondarySource()) secondarySource.preRenderViews();
    }

    @Override
    public void onPrimarySourceLoaded(FbAdController source) {
        if (!usesPrimarySource()) return;
        // Every Facebook controller posts the same load event, so events from other controllers'
        // sources are ignored here. A new batch is rendered right away only when the current
        // container is idle; otherwise onIdle renders it once scrolling stops.
        if (source != primarySource) return;
        if (isScrollIdle(currentContainer)) primarySource.preRenderViews();
    }

    @Override
    public void onSecondarySourceLoaded(MoPubAdController source) {
        if (!usesSecondarySource()) return;
        if (source != secondarySource) return;
        if (isScrollIdle(currentContainer)) secondarySource.preRenderViews();
    }

    public void createBannerPlaceholder(int layoutRes, int width, int height) {
        // A zero layout builds nothing and leaves any earlier placeholder in place.
        if (layoutRes != 0) {
            AdCreativeView.ViewBuilder builder = new AdCreativeView.ViewBuilder(context, layoutRes, width, height).setConfigKey("ad_banner_place_holder");
            bannerPlaceholderView = builder.build().getView();
        }
    }

    @Override
    public void onPrimarySourceReady(FbAdController source) {
        if (!usesPrimarySource()) return;
        if (source != primarySource) return;
        NativeAdViewHolder vh = findAdHolder(currentContainer);
        // Rebinds the ad holder in the current container once the views are rendered, but only
        // while that container is idle, so an ad is not swapped in mid-scroll.
        if (vh != null && isScrollIdle(currentContainer)) {
            NativeAdViewHolder.bindAdView(vh, vh.adView);
        }
    }

    @Override
    public void onSecondarySourceReady(MoPubAdController source) {
        if (!usesSecondarySource()) return;
        if (source != secondarySource) return;
        NativeAdViewHolder vh = findAdHolder(currentContainer);
        if (vh != null && isScrollIdle(currentContainer)) {
            NativeAdViewHolder.bindAdView(vh, vh.adView);
        }
    }

    @Override
    protected void loadNativeAds(ViewGroup container) {
        if (stopped || destroyed) return;
        boolean forceReload = adViews != null && adViews.size() > 0 && loadedAds.size() == 0
                && adLoader != null && !adLoader.isLoading();
        // Same routing as on the home screen. The first enabled source takes the load and the base
        // loader is skipped.
        if (!shouldShowAds() || forceReload) {
            if (usesPrimarySource()) {
                primarySource.loadAds();
                return;
            }

            if (usesSecondarySource()) {
                secondarySource.loadAds();
                return;
            }
        }
        super.loadNativeAds(container);
    }

    public boolean loadAdFromProvider(int index) {
        // Scans from index and starts the first entry whose banner exists, recording that entry's
        // position. An exception from a network's loadAd is printed and the scan goes on.
        // Returning false means no remaining entry could load, which onBannerAdFailed treats as
        // the list being used up.
        for (int i = index; i < providerOrder.length; i++) {
            try {
                if (TextUtils.equals(providerOrder[i], "admob") && admobBanner != null) {
                    providerIndex = i;
                    admobBanner.loadAd(buildAdRequest());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (TextUtils.equals(providerOrder[i], "facebook") && facebookBanner != null) {
                    providerIndex = i;
                    facebookBanner.loadAd();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (TextUtils.equals(providerOrder[i], "mopub") && mopubBanner != null) {
                    providerIndex = i;
                    mopubBanner.loadAd();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After the base cleanup, the pending banner restart is removed so it cannot fire later.
        // Each banner's destroy is guarded separately, so one failure does not skip the others.
        if (bannerContainer != null)
            bannerContainer.removeCallbacks(reloadBannersRunnable);
        try {
            if (admobBanner != null) {
                admobBanner.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (facebookBanner != null) {
                facebookBanner.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mopubBanner != null) {
                mopubBanner.destroy();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected boolean isScrollIdle(ViewGroup container) {
        // The pager's state comes from the page listener. Any other container, including null, is
        // checked against the RecyclerView through the base class.
        if (container == viewPager) {
            return pageState == ViewPager.SCROLL_STATE_IDLE;
        }

        return super.isScrollIdle(recyclerView);
    }

    @Override
    public void pause() {
        pauseAdIn(currentContainer);
        // Of the banners, only the AdMob view is paused and resumed.
        if (admobBanner != null) admobBanner.pause();
    }

    @Override
    public void resume() {
        resumeAd(currentContainer);
        if (admobBanner != null) admobBanner.resume();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Every state is stored so isScrollIdle stays current. On reaching idle, loaded ads
            // are rendered and the ad in the pager is resumed.
            pageState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                onIdle(viewPager);
                resumeAd(viewPager);
            }
        }
    };

    public void setupBanners(ViewGroup container) {
        bannerContainer = container;
        boolean admobEnabled = FirebaseRemoteConfig.getInstance().getBoolean("ad_player_banner_enabled");
        boolean mopubEnabled = mopubBannerConfig.enabled;
        boolean facebookEnabled = fbBannerConfig.enabled;
        // Banners need a non-premium user, the global ad flag, at least one enabled network and
        // portrait orientation. Otherwise the container's minimum height is reset to 0 so it
        // reserves no space.
        boolean showBanners = !isPremium() && FirebaseRemoteConfig.getInstance().getBoolean("ad_enabled") &&
                ((admobEnabled || facebookEnabled || mopubEnabled)) &&
                container.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!showBanners) {
            container.setMinimumHeight(0);
            return;
        }
        // Reserves 50 dp so the row keeps its height before any banner has loaded.
        container.setMinimumHeight((int) MiscUtils.dpToPixels(50));
        ViewGroup lastBanner = null;

        // Banners are added in AdMob, Facebook, MoPub order whatever providerOrder says; that
        // order only controls loading. No banner is loaded in this method; loading goes through
        // loadAdFromProvider.
        if (admobEnabled) {
            admobBanner = new com.google.android.gms.ads.AdView(container.getContext());
            admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            admobBanner.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("ad_player_banner_ad_unit_id"));
            admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdLoaded() {
                    onBannerAdLoaded(admobBanner);
                }

                public void onAdFailedToLoad(int errorCode) {
                    onBannerAdFailed(admobBanner, "errorCode: " + errorCode);
                }
            });
            container.addView(admobBanner);
            lastBanner = admobBanner;
        }

        if (facebookEnabled) {
            facebookBanner = new com.facebook.ads.AdView(context, fbBannerConfig.unitId, AdSize.BANNER_HEIGHT_50);
            facebookBanner.setAdListener(new com.facebook.ads.AbstractAdListener() {
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    onBannerAdLoaded(facebookBanner);
                }

                public void onError(com.facebook.ads.Ad ad, AdError error) {
                    onBannerAdFailed(facebookBanner, "errorCode: " + error.getErrorCode() + ", errorMessage: " + error.getErrorMessage());
                }
            });
            facebookBanner.disableAutoRefresh();
            container.addView(facebookBanner);
            lastBanner = facebookBanner;
        }

        if (mopubEnabled) {
            mopubBanner = new MoPubView(context);
            mopubBanner.setAdUnitId(mopubBannerConfig.unitId);
            mopubBanner.setBannerAdListener(new DefaultBannerAdListener(){
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    onBannerAdLoaded(mopubBanner);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    onBannerAdFailed(mopubBanner, "errorCode: "+ errorCode);
                }
            });
            mopubBanner.setAutorefreshEnabled(false);
            container.addView(mopubBanner);
            lastBanner = mopubBanner;
        }

        if (lastBanner != null) {
            // Once the last added banner is laid out, a placeholder of the same measured size is
            // inserted as the container's first child. onBannerAdLoaded hides it when a banner
            // loads.
            ViewUtils.whenLaidOut(lastBanner, new ViewUtils.LayoutCallback() {
                @Override
                public void onLaidOut(View view, int width, int height) {
                    createBannerPlaceholder(R.layout.placeholder_review_us_banner, width, height);
                    bannerPlaceholderView.setVisibility(View.VISIBLE);
                    bannerContainer.addView(bannerPlaceholderView, 0);
                }
            });
        }
    }

    public void setCurrentContainer(ViewGroup currentContainer) {
        if (!adEnabled) return;
        this.currentContainer = currentContainer;

        // Each listener is removed from both containers and re-added only to the one that matches.
        // This way scroll and idle callbacks come from a single source. Both viewPager and
        // recyclerView must already be set.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (currentContainer == viewPager) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        recyclerView.removeOnScrollListener(scrollStateListener);
        if (currentContainer == recyclerView) {
            recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
            recyclerView.addOnScrollListener(scrollStateListener);
        }
    }

    @Override
    public boolean shouldShowAds() {
        // Requires the player flag and a non-empty unit id on top of adEnabled.
        return adEnabled && FirebaseRemoteConfig.getInstance().getBoolean("ad_player_enabled") && !TextUtils.isEmpty(adUnitId);
    }

    @Override
    public boolean usesPrimarySource() {
        return adEnabled && primarySource != null && primarySource.isEnabled();
    }

    @Override
    public boolean usesSecondarySource() {
        return adEnabled && secondarySource != null && secondarySource.isEnabled();
    }

    @Override
    public String getPlaceholderName() {
        return "ad_large_place_holder";
    }

    public void loadBannersIfNeeded() {
        // Sets up the base ad views once. A non-empty adViews list means they already exist, so
        // later calls do nothing.
        if (!adEnabled || (adViews != null && adViews.size() > 0)) return;
        initAdViews();
        setAdSizes(currentContainer);
    }
}
