/*
 * Shows download notifications, using a foreground Service while progress is displayed.
 * notifyDownloadStatus starts the service with title, text and progress extras when no instance is
 * alive. onStartCommand builds the progress notification from them and calls startForeground. Once
 * the instance exists, later updates re-post directly under the same progress id. stopNotifying
 * removes the progress notification, optionally posts a storage or network status notice, and
 * stops the service. The static instance field, set in onCreate and cleared in onDestroy or
 * stopNotifying, decides between starting the service and notifying directly.
 */
package com.valmeria.mr.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.vo.Manga;
import vn.dorvemex.core.util.Logger;

public class DoNotificationService extends Service {

	public DoNotificationService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null){
			Logger.info("DoNotificationService", "onStartCommand action=" + intent.getAction());
			if (TextUtils.equals(intent.getAction(), ACTION_NOTIFYDOWNLOADSTATUS)) {
				// A missing progress extra defaults to -1, which buildProgressNotification turns
				// into an indeterminate bar.
				Notification notification = buildProgressNotification(this,
						intent.getStringExtra(EXTRA_DOWNLOADTITLE),
						intent.getStringExtra(EXTRA_DOWNLOADCONTENT),
						intent.getIntExtra(EXTRA_DOWNLOADPROGRESS, -1));
				// Uses the progress id, so the direct notify calls in notifyDownloadStatus replace
				// this same foreground notification.
				startForeground(DOWNLOAD_PROGRESS_NOTI_ID, notification);
			}
		}
		// With START_STICKY the system may recreate the service with a null intent, which the
		// check above skips.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("DoNotificationService", "onDestroy");
		instance = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Non-null between onCreate and onDestroy, or until stopNotifying clears it.
	 * notifyDownloadStatus reads it to decide whether the service must be started.
	 */
	public static DoNotificationService instance;

	public static Notification buildNotification(Context context, String title, String text) {
		Intent intentDownloadView = new Intent(context, MainActivity.class);
		intentDownloadView.setAction(ACTION_SHOWDOWNLOADSVIEW);
		intentDownloadView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code differs from the progress notification's, so the two PendingIntents
		// stay distinct even though their intents match.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 3523, intentDownloadView, 0);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, "notification_channel_downloads_progress")
						.setSmallIcon(R.drawable.ic_stat_ic_notification)
						.setContentIntent(pendingIntent)
						.setColor(context.getResources().getColor(R.color.colorPrimaryDark))
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setContentTitle(title)
						.setContentText(text);

		// High priority (1) when a download service is available from the activity dependencies,
		// default priority (0) otherwise.
		if (null != ((App) context.getApplicationContext()).getComponent().getActivityDependencies().getDownloadService()) {
			notificationBuilder.setPriority(1);
		} else {
			notificationBuilder.setPriority(0);
		}
		return notificationBuilder.build();
	}

	public static Notification buildProgressNotification(Context context, String title, String text, int progress) {
		Intent intentDownloadView = new Intent(context, MainActivity.class);
		intentDownloadView.setAction(ACTION_SHOWDOWNLOADSVIEW);
		intentDownloadView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 3624, intentDownloadView, 0);

		// Low priority, and with setOnlyAlertOnce, repeated progress updates under the same id do
		// not alert again.
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, "notification_channel_downloads_progress")
						.setSmallIcon(R.drawable.ic_stat_ic_notification)
						.setContentIntent(pendingIntent)
						.setColor(context.getResources().getColor(R.color.colorPrimaryDark))
						.setPriority(-1)
						.setWhen(System.currentTimeMillis())
						.setOngoing(false)
						.setOnlyAlertOnce(true);

		if (!TextUtils.isEmpty(title)) {
			notificationBuilder.setContentTitle(title);
		} else {
			notificationBuilder.setContentTitle(context.getResources().getString(R.string.downloads_notification_title));
		}

		if (!TextUtils.isEmpty(text)) {
			notificationBuilder.setContentText(text);
		} else {
			// Setting null explicitly leaves the notification with no content line when the text
			// is empty.
			notificationBuilder.setContentText(null);
		}

		// Example: a progress of 45 shows a determinate bar at 45 of 100. A progress of -1 or 150
		// shows an indeterminate bar instead.
		if (progress >= 0 && progress <= 100) {
			notificationBuilder.setProgress(100, progress, false);
		} else {
			notificationBuilder.setProgress(100, 0, true);
		}

		return notificationBuilder.build();
	}

	/**
	 * status 1 posts an insufficient-storage notice and status 2 posts a pending-download,
	 * waiting-for-network notice. Any other value only clears the notifications. In every case the
	 * progress notification is removed and the service is stopped.
	 */
	public static void stopNotifying(Context context, int status) {
		Logger.debug("DoNotificationService", "stopNotifyDownloadStatus reason=" + status);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null != notificationManager) {
			// Any earlier status notice is removed first, so at most the new one remains.
			notificationManager.cancel(DOWNLOAD_STATUS_NOTI_ID);
		}
		if (status == 1) {
			Notification notification = buildNotification(context,
					context.getString(R.string.storage_status_insufficient_title),
					context.getString(R.string.storage_status_insufficient_content));
			if (null != notificationManager) {
				notificationManager.notify(DOWNLOAD_STATUS_NOTI_ID, notification);
			}
		} else if (status == 2) {
			Notification notification = buildNotification(context,
					context.getString(R.string.downloads_status_download_pending),
					context.getString(R.string.network_status_waiting));
			if (null != notificationManager) {
				notificationManager.notify(DOWNLOAD_STATUS_NOTI_ID, notification);
			}
		}
		if (null != notificationManager) {
			notificationManager.cancel(DOWNLOAD_PROGRESS_NOTI_ID);
		}
		try {
			// stopForeground(true) also removes the foreground notification. Without a tracked
			// instance, the system is asked to stop the service. Clearing instance in finally
			// makes the next notifyDownloadStatus start the service again.
			if (null != instance) {
				instance.stopForeground(true);
				instance.stopSelf();
			} else {
				context.stopService(new Intent(context, DoNotificationService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			instance = null;
		}
	}

	public static void notifyMangaDownloaded(final Context context, Manga manga) {
		// Example: manga id 12 gives 8813. The value is used both as the PendingIntent request
		// code and as the notification id, so each manga gets its own notification and its own
		// one-shot tap action.
		int requestCode = manga.getId() + 8801;
		Intent intentRead = new Intent(context, MainActivity.class);
		intentRead.setAction(ACTION_SHOWDOWNLOADEDMANGAVIEW);
		intentRead.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentRead.putExtra("sourceId", manga.getSourceId());
		intentRead.putExtra("mangaId", manga.getId());
		intentRead.putExtra("sourceName", manga.getSourceName());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intentRead, PendingIntent.FLAG_ONE_SHOT);

		Uri uri =
				RingtoneManager.getDefaultUri(
						RingtoneManager.TYPE_NOTIFICATION);

		// Uses the status channel and the default notification sound, unlike the progress
		// notifications.
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, "notification_channel_downloads_status")
						.setSmallIcon(R.drawable.ic_stat_ic_notification)
						.setContentTitle(manga.getName())
						.setContentText(context.getResources().getString(R.string.downloads_notification_download_complete))
						.setAutoCancel(true).setPriority(1)
						.setContentIntent(pendingIntent)
						.setColor(context.getResources().getColor(R.color.colorPrimaryDark))
						.setSound(uri);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null != notificationManager) {
			notificationManager.notify(requestCode, notificationBuilder.build());
		}
	}

	public static void notifyDownloadStatus(Context context, String title, String text, int progress) {
		Logger.debug("DoNotificationService", "notifyDownloadStatus, progress=" + progress);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With no live instance the data travels in the start intent.
		// ContextCompat.startForegroundService uses the foreground start on newer platforms, and
		// onStartCommand then calls startForeground with this data.
		if (null == instance) {
			Intent intent = new Intent(context, DoNotificationService.class);
			intent.setAction(ACTION_NOTIFYDOWNLOADSTATUS);
			intent.putExtra(EXTRA_DOWNLOADTITLE, title);
			intent.putExtra(EXTRA_DOWNLOADCONTENT, text);
			intent.putExtra(EXTRA_DOWNLOADPROGRESS, progress);
			android.support.v4.content.ContextCompat.startForegroundService(context, intent);
		} else if (null != notificationManager) {
			Notification notification = buildProgressNotification(context, title, text, progress);
			notificationManager.notify(DOWNLOAD_PROGRESS_NOTI_ID, notification);
		}
		if (null != notificationManager) {
			// Showing progress always clears any pending status notice posted by stopNotifying.
			notificationManager.cancel(DOWNLOAD_STATUS_NOTI_ID);
		}
	}

	// Consts
	public static final String ACTION_SHOWDOWNLOADSVIEW = "com.valmeria.mr.job.action.showdownloadsview";

	public static final String ACTION_NOTIFYDOWNLOADSTATUS = "com.valmeria.mr.job.action.notifydownloadstatus";
	public static final String EXTRA_DOWNLOADTITLE = "com.valmeria.mr.job.extra.downloadtitle";
	public static final String EXTRA_DOWNLOADCONTENT = "com.valmeria.mr.job.extra.downloadcontent";
	public static final String EXTRA_DOWNLOADPROGRESS = "com.valmeria.mr.job.extra.downloadprogress";

	public static final String ACTION_SHOWDOWNLOADEDMANGAVIEW = "com.valmeria.mr.job.action.showdownloadedmangaview";

	private static final int DOWNLOAD_STATUS_NOTI_ID = 3523;
	private static final int DOWNLOAD_PROGRESS_NOTI_ID = 3624;
}
