/*
 * Robolectric tests of NativeAlertManager, each run after MainActivity is set up. Every Show
 * method returns an id. Button presses and cancels report OnBtn1Press or OnBtn2Press with that id
 * to UnityMessages, and DismissDialogue closes an alert by id.
 */
package com.dalnofen.nativealertmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.callalin.dominations.MainActivity;
import com.unity3d.player.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAlertManagerTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void alertShowsEscapedHtmlTitleAndMessageAndTellsUnityWhichButtonWasPressed() {
        // The title is passed HTML-escaped and is expected to show as unescaped markup, so the
        // tags become a bold span around Raid.
        int first = NativeAlertManager.ShowAlertWithMsgAndTwoBtns("&lt;b&gt;Raid&lt;/b&gt;", "Your town was raided", "Revenge", "Later");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spanned title = (Spanned) shadowOf(dialog).getTitle();
        assertEquals("Raid", title.toString());
        assertEquals(Typeface.BOLD, title.getSpans(0, title.length(), StyleSpan.class)[0].getStyle());
        assertEquals("Your town was raided", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button reports OnBtn1Press with this alert's id.
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        int second = NativeAlertManager.ShowAlertWithTwoBtns("Quit?", "Yes", "No");
        // The negative button reports OnBtn2Press.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);

        // Ids are handed out in sequence, one higher for each new alert.
        assertEquals(first + 1, second);
        assertEquals(List.of("NativeAlertManager.OnBtn1Press(" + first + ")",
                "NativeAlertManager.OnBtn2Press(" + second + ")"), UnityMessages.sent());
    }

    @Test
    public void cancellingAOneButtonAlertCountsAsTheFirstButton() {
        int id = NativeAlertManager.ShowAlertWithMsgAndBtn("Offline", "Check your connection", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A one-button alert hides its negative button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Cancelling counts as the only button, so it reports OnBtn1Press.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("NativeAlertManager.OnBtn1Press(" + id + ")"), UnityMessages.sent());
    }

    @Test
    public void dismissClosesOnlyThatAlertAndIgnoresUnknownOrClosedIds() {
        int kept = NativeAlertManager.ShowAlertWithMsg("Loading", "Please wait");
        AlertDialog keptDialog = ShadowAlertDialog.getLatestAlertDialog();
        int closed = NativeAlertManager.ShowAlert("Saving");
        AlertDialog closedDialog = ShadowAlertDialog.getLatestAlertDialog();

        NativeAlertManager.DismissDialogue(closed);
        // Dismissing an id again, or one never issued, does nothing and does not throw.
        NativeAlertManager.DismissDialogue(closed);
        NativeAlertManager.DismissDialogue(kept + 1000);

        assertFalse(closedDialog.isShowing());
        assertTrue(keptDialog.isShowing());
        // Dismissing reports nothing to UnityMessages.
        assertEquals(List.of(), UnityMessages.sent());
    }

    private static void press(AlertDialog dialog, int button) {
        // Button clicks reach the listener through posted messages, so the main looper must run
        // before asserting.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
