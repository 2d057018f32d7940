/*
 * Lists every configuration value the library reads: sign-in client IDs, service and analytics
 * keys, log-field filter lists, server URLs chosen by ServerType, company name, store type,
 * notification styling and feature flags. NXPApplicationConfig fills in part of it from the
 * application's information. NXPApplicationConfigManager implements all of it by forwarding to
 * whichever implementation is current.
 */
package com.callalin.core.android;

import com.callalin.core.locale.NXPStringResourceReader;

public interface NXPApplicationConfigInterface {

    String getGoogleWebClientId();
    String getGoogleClientId();
    String getGoogleRedirectUrl();
    String getGoogleGameAppId();

    String getServiceKey();
    String getServiceId();
    String getAnalyticsServiceID();
    boolean getNexonEventKeysDebugMode();
    String getAnalyticsRegionHost();

    String[] getNxLogFieldFilterTypeExclude();
    String[] getNxLogFieldFilterTypeHashing();
    String[] getNxLogFieldFilterTypeMasking();

    String getAmazonApiKey();
    String getAmazonClientId();
    String getAmazonGameId();

    String getLineLoginChannelId();

    String getServerURL(ServerType type);

    String getBoaraApiKey();
    String getBoaraSenderIdPrefix();

    String getCompanyName(NXPStringResourceReader stringResourceReader, int nameId);

    String getStoreType();
    boolean getGuestLoginAlertEnabled();
    boolean getStoreDebugEnabled();

    boolean isSupportSnsConnectWithGuest();

    boolean getCrashlyticsEnabled();
    boolean getFirebaseEnabled();

    int getNotificationIconResource();
    int getNotificationColor();
    String getNotificationGroupSummary();

    String getClientId();
    String getGameId();

    Object getTag();

    boolean getNexonAccountWithdrawalEnabled();
    boolean getLogoutPopupEnabled();
    boolean getLoginHistoryButtonRightAlignEnabled();

    boolean getWebViewTimerEnabled();

    /**
     * Keys for getServerURL. Each constant picks one server, and the implementation decides the
     * URL returned for it.
     */
    public enum ServerType {
        Bolt,
        Push,
        Store,
        Page,
        WebShop,
        Community,
        Arena,
        NexonJapan,
        GameStamp,
        NexonCustomerCenter,
        BoaraServer,
        InSign,
        TrustedDevice,
        BatchNotice
    }
}
