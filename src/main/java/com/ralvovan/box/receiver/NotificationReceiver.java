/*
 * Starts NotificationIntentService on every broadcast it receives, ignoring the intent's action
 * and extras, so every broadcast routed here posts the same notification.
 */
package com.ralvovan.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvovan.box.service.NotificationIntentService;

public class NotificationReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Notification","onReceive: ");
		context.startService(new Intent(context, NotificationIntentService.class));
	}
}
