/*
 * Runs a two-step sign-in. A tap starts either Facebook login through LoginManager or Google
 * sign-in through an activity result. The chosen account's details then go into an AuthBody, which
 * is passed to the application component's authenticate. An AuthResult posted on eventBus ends the
 * flow. setSigningIn shows progress and disables both buttons while a step runs, and showError
 * turns them back on under the failure text.
 */
package com.valmeria.mr.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.event.AuthResult;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Signs in with Facebook or Google, then with the app's server: the social account goes into an
 * AuthBody for MangaController.authenticate (AuthJob). A signed-in user goes on to the account; a
 * failure, social or server side, is shown here and the buttons can be tried again.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, FacebookCallback<LoginResult> {
    /**
     * Identifies the Google result in onActivityResult; any other request code is handed to
     * callbackManager.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;

    /**
     * Injected by SignInActivity_MembersInjector, and must be set before onCreate registers with
     * it.
     */
    EventBus eventBus;

    private CallbackManager callbackManager;
    private View mProgressBar;
    private TextView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mProgressBar = findViewById(R.id.progressBar);
        mStatusView = (TextView) findViewById(R.id.status);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.google).setOnClickListener(this);

        // Registered with LoginManager so Facebook's result, routed through onActivityResult,
        // reaches onSuccess, onCancel or onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        // Registered so onEventMainThread receives AuthResult; onDestroy unregisters it.
        eventBus.register(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are disabled before either flow starts, so a second tap cannot start
        // another one. They come back only through onCancel or showError.
        setSigningIn(true);
        // Any other click is taken as Google, since only these two views use this listener.
        if (v.getId() == R.id.facebook) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else {
            // requestEmail makes the account carry its e-mail, which goes into body.email below.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            // A cancelled or failed Google sign-in gives an unsuccessful task, whose exception is
            // shown and the buttons re-enabled.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                // Google fills no socialToken; the server gets the id, display name and e-mail.
                AuthBody body = new AuthBody();
                body.socialType = AuthBody.SocialType.Google;
                body.socialId = account.getId();
                body.socialDisplayName = account.getDisplayName();
                body.email = account.getEmail();
                // The buttons stay disabled until the AuthResult arrives.
                getComponent().getApplicationComponent().authenticate(body);
            } else {
                showError(task.getException());
            }
        } else {
            // Facebook's manager turns this result into a call to onSuccess, onCancel or onError.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(LoginResult result) {
        AccessToken token = result.getAccessToken();
        AuthBody body = new AuthBody();
        body.socialType = AuthBody.SocialType.Facebook;
        body.socialId = token.getUserId();
        body.socialToken = token.getToken();
        // Facebook sets no email; the display name comes from the current Profile.
        body.socialDisplayName = Profile.getCurrentProfile().getName();
        getComponent().getApplicationComponent().authenticate(body);
    }

    @Override
    public void onCancel() {
        // A cancelled Facebook login re-enables the buttons without an error message.
        setSigningIn(false);
    }

    @Override
    public void onError(FacebookException error) {
        showError(error);
    }

    private void setSigningIn(boolean signingIn) {
        mProgressBar.setVisibility(signingIn ? View.VISIBLE : View.GONE);
        // Any earlier error text is hidden whether signing in starts or stops.
        mStatusView.setVisibility(View.GONE);
        findViewById(R.id.facebook).setEnabled(!signingIn);
        findViewById(R.id.google).setEnabled(!signingIn);
    }

    private void showError(Throwable error) {
        setSigningIn(false);
        // String.valueOf makes a null error read as "null" instead of throwing.
        mStatusView.setText(getString(R.string.sign_in_failed, String.valueOf(error)));
        mStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * AuthJob posts this after it has stored the account, or when it gave up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthResult event) {
        // On success the account screen opens and this activity finishes, so Back does not return
        // to sign-in.
        if (event.success) {
            startActivity(new Intent(this, AccountSyncActivity.class));
            finish();
        } else {
            showError(event.error);
        }
    }
}
