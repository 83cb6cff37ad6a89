package com.valmeria.mr.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.vo.SyncStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in account: its name and type (Premium or Free), a sync of everything now with the
 * steps of the running sync (SyncDataJob posts them as SyncStatus), and sign out. A sync also runs
 * on its own when this activity resumes (App.onActivityResumed) and on the schedule of
 * SyncDataJobService.
 */
public class AccountSyncActivity extends BaseActivity implements View.OnClickListener {
    EventBus eventBus;
    MangaController mangaRepository;

    private TextView mNameView;
    private TextView mTypeView;
    private TextView mStatusView;
    private View mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the component and injects eventBus and mangaRepository, so neither
        // field may be read before this call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_sync);

        mNameView = (TextView) findViewById(R.id.accountName);
        mTypeView = (TextView) findViewById(R.id.accountType);
        mStatusView = (TextView) findViewById(R.id.status);
        mProgressBar = findViewById(R.id.progressBar);
        findViewById(R.id.syncNow).setOnClickListener(this);
        findViewById(R.id.signOut).setOnClickListener(this);
        // showAccount reads the preferences through getComponent(), which exists only once
        // super.onCreate has run.
        showAccount();
        // Registered last, once the views that the SyncStatus handler writes to have been found.
        eventBus.register(this);
    }

    /**
     * Runs on create and again when a sync ends, because the sync may change the account type.
     */
    private void showAccount() {
        AuthBody account = getComponent().getPreferences().getAuthInfo();
        mNameView.setText(account.getAccountName());
        // account_sync_type is a format string with the account type as its one argument.
        mTypeView.setText(getString(R.string.account_sync_type, account.getAccountType()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.syncNow) {
            // The sync runs outside this activity. Its steps come back only through
            // onEventMainThread(SyncStatus).
            mangaRepository.requestSyncData(14, 0L, "AccountSyncActivity sync now");
        } else {
            // The sign-out button is the only other view given this listener, so any other click
            // means sign out.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.account_sync_sign_out_confirm)
                    .setPositiveButton(R.string.account_sync_sign_out, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a successful reset closes the screen. On failure the user stays
                            // here and is told.
                            if (mangaRepository.resetData()) {
                                finish();
                            } else {
                                Toast.makeText(AccountSyncActivity.this, R.string.account_sync_sign_out_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cm_cancel, null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events still reach the views while the
        // activity is stopped but not yet destroyed.
        eventBus.unregister(this);
    }

    /**
     * SyncStatus is one shared instance, so the step read here may be later than the one posted.
     * The user info part may have changed the account (its type), so it is shown again at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncStatus status) {
        // step indexes account_sync_steps, so every step value needs an entry there, or this
        // throws ArrayIndexOutOfBoundsException.
        mStatusView.setText(getResources().getStringArray(R.array.account_sync_steps)[status.step]);
        mProgressBar.setVisibility(status.step == SyncStatus.STEP_END_SYNC ? View.GONE : View.VISIBLE);
        if (status.step == SyncStatus.STEP_END_SYNC) {
            showAccount();
        }
    }
}
