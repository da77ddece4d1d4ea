/*
 * Gives a page its loading, failure and resource-string display: init stores the Context and
 * DisposableManager, and every later call uses that Context. At most one LoadingDialog is tracked
 * at a time. Each show replaces the previous dialog, and updates touch it only while it is
 * visible. The success and empty states do nothing here.
 */
package com.dorravik.foundation.base.impl

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreui.widget.dialog.LoadingDialog
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil

open class ViewDisplayImpl :ViewDisplayDelegate {

    /**
     * 页面
     * */
    private lateinit var context: Context

    /**
     * 后台任务管理
     * */
    private lateinit var disposableManager: DisposableManager


    /**
     * 加载中view
     * */
    private var loadingDialog: LoadingDialog? = null



    /**
     * Must run before any other method, because context and disposableManager are lateinit and
     * reading them earlier throws.
     */
    override fun init(context: Context, disposableManager: DisposableManager) {
        this.context = context
        this.disposableManager = disposableManager
    }
    override fun showSuccess() {

    }
    override fun showLoadingDialog(msg: String?, cancelCallBack: (() -> Unit)?, needDimBehind: Boolean) {
        // A null or empty message falls back to the please_wait string, so the dialog never shows
        // blank text.
        var loadingUrl: String? = msg
        if (loadingUrl.isNullOrEmpty()) {
            loadingUrl = getResString(R.string.please_wait)
        }
        // Dismissing first keeps only one loading dialog on screen; the reference is then
        // overwritten with the new instance.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(context, cancelCallBack, needDimBehind)
        loadingDialog?.setMessage(loadingUrl)
        loadingDialog?.show()
    }

    override fun dismissLoadingDialog() {
        ActivityUtils.dismissDialog(loadingDialog)
    }

    override fun updateLoadingMsg(msg: String) {
        // Updates are ignored when no dialog exists or it is hidden, so a late progress message
        // cannot change a dismissed dialog.
        if(loadingDialog?.isShowing==true) {
            loadingDialog?.setMessage(msg)
        }
    }

    override fun showEmpty(iconRes: Int?, emptyText: String?) {}
    override fun showFailed(failedReason: String?) {
        // The stored context must also be a LifecycleOwner (for example an Activity), otherwise
        // this cast throws ClassCastException.
        GxmDialog(context, context as LifecycleOwner)
                .message(text = failedReason)
                .positiveButton(R.string.confirm)
                .showWithCheck()
    }

    override fun getResString(resId: Int, vararg formatArgs: Any): String {
        return ResourceUtil.getString(resId, *formatArgs)
    }

    override fun getContext(): Context {
        return context
    }

}
