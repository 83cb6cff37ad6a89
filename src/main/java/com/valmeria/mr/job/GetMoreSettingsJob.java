/*
 * Provides the "more_settings" list, a JSON array of maps, and keeps it in
 * MangaController.mangaList as an in-memory copy. onRun first posts that copy, filling it from the
 * stored Config when it is still null. It then fetches the list from the API and, when the body's
 * hash differs from the stored text, parses it, saves it as the new Config and posts it. A single
 * run can therefore post up to two MoreSettingsResult events: the cached list and the fetched one.
 */
package com.valmeria.mr.job;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valmeria.mr.App;
import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.MoreSettingsResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.vo.Config;
import com.birbit.android.jobqueue.Params;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Response;
import okhttp3.ResponseBody;
import okhttp3.ae;

public class GetMoreSettingsJob extends BaseJob {

    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    @Inject
    transient MangaController mangaController;
    @Inject
    transient ApiService apiService;

    /**
     * Fixed priority 10 and no tag; the job is not grouped with others.
     */
    public GetMoreSettingsJob() {
        super(new Params(10));
    }

    @Override
    public void onRun() throws Throwable {
        // The result is null when nothing has been saved yet; it is used both to seed the cache
        // and for the change check after the fetch.
        Config config = database.loadConfig("more_settings");
        ArrayList<LinkedTreeMap<String, Object>> mangaList;
        // The cache is filled only while mangaList is null, so later runs reuse it and do not
        // parse the stored text again.
        if (mangaController.mangaList == null) {
            if (config != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String json = config.getValue();
                Type t = new com.google.gson.reflect.TypeToken<ArrayList<LinkedTreeMap<String, Object>>>() {
                }.getType();
                mangaList = gson.fromJson(json, t);
            } else {
                mangaList = null;
            }
            // Gson returns null for null or empty JSON text, so this fallback keeps the cache
            // non-null and stops this block from running again.
            if (mangaList == null) {
                mangaList = new ArrayList<>();
            }
            mangaController.mangaList = mangaList;
        }
        // Posted before the network call, so subscribers get the cached entries first; on a first
        // start with nothing stored, the list is empty.
        eventBus.post(new MoreSettingsResult(this, mangaController.mangaList, null));

        App app = (App) getApplicationContext();
        // The key text comes from remote config under ae.d, with the literal below as a fallback.
        // It passes through c.a().a and is then trimmed by 12 leading characters and by as many
        // trailing characters as ae.d has.
        String encryptKey = app.getComponent().getRemoteConfig().getString(ae.d);
        if (TextUtils.isEmpty(encryptKey)) {
            encryptKey = "OyWAEOgyWcfQWr2BIfn/o4pENCgxTD7cPkFBPaAYzFylQ2q/qpiCMQyBRfM6eAasQjWbLQRa6C/z\n6N//IzTjz4KPoufx1wpedA3JsUFcaCY=";
        }
        String decryptKey = android.support.v4.view.c.a().a(encryptKey);
        // Strip the 12-character prefix and a suffix as long as the config key
        String key = decryptKey.substring(12, decryptKey.length() - ae.d.length());
        Response<ResponseBody> response = apiService.getMoreSettings(key).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            // A null config always counts as changed. Otherwise equal hash codes are treated as
            // the same text, and then nothing is parsed, saved or posted a second time.
            if (config == null || json.hashCode() != config.getValue().hashCode()) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                mangaList = gson.fromJson(json,
                        new com.google.gson.reflect.TypeToken<ArrayList<LinkedTreeMap<String, Object>>>() {
                        }.getType());
                // Saved under the same "more_settings" key that is read at the start, so the next
                // run compares against this body.
                config = new Config("more_settings", json);
                database.saveConfig(config);
                eventBus.post(new MoreSettingsResult(this, mangaList, null));
            }
        } else {
            throw new NetworkException(response);
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        if (throwable != null) {
            // The failure is posted with a null list, so subscribers can tell it apart from a
            // result.
            eventBus.post(new MoreSettingsResult(this, null, throwable));
        }
    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectGetMoreSettingsJob(this);
    }

    /**
     * Allows at most 2 runs before the queue gives up and onCancel posts the failure.
     */
    @Override
    protected int getRetryLimit() {
        return 2;
    }
}
