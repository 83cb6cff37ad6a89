/*
 * Gathers static helpers with no state of their own. They build Fresco image requests sized to the
 * screen or to a caller's size, and produce a user-agent string, a formatted date and a country
 * code. They also compute an MD5 hex digest, append a query parameter, lock and unlock screen
 * orientation, show a dialog built from remote data, and post two kinds of notification. Several
 * read resources or Firebase Remote Config through the global App context, so they need the
 * application to be running.
 */
package com.valmeria.mr.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.di.UiComponent;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.vo.Manga;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MiscUtils {
  
  /**
   * Scales by the pixel size of the one_dp dimension resource, which getDimension returns already
   * converted to pixels; if it resolves to 3.0, then 16 dp gives 48.0. The result stays a float,
   * so callers round as they need.
   */
  public static float dpToPixels(int sizeInDp) {
    float dpi = App.getContext().getResources().getDimension(R.dimen.one_dp);
    return (sizeInDp * dpi);
  }

  /**
   * Resizes to exactly the given width and height and stores the result in Fresco's small image
   * cache; unlike the other builders it sets no request priority.
   */
  public static ImageRequest createSizedImageRequest(Uri uri, int width, int height) {
    ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

    builder.setResizeOptions(new ResizeOptions(width, height));

    builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
    return builder.build();
  }

  public static ImageRequest createImageRequest(Uri uri, Priority priority) {
    return createImageRequestWithSize(uri, priority, null, null);
  }

  public static ImageRequest createImageRequestWithSize(Uri uri, Priority priority, Integer width, Integer height) {
    ResizeOptions resizeOptions;
    // Both sizes must be non-null to be used; if either is null, the other is ignored and the
    // square screen-based limit applies.
    if (width != null && height != null) {
      resizeOptions = new ResizeOptions(width, height);
    } else {
      // The default bound is twice the longer screen side: a 1080 x 1920 display gives 3840.
      int maxDimen = (int) (Math.max(
          App.getContext().getResources().getDisplayMetrics().widthPixels,
          App.getContext().getResources().getDisplayMetrics().heightPixels) * 2.0F);

      // The remote-config value caps that bound, so with maximum_image_size at 2048 the request
      // asks for at most 2048 x 2048; a key with no value reads as 0, which then becomes the cap.
      maxDimen = Math.min(maxDimen, (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("maximum_image_size"));
      resizeOptions = new ResizeOptions(maxDimen, maxDimen);
    }

    ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
    builder.setResizeOptions(resizeOptions);
    builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
    builder.setRequestPriority(priority);

    return builder.build();
  }

  /**
   * Joins the fields into one string of the form "ANDROID; package, build; locale; manufacturer
   * device; product; model; SDK n". The build label is fixed here and the rest is read from the
   * running app and device.
   */
  public static String getUserAgent() {
    String userAgent;
    String appPackageName = App.getContext().getPackageName();
    String appBuild = "2.3.0, 2018061305";
    String locale = Locale.getDefault().toString();
    String manufacturer = Build.MANUFACTURER;
    String device = Build.DEVICE;
    String product = Build.PRODUCT;
    String model = Build.MODEL;
    String sdk = "SDK " + Build.VERSION.SDK_INT;

    userAgent =
        "ANDROID; "
            + appPackageName
            + ", "
            + appBuild
            + "; "
            + locale
            + "; "
            + manufacturer
            + " "
            + device
            + "; "
            + product
            + "; "
            + model
            + "; "
            + sdk;

    return userAgent;
  }

  /**
   * A new formatter on each call means no SimpleDateFormat is shared between threads, which that
   * class does not support. The pattern gives an unpadded month and day, a two-digit 12-hour hour,
   * minutes and an English AM/PM marker, in the default time zone.
   */
  public static String formatDateTime(long millis) {
    final String pattern = "M/d/yyyy hh:mm a";
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
    return sdf.format(new Date(millis));
  }

  /**
   * Returns a lowercase two-letter country code, taken from the SIM first and then the network. It
   * returns null when neither is exactly two letters or when any call throws, for example when the
   * context has no telephony service.
   */
  public static String getSimCountryCode(Context context) {
    try {
      TelephonyManager telephonyManager =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      String simCountry = telephonyManager.getSimCountryIso();
      if (simCountry != null && simCountry.length() == 2) {
        return simCountry.toLowerCase(Locale.US);
      }

      // CDMA phones skip the network country, so they fall straight through to null when the SIM
      // gives none.
      if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        String networkCountry = telephonyManager.getNetworkCountryIso();
        if (networkCountry != null && networkCountry.length() == 2) { // network country
          return networkCountry.toLowerCase(Locale.US);
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Hashes the string's bytes in the platform default charset and returns the 16-byte MD5 digest
   * as 32 lowercase hex characters. It returns an empty string if MD5 is unavailable, and a null
   * input throws.
   */
  public static String md5(String s) {
    String hash = "";
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.reset();
      md.update(s.getBytes());
      byte[] digest = md.digest();
      int l = digest.length;
      char[] result = new char[l<<1];
      for (int i = 0, j = 0; i < l; i++) {
        // Two characters per byte, high nibble first: the byte 0xA7 writes 'a' then '7'. Masking
        // with 0xF0 before the shift keeps the sign extension of negative bytes out of the digit.
        result[j++] = Character.forDigit((digest[i] & 0xF0) >> 4, 16);
        result[j++] = Character.forDigit((digest[i] & 0x0F), 16);
      }
      hash = new String(result);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return hash;
  }

  /**
   * Picks the separator by whether a query is already present: "a?b=1" with 5 gives
   * "a?b=1&mangasid=5", and "a" gives "a?mangasid=5".
   */
  public static String appendMangaSid(String url, int mangasid) {
    if (url.contains("?")) return url + "&mangasid=" + mangasid;
    return url + "?mangasid=" + mangasid;
  }

  /**
   * Undoes lockCurrentOrientation by letting the system choose the orientation again.
   */
  public static void unlockOrientation(Activity activity) {
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  /**
   * Builds the dialog's title, message and up to three buttons from string keys in data, after
   * clearing the saved FCM alert in preferences and cancelling notification 11. The context must
   * be able to show an AlertDialog, and the click listeners keep it.
   */
  public static void showRemoteAlert(Context context, UiComponent component, Map<String, String> data) {
    component.getPreferences().setFcmDataMessageAlert(null);

    String alertTitle = data.get("alertTitle");
    String alertContent = data.get("alertContent");

    String alertPositiveText = data.get("alertPositiveText");
    final String alertPositiveAction = data.get("alertPositiveAction");
    final String alertPositiveUri = data.get("alertPositiveUri");

    String alertNeutralText = data.get("alertNeutralText");
    final String alertNeutralAction = data.get("alertNeutralAction");
    final String alertNeutralUri = data.get("alertNeutralUri");

    String alertNegativeText = data.get("alertNegativeText");
    final String alertNegativeAction = data.get("alertNegativeAction");
    final String alertNegativeUri = data.get("alertNegativeUri");

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) notificationManager.cancel(11);

    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
    builder.setTitle(alertTitle);
    builder.setMessage(alertContent);

    // A button appears only when its text key is present. A tap starts an Intent made from the
    // action key and the parsed URI key only when the action is present, and failures such as no
    // matching activity are printed.
    if (alertPositiveText != null) {
      builder.setPositiveButton(alertPositiveText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          if (alertPositiveAction != null) {
            try {
              Uri uri = Uri.parse(alertPositiveUri);
              Intent intent = new Intent(alertPositiveAction, uri);
              context.startActivity(intent);

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
    }

    if (alertNegativeText != null) {
      builder.setNegativeButton(alertNegativeText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          if (alertNegativeAction != null) {
            try {
              Uri uri = Uri.parse(alertNegativeUri);
              Intent intent = new Intent(alertNegativeAction, uri);
              context.startActivity(intent);
                
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
    }

    if (alertNeutralText != null) {
      builder.setNeutralButton(alertNeutralText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          if (alertNeutralAction != null) {
            try {
              Uri uri = Uri.parse(alertNeutralUri);
              Intent intent = new Intent(alertNeutralAction, uri);
              context.startActivity(intent);

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
    }

    builder.show();
  }

  /**
   * Posts a per-manga notification that opens MainActivity with the manga's ids, source name and
   * chapter count as extras; sound plays only when the user triggered the check.
   */
  public static void showNewChapterNotification(Context context, Manga manga, int newChapterCount, boolean isUserTriggered) {
    // Serves as both notification id and PendingIntent request code: manga 42 gives 8843, so each
    // manga has its own notification and intent, and a later update for the same manga replaces
    // both.
    int id = 8801 + manga.getId();

    Intent intent;
    intent = new Intent(context, MainActivity.class);

    // CLEAR_TOP with SINGLE_TOP makes an existing MainActivity in the task receive the intent
    // through onNewIntent instead of starting a second instance.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    intent.putExtra("sourceId", manga.getSourceId());
    intent.putExtra("mangaId", manga.getId());
    intent.putExtra("newChapterCount", newChapterCount);
    intent.putExtra("sourceName", manga.getSourceName());

    // FLAG_ONE_SHOT means this intent can be sent only once; an unsent one takes the new extras.
    PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    // getQuantityString picks the plural form by newChapterCount, then fills it with the source
    // name and the count, in that order.
    NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "notification_channel_updated_chapters")
        .setSmallIcon(R.drawable.ic_stat_ic_notification)
        .setContentTitle(context.getResources().getString(R.string.notification_new_chapter_title, manga.getName()))
        .setContentText(context.getResources().getQuantityString(R.plurals.notification_new_chapter_content, newChapterCount, manga.getSourceName(), newChapterCount))
        .setAutoCancel(true)
        .setPriority(Notification.PRIORITY_DEFAULT)
        .setContentIntent(pending)
        .setColor(context.getResources().getColor(R.color.colorPrimaryDark));

    if (isUserTriggered) {
      notification.setSound(notificationSound);
    }

    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (mgr != null) {
      mgr.notify(id, notification.build());
    }
  }

  /**
   * Posts a general notification under the caller's id that opens MainActivity; sound is always
   * set, and priority sets both setPriority and the channel.
   */
  public static void showNotification(Context context, String title, String text, int id, int priority) {
    Intent intent;
    intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    // Only PRIORITY_HIGH maps to the importance channel; every other priority, PRIORITY_MAX
    // included, goes to the app channel.
    String channel = priority == Notification.PRIORITY_HIGH ? "notification_channel_importance" : "notification_channel_app";

    NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channel)
        .setSmallIcon(R.drawable.ic_stat_ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setSound(notificationSound)
        .setPriority(priority)
        .setContentIntent(pending)
        .setColor(context.getResources().getColor(R.color.colorPrimaryDark));

    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) manager.notify(id, notification.build());
  }

  public static ImageRequest createDefaultCacheImageRequest(Uri uri, Priority priority) {
    return createDefaultCacheImageRequestWithSize(uri, priority, null, null);
  }

  /**
   * Follows the same sizing rules as createImageRequestWithSize, but stores the image in Fresco's
   * default cache instead of the small one.
   */
  public static ImageRequest createDefaultCacheImageRequestWithSize(Uri uri, Priority priority, Integer width, Integer height) {
    ResizeOptions resizeOptions;
    if (width != null && height != null) {
      resizeOptions = new ResizeOptions(width, height);
    } else {
      int maxDimen = (int) (Math.max(
          App.getContext().getResources().getDisplayMetrics().widthPixels,
          App.getContext().getResources().getDisplayMetrics().heightPixels) * 2.0F);

      maxDimen = Math.min(maxDimen, (int) com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("maximum_image_size"));
      resizeOptions = new ResizeOptions(maxDimen, maxDimen);
    }

    ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

    builder.setResizeOptions(resizeOptions);
    builder.setCacheChoice(ImageRequest.CacheChoice.DEFAULT);
    builder.setRequestPriority(priority);

    return builder.build();
  }

  /**
   * Fixes the activity in the orientation it shows now, telling normal from reversed by the
   * display rotation. Rotation 0 or 90 maps to PORTRAIT or LANDSCAPE, and 180 or 270 to their
   * REVERSE forms, so a phone held upside down (rotation 180, portrait) locks to REVERSE_PORTRAIT.
   */
  public static void lockCurrentOrientation(Activity activity) {
    int currentOrientation = activity.getResources().getConfiguration().orientation;
    int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

    if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_90) {
      // Any orientation value other than portrait or landscape leaves the requested orientation
      // unchanged.
      if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

      } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    } else {
      if (currentRotation == Surface.ROTATION_180 || currentRotation == Surface.ROTATION_270) {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
          activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
      }
    }
  }
}
