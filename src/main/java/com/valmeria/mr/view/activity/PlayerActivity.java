/*
 * Runs a full-screen reading screen that shows one PlayerView at a time in the content frame, with
 * a top and bottom menu, a reading-direction hint, a banner ad holder and a stack of overlay views
 * above it. onCreate merges any saved player state into the intent extras. It stops early if there
 * are no extras or no current manga; otherwise it binds the views, fills in chapter info and
 * pushes a PlayerView built from those same extras. Taps on the content frame either page through
 * the PlayerView or toggle the menu. Menu actions re-arm one shared Handler runnable that slides
 * the menu away after a delay.
 */
package com.valmeria.mr.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.ads.AdConfigLoader;
import com.valmeria.mr.ads.AdViewProvider;
import com.valmeria.mr.ads.PlayerAdController;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.ViewStack;
import com.valmeria.mr.view.common.SettingsViewerDialog;
import com.valmeria.mr.view.common.TouchableFrameLayout;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.view.widget.ReportView;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Source;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import vn.dorvemex.core.util.AnimUtils;
import vn.dorvemex.core.util.ViewUtils;
import vn.dorvemex.core.widget.ViewFlow;

public class PlayerActivity extends BaseActivity {

	/**
	 * Read by onStart and trackReadingSettings; onDestroy fills it from the application component
	 * if it is still null, so it can clear the shared current manga and chapters.
	 */
	MangaController mangaRepository;

	@BindView(R.id.contentFrame)
	TouchableFrameLayout mContentFrame;
	@BindView(R.id.overlayContentFrame)
	FrameLayout mOverlayContentFrame;
	@BindView(R.id.rootContent)
	View mRootContentView;
	@BindView(R.id.menuTop)
	View mMenuTopView;
	@BindView(R.id.menuBottom)
	View mMenuBottomView;
	@BindView(R.id.previewMode)
	View mPreviewMode;
	@BindView(R.id.readingHint)
	View mReadingHintView;
	@BindView(R.id.leftChapter)
	View mLeftChapterView;
	@BindView(R.id.rightChapter)
	View mRightChapterView;
	@BindView(R.id.title)
	TextView mTitleView;
	@BindView(R.id.imageIndex)
	TextView mImageIndexView;
	@BindView(R.id.chapterName)
	TextView mChapterNameView;
	@BindView(R.id.lockRotation)
	ImageButton mLockRotationView;
	@BindView(R.id.settings)
	ImageButton mSettingsView;
	@BindView(R.id.bannerAdHolder)
	FrameLayout mBannerAdHolder;
	/**
	 * Read once in onCreate from the remote config key "maximum_image_size", with the long
	 * narrowed to int.
	 */
	public int maxImageSize;

	/**
	 * Flipped on each tap of the lock button; the icon, orientation lock and snackbar follow its
	 * new value.
	 */
	private boolean rotationLocked;
	/**
	 * Tracks the state the menu is heading to, set before the slide animation finishes; toggleMenu
	 * and setBannerHidden decide from this flag, not from the views' visibility.
	 */
	private boolean menuVisible;
	/**
	 * While true, left and right taps neither page nor toggle the menu, and showMenu leaves the
	 * bottom menu hidden.
	 */
	private boolean bannerHidden;
	private ViewStack overlayManager;
	private PlayerAdController adBannerHelper;

	/**
	 * Shared by menu auto-hide and the hint fade-out; onDestroy removes everything still queued on
	 * it.
	 */
	private final Handler handler = new Handler();

	/**
	 * One fixed instance, so removeCallbacks in scheduleAutoHide can find and cancel the hide that
	 * is already queued.
	 */
	private final Runnable hideMenuRunnable = new Runnable() {
		@Override
		public void run() {
			hideMenu();
		}
	};

	/**
	 * Cancels any queued hide before posting, so only the latest delay counts: a 100 ms request
	 * followed by a 3000 ms request hides the menu 3000 ms after the second call.
	 */
	private void scheduleAutoHide(int delay) {
		handler.removeCallbacks(hideMenuRunnable);
		handler.postDelayed(hideMenuRunnable, delay);
	}

	/**
	 * Immersive sticky mode hides the navigation and status bars while the layout stays stable;
	 * onWindowFocusChanged applies it again whenever the window regains focus.
	 */
	private void hideSystemUi() {
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
					  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				);
	}

	@OnClick
	public void rightChapterClicked() {
		// Disabled for 400 ms so a quick repeat tap cannot launch the chapter twice.
		mRightChapterView.setEnabled(false);
		mRightChapterView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRightChapterView.setEnabled(true);
			}
		}, 400);
		scheduleAutoHide(3000);

		PlayerView playerView = (PlayerView) view;
		Chapter nextChapter = playerView.getNextChapter();
		// A null chapter means there is none in that direction, and the tap only re-arms the menu
		// timer; Integer.MIN_VALUE is the same image index that bindImageIndex refuses to show.
		if (nextChapter != null) {
			Bundle extras = getIntent().getExtras();
			int sourceId = extras.getInt("sourceId");
			int mangaId = extras.getInt("mangaId");
			String mangaName = extras.getString("mangaName");
			PlayerView.launch(this, sourceId, mangaId, mangaName, nextChapter.getName(), Integer.MIN_VALUE, ViewFlow.TransitionAnimationStyle.FADE);
		}
	}

	@OnClick
	public void leftChapterClicked() {
		mLeftChapterView.setEnabled(false);
		mLeftChapterView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLeftChapterView.setEnabled(true);
			}
		}, 400);
		scheduleAutoHide(3000);

		PlayerView playerView = (PlayerView) view;
		Chapter previousChapter = playerView.getPreviousChapter();
		if (previousChapter != null) {
			Bundle extras = getIntent().getExtras();
			int sourceId = extras.getInt("sourceId");
			int mangaId = extras.getInt("mangaId");
			String mangaName = extras.getString("mangaName");
			PlayerView.launch(this, sourceId, mangaId, mangaName, previousChapter.getName(), Integer.MIN_VALUE, ViewFlow.TransitionAnimationStyle.FADE);
		}
	}

	@OnClick
	public void lockRotationClicked() {
		scheduleAutoHide(3000);
		rotationLocked = !rotationLocked;
		if (rotationLocked) {
			mLockRotationView.setImageResource(R.drawable.icon_lock_screen_on);
			MiscUtils.lockCurrentOrientation(PlayerActivity.this);
			Snackbar.make(mRootContentView, R.string.rotation_locked, Snackbar.LENGTH_SHORT).show();
		} else {
			mLockRotationView.setImageResource(R.drawable.icon_lock_screen_off);
			MiscUtils.unlockOrientation(PlayerActivity.this);
			Snackbar.make(mRootContentView, R.string.rotation_unlocked, Snackbar.LENGTH_SHORT).show();
		}
	}

	@OnClick
	public void previewModeClicked() {
		// 100 ms lets the menu slide away almost at once while the preview opens.
		scheduleAutoHide(100);
		((PlayerView) view).showPreview();
	}

	@Override
	public ViewGroup getContentView() {
		return mContentFrame;
	}

	/**
	 * Side taps try to page first and toggle the menu only when paging returns false. The &&
	 * short-circuits, so with the banner hidden a side tap does nothing at all; a center tap
	 * always toggles.
	 */
	private TouchableFrameLayout.GestureListener gestureListener = new TouchableFrameLayout.GestureListener() {
		@Override
		public void onLeftTap(MotionEvent e) {
			if (!bannerHidden && !((PlayerView) view).moveToPrevious()) {
				toggleMenu();
			}
		}

		@Override
		public void onCenterTap(MotionEvent e) {
			toggleMenu();
		}

		@Override
		public void onRightTap(MotionEvent e) {
			if (!bannerHidden && !((PlayerView) view).moveToNext()) {
				toggleMenu();
			}
		}
	};

	private void toggleMenu() {
		if (menuVisible) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	/**
	 * Slides the top menu up and the bottom menu down by their own heights and sets them GONE only
	 * when the animation ends. Each call replaces the listener left by the last showMenu.
	 */
	private void hideMenu() {
		menuVisible = false;
		mMenuTopView.animate().translationY(-mMenuTopView.getHeight()).setInterpolator(AnimUtils.fastOutSlowInInterpolator).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mMenuTopView.setVisibility(View.GONE);
			}
		}).setDuration(250);
		mMenuBottomView.animate().translationY(mMenuBottomView.getHeight()).setInterpolator(AnimUtils.fastOutSlowInInterpolator).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mMenuBottomView.setVisibility(View.GONE);
			}
		}).setDuration(250);
	}

	/**
	 * The top menu always shows. Auto-hide is re-armed 3000 ms after its slide-in ends. The bottom
	 * menu's listener is set to null because the animator keeps hideMenu's GONE listener, which
	 * would otherwise hide it again at the end of this animation.
	 */
	private void showMenu() {
		menuVisible = true;
		mMenuTopView.setVisibility(View.VISIBLE);
		mMenuTopView.animate().translationY(0).setInterpolator(AnimUtils.fastOutSlowInInterpolator).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				scheduleAutoHide(3000);
			}
		}).setDuration(250);
		if (!bannerHidden) {
			mMenuBottomView.setVisibility(View.VISIBLE);
			mMenuBottomView.animate().translationY(0).setInterpolator(AnimUtils.fastOutSlowInInterpolator).setListener(null).setDuration(250);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Saved state comes back under "player" from onSaveInstanceState; putting it into the
			// intent lets the rest of onCreate read the restored chapter and page as if at first
			// launch.
			Bundle viewBundle = savedInstanceState.getBundle("player");
			// recreating view
			if (viewBundle != null) {
				getIntent().putExtras(viewBundle);
			}
		}

		// Clean up if state is not good
		if (getIntent().getExtras() == null || getApp().getComponent().getApplicationComponent().getCurrentManga() == null) {
			// Android then goes straight to onDestroy, skipping onStart, onResume and onPause;
			// that is why those methods can use extras and adBannerHelper directly while onDestroy
			// null-checks adBannerHelper.
			finish();
			return;
		}

		try {
			// The SDK is set up only when the config is enabled and has a non-empty unit id; any
			// exception is printed and the screen still opens.
			AdConfigLoader.ProviderConfig mopubAdConfig = AdConfigLoader.loadConfig("ad_mopub_home_config");
			if (mopubAdConfig.enabled && !TextUtils.isEmpty(mopubAdConfig.unitId)) {
				SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubAdConfig.unitId).build();
				MoPub.initializeSdk(this, sdkConfiguration, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getApp().setCurrentActivity(this);
		setContentView(R.layout.activity_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hideSystemUi();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		maxImageSize = (int) FirebaseRemoteConfig.getInstance().getLong("maximum_image_size");
		// Must come before any use of the bound fields: the overlay stack, banner setup, gesture
		// listener and chapter info all need them.
		ButterKnife.bind(this);
		overlayManager = ViewStack.create(mOverlayContentFrame);
		adBannerHelper = new PlayerAdController(this);
		adBannerHelper.setupBanners(mBannerAdHolder);

		// The layout starts with the menu shown, so the flag starts true to match.
		menuVisible = true;
		mContentFrame.setGestureListener(gestureListener);
		bindChapterInfo(getIntent().getExtras());
		// 5 is the only view type that showPlayerView handles.
		showPlayerView(5, getIntent().getExtras());

		// Only hide menu if device rotate
		if (savedInstanceState != null) {
			// After recreation the menus start INVISIBLE instead of sliding out.
			mMenuTopView.setVisibility(View.INVISIBLE);
			mMenuBottomView.setVisibility(View.INVISIBLE);
		}

		// Waiting for layout gives the menus real heights for hideMenu's translation; 644 ms later
		// the menu slides away.
		ViewUtils.whenLaidOut(mRootContentView, new ViewUtils.LayoutCallback() {
			@Override
			public void onLaidOut(View view, int width, int height) {
				scheduleAutoHide(644);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// A null token removes every queued runnable, including the hint fade-out, so none
			// runs against a destroyed view.
			handler.removeCallbacksAndMessages(null);
		}

		if (mangaRepository == null) {
			mangaRepository = getApp().getComponent().getApplicationComponent();
		}

		// Shared state is cleared only on a real finish: a destroy from rotation must keep the
		// current manga, or the recreated onCreate would find it null and finish.
		if (mangaRepository != null && isFinishing()) {
			mangaRepository.setCurrentManga(null);
			mangaRepository.setChapters(null);
		}

		if (adBannerHelper != null) {
			adBannerHelper.destroy();
		}
	}

	@Override
	public void showPlayerView(int viewType, Bundle args) {
		if (args == null) {
			args = new Bundle();
		}

		switch (viewType) {
			// player view
			case 5:
				// Decoded images held by the view being replaced are dropped from memory before
				// the new PlayerView loads its own.
				Fresco.getImagePipeline().clearMemoryCaches();
				PlayerView playerView = new PlayerView(this, args);
				// The style travels as an enum ordinal and defaults to FADE; an ordinal outside
				// the enum's range makes values()[animationStyle] throw.
				int animationStyle = args.getInt("animationStyle", ViewFlow.TransitionAnimationStyle.FADE.ordinal());
				pushView(playerView, viewType, args, ViewFlow.TransitionAnimationStyle.values()[animationStyle]);
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adBannerHelper.pause();
		// Caches are cleared only when leaving for good, not on a plain pause.
		if (isFinishing()) {
			Fresco.getImagePipeline().clearMemoryCaches();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adBannerHelper.resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreate reads back.
		outState.putBundle("player", view.getBundle());
	}

	/**
	 * Shows the hint once: the preference is cleared before the animation. The hint rotates 90° in
	 * vertical mode, 180° for right-to-left and 0° otherwise. It fades in over 400 ms after a 200
	 * ms delay, fades out after 3000 ms and then becomes GONE.
	 */
	public void showReadingHint() {
		AppPreferences settings = getApp().getComponent().getPreferences();
		if (settings.isShowReadingDirectionHint()) {
			settings.setShowReadingDirectionHint(false);

			mReadingHintView.setAlpha(0);
			// 1: vertical reading mode
			if (settings.getReadingMode() == 1) {
				mReadingHintView.setRotation(90);
			} else {
				// 1: right to left
				if (settings.getReadingDirection() == 1) {
					mReadingHintView.setRotation(180);
				} else {
					mReadingHintView.setRotation(0);
				}
			}
			mReadingHintView.setVisibility(View.VISIBLE);
			mReadingHintView.animate().alpha(1).setDuration(400).setStartDelay(200).setInterpolator(AnimUtils.fastOutSlowInInterpolator).setListener(null);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// setStartDelay(0) is needed because the animator keeps the 200 ms delay from
					// the fade-in.
					mReadingHintView.animate().alpha(0).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mReadingHintView.setVisibility(View.GONE);
						}
					});
				}
			}, 3000);
			trackReadingSettings();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUi();
		}
	}

	/**
	 * INVISIBLE keeps the banner's space in the layout; hiding the banner also closes an open menu
	 * through toggleMenu.
	 */
	public void setBannerHidden(boolean bannerHidden) {
		this.bannerHidden = bannerHidden;
		if (bannerHidden) {
			mBannerAdHolder.setVisibility(View.INVISIBLE);
			if (menuVisible) {
				toggleMenu();
			}
		} else {
			mBannerAdHolder.setVisibility(View.VISIBLE);
		}
	}

	public void bindChapterInfo(Bundle args) {
		// Show chapter name if not null
		mTitleView.setText(args.getString("mangaName"));
		String chapterName = args.getString("chapterName");
		if (chapterName != null) {
			// Adds the prefix only when the name lacks it, so it never shows twice.
			if (chapterName.startsWith(getResources().getString(R.string.details_chapter_prefix))) {
				mChapterNameView.setText(chapterName);
			} else {
				mChapterNameView.setText(getResources().getString(R.string.details_chapter_name, chapterName));
			}
			mChapterNameView.setVisibility(View.VISIBLE);
		} else {
			mChapterNameView.setVisibility(View.GONE);
		}

		// Update page and chapter buttons
		int chapterIndex = args.getInt("chapterIndex");
		int chapterSize = args.getInt("chapterCount");
		// A missing or zero chapterCount leaves both buttons as they were. With left-to-right
		// reading, count 10 and index 9, the left button hides and the right one shows;
		// right-to-left swaps the sides.
		if (chapterSize > 0) {
			if (getApp().getComponent().getPreferences().isRightToLeftReading()) {
				// User read from right to left
				if (chapterIndex == chapterSize - 1) {
					mRightChapterView.setVisibility(View.INVISIBLE);
				} else {
					mRightChapterView.setVisibility(View.VISIBLE);
				}

				if (chapterIndex == 0) {
					mLeftChapterView.setVisibility(View.INVISIBLE);
				} else {
					mLeftChapterView.setVisibility(View.VISIBLE);
				}
			} else {
				// Normal read from left to right
				if (chapterIndex == chapterSize - 1) {
					mLeftChapterView.setVisibility(View.INVISIBLE);
				} else {
					mLeftChapterView.setVisibility(View.VISIBLE);
				}

				if (chapterIndex == 0) {
					mRightChapterView.setVisibility(View.INVISIBLE);
				} else {
					mRightChapterView.setVisibility(View.VISIBLE);
				}
			}
		}
		bindImageIndex(args);
	}

	public void bindImageIndex(Bundle args) {
		int imageIndex = args.getInt("imageIndex");
		int imageSize = args.getInt("totalImage");
		// imageIndex is zero-based: index 4 of 20 shows "5/20". MIN_VALUE, MAX_VALUE, negative
		// indexes or a zero total hide the counter.
		if (imageIndex >= 0 && imageIndex != Integer.MIN_VALUE && imageIndex != Integer.MAX_VALUE && imageSize > 0) {
			mImageIndexView.setText((imageIndex + 1) + "/" + imageSize);
			mImageIndexView.setVisibility(View.VISIBLE);
		} else {
			mImageIndexView.setVisibility(View.GONE);
		}
	}

	@OnClick
	public void reportClicked() {
		if (view != null) {
			PlayerView playerView = (PlayerView) view;
			ViewStack stack = this.overlayManager;
			// Does nothing if a report view is already on top, so repeated taps cannot stack
			// reports.
			if (!(stack.getTopView() instanceof ReportView)) { // Ignore if report view has been opened
				stack.push(new ReportView(PlayerActivity.this, stack, R.string.ww_report_page, playerView.getManga(), playerView.getChapter(), playerView.getPages(), playerView.getPagesThrowable(), playerView.getChapters()));
			}
		}
	}

	@OnClick
	public void settingsClicked() {
		scheduleAutoHide(100);
		SettingsViewerDialog.show(getFragmentManager(), (PlayerView) view);
	}

	@OnClick
	public void menuClicked() {
		// The menu button behaves exactly like the back key.
		onBackPressed();
	}

	/**
	 * Sends one analytics event, the first time reading settings are tracked. The label is
	 * "VERTICAL", "HORIZONTAL/RIGHT_TO_LEFT" or "HORIZONTAL/LEFT_TO_RIGHT", and the category is
	 * the source name. The flag is cleared before the source lookup, so if the source is null the
	 * event is never sent.
	 */
	public void trackReadingSettings() {
		AppPreferences settings = getApp().getComponent().getPreferences();
		if (settings.isNeedTrackReadingMode()) {
			settings.setNeedTrackReadingMode(false);
			// mangaRepository is injected in BaseActivity.onCreate.
			Source source = mangaRepository.getSourceById(getIntent().getExtras().getInt("sourceId"));

			if (source != null) {
				StringBuilder builder = new StringBuilder();
				if (settings.getReadingMode() == 1) {
					builder.append("").append("VERTICAL");
				} else {
					builder.append("").append("HORIZONTAL");
					if (settings.getReadingDirection() == 1) {
						builder.append("/RIGHT_TO_LEFT");
					} else {
						builder.append("/LEFT_TO_RIGHT");
					}
				}
				GoogleAnalyticsHelper.sendEvent(source.getName(), "Settings Viewer", builder.toString());
			}
		}
	}

	/**
	 * Exposes the banner controller to other code through the AdViewProvider type.
	 */
	public AdViewProvider getAdManager() {
		return adBannerHelper;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mangaRepository is injected in BaseActivity.onCreate.
		Source source = mangaRepository.getSourceById(getIntent().getExtras().getInt("sourceId"));
		if (source != null) {
			// The screen name has the form "<source name>/<manga name>/CONTENT".
			GoogleAnalyticsHelper.sendScreenView(source.getName() + "/" + getIntent().getExtras().getString("mangaName") + "/CONTENT");
		}
	}
}
