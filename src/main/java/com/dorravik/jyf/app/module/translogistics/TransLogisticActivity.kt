/*
 * Hosts the logistics message fragment declared in the layout and adds a blue "all read" action on
 * the right of the title bar. Tapping it asks the fragment to mark everything read. The fragment
 * reports through a registered callback whether the action should be shown.
 */
package com.dorravik.jyf.app.module.translogistics

import android.graphics.Color
import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity

class TransLogisticActivity : BaseAppActivity() {

    override fun getPageTitle() = ResourceUtil.getString(R.string.trans_logistic)

    override fun initPage(bundle: Bundle?) {
        // The cast throws if the layout has no fragment with this id, or if that fragment is of
        // another type.
        val mFragment = supportFragmentManager.findFragmentById(R.id.fg_trans_logistic) as TransLogisticFragment
        setTitle(getPageTitle())
        setRightTitle(R.string.all_read){
            mFragment.setAllRead()
        }
        setRightTitleColor(Color.parseColor("#2780FA"))

        mFragment.setAllReadVisibilityCallback { setRightTitleVisibility(it) }
    }

    override fun getLayoutId() = R.layout.a_translogistic
}
