/*
 * Stand-in for the Unity player activity, which is not part of this project. It only makes itself
 * the running game activity that the plug-ins reach through UnityPlayer.currentActivity.
 */
package com.prime31;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
