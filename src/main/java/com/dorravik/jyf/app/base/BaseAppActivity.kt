package com.dorravik.jyf.app.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.dorravik.jyf.upgrade.UpgradeType
import com.dorravik.utils.RouterBinder
import com.lorsalix.apollo.core.Apollo
import java.io.File

/**
 * App 页面的基类：收到升级信息时弹出升级框（强制升级不能关闭），升级包下载完成后安装
 */
abstract class BaseAppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras reach the page's fields before initPage, and every fragment's arguments before its
        // own onCreateView.
        RouterBinder.bind(this)
        // Recursive (true), so fragments nested in other fragments are bound too. It runs before
        // super.onCreate because restored fragments are recreated inside that call.
        supportFragmentManager.registerFragmentLifecycleCallbacks(PageArgumentsBinder, true)
        super.onCreate(savedInstanceState)
    }

    fun showUpgradeAppDialog(resp: AppUpgradeResp) {
        // Only an exact REQUIRED code forces the upgrade; a null updateInfo or any other code
        // gives the optional dialog.
        val required = resp.updateInfo?.code == UpgradeType.REQUIRED.name
        GxmDialog(this, this).apply {
            title(R.string.upgrade_title)
            cancelable(!required)
            cancelOnTouchOutside(!required)
            if (required) {
                // For a forced upgrade the dialog stays after the button is pressed, and there is
                // no later button, so it cannot be left.
                noAutoDismiss()
            } else {
                negativeButton(R.string.upgrade_later)
            }
            positiveButton(R.string.upgrade_now) {
                // The dialog only signals; the download is done by whatever listens for
                // HANDLE_UPGRADE.
                Apollo.emit("HANDLE_UPGRADE")
            }
        }.showWithCheck()
    }

    /**
     * 打开系统安装界面（应用启动时已关闭 FileUriExposure 检查，可直接传 file uri）
     */
    fun installApk(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(File(path)), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }
}

/**
 * Binds a fragment's arguments to its fields as soon as it is created.
 */
private object PageArgumentsBinder : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        RouterBinder.bind(f)
    }
}
