/*
 * Sends a user report about a manga to the API. onRun builds a body holding the reporter's id when
 * auth info exists, the current GMT time and a data map. The map has the manga plus whichever of
 * chapter, pages, chapter list and error stack trace are non-null. It sends that body with a key
 * built from remote config and posts the reply text in a ReportMangaEvent. A cancelled run with a
 * throwable posts the event with a null message. The fields are public, and the event carries the
 * job itself.
 */
package com.valmeria.mr.job;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valmeria.mr.App;
import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.ReportMangaEvent;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import com.birbit.android.jobqueue.Params;
import com.google.gson.internal.LinkedTreeMap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit2.Response;
import okhttp3.ResponseBody;
import okhttp3.ae;

public class ReportMangaJob extends BaseJob {

    private static final String TAG = "ReportMangaJob";

    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    @Inject
    transient ApiService apiService;
    @Inject
    transient AppPreferences authStore;

    public Manga manga;
    public Chapter chapter;
    public Pages pages;
    public ArrayList<Chapter> chapters;
    public int reportType;
    public Throwable error;
    public String reason;
    public long createdAt;

    public ReportMangaJob(int reportType, String reason, Manga manga, Chapter chapter, Pages pages,
                   Throwable error, ArrayList<Chapter> chapters) {
        // Fixed priority 10 and a tag equal to TAG, so every pending report can be found as one
        // set.
        super(new Params(10).addTags(new String[]{TAG}));
        this.reportType = reportType;
        this.reason = reason;
        this.manga = manga;
        this.chapter = chapter;
        this.pages = pages;
        this.error = error;
        this.chapters = chapters;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public void onRun() throws Throwable {
        LinkedTreeMap<String, Object> body = new LinkedTreeMap<>();
        // id_otaku is sent as a string, and the entry is left out when there is no auth info.
        AuthBody authBody = authStore.getAuthInfo();
        if (authBody != null) {
            body.put("id_otaku", String.valueOf(authBody.id_otaku));
        }
        // The pattern has a literal 'Z', so the zone must be set to GMT for the suffix to be true;
        // for example 2018-06-13T05:00:00.000Z. Locale.US keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The time is taken when the run happens, not when the job was created, so a retried run
        // sends a newer time.
        String isoDate = sdf.format(new Date());
        body.put("time", isoDate);

        LinkedTreeMap<String, Object> data = new LinkedTreeMap<>();
        data.put("manga", manga);
        if (chapter != null) {
            data.put("chapter", chapter);
        }
        if (pages != null) {
            data.put("pages", pages);
        }
        if (chapters != null) {
            data.put("chapters", chapters);
        }
        if (error != null) {
            // printStackTrace writes the whole trace, causes included, into the StringWriter, and
            // the text is sent as one string.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);
            data.put("throwable", sw.toString());
        }
        body.put("data", data);

        App app = (App) getApplicationContext();
        // The key text comes from remote config under ae.c, with the literal below as a fallback.
        // It passes through c.a().a and is then trimmed by 12 leading characters and by as many
        // trailing characters as ae.c has.
        String encryptKey = app.getComponent().getRemoteConfig().getString(ae.c);
        if (TextUtils.isEmpty(encryptKey)) {
            encryptKey = "f38138GSYqSnC016zllXKBMJ910Ow9I8sRNfxvuzMesio+BG+EnafXjW6emvQJ/nyayuh92dlve4\neo3C2Pu9Iy==";
        }
        String decryptKey = android.support.v4.view.c.a().a(encryptKey);
        // Strip the 12-character prefix and a suffix as long as the config key
        String key = decryptKey.substring(12, decryptKey.length() - ae.c.length());
        // execute() blocks the job thread; a non-success status throws NetworkException, which
        // ends the job because of the run limit below.
        Response<ResponseBody> response = apiService.report(key, body).execute();
        if (response.isSuccessful()) {
            String mess = response.body().string();
            eventBus.post(new ReportMangaEvent(this, mess));
        } else {
            throw new NetworkException(response);
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // A null message marks the failure; a cancel without a throwable posts nothing.
        if (throwable != null) {
            eventBus.post(new ReportMangaEvent(this, null));
        }
    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectReportMangaJob(this);
    }

    /**
     * With a limit of 1 the first failed run is not retried, and the job goes straight to
     * onCancel.
     */
    @Override
    protected int getRetryLimit() {
        return 1;
    }
}
