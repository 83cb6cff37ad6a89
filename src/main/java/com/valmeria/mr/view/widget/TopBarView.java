/*
 * Top bar that switches between its normal buttons and a search form. Most button taps post bus
 * events. Search opens the form, and the menu button closes and resets it while it is shown. While
 * the form is shown, each changed trimmed keyword is written to the store 80 ms later and reported
 * to analytics after 5 s without further changes. lastKeyword and pendingKeyword carry that state
 * between the text watcher and the two runnables.
 */
package com.valmeria.mr.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.bridedex.core.typeface.FontManager;
import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.util.ViewUtils;

public class TopBarView extends FrameLayout implements TextWatcher {
    @BindView(R.id.searchEditText)
    public EditText mSearchEditText;
    @BindView(R.id.menu)
    public ImageButton mMenuView;
    @BindView(R.id.search)
    public ImageButton mSearchView;
    @BindView(R.id.edit)
    public ImageButton mEditView;
    @BindView(R.id.filter)
    public ImageButton mFilterView;
    @BindView(R.id.searchForm)
    public FrameLayout mSearchForm;
    @BindView(R.id.searchClear)
    public ImageView mSearchClearView;
    @BindView(R.id.title)
    public TextView mTitleView;
    @BindView(R.id.downloads)
    public ImageButton mDownloadView;
    @BindView(R.id.report)
    public ImageButton mReportView;
    @BindView(R.id.searchOverlay)
    View mSearchOverlayView;
    public String lastKeyword = "";
    /**
     * Keyword waiting to be reported by analyticsRunnable; an empty value means nothing is
     * pending.
     */
    public String pendingKeyword = "";
    public boolean searching;
    /**
     * Set when the search field is touched or opened with the keyboard, so a touch on the overlay
     * knows whether to hide the keyboard.
     */
    private boolean searchFocused;

    public TopBarView(Context context) {
        super(context);
        initViews();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.topbar, this);
        // In the layout editor preview only the layout is inflated; binding, fonts and touch
        // listeners are skipped.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            FontManager.getInstance().applyFontToView(mTitleView, "fonts/SF-UI-Text-Semibold.otf");
            FontManager.getInstance().applyFontToView(mSearchEditText, "fonts/SF-UI-Text-Regular.otf");
            mSearchEditText.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == 1) {
                        searchFocused = true;
                    }
                    return false;
                }
            });
            mSearchOverlayView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (searchFocused) {
                            Logger.error("TopBarView", "ACTION_DOWN");
                            ViewUtils.hideKeyboard(mSearchEditText);
                            searchFocused = false;
                        }
                    }
                    return false;
                }
            });

        }
    }

    @OnClick
    public void editClicked() {
        BusEvent.post(BusEvent.TOP_BAR_EDIT_CLICKED);
    }

    @OnClick
    public void filterClicked() {
        BusEvent.post(BusEvent.TOP_BAR_FILTER_CLICKED);
    }

    public void openSearch() {
        showSearch(true);
    }

    @OnClick
    public void menuClicked() {
        // While the search form is visible the menu button shows the back icon, so a tap closes
        // and clears the search instead of posting the menu event.
        if (mSearchForm.getVisibility() == VISIBLE) {
            resetSearch();
        } else {
            BusEvent.post(BusEvent.TOP_BAR_MENU_CLICKED);
        }
    }

    @OnClick
    public void searchClicked() {
        searching = true;
        openSearch();
    }

    @OnClick
    public void downloadsClicked() {
        BusEvent.post(BusEvent.TOP_BAR_DOWNLOAD_CLICKED);
    }

    @OnClick
    public void reportClicked() {
        BusEvent.post(BusEvent.TOP_BAR_REPORT_CLICKED);
    }

    public void showSearch(boolean showKeyboard) {
        // The visibility guard makes repeat calls do nothing, so the text watcher is never added
        // twice.
        if (mSearchForm.getVisibility() != VISIBLE) {
            Logger.error("TopBarView", "showSearch");
            mSearchForm.setVisibility(VISIBLE);
            mSearchOverlayView.setVisibility(VISIBLE);
            mMenuView.setImageResource(R.drawable.icon_back);
            mSearchEditText.requestFocus();
            if (showKeyboard) {
                ViewUtils.showKeyboard(mSearchEditText);
                searchFocused = true;
            }
            MangaController store = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
            // The stored keyword is set before the watcher is attached, so restoring it does not
            // trigger a new search; lastKeyword is synced to it so only real edits count as
            // changes.
            mSearchEditText.setText(store.getSearchKeyword());
            mSearchEditText.setSelection(mSearchEditText.getText().length());
            lastKeyword = store.getSearchKeyword();
            mSearchEditText.addTextChangedListener(this);
        }
    }

    public void hideSearch() {
        if (mSearchForm.getVisibility() == VISIBLE) {
            Logger.error("TopBarView", "hideSearch");
            // Cancels a pending delayed search so a keyword typed just before closing is not
            // written to the store; a pending analytics report is left in place.
            removeCallbacks(searchRunnable);
            mSearchEditText.removeTextChangedListener(this);
            mSearchEditText.clearFocus();
            ViewUtils.hideKeyboard(mSearchEditText);
            mSearchForm.setVisibility(GONE);
            mSearchOverlayView.setVisibility(GONE);
            mMenuView.setImageResource(R.drawable.icon_navigation);
            searchFocused = false;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // The clear button follows the raw text, so it shows even for spaces only, while the
        // keyword compared below is trimmed.
        if (s.length() > 0) {
            mSearchClearView.setVisibility(VISIBLE);
        } else {
            mSearchClearView.setVisibility(GONE);
        }
        String newKeyword = s.toString().trim();
        // Example: with lastKeyword "abc", typing "abc " trims to "abc" and schedules nothing,
        // while "abcd" cancels any pending search, reruns it 80 ms later, and restarts the 5 s
        // analytics timer, so only the keyword typed last before a pause is reported.
        if (!TextUtils.equals(lastKeyword, newKeyword)) {
            lastKeyword = newKeyword;
            removeCallbacks(searchRunnable);
            postOnAnimationDelayed(searchRunnable, 80);
            pendingKeyword = newKeyword;
            removeCallbacks(analyticsRunnable);
            postOnAnimationDelayed(analyticsRunnable, 5000);
        }
    }

    @OnClick
    public void searchClearClicked() {
        mSearchEditText.setText("");
    }

    public void resetSearch() {
        // Clearing the text may schedule a delayed search through the watcher; running the search
        // now writes the empty keyword to the store at once, and hideSearch then cancels the
        // scheduled duplicate.
        mSearchEditText.setText("");
        searchRunnable.run();
        hideSearch();
        searching = false;
    }

    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field's current text at run time rather than the keyword that scheduled
            // it, so the latest text wins.
            MangaController store = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
            String keyword = mSearchEditText.getText().toString().trim();
            Logger.error("TopBarView", "mSearchRunnable keyWord=" + keyword);
            store.setSearchKeyword(keyword);
        }
    };
    private Runnable analyticsRunnable = new Runnable() {

        @Override
        public void run() {

            // Assumes the context is an Activity; nothing is reported once it is finishing or when
            // no keyword is pending.
            if (!((Activity) getContext()).isFinishing() && !TextUtils.isEmpty(TopBarView.this.pendingKeyword)) {
                MangaController store = ((App) getContext().getApplicationContext()).getComponent().getApplicationComponent();
                String currentScreenName = null;
                // The screen label is chosen by priority: recent, then watch later, then
                // downloads, then the selected source's name. For example, with recent mode on and
                // pending keyword "abc" the event label is "RECENT/abc".
                if (store.isRecentModeEnabled()) {
                    currentScreenName = "RECENT";
                } else if (store.isWatchLaterModeEnabled()) {
                    currentScreenName = "WATCH LATER";
                } else if (store.isDownloadsModeEnabled()) {
                    currentScreenName = "DOWNLOADS";
                } else {
                    if (store.getSelectedSource() != null) {
                        currentScreenName = store.getSelectedSource().getName();
                    }
                }
                if (currentScreenName != null) {
                    GoogleAnalyticsHelper.sendEvent(currentScreenName, "Search", currentScreenName + "/" + TopBarView.this.pendingKeyword);
                }
                TopBarView.this.pendingKeyword = "";
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both timers are cancelled so they cannot run against a detached view; a pending keyword
        // is reported right away instead, though the finishing check inside still drops it if the
        // activity is closing.
        removeCallbacks(searchRunnable);
        removeCallbacks(analyticsRunnable);
        if (!TextUtils.isEmpty(pendingKeyword)) {
            analyticsRunnable.run();
        }
    }
}
