/*
 * Hosts the system-notification list fragment from its layout and connects the title bar to it.
 * Tapping the right title marks everything read through the fragment and logs a statistics event.
 * The fragment then shows or hides that title through a visibility callback.
 */
package com.dorravik.jyf.app.module.systemnotify

import android.graphics.Color
import android.os.Bundle

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.utils.StatController

class SystemNotifyActivity : BaseAppActivity() {


    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.system_notify)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        // The cast throws if the layout has no SystemNotifyFragment under this id.
        val fragment = supportFragmentManager.findFragmentById(R.id.fg_system_notify) as SystemNotifyFragment
        setTitle(getPageTitle())
        setRightTitle(R.string.all_read) {
            fragment.setAllRead()
            StatController.onEventWithKeyValue("message_read_all", "source", ResourceUtil.getString(R.string.system_notify)) }
        setRightTitleColor(Color.parseColor("#2780FA"))
        // The fragment calls this with View.VISIBLE or View.GONE after every load result.
        fragment.setAllReadVisibilityCallback{
            setRightTitleVisibility(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.a_system_notify

    }
}
