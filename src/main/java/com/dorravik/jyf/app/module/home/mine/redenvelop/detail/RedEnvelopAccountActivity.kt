package com.dorravik.jyf.app.module.home.mine.redenvelop.detail

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.RedEnvelopDetailResp

/**
 * 一个红包账户的收支明细（page_code 151，由 CommonActivity 承载）
 */
class RedEnvelopAccountActivity : EasyerListFragment<RedEnvelopDetailResp>() {

    /**
     * Read once, when mRequestAdapter is first used; set it before then, as later changes are not
     * seen. Null becomes an empty account number.
     */
    var accountNo: String? = null

    private val mRequestAdapter by lazy { RedEnvelopDetailAdapter(accountNo ?: "", this) }

    override fun getLayoutId() = R.layout.f_red_envelop

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.swipe_layout)

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.recycler_view)

    override fun initPage() {
        super.initPage()
        // The toolbar comes from this fragment's layout, so its back icon, back action and title
        // are set here.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener { ActivityUtils.finish(this) }
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = ResourceUtil.getString(R.string.red_envelop_detail)
    }

    override fun getRequestAdapter(): RequestAdapter<RedEnvelopDetailResp> = mRequestAdapter

    /**
     * The list's empty state uses these instead of the defaults.
     */
    override fun getCustomEmptyIconResId(): Int = R.drawable.ic_empty_red_envelop

    override fun getCustomEmptyTextResId(): Int = R.string.empty_red_envelop_detail
}
