/*
 * A Butter Knife binder that assigns DetailInfoView's thirteen view fields by id. It attaches
 * debounced click listeners that call readClicked, downloadsClicked and watchLaterClicked on the
 * widget. It keeps its own references to those three clickable views so that unbind can detach
 * their listeners after clearing the fields. Every lookup here is required and throws with a
 * message naming the field if the id is absent.
 */
package com.valmeria.mr.view.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class DetailInfoView_ViewBinding implements Unbinder {
  private DetailInfoView target;

  /**
   * Held separately from the target's fields so the listeners can still be removed after those
   * fields are nulled.
   */
  private View readButton;
  private View downloadsButton;
  private View watchLaterButton;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public DetailInfoView_ViewBinding(final DetailInfoView target, View view) {
    this.target = target;

    target.mImageContainerView = Utils.findRequiredViewAsType(view, R.id.imageContainer, "field 'mImageContainerView'", FrameLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'mImageView'", SimpleDraweeView.class);
    target.mNameView = Utils.findRequiredViewAsType(view, R.id.name, "field 'mNameView'", TextView.class);
    target.mAuthorView = Utils.findRequiredViewAsType(view, R.id.author, "field 'mAuthorView'", TextView.class);
    target.mStatusTitleView = Utils.findRequiredViewAsType(view, R.id.statusTitle, "field 'mStatusTitleView'", TextView.class);
    target.mStatusView = Utils.findRequiredViewAsType(view, R.id.status, "field 'mStatusView'", TextView.class);
    target.mCategoriesTitleView = Utils.findRequiredViewAsType(view, R.id.categoriesTitle, "field 'mCategoriesTitleView'", TextView.class);
    target.mCategoriesView = Utils.findRequiredViewAsType(view, R.id.categories, "field 'mCategoriesView'", TextView.class);
    // Looked up once as a plain View, used both for the typed field and as the click source. The
    // message names the field and the method, for error reports.
    View readView = Utils.findRequiredView(view, R.id.read, "field 'mReadView' and method 'readClicked'");
    target.mReadView = Utils.castView(readView, R.id.read, "field 'mReadView'", TextView.class);
    readButton = readView;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the previous
    // click's post has run, so rapid double taps reach readClicked once.
    readView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readClicked();
      }
    });
    View downloadsView = Utils.findRequiredView(view, R.id.downloads, "field 'mDownloadView' and method 'downloadsClicked'");
    target.mDownloadView = Utils.castView(downloadsView, R.id.downloads, "field 'mDownloadView'", TextView.class);
    downloadsButton = downloadsView;
    // Same debounced pattern; downloadsClicked adds its own 500 ms disable on top of this.
    downloadsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadsClicked();
      }
    });
    target.mDescriptionTitle = Utils.findRequiredViewAsType(view, R.id.descriptionTitle, "field 'mDescriptionTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(view, R.id.description, "field 'mDescription'", TextView.class);
    View watchLaterView = Utils.findRequiredView(view, R.id.watchLater, "field 'mWatchLaterView' and method 'watchLaterClicked'");
    target.mWatchLaterView = Utils.castView(watchLaterView, R.id.watchLater, "field 'mWatchLaterView'", ImageView.class);
    watchLaterButton = watchLaterView;
    // Watch-later taps are debounced the same way before toggling the saved flag.
    watchLaterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.watchLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DetailInfoView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageContainerView = null;
    target.mImageView = null;
    target.mNameView = null;
    target.mAuthorView = null;
    target.mStatusTitleView = null;
    target.mStatusView = null;
    target.mCategoriesTitleView = null;
    target.mCategoriesView = null;
    target.mReadView = null;
    target.mDownloadView = null;
    target.mDescriptionTitle = null;
    target.mDescription = null;
    target.mWatchLaterView = null;

    // Removing the listeners drops the anonymous classes, which hold the widget through the
    // captured target.
    readButton.setOnClickListener(null);
    readButton = null;
    downloadsButton.setOnClickListener(null);
    downloadsButton = null;
    watchLaterButton.setOnClickListener(null);
    watchLaterButton = null;
  }
}
