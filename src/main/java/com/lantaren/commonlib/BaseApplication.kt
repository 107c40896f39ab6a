/*
 * Application base that publishes itself as a static Context and keeps a weak reference to the
 * last activity created, started or resumed. onCreate stores mContext, so appContext, context and
 * applicationContext, which all return it, throw until onCreate has run. ActivityTracker updates
 * currentActivity from lifecycle callbacks. getActivityContext falls back to the application when
 * no activity is tracked or the tracked one has been collected. attachBaseContext installs
 * MultiDex before onCreate.
 */
package com.lantaren.commonlib

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import java.lang.ref.WeakReference

open class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // This runs before mContext is set, so it must not use the static accessors.
        disableHiddenApiWarning()
        mContext = this
        registerActivityLifecycleCallbacks(ActivityTracker)
    }

    /** Remembers the activity the user last started or resumed. */
    private object ActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = track(activity)
        override fun onActivityStarted(activity: Activity) = track(activity)
        override fun onActivityResumed(activity: Activity) = track(activity)
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // The reference is cleared only when the destroyed activity is the tracked one, so
            // destroying an older activity after a newer one started keeps the newer reference.
            if (currentActivity?.get() === activity) currentActivity = null
        }

        private fun track(activity: Activity) {
            // The reference is weak so the tracked activity can still be collected after it goes
            // away.
            currentActivity = WeakReference(activity)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    @SuppressLint("PrivateApi")
    private fun disableHiddenApiWarning() {
        try {
            // This only looks up the String constructor of PackageParser$Package and marks it
            // accessible; nothing is constructed.
            val packageClass = Class.forName("android.content.pm.PackageParser\$Package")
            val packageConstructor = packageClass.getDeclaredConstructor(String::class.java)
            packageConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A separate try, so a failure in the first block does not skip this one; both blocks only
        // log their errors.
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            val activityThread = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // Sets the mHiddenApiWarningShown flag on the current ActivityThread to true through
            // reflection.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context


        @JvmStatic
        val appContext: Context
            get() = mContext


        val context: Context
            get() = appContext


        val applicationContext: Context
            get() = context

        private var currentActivity: WeakReference<Activity>? = null

        /** The foreground activity, for toasts and pages started from a response; else the app. */
        fun getActivityContext(): Context = currentActivity?.get() ?: context
    }

}
