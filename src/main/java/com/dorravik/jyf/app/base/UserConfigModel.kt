package com.dorravik.jyf.app.base

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ICommonApi
import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.dorravik.jyf.app.entity.AreaInfo
import io.reactivex.Flowable

/**
 * 地区数据与 APP 升级信息
 */
class UserConfigModel : BaseModel() {
    private val api = RetrofitServiceManager.create(ICommonApi::class.java)

    /**
     * md5 of the locally cached area data, so the reply can say whether it changed.
     */
    fun getArea(md5: String): Flowable<AreaInfo> = api.getAppArea(md5).async()

    /**
     * versionName is null when package info can't be read, and is sent that way.
     */
    fun getAppUpgrade(): Flowable<AppUpgradeResp> =
        api.appUpgrade("android", ActivityUtils.getPackageInfo()?.versionName).async()
}
