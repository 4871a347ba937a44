// Stand-in for the IM SDK applib's com.easemob.applib.model.HXNotifier (status-bar notice, vibration and tone for new messages).
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HXNotifier {

	/**
	 * Lets the app supply the texts, icon and launch intent of a notification. A null or 0 result
	 * keeps the default.
	 */
	public static interface HXNotificationInfoProvider {

		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}

	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL_ID = "hx_new_message";
	/** Vibration and tone are skipped for messages closer together than this. */
	private static final long TONE_INTERVAL = 1000;

	protected Context appContext;
	protected HXNotificationInfoProvider notificationInfoProvider;
	protected int notificationNum = 0;
	protected final Set<String> fromUsers = new HashSet<String>();
	protected long lastNotifyTime;

	public HXNotifier() {
	}

	public HXNotifier init(Context context) {
		appContext = context;
		return this;
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * One new message: a notification when the app is in the background, then vibration and tone.
	 */
	public synchronized void onNewMsg(EMMessage message) {
		if (EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}
		if (!EasyUtils.isAppRunningForeground(appContext)) {
			sendNotification(message, false);
		}
		viberateAndPlayTone(message);
	}

	/**
	 * Several new messages at once: handled as the last of them.
	 */
	public synchronized void onNewMesg(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		EMMessage last = messages.get(messages.size() - 1);
		if (EMChatManager.getInstance().isSlientMessage(last)) {
			return;
		}
		if (!EasyUtils.isAppRunningForeground(appContext)) {
			sendNotification(last, false);
		}
		viberateAndPlayTone(last);
	}

	/**
	 * Posts the status-bar notification; in the foreground only the count is kept.
	 */
	protected void sendNotification(EMMessage message, boolean isForeground) {
		notificationNum++;
		fromUsers.add(message.getFrom());
		if (isForeground) {
			return;
		}
		String appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		String title = appName;
		String ticker = message.getFrom() + ": " + message.getType();
		String content = fromUsers.size() + " contacts sent " + notificationNum + " messages";
		int smallIcon = appContext.getApplicationInfo().icon;
		Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		if (notificationInfoProvider != null) {
			String displayed = notificationInfoProvider.getDisplayedText(message);
			if (displayed != null) {
				ticker = displayed;
			}
			String latest = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
			if (latest != null) {
				content = latest;
			}
			String customTitle = notificationInfoProvider.getTitle(message);
			if (customTitle != null) {
				title = customTitle;
			}
			int customIcon = notificationInfoProvider.getSmallIcon(message);
			if (customIcon != 0) {
				smallIcon = customIcon;
			}
			Intent customIntent = notificationInfoProvider.getLaunchIntent(message);
			if (customIntent != null) {
				launchIntent = customIntent;
			}
		}
		if (smallIcon == 0) {
			smallIcon = android.R.drawable.stat_notify_chat;
		}
		if (launchIntent == null) {
			launchIntent = new Intent();
		}
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent);
		manager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * Vibrates and plays the notification tone, as the sound and vibration settings allow and the
	 * ringer is not silent.
	 */
	protected void viberateAndPlayTone(EMMessage message) {
		if (System.currentTimeMillis() - lastNotifyTime < TONE_INTERVAL) {
			return;
		}
		lastNotifyTime = System.currentTimeMillis();
		try {
			AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				return;
			}
			HXSDKModel model = HXSDKHelper.getInstance().getModel();
			if (model.getSettingMsgVibrate()) {
				Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
			if (model.getSettingMsgSound()) {
				Ringtone ringtone = RingtoneManager.getRingtone(appContext,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null) {
					ringtone.play();
				}
			}
		} catch (Exception e) {
			// a missing VIBRATE permission or an unavailable tone only costs the alert
			e.printStackTrace();
		}
	}
}
