package com.dorravik.jyf.app.module.home.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.customerservice.CustomerServicePresenter
import com.dorravik.jyf.app.module.customerservice.ICustomerServiceView
import kotlinx.android.synthetic.main.a_contact_service.*

/**
 * 联系客服：客服中心的客服入口、微信客服和常见问题
 */
class ContactServiceActivity : BaseAppActivity(), ICustomerServiceView {

    // NONE is used because the presenter is only reached from the activity's own page callbacks.
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { CustomerServicePresenter(this) }

    private val adapter = LmAdapter()

    override fun getLayoutId(): Int = R.layout.a_contact_service

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.contact_service)

    override fun initPage(savedInstanceState: Bundle?) {
        rv_service.layoutManager = LinearLayoutManager(this)
        rv_service.adapter = adapter
        // The page states are placed over the refresh layout, so an error or empty state covers
        // the list.
        commonPager = CommonPagerManager.with(srl_service)
                .retryListener {
                    // The data layout comes back before the request, so the error page does not
                    // stay over a fresh load.
                    commonPager?.showDataLayout()
                    presenter.refreshData()
                }
                .injectCommonView()
        srl_service.setOnRefreshListener { presenter.refreshData() }
        // Shows loading cells before the first request, so the list is not empty while it waits.
        adapter.showLoading()
        presenter.refreshData()
    }

    override fun getAdapter(): LmAdapter? = adapter

    override fun updateRefreshUi(start: Boolean) {
        srl_service.isRefreshing = start
    }
}
