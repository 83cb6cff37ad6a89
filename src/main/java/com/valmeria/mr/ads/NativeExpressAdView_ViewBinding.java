/*
 * Binding class for NativeExpressAdView, created by ButterKnife.bind. The constructor looks up
 * each required child by id and assigns it to the matching field, and unbind clears those fields.
 */
package com.valmeria.mr.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeExpressAdView_ViewBinding implements Unbinder {
  private NativeExpressAdView target;

  public NativeExpressAdView_ViewBinding(NativeExpressAdView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has the wrong type, naming the field
    // in the message. The layout must therefore contain all eight ids.
    target.unifiedNativeAdView = Utils.findRequiredViewAsType(source, R.id.container, "field 'unifiedNativeAdView'", UnifiedNativeAdView.class);
    target.native_outer_view = Utils.findRequiredViewAsType(source, R.id.native_outer_view, "field 'native_outer_view'", RelativeLayout.class);
    target.native_icon_image = Utils.findRequiredViewAsType(source, R.id.native_icon_image, "field 'native_icon_image'", ImageView.class);
    target.native_title = Utils.findRequiredViewAsType(source, R.id.native_title, "field 'native_title'", TextView.class);
    target.native_advertiser = Utils.findRequiredViewAsType(source, R.id.native_advertiser, "field 'native_advertiser'", TextView.class);
    target.native_text = Utils.findRequiredViewAsType(source, R.id.native_text, "field 'native_text'", TextView.class);
    target.native_main_image = Utils.findRequiredViewAsType(source, R.id.native_main_image, "field 'native_main_image'", ImageView.class);
    target.native_cta = Utils.findRequiredViewAsType(source, R.id.native_cta, "field 'native_cta'", Button.class);
  }

  @Override
  public void unbind() {
    NativeExpressAdView target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so the binding
    // keeps no link to the view afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unifiedNativeAdView = null;
    target.native_outer_view = null;
    target.native_icon_image = null;
    target.native_title = null;
    target.native_advertiser = null;
    target.native_text = null;
    target.native_main_image = null;
    target.native_cta = null;
  }
}
