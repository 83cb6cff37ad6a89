/*
 * Links PlayerActivity's annotated fields and click methods to the views in its layout, using
 * ButterKnife helpers. The constructor looks up each id under the given root, assigns the
 * activity's fields and attaches debounced click listeners that call the matching activity
 * methods. It keeps the seven clickable views so unbind can detach their listeners. unbind clears
 * the activity's view fields as well and works only once.
 */
package com.valmeria.mr.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.common.TouchableFrameLayout;

public class PlayerActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind; a null value here marks bindings already cleared.
   */
  private PlayerActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View viewLockRotation;
  private View viewSettings;
  private View viewLeftChapter;
  private View viewPreviewMode;
  private View viewRightChapter;
  private View viewReport;
  private View viewMenu;

  /**
   * Each lookup runs through the required-view helpers, which fail with an error naming the field
   * or method when the id is missing or the view has the wrong type.
   */
  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    View view;
    target.mRootContentView = Utils.findRequiredView(source, R.id.rootContent, "field 'mRootContentView'");
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'mContentFrame'",
        TouchableFrameLayout.class);
    target.mMenuTopView = Utils.findRequiredView(source, R.id.menuTop, "field 'mMenuTopView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lockRotation, "field 'mLockRotationView' and method 'lockRotationClicked'");
    target.mLockRotationView = Utils.castView(view, R.id.lockRotation, "field 'mLockRotationView'", ImageButton.class);
    viewLockRotation = view;
    // The listener captures the constructor's target parameter, not the field, so it still points
    // at the activity until it is removed from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lockRotationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "field 'mSettingsView' and method 'settingsClicked'");
    target.mSettingsView = Utils.castView(view, R.id.settings, "field 'mSettingsView'", ImageButton.class);
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClicked();
      }
    });
    target.mChapterNameView = Utils.findRequiredViewAsType(source, R.id.chapterName, "field 'mChapterNameView'", TextView.class);
    target.mMenuBottomView = Utils.findRequiredView(source, R.id.menuBottom, "field 'mMenuBottomView'");
    view = Utils.findRequiredView(source, R.id.leftChapter, "field 'mLeftChapterView' and method 'leftChapterClicked'");
    // Declared as a plain View, so no cast is needed, unlike the ImageButton fields.
    target.mLeftChapterView = view;
    viewLeftChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftChapterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewMode, "field 'mPreviewMode' and method 'previewModeClicked'");
    target.mPreviewMode = view;
    viewPreviewMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightChapter, "field 'mRightChapterView' and method 'rightChapterClicked'");
    target.mRightChapterView = view;
    viewRightChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightChapterClicked();
      }
    });
    target.mImageIndexView = Utils.findRequiredViewAsType(source, R.id.imageIndex, "field 'mImageIndexView'", TextView.class);
    target.mReadingHintView = Utils.findRequiredView(source, R.id.readingHint, "field 'mReadingHintView'");
    target.mOverlayContentFrame = Utils.findRequiredViewAsType(source, R.id.overlayContentFrame,
        "field 'mOverlayContentFrame'", FrameLayout.class);
    target.mBannerAdHolder = Utils.findRequiredViewAsType(source, R.id.bannerAdHolder, "field 'mBannerAdHolder'",
        FrameLayout.class);
    // The menu and report ids have no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.menu, "method 'menuClicked'");
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "method 'reportClicked'");
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootContentView = null;
    target.mContentFrame = null;
    target.mMenuTopView = null;
    target.mTitleView = null;
    target.mLockRotationView = null;
    target.mSettingsView = null;
    target.mChapterNameView = null;
    target.mMenuBottomView = null;
    target.mLeftChapterView = null;
    target.mPreviewMode = null;
    target.mRightChapterView = null;
    target.mImageIndexView = null;
    target.mReadingHintView = null;
    target.mOverlayContentFrame = null;
    target.mBannerAdHolder = null;

    // Removing the listeners drops their captured reference to the activity, which clearing the
    // target field alone would not do.
    viewLockRotation.setOnClickListener(null);
    viewLockRotation = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewLeftChapter.setOnClickListener(null);
    viewLeftChapter = null;
    viewPreviewMode.setOnClickListener(null);
    viewPreviewMode = null;
    viewRightChapter.setOnClickListener(null);
    viewRightChapter = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewReport.setOnClickListener(null);
    viewReport = null;
  }
}
