package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.vo.Chapter;
import com.bridedex.core.typeface.FontManager;

/**
 * Row of the chapter selector: the check box of the selection, the chapter's name as the chapter
 * list shows it, and its download status (nothing while it is not downloaded). The row carries the
 * holder as its tag for the selector's click listener.
 */
public class DownloadChapterViewHolder extends BaseViewHolder {
    /**
     * Indexed by status. Slot 0 holds no string and is never looked up, so the status must be 0 to
     * 3; a higher value throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] STATUS_NAMES = {0, R.string.downloads_filter_downloading,
            R.string.downloads_filter_in_queue, R.string.downloads_filter_downloaded};

    public Chapter chapter;
    public CheckBox checkBox;
    private TextView nameView;
    private TextView statusView;

    public DownloadChapterViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        nameView = (TextView) itemView.findViewById(R.id.name);
        statusView = (TextView) itemView.findViewById(R.id.status);

        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Regular.otf");
        FontManager.getInstance().applyFontToView(statusView, "fonts/SF-UI-Text-Light.otf");
    }

    public static DownloadChapterViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new DownloadChapterViewHolder(inflater.inflate(R.layout.download_chapter_item_view, parent, false));
    }

    /**
     * status is the downloads filter's category of the chapter (DownloadsMangaPresenter).
     */
    public static void bind(DownloadChapterViewHolder holder, Chapter chapter, boolean selected, int status, View.OnClickListener clickListener) {
        holder.chapter = chapter;

        // Same naming rule as ChapterViewHolder, so a chapter reads alike in both lists.
        if (chapter.getName().startsWith(holder.itemView.getResources().getString(R.string.details_chapter_prefix))) {
            holder.nameView.setText(chapter.getName());
        } else {
            holder.nameView.setText(holder.itemView.getResources().getString(R.string.details_chapter_name, chapter.getName()));
        }
        // Set on every bind, so a recycled row does not keep another chapter's check.
        holder.checkBox.setChecked(selected);
        // 0 gives empty text without any lookup. 1, 2 and 3 pick downloading, in queue and
        // downloaded.
        holder.statusView.setText(status == 0 ? "" : holder.itemView.getResources().getString(STATUS_NAMES[status]));

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
    }
}
