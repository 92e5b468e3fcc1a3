package com.lanrotor.hdnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final String launcher = UnityPlayerActivity.class.getName();

    /** Delivers an alarm to the receiver as the manifest registers it, and lets it run. */
    private void alarm(String packageName, int id, String title) {
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class)
                .putExtra("TITLE", title)
                .putExtra("COMMENT", "Your base is under attack")
                .putExtra("PACKAGE_NAME", packageName)
                .putExtra("ID", id)
                .putExtra("COLOR", "#3366CC"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            if (shown.getId() == id) {
                return shown.getNotification();
            }
        }
        throw new AssertionError("no notification " + id);
    }

    /** Taps the notification and returns the class of the activity that it starts. */
    private String tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void alarmPostsNotificationThatOpensTheLauncher() throws Exception {
        alarm(app.getPackageName(), 7, "Your base");

        Notification notification = posted(7);
        NotificationChannel channel = notifications.getNotificationChannel("channel-01");
        assertEquals("channel-01", notification.getChannelId());
        assertEquals("Stealer", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldShowLights());
        assertEquals(Color.parseColor("#3366CC"), channel.getLightColor());
        assertEquals("Your base", notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Your base is under attack", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(Color.parseColor("#3366CC"), notification.color);
        assertEquals(24, notification.getSmallIcon().loadDrawable(app).getIntrinsicWidth());
        assertEquals(48, notification.getLargeIcon().loadDrawable(app).getIntrinsicWidth());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(launcher, tap(notification));
    }

    @Test
    public void missingOrEmptyPackageNamePostsNothing() {
        alarm(null, 1, "Stealer");
        alarm("", 2, "Stealer");

        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void permissionIsDeclaredByTheApp() throws Exception {
        assertEquals("com.honeydew1853.stealerg",
                app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
    }

    @Test
    public void drawableIdsAreThoseOfTheBuiltResources() throws Exception {
        Resources resources = app.getPackageManager().getResourcesForApplication(app.getPackageName());

        assertEquals(R.drawable.pushicon, resources.getIdentifier("pushicon", "drawable", app.getPackageName()));
        assertEquals(R.drawable.app_icon, resources.getIdentifier("app_icon", "drawable", app.getPackageName()));
    }

    /** Posts an alarm at half past the given local hour and returns its vibration pattern. */
    private long[] vibrationAt(int hour) {
        long day = 86_400_000L;
        long offset = Math.floorMod((hour * 60 + 30) * 60_000L - System.currentTimeMillis() + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "alarm"));
        alarm(app.getPackageName(), hour, "Stealer");
        return posted(hour).vibrate;
    }

    @Test
    public void vibratesFromNineThroughTwentyTwoOnly() {
        TimeZone saved = TimeZone.getDefault();
        try {
            assertNull(vibrationAt(8));
            assertArrayEquals(new long[] {0, 1000}, vibrationAt(9));
            assertArrayEquals(new long[] {0, 1000}, vibrationAt(22));
            assertNull(vibrationAt(23));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void laterAlarmWithSameIdReplacesTheFirst() {
        alarm(app.getPackageName(), 3, "First");
        alarm(app.getPackageName(), 3, "Second");

        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(1, shown.length);
        assertEquals("Second", shown[0].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachShownNotificationOpensTheLauncher() throws Exception {
        alarm(app.getPackageName(), 11, "First");
        alarm(app.getPackageName(), 12, "Second");

        assertEquals(launcher, tap(posted(11)));
        assertEquals(launcher, tap(posted(12)));
    }
}
