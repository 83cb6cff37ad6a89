/*
 * Hosts a native ad inside a frame container row whose size comes from the ad controller. The
 * controller sets the row height when the holder is built. bindAdView asks the controller which
 * view to show, then swaps that view into the container only when it differs from the current
 * child. Before re-adding the view, it detaches it from any former parent.
 */
package com.valmeria.mr.view.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.ads.BaseAdController;
import com.valmeria.mr.ads.NativeExpressAdView;

public class NativeAdViewHolder extends BaseViewHolder {
    public BaseAdController adProvider;
    public NativeExpressAdView adView;
    public boolean loaded;
    public View contentView;
    public int position = -1;

    public NativeAdViewHolder(View itemView, BaseAdController adProvider) {
        super(itemView);
        this.adProvider = adProvider;
        // The row height is fixed from the controller when the holder is made, before any ad is
        // bound.
        itemView.getLayoutParams().height = adProvider.getAdHeight(this);
    }

    public static NativeAdViewHolder create(LayoutInflater inflater, ViewGroup parent, BaseAdController adProvider) {
        return new NativeAdViewHolder(inflater.inflate(R.layout.native_express_ad_container, parent, false), adProvider);
    }

    /**
     * A null adView leaves the holder untouched. The argument is stored, but it is replaced when
     * the controller's resolved view is itself a NativeExpressAdView.
     */
    public static void bindAdView(NativeAdViewHolder holder, NativeExpressAdView adView) {
        if (null != adView) {
            holder.adView = adView;

            ViewGroup vg = (ViewGroup) holder.itemView;
            // Tagging the container with the holder lets code that holds only the view reach the
            // holder.
            vg.setTag(holder);

            View currView = null;
            if (vg.getChildCount() > 0) {
                currView = vg.getChildAt(0);
            }

            View nextView = holder.contentView = holder.adProvider.resolveAdView(holder);
            if (nextView instanceof NativeExpressAdView) {
                holder.adView = (NativeExpressAdView) nextView;
            }
            // Swap the container's child only when the provider returned a different view
            if (nextView != currView) {
                if (null != currView) {
                    if (null != currView.getParent()) {
                        ((ViewGroup) currView.getParent()).removeView(currView);
                    }
                }
                // A view can have only one parent, so it is first removed from wherever it sits,
                // such as another recycled row.
                if (null != nextView) {
                    if (null != nextView.getParent()) {
                        ((ViewGroup) nextView.getParent()).removeView(nextView);
                    }

                    vg.addView(nextView, new FrameLayout.LayoutParams(holder.adProvider.getAdWidth(holder), holder.adProvider.getAdHeight(holder), Gravity.CENTER));
                }
            }
        }
    }
}
