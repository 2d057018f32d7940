/*
 * Turns foreground and background changes into onResume and onPause calls on registered
 * NXPProcessLifecycleObserver instances. A static initializer hooks application creation so that
 * the singleton gets built, and its constructor probes by reflection for the two activity classes
 * named by the constants. With neither class present it listens to ProcessLifecycleOwner start and
 * stop. Otherwise it listens to activity pause and resume, reacting only for activities recognised
 * as game activities. Observers are held in one copy-on-write list read by whichever listener was
 * installed, and a per-class cache saves repeating the reflective field scan.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.toylog.ToyLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 게임 엑티비티(Unity/Unreal)의 생명주기 변화 또는 프로세스의 start/stop 변화를 등록된 옵저버에 전달
 */
public class NXPProcessLifecycleCallbackManager {
    /**
     * Probed with Class.forName; whether these classes exist decides which lifecycle source
     * addLifecycleCallback registers.
     */
    private final static String UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity";
    /**
     * The field type hasMember looks for, so an activity holding a field of this type counts as a
     * game activity even when it does not extend UNITY_MAIN_ACTIVITY_CLASS_NAME.
     */
    private final static String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
    /**
     * Unreal Main Activity
     */
    private final static String UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity";


    /**
     * Copy-on-write, so observers can be added or removed while a dispatch loop is running. Each
     * pass walks a snapshot, so an observer added mid-dispatch is first called on the next event.
     */
    private final List<NXPProcessLifecycleObserver> gameActivityLifecycleCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Caches hasMember results by activity class name so the reflective scan runs once per class;
     * it is filled lazily from isUnityActivity.
     */
    private Map<String, Boolean> unityActivityCheckedMap = new HashMap<>();

    /**
     * Null when the class is absent; these two fields pick the branch in addLifecycleCallback and
     * gate isUnityActivity and isUnrealActivity.
     */
    private Class<?> unityClass;
    private Class<?> unrealClass;

    static{
        // Runs when this class loads: from then on, application creation calls
        // onApplicationCreated, whose getInstance call builds the singleton and installs its
        // listener.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPProcessLifecycleCallbackManager::onApplicationCreated);
    }

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile NXPProcessLifecycleCallbackManager instance;

    private NXPProcessLifecycleCallbackManager() {
        unityClass = getUnityClass();
        unrealClass = getUnrealClass();

        // Must come after both class probes, because the choice of listener reads unityClass and
        // unrealClass.
        addLifecycleCallback();
    }

    private void addLifecycleCallback(){
        // With neither class present, process-wide start and stop stand in for resume and pause:
        // ON_START maps to onResume and ON_STOP to onPause.
        if(unityClass == null && unrealClass == null){
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
                    if(event.equals(Lifecycle.Event.ON_START)){
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onResume();
                        }
                    }else if(event.equals(Lifecycle.Event.ON_STOP)){
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onPause();
                        }
                    }
                }
            });
        }else{
            // Otherwise only pause and resume of recognised game activities are forwarded; any
            // other activity reaches super without observers being called.
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                @Override
                public void onActivityPaused(Activity activity) {
                    // Observers are told before the adapter's own handling of the pause runs.
                    if(isUnityActivity(activity) || isUnrealActivity(activity)){
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onPause();
                        }
                    }

                    super.onActivityPaused(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if(isUnityActivity(activity) || isUnrealActivity(activity)){
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onResume();
                        }
                    }

                    super.onActivityResumed(activity);
                }
            });
        }
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each constructing an instance and
     * registering a listener.
     */
    public static NXPProcessLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPProcessLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPProcessLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    private Class<?> getUnityClass(){
        Class<?> unityClass = null;
        try {
            // Class.forName also initialises the class when it is found; a ClassNotFoundException
            // just leaves the result null.
            unityClass = Class.forName(UNITY_MAIN_ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            // Unity가 포함되지 않은 경우 null 반환
        }

        return unityClass;
    }

    private Class<?> getUnrealClass(){
        Class<?> unrealClass = null;
        try {
            unrealClass = Class.forName(UNREAL_MAIN_ACTIVITY_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            // Unreal이 포함되지 않은 경우 null 반환
        }

        return unrealClass;
    }

    /**
     * 해당 클래스와 상위 클래스들(Activity 제외)을 재귀적으로 따라가며
     * memberTypeName 타입의 필드가 선언되어 있는지 확인
     */
    private boolean hasMember(Class<? extends Activity> activityClass, String memberTypeName) {
        // Null ends the walk if the superclass chain runs out without reaching Activity.
        if(activityClass == null){
            return false;
        }

        String currentClassName = activityClass.getName();
        // Stops at android.app.Activity by name, so framework fields are never scanned.
        if(Activity.class.getName().equals(currentClassName)){
            return false;
        }

        try {
            Field[] fields = activityClass.getDeclaredFields();
            for (Field field : fields) {
                // Only the exact declared type name matches; a field declared as a supertype of
                // the player class does not count.
                if (memberTypeName.equals(field.getType().getName())) {
                    return true;
                }
            }

            // Recurses into the superclass. Example: if MyActivity declares no player field but
            // its parent BaseGameActivity does, the first pass finds nothing and the recursive
            // call on BaseGameActivity returns true.
            return hasMember((Class<? extends Activity>)activityClass.getSuperclass(), memberTypeName);
        } catch (Exception e) {
            // A reflection failure such as a SecurityException is logged and treated as not found.
            ToyLog.e("isUnityClass exception :" + e);
        }

        return false;
    }

    private boolean isUnityActivity(Activity activity) {
        if(unityClass == null){
            ToyLog.dd("unityClass is null");
            return false;
        }

        // Subclasses of the main activity match directly, without consulting or filling the cache.
        if(unityClass.isAssignableFrom(activity.getClass())) {
            return true;
        }

        Class<? extends Activity> activityClass = activity.getClass();

        Boolean isCheckedClass = unityActivityCheckedMap.get(activityClass.getName());
        // Returns the cached answer, true or false, from an earlier scan of this class name.
        if(isCheckedClass != null){
            return isCheckedClass.booleanValue();
        }


        boolean result = hasMember(activityClass, UNITY_PLAYER_CLASS_NAME);
        // Negative results are cached too, so an activity that is not a game activity is scanned
        // only once.
        unityActivityCheckedMap.put(activityClass.getName(), result);
        return result;
    }

    private boolean isUnrealActivity(Activity activity) {
        if(unrealClass == null){
            ToyLog.dd("unrealClass is null");
            return false;
        }

        // Unlike isUnityActivity, only subclasses of the main activity class count here; no field
        // scan is done.
        return unrealClass.isAssignableFrom(activity.getClass());
    }

    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPProcessLifecycleCallbackManager.onApplicationCreated, application:" + application);
        // Called for its side effect: constructing the singleton installs the lifecycle listener.
        getInstance();
    }

    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver callback){
        // An observer already in the list, judged by equals, is ignored, so it gets one call per
        // event.
        if(gameActivityLifecycleCallbackList.contains(callback)){
            return;
        }

        gameActivityLifecycleCallbackList.add(callback);
    }

    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver callbacks){
        // Removes the first equal entry; removing an observer that was never added changes
        // nothing.
        gameActivityLifecycleCallbackList.remove(callbacks);
    }
}
