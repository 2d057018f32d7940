/*
 * Gives the rest of the library one fixed entry point for configuration while the implementation
 * behind it can change. initialize is called from NXPApplicationManager during application
 * creation. It takes the config stored in NXPToyApplicationPreferences or falls back to
 * NXPDefaultApplicationConfig. setApplicationConfig later swaps the delegate and keeps the
 * preferences in step. Every interface getter forwards to the current delegate, so none of them
 * works until initialize or setApplicationConfig has run, and getInstance(true) lets a caller
 * check that precondition up front.
 */
package com.callalin.core.android;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXPToyApplicationPreferences;

public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {

    /**
     * The current delegate. It is null until initialize or setApplicationConfig sets it, and
     * neither sets it back to null, since both replace a null choice with a default.
     */
    private NXPApplicationConfigInterface applicationConfigInterface;


    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class Singleton {
        private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
    }

    public static NXPApplicationConfigManager getInstance() {
        return Singleton.instance;
    }

    /**
     * With dryRun true, this throws IllegalArgumentException while no delegate has been set, and
     * the message points to the manifest's application name as the cause. With dryRun false, it
     * returns the instance unchecked, and its getters then throw NullPointerException if called
     * before a delegate exists.
     */
    public static NXPApplicationConfigManager getInstance(boolean dryRun) throws IllegalArgumentException {
        NXPApplicationConfigManager instance = getInstance();
        if(dryRun) {
            if(null == instance.applicationConfigInterface) {
                throw new IllegalArgumentException("Check the Application's name in AndroidManifest.xml. Set the android:name=\"com.callalin.core.android.NXPToyApplication\" under the application tag.");
            }
        }
        return instance;
    }


    private NXPApplicationConfigManager() {
    }

    /**
     * The stored config wins over the default, so a config set earlier through
     * setApplicationConfig is used again if the preferences return it.
     * NXPToyApplicationPreferences must be initialized first, which
     * NXPApplicationManager.initialize does on the line before this call.
     */
    public void initialize(NXPContextInterface contextInterface) {
        this.applicationConfigInterface = NXPToyApplicationPreferences.getInstance().getApplicationConfig();
        if (null == applicationConfigInterface) {
            applicationConfigInterface = new NXPDefaultApplicationConfig(contextInterface);
        }
    }


    /**
     * This and each getter below forward to the current delegate with no caching, so right after
     * setApplicationConfig the next call already returns the new config's value.
     */
    @Override
    public String getGoogleWebClientId() {
        return applicationConfigInterface.getGoogleWebClientId();
    }

    @Override
    public String getGoogleClientId() {
        return applicationConfigInterface.getGoogleClientId();
    }

    @Override
    public String getGoogleRedirectUrl() {
        return applicationConfigInterface.getGoogleRedirectUrl();
    }

    @Override
    public String getGoogleGameAppId() {
        return applicationConfigInterface.getGoogleGameAppId();
    }

    @Override
    public String getServiceKey() {
        return applicationConfigInterface.getServiceKey();
    }

    @Override
    public String getServiceId() {
        return applicationConfigInterface.getServiceId();
    }

    @Override
    public String getAnalyticsServiceID() {
        return applicationConfigInterface.getAnalyticsServiceID();
    }

    @Override
    public String getAnalyticsRegionHost() {
        return applicationConfigInterface.getAnalyticsRegionHost();
    }

    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return applicationConfigInterface.getNxLogFieldFilterTypeExclude();
    }

    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return applicationConfigInterface.getNxLogFieldFilterTypeHashing();
    }

    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return applicationConfigInterface.getNxLogFieldFilterTypeMasking();
    }

    @Override
    public String getAmazonApiKey() {
        return applicationConfigInterface.getAmazonApiKey();
    }

    @Override
    public String getAmazonClientId() {
        return applicationConfigInterface.getAmazonClientId();
    }

    @Override
    public String getAmazonGameId() {
        return applicationConfigInterface.getAmazonGameId();
    }

    @Override
    public String getLineLoginChannelId() {
        return applicationConfigInterface.getLineLoginChannelId();
    }

    /**
     * The URL for each ServerType comes wholly from the delegate; this class adds no defaults.
     */
    @Override
    public String getServerURL(ServerType type) {
        return applicationConfigInterface.getServerURL(type);
    }

    @Override
    public String getBoaraApiKey() {
        return applicationConfigInterface.getBoaraApiKey();
    }

    @Override
    public String getBoaraSenderIdPrefix() {
        return applicationConfigInterface.getBoaraSenderIdPrefix();
    }

    @Override
    public String getCompanyName(NXPStringResourceReader stringResourceReader, int nameId) {
        return applicationConfigInterface.getCompanyName(stringResourceReader, nameId);
    }

    @Override
    public String getStoreType() {
        return applicationConfigInterface.getStoreType();
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return applicationConfigInterface.getGuestLoginAlertEnabled();
    }

    @Override
    public boolean getStoreDebugEnabled() {
        return applicationConfigInterface.getStoreDebugEnabled();
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return applicationConfigInterface.isSupportSnsConnectWithGuest();
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        return applicationConfigInterface.getCrashlyticsEnabled();
    }

    @Override
    public boolean getFirebaseEnabled() {
        return applicationConfigInterface.getFirebaseEnabled();
    }

    @Override
    public int getNotificationIconResource() {
        return applicationConfigInterface.getNotificationIconResource();
    }

    @Override
    public int getNotificationColor() {
        return applicationConfigInterface.getNotificationColor();
    }

    @Override
    public String getNotificationGroupSummary() {
        return applicationConfigInterface.getNotificationGroupSummary();
    }

    @Override
    public String getClientId() {
        return applicationConfigInterface.getClientId();
    }

    @Override
    public String getGameId() {
        return applicationConfigInterface.getGameId();
    }

    @Override
    public Object getTag() {
        return applicationConfigInterface.getTag();
    }

    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return applicationConfigInterface.getNexonAccountWithdrawalEnabled();
    }

    @Override
    public boolean getLogoutPopupEnabled() {
        return applicationConfigInterface.getLogoutPopupEnabled();
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return applicationConfigInterface.getLoginHistoryButtonRightAlignEnabled();
    }

    @Override
    public boolean getWebViewTimerEnabled() {
        return applicationConfigInterface.getWebViewTimerEnabled();
    }

    /**
     * A null argument resets to NXPDefaultApplicationConfig built on the NXPApplicationManager
     * singleton and removes the stored config, so a later initialize also falls back to the
     * default. A non-null config becomes the delegate and is handed to the preferences that
     * initialize reads first.
     */
    public void setApplicationConfig(NXPApplicationConfigInterface applicationConfig) {
        if (null == applicationConfig) {
            this.applicationConfigInterface = new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());
            NXPToyApplicationPreferences.getInstance().removeApplicationConfig();
        } else {
            this.applicationConfigInterface = applicationConfig;
            NXPToyApplicationPreferences.getInstance().setApplicationConfig(applicationConfig);
        }
    }

    @Override
    public boolean getNexonEventKeysDebugMode() {
        return applicationConfigInterface.getNexonEventKeysDebugMode();
    }
}
