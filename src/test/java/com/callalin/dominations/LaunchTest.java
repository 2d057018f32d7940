/*
 * Robolectric tests of the launch path. The manifest's launch intent opens a launcher, the
 * launcher starts MainActivity with any data URI in the bhgDeepLinkIntent extra, and MainActivity
 * passes that link to UnityMessages. Other tests walk the READ_PHONE_STATE request on API 28: a
 * localized rationale, a re-ask after the first denial, then a settings offer that checks again on
 * return. Tests change Build.VERSION.SDK_INT and the default Locale, so restore puts both back
 * after each test.
 */
package com.callalin.dominations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Every request is expected to carry exactly this array, and each grant-result array passed
     * back lines up with it index by index.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit creates the test instance, which happens for each test before its body
     * changes anything, so these hold the values restore needs.
     */
    private final int sdkInt = Build.VERSION.SDK_INT;
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        Locale.setDefault(locale);
    }

    @Test
    public void launcherIntentWithUriOpensMainActivityWhichSendsTheLinkToUnity() {
        launch(DomNonXignCodeLauncher.class, Uri.parse("game://open/base"));

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The link reaches MainActivity as a string extra, not as the intent's data.
        assertEquals("game://open/base", main.getStringExtra(MainActivity.bhgDeepLinkIntent));

        // setup runs create, start and resume, and the link is expected to be sent during them.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Each message is recorded as Target.Method(argument).
        assertEquals(List.of("DeepLinkHandler.onDeeplink(game://open/base)"), UnityMessages.sent());
    }

    @Test
    public void launcherIntentWithoutUriSendsNothingToUnity() {
        launch(DomNonXignCodeLauncher.class, null);

        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(List.of(), UnityMessages.sent());
    }

    @Test
    public void asiaLauncherGoesStraightOnBelowApi29() {
        // Below 29 the Asia launcher shows no dialog, so the next started activity is already the
        // game.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);

        launch(DomAsiaLauncher.class, null);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phonePermissionInAnUnknownLanguageIsAskedInEnglishAndGrantedStartsTheGame() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // A language with no translation of its own, so the rationale is expected in the English
        // defaults.
        Locale.setDefault(new Locale("sv"));
        DomNonXignCodeLauncher launcher = launch(DomNonXignCodeLauncher.class, null);

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions", shadowOf(rationale).getTitle().toString());
        assertTrue(shadowOf(rationale).getMessage().toString().startsWith("PHONE: "));
        // The game must not start while the rationale is still open.
        assertNull(shadowOf(app).getNextStartedActivity());
        press(rationale, AlertDialog.BUTTON_POSITIVE, "OK");

        assertArrayEquals(PHONE, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        // The shadow grant changes what a later permission check sees; the result array alone only
        // reports the outcome to the callback.
        shadowOf(app).grantPermissions(PHONE);
        launcher.onRequestPermissionsResult(0, PHONE, new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phonePermissionDeniedTwiceOffersSettingsAndReturningChecksAgain() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        Locale.setDefault(Locale.FRANCE);
        DomNonXignCodeLauncher launcher = launch(DomNonXignCodeLauncher.class, null);
        ShadowActivity shadow = shadowOf(launcher);

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Autorisations Requises", shadowOf(rationale).getTitle().toString());
        assertTrue(shadowOf(rationale).getMessage().toString().startsWith("TELEPHONE: "));
        press(rationale, AlertDialog.BUTTON_POSITIVE, "D'accord");
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertArrayEquals(PHONE, first.requestedPermissions);

        // After the first denial the explanation has one button only, because its negative button
        // is GONE.
        launcher.onRequestPermissionsResult(0, PHONE, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(denied).getMessage().toString().startsWith("Cette application requiert"));
        assertEquals(View.GONE, denied.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        press(denied, AlertDialog.BUTTON_POSITIVE, "D'accord");
        // assertNotSame shows that pressing the button made a new request instead of leaving the
        // first one in place.
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertArrayEquals(PHONE, shadow.getLastRequestedPermission().requestedPermissions);

        // After the second denial the dialog offers settings or quitting.
        launcher.onRequestPermissionsResult(0, PHONE, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog deniedAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quitter", deniedAgain.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(deniedAgain, AlertDialog.BUTTON_POSITIVE, "Paramètres");

        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.lanlevel.dominations.adk"), settings.intent.getData());
        // Started for a result, so the launcher gets control back when the user leaves settings.
        assertEquals(AndroidMPermsHandler.SETTINGS_RESULT, settings.requestCode);

        // Granted while in settings, then the returned result makes the launcher check again and
        // start the game.
        shadowOf(app).grantPermissions(PHONE);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newIntentToTheRunningGameSendsItsDeepLinkToUnity() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();

        game.newIntent(new Intent().putExtra(MainActivity.bhgDeepLinkIntent, "game://event/7"));
        // An intent without the extra sends nothing, so only one message is recorded.
        game.newIntent(new Intent());

        assertEquals(List.of("DeepLinkHandler.onDeeplink(game://event/7)"), UnityMessages.sent());
    }

    // Starts the launcher the way the home screen does: the manifest's launch intent for the app.
    private <T extends Activity> T launch(Class<T> launcher, Uri data) {
        // The launch intent comes from the manifest, and the next line asserts it points at
        // DomNonXignCodeLauncher. Only then is the component swapped for the class under test,
        // keeping the real action and categories. A null Uri clears the data.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DomNonXignCodeLauncher.class.getName(), intent.getComponent().getClassName());
        intent.setClassName(app, launcher.getName()).setData(data);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static void press(AlertDialog dialog, int button, String text) {
        // Checking the label first also tests the localized button text.
        assertEquals(text, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        // Button clicks reach the dialog's listener through posted messages, so the main looper
        // must run before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
