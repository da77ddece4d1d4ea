/*
 * Renders one upcoming brand activity as a list card with a logo, brand info, a three-line
 * description that can expand, a media grid and action buttons. onBindViewHolder fills the views
 * and wires the click handlers. The brand info layout calls back into checkFinishState, which
 * starts a countdown to the end time; that countdown is held in mFinishDisposable and also handed
 * to the screen's disposable manager. The description is measured in posted callbacks that retry
 * until a text layout exists, and mIsShowingFullText keeps the expanded or collapsed choice across
 * rebinds.
 */
package com.dorravik.jyf.app.module.home.index.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.widget.RoundTextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.RxOperators
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.forward.ForwardActivityDialog
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.app.ui.BrandInfoLayout
import com.dorravik.jyf.app.ui.ImageGroupLayout
import com.dorravik.jyf.app.utils.CutOffNotifyUtil
import com.dorravik.jyf.app.utils.CardStatUtils
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.rookieguide.GxmRookieGuide
import com.dorravik.utils.Router
import io.reactivex.disposables.Disposable
import unnamed.toResourceString

/**
 * notFromShop picks the source label sent with forward and detail navigation, showShop allows the
 * shop entry row, and tabName is reported in stats.
 */
class PreviewCardCell(vo: BrandCardVo,
                      private val ui: BaseUi,
                      private val notFromShop: Boolean,
                      private val showShop: Boolean,
                      private val tabName: String?) : BaseRecyclerCell<BrandCardVo, PreviewCardCell.PreviewCardViewHolder>(vo) {

    companion object {
        /**
         * Background of the preview button while the preview can still be opened.
         */
        private val CAN_PREVIEW_BG_COLOR = ResourceUtil.getColor(R.color.sjj_yellow_1)

        val CAN_NOT_PREVIEW_BG_COLOR = ResourceUtil.getColor(R.color.gray3)

        /**
         * Extra top spacing given only to the card at adapter position 0.
         */
        private val FIRST_ITEM_TOP_MARGIN = DisplayUtil.dpToPx(Foundation.getAppContext(), 5f)

        private val LOGO_ROUND = DisplayUtil.dpToPx(Foundation.getAppContext(), 2f)
    }

    /**
     * Kept so that a new countdown can dispose the previous one before replacing it.
     */
    private var mFinishDisposable: Disposable? = null

    private var mIsSpanned = false

    /**
     * Read by checkDescribeText after a rebind, so a card the user expanded is expanded again.
     */
    private var mIsShowingFullText = false

    inner class PreviewCardViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        val brandLogo: ImageView = itemView.findViewById(R.id.iv_brand_logo)

        val brandInfoLayout: BrandInfoLayout = itemView.findViewById(R.id.layout_brand_info)

        val tvDescribe: TextView = itemView.findViewById(R.id.tv_describe)

        val layoutTextState: View = itemView.findViewById(R.id.layout_text_state)

        val tvTextState: TextView = itemView.findViewById(R.id.tv_text_state)

        val ivTextState: ImageView = itemView.findViewById(R.id.iv_text_state)

        val imageLayout: ImageGroupLayout = itemView.findViewById(R.id.ig_layout)

        val countDownHintView: TextView = itemView.findViewById(R.id.tv_count_down_hint)

        val forwardView: View = itemView.findViewById(R.id.tv_forward)

        val remindMeView: View = itemView.findViewById(R.id.tv_remind_me)

        val previewView: RoundTextView = itemView.findViewById(R.id.tv_preview_detail)

        val wa_shop_entry = itemView.findViewById<View>(R.id.wa_shop_entry)

        val tv_shop_arrow = itemView.findViewById<View>(R.id.tv_shop_arrow)

        val tv_shop_name: TextView = itemView.findViewById(R.id.tv_shop_name)

        val v_dash_divider = itemView.findViewById<View>(R.id.v_dash_divider)

        val tv_count_down_title = itemView.findViewById<TextView>(R.id.tv_count_down_title)

        val g_shop_and_btn = itemView.findViewById<Group>(R.id.g_shop_and_btn)

        init {
            // Gives the image grid the default arrangement through an empty anonymous subclass.
            imageLayout.setLayoutManager(object : ImageGroupLayout.DefaultLayoutManager() {})
            // Draws the divider on a software layer instead of a hardware one.
            v_dash_divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

    }

    /**
     * Opens the brand detail only when the card allows preview; otherwise a tap on the card does
     * nothing.
     */
    private inner class PreviewItemClickListener(val isPreview: Boolean,
                                                 val viewHolder: PreviewCardViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            if (isPreview) {
                jumpToBrandDetail(viewHolder.itemView.context)
            }
        }

    }


    override fun createViewHolder(parent: ViewGroup): PreviewCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.c_preview, parent, false) as View
        return PreviewCardViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: PreviewCardViewHolder) {
        // Reports the card to the stats helper on every bind, not once per item.
        statCard()

        viewHolder.brandLogo.loadUrlWithRound(data.brandLogoUrl, LOGO_ROUND, 1)
        viewHolder.countDownHintView.isVisible = false
        viewHolder.brandInfoLayout.showInfo(data.brandName, data.standardTags, data.serviceTags, data.tags, data.startTimeInMillisecond, data.totalItemCount, true, { checkFinishState(viewHolder) })
        viewHolder.tv_count_down_title.text = R.string.cd_preview_hint.toResourceString()
        viewHolder.tvDescribe.text = data.contentFiltered
        // Resets to the collapsed height so the ellipsis check measures the clamped text, whatever
        // state a reused holder was left in.
        viewHolder.tvDescribe.maxLines = 3
        // Posted because the TextView has no layout until it has been measured.
        viewHolder.itemView.post(Runnable {
            checkDescribeText(viewHolder)
        })

        // For C users the shop and button group is hidden.
        if (LoginManager.isCUser()) {
            viewHolder.g_shop_and_btn.isVisible = false
        } else {
            viewHolder.g_shop_and_btn.isVisible = true
        }

        val mediaWrapper = data.mediaWrapper
        if (mediaWrapper.isEmpty()) {
            viewHolder.imageLayout.isVisible = false
        } else {
            // Maps a tapped image index to its media item id, so the detail screen can open at
            // that item.
            val itemIdAt = { index: Int -> mediaWrapper[index].itemId }
            viewHolder.imageLayout.isVisible = true
            viewHolder.imageLayout.setMedia(mediaWrapper, imageClickCb = { index, _ ->
                jumpToBrandDetail(viewHolder.itemView.context, itemIdAt(index))
            })
        }

        // The flag is a string, and only exactly "Y" counts as previewable.
        val isPreview = mData.isPreview == "Y"
        if (isPreview) {
            viewHolder.previewView.setBgColor(CAN_PREVIEW_BG_COLOR)
        } else {
            viewHolder.previewView.setBgColor(CAN_NOT_PREVIEW_BG_COLOR)
        }

        viewHolder.forwardView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // The forward source is the activity list label, or the shop index label when the
                // card is shown inside a shop.
                val source = (if (notFromShop) R.string.activity_list else R.string.shop_index).toResourceString()

                // Null category and activity fields become empty strings in the stat parameters.
                StatController.onEventWithParams("forecast_forward_click", mapOf("category_id" to (data.categoryUuid
                        ?: ""), "activity_id" to (data.uuid
                        ?: ""), "source" to tabName, "category_name" to (data.categoryName
                        ?: ""), "user_id" to Foundation.getAppContext().getMemberId()))

                handleForwardInterceptor(viewHolder.forwardView.context, source)
            }
        })

        viewHolder.remindMeView.setOnClickListener {
            StatController.onEventWithParams(" forecast_notify_click ", mapOf("source" to tabName))
            RemindMeUtil(mData, ui).remindMe(viewHolder.itemView.context)
        }
        // Replaced on every bind, so the listener captures the current preview flag and holder.
        viewHolder.itemView.setOnClickListener(PreviewItemClickListener(isPreview, viewHolder))

        // The margin is set in both branches because holders are reused between positions.
        if (viewHolder.adapterPosition == 0) {
            viewHolder.setTopMargin(FIRST_ITEM_TOP_MARGIN)
        } else {
            viewHolder.setTopMargin(0)
        }

        // The shop entry appears only when the store id is not blank and the caller allows shops.
        if (!data.storeId.isNullOrBlank() && showShop) {
            viewHolder.wa_shop_entry.isVisible = true
            viewHolder.tv_shop_name.text = data.storeName

            // One lambda serves both the arrow and the shop name.
            val shopEntryClick = { view: View ->
                StatController.onEvent("app_activity_shop_name_click")
                Router.openShop(view.context, data.storeId, R.string.activity_card.toResourceString())
            }
            viewHolder.tv_shop_arrow.setOnClickListener(ViewClickListener(shopEntryClick))
            viewHolder.tv_shop_name.setOnClickListener(ViewClickListener(shopEntryClick))
        } else {
            viewHolder.wa_shop_entry.isVisible = false
        }
    }

    /**
     * The forward dialog opens only inside the intercept callbacks, and its source label is passed
     * as a lambda.
     */
    private fun handleForwardInterceptor(context: Context, source: String) {
        CutOffNotifyUtil.intercept(context) {
            CutOffNotifyUtil.intercept(context) {
                ForwardActivityDialog(context, data, ui, true, { source }).show()
            }
        }
    }

    /**
     * A null end time counts as 0, so the card shows as finished. Otherwise the card shows as
     * started and counts down whole seconds. For example, an end time 90,500 ms away gives 90
     * seconds after integer division, and completing the countdown switches the card to finished.
     */
    private fun checkFinishState(viewHolder: PreviewCardViewHolder) {
        if (System.currentTimeMillis() >= (data.endTimeInMillisecond ?: 0L)) {
            viewHolder.countDownHintView.setText(R.string.has_finished)
            viewHolder.previewView.setBgColor(CAN_NOT_PREVIEW_BG_COLOR)
        } else {
            viewHolder.countDownHintView.setText(R.string.has_started)
            viewHolder.previewView.setBgColor(CAN_PREVIEW_BG_COLOR)
            // Ensures only one countdown per cell updates the holder.
            safeDispose(mFinishDisposable)
            // count down to the activity's end time, then mark the card as finished
            mFinishDisposable = RxOperators.countDown((((data.endTimeInMillisecond ?: 0L) - System.currentTimeMillis()) / 1000).toInt()).subscribe({}, {}, {
                viewHolder.countDownHintView.setText(R.string.has_finished)
                viewHolder.previewView.setBgColor(CAN_NOT_PREVIEW_BG_COLOR)
            })
            // Registered with the screen's manager so the countdown is released with the UI, not
            // only when the next one starts.
            mFinishDisposable?.let {
                ui.disposableManager.addDisposable(it)
            }
        }
    }

    /**
     * After the end time it shows a toast and returns, and a null end time always takes this path.
     * The boolean passed to the router tells whether the activity has started, and a null start
     * time counts as started.
     */
    private fun jumpToBrandDetail(context: Context, itemId: String? = null) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis > mData.endTimeInMillisecond ?: 0L) {
            ToastHelper.showToast(R.string.activity_is_finish)
            return
        }
        // Inside the list the source is the tab name, or "ALL" when there is no tab; inside a shop
        // it is the shop label.
        val activitySource = if (notFromShop) tabName ?: "ALL" else R.string.shop_index.toResourceString()
        Router.openBrandActivity(context,
                data.uuid,
                data.imgUrl,
                activitySource,
                currentTimeMillis >= mData.startTimeInMillisecond ?: 0L,
                null,
                itemId)
    }

    override fun getType(): Int {
        return IndexFragment.PREVIEW_CELL_TYPE
    }

    /**
     * Clears the span flag when the adapter reuses an old cell.
     */
    override fun onOldCellReUsed() {
        super.onOldCellReUsed()
        mIsSpanned = false
    }

    /**
     * Reposts itself until a layout exists. If the last shown line has ellipsized characters, the
     * text is cut off at three lines, so the toggle is shown and the saved state is applied;
     * otherwise the toggle is hidden.
     */
    private fun checkDescribeText(viewHolder: PreviewCardViewHolder) {
        if (viewHolder.tvDescribe.layout == null) {
            viewHolder.tvDescribe.post { checkDescribeText(viewHolder) }
            return
        }
        if ((viewHolder.tvDescribe.layout?.getEllipsisCount(viewHolder.tvDescribe.lineCount - 1) ?: 0) > 0) {
            viewHolder.layoutTextState.isVisible = true
            showDescribeText(mIsShowingFullText, viewHolder)
        } else {
            viewHolder.layoutTextState.isVisible = false
        }
    }

    /**
     * Each call stores the state and rebinds the toggle so the next tap does the opposite. The
     * arrow turns 180 degrees when the text is expanded.
     */
    private fun showDescribeText(isFullText: Boolean, viewHolder: PreviewCardViewHolder) {
        mIsShowingFullText = isFullText
        if (isFullText) {
            viewHolder.tvDescribe.maxLines = Int.MAX_VALUE
            viewHolder.tvTextState.setText(R.string.click_up)
            viewHolder.ivTextState.rotation = 180f
            viewHolder.layoutTextState.setOnClickListener {
                showDescribeText(false, viewHolder)
            }
        } else {
            viewHolder.tvDescribe.maxLines = 3
            viewHolder.tvTextState.setText(R.string.span_more)
            viewHolder.ivTextState.rotation = 0f
            viewHolder.layoutTextState.setOnClickListener {
                showDescribeText(true, viewHolder)
            }
        }
    }

    override fun areItemsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        // Two cells count as the same item only when both are PreviewCardCell and their data share
        // a uuid.
        return super.areItemsTheSame(cell) && cell is PreviewCardCell && cell.data.uuid == data.uuid
    }

    fun showGuide() {
        // The holder is read again after the 100 ms delay, so nothing happens if the cell was
        // unbound in the meantime.
        mViewHolder?.itemView?.postDelayed({
            mViewHolder?.itemView?.let {
                GxmRookieGuide.injectView(it, "preview_sequence", "preview_c_user")
            }
        }, 100)
    }

    private fun statCard() {
        // The key is the hash code of the display context, so every card on the same screen
        // reports under one key, and a null tab becomes an empty string.
        val componentKey = ui.viewDisplay.context.hashCode().toString()
        val brandUuid = mData.uuid
        val brandName = mData.brandName
        CardStatUtils.statActivityCard(componentKey, brandUuid, brandName, false, tabName
                ?: "")
    }
}
