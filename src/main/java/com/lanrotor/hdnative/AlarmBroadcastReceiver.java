package com.lanrotor.hdnative;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.os.Build;

import java.util.Calendar;

/**
 * Turns an alarm broadcast into a notification that opens the launch activity of the package named
 * in the extras.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("TITLE");
        String comment = intent.getStringExtra("COMMENT");
        String from = intent.getStringExtra("PACKAGE_NAME");
        int id = intent.getIntExtra("ID", 0);
        String color = intent.getStringExtra("COLOR");

        // Without a package name there is no app to open or take icons from, so nothing is posted.
        if(from == null || from.isEmpty()) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        Intent notificationIntent = pm.getLaunchIntentForPackage(from);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The alarm's ID as request code gives each notification its own pending intent; FLAG_ONE_SHOT
        // lets it fire once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        final String CHANNEL_ID = "channel-01";
        final String CHANNEL_NAME = "Stealer";
        final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from Android O, where the builder must name one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, CHANNEL_IMPORTANCE);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
            channel.enableLights(true);
            channel.setLightColor(Color.parseColor(color));
        } else {
            builder = new Notification.Builder(context);
        }

        try {
            Resources appRes = context.getPackageManager().getResourcesForApplication(from);
            int iconResId = appRes.getIdentifier("pushicon", "drawable", from);

            BitmapDrawable pushIcon = (BitmapDrawable) context.getResources().getDrawable(iconResId);
            int appIconId = appRes.getIdentifier("app_icon", "drawable", from);
            BitmapDrawable appIcon = (BitmapDrawable) context.getResources().getDrawable(appIconId);

            // A bitmap-based small icon and accent colour need API 23; older versions take the
            // resource id.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Icon notificationIcon = Icon.createWithBitmap(pushIcon.getBitmap());
                builder.setSmallIcon(notificationIcon);
                builder.setLargeIcon(appIcon.getBitmap());
                builder.setColor(Color.parseColor(color));
            }
            else {
                builder.setSmallIcon(iconResId);
                builder.setLargeIcon(appIcon.getBitmap());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.setContentText(comment);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        Calendar cal = Calendar.getInstance();
        // Vibrates only from 09:00 through 22:59 local time, since hour 22 passes the inclusive
        // bound. Pattern: no delay, then 1000 ms.
        if(cal.get(Calendar.HOUR_OF_DAY) >= 9 && cal.get(Calendar.HOUR_OF_DAY) <= 22){
            long[]  vibPattern ={0, 1000};
            builder.setVibrate(vibPattern); //задержка, вибрация
        }

        // A missing ID extra defaults to 0, so such alarms replace each other.
        mNotificationManager.cancel(id);
        mNotificationManager.notify(id, builder.build());
    }
}
