/*
 * Drives AndroidOBBCheckerActivity and ActivityRestartService together. The activity starts the
 * service, then asks it to restart the activity and moves its own task to the back. The test then
 * polls the main looper until a new start of the activity is recorded. The restart must come at
 * least 1.9 seconds after the pause, carry FLAG_ACTIVITY_CLEAR_TOP and happen once, and the
 * service must have stopped itself.
 */
package com.lanlevel.ct.plugin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AndroidOBBCheckerActivityTest {

    @Test
    public void restartSendsTheActivityBackAndTheServiceStartsItAgainAboutTwoSecondsLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AndroidOBBCheckerActivity> checker = Robolectric.buildActivity(AndroidOBBCheckerActivity.class).setup();
        ActivityRestartService service = Robolectric.setupService(ActivityRestartService.class);
        // The host's part: the binder that binding this component gives.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ActivityRestartService.class), service.onBind(null));

        checker.get().startRestartService();
        // Idling runs the work queued on the main looper by startRestartService, so the service
        // start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityRestartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        checker.get().restartActivity();
        assertTrue(shadowOf(checker.get()).isTaskMovedToBack());
        // The clock is read just before pause, so the measured wait covers the whole delay before
        // the restart.
        long paused = System.nanoTime();
        checker.pause();

        Intent restarted = null;
        // Polls every 100 ms for at most 10 seconds of wall time, idling the main looper on each
        // pass so queued work runs before started activities are read.
        while (restarted == null && System.nanoTime() - paused < 10_000_000_000L) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            restarted = shadowOf(app).getNextStartedActivity();
        }
        // 1.9 s leaves a small margin below the two seconds named in the test's title.
        assertTrue(System.nanoTime() - paused >= 1_900_000_000L);
        assertEquals(AndroidOBBCheckerActivity.class.getName(), restarted.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restarted.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A second read finding nothing shows the activity was started only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
