/*
 * Shows the statement export list in a list fragment, with a statement request adapter for loading
 * and a custom empty-list message.
 */
package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ExportListItem

class StatementActivityFragment : EasyerListFragment<ExportListItem>() {

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mRequestAdapter
    }

    /**
     * Created on first use and then reused, with the fragment itself passed in as its BaseUi.
     */
    private val mRequestAdapter by lazy { StatementRequestAdapter(this as BaseUi) }

    override fun getCustomEmptyTextResId(): Int = R.string.statement_empty

}
