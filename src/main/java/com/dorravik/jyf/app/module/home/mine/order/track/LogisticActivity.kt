/*
 * Shows a shipment's carrier name, tracking number and trace events, and lets the user copy the
 * tracking number. initPage creates the presenter, adapter and page-state delegate, then requests
 * the details. The presenter reports back through onLoadSuccess, which refills the trace list the
 * adapter shares and redraws it. The retry action on the delegate repeats the same request with
 * the same number.
 */
package com.dorravik.jyf.app.module.home.mine.order.track

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.LogisticDetailInfo
import com.dorravik.jyf.app.entity.LogisticDetailResp
import com.dorravik.jyf.app.entity.LogisticTraceInfo

/**
 * Description:  物流详情页面
 */
class LogisticActivity : BaseAppActivity(), ILogisticView {
    private lateinit var mCommonPage: CommonPageDelegate

    /**
     * Shared by reference with the adapter, so it is refilled in place rather than replaced.
     */
    private val mTraceList = ArrayList<LogisticTraceInfo>()
    private lateinit var mAdapter: LogisticAdapter
    private lateinit var mPresenter: LogisticPresenter

    /**
     * Sent as-is by the first request and by every retry.
     */
    var mLogisticNo = ""

    override fun getPageTitle() = ResourceUtil.getString(R.string.logistic_page)

    override fun getLayoutId() = R.layout.a_logistic

    override fun getCommonPage(): CommonPageDelegate = mCommonPage

    override fun initPage(savedInstanceState: Bundle?) {
        mPresenter = LogisticPresenter(this)

        mAdapter = LogisticAdapter(mTraceList)
        findViewById<RecyclerView>(R.id.logistic_list).adapter = mAdapter
        // Must be assigned before the first request, because the presenter's subscribe callback
        // calls getCommonPage, which reads this lateinit field to show the loading layout.
        mCommonPage = findViewById<LinearLayout>(R.id.l_logistic).injectCommonLayout(false, null, null, retry = {
            mPresenter.logisticDetail(mLogisticNo)
        })
        mPresenter.logisticDetail(mLogisticNo)
    }

    override fun onLoadSuccess(resp: LogisticDetailResp) {
        // Clearing first makes a retried load replace the old entries instead of appending to
        // them; a null detail or trace list leaves the list empty.
        mTraceList.clear()
        bindHeader(resp.detailInfo)
        // Runs on every successful load, and setOnClickListener replaces the previous listener.
        bindCopyBtn()
        resp.detailInfo?.traceList?.also {
            mTraceList.addAll(it)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun bindCopyBtn() {

        findViewById<Button>(R.id.btn_copy).setOnClickListener {
            val tvLogisticNo = findViewById<TextView>(R.id.tv_logistic_no)
            // The number is read from the header at click time, so nothing is copied until
            // bindHeader has set non-blank text.
            if (tvLogisticNo.text?.isNotBlank() == true) {
                copy(findViewById<TextView>(R.id.tv_logistic_no).text.toString())
            }
        }
    }


    private fun bindHeader(detailInfo: LogisticDetailInfo?) {
        // A null detail leaves the header text unchanged.
        detailInfo?.let {
            findViewById<TextView>(R.id.tv_logistic_name).text = it.logisticName
            findViewById<TextView>(R.id.tv_logistic_no).text = it.logisticNo
        }
    }

    private fun copy(trackNo: String) {
        val cm = Foundation.getAppContext().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(getString(R.string.logistic_no), trackNo))
        ToastHelper.showToast(R.string.copy_success)
    }


}
