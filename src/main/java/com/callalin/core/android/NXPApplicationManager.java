/*
 * Connects the Android Application to the library. onAttachBaseContext sets up logcat logging and
 * loads classes by name so their static blocks run early, as NXPActivityLifecycleCallbackManager's
 * does to register for application creation. onCreate keeps the application, initializes
 * preferences, configuration and session in a fixed order, then tells the application lifecycle
 * manager. The application and base context are held through weak references, and this singleton
 * serves as the context interface from which configuration objects read the application context.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class NXPApplicationManager implements NXPContextInterface {

    /**
     * Weak, so this singleton does not keep the application or base context reachable. The getters
     * below return null before either is set or once it is collected.
     */
    private WeakReference<Application> weakApplication;
    private WeakReference<Context> weakBaseContext;



    private static class Singleton {
        private static final NXPApplicationManager instance = new NXPApplicationManager();
    }

    public static NXPApplicationManager getInstance() {
        return Singleton.instance;
    }


    private NXPApplicationManager(){}

    public void onAttachBaseContext(Application application) {
        onAttachBaseContext(application, null);
    }

    public void onAttachBaseContext(Application application, Context baseContext) {
        ToyLog.d("onAttachBaseContext(). baseContext: " + baseContext);

        // A null base context, as passed by the one-argument overload, keeps any base context
        // stored earlier.
        if(null != baseContext) {
            weakBaseContext = new WeakReference<>(baseContext);
        }

        ToyLog.setupLogcatLogger(application.getPackageManager());

        loadClasses();
    }

    public void onCreate(Application application) {
        ToyLog.d("application onCreate()");
        // The reference is replaced only when a different application arrives, and the old one is
        // cleared first.
        if(null==weakApplication || weakApplication.get() != application) {
            if(null != weakApplication) {
                weakApplication.clear();
            }
            weakApplication = new WeakReference<>(application);
        }

        // Initialization runs before onCreateApplication, so code run from that call finds
        // preferences, configuration and session already set up.
        initialize(application);
        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
    }

    private void initialize(Application application) {
        Context applicationContext = application.getApplicationContext();

        // Preferences go first because NXPApplicationConfigManager.initialize reads the stored
        // config from them; that call receives this manager as its context interface.
        NXPToyApplicationPreferences.getInstance().initialize(applicationContext);
        NXPApplicationConfigManager.getInstance().initialize(this);

        NXToyCommonPreferenceController.getInstance().initialize(applicationContext);
        NXToySessionManager.getInstance().initialize(applicationContext);
    }

    // Loads the classes so their static initializers run; classes that are missing are skipped.
    private void loadClasses() {
        List<String> list = Arrays.asList(
                "com.callalin.platform.test_support.NXPTestHelper",
                "kr.co.callalin.npaccount.stats.NXLog",
                "kr.co.callalin.npaccount.eventkeys.NXPEventKeys",
                NXPActivityLifecycleCallbackManager.class.getName(),
                NXPProcessLifecycleCallbackManager.class.getName(),
                "com.callalin.platform.nxads.NXAdsWrapper",
                "kr.co.callalin.npaccount.security.NXPNgsm",
                "com.callalin.platform.store.billing.OutOfAppPurchasesProcessor");

        for(String className : list) {
            try {
                // The one-argument Class.forName initializes the class, which runs its static
                // block. A missing class throws ClassNotFoundException, which is caught below, and
                // the loop moves to the next name.
                Class.forName(className);
            } catch (Exception e) {
                ToyLog.d("failed loadClasses. className:" + className + ", exceptionMessage:" + e.getMessage());
            }
        }
    }

    public Application getApplication() {
        if(null == weakApplication) {
            ToyLog.dd("weakApplication is null in getApplication()");
            return null;
        }
        return weakApplication.get();
    }

    @Override
    public Context getApplicationContext() {
        Application application = getApplication();
        if(null == application) {
            ToyLog.dd("application is null in getApplicationContext()");
            return null;
        }
        Context applicationContext = application.getApplicationContext();
        if (null == applicationContext) {
            ToyLog.dd("applicationContext is null in getApplicationContext()");
        }
        return applicationContext;
    }

    @Override
    public Context getBaseContext() {
        ToyLog.dd("getBaseContext()");
        if(null == weakBaseContext) {
            ToyLog.dd("baseContext is null in getBaseContext()");
            return null;
        }
        Context baseContext = weakBaseContext.get();

        if(null == baseContext) {
            ToyLog.dd("baseContext is null in getBaseContext()");
        }

        return baseContext;
    }

}
