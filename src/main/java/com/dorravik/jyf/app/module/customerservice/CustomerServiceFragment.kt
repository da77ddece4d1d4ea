package com.dorravik.jyf.app.module.customerservice

import androidx.recyclerview.widget.LinearLayoutManager
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.f_customer_service.*

/**
 * 首页的客服页签：客服中心（在线客服、微信客服、常见问题）
 */
class CustomerServiceFragment : BaseFragment(), ICustomerServiceView {

    // NONE skips locking. The presenter is only reached from initPage and view listeners on the
    // main thread.
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { CustomerServicePresenter(this) }

    private val adapter = LmAdapter()

    override fun getLayoutId(): Int = R.layout.f_customer_service

    override fun initPage() {
        rv_customer_service.layoutManager = LinearLayoutManager(context)
        rv_customer_service.adapter = adapter
        commonPager = CommonPagerManager.with(srl_customer_service)
                .retryListener {
                    // Retry goes back to the list before reloading.
                    commonPager?.showDataLayout()
                    presenter.refreshData()
                }
                .injectCommonView()
        srl_customer_service.setOnRefreshListener { presenter.refreshData() }
        // The in-list loading view covers only the first load. Later refreshes use the swipe
        // spinner.
        adapter.showLoading()
        presenter.refreshData()
    }

    override fun getAdapter(): LmAdapter? = adapter

    override fun updateRefreshUi(start: Boolean) {
        srl_customer_service.isRefreshing = start
    }
}
