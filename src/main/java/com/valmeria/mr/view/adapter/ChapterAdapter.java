package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mr.ads.AdViewProvider;
import com.valmeria.mr.ads.BaseAdController;
import com.valmeria.mr.view.widget.DetailsView;
import com.valmeria.mr.vo.Chapter;

/**
 * Chapter list of a manga's page, read from its DetailsView: the chapters, the downloaded ones and
 * the last chapter read. With an ad provider set, its position mapper puts ad rows between the
 * chapters.
 */
public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    protected DetailsView detailsView;
    protected View.OnClickListener clickListener;
    private AdViewProvider adProvider;
    /**
     * Null until refreshLastRead is first called, so no row is marked before then.
     */
    private String lastReadChapterName;

    public ChapterAdapter(Context context, DetailsView detailsView, View.OnClickListener clickListener) {
        this.detailsView = detailsView;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);
    }

    /**
     * The provider decides the item count and the view types, so the rows have to be rebound after
     * it changes.
     */
    public void setAdProvider(AdViewProvider adProvider) {
        this.adProvider = adProvider;
    }

    /**
     * Takes the manga's last chapter read again and redraws the rows, so the mark follows reading.
     */
    public void refreshLastRead() {
        lastReadChapterName = detailsView.getManga().getLastReadChapterName();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count includes the ad rows the mapper inserts between the chapters.
        return null != adProvider ? adProvider.getPositionMapper().toAdapterPosition(detailsView.getChapters().size()) : detailsView.getChapters().size();
    }

    // 1 is an ad row, 0 is a chapter
    @Override
    public int getItemViewType(int position) {
        // Without a provider every row is a chapter.
        return null != adProvider && adProvider.getPositionMapper().isAdPosition(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // Maps the list position back to a chapter index with the ad rows removed.
                int chapterPosition = null != adProvider ? adProvider.getPositionMapper().getDataPosition(position) : position;
                // chapterPosition must fall inside the chapter list. That holds only while the
                // mapper and the list agree on its size.
                Chapter chapter = detailsView.getChapters().get(chapterPosition);
                // Both marks match by chapter name, so chapters sharing a name get the same marks.
                ChapterViewHolder.bind((ChapterViewHolder) holder, chapter,
                        TextUtils.equals(lastReadChapterName, chapter.getName()),
                        detailsView.getDownloadedChapters().containsKey(chapter.getName()), clickListener);
                break;
            }
            default: {
                // adProvider is non-null here, because type 1 occurs only when it is set.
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
                holder = ChapterViewHolder.create(inflater, parent);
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
