/*
 * Feeds a RecyclerView with one row per page image URL, each backed by a PreviewImageViewHolder
 * and its presenter. Every holder it creates is kept in a list so destroyHolders can later release
 * their images. bindHolder maps the list position to a page index, reversed for right-to-left
 * reading, before binding the holder to that page's URL.
 */
package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.di.UiComponent;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import vn.dorvemex.core.util.Logger;

import java.util.ArrayList;

public class PreviewImageAdapter extends RecyclerView.Adapter {
    protected LayoutInflater inflater;
    protected Pages pages;
    protected View.OnClickListener clickListener;
    protected UiComponent component;
    protected PlayerView playerView;
    protected Manga manga;
    protected LoadImageReport report;
    /**
     * Every holder made by createHolder, in creation order; emptied by destroyHolders.
     */
    private ArrayList<PreviewImageViewHolder> holders;

    public PreviewImageAdapter(Context context, UiComponent component, PlayerView playerView, Manga manga, Pages pages, LoadImageReport report, View.OnClickListener clickListener) {
        this.component = component;
        this.playerView = playerView;
        this.manga = manga;
        this.pages = pages;
        this.report = report;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);

        this.holders = new ArrayList<>();
    }

    public PreviewImageViewHolder createHolder(ViewGroup parent, int viewType) {
        final PreviewImageViewHolder holder = PreviewImageViewHolder.create(inflater, parent, playerView, manga, report);
        holders.add(holder);
        return holder;
    }

    public void destroyHolders() {
        Logger.error("PreviewImageAdapter", "Destroy " + holders.size() + " holders");
        // Removes holders one by one and releases each one's image through hideLoading; afterwards
        // the list is empty, so a second call does nothing.
        while (holders.size() > 0) {
            PreviewImageViewHolder holder = holders.remove(0);
            holder.hideLoading();
        }
    }

    public void bindHolder(PreviewImageViewHolder holder, int position) {
        final int imagePosition;
        // Example: with 10 URLs and right-to-left reading, position 0 shows page 9 and position 9
        // shows page 0.
        if (component.getPreferences().isRightToLeftReading()) {
            imagePosition = pages.getImageUrls().length - 1 - position;
        } else {
            imagePosition = position;
        }
        PreviewImageViewHolder.bind(holder, position, imagePosition, pages.getImageUrls()[imagePosition], clickListener);
    }

    @Override
    public int getItemCount() {
        // A null pages object or a null URL array gives an empty list instead of failing.
        return null != this.pages && null != this.pages.getImageUrls() ? this.pages.getImageUrls().length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PreviewImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
