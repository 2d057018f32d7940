/*
 * Stand-in for the Unity engine's player class, which is not part of this project. It keeps the
 * running game activity and logs every message sent to Unity, so a run can read what Unity was told.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
