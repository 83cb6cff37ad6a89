/*
 * Draws one recently read manga row: name, source, cover, last chapter and relative read time. It
 * also shows either a resume label or, in the adapter's edit mode, an overlay with a remove
 * button. Views are looked up and given fonts once in the constructor, and bind refills them on
 * every reuse. The whole row, the resume label and the remove button share one click listener.
 * Each is tagged with the holder, so the listener can find the manga and position behind a click
 * from the view it receives.
 */
package com.valmeria.mr.view.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.vo.Manga;
import com.bridedex.core.typeface.FontManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import vn.dorvemex.core.util.ViewUtils;

public class RecentMangaViewHolder extends BaseViewHolder {
    /**
     * Position and manga of the last bind, kept so code reaching the holder through a view's tag
     * can find them.
     */
    public int position;
    public Manga manga;
    private SimpleDraweeView image;
    private TextView nameView;
    private TextView sourceView;
    private TextView lastChapterView;
    private TextView timeView;
    private TextView resumeView;
    private View overlayView;
    private ImageButton removeButton;

    public RecentMangaViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.imageView);

        nameView = (TextView) itemView.findViewById(R.id.name);
        sourceView = (TextView) itemView.findViewById(R.id.source);
        lastChapterView = (TextView) itemView.findViewById(R.id.lastChapter);
        timeView = (TextView) itemView.findViewById(R.id.time);
        resumeView = (TextView) itemView.findViewById(R.id.recentResume);

        overlayView = itemView.findViewById(R.id.overlayView);
        removeButton = (ImageButton) itemView.findViewById(R.id.remove);


        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Semibold.otf");
        FontManager.getInstance().applyFontToView(sourceView, "fonts/SF-UI-Text-Medium.otf");
        FontManager.getInstance().applyFontToView(lastChapterView, "fonts/SF-UI-Text-Light.otf");
        FontManager.getInstance().applyFontToView(timeView, "fonts/SF-UI-Text-Light.otf");
        FontManager.getInstance().applyFontToView(resumeView, "fonts/SF-UI-Text-Heavy.otf");
    }

    public static RecentMangaViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new RecentMangaViewHolder(inflater.inflate(R.layout.recent_manga_item_view, parent, false));
    }

    public static void bind(RecentMangaAdapter adapter, RecentMangaViewHolder holder, int position, Manga manga, View.OnClickListener clickListener) {
        holder.position = position;
        holder.manga = manga;

        holder.nameView.setText(manga.getName());
        holder.sourceView.setText(holder.itemView.getResources().getString(R.string.recent_source_prefix, manga.getSourceName()));
        if (!TextUtils.isEmpty(manga.getImage())) {

            // The request is sized to the image view's layout params, and the source id is
            // appended to the cover URL before it is parsed.
            ImageRequest req = MiscUtils.createSizedImageRequest(Uri.parse(MiscUtils.appendMangaSid(manga.getImage(), manga.getSourceId())), holder.image.getLayoutParams().width, holder.image.getLayoutParams().height);
            // Passing the old controller lets Fresco reuse it for the recycled view.
            com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(req)
                    .setOldController(holder.image.getController())
                    .build();
            holder.image.setController(controller);
        } else {
            // An empty or null image path means no cover, and the image is cleared so a recycled
            // row doesn't keep a previous cover.
            holder.image.setImageURI((Uri) null);
        }

        if (!TextUtils.isEmpty(manga.getLastReadChapterName())) {
            // The chapter prefix is added only when the stored name doesn't already start with it,
            // so it never appears twice.
            if (!manga.getLastReadChapterName().startsWith(holder.itemView.getResources().getString(R.string.details_chapter_prefix))) {
                holder.lastChapterView.setText(holder.itemView.getResources().getString(R.string.recent_chapter_prefix, manga.getLastReadChapterName()));
            } else {
                holder.lastChapterView.setText(manga.getLastReadChapterName());
            }
        } else {
            // Reset explicitly, since a recycled row may still hold the previous manga's chapter
            // text.
            holder.lastChapterView.setText("");
        }
        holder.timeView.setText(ViewUtils.formatRelativeTime(manga.getLastReadTime()));

        // Each branch sets all three views, so both states are fully restored when a row is
        // reused.
        if (adapter.isEditMode()) {
            holder.overlayView.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.resumeView.setVisibility(View.GONE);
        } else {
            holder.overlayView.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
            holder.resumeView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);

        holder.resumeView.setTag(holder);
        holder.resumeView.setOnClickListener(clickListener);
        holder.removeButton.setTag(holder);
        holder.removeButton.setOnClickListener(clickListener);
    }
}
