/*
 * Shows the delivery videos of one activity as a refreshable list, with a toolbar upload button
 * and a delete action on each card. The presenter is handed this fragment as its view and reports
 * back through the IDeliverListView callbacks below. A load replaces all cards with the returned
 * videos, or shows the empty state. A successful delete removes the matching card in place rather
 * than reloading.
 */
package com.dorravik.jyf.app.group_goods.deliver.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreui.easylist.BgScrollListFragment
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.DeliverMediaInfo
import com.dorravik.jyf.app.entity.response.ToolDeliverVideosResp
import com.dorravik.jyf.app.group_goods.deliver.list.DeliverListPresenter
import com.dorravik.jyf.app.group_goods.deliver.list.IDeliverListView
import com.dorravik.jyf.app.group_goods.ui.ToolDeleteConfirmDialog
import com.dorravik.jyf.app.group_goods.ui.ToolHintDialog
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_deliver_list.*

class DeliverListFragment : BgScrollListFragment(), IDeliverListView {

    private val mPresenter = DeliverListPresenter(this)

    // Lazy with NONE does no locking: the dialog is built on first use and reused for every delete
    // result after that.
    private val mToolHintDialog: ToolHintDialog by lazy(LazyThreadSafetyMode.NONE) {
        ToolHintDialog(this).apply {
            setHintImageResId(R.drawable.tool_success)
        }
    }

    // A single confirm dialog serves all cards; each tap installs a new callback before showing
    // it.
    private val mToolDeleteConfirmDialog: ToolDeleteConfirmDialog by lazy(LazyThreadSafetyMode.NONE) {
        ToolDeleteConfirmDialog(this).apply {
            setConfirmMsg(ResourceUtil.getString(R.string.sure_to_delete_video))
        }
    }

    // This must be set before initPage runs, because loading and deleting are silently skipped
    // while it is null.
    var mActivityUuid: String? = null

    override fun showDeliverList(deliverVideosResp: ToolDeliverVideosResp) {
        // A null flag leaves the toolbar button as it was; any value other than "Y" hides it.
        deliverVideosResp.uploadVideoFlag?.let {
            if (it == "Y") {
                toolbar_right_tv.apply {
                    setText(R.string.upload_video)
                    setTextColor(ResourceUtil.getColor(R.color.mc1))
                    setOnClickListener {
                        Router.openUploadVideoByDeliver(activity, mActivityUuid)
                    }
                    visibility = View.VISIBLE
                }
            } else {
                toolbar_right_tv.visibility = View.INVISIBLE
            }
        }
        // A null or empty list falls through to the empty view instead of clearing and adding
        // cells.
        if (deliverVideosResp.deliveryVideos != null && deliverVideosResp.deliveryVideos!!.isNotEmpty()) {
            deliverVideosResp.deliveryVideos?.let {
                addCells(it)
            }
            return
        }
        mAdapter?.showEmpty()
    }

    override fun getDeliverListFail(message: String?) {
        mAdapter?.showError()
    }

    override fun deleteDeliverVideoSuccess(info: DeliverMediaInfo) {
        var found = false
        var removeIndex = 0
        mAdapter?.items?.iterator()?.apply {
            while (hasNext()) {
                // The match is by reference (===), so only the exact DeliverMediaInfo instance
                // passed to the delete request removes a card; an equal copy would not.
                if ((next() as? DeliverListCardCell)?.data === info) {
                    remove()
                    found = true
                    break
                }
                // The counter advances only past non-matching items, so a match in the third item
                // gives removeIndex 2.
                removeIndex++
            }
        }
        // If no card matches, nothing is removed or notified, but the success hint below is still
        // shown.
        if (found) {
            mAdapter?.notifyItemRemoved(removeIndex)
        }
        mToolHintDialog.setHintText(ResourceUtil.getString(R.string.delete_success))
        mToolHintDialog.show()
    }
    override fun deleteDeliverVideoFail(info: DeliverMediaInfo) {
        mToolHintDialog.setHintText(ResourceUtil.getString(R.string.delete_fail))
        mToolHintDialog.show()
    }

    override fun onDataRefresh() {
        getDeliverList()
    }

    override fun getRecyclerView(root: View): RecyclerView = recycler_view
    override fun getRefreshLayout(root: View): SwipeRefreshLayout = swipe_layout

    override fun getLayoutId() = R.layout.f_deliver_list

    private fun getDeliverList() {
        mActivityUuid?.let {
            mPresenter.getDeliverList(it)
        }
    }

    private fun addCells(infos: List<DeliverMediaInfo>) {
        // Clearing first means a pull-to-refresh replaces the cards instead of appending
        // duplicates.
        mAdapter?.removeAllItems()
        mAdapter?.let { adapter ->
            val cells = mutableListOf<DeliverListCardCell>()
            infos.forEach { info ->
                cells.add(DeliverListCardCell(info) { info ->
                    // Ask for confirmation before deleting the video
                    mToolDeleteConfirmDialog.run {
                        // The callback is replaced on every tap, so confirming deletes the video
                        // of the card tapped last.
                        setConfirmCallback {
                            mActivityUuid?.let {
                                mPresenter.deleteDeliverVideo(it, info)
                            }
                        }
                        show()
                    }
                })
            }
            adapter.setItems(cells)
        }
    }

    override fun initPage() {
        super.initPage()
        ic_back.setOnClickListener {
            ActivityUtils.closeFragment(this)
        }
        toolbar_title.setText(R.string.deliver_video)
        mAdapter?.setEmptyIconRes(R.drawable.no_video_yet)
        mAdapter?.setEmptyTipRes(R.string.no_deliver_video_yet)
        // Only the first load is started here; later loads come from onDataRefresh.
        getDeliverList()
    }
}
