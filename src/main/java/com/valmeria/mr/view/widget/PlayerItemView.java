/*
 * Shows one page image in the reader and hands loading to a PlayerItemPresenter, which calls back
 * through showLoading, showMessage, setImage and hideLoading. A ready flag, set by showMessage and
 * cleared by showLoading, lets retryIfFailed rebind only after loading has stopped. An optional
 * listener sends decoded bitmaps away from the image view. When set, it also stops the presenter
 * from being destroyed on detach.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.view.common.MangaImageView;
import com.valmeria.mr.view.presenter.PlayerItemContract;
import com.valmeria.mr.view.presenter.PlayerItemPresenter;
import com.valmeria.mr.vo.Manga;
import com.davemorrissey.labs.subscaleview.ImageSource;
import vn.dorvemex.core.util.Logger;

public class PlayerItemView extends FrameLayout implements PlayerItemContract.View {
    public @BindView(R.id.imageView) MangaImageView mImageView;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.retry) TextView retryView;
    @BindView(R.id.statusForm) View statusFormView;
    @BindView(R.id.status) TextView statusView;
    private boolean ready;
    public PlayerItemPresenter presenter;

    public interface OnSetImageListener {
        void onImageSet(Bitmap bitmap);
    }

    public OnSetImageListener listener;

    public PlayerItemView(Context context, PlayerView playerView, Manga manga, LoadImageReport loadImageReport) {
        super(context);

        // The presenter is created and given this view before initView inflates and binds the
        // layout.
        this.presenter = new PlayerItemPresenter(context, playerView, manga, loadImageReport);
        this.presenter.setView(this);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.player_item_view, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            
            // Double-tap zoom animates over 250 ms, and zoom is capped at scale 5.
            mImageView.setDoubleTapZoomDuration(250);
            mImageView.setMaxScale(5f);
        }
    }

    /**
     * Does nothing while loading, when ready is false. After a showMessage call with ready true,
     * it rebinds just like the retry button.
     */
    public void retryIfFailed() {
        if (ready) {
            retryClicked();
        }
    }

    public void loadImage(int position, int imagePosition, String imageUrl) {
        presenter.bind(position, imagePosition, imageUrl);
    }

    @Override
    public void showMessage(String message, boolean ready) {
        mProgressBar.setVisibility(GONE);
        this.ready = ready;
        // A null or empty message hides the status box. The progress bar is hidden either way.
        if (!TextUtils.isEmpty(message)) {
            statusView.setText(message);
            statusFormView.setVisibility(VISIBLE);
        } else {
            statusFormView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // With a listener set, the presenter is not destroyed here, so it outlives this view's
        // attachment.
        if (listener == null) {
            presenter.destroy();
        }
        super.onDetachedFromWindow();
        Logger.error("PlayerItemView", "onDetachedFromWindow position=" + presenter.position);
    }

    @OnClick(R.id.retry)
    public void retryClicked() {
        presenter.rebind();
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
        statusFormView.setVisibility(GONE);
        ready = false;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // Whenever a listener is set, the bitmap goes to it and the image view is left unchanged.
        if (listener != null) {
            listener.onImageSet(bitmap);
        } else {
            mImageView.setImage(ImageSource.bitmap(bitmap));
        }
    }

    public void setOnSetImageListener(OnSetImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void hideLoading() {
        // Clears the image view's current image through recycle.
        mImageView.recycle();
    }
}
