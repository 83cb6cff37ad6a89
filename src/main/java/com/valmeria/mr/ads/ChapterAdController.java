/*
 * Configures ads for the chapter screen from Remote Config and ties ad pausing to a ViewPager. The
 * ad row counts as present only while the pager shows page 1, because findAdHolder returns null
 * otherwise. Selecting page 0 pauses the ad; selecting any other page resumes it after a 300 ms
 * check that page 1 is current. Only the AdMob path is used, since both extra sources are turned
 * off.
 */
package com.valmeria.mr.ads;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valmeria.mr.view.adapter.NativeAdViewHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ChapterAdController extends BaseAdController {

  private ViewPager viewPager;
  private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
    @Override
    public void onPageSelected(final int position) {
      // Calls super.findAdHolder because the override returns null off page 1, which would leave
      // the ad unpaused.
      if (position == 0) {
        NativeAdViewHolder holder = ChapterAdController.super.findAdHolder(recyclerView);
        pauseAd(recyclerView, holder);
      } else {
        viewPager.postDelayed(new Runnable() {
          @Override public void run() {
            if (viewPager.getCurrentItem() == 1) {
              resume();
            }
          }
        }, 300);
      }
    }
  };

  public ChapterAdController(Context context) {
    super(context);
  }

  @Override
  protected void initConfig(Context context) {
    logTag = "ChapterAdController";
    adEnabled = !isPremium() && FirebaseRemoteConfig.getInstance().getBoolean("ad_enabled") &&
            FirebaseRemoteConfig.getInstance().getBoolean("ad_chapter_enabled");
    adUnitId = FirebaseRemoteConfig.getInstance().getString("ad_chapter_ad_unit_id");
    // Integer.parseInt throws on an empty or non-numeric value, and the exception escapes the
    // constructor.
    adHeight = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("ad_chapter_ad_height"));
    if (adEnabled) {
      AdConfig config = AdConfig.loadConfig("ad_chapter_config");
      AdConfig.PositionConfig positionConfig = config.getForDevice(context);
      // adCount doubles as the mapper's cycle, so ad views are reused after that many slots. The
      // disabled branch gets a mapper that places no ads.
      positionMapper = new AdPositionMapper(positionConfig.firstAdPosition, positionConfig.interval, positionConfig.adCount);
      adCount = positionConfig.adCount;
    } else {
      positionMapper = new AdPositionMapper(0, 0, 0);
    }
  }

  public void attachPager(ViewPager pager) {
    if (adEnabled) {
      this.viewPager = pager;
      this.viewPager.removeOnPageChangeListener(pageListener);
      this.viewPager.addOnPageChangeListener(pageListener);
    }
  }

  @Override
  public NativeAdViewHolder findAdHolder(ViewGroup container) {
    NativeAdViewHolder holder = super.findAdHolder(container);
    // Reads the pager unconditionally, so attachPager must have been called before any lookup.
    if (holder != null && viewPager.getCurrentItem() == 1) {
      return holder;
    }
    return null;
  }

  @Override
  public void destroy() {
    super.destroy();
    if (viewPager != null) {
      viewPager.removeOnPageChangeListener(pageListener);
    }
  }

  @Override
  public boolean shouldShowAds() {
    // The chapter flag is re-read on each call, so a config change can turn ads off without
    // rebuilding the controller.
    return adEnabled
      && FirebaseRemoteConfig.getInstance().getBoolean("ad_chapter_enabled")
      && !TextUtils.isEmpty(adUnitId);
  }

  @Override public boolean usesPrimarySource() {
    return false;
  }

  @Override public boolean usesSecondarySource() {
    return false;
  }

  @Override public String getPlaceholderName() {
    return "ad_small_place_holder";
  }
}
