/*
 * Sends screen views, events and timings to Google Analytics through a lazily created singleton
 * and a map of Tracker objects keyed by tracker name. Every send goes through getTracker. On each
 * call it re-reads a value from remote config, falls back to a fixed string when that value is
 * empty, derives the tracking id and rebuilds the cached tracker if the id changed. If any step
 * fails it returns null and the send is dropped.
 */
package com.valmeria.mr.util;

import android.content.Context;
import android.support.v4.app.aa;
import android.text.TextUtils;

import com.valmeria.mr.App;

import java.util.HashMap;

import vn.dorvemex.core.AppContextHolder;

public class GoogleAnalyticsHelper {

  private enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

  private static final HashMap<TrackerName, com.google.android.gms.analytics.Tracker> trackers = new HashMap<>();
  private static GoogleAnalyticsHelper instance;

  private static final String trackingIdKey = com.google.android.gms.analytics.g.a;

  private String trackingId;
  private Context context = AppContextHolder.getContext();

  private GoogleAnalyticsHelper() {

  }

  private static GoogleAnalyticsHelper getInstance() {
    if (instance == null) {
      synchronized (GoogleAnalyticsHelper.class) {
        if (instance == null) {
          instance = new GoogleAnalyticsHelper();
        }
      }
    }
    return instance;
  }

  private synchronized com.google.android.gms.analytics.Tracker getTracker(TrackerName trackerId) {
    try {
      String encodedValue = ((App) context.getApplicationContext())
          .getComponent()
          .getRemoteConfig()
          .getString(trackingIdKey);

      if (TextUtils.isEmpty(encodedValue)) {
        encodedValue = "hcxnrGqgMNE+qq7WjFyqd7MUmpOayBOF9Eh55yGk1GWmP17ODfoKXR9fF3pmJ4MO";
      }

      String decodedValue = android.support.v4.view.c.a().a(encodedValue);
      // the id sits between a 12-character prefix and a suffix as long as the key
      String id = decodedValue.substring(12, decodedValue.length() - trackingIdKey.length());

      // When the id changes, only the requested name's tracker is dropped; this class only ever
      // asks for APP_TRACKER, so that is the one rebuilt.
      if (!TextUtils.equals(trackingId, id)) {
        trackers.remove(trackerId);
        trackingId = id;
      }

      if (!trackers.containsKey(trackerId)) {
        com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
        com.google.android.gms.analytics.Tracker tracker = analytics.newTracker(trackingId);
        trackers.put(trackerId, tracker);
      }

      return trackers.get(trackerId);

    } catch (Exception e) {
    }

    // Any failure ends here with null, including a decoded value shorter than 12 characters plus
    // the key length, which makes substring throw.
    return null;
  }

  public static void init(Context context, String trackingId) {
    getInstance().context = context;
    // Whenever the id that getTracker derives differs from this one, getTracker overwrites it, so
    // trackers are built from the derived id; the APP_TRACKER call fills the cache early.
    getInstance().trackingId = trackingId;
    getInstance().getTracker(TrackerName.APP_TRACKER);
    aa.a();
  }

  public static void sendScreenView(String screenName) {
    com.google.android.gms.analytics.Tracker tracker = getInstance().getTracker(TrackerName.APP_TRACKER);
    if (tracker == null) return;

    // The screen name stays set on the cached tracker, so later hits sent through it also carry it
    // until the next call or a tracker rebuild.
    tracker.setScreenName(screenName);
    tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
  }

  public static void sendEvent(String category, String action, String label) {
    com.google.android.gms.analytics.Tracker tracker = getInstance().getTracker(TrackerName.APP_TRACKER);
    if (tracker == null) return;

    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
        .setCategory(category)
        .setAction(action)
        .setLabel(label)
        .build());
  }

  public static void sendTiming(String category, String name, String label, long time) {
    com.google.android.gms.analytics.Tracker tracker = getInstance().getTracker(TrackerName.APP_TRACKER);
    if (tracker == null) return;

    // The label argument becomes the timing variable and name becomes the hit label, with time as
    // the timing value.
    tracker.send(new com.google.android.gms.analytics.HitBuilders.TimingBuilder()
        .setCategory(category)
        .setValue(time)
        .setVariable(label)
        .setLabel(name)
        .build());
  }
}
