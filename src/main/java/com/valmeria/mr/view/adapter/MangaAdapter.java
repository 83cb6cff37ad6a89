package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mr.ads.AdViewProvider;
import com.valmeria.mr.ads.BaseAdController;
import com.valmeria.mr.vo.Manga;

import io.realm.RealmResults;

/**
 * Grid adapter over live Realm manga results. With an ad provider set, its position mapper puts ad
 * rows between the manga cells; without one, every row is a manga.
 */
public class MangaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Live Realm results: the size can change under the adapter, and setMangaList swaps them
     * without notifying the RecyclerView.
     */
    protected RealmResults<Manga> mangaList;
    protected View.OnClickListener clickListener;
    private AdViewProvider adProvider;

    public MangaAdapter(Context context, RealmResults<Manga> mangaList, View.OnClickListener clickListener) {
        this.context = context;
        this.mangaList = mangaList;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);
    }

    public RealmResults<Manga> getMangaList() {
        return mangaList;
    }

    public void setMangaList(RealmResults<Manga> mangaList) {
        this.mangaList = mangaList;
    }

    public void setAdProvider(AdViewProvider adProvider) {
        // A new provider changes the row count and the meaning of every position; nothing here
        // notifies the RecyclerView.
        this.adProvider = adProvider;
    }

    @Override
    public int getItemCount() {
        // The count includes the ad rows the mapper inserts between the mangas.
        return null != adProvider ? adProvider.getPositionMapper().toAdapterPosition(mangaList.size()) : mangaList.size();
    }

    // 1 is an ad row, 0 is a manga cell
    @Override
    public int getItemViewType(int position) {
        // The types must match the cases of onCreateViewHolder and onBindViewHolder; 1 is only
        // returned while a provider is set.
        return null != adProvider && adProvider.getPositionMapper().isAdPosition(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // Maps the list position back to a manga index with the ad rows removed.
                int mangaPosition = null != adProvider ? adProvider.getPositionMapper().getDataPosition(position) : position;
                // Without a provider the list position is the manga index unchanged.
                MangaViewHolder.bind((MangaViewHolder) holder, mangaList.get(mangaPosition), clickListener);
                break;
            }
            default: {
                // Reached only for type 1, which needs a provider, so adProvider is not null here.
                NativeAdViewHolder.bindAdView((NativeAdViewHolder) holder, adProvider.getAdView(position));
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            case 0: {
                holder = MangaViewHolder.create(inflater, parent);
                break;
            }
            default: {
                // The ad provider must also be a BaseAdController, which sizes the ad row.
                holder = NativeAdViewHolder.create(inflater, parent, (BaseAdController) adProvider);
                break;
            }
        }
        return holder;
    }
}
