/*
 * Entry activity for custom friend shares. It passes the launching intent to WechatCustomShareUtil
 * with isCircle false only when the action is ACTION_CUSTOM_WECHAT_FRIENDS; any other intent
 * closes the activity at once.
 */
package com.dorravik.share.factory.activity

import android.os.Bundle
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.jyf.app.utils.media.ACTION_CUSTOM_WECHAT_FRIENDS
import com.dorravik.share.R
import unnamed.toResourceString

class WechatFriendsShareCustomActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.l_new_version_circle_share

    override fun initPage(savedInstanceState: Bundle?) {
        intent.let {
            when {
                // isCircle false sends the share to a friend chat rather than the circle, and the
                // util finishes this activity afterwards.
                it.action == ACTION_CUSTOM_WECHAT_FRIENDS -> WechatCustomShareUtil.shareByExternal(
                        this, false, it, disposableManager, viewDisplay)
                else -> ActivityUtils.finishActivity(this)
            }
        }
    }

    override fun getPageTitle(): String? = R.string.send_to_friends.toResourceString()
}
