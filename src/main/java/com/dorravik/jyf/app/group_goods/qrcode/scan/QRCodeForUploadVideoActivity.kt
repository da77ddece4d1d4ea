/*
 * Shows the camera scanner for the upload-video flow and routes the decoded text to AppRouterLink.
 * The layout is drawn under the status bar, with a spacer as tall as that bar. On each start the
 * camera preview opens, and recognition (startSpot) begins only after camera permission is
 * granted. The camera stops on stop and is released on destroy. If permission needs a rationale, a
 * dialog lets the user cancel or continue the request, and a denial goes to
 * PermissionHelper.handleDenied.
 */
package com.dorravik.jyf.app.group_goods.qrcode.scan

import android.os.Bundle
import android.view.View
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.router.AppRouterLink
import com.dorravik.zxing.core.QRCodeView
import com.yanzhenjie.permission.Permission
import kotlinx.android.synthetic.main.a_qrcode_for_upload_video.*

/**
 * 上传视频的扫码页面
 */
class QRCodeForUploadVideoActivity : BaseAppActivity(), QRCodeView.Delegate {

    override fun getLayoutId(): Int = R.layout.a_qrcode_for_upload_video

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.scan_qrcode)

    override fun initPage(savedInstanceState: Bundle?) {
        // Content extends under the status bar, and v_space (set just below) takes that height so
        // the rest of the layout sits beneath it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val lp = v_space.layoutParams
        lp.height = DisplayUtil.getStatusBarHeight(this)
        v_space.layoutParams = lp

        v_zxing.setDelegate(this)
        // Integer division comes first, so a 1080 px screen gives 108 * 7 = 756, and a 1075 px
        // screen gives 107 * 7 = 749.
        v_zxing.scanBoxView.rectWidth = DisplayUtil.getScreenWidth(this) / 10 * 7
    }

    override fun onStart() {
        super.onStart()
        // The preview starts before the permission result, but decoding only starts in the granted
        // callback. This runs again on every onStart.
        v_zxing.startCamera()
        permissionCheck {
            v_zxing.startSpot()
        }
    }

    override fun onStop() {
        super.onStop()
        v_zxing.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        v_zxing.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // Any non-null decoded string is handed to the router as a link. A null result is ignored.
        if (result != null) {
            AppRouterLink.go(this, result)
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastHelper.showToast(R.string.open_camera_error)
    }

    // Brightness changes are ignored.
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    private fun permissionCheck(logic: () -> Unit) {
        // There are three callbacks. The grant callback runs logic. The rationale callback shows a
        // dialog whose buttons cancel or resume the pending request through executor. The denial
        // callback passes the denied permissions to handleDenied.
        PermissionHelper.requestPermission(this, Permission.CAMERA,
            { logic() },
            { context, _, executor ->
                GxmDialog(context, this)
                    .message(R.string.scan_upload_need_camera_permission)
                    .negativeButton(R.string.cancel) { executor.cancel() }
                    .positiveButton(R.string.grant_permission) { executor.execute() }
                    .showWithCheck()
            }, {
                PermissionHelper.handleDenied(this, it, disposableManager)
            })
    }
}
