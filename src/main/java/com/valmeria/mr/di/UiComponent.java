/*
 * Extends the application container with screen-level dependencies. Everything the app component
 * provides stays available, and it adds the current BaseActivity, a downloads presenter, and
 * inject methods for activities and custom views.
 */
package com.valmeria.mr.di;

import com.valmeria.mr.view.activity.AccountSyncActivity;
import com.valmeria.mr.view.activity.AllSourcesActivity;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.MoreSettingsActivity;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.activity.SettingsActivity;
import com.valmeria.mr.view.activity.SignInActivity;
import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;
import com.valmeria.mr.view.widget.DetailChaptersView;
import com.valmeria.mr.view.widget.DetailInfoView;
import com.valmeria.mr.view.widget.DetailsView;
import com.valmeria.mr.view.widget.DownloadChapterSelectorView;
import com.valmeria.mr.view.widget.HomeView;
import com.valmeria.mr.view.widget.MoreSettingsView;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.view.widget.ReportView;
import com.valmeria.mr.view.widget.SettingDetailsView;
import com.valmeria.mr.view.widget.SplashView;

/**
 * Because it extends AppComponent, any holder of this type can also reach the app-wide getters and
 * job injectors.
 */
public interface UiComponent extends AppComponent {

  /**
   * Returns the BaseActivity this component serves.
   */
  BaseActivity getActivity();

  DownloadsMangaPresenter getDownloadsMangaPresenter();

  /**
   * Activities each get their own inject method taking the activity to fill.
   */
  void injectMainActivity(MainActivity dependency);

  void injectSettingsActivity(SettingsActivity dependency);

  void injectAllSourcesActivity(AllSourcesActivity dependency);

  void injectSignInActivity(SignInActivity dependency);

  void injectAccountSyncActivity(AccountSyncActivity dependency);

  void injectMoreSettingsActivity(MoreSettingsActivity dependency);

  void injectPlayerActivity(PlayerActivity dependency);

  /**
   * The view inject methods take a widget instance and supply its dependencies.
   */
  void injectDetailsView(DetailsView dependency);

  /**
   * This one fills a HomeView.
   */
  void injectHomeView(HomeView dependency);

  /**
   * This one fills a SplashView.
   */
  void injectSplashView(SplashView dependency);

  /**
   * This one fills a DetailChaptersView.
   */
  void injectDetailChaptersView(DetailChaptersView dependency);

  /**
   * The remaining view inject methods follow the same one-method-per-widget pattern.
   */
  void injectDetailInfoView(DetailInfoView dependency);

  void injectDownloadChapterSelectorView(DownloadChapterSelectorView dependency);

  void injectSettingDetailsView(SettingDetailsView dependency);

  void injectReportView(ReportView dependency);

  void injectPlayerView(PlayerView dependency);

  void injectMoreSettingsView(MoreSettingsView dependency);

}
