/*
 * Shows app notifications through one shared instance. create() builds it once from the first
 * Context and caches the system NotificationManager. show() posts a notification that opens the
 * given Intent when tapped, and cancel() removes the most recently shown one. A counter starting
 * at 1 gives each notification its own id, so notifications stack rather than replace each other.
 */
package com.evnerex.footprint.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.evnerex.footprint.R;

public class NotificationClient {

	/**
	 * Shared instance; once it is set, later create() calls return it and ignore their Context.
	 */
	private static NotificationClient mNotificationClient;
	private NotificationManager mNotificationManager;
	private Context mContext;
	private int notifyId = 1;

	private NotificationClient(Context context) {
		this.mContext = context;
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	public static NotificationClient create(Context context) {
		if (mNotificationClient == null) {
			mNotificationClient = new NotificationClient(context);

		}
		return mNotificationClient;
    }

    /**
     * Posts a notification under the next id and then advances the counter. getNotification() is
     * the deprecated build call, hence the suppression. Auto-cancel removes the notification when
     * it is tapped.
     */
    @SuppressWarnings("deprecation")
	public void show(String title, String message, Intent intent) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.appicon)
				        .setDefaults(Notification.DEFAULT_ALL)
				        .setWhen(System.currentTimeMillis())
						.setPriority(1000)
				        .setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        stackBuilder.addNextIntent(intent);
        // The notification's own id is the request code, so each notification keeps its own
        // PendingIntent and extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(

                notifyId,

                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(notifyId,  mBuilder.getNotification());

        notifyId++;
    }

	public void cancel() {
		if (mNotificationManager != null) {
			// notifyId already points past the last shown notification
			mNotificationManager.cancel(notifyId - 1);
		}
	}
}
