/*
 * Keeps one process-wide, insertion-ordered list of weak references to activities, where the first
 * entry counts as the base and the last as the top. Callers must call addActivity and remove
 * themselves. Entries whose activity has been collected are never pruned, so lookups either skip
 * them or return null for them.
 */
package com.dorravik.foundation.coreutil.os.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 纪录正在运行的Activity
 */
public class ActivityRecorder {

    /**
     * WeakReferences mean that recording an activity does not keep it from being garbage
     * collected.
     */
    private List<WeakReference<Activity>> mRunningActivies;

    private ActivityRecorder() {
        this.mRunningActivies = new ArrayList<>();
    }

    /**
     * 获取ActivityRecorder对象
     */
    public static ActivityRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 新增Activity
     */
    public void addActivity(Activity activity) {
        if (mRunningActivies == null) {
            mRunningActivies = new ArrayList<>();
        }
        // Duplicates are not checked, so adding the same activity twice creates two entries.
        mRunningActivies.add(new WeakReference<>(activity));
    }

    /**
     * 移除Activity
     */
    public void remove(Activity activity) {
        if (mRunningActivies != null) {
            for (WeakReference<Activity> wActivity : mRunningActivies) {
                if (wActivity.get() != null && wActivity.get() == activity) {
                    // Removing inside the for-each works only because the loop breaks at once;
                    // another iteration would make the iterator throw
                    // ConcurrentModificationException. Only the first matching entry is removed.
                    mRunningActivies.remove(wActivity);
                    break;
                }
            }
        }
    }

    /**
     * 获取基底Activity
     */
    public Activity getBaseActivity() {
        if (mRunningActivies == null || mRunningActivies.isEmpty()) {
            return null;
        }
        // This can return null even when the list is not empty, if the oldest entry's activity has
        // been collected.
        return mRunningActivies.get(0).get();
    }

    /**
     * 获取栈顶Activity
     */
    public Activity getTopActivity() {
        if (mRunningActivies == null || mRunningActivies.isEmpty()) {
            return null;
        } else {
            return mRunningActivies.get(mRunningActivies.size() - 1).get();
        }
    }

    /**
     * 跳过指定的Activity，返回栈顶 Activity
     *
     * @param excludeList 需要过滤的Activity 列表
     */
    public Activity getTopActivityExclude(List<Class> excludeList) {
        if (mRunningActivies == null || mRunningActivies.isEmpty()) {
            return null;
        }
        // Walks from newest to oldest and returns the first live activity whose class is not
        // matched by excludeList.
        for (int i = mRunningActivies.size() - 1 ; i >= 0 ; i--) {
            Activity activity = mRunningActivies.get(i).get();
            if (activity != null && !containClass(activity.getClass(), excludeList)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 是否处在某个Activity 下
     *
     * @param excludeList 需要过滤的Activity 列表
     */
    public boolean isActivityInTopExclude(Class targetClass, List<Class> excludeList) {
        if (mRunningActivies == null || mRunningActivies.isEmpty()) {
            return false;
        }
        for (int i = mRunningActivies.size() - 1 ; i >= 0 ; i--) {
            Activity activity = mRunningActivies.get(i).get();
            if (activity != null && !containClass(activity.getClass(), excludeList)) {
                // Only the first live, non-excluded activity decides the answer. isAssignableFrom
                // is true here when targetClass is that activity's class or a subclass of it.
                return activity.getClass().isAssignableFrom(targetClass);
            }
        }
        return false;
    }

    private boolean containClass(Class targetClass, List<Class> classList) {
        for (Class clasz : classList) {
            // Counts as a match when a listed class is targetClass itself or a subtype of it.
            if (targetClass.isAssignableFrom(clasz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断某个Activity是否处于运行状态
     * @param targetClass     　　要判断的Activity
     * @return    true表示正在运行，反之false
     */

    public boolean isActivityRunning(Class targetClass) {
        if (mRunningActivies == null || mRunningActivies.isEmpty()) {
            return false;
        }
        for (WeakReference<Activity> refActivity : mRunningActivies) {
            if (refActivity.get() != null &&
                    refActivity.get().getClass().isAssignableFrom(targetClass)) {
                return true;
            }
        }
        return false;
    }

    // 返回运行中Activity的集合
    public List<WeakReference<Activity>> getRunningActivies() {
        // The live list is returned, not a copy, so any change the caller makes alters the
        // recorder's own state.
        return mRunningActivies;
    }

    private static class SingletonHolder{
        /**
         * The holder class is loaded on the first getInstance call, so the single instance is
         * created lazily with the JVM's one-time class initialisation.
         */
        private static ActivityRecorder instance = new ActivityRecorder();
    }
}
