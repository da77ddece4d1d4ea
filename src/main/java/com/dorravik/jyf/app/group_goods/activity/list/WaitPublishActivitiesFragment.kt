/*
 * Lists the activities still to publish through WaitPublishActivitiesRequestAdapter, and
 * onActivitySave lets callers make the base list refresh after an activity is saved.
 */
package com.dorravik.jyf.app.group_goods.activity.list

import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter

class WaitPublishActivitiesFragment : EasyerListFragment<Any>(){

    override fun getRequestAdapter(): RequestAdapter<*> {
        return WaitPublishActivitiesRequestAdapter()
    }


    fun onActivitySave() {
        triggerRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
