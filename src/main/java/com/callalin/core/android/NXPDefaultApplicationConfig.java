/*
 * Supplies the SDK's default application settings. Per-app values such as service ID, key, store
 * type, client ID, notification settings and feature flags are read through
 * NXToyApplicationInfoUtil from the application context that the base class provides. Server
 * addresses, the Boara key and the sender prefix are fixed constants in this class. getServerURL
 * maps each ServerType to one of those URL constants. getCompanyName builds on getServiceId to
 * choose between a fixed name and a string resource, and the delegating getters keep no cache of
 * their own, so they query NXToyApplicationInfoUtil again on each call.
 */
package com.callalin.core.android;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.util.NXToyApplicationInfoUtil;

public class NXPDefaultApplicationConfig extends NXPApplicationConfig {

    /**
     * Fixed base addresses handed out by getServerURL, one constant per ServerType case; none of
     * them is read from the application context.
     */
    public static final String NEXON_JAPAN_SERVER_URL = "https://jp.example/toylogin";
    public static final String PAGE_SERVER_URL = "https://page.example";
    public static final String BOLT_SERVER_URL = "https://api.example";
    public static final String WEBSHOP_SERVER_URL = "https://shop.example";
    public static final String GAME_STAMP_SERVER_URL = "https://game-stamp.example";
    public static final String STORE_SERVER_URL = "https://stamp.example";
    public static final String COMMUNITY_SERVER_URL = "https://forum.example";
    public static final String ARENA_SERVER_URL = "https://arena.example";
    public static final String PUSH_SERVER_URL = "https://push.example";
    public static final String NEXON_CUSTOMER_CENTER_URL = "https://support.example";
    public static final String BOARA_SERVER_URL = "https://public-api.example/boara";
    /**
     * Returned as-is by getBoaraApiKey, so the key comes from this constant rather than from
     * application info.
     */
    public static final String BOARA_API_KEY = "YOUR_BOARA_API_KEY";
    public static final String BOARA_SENDER_ID_PREFIX = "commlive";
    public static final String INSIGN_SERVER_URL = "https://signin.example";
    public static final String TRUSTED_DEVICE_URL = "https://safetydevice.example";
    public static final String BATCH_NOTICE_URL = "https://notice-pages.example";

     /**
      * The context is only passed up; the delegating getters below reach it again through
      * getApplicationContext.
      */
     public NXPDefaultApplicationConfig(NXPContextInterface context) {
        super(context);
    }

    /**
     * 게임의 고유한 ID
     * @return 문자열
     */
    @Override
    public String getServiceId() {
        // getCompanyName also calls this, so its result decides whether the fixed company name is
        // used there.
        return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
    }

    /**
     * 게임의 고유한 Key
     * @return 문자열
     */
    @Override
    public String getServiceKey() {
        return NXToyApplicationInfoUtil.getServiceKey(getApplicationContext());
    }

    /**
     * 게임의 스토어 타입
     * @return 문자열
     */
    @Override
    public String getStoreType() {
        return NXToyApplicationInfoUtil.getStoreType(getApplicationContext());
    }

    /**
     * 클라이언트 ID
     * @return 문자열
     */
    @Override
    public String getClientId() {
        return NXToyApplicationInfoUtil.getClientID(getApplicationContext());
    }

    @Override
    public boolean getFirebaseEnabled() {
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @Override
    public boolean getLogoutPopupEnabled() {
      return  NXToyApplicationInfoUtil.getLogoutPopupEnabled(getApplicationContext());
    }

    @Override
    public String getLineLoginChannelId() {
      return  NXToyApplicationInfoUtil.getLineLoginChannelId(getApplicationContext());
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return NXToyApplicationInfoUtil.getGuestLoginAlertEnabled(getApplicationContext());
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return NXToyApplicationInfoUtil.getLoginHistoryButtonRightAlignEnabled(getApplicationContext());
    }

    @Override
    public boolean getWebViewTimerEnabled() {
        return NXToyApplicationInfoUtil.getWebViewTimerEnabled(getApplicationContext());
    }

    @Override
    public int getNotificationIconResource() {
        return NXToyApplicationInfoUtil.getNotificationIconResource(getApplicationContext());
    }

    @Override
    public int getNotificationColor() {
        return NXToyApplicationInfoUtil.getNotificationColor(getApplicationContext());
    }

    @Override
    public String getNotificationGroupSummary() {
        return NXToyApplicationInfoUtil.getNotificationGroupSummary(getApplicationContext());
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        return NXToyApplicationInfoUtil.isCrashlyticsEnabled(getApplicationContext());
    }

    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return NXToyApplicationInfoUtil.getNexonAccountWithdrawalEnabled(getApplicationContext());
    }

    /**
     * 회사명 지정
     * - game serviceId가 2037, 2038, 2039, 2127인 경우 고정된 회사명을 반환
     * - 그 외에는 전달받은 리소스의 문자열을 반환
     */
    @Override
    public String getCompanyName(NXPStringResourceReader resourceReader, int sdkResourceId) {
        // serviceId is fetched once and each literal is compared on the left, so a null result
        // fails all four comparisons instead of throwing.
        String serviceId = getServiceId();
        // Example: serviceId "2038" returns the fixed name without touching resourceReader, while
        // "2040" falls through to the resource lookup with sdkResourceId.
        if("2037".equals(serviceId) || "2038".equals(serviceId) || "2039".equals(serviceId) || "2127".equals(serviceId)){
            return "Sample Game Studio";
        }
        return resourceReader.getString(sdkResourceId);
    }

    @Override
    public boolean getStoreDebugEnabled() {
        // Hard-wired to false; unlike the other flags, this one is not read from application info.
        return false;
    }

    @Override
    public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
        // A null type throws NullPointerException at the switch itself, before any case is chosen.
        switch (type) {
            case Page:
                return PAGE_SERVER_URL;
            case Bolt:
                return BOLT_SERVER_URL;
            case WebShop:
                return WEBSHOP_SERVER_URL;
            case Store:
                return STORE_SERVER_URL;
            case Community:
                return COMMUNITY_SERVER_URL;
            case Arena:
                return ARENA_SERVER_URL;
            case Push:
                return PUSH_SERVER_URL;
            case NexonCustomerCenter:
                return NEXON_CUSTOMER_CENTER_URL;
            case NexonJapan:
                return NEXON_JAPAN_SERVER_URL;
            case GameStamp:
                return GAME_STAMP_SERVER_URL;
            case BoaraServer:
                return BOARA_SERVER_URL;
            case InSign:
                return INSIGN_SERVER_URL;
            case BatchNotice:
                return BATCH_NOTICE_URL;
            case TrustedDevice:
                return TRUSTED_DEVICE_URL;
            // A ServerType without a case above yields an empty string, not null, so callers see
            // "" where no address is mapped.
            default:
                return "";
        }
    }

    /**
     * Boara API Key
     * @return 문자열
     */
    @Override
    public String getBoaraApiKey() {
        return BOARA_API_KEY;
    }

    /**
     * Boara SenderID Prefix
     * @return 문자열
     */
    @Override
    public String getBoaraSenderIdPrefix() {
        return BOARA_SENDER_ID_PREFIX;
    }


    @Override
    public Object getTag() {
        // Always null; this config supplies no tag object.
        return null;
    }
}
