/*
 * Shows a checkable goods list for one activity so the user can forward the checked items in one
 * batch. A brand drawer switches the activity, and a dialog sets a price markup. The fragment only
 * renders and routes input: BatchForwardPresenter holds the checked list, the loaded data and the
 * activity entity, and reports back through the IBatchForward callbacks. A forward tap passes
 * through CutOffNotifyUtil, then the accessibility-service check, then either the setting dialog
 * or presenter.forward(). Checked goods survive recreation because they are saved in the
 * instance-state bundle and handed back to the presenter before super.onViewCreated runs.
 */
package com.dorravik.jyf.app.module.batchforward

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.RecyclerListFragment
import com.dorravik.jyf.app.database.entity.Activity
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView
import com.dorravik.jyf.app.utils.CutOffNotifyUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.checkForwardAccessibilityServiceEnable
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.f_batch_froward.*
import java.io.Serializable
import java.util.ArrayList
import kotlin.math.min
import unnamed.orEmpty

class BatchForwardFragment :
    RecyclerListFragment(),
    IBatchForward {

    /**
     * KEY_CHECKED_GOODS keys the saved-state bundle, while KEY_UUID and KEY_NAME are written into
     * the fragment arguments when state is saved.
     */
    companion object {
        const val KEY_CHECKED_GOODS = "key_checked_goods"
        const val KEY_UUID = "uuid"
        const val KEY_NAME = "name"
    }

    /**
     * The presenter is created with the fragment instance and keeps a reference to this view for
     * all of its callbacks.
     */
    private val presenter: BatchForwardPresenter = BatchForwardPresenter(this)
    /**
     * onBrandEntryClick replaces this value when another brand is picked, and every presenter call
     * turns null into an empty string.
     */
    var activityId: String? = null
    var brandName: String? = null
    var source: String? = null

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun refreshStart() {
        // This sets the base class's refreshing flag and shows the spinner; refreshComplete hands
        // the end of the refresh to onRefreshComplete.
        mIsDataRefreshing = true
        swipe_layout.isRefreshing = true
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return swipe_layout
    }

    override fun onDataRefresh() {
        presenter.forceRefresh(activityId ?: "")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        L.d("devuser2,save checked list:" + presenter.checkedList)
        // The presenter's checked list is stored here so that onViewCreated can read it back after
        // the fragment is recreated.
        outState.putSerializable(KEY_CHECKED_GOODS, presenter.checkedList as Serializable)
        // Writing these into the arguments keeps the activity and brand picked in the drawer after
        // creation; if there is no arguments bundle, nothing is stored.
        arguments?.putString(KEY_UUID, activityId)
        arguments?.putString(KEY_NAME, brandName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            @Suppress("UNCHECKED_CAST")
            val checkedList = savedInstanceState.getSerializable(KEY_CHECKED_GOODS)
            // The safe cast yields null when the entry is missing or has another type. This runs
            // before super.onViewCreated so the presenter has the list before the base setup
            // continues.
            presenter.setRecoverCheckedList(checkedList as? ArrayList<BatchForwardCell>)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun statistics() {
        StatController.onEventWithParams(
            "batch_forward_show",
            mapOf(
                "source" to source.orEmpty(),
                "user_id" to Foundation.getAppContext().getMemberId(),
                "activity_id" to activityId
            )
        )
    }

    override fun initPage() {
        super.initPage()
        adjustContentDisplay()
        statistics()
        initToolbar()
        // Starting at zero of zero disables the forward button until the presenter reports a real
        // count.
        onCheckedCountChange(0, 0)

        (layout_brand_entry as BrandEntryView).setNeedOpenNewPage(false)
        forward_layout.setOnClickListener {
            handleCutOffNotifyGuideInterceptor()
        }
        // With pull-to-refresh off, the list reloads only through a brand switch, the error cell's
        // retry, or a presenter-driven refresh.
        setPullToRefreshEnabled(false)
        info_layout.setOnClickListener {
            showForwardDialog(false)
        }

        (activity as BaseActivity).addBackPressHandler(action = {
            (layout_brand_entry as BrandEntryView).handleBackPress()
        })
        // showBrandName also writes back to the brandName field, so a null name is stored as an
        // empty string.
        showBrandName(brandName.orEmpty())

        SystemUiHelper.setStatusBarLightMode(activity, true)

        (layout_brand_entry as BrandEntryView).doInit(childFragmentManager)
        (layout_brand_entry as BrandEntryView).setSource(ResourceUtil.getString(R.string.batch_forward))
        (layout_brand_entry as BrandEntryView).setInitActivityId(activityId)
        (layout_brand_entry as BrandEntryView).showSelectStatus(true)
        (layout_brand_entry as BrandEntryView).noNeedShowPreView()
        (layout_brand_entry as BrandEntryView).setLightModeCallBack { true }
    }

    /**
     * This runs only inside the accessibility check's callback. Without a markup type it opens the
     * dialog with forwardAfterSave set to true, so saving goes on to forwarding. With a type
     * already set it forwards at once. The click statistic is sent in both cases.
     */
    private fun handleForwardInterceptor() {
        checkForwardAccessibilityServiceEnable(context!!) {
            val activityEntity = presenter.getActivityEntity()
            if (activityEntity?.increaseType == null) {
                showForwardDialog(true)
            } else {
                presenter.forward()
            }
            statisticsBatchForward()
        }
    }

    /**
     * This is the outermost gate of the forward flow: CutOffNotifyUtil.intercept receives the rest
     * of the chain as its continuation.
     */
    private fun handleCutOffNotifyGuideInterceptor() {
        CutOffNotifyUtil.intercept(context!!) {
            handleForwardInterceptor()
        }
    }

    private fun statisticsBatchForward() {
        StatController.onEventWithParams(
            "batch_forward_click",
            mapOf(
                "source" to source.orEmpty(),
                "user_id" to Foundation.getAppContext().getMemberId(),
                "activity_id" to activityId
            )
        )
    }

    /**
     * Nothing opens when the presenter has no activity data. isFirst is false when opened from
     * info_layout, so the dialog only edits settings; its forward callback goes through the whole
     * gate chain again.
     */
    private fun showForwardDialog(isFirst: Boolean) {
        presenter.getActivity()?.let {
            BatchForwardSettingDialog(
                ctx = context!!,
                forwardAfterSave = isFirst,
                activityData = it,
                activityEntity = presenter.getActivityEntity(),
                onEntityChangeCallBack = {
                    presenter.setActivityEntity(it)
                },
                onForwardCallback = {
                    handleCutOffNotifyGuideInterceptor()
                }, rootView = view!!, source = source
            ).show()

        }
    }

    /**
     * The toolbar ids come from the com.dorravik.robot resources. Back finishes this fragment, and
     * the right icon opens the brand drawer.
     */
    private fun initToolbar() {
        val toolbar = view!!.findViewById<Toolbar>(com.dorravik.robot.R.id.toolbar)
        toolbar.findViewById<TextView>(com.dorravik.robot.R.id.toolbar_title).text =
            resources.getString(R.string.batch_forward)
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener {
            ActivityUtils.finishFragment(this)
        }
        view!!.findViewById<ImageView>(com.dorravik.robot.R.id.toolbar_right_iv)
            .setImageResource(R.drawable.ic_brand_black)
        view!!.findViewById<ImageView>(com.dorravik.robot.R.id.toolbar_right_iv).setOnClickListener {
            (layout_brand_entry as BrandEntryView).doOpen()
        }
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return root.findViewById(R.id.recycler_view)
    }

    override fun getLayoutId(): Int = R.layout.f_batch_froward

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onBrandEntryClick(vo: BrandEntryVo) {
        // activityId is updated before the refresh so that later retries and forced refreshes use
        // the newly chosen activity.
        activityId = vo.activityUuid
        presenter.refreshIfNeed(vo.activityUuid.orEmpty())
        (layout_brand_entry as BrandEntryView).doClose()
    }

    override fun updateList(list: List<BatchForwardCell>) {
        mAdapter?.replaceItems(list)
    }

    override fun notifyChange() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun initRecycleView(recyclerView: RecyclerView, adapter: ItemAdapter<*, *>) {
        super.initRecycleView(recyclerView, adapter)
        // Retry reloads only through refreshIfNeed, using the current activityId (null becomes
        // empty).
        mAdapter?.errorCell?.setRetryListener {
            presenter.refreshIfNeed(activityId.orEmpty())
        }
    }

    override fun showError(throwable: Throwable?) {
        // The error replaces the list at position 0 while keeping headers, and forwarding is
        // disabled until a count above zero re-enables it.
        mAdapter?.showErrorKeepingHeaders(0, throwableToString(throwable), throwableToStringForRetry(throwable))
        forward_layout.isEnabled = false
    }

    override fun showEmpty(message: String) {
        var text = message;
        // An empty or whitespace-only message falls back to the default no-goods text.
        if (text.isBlank()) {
            text = ResourceUtil.getString(R.string.recycle_list_no_goods)
        }
        mAdapter?.showEmptyWithIconAndText(0, 0, text)
        forward_layout.isEnabled = false
    }

    override fun onCheckedCountChange(count: Int, totalCount: Int) {
        // the shown total is capped at 9
        val safeCount = min(totalCount, 9)
        has_select_tv.text = ResourceUtil.getString(R.string.has_select, count, safeCount)
        forward_layout.isEnabled = count > 0
    }

    override fun showBrandName(brandName: String) {
        this.brandName = brandName
        brand_name_tv.text = brandName
    }

    override fun activityEntityChange(activity: Activity?) {
        // The update is posted to the view's message queue; it is skipped if the view is already
        // gone, and has_add_tv is accessed null-safely.
        view?.post {
            // "Not set" in gray appears only when both the price and the type are null; any other
            // combination shows black text.
            if (activity?.increasePrice == null && activity?.increaseType == null) {
                has_add_tv?.text = ResourceUtil.getString(R.string.not_set_add_price)
                has_add_tv?.setTextColor(ResourceUtil.getColor(R.color.gray24_xk))
            } else {
                // increasePrice is truncated by toInt before formatting, so 12.8 is shown as 12.
                if (activity?.increaseType == ActivityAddPriceTypeEnum.custom.name) {
                    has_add_tv?.text = ResourceUtil.getString(
                        R.string.has_add_price_custom,
                        activity?.increasePrice?.toInt()!!
                    )
                } else if (activity?.increaseType == ActivityAddPriceTypeEnum.custom_absolute.name) {
                    has_add_tv?.text = ResourceUtil.getString(
                        R.string.has_add_price_custom_yuan,
                        activity?.increasePrice?.toInt()!!
                    )
                } else {
                    // Any type other than custom or custom_absolute shows the default markup text
                    // with no number.
                    has_add_tv?.text = ResourceUtil.getString(R.string.has_add_price_default)
                }

                has_add_tv?.setTextColor(ResourceUtil.getColor(R.color.black1))
            }
        }
    }

    override fun scrollToPos(pos: Int) {
        // Negative positions are ignored; otherwise the item is scrolled to the top edge with zero
        // offset.
        if (pos >= 0) {
            (recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                pos,
                0
            )
        }
    }

    private fun adjustContentDisplay() {
        // On API 21 and above, content is padded by the status bar height, which matches the light
        // status bar set in initPage.
        if (Build.VERSION.SDK_INT >= 21) {
            content.setPadding(0, DisplayUtil.getStatusBarHeight(context!!), 0, 0)
        }
    }
}
