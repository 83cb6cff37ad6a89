/*
 * Background job that signs the user in: it sends the stored auth data plus the current push token
 * to the auth endpoint, saves the returned user id and ad flag into preferences, and posts an
 * AuthResult event. Success posts a positive result; a cancel that carries an error posts a failed
 * one.
 */
package com.valmeria.mr.job;

import android.text.TextUtils;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.api.AuthResponse;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.config.AdsPreference;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.AuthResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.settings.AppPreferences;
import com.birbit.android.jobqueue.Params;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;

public class AuthJob extends BaseJob {

    private AuthBody authBody;

    /**
     * Transient, so they are not part of the job's serialized state; inject fills them through the
     * component before onRun uses them.
     */
    transient AppPreferences userPrefs;
    transient AdsPreference adsPrefs;
    transient ApiService apiService;
    transient EventBus eventBus;

    public AuthJob(AuthBody authBody) {
        super(new Params(10));
        this.authBody = authBody;
    }

    @Override
    public void onRun() throws Throwable {
        if (TextUtils.isEmpty(authBody.email))
            authBody.email = authBody.socialId;

        authBody.tokenpushandroid = FirebaseInstanceId.getInstance().getToken();

        Response<AuthResponse> result = apiService.auth(authBody).execute();
        if (!result.isSuccessful()) {
            // BaseJob retries this unless the status is in the 4xx range.
            throw new NetworkException(result);
        }

        AuthResponse resp = result.body();

        authBody.id_otaku = resp.id_otaku;
        authBody.adsDisabled = resp.adsDisabled;

        userPrefs.setAuthInfo(authBody);
        userPrefs.setSignedIn(true);
        userPrefs.setFcmRegisteredTokenOnServer(true);

        adsPrefs.setAdsDisabled(resp.adsDisabled);
        eventBus.post(new AuthResult(true, authBody));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A cancel with no throwable posts no event.
        if (throwable != null) {
            eventBus.post(new AuthResult(false, authBody, throwable));
        }
    }

    @Override
    public void inject(AppComponent component) {
        super.inject(component);
        component.injectAuthJob(this);
    }
}
