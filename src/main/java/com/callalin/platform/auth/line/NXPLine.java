/*
 * Adapts the LINE SDK to the platform's auth plugin, sign-in and OAuth interfaces. Construction
 * reads the login channel id from app config and builds a LineApiClient. login starts the LINE
 * login activity and handles its result in a callback registered under a fixed request code.
 * logout, profile, token and verification run their blocking SDK calls on a new thread each.
 * Results reach NPAuthListener through dispatchAuthResult on the main thread, except in
 * getFriends, which answers directly. The shared state is the cached access token plus an email
 * kept in private SharedPreferences: a complete login sets both, and logout or any token, profile
 * or verification failure clears both.
 */
package com.callalin.platform.auth.line;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 *
 * ### Summary
 * NXPLine provide signIn, refreshAccessToken, serviceName
 */
public class NXPLine extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    /**
     * Returned by getServiceName.
     */
    public static final String SERVICE_NAME = "line";

    /**
     * Request code used both to register login's result callback and to start the LINE activity;
     * the callback ignores any other code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 94000;
    private static final String LINE_OAUTH_PREF_NAME = "nxpLINEPreference";
    /**
     * Key for the email taken from the ID token at login; getUserInfo reads it back from here when
     * building its Bundle.
     */
    private static final String EMAIL_PREF_KEY_NAME = "nxpLINESignInEmailKey";

    private final NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
    private final String loginChannelId;
    private final LineApiClient lineApiClient;
    /**
     * Latest token string from login, getUserInfo or getAccessToken. isConnected tests it only for
     * non-blank, and clearUserInfo resets it to null. It is written from worker threads and from
     * the activity result callback.
     */
    private String currentAccessToken; //LINE OAuth accessToken
    private final SharedPreferences preferences;

    /**
     * Throws IllegalArgumentException before any client is built when the configured channel id is
     * null per NXStringUtil.isNull, so missing config fails at construction rather than at login.
     */
    public NXPLine(Context context) throws Exception {
        super(context);
        this.preferences = context.getSharedPreferences(LINE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
        this.loginChannelId = NXPApplicationConfigManager.getInstance().getLineLoginChannelId();
        if(NXStringUtil.isNull(loginChannelId)) {
            throw new IllegalArgumentException("LINE Login ChannelId CHECK!");
        }
        String msg = "NXPLine(Context), LineLoginChannelId:" + this.loginChannelId;
        ToyLog.it(NXToyIntegrationTestCode.ActivateLine, msg);
        this.lineApiClient = new LineApiClientBuilder(context, loginChannelId).build();
    }

    /** ------------------------- NPAuthPlugin ------------------------- */
    @Override
    public void login(Activity activity, NPAuthListener npAuthListener) {
        // Registered before the activity starts, so the handler is already in place when the
        // result for this request code arrives.
        this.activityResultManager.registerActivityResultCallback(REQUEST_CODE_SIGN_IN, (requestCode, resultCode, data) -> {
            if (requestCode != REQUEST_CODE_SIGN_IN) return;

            // Any non-OK activity result is reported with code 90202 and no Bundle, and the intent
            // is never parsed.
            if (resultCode != Activity.RESULT_OK) {
                dispatchAuthResult(npAuthListener, 90202, "Illegal response.", null);
                return;
            }

            // Only errorCode and errorDetail are used. On a complete success neither is assigned,
            // so the object's initial values are what gets dispatched, and signIn treats the
            // outcome as success only if that code equals SUCCESS.
            final NXToyResult result = new NXToyResult();
            Bundle bundle = null;

            final LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
            switch (loginResult.getResponseCode()) {
                case SUCCESS:
                    final LineCredential credential = loginResult.getLineCredential();
                    final LineProfile profile = loginResult.getLineProfile();
                    final LineIdToken lineIdToken = loginResult.getLineIdToken();
                    // All three objects are required: the credential supplies KEY_ACCESSTOKEN, the
                    // profile supplies KEY_ID and the ID token supplies the email. If any one is
                    // missing, the result is LINE_UNKNOWN_ERROR with a null Bundle.
                    if (credential != null && profile != null && lineIdToken != null) {
                        currentAccessToken = credential.getAccessToken().getTokenString();
                        final String email = lineIdToken.getEmail();
                        // Persisted so that later getUserInfo calls can return the email without a
                        // new login.
                        setEmail(email);

                        bundle = new Bundle();
                        bundle.putString("KEY_ID", profile.getUserId());
                        bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
                        bundle.putString("KEY_EMAIL", email);
                    } else {
                        result.errorCode = NXToyErrorCode.LINE_UNKNOWN_ERROR.getCode();
                        result.errorDetail = "LINE Login failed due to internal error in LINE SDK.";
                        ToyLog.e(String.format("LINE Login Result UNKNOWN ERROR : code:%s, credential:%s, profile:%s, lineIdToken:%s",
                                loginResult.getResponseCode(),
                                credential,
                                profile,
                                lineIdToken));
                    }
                    break;
                // Cancellation and an authentication agent error both map to
                // LINE_LOGIN_USER_CANCELED, and unlike the other failures this case is not logged
                // as an error.
                case CANCEL:
                case AUTHENTICATION_AGENT_ERROR:
                    result.errorCode = NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode();
                    result.errorDetail = String.format("LINE Login canceled by user. code:%s, error:%s.",
                            loginResult.getResponseCode(),
                            loginResult.getErrorData());
                    break;
                case NETWORK_ERROR:
                    result.errorCode = NXToyErrorCode.LINE_NETWORK_ERROR.getCode();
                    result.errorDetail = "LINE Login failed due to network error.";
                    ToyLog.e(String.format("LINE Login Result NETWORK ERROR : code:%s, error:%s",
                            loginResult.getResponseCode(),
                            loginResult.getErrorData()));
                    break;
                // Every remaining response code is reported as LINE_LOGIN_FAILED.
                default:
                    result.errorCode = NXToyErrorCode.LINE_LOGIN_FAILED.getCode();
                    result.errorDetail = String.format("LINE Login failed. code:%s, error:%s.",
                            loginResult.getResponseCode(),
                            loginResult.getErrorData());
                    ToyLog.e(String.format("LINE Login Result FAILED ERROR : code:%s, error:%s",
                            loginResult.getResponseCode(),
                            loginResult.getErrorData()));
            }

            // Single exit for every SDK response code; the Bundle is non-null only in the
            // complete-success branch.
            dispatchAuthResult(npAuthListener, result.errorCode, result.errorDetail, bundle);
        });

        // Requests the OpenID Connect, profile and email scopes. Without OPENID_CONNECT there
        // would be no ID token, and without OC_EMAIL the ID token would carry no email claim.
        activity.startActivityForResult(
                LineLoginApi.getLoginIntent(
                        activity.getApplicationContext(),
                        this.loginChannelId,
                        new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.OPENID_CONNECT, Scope.PROFILE, Scope.OC_EMAIL)).build()),
                REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void logout(final Context context, final NPAuthListener npAuthListener) {
        // The SDK logout blocks, so it runs off the caller's thread. The SDK response is ignored:
        // local state is cleared and success is reported whatever logout returned.
        startApiWorkerThread(() -> {
            lineApiClient.logout();
            clearUserInfo();
            if (npAuthListener != null) {
                dispatchAuthResult(npAuthListener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean hasNext, NPAuthFriendsListener npAuthFriendsListener) {
        if(npAuthFriendsListener != null) {
            // Friends are unsupported: the listener is answered synchronously on the caller's
            // thread with 90200 and no Bundle.
            npAuthFriendsListener.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener npAuthListener) {
        if(npAuthListener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // Both SDK calls run before either result is checked. A token failure is reported ahead of
        // a profile failure, and either failure clears the cached token and stored email.
        startApiWorkerThread(() -> {
            final LineApiResponse<LineAccessToken> accessToken = lineApiClient.getCurrentAccessToken();
            final LineApiResponse<LineProfile> profile = lineApiClient.getProfile();
            if (!accessToken.isSuccess()) {
                clearUserInfo();
                final String errorDetail = String.format("Failed to get access token. code:%s, error:%s.",
                        accessToken.getResponseCode(),
                        accessToken.getErrorData());
                dispatchAuthResult(npAuthListener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), errorDetail, null);
                return;
            }

            if (!profile.isSuccess()) {
                clearUserInfo();
                final String errorDetail = String.format("Failed to get profile. code:%s, error:%s.",
                        profile.getResponseCode(),
                        profile.getErrorData());
                dispatchAuthResult(npAuthListener, NXToyErrorCode.LINE_GET_PROFILE_FAILED.getCode(), errorDetail, null);
                return;
            }

            final LineProfile profileData = profile.getResponseData();
            currentAccessToken = accessToken.getResponseData().getTokenString();

            final Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", profileData.getUserId());
            bundle.putString("KEY_EMAIL", getEmail());
            bundle.putString("KEY_PERSON_NAME", profileData.getDisplayName());
            // A missing picture URL becomes an empty string rather than null.
            bundle.putString("KEY_PICTURE_URL", (profileData.getPictureUrl() != null) ? profileData.getPictureUrl().toString() : "");
            bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);

            dispatchAuthResult(npAuthListener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    /** ------------------------- Public ------------------------- */
    @Override
    public void getAccessToken(final Context context, final NPAuthListener npAuthListener) {
        if(npAuthListener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // Verification runs first. onSuccess executes on verifyToken's worker thread, so the
        // blocking getCurrentAccessToken call below stays off the main thread.
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                final LineApiResponse<LineAccessToken> accessToken = lineApiClient.getCurrentAccessToken();
                if (!accessToken.isSuccess()) {
                    clearUserInfo();
                    final String errorDetail = String.format("Failed to get access token. code:%s, error:%s.",
                            accessToken.getResponseCode(),
                            accessToken.getErrorData());
                    dispatchAuthResult(npAuthListener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), errorDetail, null);
                    return;
                }

                currentAccessToken = accessToken.getResponseData().getTokenString();

                final Bundle bundle = new Bundle();
                bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
                dispatchAuthResult(npAuthListener, NXToyErrorCode.SUCCESS.getCode(), null, bundle);
            }

            @Override
            public void onFailure(int code, String detail) {
                dispatchAuthResult(npAuthListener, code, detail, null);
            }
        });
    }

    @Override
    public void isConnect(final Context context, final NPAuthListener npAuthListener) {
        // Reports only whether the token verifies and returns no token; on failure, verifyToken
        // has already cleared the stored state.
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                dispatchAuthResult(npAuthListener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }

            @Override
            public void onFailure(int code, String detail) {
                dispatchAuthResult(npAuthListener, code, detail, null);
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Checks only the cached string, with no network call, so it stays true until a later
        // failure or logout clears the cache.
        return NXStringUtil.isNotBlank(currentAccessToken);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeLine.getValue();
    }


    /** ------------------------- Internal ------------------------- */
    public void verifyToken(final VerifyTokenResponseCallback callback) {
        // The callbacks run on this worker thread, not the main thread, so callers post to the
        // main thread themselves, as getAccessToken and isConnect do through dispatchAuthResult.
        startApiWorkerThread(() -> {
            final LineApiResponse<?> response = lineApiClient.verifyToken();
            if (response.isSuccess()) {
                callback.onSuccess();
            } else {
                clearUserInfo();
                final String errorDetail = String.format("Line is not connected. Failed to verify token. code:%s, error:%s.",
                        response.getResponseCode(),
                        response.getErrorData());
                callback.onFailure(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), errorDetail);
            }
        });
    }


    private void startApiWorkerThread(Runnable runnable) {
        // Starts a new unpooled thread per call, so concurrent requests run in parallel with no
        // ordering between them.
        new Thread(runnable).start();
    }

    private void dispatchAuthResult(final NPAuthListener listener, final int errorCode, final String errorDetail, final Bundle extra) {
        // Posting to the main handler runs listeners on the UI thread even when this is called
        // from a worker thread. A null listener is skipped without error.
        NXActivityUtil.getMainHandler().post(() -> {
            if (listener != null) {
                listener.onResult(errorCode, errorDetail, extra);
            }
        });
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    private void clearUserInfo() {
        currentAccessToken = null;
        preferences.edit().remove(EMAIL_PREF_KEY_NAME).apply();
    }

    private void setEmail(String email) {
        preferences.edit().putString(EMAIL_PREF_KEY_NAME, email).apply();
    }

    private String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    /** ------------------------- NXPSignIn ------------------------- */
    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener providerAuthenticationListener) {
        // Reuses login. On failure, detail fills both string arguments of NXPAuthError. On
        // success, extra is the Bundle from login's complete-success branch.
        login(activity, (code, detail, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                providerAuthenticationListener.onFailure(new NXPAuthError(code, detail, detail));
                return;
            }

            String userId = extra.getString("KEY_ID");
            // The access token serves as the password, defaulting to empty so that toCharArray
            // never receives null.
            String pw = extra.getString("KEY_ACCESSTOKEN", "");
            String email = extra.getString("KEY_EMAIL");
            // Logs the literal text pw and a masked email instead of the token or the full
            // address.
            ToyLog.d("line id:" + userId + " , pw:" + "pw" + " , email:" + NXStringUtil.getMaskedEmail(email));
            providerAuthenticationListener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeLine.getValue(),
                    userId, pw.toCharArray(), email));
        });
    }

    /** ------------------------- NXPOAuth ------------------------- */
    @Override
    public void refreshAccessToken(Context context, NXPOAuth.RefreshAccessTokenCallback callback) {
        // Delegates to getAccessToken, so refreshing here means verifying the current token and
        // reading it again; no SDK refresh call is made.
        getAccessToken(context, (code, detail, extra) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onFailure(code, detail, detail);
                return;
            }

            String accessToken = extra.getString("KEY_ACCESSTOKEN", "");
            callback.onSuccess(accessToken);
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Hand-off from verifyToken; both methods are invoked on its worker thread.
     */
    private interface VerifyTokenResponseCallback {
        void onSuccess();
        void onFailure(int code, String detail);
    }
}
