/*
 * Attaches a SimpleLifeCycleCallbacks to whichever activity is on top of ActivityRecorder at call
 * time. It does this by registering an application-wide ActivityLifecycleCallbacks that forwards
 * only events for that one activity. A second registerLifeCycle under the same key does nothing
 * while the first is still cached. The forwarder unregisters itself when that activity is
 * destroyed, or the owner can drop it earlier with removeLifeCycleListener. Events from before
 * registration are not replayed, so an existing top activity never reports onActivityCreated.
 */
package com.dorravik.foundation.coreutil.os.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorravik.foundation.base.BaseApp;
import com.dorravik.foundation.base.Foundation;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LifeCycleInjectUtil {
    /**
     * Keyed by owner.toString(), so owners with equal strings share one slot.
     * The key is deleted on removeLifeCycleListener or when the bound activity is destroyed.
     */
    private static HashMap<String,Application.ActivityLifecycleCallbacks> callbacksCache = new HashMap<>();

    public static void registerLifeCycle(Object owner,SimpleLifeCycleCallbacks callbacks) {
        final BaseApp appContext = Foundation.getAppContext();
        Activity topActivity = ActivityRecorder.getInstance().getTopActivity();
        // The activity is held weakly so the long-lived application callback does not keep it
        // alive. Every event is matched against it by identity.
        WeakReference<Activity> wActivity = new WeakReference<>(topActivity);
        // Returns silently when any of these is missing. owner is not checked and must be
        // non-null, because its toString is called below.
        if(callbacks==null||appContext==null||topActivity==null)
            return;
        if(appContext instanceof Application){
            Application app = (Application) appContext;
            if(callbacksCache.get(owner.toString())==null) {
                Application.ActivityLifecycleCallbacks callbacksCompat =
                    new Application.ActivityLifecycleCallbacks() {

                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            if(wActivity!=null&&wActivity.get()==activity)
                                callbacks.onActivityCreated(activity, savedInstanceState);
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            if(wActivity!=null&&wActivity.get()==activity)
                                callbacks.onActivityStarted(activity);
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            if(wActivity!=null&&wActivity.get()==activity)
                                callbacks.onActivityResumed(activity);
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                            if(wActivity!=null&&wActivity.get()==activity)
                                callbacks.onActivityPaused(activity);
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                            if(wActivity!=null&&wActivity.get()==activity)
                                callbacks.onActivityStopped(activity);
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity,
                                                                Bundle outState) {
                            if(wActivity!=null&&wActivity.get()==activity)
                                callbacks.onActivitySaveInstanceState(activity, outState);

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            if(wActivity!=null&&wActivity.get()==activity) {
                                callbacks.onActivityDestroyed(activity);
                                // Once its activity is destroyed, the forwarder unregisters itself
                                // so the application stops calling it for other activities.
                                app.unregisterActivityLifecycleCallbacks(this);
                                // The key is removed only if it still maps to this instance, so a
                                // different callbacks object stored under the same key is left in
                                // place.
                                if(callbacksCache.get(owner.toString())==this)
                                    callbacksCache.remove(owner.toString());
                            }
                        }
                    };
                    // The callback is cached before it is registered, so removeLifeCycleListener
                    // can find it by key.
                    callbacksCache.put(owner.toString(),callbacksCompat);
                    app.registerActivityLifecycleCallbacks(callbacksCompat);
            }
        }
    }

    public static void removeLifeCycleListener(Object owner) {
        // For a non-null owner, String.valueOf gives the same key as toString. Removing an unknown
        // or already-cleared key does nothing.
        Application.ActivityLifecycleCallbacks listener = callbacksCache.remove(String.valueOf(owner));
        BaseApp context = Foundation.getAppContext();
        if(listener != null && context instanceof Application)
            ((Application) context).unregisterActivityLifecycleCallbacks(listener);
    }
}
