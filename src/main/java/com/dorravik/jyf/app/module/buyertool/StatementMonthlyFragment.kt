/*
 * Shows the monthly statement list. initPage binds StatementAdapter to mList, wraps the layout in
 * a common page with refresh and retry hooks, then asks StatementPresenter for the export list.
 * The presenter calls back through getCommonPage to switch loading, empty and error states, and
 * through onLoaded to deliver rows.
 */
package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ExportListItem
import com.dorravik.jyf.app.entity.ExportListResp
import kotlinx.android.synthetic.main.f_statement.*

/**
 * 月账单
 */
class StatementMonthlyFragment : BaseFragment() , IStatementView {

    // The adapter holds this same instance, so onLoaded refills it in place rather than replacing
    // it.
    private val mList = arrayListOf<ExportListItem>()

    private lateinit var mCommonPage : CommonPageDelegate

    private lateinit var mAdapter : StatementAdapter

    private val mPresent : StatementPresenter = StatementPresenter(this)

    override fun getCommonPage() = mCommonPage

    override fun onLoaded(it: ExportListResp) {
        mList.clear()
        // A null titleInfos leaves the list empty.
        mList.addAll(it.titleInfos ?: listOf())
        mAdapter.notifyDataSetChanged()
    }

    override fun initPage() {
        // With no context attached, nothing is set up and no request is made.
        context?.let {
            mAdapter = StatementAdapter(it,mList,this)
            statement_list.adapter = mAdapter
            // Retry shows the loading layout before requesting again, while refresh only requests,
            // since the presenter turns on the refresh indicator itself.
            mCommonPage = l_statement.injectCommonLayout(false, null,
                    refresh = {
                        mPresent.getExportList()
                    },
                    retry = {
                        mCommonPage.showLoadingLayout()
                        mPresent.getExportList()
                    })
            // This must follow the assignment of mCommonPage, because the presenter's subscribe
            // hook reads getCommonPage().
            mPresent.getExportList()
        }
    }

    override fun getLayoutId(): Int = R.layout.f_statement

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
