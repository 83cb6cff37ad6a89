package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.vo.Manga;
import com.bridedex.core.typeface.FontManager;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Grid cell for one manga: cover, name and the watch-later toggle. The cell and the toggle carry
 * the holder as their tag for the list's click listener.
 */
public class MangaViewHolder extends BaseViewHolder {
    public Manga manga;
    private SimpleDraweeView image;
    private TextView nameView;
    private ImageView watchLaterView;

    public MangaViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
        nameView = (TextView) itemView.findViewById(R.id.name);
        watchLaterView = (ImageView) itemView.findViewById(R.id.watchLater);

        // The cover fills one grid column minus the cell padding, at the 70:106 ratio of the
        // details cover, so the image request can be sized from its layout params.
        int columnWidth = (int) ((float) itemView.getResources().getDisplayMetrics().widthPixels / (float) itemView.getResources().getInteger(R.integer.grid_columns));
        image.getLayoutParams().width = columnWidth - itemView.getPaddingLeft() - itemView.getPaddingRight();
        image.getLayoutParams().height = (int) (image.getLayoutParams().width * 106f / 70f);

        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Medium.otf");
    }

    public static MangaViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new MangaViewHolder(inflater.inflate(R.layout.manga_item_view, parent, false));
    }

    public static void bind(MangaViewHolder holder, Manga manga, View.OnClickListener clickListener) {
        holder.manga = manga;

        holder.nameView.setText(manga.getName());
        showCover(holder.image, manga);
        // Holders are recycled, so the selected state is set on every bind, whether on or off.
        holder.watchLaterView.setSelected(manga.isLocalWatchLater());

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.watchLaterView.setTag(holder);
        // The cell and the toggle share one listener; it must tell them apart by view and read the
        // manga from the holder tag.
        holder.watchLaterView.setOnClickListener(clickListener);
    }
}
