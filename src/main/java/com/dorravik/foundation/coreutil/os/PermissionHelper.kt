package com.dorravik.foundation.coreutil.os

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.DisposableManager
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission
import io.reactivex.disposables.Disposables

/**
 * Runtime permissions through AndPermission: ask, explain why (rationale), and after a refusal
 * offer the app's settings page.
 */
object PermissionHelper {

    /**
     * Asks for one permission. logic runs once it is granted; rationale shows the reason and
     * lets the user go on (executor.execute) or stop (executor.cancel); onDenied gets the refused
     * permissions.
     */
    fun requestPermission(
        context: Context,
        permission: String,
        logic: () -> Unit,
        rationale: (Context, List<String>, RequestExecutor) -> Unit,
        onDenied: (List<String>) -> Unit
    ) {
        // The request waits inside rationale until executor.execute or executor.cancel is called,
        // so a rationale must call one of them.
        AndPermission.with(context).runtime()
            .permission(permission)
            .onGranted { logic() }
            .rationale { ctx, permissions, executor -> rationale(ctx, permissions, executor) }
            .onDenied { onDenied(it) }
            .start()
    }

    /**
     * Asks for the storage permissions, with reason as the text of the rationale; success runs
     * once they are granted, a refusal goes to [showSettingDialog].
     */
    fun requestStorage(context: Context, @StringRes reason: Int, success: () -> Unit, disposableManager: DisposableManager) {
        // The rationale dialog can't be cancelled by back or an outside touch, so the request only
        // goes on through one of its two buttons. Permission.Group.STORAGE asks for all the
        // permissions of the group together.
        AndPermission.with(context).runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted { success() }
            .rationale { ctx, _, executor ->
                AlertDialog.Builder(ctx)
                    .setMessage(reason)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel) { _, _ -> executor.cancel() }
                    .setPositiveButton(R.string.grant_permission) { _, _ -> executor.execute() }
                    .show()
            }
            .onDenied { showSettingDialog(context, it, disposableManager) }
            .start()
    }

    fun requestStoragePermission(context: Context, @StringRes reason: Int, success: () -> Unit, disposableManager: DisposableManager) =
        requestStorage(context, reason, success, disposableManager)

    fun checkPermission(context: Context, @StringRes reason: Int, success: () -> Unit, disposableManager: DisposableManager) =
        requestStorage(context, reason, success, disposableManager)

    /**
     * After a refusal: names the refused permissions and offers the app's settings page, where
     * they can still be turned on. Nothing is shown when the list is empty. The dialog goes with
     * the page: disposing disposableManager dismisses it.
     */
    fun showSettingDialog(context: Context, permissions: List<String>, disposableManager: DisposableManager) {
        if (permissions.isEmpty()) return
        // Readable names of the refused permissions, joined with the Chinese enumeration comma:
        // two names give "A、B".
        val names = Permission.transformText(context, permissions).joinToString("、")
        // openAppSettings gets this same context; a non-Activity one is started with NEW_TASK.
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.permission_denied_title)
            .setMessage(context.getString(R.string.permission_denied_message, names))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.go_to_setting) { _, _ -> ActivityUtils.openAppSettings(context) }
            .show()
        // Disposing goes through dismissDialog, so it does nothing once the dialog is closed and
        // does not throw when the Activity is finishing or destroyed.
        disposableManager.addDisposable(Disposables.fromAction { ActivityUtils.dismissDialog(dialog) })
    }

    fun handleDenied(context: Context, permissions: List<String>, disposableManager: DisposableManager) =
        showSettingDialog(context, permissions, disposableManager)

    fun showDenied(context: Context, permissions: List<String>, disposableManager: DisposableManager) =
        showSettingDialog(context, permissions, disposableManager)

    fun showDeniedDialog(context: Context, permissions: List<String>, disposableManager: DisposableManager) =
        showSettingDialog(context, permissions, disposableManager)

    fun showDeniedTip(context: Context, permissions: List<String>, disposableManager: DisposableManager) =
        showSettingDialog(context, permissions, disposableManager)

    fun requestPermissions(context: Context, permissions: List<String>, disposableManager: DisposableManager) =
        showSettingDialog(context, permissions, disposableManager)
}
