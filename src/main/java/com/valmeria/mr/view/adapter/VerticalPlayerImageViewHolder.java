/*
 * Shows one page in the vertical reader by adding a PlayerItemView to an inflated container. The
 * row starts at the parent's size minus a 4 dp margin above and below. Once the image is set and
 * the image view laid out, the row is resized to the image height at its minimum scale. bind and
 * release both destroy the item's presenter. bind does so before loading the next URL, so a
 * recycled row drops its previous load.
 */
package com.valmeria.mr.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.widget.PlayerItemView;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.vo.Manga;
import vn.dorvemex.core.util.ViewUtils;

public class VerticalPlayerImageViewHolder extends BaseViewHolder {
    public ViewGroup parent;
    public PlayerItemView playerItem;

    public VerticalPlayerImageViewHolder(ViewGroup parent, View itemView, PlayerView playerView, Manga manga, LoadImageReport report) {
        super(itemView);
        this.parent = parent;
        playerItem = new PlayerItemView(this.parent.getContext(), playerView, manga, report);

        playerItem.mImageView.setParentScrollOrientation(1);
        playerItem.setOnSetImageListener(new PlayerItemView.OnSetImageListener() {
            @Override
            public void onImageSet(final Bitmap bitmap) {
                // The image is set only after the view has been laid out, so the minimum scale
                // used below reflects the view's size.
                ViewUtils.whenLaidOut(playerItem.mImageView, new ViewUtils.LayoutCallback() {
                    @Override
                    public void onLaidOut(View view, int viewWidth, int viewHeight) {
                        playerItem.mImageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(bitmap));

                        // Resize the item to the scaled image height
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) VerticalPlayerImageViewHolder.this.itemView.getLayoutParams();
                        int margin = (int) MiscUtils.dpToPixels(4);
                        // Example: a 1000 px tall image at a minimum scale of 0.5 gives a 500 px
                        // row.
                        int height = (int) (playerItem.mImageView.getMinScale() * playerItem.mImageView.getSHeight());
                        // Layout params are written only when the height changes, avoiding a
                        // needless layout pass.
                        if (height != layoutParams.height) {
                            layoutParams.width = VerticalPlayerImageViewHolder.this.parent.getWidth();
                            layoutParams.height = height;
                            layoutParams.topMargin = margin;
                            layoutParams.bottomMargin = margin;
                            VerticalPlayerImageViewHolder.this.itemView.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        });
        ((ViewGroup) itemView).addView(playerItem);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        int margin = (int) MiscUtils.dpToPixels(4);
        // Example: a 1920 px tall parent and a 12 px margin give a 1896 px row, so the row plus
        // its margins fills the parent until the image arrives.
        int height = this.parent.getHeight() - margin * 2;
        layoutParams.width = this.parent.getWidth();
        layoutParams.height = height;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        itemView.setLayoutParams(layoutParams);
    }

    public static VerticalPlayerImageViewHolder create(LayoutInflater inflater, ViewGroup parent, PlayerView playerView, Manga manga, LoadImageReport report) {
        return new VerticalPlayerImageViewHolder(parent, inflater.inflate(R.layout.vertical_player_item_view, parent, false), playerView, manga, report);
    }

    public void bind(int position, int imagePosition, String imageUrl) {
        itemView.setTag(this);
        playerItem.presenter.destroy();
        playerItem.loadImage(position, imagePosition, imageUrl);
    }

    public void release() {
        playerItem.presenter.destroy();
    }
}
