package com.valmeria.mr.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.DeletedAllDownloadsJobEvent;
import com.valmeria.mr.settings.AppPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened from the drawer. The downloads network type (1 any network, 2 unmetered only, as the
 * download jobs read it), new chapters of watch-later manga downloaded on their own (it also needs
 * the remote flag, AppPreferences.isAutoNewChaptersAllowed), delete all downloads, which lists the
 * sync takes, the support e-mail and page from remote config, and the ways to Sign in or to the
 * Account, and to More settings.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These fields are package-private so the members injector in this package can set them. They
     * stay null until it runs, and onCreate reads settings and eventBus at once.
     */
    EventBus eventBus;
    AppPreferences settings;
    MangaController mangaRepository;

    private TextView mAccountView;
    private TextView mDeleteAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mAccountView = (TextView) findViewById(R.id.account);
        mDeleteAllView = (TextView) findViewById(R.id.deleteAllDownloads);
        mAccountView.setOnClickListener(this);
        mDeleteAllView.setOnClickListener(this);
        findViewById(R.id.emailSupport).setOnClickListener(this);
        findViewById(R.id.facebookPage).setOnClickListener(this);
        findViewById(R.id.moreSettings).setOnClickListener(this);
        // Like the drawer's Downloads row, the downloads settings show only when remote config
        // enables downloads.
        findViewById(R.id.downloadsSection).setVisibility(FirebaseRemoteConfig.getInstance().getBoolean("downloads_enabled") ? View.VISIBLE : View.GONE);

        // Any type of 2 or above counts as unmetered only, so the switch shows as checked for it.
        setupSwitch(R.id.wifiOnly, settings.getDownloadsNetworkType() >= 2);
        setupSwitch(R.id.autoNewChapters, settings.isAutoNewChapters());
        setupSwitch(R.id.syncFavorites, settings.isSyncFavoriteEnabled());
        setupSwitch(R.id.syncRecent, settings.isSyncRecentlyEnabled());
        // Registered last, after mDeleteAllView exists, because the event handler reads it.
        // onDestroy unregisters.
        eventBus.register(this);
    }

    /**
     * The switch is checked before the listener is attached. Otherwise restoring the stored value
     * would fire onCheckedChanged, and for wifiOnly that would clear the downloads.
     */
    private void setupSwitch(int id, boolean checked) {
        CompoundButton view = (CompoundButton) findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(this);
    }

    /**
     * Signing in or out happens in other activities, so the account row is brought up to date on
     * every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settings.isSignedIn()) {
            mAccountView.setText(getString(R.string.settings_account, settings.getAuthInfo().getAccountName()));
        } else {
            mAccountView.setText(R.string.settings_sign_in);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.wifiOnly:
                // Stops the running download and verifies the queue again under the new type.
                mangaRepository.clearDownloads(isChecked ? 2 : 1);
                break;
            case R.id.autoNewChapters:
                settings.setDownloadsAutoNewChapters(isChecked);
                break;
            case R.id.syncFavorites:
                settings.setSyncFavoriteEnabled(isChecked);
                break;
            case R.id.syncRecent:
                settings.setSyncRecentlyEnabled(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account:
                // The target is chosen on the state at tap time, so a user who signed in elsewhere
                // goes straight to the account.
                startActivity(new Intent(this, settings.isSignedIn() ? AccountSyncActivity.class : SignInActivity.class));
                break;
            case R.id.deleteAllDownloads:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.settings_downloads_delete_all_confirm)
                        .setPositiveButton(R.string.details_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Enabled again when the job has completed.
                                mDeleteAllView.setEnabled(false);
                                // The deletion runs as a job. Its end arrives here as
                                // DeletedAllDownloadsJobEvent.
                                mangaRepository.deleteAllDownloads();
                            }
                        })
                        .setNegativeButton(R.string.cm_cancel, null)
                        .show();
                break;
            case R.id.emailSupport:
                // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps. The address
                // is read from remote config on each tap.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FirebaseRemoteConfig.getInstance().getString("email_support")));
                startActivity(Intent.createChooser(email, getString(R.string.settings_contact_email)));
                break;
            case R.id.facebookPage:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FirebaseRemoteConfig.getInstance().getString("facebook_page_url"))));
                break;
            case R.id.moreSettings:
                startActivity(new Intent(this, MoreSettingsActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so later job events no longer reach this destroyed
        // activity.
        eventBus.unregister(this);
    }

    /**
     * The job posts itself twice, once the tables are empty and when it has ended (also when it was
     * cancelled); the status is read on delivery, so both may read "Completed": the first one
     * re-enables the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeletedAllDownloadsJobEvent event) {
        // The isEnabled check makes the second Completed delivery do nothing, so only one toast
        // shows. A Completed event for a deletion not started here is ignored as well.
        if ("Completed".equals(event.job.getStatus()) && !mDeleteAllView.isEnabled()) {
            mDeleteAllView.setEnabled(true);
            Toast.makeText(this, R.string.settings_downloads_deleted, Toast.LENGTH_SHORT).show();
        }
    }
}
