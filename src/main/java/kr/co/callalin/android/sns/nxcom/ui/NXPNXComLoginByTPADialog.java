/*
 * Shows a third-party account login page inside a dialog and passes the resulting token back to
 * the caller. newInstance stores the account type, the "nxp" scheme, the package name and a fresh
 * random state string in the arguments. createView builds the login URL from those arguments, and
 * initTPALogin prepares the WebView and loads it. NXTPAWebViewClient watches each navigation; on a
 * redirect to the completion scheme it parses the token, reports it with the stored state to the
 * result listener and dismisses the dialog. Both listeners are optional and are checked for null
 * before each call.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.security.SecureRandom;
import java.util.Random;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPNXComLoginByTPADialog extends NPDialogBase {
    private WebView webview;
    private WebTPACallback resultListener;
    private WebTPACloseCallback closeListener;

    /**
     * Argument keys for the dialog's bundle; KEY_SCHEME and KEY_TPA_STATE double as the query
     * parameter names in the login URL.
     */
    public static final String KEY_TPA_TYPE = "tpaType";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TPA_STATE = "state";


    /**
     * 넥슨컴 계정 타계정연동용 팩토리 메소드
     */
    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType) {
        NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NXPNXComLoginByTPADialog.getToyDefaultTheme(activity));
        bundle.putString(KEY_TPA_TYPE, tpaType);
        bundle.putString(KEY_SCHEME, "nxp");
        bundle.putString(KEY_PACKAGE, activity.getPackageName());
        // The state is generated once per dialog instance, so the value sent in the URL is the
        // same one later passed to onSuccess.
        bundle.putString(KEY_TPA_STATE, generatorTPAStateString());
        dialog.setArguments(bundle);

        return dialog;
    }

    public interface WebTPACallback {
        /**
         * Receives the token parsed from the completion redirect together with the state string
         * this dialog generated.
         */
        void onSuccess(String tokenResult, String state);

        /**
         * Called only when the completion redirect lacks a parsable "token=" part.
         */
        void onFailure(String errorMessage);
    }

    public interface WebTPACloseCallback {

        void onClose();
    }

    @Override
    public View createView() {
        Dialog dialog = getDialog();
        // The layout must supply webViewContainer, btnBack and btnClose, which are looked up
        // below.
        dialog.setContentView(R.layout.nxp_common_web);


        FrameLayout webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webview = new WebView(getActivity());
        webview.setBackgroundResource(R.color.nxp_color_common_webview_background);
        // The WebView fills the container both ways.
        webViewContainer.addView(webview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        Button backButton = dialog.findViewById(R.id.btnBack);
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        backButton.setVisibility(View.INVISIBLE);


        Button closeButton = dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                // Routing the close button through onBackPressed means closeListener is notified
                // the same way for both the button and the system back key.
                onBackPressed();
            }
        });

        // The URL is the login path with the account type appended, then "?scheme=nxp&state=" plus
        // the 64-character state, e.g. type "x" gives ".../x?scheme=nxp&state=<64 chars>".
        StringBuilder url = new StringBuilder();
        url.append("https://login.callalin.com/login/app/")
                .append(getArguments().getString(KEY_TPA_TYPE))
                .append("?")
                .append(KEY_SCHEME).append("=").append(getArguments().get(KEY_SCHEME)).append("&")
                .append(KEY_TPA_STATE).append("=").append(getArguments().get(KEY_TPA_STATE));

        initTPALogin(url.toString());

        return getView();
    }

    @Override
    public void onBackPressed() {
        // The close listener runs before super.onBackPressed so the caller hears about the close
        // while the dialog still exists.
        if (closeListener != null) {
            closeListener.onClose();
        }

        super.onBackPressed();
    }

    public void setResultListener(WebTPACallback listener) {
        resultListener = listener;
    }

    public void setCloseListener(WebTPACloseCallback listener) {
        closeListener = listener;
    }

    /**
     * Builds the state string by drawing 64 characters independently from the alphabet below using
     * SecureRandom.
     */
    private static String generatorTPAStateString() {
        Random rnd = new SecureRandom();
        StringBuilder tpaState = new StringBuilder();
        // The alphabet has 65 characters (26 lower, 26 upper, 10 digits and "_.-"), so nextInt(65)
        // picks each character uniformly.
        String src = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";
        for (int i = 0; i < 64; i++) {
            tpaState.append(src.charAt(rnd.nextInt(src.length())));
        }
        return tpaState.toString();
    }

    public class NXTPAWebViewClient extends WebViewClient {
        private static final String TPA_LOGIN_COMPLETION_SCHEME = "nxp://NexonComTPAAuth";

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the loading indicator on error; otherwise onPageFinished might not clear it
            // and it would stay on screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            ToyLog.d("onReceivedError. " + errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The isShowing check avoids a second show() when redirects start several pages in a
            // row.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            ToyLog.d("onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            ToyLog.d("onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only navigations to the completion scheme are intercepted; every other URL falls
            // through to the default handling at the end.
            if (url.startsWith(TPA_LOGIN_COMPLETION_SCHEME)) {
                ToyLog.d("shouldOverrideUrlLoading" + TPA_LOGIN_COMPLETION_SCHEME);
                String token;
                try {
                    token = url.substring(url.indexOf("token="));
                    token = token.substring(token.indexOf("=") + 1);
                    ToyLog.d("tokenValue received");
                } catch (IndexOutOfBoundsException ex) {
                    if (resultListener != null) {
                        resultListener.onFailure("internal parsing error occurred.");
                    }
                    dismiss();
                    return true;
                }

                // The state reported is the one saved in the arguments, not a value read from the
                // redirect URL.
                String state = getArguments().getString(KEY_TPA_STATE);

                ToyLog.d("state : " + state);

                if (resultListener != null) {
                    resultListener.onSuccess(token, state);
                }
                dismiss();
                // Returning true keeps the WebView from trying to open the nxp scheme itself.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public void initTPALogin(String url) {
        // The client, settings and cookie reset must be applied before loadUrl so the first
        // request already uses them.
        initWebView();
        webview.loadUrl(url);
    }

    private void initWebView() {
        final String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        webview.setWebViewClient(new NXTPAWebViewClient());
        // Replaces JavaScript alert and confirm with the app's own dialog below Lollipop; on
        // Lollipop and later the default WebChromeClient behaviour is kept.
        webview.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult jsResult) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return super.onJsAlert(view, url, message, jsResult);
                }

                new NXPAlertDialog.Builder(getActivity()).setMessage(message)
                        .setPositiveButton(NXLocalizedString.getText(
                                applicationContext, locale, R.string.yes),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jsResult.confirm();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the alert still confirms the JsResult, so the page's
                                // alert call always returns instead of blocking.
                                jsResult.confirm();
                            }
                        }).create().show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult jsResult) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return super.onJsConfirm(view, url, message, jsResult);
                }

                // The positive button confirms the JsResult, while the negative button and
                // cancelling both cancel it, so the page's confirm() returns false in those cases.
                new NXPAlertDialog.Builder(getActivity()).setMessage(message)
                        .setPositiveButton(NXLocalizedString.getText(
                                applicationContext, locale, R.string.yes),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        jsResult.confirm();
                                    }
                                })

                        .setNegativeButton(NXLocalizedString.getText(applicationContext,
                                NXToyCommonPreferenceController.getInstance().getLocale(),
                                R.string.no), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jsResult.cancel();
                            }
                        })

                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                jsResult.cancel();
                            }
                        }).create().show();
                return true;
            }
        });
        WebSettings webSettings = webview.getSettings();
        // JavaScript is required for the login page; wide viewport with overview mode fits the
        // page to the dialog width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUserAgentString(
                "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

        // Clearing the cache and then all cookies means the page opens without an earlier login
        // session.
        webview.clearCache(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies(null) is the API from Lollipop on; older versions use the synchronous
        // removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
