/*
 * Follows the daily reminder from start to end. Launching SplashActivity schedules a daily alarm,
 * and firing its PendingIntent must start NotificationIntentService. Running that service by hand
 * must then post notification 3 with the app's title and text, the push icon and auto-cancel, and
 * tapping it must open SplashActivity.
 */
package com.ralvovan.box.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hot.greeted.R;
import com.ralvovan.box.activity.SplashActivity;
import com.ralvovan.box.receiver.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Test
	public void theDailyAlarmPostsTheReminder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Sending the operation delivers the broadcast, and idling the looper lets the receiver
		// run before the started service is read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationIntentService.class.getName(), started.getComponent().getClassName());

		// The shadow only records the start, so the service is built and onHandleIntent is called
		// directly with the same intent.
		Robolectric.buildService(NotificationIntentService.class, started).create().get().onHandleIntent(started);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals(app.getString(R.string.app_name) + "\uD83C\uDF81", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("\uD83D\uDCB8" + app.getString(R.string.notification_text) + "\uD83D\uDCB8",
				notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.push, notification.getSmallIcon().getResId());
		// With FLAG_AUTO_CANCEL set, the notification is removed when tapped.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
