/*
 * Runs the flow for reporting a manga or its pages. onShow opens an issue-type dialog, and
 * choosing an issue queues a ReportMangaJob in the background. The job's ReportMangaEvent,
 * received on the main thread, opens an email chooser prefilled with the report. The view lives in
 * the ViewStack held as dialogHost and removes itself from it on back press, on dialog cancel, on
 * the offline path and after handling the event. Injected fields are set only in bindViews, and
 * the bus subscription starts only when a report is queued.
 */
package com.valmeria.mr.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.ReportMangaEvent;
import com.valmeria.mr.job.ReportMangaJob;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.ViewStack;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.common.IssueTypesDialog;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import com.valmeria.mr.vo.Source;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportView extends BaseView implements DialogInterface.OnCancelListener, IssueTypesDialog.ItemSelectedListener {
    @BindView(R.id.progressBar) ProgressBar progressBar;

    @Inject MangaController dataManager;
    @Inject AppPreferences preferences;
    @Inject EventBus eventBus;

    /**
     * A string resource id. R.string.ww_report_manga selects a manga-level report; any other value
     * selects a pages report, which needs a non-null chapter.
     */
    private int reportType;
    private Manga manga;
    private Chapter chapter;
    private Pages pages;
    private Throwable error;
    private ViewStack dialogHost;
    private ArrayList<Chapter> chapters;

    public ReportView(Context context, ViewStack dialogHost, int reportType, Manga manga, Chapter chapter, Pages pages, Throwable error, ArrayList<Chapter> chapters) {
        super(context, null);
        this.dialogHost = dialogHost;
        this.reportType = reportType;
        this.manga = manga;
        this.chapter = chapter;
        this.pages = pages;
        this.error = error;
        this.chapters = chapters;
    }

    @Override
    protected void bindViews() {
        // Injection happens after the parent's binding, so dataManager, preferences and eventBus
        // stay null until then. getActivity must return a BaseActivity.
        super.bindViews();
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getActivityComponent().injectReportView(this);
    }

    @Override
    public void onItemSelected(int which, CharSequence text) {
        // Offline: the view is animated out first, and the snackbar is shown on the host container
        // only once the animation ends.
        if (!ViewUtils.isNetworkAvailable(getActivity())) {
            dialogHost.removeWithAnimation(this, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Snackbar.make(dialogHost.getContainer(), R.string.api_err_network_off, Snackbar.LENGTH_SHORT).show();
                }
            });
        } else {
            progressBar.setVisibility(VISIBLE);

            // Subscribes just before queuing so the job's event reaches onEvent. The chosen item's
            // text becomes the job's reason.
            eventBus.register(this);

            App app = (App) getActivity().getApplication();
            app.getComponent().getJobManager().addJobInBackground(new ReportMangaJob(reportType, String.valueOf(text), manga, chapter, pages, error, this.chapters));
        }
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.view_report, this, false);
    }

    @Override
    public boolean consumesBackPress() {
        // Back always closes this view and reports the press as handled.
        dialogHost.remove(this);
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        // This view serves as both the item-selected listener and the cancel listener.
        IssueTypesDialog.show(getActivity().getFragmentManager(), reportType, this, this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialogHost.remove(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /**
     * Priority 10 delivers the event here before lower-priority subscribers on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(ReportMangaEvent event) {
        Logger.debug("ReportView", "ReportedMangaEvent");

        long start = System.currentTimeMillis();

        boolean result = false;
        Source source = dataManager.getSourceById(event.job.manga.getSourceId());
        // Example: source SourceA, manga MangaB and chapter Ch 3 on a pages report give the
        // subject "Report SourceA/MangaB/Ch 3" and the label "SourceA/MangaB/Ch 3". A source not
        // found by id appears as Unknown.
        String sourceName = source != null ? source.getName() : "Unknown";
        String subject;
        String label;
        String category;

        if (event.job.reportType == R.string.ww_report_manga) {
            subject = "Report " + sourceName + "/" + event.job.manga.getName();
            label = sourceName + "/" + event.job.manga.getName();
            category = "Report Manga";
        } else {
            subject = "Report " + sourceName + "/" + event.job.manga.getName() + "/" + event.job.chapter.getName();
            label = sourceName + "/" + event.job.manga.getName() + "/" + event.job.chapter.getName();
            category = "Report Pages";
        }

        try {
            StringBuilder builder = new StringBuilder();
            // When the reason equals the issues_9 option text, a placeholder asking for the user's
            // own feedback is used instead.
            if (!TextUtils.equals(event.job.reason, getStringById(R.string.ww_report_manga_issues_9))) {
                builder.append(event.job.reason).append("\n\n\n");
            } else {
                builder.append("[Please describe your feedback here]").append("\n\n\n");
            }
            // Adds a country line only when a SIM country code exists and Locale turns it into a
            // non-empty display name.
            String simCountry = MiscUtils.getSimCountryCode(getContext());
            if (simCountry != null) {
                String country = new Locale("", simCountry).getDisplayCountry();
                if (!TextUtils.isEmpty(country)) {
                    builder.append("Country: ").append(country).append("\n");
                }
            }
            builder.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(", Sdk ").append(Build.VERSION.SDK_INT).append("\n");
            builder.append("App version: ").append("2.3.0").append(" (").append(2018061305).append(")\n");
            // Extra detail carried by the event itself, separate from the job's reason.
            if (!TextUtils.isEmpty(event.reason)) {
                builder.append(event.reason).append("\n");
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            // The recipient address comes from the email_support remote-config value.
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{FirebaseRemoteConfig.getInstance().getString("email_support")});
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, builder.toString());
            i.setType("text/plain");
            getActivity().startActivity(Intent.createChooser(i, getStringById(R.string.settings_email_support)));

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // The failure event is sent only when this remote-config flag is true.
            if (FirebaseRemoteConfig.getInstance().getBoolean("d52592af")) {
                GoogleAnalyticsHelper.sendEvent(category, "Report Failed", "Error: " + e.getMessage());
            }
        } finally {
            // Sent whether or not the chooser launched, with the reason text as the action. The
            // log records the outcome and the elapsed milliseconds.
            GoogleAnalyticsHelper.sendEvent(category, event.job.reason, label);
            Logger.info("Report", "emailSupport > result=" + result + ", time=" + (System.currentTimeMillis() - start));
        }

        // Reached after both the success and the failure path, so the view always closes once the
        // event is handled.
        setVisibility(INVISIBLE);
        dialogHost.remove(this);
    }
}
