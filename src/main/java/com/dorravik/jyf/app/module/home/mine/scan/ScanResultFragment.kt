/*
 * Shows the scan-pick results for one bar code and ship order number as a list page. Each refresh
 * goes to ScanResultPresenter, which calls back through IScanResultView to fill the adapter, show
 * an empty or error state, and end the refresh. mBarCode and mShipOrderNo should be set before a
 * refresh runs, because onDataRefresh reads them.
 */
package com.dorravik.jyf.app.module.home.mine.scan

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.f_scan_result.*

class ScanResultFragment : BaseAbsListFragment(), IScanResultView {
    // Built on first use with no thread locking, so it should only be touched from the UI thread.
    private val mPresenter: ScanResultPresenter by lazy(LazyThreadSafetyMode.NONE) { ScanResultPresenter(this) }
    var mBarCode: String? = null
    var mShipOrderNo: String? = null

    override fun getLayoutId(): Int {
        return R.layout.f_scan_result
    }

    override fun initPage() {
        super.initPage()
        // Swiping does not reload the page; refreshList is the only public way this class offers
        // to reload it.
        pullToRefreshEnabled = false
        toolbar_title.text = ResourceUtil.getString(R.string.scan_result)
        ic_back.setOnClickListener { ActivityUtils.finish(this) }
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return swipe_layout
    }

    override fun onDataRefresh() {
        // needHeader is always true from here, so every non-empty result starts with a bar-code
        // header cell. A null bar code is sent as an empty string.
        mPresenter.getResult(mShipOrderNo, mBarCode ?: "", true)
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return rv_result
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>) {
        // New cells are set starting from position 0, and the completion callback does nothing.
        mAdapter?.smartSetItems(0, cells, ItemAdapter.SmartSetCallback { })
    }

    override fun showError(t: Throwable?) {
        // Header rows are kept, and the error text and retry text are both built from the same
        // throwable.
        mAdapter?.showErrorKeepingHeaders(0, throwableToString(t), throwableToStringForRetry(t))
    }

    override fun showEmpty() {
        // A null mBarCode is shown as an empty string in the message.
        mAdapter?.showEmptyWithIconAndText(0, R.drawable.ic_search_no_result,
                ResourceUtil.getString(R.string.can_not_search_bar_code_goods, mBarCode ?: ""))
    }

    override fun getSource(): String {
        // The presenter passes this text to every goods cell it builds.
        return ResourceUtil.getString(R.string.scan_pick)
    }

    fun refreshList() {
        triggerRefresh()
    }
}
