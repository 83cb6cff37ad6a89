package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import java.util.ArrayList;

/**
 * The downloads list: one row per manga of the download queue, from the list the presenter hands
 * over instead of Realm results, so the inherited manga list stays null.
 */
public class DownloadsAdapter extends MangaAdapter {
    private MangaController sourceRepository;
    private ArrayList<DownloadsManga> downloads;

    public DownloadsAdapter(Context context, MangaController sourceRepository, ArrayList<DownloadsManga> downloads, View.OnClickListener clickListener) {
        // Count, view type and binding are all overridden here, so the null list passed to the
        // parent is never read.
        super(context, null, clickListener);
        this.sourceRepository = sourceRepository;
        this.downloads = downloads;
    }

    public void setDownloads(ArrayList<DownloadsManga> downloads) {
        this.downloads = downloads;
        notifyDataSetChanged();
    }

    /**
     * Drops a row at once, ahead of the data that will no longer hold it.
     */
    public void removeItem(int position) {
        // The list is the one the presenter handed over, so this removal changes its copy too.
        // position must be a valid index.
        downloads.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type, unlike the parent.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadsManga downloadsManga = downloads.get(position);
        Manga manga = downloadsManga.getManga();
        // As in Recent, the source name is looked up once per item and cached on the manga.
        if (null == manga.getSourceName()) {
            Source source = sourceRepository.getSourceById(manga.getSourceId());
            if (null != source) {
                manga.setSourceName(source.getName());
            } else {
                manga.setSourceName(context.getString(R.string.downloads_source_unknown));
            }
        }
        // Read on each bind, so after a pause or resume the action label changes only when the
        // rows are rebound.
        boolean paused = ((App) context.getApplicationContext()).getComponent().getPreferences().isDownloadsPaused();
        DownloadsMangaViewHolder.bind((DownloadsMangaViewHolder) holder, downloadsManga, paused, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DownloadsMangaViewHolder.create(inflater, parent);
    }
}
