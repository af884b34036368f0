/*
 * Posts and clears local notifications for the game on the current Unity activity.
 * showNotification reads a title and a content from JSON, registers the channel "game" named after
 * the app's label on API 26 and later, and posts under a fresh id; clearAll cancels every
 * notification the app has posted. A failure is logged through CYLog and never thrown back to the
 * caller.
 */
package com.xg.dtyx_empty;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;
import com.xg.sdk.utils.CYLog;

import org.json.JSONObject;

/**
 * Local notifications that the game asks for, posted from the running Unity activity.
 */
public class NotificationService {
	private static final String CHANNEL_ID = "game";
	/**
	 * Incremented before each post, so ids run 1, 2, 3 and a new notification never replaces an
	 * earlier one.
	 */
	private static int lastId = 0;

	private static NotificationManager getManager() {
		return (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * @param json {"title": .., "content": ..}
	 */
	public static void showNotification(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Context context = UnityPlayer.currentActivity;
			Notification.Builder builder = new Notification.Builder(context);
			if (Build.VERSION.SDK_INT >= 26) {
				getManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getApplicationInfo().loadLabel(context.getPackageManager()),
						NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(CHANNEL_ID);
			}
			builder.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(obj.getString("title"))
					.setContentText(obj.getString("content"))
					.setAutoCancel(true);
			getManager().notify(++lastId, builder.build());
		} catch (Exception e) {
			CYLog.getInstance().e("NotificationService.showNotification: " + e.getMessage());
		}
	}

	public static void clearAll() {
		getManager().cancelAll();
	}
}
