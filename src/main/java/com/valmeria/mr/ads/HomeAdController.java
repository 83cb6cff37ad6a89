/*
 * Configures home-screen ads on top of BaseAdController. It builds a Facebook primary source and a
 * MoPub secondary source from Remote Config, decides whether ads run at all, and sets up a
 * position mapper scaled by the grid's column count. When the base ad path is unusable or must be
 * forced to reload, loading goes to the primary source if it is enabled, otherwise to the
 * secondary source, and only then to the base loader. When scrolling goes idle, each enabled
 * source renders whatever it has loaded.
 */
package com.valmeria.mr.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class HomeAdController extends BaseAdController {
    public HomeAdController(Context context) {
        super(context);
    }

    @Override
    public void initConfig(Context context) {
        logTag = "HomeAdController";
        primarySource = FbAdController.create(context, "ad_fb_home_config", logTag);
        secondarySource = MoPubAdController.create(context, "ad_mopub_home_config", logTag);

        MangaController mangaController = ((App) this.context.getApplicationContext()).getComponent().getApplicationComponent();
        // Ads need a non-premium user, the global flag, and the home flag or either provider
        // enabled, and are off in watch-later, recent and downloads modes.
        adEnabled = !isPremium() && FirebaseRemoteConfig.getInstance().getBoolean("ad_enabled") &&
                (FirebaseRemoteConfig.getInstance().getBoolean("ad_home_enabled") || primarySource.isEnabled() || secondarySource.isEnabled()) &&
                !mangaController.isWatchLaterModeEnabled() && !mangaController.isRecentModeEnabled() &&
                !mangaController.isDownloadsModeEnabled();
        adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_home_ad_unit_id");
        adHeight = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("ad_home_ad_height"));

        // Remote positions count rows, so they are multiplied by the span count. Example: with 2
        // columns, firstAdPosition 3 and interval 5, the mapper receives 6 and 10.
        int gridSpanCount = context.getResources().getInteger(R.integer.grid_columns);
        if (adEnabled) {
            AdConfig.PositionConfig config = AdConfig.loadConfig("ad_home_config_1").getForDevice(context);
            positionMapper = new AdPositionMapper(config.firstAdPosition * gridSpanCount, config.interval * gridSpanCount, config.adCount);
            adCount = config.adCount;
        } else {
            // With ads off, the mapper is built from zeros and adCount keeps its current value.
            positionMapper = new AdPositionMapper(0, 0, 0);
        }
    }

    @Override
    protected void onIdle(ViewGroup container) {
        if (usesPrimarySource()) primarySource.preRenderViews();
        if (usesSecondarySource()) secondarySource.preRenderViews();
    }

    @Override
    protected void loadNativeAds(ViewGroup container) {
        if (stopped || destroyed) return;
        // Reload is forced when ad views exist but none loaded and adLoader.isLoading() is false.
        boolean forceReload = adViews != null && adViews.size() > 0 && loadedAds.size() == 0
                && adLoader != null && !adLoader.isLoading();
        // After one enabled source starts loading, the method returns so the base loader does not
        // also run. If neither source is enabled, control falls through to super.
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

    @Override
    public boolean shouldShowAds() {
        // This adds the home flag and a non-empty unit id on top of adEnabled. So adEnabled can be
        // true through an enabled provider while this returns false, and loadNativeAds then routes
        // to that provider.
        return adEnabled && FirebaseRemoteConfig.getInstance().getBoolean("ad_home_enabled") && !TextUtils.isEmpty(adUnitId);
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
}
