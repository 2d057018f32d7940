/*
 * Fans each activity lifecycle event of the application out to a list of observers through one
 * callback registered with the Android Application. The static block hands onApplicationCreated to
 * the application lifecycle manager. NXPApplicationManager.loadClasses loads this class with
 * Class.forName during onAttachBaseContext, so the block runs before
 * NXPApplicationManager.onCreate calls onCreateApplication on that manager. onApplicationCreated
 * then calls registerToApplication, which creates and registers the forwarding callback once.
 * Observers can be added or removed at any time, and each event is logged and then reaches them in
 * the order they were added.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXPActivityLifecycleCallbackManager {

    private static NXPActivityLifecycleCallbackManager instance;

    /**
     * The one forwarding callback. It is null until registerToApplication first succeeds, and once
     * it is non-null, later calls skip registering again.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;
    /**
     * Copy-on-write, so each event loop walks a snapshot. An observer that adds or removes
     * observers while being called causes no ConcurrentModificationException, and the change takes
     * effect from the next event.
     */
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();

    static {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPActivityLifecycleCallbackManager::onApplicationCreated);
    }



    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPActivityLifecycleCallbackManager.onApplicationCreated, application:" + application);
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(application);
    }



    private NXPActivityLifecycleCallbackManager() {}

    /**
     * Creates the instance lazily and checks again under the class lock, so two threads racing
     * past the first null check still build only one.
     */
    public static NXPActivityLifecycleCallbackManager getInstance() {
        if(null == instance) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if(null == instance) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }

        return instance;
    }

    /**
     * A null application only logs and returns, leaving nothing registered. Once the callback
     * exists, any later call only logs, even one with a different Application, so this method
     * registers the callback with at most one application.
     */
    public void registerToApplication(Application application) {
        if(null == application) {
            ToyLog.d("In registerToApplication, application param is null.");
            return;
        }

        if(null == lifeCycleCallbacks) {
            lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ToyLog.dd("onActivityCreated(). activity:" + activity);
                    // Each of these overrides logs the event, then passes the same arguments to
                    // every observer in list order.
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.dd("onActivityStarted(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.dd("onActivityResumed(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.dd("onActivityPaused(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.dd("onActivityStopped(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    ToyLog.dd("onActivitySaveInstanceState(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.dd("onActivityDestroyed(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks lifecycleCallbacks : activityLifecycleObserverList) {
                        lifecycleCallbacks.onActivityDestroyed(activity);
                    }
                }
            };

            ToyLog.dd("Register ActivityLifeCycle to application.");
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
        } else {
            ToyLog.dd("lifecycleCallback is already added.");
        }
    }

    /**
     * Duplicates are judged by equals through contains, so adding the same observer twice leaves
     * one entry and it gets each event once.
     */
    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if(activityLifecycleObserverList.contains(callback)) {
            ToyLog.dd("Already exist. callback:" + callback);
            return;
        }
        activityLifecycleObserverList.add(callback);
    }

    /**
     * Removing an observer that was never added leaves the list unchanged.
     */
    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        activityLifecycleObserverList.remove(callbacks);
    }
}
