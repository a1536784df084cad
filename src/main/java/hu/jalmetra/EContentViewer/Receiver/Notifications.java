package hu.jalmetra.EContentViewer.Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.R;

public class Notifications {

	/**
	 * Posts the message. Tapping it opens, through the splash screen, the page of the id by type:
	 * 0 that content page, 12 (offer) or 13 (sight) the offer page of the id, others and no id the
	 * first page.
	 */
	public static void getNotification(Context context, String message, int id, int type) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		Intent intent = new Intent(context, ApplicationContext.getSplashActivityClass());
		if (type == 0 && id != 0) {
			intent.putExtra("ContentID", id);
		} else if (type == 12 || type == 13) {
			intent.putExtra("ContentID", ApplicationContext.getOfferPage());
			intent.putExtra("ItemID", id);
		}
		intent.putExtra("push", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, "push")
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new Notification.BigTextStyle().bigText(message))
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		manager.notify(id, notification);
	}
}
