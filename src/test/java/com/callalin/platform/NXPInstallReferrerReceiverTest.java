/*
 * Robolectric tests of NXPInstallReferrerReceiver. An INSTALL_REFERRER broadcast should be handed
 * on to each receiver class named in that receiver's manifest meta-data. The tests edit the
 * meta-data in the package info, then check the logs of ReferrerReceiver and ToyLog.
 */
package com.callalin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.attribution.ReferrerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NXPInstallReferrerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityInfo receiverInfo() {
        // The shadow's mutable package info is edited in place, so changes to metaData show when
        // the receiver runs.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (ActivityInfo receiver : info.receivers) {
            if (receiver.name.equals(NXPInstallReferrerReceiver.class.getName())) {
                return receiver;
            }
        }
        // Null when the receiver is not declared, and the tests then fail on dereferencing it.
        return null;
    }

    private void sendReferrer() {
        // The explicit component sends the broadcast only to this receiver.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setComponent(new ComponentName(app, NXPInstallReferrerReceiver.class))
                .putExtra("referrer", "utm_source=friend_invite"));
        // Runs the broadcast delivery before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerReachesEveryReceiverTheMetaDataNamesAndSkipsAMissingClass() {
        // Adds an entry whose class does not exist, next to whatever the manifest already lists.
        receiverInfo().metaData.putString("removed", "com.attribution.RemovedReceiver");

        sendReferrer();

        assertEquals("referrer: utm_source=friend_invite", ShadowLog.getLogsForTag(ReferrerReceiver.TAG).get(0).msg);
        // The one real receiver gets the referrer exactly once; the missing class is skipped with
        // a ToyLog line instead of stopping the rest.
        assertEquals(1, ShadowLog.getLogsForTag(ReferrerReceiver.TAG).size());
        boolean skipped = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToyLog")) {
            skipped |= item.msg.equals("BroadcastReceiver class not found. name:com.attribution.RemovedReceiver");
        }
        assertTrue(skipped);
    }

    @Test
    public void aReceiverWithoutMetaDataForwardsToNone() {
        // With no meta-data at all nothing is forwarded, and the broadcast must not throw.
        receiverInfo().metaData = null;

        sendReferrer();

        assertTrue(ShadowLog.getLogsForTag(ReferrerReceiver.TAG).isEmpty());
    }
}
