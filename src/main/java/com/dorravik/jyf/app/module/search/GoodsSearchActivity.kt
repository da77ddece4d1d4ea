package com.dorravik.jyf.app.module.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.search.big.SearchFragment

/**
 * 搜索页。在特卖馆内搜索（带 activityId）时是该活动的商品搜索，可切换品牌；
 * 否则是全部商品、店铺、品牌活动的搜索（带 storeId 时只搜该店铺的商品），selectedIndex 是要打开的搜索类型。
 */
class GoodsSearchActivity : BaseAppActivity() {

    var keyword: String? = null

    var storeId: String? = null

    var activityId: String? = null

    var selectedIndex: Int = 0

    /**
     * The same title is used in both modes.
     */
    override fun getPageTitle(): String = SearchFragment.SEARCH_IN_MAIN

    override fun getLayoutId(): Int = R.layout.a_goods_search

    override fun initPage(savedInstanceState: Bundle?) {
        // A page restored by the system keeps its fragment; only its brand and keyword are read
        // back from the arguments the fragment saved them in.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_search_content) ?: createFragment().also {
            supportFragmentManager.beginTransaction().add(R.id.fl_search_content, it).commit()
        }
        (fragment as? GoodsSearchFragment)?.apply {
            activityUuid = arguments?.getString(GoodsSearchFragment.ACTIVITY_UUID)
            brandName = arguments?.getString(GoodsSearchFragment.BRAND_NAME)
            keyword = arguments?.getString(GoodsSearchFragment.KEY_WORD)
        }
    }

    private fun createFragment(): Fragment {
        // Without activityId this is the general search; storeId may be null.
        val activityId = activityId ?: return SearchFragment.createFragment(storeId, null, keyword, selectedIndex)
        return GoodsSearchFragment().apply {
            arguments = Bundle().apply {
                putString(GoodsSearchFragment.ACTIVITY_UUID, activityId)
                // A new fragment gets no brand, only the activity and the keyword.
                putString(GoodsSearchFragment.KEY_WORD, this@GoodsSearchActivity.keyword)
            }
        }
    }
}
