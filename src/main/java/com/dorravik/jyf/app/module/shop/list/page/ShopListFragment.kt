package com.dorravik.jyf.app.module.shop.list.page

import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.module.shop.list.BaseShopListFragment
import com.dorravik.jyf.app.module.shop.list.ShopPresenter

/**
 * 同名的一组小店（由"全部"小店入口打开），标题是店名
 */
class ShopListFragment : BaseShopListFragment() {

    var shopName: String? = null

    private val mPresenter by lazy { ShopPresenter(this) }

    override fun getLayoutId(): Int = R.layout.f_sop_shop_list

    override fun initPage() {
        super.initPage()
        // The title is set after super.initPage, once the view exists.
        requireView().findViewById<TextView>(R.id.toolbar_title).text = shopName
        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            ActivityUtils.finish(this)
        }
    }

    override fun onDataRefresh() {
        // Loads the "ALL" list type, filtered by this page's shop name.
        mPresenter.loadList("ALL", shopName ?: "")
    }

    /**
     * 关注或取消关注小店后重新加载，粉丝数随之更新
     */
    fun onFollowChange(result: FollowResult) {
        // Reloads on any follow change, whichever shop it was for.
        triggerRefresh()
    }
}
