package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.vo.Chapter;
import com.bridedex.core.typeface.FontManager;

/**
 * Row of a manga's chapter list: the chapter's name, tinted when it is the last chapter read, and
 * the downloaded mark, shown only for a downloaded chapter (a tap on it deletes the chapter). The
 * row and the mark carry the holder as their tag for the list's click listener.
 */
public class ChapterViewHolder extends BaseViewHolder {
    /**
     * Set by bind for the click listener, which reads them through the holder tag.
     */
    public String chapterName;
    public Chapter chapter;
    private TextView nameView;
    private ImageView downloadView;

    public ChapterViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.name);
        downloadView = (ImageView) itemView.findViewById(R.id.iconDownload);

        // Applied once per holder. A recycled row keeps the font.
        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Regular.otf");
    }

    public static ChapterViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ChapterViewHolder(inflater.inflate(R.layout.chapter_item_view, parent, false));
    }

    public static void bind(ChapterViewHolder holder, Chapter chapter, boolean lastRead, boolean downloaded, View.OnClickListener clickListener) {
        holder.chapter = chapter;
        holder.chapterName = chapter.getName();

        // A name without the chapter prefix is shown in the details_chapter_name format, as the
        // reader shows it.
        if (chapter.getName().startsWith(holder.itemView.getResources().getString(R.string.details_chapter_prefix))) {
            holder.nameView.setText(chapter.getName());
        } else {
            holder.nameView.setText(holder.itemView.getResources().getString(R.string.details_chapter_name, chapter.getName()));
        }
        // Set on every bind, so a recycled row does not keep another chapter's last-read mark.
        holder.itemView.setSelected(lastRead);
        // INVISIBLE instead of GONE keeps the icon's space, so the row's layout does not shift.
        holder.downloadView.setVisibility(downloaded ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        // The row and the mark hand the same holder to one listener, which has to tell them apart
        // by the clicked view.
        holder.downloadView.setTag(holder);
        holder.downloadView.setOnClickListener(clickListener);
    }
}
