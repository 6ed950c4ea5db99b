/*
 * Builds and posts one high-priority, auto-cancelling notification whose tap opens SplashActivity,
 * each time the service is started, ignoring the incoming intent. The title and text come from
 * string resources with characters built from code points added around them.
 */
package com.ralvovan.box.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvovan.box.activity.SplashActivity;
import com.hot.greeted.R;

public class NotificationIntentService extends IntentService {
    public NotificationIntentService() {
        super("MyNewIntentService");
    }
    /**
     * Character.toChars gives one char up to 0xFFFF and a surrogate pair above it, so 0x1f381
     * yields a two-char string.
     */
    public String codePointToString(int codePoint){
        return new String(Character.toChars(codePoint));
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // FLAG_UPDATE_CURRENT reuses a matching pending intent for request code 2 and replaces its
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 2,
                new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        String push_header = getString(R.string.app_name)+codePointToString(0x1f381);
        String message=codePointToString(0x1f4b8)+getString(R.string.notification_text)+codePointToString(0x1f4b8);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(push_header);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        mBuilder.setStyle(style);
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(R.drawable.push);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher));
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        Notification notification;
        // Jelly Bean and later use build(), and older levels use getNotification().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            notification=mBuilder.build();
        }
        else{
            notification=mBuilder.getNotification();
        }
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        // The fixed id 3 makes each run replace this app's earlier notification with that id.
        mNotificationManager.notify(3, notification);
    }
}
