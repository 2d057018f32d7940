package com.callalin.dominations;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Entry activity that asks for runtime permissions and then hands off to MainActivity through
 * StartMainActivity.
 */
public class DomNonXignCodeLauncher extends LauncherClass {
  private AndroidMPermsHandler m_permissions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d ("PERMS_TEST", "On create of launcher class");
    super.onCreate(savedInstanceState);

    // The handler is built after super.onCreate, so the activity is fully set up before any
    // permission request runs.
    m_permissions = new AndroidMPermsHandler(this, isAsiaBuild());
    m_permissions.CheckAndRequestPermissions();
  }

  protected boolean isAsiaBuild() {
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[],
                                         int[] grantResults) {
    // Only the first result is checked. An empty array, which comes back when the request is
    // interrupted, counts as a denial.
    if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
      //to display Dialog, so we can set settings or fail
      m_permissions.ShowDeniedRational();
    }

    // if all permissions granted, grantResults[0] will be 0 for granted, -1 for denied
    else {
      //All permissions have been granted. Check again while we don't forget
      m_permissions.CheckAndRequestPermissions();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Each permission check that follows a return from settings starts a new request round.
    if (requestCode == AndroidMPermsHandler.SETTINGS_RESULT) {
      //user coming back from settings so lets check for permissions once again
      m_permissions.CheckAndRequestPermissions();
    }

    // A result for request code 0 ends the launcher.
    if (requestCode == 0) {
      finish();
    }
  }

  @Override
  public void StartMainActivity(){
    // The launcher's data URI is passed as an extra. It can be null, and MainActivity then skips
    // the deep link.
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra(MainActivity.bhgDeepLinkIntent, getIntent().getDataString());
    startActivity(intent);
    // Finishing takes the launcher off the back stack, so Back from the game does not return here.
    finish();
  }
}
