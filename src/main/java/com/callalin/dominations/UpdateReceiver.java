/*
 * Recursively clears the app's external cache directory, logging each removed entry.
 */
package com.callalin.dominations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

// Deletes the external cache directory when an app update broadcast is received.
public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions are printed and swallowed so they do not escape onReceive.
        try {
            Log.d("UpdateReceiver", "On app update received");
            trimCache(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void trimCache(Context context) {
        try {
        	File fdir = context.getExternalCacheDir();
        	Log.d("UpdateReceiver", "deleting dir: " + fdir);
            // Null when external storage is unavailable; then nothing is deleted.
            if (fdir != null && fdir.isDirectory()) {
                deleteDir(fdir);
            }
        } catch (Exception e) {
            // ignored
        }
    }
    
    /**
     * Depth-first: children go before their parent, and a plain file skips the loop. Returns false
     * at the first failed child, leaving the rest.
     */
    public static boolean deleteDir(File fdir) {
        if (fdir != null && fdir.isDirectory()) {
            String[] children = fdir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(fdir, children[i]));
                if (!success) {
                    return false;
                }
                Log.d("UpdateReceiver", "deleting file: " + children[i]);
            }
        }
 
        return fdir.delete();
    }
}
