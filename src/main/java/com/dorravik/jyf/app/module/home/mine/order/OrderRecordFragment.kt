/*
 * Full-page variant of the order list, with its own layout, a toolbar title and a back button that
 * finishes the fragment. It always requests all orders, whatever status the arguments carry.
 */
package com.dorravik.jyf.app.module.home.mine.order

import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.finishFragment
import com.dorravik.foundation.coreutil.os.getResString
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import kotlinx.android.synthetic.main.f_order_record.*

class OrderRecordFragment : OrderFragment() {

    override fun initPage() {
        super.initPage()
        toolbar_title.text = getResString(R.string.order_record)
        ic_back.setOnClickListener { finishFragment() }
    }

    override fun getRequestAdapter(): RequestAdapter<OrderMainEntity> {

        // Builds a fresh adapter on each call instead of using the inherited lazy one, so the
        // order_status argument read by super.initPage has no effect here.
        return OrderAdapter(OrderStatus.getRequestParams(OrderStatus.ALL.ordinal), this)
    }

    override fun getLayoutId(): Int {
        return R.layout.f_order_record
    }

}
