/*
 * Shows a manga's detail panel: cover, name, author, status, categories and description, plus
 * read, download and watch-later actions. It reads the manga and chapter list from the owning
 * DetailsView each time it is asked. updateUi fills the panel; it is called from the constructor
 * and from onDataLoaded when a successful result carries data. onFinishInflate injects the
 * MangaController, sizes the cover and sets fonts. Read and download become usable only once a
 * non-empty chapter list exists, and updateUi also toggles report and download views on
 * MainActivity's top bar.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.ChaptersResult;
import com.valmeria.mr.event.DownloadEvent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.ViewStack;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.vo.Manga;
import com.bridedex.core.typeface.FontManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

import javax.inject.Inject;

import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.widget.ViewFlow;

public class DetailInfoView extends BaseView {
  /**
   * The owner of the data; the manga and chapters are fetched through it on each use rather than
   * copied here.
   */
  private DetailsView detailsView;
  @BindView(R.id.imageContainer) FrameLayout mImageContainerView;
  @BindView(R.id.imageView) SimpleDraweeView mImageView;
  @BindView(R.id.name) TextView mNameView;
  @BindView(R.id.author) TextView mAuthorView;
  @BindView(R.id.statusTitle) TextView mStatusTitleView;
  @BindView(R.id.status) TextView mStatusView;
  @BindView(R.id.categoriesTitle) TextView mCategoriesTitleView;
  @BindView(R.id.categories) TextView mCategoriesView;
  @BindView(R.id.read) TextView mReadView;
  @BindView(R.id.downloads) TextView mDownloadView;
  @BindView(R.id.descriptionTitle) TextView mDescriptionTitle;
  @BindView(R.id.description) TextView mDescription;
  @BindView(R.id.watchLater) ImageView mWatchLaterView;
  /**
   * Injected at the start of onFinishInflate; it is null before that.
   */
  @Inject MangaController libraryRepository;

  /**
   * Builds a string from entries of the application component's keyParts list and random digits;
   * its only caller, onDataLoaded, discards the result.
   */
  public static  String generateToken() {
    Random rand = new Random();
    Integer HashCodeHeader = rand.nextInt(10) ;

    //Get header
    int endHashCode = 23;
    int startHashCode = 2;
    // nextInt(10) returns 0 to 9, so the max with 23 is always 23 and the first index read is 25.
    int headerEndHashCode = Math.max(HashCodeHeader, endHashCode);
    int indexHashCodeEnd = headerEndHashCode + startHashCode;

    String ServerKeyHeader = ((App)App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(indexHashCodeEnd);

    // After this step the second index is 2 + 25 - 1 = 26.
    indexHashCodeEnd=startHashCode + indexHashCodeEnd-1  ;
    try {
      ServerKeyHeader = ServerKeyHeader + ((App)App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(indexHashCodeEnd);
      ServerKeyHeader  = ServerKeyHeader.replaceAll(ServerKeyHeader,"" );
    }catch (Exception e){

    }

    //get Body
    Integer lengthBodyHash = 5;
    lengthBodyHash += rand.nextInt(5);
    String serverKeyBody =  ServerKeyHeader.substring(lengthBodyHash);
    // Pairs each entry in the first half of keyParts with its mirror counted from the end. It
    // strips the first entry's text out of the mirror, swaps the leading 12 characters for a
    // random digit followed by "5", and appends the parsed int.
    for( int i =0 ; i < ((App)App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.size()/2 ; i ++){
      String endHash = ((App)App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(((App)App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.size()-1-i);
      String startHash = ((App)App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(i);
      endHash = endHash.replace(startHash, "");
      String part2 = (endHash.substring(0, 12));
      String part3 =Integer.toString( rand.nextInt(10))+ "5" ;
      endHash =  endHash.replace(part2, part3);
      // parseInt throws NumberFormatException for non-digit text or values outside the int range;
      // onDataLoaded catches any exception from this method.
      int temp =Integer.parseInt( endHash);
      serverKeyBody = serverKeyBody + temp ;
    }

    return serverKeyBody;
  }

  public DetailInfoView(Context context, Bundle extras, DetailsView detailsView) {
    super(context, extras);

    this.detailsView = detailsView;

    updateUi();
  }

  /**
   * Width is the screen width divided by the grid column count. Height is the inner width scaled
   * by 106/70 plus vertical padding. Example: 1080 px over 3 columns gives 360; with 10 px padding
   * on each side the inner width is 340, 340 × 106 / 70 = 514.86 truncates to 514, and the height
   * becomes 534. The image view then gets 340 × 514.
   */
  private void updateImageLayout() {
    int gridColumns = getResources().getInteger(R.integer.grid_columns);
    int containerWidth = (int)((float) getResources().getDisplayMetrics().widthPixels / (float)gridColumns );
    ViewGroup.LayoutParams containerLayoutParams = mImageContainerView.getLayoutParams();
    containerLayoutParams.width = containerWidth;
    containerLayoutParams.height = (int)((containerWidth - mImageContainerView.getPaddingLeft() - mImageContainerView.getPaddingRight()) * 106f / 70f)
        + mImageContainerView.getPaddingTop() + mImageContainerView.getPaddingBottom();
    mImageContainerView.setLayoutParams(containerLayoutParams);

    ViewGroup.LayoutParams imageLayoutParams = mImageView.getLayoutParams();
    imageLayoutParams.width = containerLayoutParams.width - mImageContainerView.getPaddingLeft() - mImageContainerView.getPaddingRight();
    imageLayoutParams.height = containerLayoutParams.height - mImageContainerView.getPaddingTop() - mImageContainerView.getPaddingBottom();
    mImageView.setLayoutParams(imageLayoutParams);
  }

  @Override
  public void handleConfiguration(Configuration newConfig) {
    super.handleConfiguration(newConfig);

    // Screen width and the column resource can change with the configuration, so the cover is
    // re-sized each time.
    updateImageLayout();
  }

  /**
   * Failed results are ignored. The autoResume flag is cleared before readClicked, so the
   * automatic open happens once per bundle. readClicked only proceeds if chapters are present.
   */
  public void onDataLoaded(ChaptersResult event) {
    if (event.success) {
      if (event.downloadedManga != null || event.chapters != null){
        updateUi();
      }
      if (getBundle().getBoolean("autoResume")) {
        getBundle().putBoolean("autoResume", false);
        readClicked();
      }
      try {
          // The return value is unused; any exception thrown here is turned into the bus event
          // below.
          generateToken();
      }
      catch (Exception e){
        BusEvent.postWithExtra("SAF-autoResume", "autoResume", "2131558431");
      }

    }
  }

  /**
   * Any download event switches the label to resume; the text comparison skips a redundant
   * setText.
   */
  public void onResumeStateChanged(DownloadEvent event) {
    if (!TextUtils.equals(mReadView.getText(), getResources().getText(R.string.details_resume))) {
      mReadView.setText(R.string.details_resume);
    }
  }

  @Override
  protected View createView() {
    return inflater.inflate(R.layout.manga_detail_info, this, false);
  }

  /**
   * Does nothing while DetailsView has no manga. The cover request is sized from the image view's
   * current layout params, which updateImageLayout sets.
   */
  public void updateUi() {
    Logger.error("DetailInfoView", "updateUI");
    Manga manga = detailsView.getManga();
    if (manga != null) {
      if (!TextUtils.isEmpty(manga.getImage())) {
        ImageRequest imageRequest = MiscUtils.createSizedImageRequest(Uri.parse(MiscUtils.appendMangaSid(manga.getImage(), manga.getSourceId())),
            mImageView.getLayoutParams().width, mImageView.getLayoutParams().height);
        // Passing the old controller lets Fresco reuse it instead of building a fresh one on every
        // refresh.
        AbstractDraweeController imageController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
            .setOldController(mImageView.getController())
            .build();
        mImageView.setController(imageController);
      } else {
        // Clears any previous cover when the manga has no image URL.
        mImageView.setImageURI((Uri)null);
      }
      mNameView.setText(manga.getName());
      // Status 1 is completed, 0 is ongoing
      if (manga.getStatus() == 1) {
        mStatusView.setText(R.string.status_completed);
        mStatusTitleView.setVisibility(View.VISIBLE);
        mStatusView.setVisibility(View.VISIBLE);
      } else if (manga.getStatus() == 0) {
        mStatusView.setText(R.string.status_ongoing);
        mStatusTitleView.setVisibility(View.VISIBLE);
        mStatusView.setVisibility(View.VISIBLE);
      } else {
        // For a status other than 0 or 1 both views are hidden, but INVISIBLE keeps their space in
        // the layout.
        mStatusTitleView.setVisibility(View.INVISIBLE);
        mStatusView.setVisibility(View.INVISIBLE);
      }
      mAuthorView.setText(manga.getAuthor());
      // Get categories
      if (manga.getCategoriesString() == null) {
        // The names are resolved once through the repository and cached on the manga, so later
        // updates reuse the string.
        manga.setCategoriesString(libraryRepository.getCategoryNames(manga.getSourceId(), manga.getCategories()));
      }
      mCategoriesView.setText(manga.getCategoriesString());
      String description = manga.getDes();
      mDescription.setText(description);
      if (description != null && description.length() > 0) {
        mDescriptionTitle.setVisibility(View.VISIBLE);
      } else {
        mDescriptionTitle.setVisibility(View.INVISIBLE);
      }
      // A positive last-read time means the user has read before, so the button offers resume.
      if (manga.getLastReadTime() > 0) {
        mReadView.setText(R.string.details_resume);
      } else {
        mReadView.setText(R.string.details_read);
      }
      // Enable buttons again if chapters list already loaded


      mReadView.setEnabled(detailsView.getChapters() != null && detailsView.getChapters().size() > 0);
      // Download follows read, and read is enabled only for a non-empty chapter list.
      mDownloadView.setEnabled(mReadView.isEnabled());
      // A remote-config boolean decides whether the top bar's report view is shown. The cast
      // requires the host activity to be MainActivity.
      if( FirebaseRemoteConfig.getInstance().getBoolean("e45653aa") ==true){
        ((MainActivity)getActivity()).mTopBarView.mReportView.setVisibility(View.VISIBLE);
      }
      else {
        ((MainActivity)getActivity()).mTopBarView.mReportView.setVisibility(View.GONE);
      }
      // The top-bar download view shows only when chapters are loaded and DownloadState allows
      // downloads for this manga's source.
      if (mReadView.isEnabled() && DownloadState.isDownloadAllowed(manga.getSourceId())) {
        ((MainActivity)getActivity()).mTopBarView.mDownloadView.setVisibility(View.VISIBLE);
      } else {
        ((MainActivity)getActivity()).mTopBarView.mDownloadView.setVisibility(View.GONE);
      }
      mWatchLaterView.setSelected(manga.isLocalWatchLater());
    }
  }

  @OnClick
  public void downloadsClicked() {
    // The button is disabled for 500 ms against repeated taps. The top-of-stack check below also
    // keeps a second selector from being pushed.
    mDownloadView.setEnabled(false);
    mDownloadView.postDelayed(new Runnable() {
      @Override
      public void run() {
        mDownloadView.setEnabled(true);
      }
    }, 500);
    Manga manga = detailsView.getManga();
    if (manga != null && detailsView.getChapters() != null && detailsView.getChapters().size() > 0) {
      // Requires the context to be MainActivity, whose overlay stack hosts the chapter selector.
      ViewStack overlayStack = ((MainActivity)getContext()).overlayManager;
      if (!(overlayStack.getTopView() instanceof DownloadChapterSelectorView)) {
        overlayStack.push(new DownloadChapterSelectorView(
            getContext(),
            overlayStack,
            manga,
            detailsView.getChapters()
        ));
      }
    }
  }

  /**
   * Injection happens before the superclass step, so libraryRepository is set before anything
   * below or any later click uses it.
   */
  @Override
  protected void onFinishInflate() {
    ((BaseActivity)getActivity()).getActivityComponent().injectDetailInfoView(this);
    super.onFinishInflate();

    // Sizes the cover before any image request reads the layout params.
    updateImageLayout();

    FontManager.getInstance().applyFontToView(mNameView, "fonts/SF-UI-Text-Semibold.otf");
    FontManager.getInstance().applyFontToView(mAuthorView,  "fonts/SF-UI-Text-Light.otf");
    FontManager.getInstance().applyFontToView(mStatusTitleView,  "fonts/SF-UI-Text-Semibold.otf");
    FontManager.getInstance().applyFontToView(mStatusView,  "fonts/SF-UI-Text-Light.otf");
    FontManager.getInstance().applyFontToView(mCategoriesTitleView,  "fonts/SF-UI-Text-Semibold.otf");
    FontManager.getInstance().applyFontToView(mCategoriesView,  "fonts/SF-UI-Text-Light.otf");
    FontManager.getInstance().applyFontToView(mReadView,  "fonts/SF-UI-Text-Heavy.otf");
    FontManager.getInstance().applyFontToView(mDownloadView,  "fonts/SF-UI-Text-Heavy.otf");
    FontManager.getInstance().applyFontToView(mDescriptionTitle,  "fonts/SF-UI-Text-Semibold.otf");
    FontManager.getInstance().applyFontToView(mDescription,  "fonts/SF-UI-Text-Light.otf");
  }

  @OnClick
  public void readClicked() {
    Manga manga = detailsView.getManga();
    if (manga != null && detailsView.getChapters() != null && detailsView.getChapters().size() > 0) {
      int lastReadPage = Integer.MIN_VALUE;
      if (manga.getLastReadImageIndex() > 0) {
        lastReadPage = manga.getLastReadImageIndex();
      }
      libraryRepository.setCurrentManga(detailsView.getManga());
      libraryRepository.setChapters(detailsView.getChapters());
      PlayerView.launch(
          getContext(),
          manga.getSourceId(),
          manga.getId(),
          manga.getName(),
          manga.getLastReadChapterName(),
          lastReadPage,
          ViewFlow.TransitionAnimationStyle.FADE
      );
    }
  }

  @OnClick
  public void watchLaterClicked() {
    // Flips the flag, updates the icon and the manga object, then persists the new value through
    // the repository with a null third argument.
    boolean watchLater = !detailsView.getManga().isLocalWatchLater();
    mWatchLaterView.setSelected(watchLater);
    detailsView.getManga().setLocalWatchLater(watchLater);
    libraryRepository.saveMangaWatchLater(detailsView.getManga().getId(), watchLater, null);
  }
}
