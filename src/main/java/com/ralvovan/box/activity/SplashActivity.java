/*
 * Schedules a repeating daily broadcast to NotificationReceiver that first fires a day from now,
 * then starts MainActivity and finishes so Back does not return here.
 */
package com.ralvovan.box.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.ralvovan.box.receiver.NotificationReceiver;

/**
 * The launcher: sets the daily reminder, opens the main screen and finishes.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each launch uses the same request code with FLAG_UPDATE_CURRENT, so the alarm replaces
		// the earlier one instead of adding another.
		PendingIntent reminder = PendingIntent.getBroadcast(this, 1,
				new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
