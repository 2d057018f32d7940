/*
 * Checks under Robolectric that SNCNotifications keeps a single notification with id 1. That
 * notification carries the given title, the given time and a content intent naming MainActivity,
 * and its text grows by one line with each scheduleNotification call. After cancelNotification the
 * lines start over, so the next call shows only its own line.
 */
package com.dalnofen.sncnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.callalin.dominations.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SNCNotificationsTest {

    @Test
    public void eachCallAddsALineUntilCancelled() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        SNCNotifications snc = SNCNotifications.getInstance();

        // The first argument ends up as Notification.when, as the check below shows: 1000L goes in
        // and first.when reads 1000.
        snc.scheduleNotification(1000L, "Builders", "Barracks done", "Ticker");
        Notification first = notifications.getNotification(1);
        assertEquals("Builders", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1000L, first.when);
        assertEquals(MainActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        snc.scheduleNotification(2000L, "Builders", "Farm done", "Ticker");
        // A second call with the same title updates id 1 rather than posting a new id, and its
        // text is the earlier line, a newline, then the new line.
        assertEquals("Barracks done\nFarm done", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        snc.cancelNotification();
        // Cancelling removes id 1 from the shadow and drops the gathered lines as well.
        assertNull(notifications.getNotification(1));

        snc.scheduleNotification(3000L, "Builders", "Mill done", "Ticker");
        assertEquals("Mill done", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
