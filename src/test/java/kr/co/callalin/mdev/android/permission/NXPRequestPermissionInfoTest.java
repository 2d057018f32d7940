/*
 * Checks NXPRequestPermissionInfo.Builder with plain JUnit and no Android runtime. The title is
 * kept, and names come back in order of first addition, with a repeated name neither moved nor
 * duplicated. The results array has one PERMISSION_DENIED per name, and an empty builder gives two
 * empty arrays.
 */
package kr.co.callalin.mdev.android.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;

public class NXPRequestPermissionInfoTest {

    @Test
    public void namesAndResultsKeepInsertionOrderAndARepeatedNameKeepsItsPlace() {
        NXPRequestPermissionInfo info = new NXPRequestPermissionInfo.Builder()
                .setTitle("Game data")
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .addPermission(Manifest.permission.CAMERA, 0, "For your profile picture")
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .build();

        assertEquals("Game data", info.getTitle());
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA},
                info.toArrayRequestPermissions());
        assertArrayEquals(new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED},
                info.toArrayRequestPermissionResults());
    }

    @Test
    public void emptyBuilderGivesEmptyArrays() {
        NXPRequestPermissionInfo info = new NXPRequestPermissionInfo.Builder().build();

        assertEquals(0, info.toArrayRequestPermissions().length);
        assertEquals(0, info.toArrayRequestPermissionResults().length);
    }
}
