/*
 * Feeds a vertical reader list in which page images are interleaved with native ad rows. A
 * position mapper from the ad provider decides the layout. It turns the page count into the total
 * row count, tells which rows are ads, and maps each page row back to its page index. Page holders
 * are tracked so destroyHolders can release their presenters, while ad holders are not tracked.
 */
package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmeria.mr.ads.AdViewProvider;
import com.valmeria.mr.ads.BaseAdController;
import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import vn.dorvemex.core.util.Logger;

import java.util.ArrayList;

public class VerticalPlayerImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected Pages pages;
    protected PlayerView playerView;
    protected Manga manga;
    private LoadImageReport report;
    private AdViewProvider adManager;

    /**
     * Emptied by destroyHolders, which destroys each holder's presenter.
     */
    private ArrayList<VerticalPlayerImageViewHolder> holders;

    public VerticalPlayerImageAdapter(Context context, PlayerView playerView, Manga manga, Pages pages, AdViewProvider adManager, LoadImageReport report) {
        this.context = context;
        this.playerView = playerView;
        this.manga = manga;
        this.pages = pages;
        this.adManager = adManager;
        this.report = report;

        inflater = LayoutInflater.from(context);

        this.holders = new ArrayList<>();
    }

    public void destroyHolders() {
        Logger.error("VerticalPlayerImageAdapter", "Destroy " + holders.size() + " holders");
        // After this the list is empty, so repeated calls release nothing more.
        while (holders.size() > 0) {
            VerticalPlayerImageViewHolder holder = holders.remove(0);
            holder.release();
        }
    }

    @Override
    public int getItemCount() {
        // The mapper converts the page count into a row count that includes ad rows; null pages or
        // URLs give zero rows.
        return null != this.pages && null != this.pages.getImageUrls() ? this.adManager.getPositionMapper().toAdapterPosition(this.pages.getImageUrls().length) : 0;
    }

    // 1 is an ad slot, 0 is a page image
    @Override
    public int getItemViewType(int position) {
        return this.adManager.getPositionMapper().isAdPosition(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // The row index is converted to a page index before the URL is read.
                int imagePosition = this.adManager.getPositionMapper().getDataPosition(position);
                ((VerticalPlayerImageViewHolder)holder).bind(position, imagePosition, this.pages.getImageUrls()[imagePosition]);
                break;
            }
            default: {
                // The ad holder receives the provider's view for this row; bindAdView ignores a
                // null one.
                NativeAdViewHolder.bindAdView((NativeAdViewHolder) holder, this.adManager.getAdView(position));
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            case 0: {
                holder = VerticalPlayerImageViewHolder.create(inflater, parent, playerView, manga, report);
                this.holders.add((VerticalPlayerImageViewHolder) holder);
                break;
            }
            default: {
                // The cast assumes the provider is also a BaseAdController, which
                // NativeAdViewHolder needs for sizing and resolving views.
                holder = NativeAdViewHolder.create(inflater, parent, (BaseAdController) this.adManager);
                break;
            }
        }
        return holder;
    }

}
