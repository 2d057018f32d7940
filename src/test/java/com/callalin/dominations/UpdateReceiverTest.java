/*
 * Checks that an ACTION_MY_PACKAGE_REPLACED broadcast to this package empties the external cache
 * directory, removing both a nested folder and a loose file.
 */
package com.callalin.dominations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateReceiverTest {

    @Test
    public void appUpdateDeletesTheExternalCacheContents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = app.getExternalCacheDir();
        File bundle = new File(cache, "bundles/town.bundle");
        // Fails early if the files could not be created, so a later false exists check is not
        // trivially true.
        assertTrue(bundle.getParentFile().mkdirs() && bundle.createNewFile());
        File loose = new File(cache, "download.tmp");
        assertTrue(loose.createNewFile());

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        // Runs the broadcast delivery before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The folder itself is gone, so deletion goes through subfolders and not just files.
        assertFalse(bundle.getParentFile().exists());
        assertFalse(loose.exists());
    }
}
