package com.dorravik.foundation.coreutil.os

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.base.arch.IBackPressHandler

/**
 * Pages, the app's package and the system screens around it. A page here is an Activity, or a
 * Fragment that is the content of one.
 */
object ActivityUtils {

    /**
     * The Activity behind a context, unwrapping ContextWrappers (views in dialogs and themed
     * contexts); null for the application context.
     */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            // An Activity is itself a ContextWrapper, so it must be tested before unwrapping, or
            // the loop would step past it.
            if (c is Activity) return c
            c = c.baseContext
        }
        // Reached once unwrapping hits a context that is not a wrapper, as the application
        // context's chain does.
        return null
    }

    @JvmStatic
    fun findActivity(context: Context?): Activity? = getActivity(context)

    @JvmStatic
    fun finishActivity(activity: Activity?) {
        // An Activity already finishing is left alone, so repeated calls finish it once.
        if (activity != null && !activity.isFinishing) activity.finish()
    }

    /**
     * Closes the Activity that holds the fragment.
     */
    @JvmStatic
    fun finishActivity(fragment: Fragment?) = finishActivity(fragment?.activity)

    @JvmStatic
    fun exit(activity: Activity?) = finishActivity(activity)

    /**
     * Leaves the fragment's page: a fragment added to its manager's back stack is popped, one that
     * is the page's own content closes its Activity.
     */
    @JvmStatic
    fun finishFragment(fragment: Fragment?) {
        // A detached fragment has no manager, and then nothing happens.
        val manager = fragment?.fragmentManager ?: return
        // Pops the top entry of the stack, whichever fragment it added.
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else {
            finishActivity(fragment.activity)
        }
    }

    @JvmStatic
    fun finish(fragment: Fragment?) = finishFragment(fragment)

    @JvmStatic
    fun closeFragment(fragment: Fragment?) = finishFragment(fragment)

    @JvmStatic
    fun popFragment(fragment: Fragment?) = finishFragment(fragment)

    /**
     * Lets the fragment see the back presses of its BaseActivity first, until it is destroyed:
     * when handler returns true the press is used up.
     */
    @JvmStatic
    fun setOnBackPressedListener(fragment: Fragment, handler: () -> Boolean) {
        // Only a BaseActivity holds back press handlers; with any other host, or none, handler is
        // never called.
        val activity = fragment.activity as? BaseActivity ?: return
        val backPressHandler = object : IBackPressHandler {
            override fun handleBackPress(): Boolean = handler()
        }
        activity.addBackPressHandler(backPressHandler)
        // Removal on destroy stops the Activity from calling a dead fragment's handler and from
        // keeping it reachable.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                activity.removeBackPressHandler(backPressHandler)
            }
        })
    }

    /**
     * Dismisses a showing dialog unless its Activity is already gone (dismissing then throws).
     */
    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing) return
        val activity = getActivity(dialog.context)
        // With no Activity behind the context, as for the application context, the dialog is still
        // dismissed.
        if (activity == null || !(activity.isFinishing || activity.isDestroyed)) {
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun copyToClipboard(text: CharSequence?) {
        val clipboard = Foundation.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Null text is copied as an empty plain-text clip with no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    @JvmStatic
    fun copyText(text: CharSequence?) = copyToClipboard(text)

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * This app's package info, or null when the package manager can't tell.
     */
    @JvmStatic
    fun getPackageInfo(): PackageInfo? {
        val context = Foundation.getAppContext()
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * A &lt;meta-data&gt; value of the application in the manifest, as text; null when absent.
     */
    @JvmStatic
    fun getMetaData(key: String): String? {
        val context = Foundation.getAppContext()
        return try {
            // metaData is null when the manifest has none; a number or boolean value comes back as
            // its text, e.g. 5 as "5".
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun getConfig(key: String): String? = getMetaData(key)

    /**
     * MATCH_DEFAULT_ONLY counts only Activities that take CATEGORY_DEFAULT, which startActivity
     * needs for an implicit intent.
     */
    @JvmStatic
    fun isIntentAvailable(intent: Intent): Boolean =
        Foundation.getAppContext().packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    /**
     * True in the process named after the package (not in ":xxx" service processes); a process
     * whose name can't be read counts as the main one.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // Application.getProcessName exists from API 28; before it, the running processes are
        // searched for this pid.
        val name = if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
        // Example: package com.x in process com.x:push gives false.
        return name == null || name == context.packageName
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * The system page of this app's notification settings (the app details page before Android O).
     */
    @JvmStatic
    fun openNotificationSettings(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            start(context, Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
        } else {
            openAppSettings(context)
        }
    }

    @JvmStatic
    fun openNotificationSetting(context: Context) = openNotificationSettings(context)

    @JvmStatic
    fun openAppSettings(context: Context) {
        // The package: URI opens the details page of this app.
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    /**
     * Starts another installed app at its launcher page; false when it is not installed.
     */
    @JvmStatic
    fun openApp(context: Context, packageName: String): Boolean {
        // Null when the package is missing or has no launcher Activity.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        start(context, intent)
        return true
    }

    /**
     * Has the media scanner add a saved file to the gallery.
     */
    @JvmStatic
    fun updateGallery(context: Context, path: String) {
        // The application context keeps the scan from holding an Activity.
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }

    @JvmStatic
    fun refreshGallery(context: Context, path: String) = updateGallery(context, path)

    private fun start(context: Context, intent: Intent) {
        // A non-Activity context needs NEW_TASK, or startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

fun Fragment.finish() = ActivityUtils.finish(this)

fun Fragment.finishFragment() = ActivityUtils.finishFragment(this)
