package com.lanrotor.hdnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the receiver in its host: delivers one alarm to it as the manifest registers it and prints what it posted.
 * Not a test, and left out of {@code mvn test}; run it as
 * {@code mvn -q test -Dtest=AlarmExample -Dtitle=... -Dcomment=... -Did=... -Dcolor=#RRGGBB [-Dpackage=...]}.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class)
                .putExtra("TITLE", System.getProperty("title"))
                .putExtra("COMMENT", System.getProperty("comment"))
                .putExtra("PACKAGE_NAME", System.getProperty("package", app.getPackageName()))
                .putExtra("ID", Integer.getInteger("id", 0))
                .putExtra("COLOR", System.getProperty("color")));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StatusBarNotification[] shown = manager.getActiveNotifications();
        if (shown.length == 0) {
            System.out.println("No notification was posted.");
        }
        for (StatusBarNotification posted : shown) {
            Notification notification = posted.getNotification();
            NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
            Drawable small = notification.getSmallIcon().loadDrawable(app);
            Drawable large = notification.getLargeIcon().loadDrawable(app);
            System.out.printf("Notification %d in channel %s (\"%s\", lights #%06X)%n", posted.getId(),
                    channel.getId(), channel.getName(), channel.getLightColor() & 0xFFFFFF);
            System.out.printf("  title: %s%n  text: %s%n  colour: #%06X%n  vibrate: %s%n",
                    notification.extras.getCharSequence(Notification.EXTRA_TITLE),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT),
                    notification.color & 0xFFFFFF, Arrays.toString(notification.vibrate));
            System.out.printf("  small icon: %dx%d, large icon: %dx%d%n", small.getIntrinsicWidth(),
                    small.getIntrinsicHeight(), large.getIntrinsicWidth(), large.getIntrinsicHeight());
            System.out.println("  tapping opens: "
                    + shadowOf(notification.contentIntent).getSavedIntent().getComponent().flattenToShortString());
        }
    }
}
