/*
 * Stand-in for the third-party attribution receiver that NXPInstallReferrerReceiver forwards
 * INSTALL_REFERRER to, which is not part of this project. It logs the referrer it got.
 */
package com.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
    public static final String TAG = "ReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "referrer: " + intent.getStringExtra("referrer"));
    }
}
