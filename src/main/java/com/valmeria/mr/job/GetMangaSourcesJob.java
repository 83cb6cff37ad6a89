/*
 * Fetches the list of manga sources from the API on a job-queue thread, prepares each source for
 * storage, saves the list through MangaModel and announces it on the EventBus as a SourcesResult.
 * onRun first compares a remote config limit with a fixed build number. It then builds a request
 * key from a remote config value, runs the call synchronously and throws NetworkException on a
 * non-success response. onCancel reports a failure only when it is given a throwable. inject must
 * run before onRun, because every collaborator field is filled by it.
 */
package com.valmeria.mr.job;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valmeria.mr.App;
import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.codec.AesCipher;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.vo.Source;
import com.birbit.android.jobqueue.Params;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;
import okhttp3.ae;

public class GetMangaSourcesJob extends BaseJob {

    /**
     * Tag put on every job of this class, so the queue can look up or cancel them as one set.
     */
    private static final String GROUP = "GetMangaSourcesJob";
    /**
     * The injected fields are transient, so Java serialization of the job leaves them out; inject
     * sets them again before the job runs.
     */
    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    @Inject
    transient ApiService apiService;
    @Inject
    transient com.birbit.android.jobqueue.JobManager jobQueue;


    /**
     * The caller picks the priority, and the class tag is always added.
     */
    public GetMangaSourcesJob(int priority) {
        super(new Params(priority).addTags(new String[]{GROUP}));
    }

    @Override
    public void onRun() throws Throwable {
        // Builds newer than the remotely configured limit get an empty source list
        if (2018061305L > com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("version_code_limit")) {
            // Posts a success with an empty list and skips both the network call and the database
            // write.
            eventBus.post(new SourcesResult(true, new ArrayList<Source>(0)));
            return;
        }
        // The key text comes from remote config under the name ae.a; when that value is null or
        // empty, the built-in literal below is used.
        String encryptKey = ((App) getApplicationContext()).getComponent().getRemoteConfig().getString(ae.a);
        if (TextUtils.isEmpty(encryptKey)) {
            encryptKey = "LG9nJq5Rkfyrb4cPmvW+avpvtQE3I9Alx4btrPOngofz+YNyfN7YmG1LnXLJckQyp3mDNkz1wr5h\nz0XSO9kQuy==";
        }
        AesCipher cipher = AesCipher.getInstance();
        // The decrypted text is cut to its middle. For example, a 40-character result with a
        // 6-character ae.a gives substring(12, 34), which is 22 characters. A result shorter than
        // 12 plus that length makes substring throw, and the run fails.
        String decryptKey = cipher.decrypt(encryptKey);
        // Strip the 12-character prefix and a suffix as long as the config key
        String key = decryptKey.substring(12, decryptKey.length() - ae.a.length());
        // execute() blocks this worker thread until the reply arrives; a non-success status skips
        // the loop and reaches the NetworkException.
        Response<List<Source>> response = apiService.getSources(key).execute();
        if (response.isSuccessful()) {
            List<Source> sources = response.body();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            for (Source source : sources) {
                if (source.getCats() != null) {
                    // cats is comma-separated, so "a,b" becomes [a, b]; a null cats gets an empty
                    // array, so every saved source here has a non-null catNames.
                    source.setCatNames(source.getCats().split(","));
                } else {
                    source.setCatNames(new String[0]);
                }
                LinkedTreeMap<String, Object> headers = source.getHeaders();
                if (headers != null) {
                    // The headers map is stored as its JSON text; a source without headers keeps
                    // whatever headerObject it already had.
                    source.setHeaderObject(gson.toJson(headers));
                }
            }
            database.saveSources(sources);
            eventBus.post(new SourcesResult(true, sources));
            return;
        }
        throw new NetworkException(response);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // A cancel without a throwable posts nothing, so listeners get no failure event in that
        // case.
        if (throwable != null) {
            eventBus.post(new SourcesResult(false, throwable));
        }
    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        // super.inject runs first, and then the component fills the fields declared in this class.
        appComponent.injectGetMangaSourcesJob(this);
    }
}
