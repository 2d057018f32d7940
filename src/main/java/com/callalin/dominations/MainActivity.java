/*
 * Hosts the Unity player and forwards a deep-link string, carried as an intent extra, to a Unity
 * game object. The forwarding runs both when the activity is created and whenever a new intent
 * reaches the running activity.
 */
package com.callalin.dominations;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerNativeActivity {

  protected static final String gameObject = "DeepLinkHandler";
  protected static final String deepLinkMethod = "onDeeplink";
  public static final String bhgDeepLinkIntent = "bhgDeepLink";

  @Override
  protected void onCreate(Bundle pSavedInstancedState) {

    // Runs only on API 29 (Q) and later, and before super.onCreate, so the file-descriptor
    // sanitizer level is set before the Unity activity's own setup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Log.d("MAIN_ACTIVITY", "onCreate: Setting fdsan error mode to WARN_ONCE");
      new FDSANController().setFileDescriptorErrorLevel(FDSANController.FDSANErrorLevel.WARN_ONCE);
    }

    super.onCreate(pSavedInstancedState);

    Log.d("DEEP_LINK", "onCreate: Starting UnityPlayerActivity");
    handleDeepLink(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d("MAIN_ACTIVITY", "onNewIntent: " +intent);
    handleDeepLink(intent);
  }

  /**
   * Reads the extra stored under bhgDeepLinkIntent. A missing extra gives null and nothing is
   * sent; otherwise the string goes to onDeeplink on the DeepLinkHandler object.
   */
  protected void handleDeepLink(Intent intent){
    String deeplink = intent.getStringExtra(bhgDeepLinkIntent);
    Log.d("MAIN_ACTIVITY", "handleDeepLink: " +deeplink);
    if (deeplink != null) {
      Log.d("MAIN_ACTIVITY", "Calling unity method");
      UnityPlayer.UnitySendMessage(gameObject, deepLinkMethod, deeplink);
    }
  }

}
