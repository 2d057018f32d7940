/*
 * Robolectric tests of three analytics pieces. Gson maps the hyphenated country key in both
 * directions, the orientation event is written as a comma-joined line, and the uncaught exceptions
 * of NxDefaultThread threads end up logged by NxExceptionManager.
 */
package com.callalin.nexonanalyticssdk;

import static org.junit.Assert.assertEquals;

import com.callalin.nexonanalyticssdk.feature.config.NxCountryNameVo;
import com.callalin.nexonanalyticssdk.feature.sensorevent.NxOrientationSensorEventVo;
import com.callalin.nexonanalyticssdk.thread.NxDefaultThread;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void countryNameUsesTheHyphenatedJsonKeyBothWays() {
        Gson gson = new Gson();
        // The JSON key is country-code, not the field name, and the test reads it back through the
        // getters.
        NxCountryNameVo country = gson.fromJson("{\"country-code\":\"KR\",\"ip\":\"192.0.2.7\"}", NxCountryNameVo.class);
        assertEquals("KR", country.getCountryCode());
        assertEquals("192.0.2.7", country.getIp());

        country.setCountryCode("FR");
        // Writing uses the same hyphenated key, and the expected string fixes the order:
        // country-code, then ip.
        assertEquals("{\"country-code\":\"FR\",\"ip\":\"192.0.2.7\"}", gson.toJson(country));
    }

    @Test
    public void orientationEventIsWrittenAsTimeAzimuthPitchRollState() {
        NxOrientationSensorEventVo event = new NxOrientationSensorEventVo();
        event.setEventTime(1000L);
        event.setAzimuth(0.5f);
        event.setPitch(-1.0f);
        event.setRoll(2.0f);
        event.setAppstate("background");

        // Floats print as Java writes them, so 0.5f gives 0.5 and -1.0f gives -1.0, in the order
        // time, azimuth, pitch, roll, state.
        assertEquals("1000,0.5,-1.0,2.0,background", event.getValueToString());
    }

    @Test
    public void exceptionInAnyThreadIsLoggedWithItsStackTrace() throws Exception {
        final RuntimeException boom = new IllegalStateException("upload failed");
        Runnable failing = new Runnable() {
            @Override
            public void run() {
                throw boom;
            }
        };
        // One thread overrides run and the other is given a Runnable, so both ways of giving the
        // thread its work are covered.
        List<Thread> threads = List.of(
                new NxDefaultThread("named") {
                    @Override
                    public void run() {
                        throw boom;
                    }
                },
                new NxDefaultThread(failing, "with-target"));
        for (Thread thread : threads) {
            thread.start();
            // The uncaught handler runs on the dying thread before it ends, so join guarantees the
            // log is written; sequential start and join also fix the log order.
            thread.join();
        }

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("NxExceptionManager");
        assertEquals(2, logged.size());
        assertEquals("Uncaught exception in thread named", logged.get(0).msg);
        assertEquals("Uncaught exception in thread with-target", logged.get(1).msg);
        // The logged throwable is the very instance thrown, so its stack trace is kept.
        assertEquals(boom, logged.get(1).throwable);
    }
}
