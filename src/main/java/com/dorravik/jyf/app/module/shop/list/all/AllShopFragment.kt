/*
 * Shows every shop in one list ordered by pinyin, with a letter side bar for jumping to a section.
 * A refresh asks ShopPresenter to load, and the presenter answers through showShopList, showEmpty,
 * showError and loadComplete. showShopList sorts the entries, fills the adapter, rebuilds the side
 * bar letters and swaps in a new TitleItemDecoration. Empty and error results hide the bar and
 * drop the decoration. initPage must run before showShopList, because it sets mComparator.
 */
package com.dorravik.jyf.app.module.shop.list.all

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.shop.list.IShop
import com.dorravik.jyf.app.module.shop.list.NewShopCell
import com.dorravik.jyf.app.module.shop.list.ShopPresenter
import com.dorravik.jyf.app.ui.SideBar
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.f_all_shop.*
import com.dorravik.foundation.coreutil.os.getResString
import java.util.Collections

/**
 * All shop list
 */
class AllShopFragment : BaseAbsListFragment(), IShop {
    /**
     * Created lazily on the first refresh, with this fragment as the IShop that receives the
     * results.
     */
    private val mPresenter by lazy { ShopPresenter(this) }
    /**
     * The title decoration currently attached to recycler_view, kept so the next result can remove
     * it before adding another.
     */
    private var mDecoration: TitleItemDecoration? = null
    private lateinit var mComparator: PinyinComparator
    /**
     * Set in setLayoutManager and used by the side bar listener to scroll.
     */
    private lateinit var manager: LinearLayoutManager

    override fun initPage() {
        super.initPage()
        mComparator = PinyinComparator()
        //设置右侧触摸监听
        side_bar.setOnTouchLetterChangeListener(object : SideBar.OnTouchLetterChangeListener {
            override fun onLetterChanged(s: String) {
                //该字母首次出现的位置
                val position = getPositionForSection(s[0])
                if (position != -1) {
                    // Offset 0 puts the first shop of that letter at the top of the list instead
                    // of just bringing it on screen.
                    manager.scrollToPositionWithOffset (position, 0)
                }
            }
        })
        StatController.onEventWithParams("shop_list_show", mapOf("user_id" to LoginManager.getLoggedInMemberId(), "tab" to getResString(R.string.all)))
    }

    override fun setLayoutManager(recyclerView: RecyclerView) {
        manager = LinearLayoutManager(context)
        recyclerView.layoutManager = manager
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return swipe_layout
    }

    override fun onDataRefresh() {
        mPresenter.loadData()
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return recycler_view
    }

    override fun getLayoutId() = R.layout.f_all_shop


    override fun showEmpty() {
        //搜索不到数据不显示 sidebar 和 “索引标题”
        side_bar.visibility = View.GONE
        clearDecoration()
        mAdapter?.showEmptyWithIconAndText(0, R.drawable.ic_empty_default, getResString(R.string.shop_list_empty))

    }

    /**
     * Sorts the given list in place, so the cells, side bar letters and decoration all follow the
     * comparator order, with "#" shops last.
     */
    override fun showShopList(list: List<ShopItemEntity>) {
        //数据排序
        Collections.sort(list, mComparator)
        val letters = ArrayList<String>()
        val cells = ArrayList<NewShopCell>()
        val title = getResString(R.string.all_shop)
        list.forEach {
            cells.add(NewShopCell(it, title, true) {
                StatController.onEventWithParams("shop_list_shop_click", mapOf("user_id" to LoginManager.getLoggedInMemberId(), "tab" to getResString(R.string.all)))
            })
            val p = it.storeFirstNamePinYinWraped?.toUpperCase() ?: ""
            letters.add(p)
        }

        // distinct keeps first occurrences in list order, so initials A, A, B, # give a bar of A,
        // B, #.
        side_bar.setLetters(letters.distinct())
        side_bar.visibility = View.VISIBLE

        mAdapter?.smartSetItems(0, cells, null)
        // The old decoration must be removed before the new one is added, or titles from earlier
        // results would stack.
        clearDecoration()
        mDecoration = TitleItemDecoration.create(context!!, list)
        recycler_view.addItemDecoration(mDecoration!!)

    }

    override fun loadComplete() {
        onRefreshComplete()
    }

    override fun showError(it: Throwable?) {
        // Hides the bar the same way showEmpty does, so a failed refresh leaves no stale letters
        // or titles over the error cell.
        side_bar.visibility = View.GONE
        clearDecoration()
        mAdapter?.showErrorKeepingHeaders(0, throwableToString(it), throwableToStringForRetry(it))
    }

    /**
     * Runs before every new result and on empty or error, so this fragment keeps at most one title
     * decoration attached.
     */
    private fun clearDecoration() {
        if (null != mDecoration)
            recycler_view.removeItemDecoration(mDecoration!!)
    }

    /**
     * Scans from the top and returns the index of the first item whose upper-cased pinyin initial
     * starts with section, or -1. It also stops with -1 at the first item that has null data. For
     * example, initials A, A, B with section 'B' return 2.
     */
    private fun getPositionForSection(section: Char): Int {
        for (i in 0 until mAdapter!!.itemCount) {
            val item = mAdapter!!.getItem(i)
            val data = item.data ?: return -1
            val p = (data as ShopItemEntity).storeFirstNamePinYinWraped ?: ""
            val s = p.toUpperCase()
            if (s.isNotEmpty() && s[0] == section) {
                return i
            }
        }

        return -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
