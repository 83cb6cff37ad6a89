package com.valmeria.mr.view.presenter;

import android.graphics.Bitmap;

/**
 * What a PlayerItemPresenter asks of the view that shows one page image.
 */
public interface PlayerItemContract {

    interface View {
        /**
         * A message while loading (ready false) or the final failure (ready true); null or empty
         * hides the message.
         */
        void showMessage(String message, boolean ready);

        void showLoading();

        /**
         * The bitmap stays the presenter's, which recycles it when a new image arrives or on
         * destroy.
         */
        void setImage(Bitmap bitmap);

        /**
         * The presenter is done with the page: the view lets go of the image it shows.
         */
        void hideLoading();
    }
}
