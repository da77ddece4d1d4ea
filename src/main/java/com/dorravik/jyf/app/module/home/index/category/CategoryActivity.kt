/*
 * Shows the user's own categories and the other categories in a grid, with an edit mode and drag
 * gestures, and saves the edited selection. initPage wires the pager retry, the edit and close
 * buttons and the RecyclerView, then asks the presenter to load. The presenter answers through
 * showCategory, categoryModified or one of the two failure callbacks. After a load or a save, both
 * lists are written to HomeTabCacheManager before the adapter is refreshed or the screen closes.
 */
package com.dorravik.jyf.app.module.home.index.category

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.ClassificationInfo
import com.dorravik.jyf.app.entity.ListMyClassificationResp
import com.dorravik.jyf.app.entity.MyClassificationInfo
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.module.home.index.HomeItemAnimator
import com.dorravik.jyf.app.ui.shadow.ItemTouchCallback
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.a_category.*
import unnamed.toResourceString

class CategoryActivity : BaseAppActivity(), ICategoryView {
    override fun getPageTitle(): String = R.string.all_category.toResourceString()
    override fun getLayoutId(): Int = R.layout.a_category

    private var mAdapter: CategoryAdapter? = null

    private val mPresenter = CategoryPresenter(this)

    override fun initPage(savedInstanceState: Bundle?) {
        SystemUiHelper.setStatusBarColor(this, R.color.white)
        // The common pager wraps the list, and its retry action repeats the same category load
        // that initPage starts.
        commonPager = CommonPagerManager.with(rv_un_sub_list)
                .retryListener { mPresenter.loadCategory() }
                .injectCommonView()

        // Stays hidden until showCategory receives at least one non-empty list.
        tv_edit.visibility = View.GONE
        tv_edit.setOnClickListener {
            mAdapter?.let {
                // The first tap only switches the adapter into edit mode. A tap while editing
                // sends the adapter's sub list to the presenter to save; the edit state is not
                // reset here.
                if (it.getIsEdit()) {
                    mPresenter.modifyCategory(it.getSubList())
                } else {
                    it.onEditChange(true)
                }
            }
        }
        tv_close.setOnClickListener {
            ActivityUtils.finishActivity(this)
            overridePendingTransition(R.anim.holder, R.anim.slide_top_out)
        }

        setupRecyclerView()
        mPresenter.loadCategory()
        StatController.onEvent("classification_list_show")
    }

    private fun setupRecyclerView() {
        // The adapter calls this back so the button label follows its edit flag, showing "done"
        // while editing and "edit" otherwise.
        mAdapter = CategoryAdapter(this) {
            mAdapter?.let {
                tv_edit.text = if (it.getIsEdit()) R.string.done.toResourceString() else R.string.edit.toResourceString()
            }
        }
        val layoutManager: GridLayoutManager
        // four columns on screens at least 360dp wide, otherwise three
        val spanCount = if (DisplayUtil.getScreenWidth(this) >= DisplayUtil.dpToPx(this, 360f)) 4 else 3
        // For example, a 1080 px wide screen at density 3 measures exactly 360 dp, so it gets four
        // columns.
        layoutManager = GridLayoutManager(this, spanCount)
        rv_un_sub_list.layoutManager = layoutManager
        rv_un_sub_list.itemAnimator = HomeItemAnimator()
        rv_un_sub_list.adapter = mAdapter

        // mAdapter was assigned just above, so the non-null assertion holds. Gestures on the list
        // go through ItemTouchCallback, which is built around this adapter.
        val callback = ItemTouchCallback(mAdapter!!)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(rv_un_sub_list)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.holder, R.anim.slide_top_out)
    }

    override fun showCategory(myList: List<MyClassificationInfo>?, otherList: List<ClassificationInfo>?) {
        if (!myList.isNullOrEmpty() || !otherList.isNullOrEmpty()) {
            tv_edit.visibility = View.VISIBLE
        } else {
            tv_edit.visibility = View.GONE
        }

        // Null lists are cached as empty lists, so the cache never receives null.
        HomeTabCacheManager.setMyClassificationTabCache(myList ?: ArrayList())
        HomeTabCacheManager.setOtherClassificationTabCache(otherList ?: ArrayList())
        mAdapter?.setData(myList,otherList)

    }
    override fun categoryModified(resp: ListMyClassificationResp) {
        // The lists from the server response are cached, not the adapter's local copy, before the
        // screen closes.
        HomeTabCacheManager.setMyClassificationTabCache(resp.myClassificationInfoList ?: ArrayList())
        HomeTabCacheManager.setOtherClassificationTabCache(resp.otherClassificationList ?: ArrayList())

        ActivityUtils.finishActivity(this)
        overridePendingTransition(R.anim.holder, R.anim.slide_top_out)
        ToastHelper.showToast(R.string.save_success)
    }

    override fun categoryModifyFailed(msg: String) {
        ToastHelper.showToast(msg)
    }

    /**
     * Unlike categoryModifyFailed, this also reloads from the presenter, so the grid is rebuilt
     * from fresh data after the toast.
     */
    override fun categoryModifyFailedVisibleChange(msg: String) {
        ToastHelper.showToast(msg)
        mPresenter.loadCategory()
    }

}
