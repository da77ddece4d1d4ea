/*
 * Shows one product's detail as a one-item list. The refresh callback asks the presenter for the
 * item by its item id and activity id, and the presenter answers through the ItemDetailView
 * callbacks. On success, the brand bar is filled and made clickable, and a BrandGoodsCell is added
 * to the adapter. If the item is removed or the business call fails, a dialog that cannot be
 * dismissed closes the page. Other errors show an error row with a retry text. The success and
 * removal paths log the same statistics event and differ only in the query_success value.
 */
package com.dorravik.jyf.app.module.goods.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.os.finish
import com.dorravik.foundation.coreutil.os.resString
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ItemByNoRes
import com.dorravik.jyf.app.module.brand.BrandGoodsCell
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_goods_detail.*
import unnamed.toAlphaColor
import unnamed.toResourceString

class ItemDetailFragment : BaseAbsListFragment(), ItemDetailView {


    /**
     * Created lazily, so the presenter is built only when the first refresh asks for the detail.
     */
    private val mGoodsDetailPresenter by lazy {
        ItemDetailPresenter(this)
    }


    override fun getLayoutId(): Int = R.layout.f_goods_detail

    /**
     * A null id here reaches the presenter as an empty string.
     */
    var mActivityId : String? = null

    var mItemId:String? = null

    /**
     * Sent as the source parameter of the detail statistics event; when it is null, the localized
     * "other" string is sent instead.
     */
    var mSource:String? = null

    override fun initPage() {
        super.initPage()
        // Swiping down does not reload; loading happens only through onDataRefresh.
        setPullToRefreshEnabled(false)
        ic_back.setOnClickListener { finish() }
        toolbar_title.text = viewDisplay.getResString(R.string.goods_detail)
    }

    override fun getRefreshLayout(root: View): androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
        return root.findViewById(R.id.swipe_layout)
    }
    override fun getRecyclerView(root: View): RecyclerView {
        return root.findViewById(R.id.recycler_view)
    }

    override fun onDataRefresh() {
        mGoodsDetailPresenter.getGoodDetail(mItemId?:"",mActivityId?:"")
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun showActivityFinish(message: String) {
        StatController.onEventWithParams("product_detail_show" ,
            mapOf("source" to (mSource?:R.string.other.toResourceString()) , "query_success" to "否"))
        // The error row is cleared so it does not stay behind the dialog.
        mAdapter?.hideError()
        showActivityFinishDialog(message)

    }
    override fun showError(t: Throwable) {
        // Header rows are kept while the throwable is turned into both the error text and the
        // retry text.
        mAdapter?.showErrorKeepingHeaders(0,t.throwableToString(),t.throwableToStringForRetry())
    }

    override fun onLoadGoodsDetail(itemByNoRes: ItemByNoRes) {
        tv_brand_name.text = itemByNoRes.activity?.brandName?:""
        l_activity_entry.visibility = View.VISIBLE
        // White at 0.9 alpha, so the brand bar is slightly see-through.
        l_activity_entry.setBackgroundColor( R.color.white.toAlphaColor(0.9) )
        l_activity_entry.setOnClickListener {
            // The product detail page name is passed as the label of where the brand page was
            // opened from.
            Router.openBrandActivity(it.context, itemByNoRes.activity?.uuid,
                itemByNoRes.activity?.brandLogoUrl,
                R.string.product_detail_page.toResourceString())
        }
        StatController.onEventWithParams("product_detail_show" ,
            mapOf("source" to (mSource?:R.string.other.toResourceString()) , "query_success" to "是"))
        mAdapter?.hideError()
        // The lambda yields the product detail page name each time the cell asks for its label.
        mAdapter?.addItem(BrandGoodsCell(itemByNoRes.activity , itemByNoRes.item ,this, null, { resString(R.string.product_detail_page) }, null, memberLevel = itemByNoRes.memberLevel))

    }

    private  fun showActivityFinishDialog(message:String){
        // The dialog ignores back and outside touches, so confirming is the only way out, and
        // confirming closes the page.
        GxmDialog(context!!, this)
            .message(text = message)
            .cancelable(false)
            .cancelOnTouchOutside(false)
            .positiveButton(R.string.confirm){
                finish()
            }
            .showWithCheck()

    }


}
