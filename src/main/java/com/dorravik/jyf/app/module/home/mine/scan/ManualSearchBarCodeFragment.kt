/*
 * Lets the user type a barcode and lists the goods that match it for the current shipping order.
 * The first automatic load and pull-to-refresh are both off. A query starts only when the search
 * action stores the typed text in mBarCode and calls triggerRefresh. onDataRefresh then passes
 * mShipOrderNo and that barcode to ScanResultPresenter. The presenter answers through the
 * IScanResultView callbacks, which fill the list, show an empty or error state, and end the
 * refresh.
 */
package com.dorravik.jyf.app.module.home.mine.scan

import android.os.Looper
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SpecialCharFilter
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.jyf.R
import com.dorravik.jyf.app.ui.SearchLayout
import java.util.regex.Pattern

class ManualSearchBarCodeFragment : BaseAbsListFragment(), IScanResultView {

    var mShipOrderNo: String? = null
    /**
     * Starts empty and changes only in the search action; both the query and the empty-state
     * message read it.
     */
    private var mBarCode: String = ""

    override fun getLayoutId() = R.layout.f_manual_search_bar_code

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return requireView().findViewById<FixBugSwipeRefreshLayout>(R.id.swipe_layout)
    }

    /**
     * Returning false keeps the list empty until the first search.
     */
    override fun needFirstAutoRefresh() = false

    override fun onDataRefresh() {
        mPresenter.getResult(mShipOrderNo, mBarCode, false)
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return requireView().findViewById(R.id.rv_result)
    }

    override fun initPage() {
        super.initPage()
        setPullToRefreshEnabled(false)
        SystemUiHelper.setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            ActivityUtils.finishActivity(this)
        }

        if (mBarCode.isBlank()) {
            // The handler runs once, when the main thread's message queue goes idle; returning
            // false unregisters it. It is added only while no barcode is held.
            Looper.myQueue().addIdleHandler {
                requireView().findViewById<SearchLayout>(R.id.layout_search).downKeyBoard()
                false
            }
        }

        requireView().findViewById<SearchLayout>(R.id.layout_search).setKeyboardWatcher(requireView())
        requireView().findViewById<SearchLayout>(R.id.layout_search).setSearchAction {
            // The text must be copied before triggerRefresh, because onDataRefresh reads mBarCode
            // and not the field.
            mBarCode = requireView().findViewById<SearchLayout>(R.id.layout_search).getEditText()
            triggerRefresh()
        }

        // Filters run in array order: a 32-character cap, then SpecialCharFilter, then the
        // Chinese-only rejection.
        requireView().findViewById<SearchLayout>(R.id.layout_search).setEditFilters(arrayOf(
            InputFilter.LengthFilter(32),
            SpecialCharFilter(),
            InputFilterChinese()))
    }


    /**
     * NONE skips synchronization, so the first access must come from a single thread.
     */
    private val mPresenter: ScanResultPresenter by lazy(LazyThreadSafetyMode.NONE) {
        ScanResultPresenter(this)
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>) {
        // Replaces the items from position 0 onward and passes the shared no-op callback, since
        // nothing follows the update.
        mAdapter?.smartSetItems(0, cells, SmartSetFinishNoop)
    }

    override fun showError(t: Throwable?) {
        mAdapter?.showErrorKeepingHeaders(0, t.throwableToString(), t.throwableToStringForRetry())
    }

    override fun showEmpty() {
        // The message embeds mBarCode, so it names the code that was last searched.
        mAdapter?.showEmptyWithIconAndText(0, R.drawable.ic_search_no_result, ResourceUtil.getString(R.string.can_not_search_bar_code_goods, mBarCode))
    }

    override fun getSource(): String {
        return ResourceUtil.getString(R.string.scan_pick)
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        triggerRefresh()
    }

    companion object {

        private object SmartSetFinishNoop : ItemAdapter.SmartSetCallback {
            override fun onSmartSetFinish() {
                // do nothing
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    private class InputFilterChinese : InputFilter {

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            // A chunk is rejected only when every character lies in U+4E00–U+9FA5. Typing "中文"
            // returns "" and inserts nothing, while "a中" or an empty chunk passes through
            // unchanged.
            if (Pattern.matches("^[\u4e00-\u9fa5]+$", source.toString())) {
                return ""
            }
            return source
        }
    }
}
