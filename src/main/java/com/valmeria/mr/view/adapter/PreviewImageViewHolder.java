/*
 * Shows one page preview and leaves its loading to a PlayerItemPresenter, which calls back through
 * the PlayerItemContract.View methods. bind resets the holder before each reuse. It sets the
 * requested size from the row's layout params, releases the previous image and clears the view,
 * then asks the presenter to load the new URL. hideLoading also releases the image, and the
 * adapter uses it to tear holders down.
 */
package com.valmeria.mr.view.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.view.common.PreviewImageView;
import com.valmeria.mr.view.presenter.PlayerItemContract;
import com.valmeria.mr.view.presenter.PlayerItemPresenter;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.vo.Manga;

public class PreviewImageViewHolder extends BaseViewHolder implements PlayerItemContract.View {
    public PreviewImageView image;
    public PlayerItemPresenter imageController;

    private PlayerView playerView;

    public PreviewImageViewHolder(View itemView, PlayerView playerView, Manga manga, LoadImageReport report) {
        super(itemView);
        this.playerView = playerView;
        image = (PreviewImageView) itemView.findViewById(R.id.imageView);

        this.imageController = new PlayerItemPresenter(itemView.getContext(), playerView, manga, report);
        // The presenter gets this holder as its view, so it drives setImage and hideLoading.
        this.imageController.setView(this);
    }

    public static PreviewImageViewHolder create(LayoutInflater inflater, ViewGroup parent, PlayerView playerView, Manga manga, LoadImageReport report) {
        return new PreviewImageViewHolder(inflater.inflate(R.layout.preview_image_item_view, parent, false), playerView, manga, report);
    }

    public static void bind(PreviewImageViewHolder holder, int position, int imagePosition, String imageUrl, View.OnClickListener clickListener) {
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.imageController.setRequestSize(holder.itemView.getLayoutParams().width, holder.itemView.getLayoutParams().height);
        holder.imageController.releaseImage();
        // Clearing the view first keeps a recycled row from showing the previous page while the
        // new one loads.
        holder.image.setImageURI((Uri)null);
        holder.imageController.bind(position, imagePosition, imageUrl);
    }

    /**
     * Messages and loading state have no visual effect in the preview.
     */
    @Override
    public void showMessage(String message, boolean inList) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setImage(Bitmap bitmap) {
        image.setImageDrawable(new BitmapDrawable(itemView.getResources(), bitmap));
    }

    @Override
    public void hideLoading() {
        imageController.releaseImage();
    }
}
