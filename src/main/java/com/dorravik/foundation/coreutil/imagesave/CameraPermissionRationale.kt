/*
 * Supplies the rationale step for a camera permission request: a dialog whose buttons either
 * resume or abandon the pending request through the executor.
 */
package com.dorravik.foundation.coreutil.imagesave

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.R
import com.yanzhenjie.permission.RequestExecutor

internal object CameraPermissionRationale : (Context, List<String>, RequestExecutor) -> Unit {
    override fun invoke(context: Context, permissions: List<String>, executor: RequestExecutor) {
        showCameraRationale(context, permissions, executor)
    }

    private fun showCameraRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
        // The lifecycle owner is null when the context is not one; cancel aborts the request and
        // grant lets it go on.
        GxmDialog(context, context as? LifecycleOwner)
                .message(R.string.take_photo_need_camera_permission)
                .negativeButton(R.string.cancel) { executor.cancel() }
                .positiveButton(R.string.grant_permission) { executor.execute() }
                .showWithCheck()
    }
}
