package com.dorravik.jyf.app.module.follownotify

import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.FollowNotifyItem
import com.dorravik.jyf.app.module.config.ConfigCenter
import unnamed.toResourceString

enum class FollowNotifyType(
        var title: String,
        val icon: Int,
        var shotDes: String,
        var des: String,
        var active: Boolean
) {

    NONE(                   // 不接收关注通知
            title = R.string.none_notify.toResourceString(),
            icon = R.drawable.ic_no_ring,
            shotDes = "",
            des = R.string.not_notify_of_follow.toResourceString(),
            active = true
    ),
    APP_PUSH(               // app 消息推送
            title = R.string.app_push_notify.toResourceString(),
            icon = R.drawable.ic_app_push,
            shotDes = R.string.notify_by_push.toResourceString(),
            des = R.string.notify_by_push_des.toResourceString(),
            active = true
    ),
    FLASH_SMS(              // 闪印短信
            title = R.string.flash_sms_notify.toResourceString(),
            icon = R.drawable.ic_flash_sms,
            shotDes = R.string.notify_by_flash_sms.toResourceString(),
            des = R.string.notify_by_flash_sms_des.toResourceString(),
            active = false
    ),
    IVR(                    // 拨打 ivr
            title = R.string.ivr_notify.toResourceString(),
            icon = R.drawable.ic_avr,
            shotDes = R.string.dial_ivr_notify.toResourceString(),
            des = R.string.dial_ivr_notify_long.toResourceString(),
            active = false
    );

    fun updateResourceByConfig() {
        when(this) {
            FLASH_SMS -> updateFiled(ConfigCenter.getConfig()?.notify?.flashMsg)
            IVR -> updateFiled(ConfigCenter.getConfig()?.notify?.ivr)
        }
    }

    private fun updateFiled(item: FollowNotifyItem?) {
        active = item?.active ?: false
        this.title = item?.title ?: ""
        this.shotDes = item?.subMsg ?: ""
        this.des = item?.subMsgLong ?: ""
    }

    companion object {

        fun updateResource() {
            FLASH_SMS.updateResourceByConfig()
            IVR.updateResourceByConfig()
        }
        fun saveTypes(types: List<FollowNotifyType>) {
            val str = types.joinToString(",")
            SharedPrefHelper.getInstance().setStringValue("default_notify_type", str)
        }

        fun getSavedTypes(): List<FollowNotifyType> {
            return SharedPrefHelper.getInstance().getStringValue("default_notify_type", "${APP_PUSH.name},${FLASH_SMS.name}")
                    ?.split(",")
                    ?.map { valueOf(it) } ?: listOf()
        }

        fun getSavedActiveTypesOrApppush(): List<FollowNotifyType> {
            val types = getSavedTypes().filter { return@filter it.active }
            if (types.isEmpty()) {
                return listOf(APP_PUSH)
            }
            return types
        }

        fun getTypeNames(types: List<FollowNotifyType>): List<String> {
            return types.map { it.name }
        }
    }
}
