/*
 * Scans a barcode with the camera view v_zxing, logs stat events tagged with mSource, and opens
 * either a result page or a manual search page, both carrying mShipOrderNo. The preview starts in
 * onStart, but recognition starts only once the camera permission is granted. onStop stops the
 * preview and onDestroy releases recognition. Decoded text and camera failures come back through
 * the QRCodeView.Delegate callbacks.
 */
package com.dorravik.jyf.app.module.home.mine.scan

import android.os.Bundle
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.dorravik.zxing.core.QRCodeView
import kotlinx.android.synthetic.main.a_capture.*

class CaptureActivity : BaseAppActivity(), QRCodeView.Delegate {

    // Passed unchanged to both routes and may be null.
    var mShipOrderNo: String? = null
    var mSource: String? = null

    private fun permissionCheck(logic: () -> Unit) {
        // If a rationale is needed, the dialog's buttons cancel or resume the pending request
        // through the executor. A denial is handed to showDenied with disposableManager.
        PermissionHelper.requestPermission(
                context = this,
                permission = "android.permission.CAMERA",
                logic = {
                    logic.invoke()
                },
                rationale = { context, _, executor ->
                    GxmDialog(context, this).message(R.string.scan_pick_need_camera_permission)
                            .negativeButton(R.string.cancel) {
                                executor.cancel()
                            }
                            .positiveButton(R.string.grant_permission) {
                                executor.execute()
                            }
                            .showWithCheck()
                },
                onDenied = {
                    PermissionHelper.showDenied(this, it, disposableManager)
                })
    }

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.scan_pick)

    override fun initPage(savedInstanceState: Bundle?) {

        StatController.onEventWithParam("scan_barcode_show", mSource)

        // 设置二维码扫描出现结果的回调
        v_zxing.setDelegate(this)

        val scanBoxView = v_zxing.scanBoxView
        // 修改扫描框矩形尺寸
        scanBoxView.rectWidth = (DisplayUtil.getScreenWidth(this) / 10) * 7

        iv_manual_pick.setOnClickListener {
            StatController.onEventWithParam("input_barcode_success", mSource)
            Router.openSearchBarCode(this, mShipOrderNo)
        }
    }

    protected override fun onStart() {
        super.onStart()
        // 打开预览
        v_zxing.startPreview()
        // If the permission is denied, startRecognition is never called for this start.
        permissionCheck {
            // 开始识别
            v_zxing.startRecognition()
        }
    }

    protected override fun onStop() {
        super.onStop()
        // 关闭预览
        v_zxing.stopPreview()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // 销毁识别
        v_zxing.destroyRecognition()
    }

    // The decoded text goes to the result page together with the order number.
    override fun onScanQRCodeSuccess(result: String) {
        StatController.onEventWithParam("scan_barcode_success", mSource)
        Router.openScanResult(this, mShipOrderNo, result)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    // A camera failure only shows a toast, and the page stays open.
    override fun onScanQRCodeOpenCameraError() {
        ToastHelper.showToast(R.string.open_camera_error)
    }

    override fun getLayoutId(): Int {
        return R.layout.a_capture
    }

}
