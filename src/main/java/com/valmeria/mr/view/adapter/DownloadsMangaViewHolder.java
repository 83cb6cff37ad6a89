package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;
import com.bridedex.core.typeface.FontManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row for one manga of the download queue: cover, name, source, chapters done out of requested,
 * status, and the action button. The action's label is what a tap does: pause or resume the manga
 * being downloaded, or move another one to the front of the queue; a finished manga has none. The
 * row and the action carry the holder as their tag for the list's click listener.
 */
public class DownloadsMangaViewHolder extends BaseViewHolder {
    /**
     * Indexed by DownloadsMangaPresenter.getFilterIndex, which must return 0 to 3. Index 0 shows
     * as "none" here, where the chapter selector shows nothing.
     */
    private static final int[] STATUS_NAMES = {R.string.downloads_filter_none, R.string.downloads_filter_downloading,
            R.string.downloads_filter_in_queue, R.string.downloads_filter_downloaded};

    /**
     * Public so the click listener can read them through the holder tag. actionView lets the
     * listener tell the action from the row.
     */
    public Manga manga;
    public DownloadsManga downloadsManga;
    public TextView actionView;
    private SimpleDraweeView image;
    private TextView nameView;
    private TextView sourceView;
    private TextView progressView;
    private TextView statusView;

    public DownloadsMangaViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
        nameView = (TextView) itemView.findViewById(R.id.name);
        sourceView = (TextView) itemView.findViewById(R.id.source);
        progressView = (TextView) itemView.findViewById(R.id.progress);
        statusView = (TextView) itemView.findViewById(R.id.status);
        actionView = (TextView) itemView.findViewById(R.id.action);

        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Semibold.otf");
        FontManager.getInstance().applyFontToView(sourceView, "fonts/SF-UI-Text-Medium.otf");
        FontManager.getInstance().applyFontToView(progressView, "fonts/SF-UI-Text-Light.otf");
        FontManager.getInstance().applyFontToView(statusView, "fonts/SF-UI-Text-Light.otf");
        FontManager.getInstance().applyFontToView(actionView, "fonts/SF-UI-Text-Heavy.otf");
    }

    public static DownloadsMangaViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new DownloadsMangaViewHolder(inflater.inflate(R.layout.downloads_manga_item_view, parent, false));
    }

    public static void bind(DownloadsMangaViewHolder holder, DownloadsManga downloadsManga, boolean paused, View.OnClickListener clickListener) {
        Manga manga = downloadsManga.getManga();
        Downloads downloads = downloadsManga.getDownloads();
        holder.manga = manga;
        holder.downloadsManga = downloadsManga;

        holder.nameView.setText(manga.getName());
        // Relies on the source name the adapter fills in before calling bind.
        holder.sourceView.setText(holder.itemView.getResources().getString(R.string.recent_source_prefix, manga.getSourceName()));
        showCover(holder.image, manga);
        // A manga's download counts chapters, not bytes.
        holder.progressView.setText(holder.itemView.getResources().getString(R.string.downloads_progress, downloads.getCurrent_bytes(), downloads.getTotal_bytes()));
        holder.statusView.setText(STATUS_NAMES[DownloadsMangaPresenter.getFilterIndex(downloads.getStatus())]);

        // The manga at the front of the queue is the one being downloaded, or the one to resume.
        if (Downloads.isStatusCompleted(downloads.getStatus())) {
            // Completion is tested first, so a completed manga shows no action even at downloading
            // priority.
            holder.actionView.setVisibility(View.GONE);
        } else if (downloads.getPriority() == Downloads.PRIORITY_DOWNLOADING) {
            holder.actionView.setVisibility(View.VISIBLE);
            // The label follows the global paused setting, not this manga's own status.
            holder.actionView.setText(paused ? R.string.downloads_resume : R.string.downloads_pause);
        } else {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setText(R.string.downloads_queue_first);
        }

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        // The action carries the same holder tag as the row. The listener has to tell them apart
        // by the clicked view.
        holder.actionView.setTag(holder);
        holder.actionView.setOnClickListener(clickListener);
    }
}
