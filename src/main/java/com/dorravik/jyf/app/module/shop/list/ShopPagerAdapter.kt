package com.dorravik.jyf.app.module.shop.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.jyf.app.module.followmanage.FollowShopManageFragment
import com.dorravik.jyf.app.module.shop.list.all.AllShopFragment
import com.dorravik.jyf.app.module.shop.list.recommend.RecommendShopFragment

/**
 * 小店列表的三页：关注、推荐、全部
 */
class ShopPagerAdapter(fm: FragmentManager, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    /**
     * Every position from 2 up gives the all-shops page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FollowShopManageFragment()
            1 -> RecommendShopFragment()
            else -> AllShopFragment()
        }
    }

    /**
     * The page count follows titles, so titles must hold exactly three entries to match the pages
     * above.
     */
    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
