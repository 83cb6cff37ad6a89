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
import com.birbit.android.jobqueue.m;
import com.google.firebase.iid.FirebaseInstanceId;

import b.k;
import org.greenrobot.eventbus.c;

public class AuthJob extends BaseJob {

    private AuthBody authBody;

    transient AppPreferences userPrefs;
    transient AdsPreference adsPrefs;
    transient ApiService apiService;
    transient c eventBus;

    public AuthJob(AuthBody authBody) {
        super(new m(10));
        this.authBody = authBody;
    }

    @Override
    public void a() throws Throwable {
        if (TextUtils.isEmpty(authBody.email))
            authBody.email = authBody.socialId;

        authBody.tokenpushandroid = FirebaseInstanceId.a().d();

        k<AuthResponse> result = apiService.auth(authBody).a();
        if (!result.b()) {
            throw new NetworkException(result);
        }

        AuthResponse resp = result.c();

        authBody.id_otaku = resp.id_otaku;
        authBody.adsDisabled = resp.adsDisabled;

        userPrefs.setAuthInfo(authBody);
        userPrefs.setSignedIn(true);
        userPrefs.setFcmRegisteredTokenOnServer(true);

        adsPrefs.setAdsDisabled(resp.adsDisabled);
        eventBus.d(new AuthResult(true, authBody));
    }

    @Override
    protected void a(int cancelReason, Throwable throwable) {
        if (throwable != null) {
            eventBus.d(new AuthResult(false, throwable));
        }
    }

    @Override
    public void inject(AppComponent component) {
        super.inject(component);
        component.injectAuthJob(this);
    }
}
