/*
 * Exercises NXPNXComLoginByTPADialog shown over MainActivity. Each test shows the dialog through
 * show(), finds the WebView inside its container and feeds URLs to that WebView's client as a page
 * would. This class is both the result listener and the close listener, recording each callback as
 * a string in calls, so every test asserts the exact sequence of callbacks. A redirect, with or
 * without a token, gives one callback and dismisses the dialog. The close button and the back key
 * each give one close.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.dominations.MainActivity;
import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NXPNXComLoginByTPADialogTest implements NXPNXComLoginByTPADialog.WebTPACallback,
        NXPNXComLoginByTPADialog.WebTPACloseCallback {
    /**
     * The first loaded URL must match this address exactly, with a 64-character state of letters,
     * digits, underscore, dot or hyphen; group 1 captures that state for comparison with the
     * success callback.
     */
    private static final Pattern LOGIN_URL =
            Pattern.compile("https://login\\.callalin\\.com/login/app/google\\?scheme=nxp&state=([A-Za-z0-9_.-]{64})");
    /**
     * Filled by the three callback methods in call order; both dialogs in one test report into it.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity game;

    @Before
    public void startGame() {
        // JUnit makes a new instance of this class per test, so calls also starts empty each time.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tokenRedirectGivesTheTokenWithTheSentStateAndCloses() {
        NXPNXComLoginByTPADialog dialog = show();
        WebView web = webView(dialog);
        Matcher url = LOGIN_URL.matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(url.matches());

        // An ordinary https page is not overridden: the WebView loads it itself and no callback is
        // recorded.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.callalin.com/login/next"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nxp://NexonComTPAAuth?result=0&token=tk-123"));
        shadowOf(Looper.getMainLooper()).idle();

        // The redirect carries no state, yet the callback's state equals the one captured from the
        // first loaded URL.
        assertEquals(List.of("success tk-123 " + url.group(1)), calls);
        assertNull(dialog.getDialog());
    }

    @Test
    public void redirectWithoutTokenFailsAndCloses() {
        NXPNXComLoginByTPADialog dialog = show();
        WebView web = webView(dialog);

        // With result=-1 and no token the failure callback gets the fixed message checked below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nxp://NexonComTPAAuth?result=-1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failure internal parsing error occurred."), calls);
        assertNull(dialog.getDialog());
    }

    @Test
    public void closeButtonAndBackKeyCloseTheDialog() {
        NXPNXComLoginByTPADialog closed = show();
        View close = closed.getDialog().findViewById(R.id.btnClose);
        close.performClick();
        // The second click still adds no extra close: the final list holds one close per dialog.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closed.getDialog());

        NXPNXComLoginByTPADialog backed = show();
        Dialog window = backed.getDialog();
        // Both the down and the up event are dispatched, as a real key press delivers them.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(backed.getDialog());

        assertEquals(List.of("close", "close"), calls);
    }

    @Override
    public void onSuccess(String tokenResult, String state) {
        calls.add("success " + tokenResult + " " + state);
    }

    @Override
    public void onFailure(String errorMessage) {
        calls.add("failure " + errorMessage);
    }

    @Override
    public void onClose() {
        calls.add("close");
    }

    // Shown as other code of the game would show it.
    private NXPNXComLoginByTPADialog show() {
        NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(game, "google");
        dialog.setResultListener(this);
        dialog.setCloseListener(this);
        // show() only commits the fragment transaction; idling the looper carries it out, so
        // getDialog() is non-null once this returns.
        dialog.show(game.getFragmentManager(), "tpa");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static WebView webView(NXPNXComLoginByTPADialog dialog) {
        // Takes the first child of the webViewContainer view and casts it, so the WebView must be
        // that container's first child.
        return (WebView) ((ViewGroup) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0);
    }
}
