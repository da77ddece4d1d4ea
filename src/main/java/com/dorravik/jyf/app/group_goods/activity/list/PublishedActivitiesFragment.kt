/*
 * Shows published activities as a list, leaving its requests to a
 * PublishedActivitiesRequestAdapter created fresh on each getRequestAdapter call.
 */
package com.dorravik.jyf.app.group_goods.activity.list

import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter

class PublishedActivitiesFragment : EasyerListFragment<Any>() {


    override fun getRequestAdapter(): RequestAdapter<*> {
        return PublishedActivitiesRequestAdapter()
    }
}
