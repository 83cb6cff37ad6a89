package com.valmeria.mr.view.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.vo.Manga;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Common base of the app's view holders; jobs and events carry rows by this type.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows a manga's cover, requested at the size of the view's layout params and tagged with the
     * source id. With no cover the view is cleared, so a recycled row does not keep another manga's.
     */
    static void showCover(SimpleDraweeView image, Manga manga) {
        if (!TextUtils.isEmpty(manga.getImage())) {
            // The layout params must hold fixed pixel sizes. MATCH_PARENT and WRAP_CONTENT are
            // negative constants and would be passed on as such.
            ImageRequest req = MiscUtils.createSizedImageRequest(Uri.parse(MiscUtils.appendMangaSid(manga.getImage(), manga.getSourceId())), image.getLayoutParams().width, image.getLayoutParams().height);
            // setOldController lets Fresco reuse the row's current controller when a recycled row
            // is bound again.
            image.setController(Fresco.newDraweeControllerBuilder().setImageRequest(req)
                    .setOldController(image.getController())
                    .build());
        } else {
            image.setImageURI((Uri) null);
        }
    }
}
