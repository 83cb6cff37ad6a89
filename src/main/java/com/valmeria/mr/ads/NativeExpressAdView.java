/*
 * Inflates a native ad layout into this frame, binds its widgets through ButterKnife and fills
 * them from a UnifiedNativeAd. The view starts invisible, and pause and resume only switch its
 * visibility. setNativeAd rebinds the widgets only when a different ad object is set.
 */
package com.valmeria.mr.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmeria.mangareader.global.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

import vn.dorvemex.core.util.Logger;

public class NativeExpressAdView extends FrameLayout {

  @BindView(R.id.container) UnifiedNativeAdView unifiedNativeAdView;
  @BindView(R.id.native_outer_view) RelativeLayout native_outer_view;
  @BindView(R.id.native_icon_image) ImageView native_icon_image;
  @BindView(R.id.native_title) TextView native_title;
  @BindView(R.id.native_advertiser) TextView native_advertiser;
  @BindView(R.id.native_text) TextView native_text;
  @BindView(R.id.native_main_image) ImageView native_main_image;
  @BindView(R.id.native_cta) Button native_cta;
  private UnifiedNativeAd nativeAd;

  public NativeExpressAdView(Context context, int layoutId) {
    super(context);
    inflateLayout(layoutId);
  }

  private void inflateLayout(int layoutId) {
    // Inflates into this view itself, so the layout becomes its child. Binding must follow the
    // inflate so the ids resolve.
    inflate(getContext(), layoutId, this);
    ButterKnife.bind(this);
    setVisibility(INVISIBLE);
  }

  public void pause() {
    Logger.info("NativeExpressAdView", "Pause " + (nativeAd != null ? nativeAd.getHeadline() : ""));
    setVisibility(INVISIBLE);
  }

  public void resume() {
    Logger.info("NativeExpressAdView", "Resume " + (nativeAd != null ? nativeAd.getHeadline() : ""));
    setVisibility(VISIBLE);
  }


  public void bindAd() {
    // With no ad set, this does nothing and the widgets keep their earlier content.
    if (nativeAd != null) {
      if (nativeAd.getIcon() != null) {
        native_icon_image.setImageDrawable(nativeAd.getIcon().getDrawable());
      } else {
        native_icon_image.setImageDrawable(null);
      }

      native_title.setText(nativeAd.getHeadline());
      native_advertiser.setText(nativeAd.getAdvertiser());
      native_text.setText(nativeAd.getBody());

      List<NativeAd.Image> images = nativeAd.getImages();
      // Only the first image is shown; an empty list clears the main image.
      if (images.size() > 0) {
        native_main_image.setImageDrawable(images.get(0).getDrawable());
      } else {
        native_main_image.setImageDrawable(null);
      }
      native_cta.setText(nativeAd.getCallToAction());

      // Assign native ad object to the native view.
      unifiedNativeAdView.setIconView(native_icon_image);
      unifiedNativeAdView.setHeadlineView(native_title);
      unifiedNativeAdView.setAdvertiserView(native_advertiser);
      unifiedNativeAdView.setBodyView(native_text);
      unifiedNativeAdView.setImageView(native_main_image);
      unifiedNativeAdView.setCallToActionView(native_cta);
      // All asset views are registered before setNativeAd so the ad SDK ties clicks and
      // impressions to them.
      unifiedNativeAdView.setNativeAd(nativeAd);
    }
  }

  /**
   * Only the width is applied, converted to pixels for this context; the height comes from the
   * layout.
   */
  public void setAdSize(AdSize adSize) {
    ViewGroup.LayoutParams layoutParams = native_outer_view.getLayoutParams();
    layoutParams.width = adSize.getWidthInPixels(getContext());
    native_outer_view.setLayoutParams(layoutParams);
  }

  public void setNativeAd(UnifiedNativeAd ad) {
    // Setting the same ad again skips rebinding. A null ad is stored, but bindAd then leaves the
    // views as they were.
    if (nativeAd != ad) {
      nativeAd = ad;
      bindAd();
    }
  }
}
