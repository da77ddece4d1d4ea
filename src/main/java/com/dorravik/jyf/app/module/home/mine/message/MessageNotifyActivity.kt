package com.dorravik.jyf.app.module.home.mine.message

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.getIgnore
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IMessageApi
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_message_notify.*

/**
 * 消息中心：物流消息和系统通知的入口，各带未读数
 */
class MessageNotifyActivity : BaseAppActivity() {

    private val messageApi by lazy { RetrofitServiceManager.create(IMessageApi::class.java) }

    override fun getLayoutId(): Int = R.layout.a_message_notify

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.message_center)

    override fun initPage(savedInstanceState: Bundle?) {
        nav_logistics_message.setOnClickListener { Router.openLogisticsMessages(this) }
        nav_system_message.setOnClickListener { Router.openSystemMessages(this) }
        // The counts are fetched each time the page is set up. Until the reply arrives the badges
        // keep their layout state.
        refreshUnreadNum()
    }

    /**
     * 消息已读后（MESSAGE_UNREAD_CHANGE）重新取未读数
     */
    fun onUnReadChange() {
        // Same request as at start. Both counts are replaced, not only the one that changed.
        refreshUnreadNum()
    }

    private fun refreshUnreadNum() {
        // Errors leave the counts as they are; a zero count hides the badge.
        disposableManager.addDisposable(messageApi.getMsgUnreadNum().async().netSubscribe({
            // Negative and missing counts are treated the same way as zero.
            nav_logistics_message.setNum(it.logisticsNum?.takeIf { num -> num > 0 }?.toString())
            nav_system_message.setNum(it.systemNum?.takeIf { num -> num > 0 }?.toString())
        }, getIgnore()))
    }
}
