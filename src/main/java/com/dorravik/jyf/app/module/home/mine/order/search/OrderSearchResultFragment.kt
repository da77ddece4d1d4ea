/*
 * Shows the list of order search results, with requests made through an OrderSearchResultAdapter
 * that this fragment owns. The search fields are public properties, saved to the instance state
 * bundle and read back in onViewCreated. initPage hands these fields to the adapter on the next
 * frame and then starts the first refresh. Automatic first refresh is turned off, so no request
 * goes out before the parameters are set.
 */
package com.dorravik.jyf.app.module.home.mine.order.search

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.entity.OrderSubEntity
import com.dorravik.jyf.app.utils.StatController

class OrderSearchResultFragment : EasyerListFragment<OrderSubEntity>() {

    companion object

    /**
     * Built on first access with no locking, so it must only be touched from one thread, which in
     * practice is the main thread.
     */
    private val mRequestAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OrderSearchResultAdapter(this)
    }

    var mSearchKey: String? = null
    var mCategory: OrderSearchCategoryVo? = null
    var mShippingOrderNo: String? = null
    var mOrderNo: String? = null
    var mSource: String? = null

    override fun getRequestAdapter(): RequestAdapter<*> = mRequestAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh start has no bundle, so the fields keep whatever values were assigned before;
        // the keys must match those written in onSaveInstanceState.
        savedInstanceState?.let {
            mSearchKey = it.getString("SEARCH_KEY")
            // A missing key gives null, which the nullable cast lets through.
            mCategory = it.getSerializable("CATEGORY") as OrderSearchCategoryVo?
            mShippingOrderNo = it.getString("SHIPPING_ORDER_NO")
            mOrderNo = it.getString("ORDER_NO")
            mSource = it.getString("SOURCE")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("SEARCH_KEY", mSearchKey)
        outState.putSerializable("CATEGORY", mCategory)
        outState.putString("SHIPPING_ORDER_NO", mShippingOrderNo)
        outState.putString("ORDER_NO", mOrderNo)
        outState.putString("SOURCE", mSource)

    }

    override fun initPage() {
        super.initPage()

        adjustContentDisplay()
        SystemUiHelper.setSoftInputMode(activity, 3)
        setEmptyCellBg(0)
        setErrorCellBg(0)

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setBackgroundColor(ResourceUtil.getColor(R.color.bc1))
        // mSource may be null here, and it is reported as it is in both this event and the later
        // one.
        StatController.onEventWithKeyValue("order_search_result_show", "source", mSource)

        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            ActivityUtils.finishFragment(this@OrderSearchResultFragment)
        }

        requireView().findViewById<TextView>(R.id.toolbar_title).apply {
            text = ResourceUtil.getString(R.string.search_result)
        }
        StatController.onEventWithKeyValue("order_search_show", "source", mSource)

        doOnNextFrame {
            mRequestAdapter.setRequestParams(
                mSearchKey ?: "",
                mCategory,
                mShippingOrderNo,
                mOrderNo
            )
            // This is the first load, since needFirstAutoRefresh returns false. A null search key
            // is sent as an empty string.
            triggerRefresh()
        }
    }

    fun refreshList() {
        // Reloads with the parameters already held by the adapter. Changes to the fields after
        // initPage are not passed on by this call.
        triggerRefresh()
    }

    // Leaves room for the status bar above the list content
    private fun adjustContentDisplay() {
        // Below API 19 no top padding is added. The context!! throws if the fragment is not
        // attached.
        if (Build.VERSION.SDK_INT >= 19) {
            requireView().findViewById<LinearLayout>(R.id.base_list_layout).setPadding(
                    0, DisplayUtil.getStatusBarHeight(context!!),
                    0, 0)
        }
    }

    /**
     * Returning false stops the base list from loading before the next-frame block in initPage has
     * set the parameters.
     */
    override fun needFirstAutoRefresh() = false

    override fun getCustomEmptyTextResId() = R.string.empty_search_goods

    override fun getLayoutId() = R.layout.f_search_order_result
}
