/*
 * Robolectric tests of SNCNotifications. scheduleNotification sets an RTC_WAKEUP alarm and returns
 * a request code. Firing the alarm posts notification 1, which opens DomAsiaLauncher when the last
 * argument is 1 and DomLauncher when it is 0. cancelNotification removes the alarm by request code
 * and also clears the notification already shown. Each test first sets up MainActivity and takes
 * shadows of the alarm and notification services.
 */
package com.dalnofen.nativealertmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.callalin.dominations.DomAsiaLauncher;
import com.callalin.dominations.DomLauncher;
import com.callalin.dominations.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SNCNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alarmPostsTheNotificationThatOpensTheAsiaLauncher() {
        long before = System.currentTimeMillis();
        // Arguments: delay in seconds, title, text, ticker, big text, number, and launcher choice.
        int requestCode = SNCNotifications.getInstance().scheduleNotification(3600, "Harvest", "Farms are full", "Ticker", "All 3 farms are full", 3, 1);
        long after = System.currentTimeMillis();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 3600 seconds becomes 3,600,000 ms added to the current time, so the trigger falls
        // between before and after plus that amount.
        assertTrue(alarm.triggerAtTime >= before + 3600_000L && alarm.triggerAtTime <= after + 3600_000L);
        // The request code is the trigger time cast to int, meaning its low 32 bits.
        assertEquals(requestCode, (int) alarm.triggerAtTime);
        // Nothing is shown until the alarm fires.
        assertNull(notifications.getNotification(1));
        fire(alarm);

        Notification shown = notifications.getNotification(1);
        assertEquals("Harvest", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Farms are full", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("All 3 farms are full", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(3, shown.number);
        assertEquals("Ticker", shown.tickerText.toString());
        int icon = app.getResources().getIdentifier("small_icon", "drawable", app.getPackageName());
        assertNotEquals(0, icon);
        // The small icon is the drawable named small_icon in the app package, and it must exist,
        // hence the non-zero check.
        assertEquals(icon, shown.getSmallIcon().getResId());
        assertEquals(DomAsiaLauncher.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void singleCountNotificationHasNoNumberOrBigTextAndOpensTheLauncher() {
        // A number of 1 drops the big text and leaves the notification count at 0, so the unused
        // text never appears.
        SNCNotifications.getInstance().scheduleNotification(60, "Shield", "Your shield ends soon", "Ticker", "unused", 1, 0);
        fire(alarms.peekNextScheduledAlarm());

        Notification shown = notifications.getNotification(1);
        assertEquals("Your shield ends soon", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNull(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertEquals(0, shown.number);
        assertEquals(DomLauncher.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelRemovesTheAlarmAndTheShownNotification() {
        SNCNotifications.getInstance().scheduleNotification(60, "Shown", "shown", "t", "b", 1, 0);
        fire(alarms.peekNextScheduledAlarm());
        int requestCode = SNCNotifications.getInstance().scheduleNotification(120, "Later", "later", "t", "b", 1, 0);

        // Cancelling the second schedule by its code removes its alarm and also clears
        // notification 1, which the first schedule posted.
        SNCNotifications.getInstance().cancelNotification(requestCode);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(notifications.getNotification(1));
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // Runs the alarm's broadcast so the notification is posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
