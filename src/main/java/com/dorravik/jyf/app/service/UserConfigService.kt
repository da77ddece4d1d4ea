/*
 * Runs as a background job that refreshes the cached area data, checks for an app upgrade and
 * fetches popup dialog data. enqueueWork schedules the job, and onHandleWork builds a new
 * UserConfigModel before initConfig starts the requests. Results leave the service through
 * FileCache writes, UpgradeHelper, DialogManager and Apollo events, while request failures are
 * dropped.
 */
package com.dorravik.jyf.app.service

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.rx.ImageLoadListener as OnImageLoadListener
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.ignore
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.preLoadImage
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IMessageApi
import com.dorravik.jyf.app.base.UserConfigModel
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.manager.DialogManager
import com.dorravik.jyf.upgrade.UpgradeHelper
import com.dorravik.jyf.upgrade.UpgradeType
import com.lorsalix.apollo.core.Apollo

/**
 * 后台加载地区数据、APP升级信息及弹窗数据。
 */
class UserConfigService : JobIntentService() {

    companion object {
        /**
         * JobIntentService expects every enqueue for the same service class to use the same job
         * ID.
         */
        private const val JOB_ID = 1000

        /**
         * The default empty Intent has no login-success extra, so all three steps run.
         */
        fun enqueueWork(work: Intent = Intent()) {
            JobIntentService.enqueueWork(Foundation.getAppContext(), UserConfigService::class.java, JOB_ID, work)
        }
    }

    /**
     * Assigned in onHandleWork before initConfig, and the request methods read it, so calling them
     * earlier would throw.
     */
    private lateinit var mUserConfigModel: UserConfigModel


    override fun onHandleWork(intent: Intent) {
        L.d("onHandleWork")
        mUserConfigModel = UserConfigModel()
        initConfig(intent)
    }



    private fun initConfig(intent: Intent?) {
        L.d("initConfig")

        // 更新地区数据
        val areaMd5 = FileCache.instanceDelegate.get<String>("AREA_MD5")
        // A null intent or a missing extra both give false.
        val isStartByLoginSuccess = intent?.getBooleanExtra("is_start_by_login_success", false) ?: false
        if (!isStartByLoginSuccess) {
            // When no MD5 is cached, an empty string is sent.
            updateAreaData(areaMd5 ?: "")
            //APP升级
            upgradeApp()
        }
        //获取弹窗信息
        getDialogData()

    }

    private fun updateAreaData(configMd5: String) {
        // On success, the data and its md5 are cached, so the next run sends that md5. On failure,
        // ignore leaves the old cache as it is.
        netSubscribe(mUserConfigModel.getArea(configMd5), {
            FileCache.instanceDelegate.put("AREA_DATA", it)
            FileCache.instanceDelegate.put("AREA_MD5", it.md5)
        }, ignore)
    }

    //APP升级提示
    private fun upgradeApp() {
        netSubscribe(mUserConfigModel.getAppUpgrade(), {
            // Only the REQUIRED and OPTIONAL enum names trigger an action. A null or any other
            // code does nothing.
            val code = it.updateInfo?.code
            if (code == UpgradeType.REQUIRED.name) {
                UpgradeHelper.prepare(it)
                Apollo.emit("APP_REQUIRE_UPGRADE", it, true)
            } else if (code == UpgradeType.OPTIONAL.name) {
                UpgradeHelper.prepare(it)
                Apollo.emit("APP_OPTIONAL_UPGRADE", it, true)
            }
        }, ignore)
    }

    private fun getDialogData() {
        // This channel never fetches dialog data.
        if (ChannelManager.IS_BZB) {
            return
        }
        // Without a token, no request is made.
        if (TextUtils.isEmpty(Foundation.getAppContext().getToken())) {
            return
        }
        netSubscribe(
            async(RetrofitServiceManager.create(IMessageApi::class.java).getPopUpList().checkException()),
            { listData ->
                if (listData.list.isNotEmpty()) {
                    // 预加载首个弹窗图片，无论成功与否都刷新弹窗数据
                    preLoadImage(listData.list[0].imageUrl, object : OnImageLoadListener {
                        override fun onImageLoaded(drawable: Drawable?) {
                            // Both callbacks refresh with a copy of the list, so a failed image
                            // load still delivers the dialogs.
                            DialogManager.refreshDialogData(ArrayList(listData.list ?: listOf()))
                            // Emitted after the refresh, so listeners see the new data. An empty
                            // list emits nothing.
                            Apollo.emit("GET_DIALOG_DATA")
                        }

                        override fun onImageLoadFailed() {
                            DialogManager.refreshDialogData(ArrayList(listData.list ?: listOf()))
                            Apollo.emit("GET_DIALOG_DATA")
                        }
                    })
                }
            },
            { }
        )
    }
}
