package com.dorravik.jyf.app.module.buyertool

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_statement.*

/**
 * 对账单：按月、按活动两个标签页，每行账单可以生成、下载后打开
 */
class StatementActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.a_statement

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.my_statement)

    override fun initPage(savedInstanceState: Bundle?) {
        setTitle(pageTitle)
        val titles = intArrayOf(R.string.statement_by_month, R.string.statement_by_activity)
        pager_statement.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Position 0 is the monthly tab and any other position the activity tab. This order
            // must match titles.
            override fun getItem(position: Int): Fragment =
                    if (position == 0) StatementMonthlyFragment() else StatementActivityFragment()

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = ResourceUtil.getString(titles[position])
        }
        // The tabs take their labels from getPageTitle, so this must come after the adapter is
        // set.
        tab_statement.setupWithViewPager(pager_statement)
    }
}
