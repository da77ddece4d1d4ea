/*
 * Renders one BrandCardVo as a live activity card in a recycler list, with a logo, brand info, a
 * media grid, a forward button, an optional shop entry, an expandable description and onboarding
 * guide anchors. onBindViewHolder rewires every view on each bind, because the holder may be
 * reused. All taps that open the activity go through jumpToBrandDetail, which refuses once
 * endTimeInMillisecond has passed. Whether the description is expanded is kept in the cell's
 * mIsSpanned field and cleared by onOldCellReUsed. checkDescribeText measures truncation only
 * after layout, so it is posted and re-posts itself until the TextView has a layout.
 */
package com.dorravik.jyf.app.module.home.index.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.widget.RoundTextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.MediaPriceWrapper
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.forward.ForwardActivityDialog
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.ui.BrandInfoLayout
import com.dorravik.jyf.app.ui.ImageGroupLayout
import com.dorravik.jyf.app.utils.CutOffNotifyUtil
import com.dorravik.jyf.app.utils.CardStatUtils
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.rookieguide.GxmRookieGuide
import com.dorravik.utils.Router
import unnamed.orEmpty
import unnamed.toResourceString

/**
 * notFromShop=false marks a card shown inside a shop: the router source becomes the shop index
 * string and shop_activity_click is sent. fromCouponActivity hides the shop entry, removes the
 * first-item margin and sends the coupon click event. source is passed to the forward dialog and
 * to that coupon event.
 */
class LiveCardCell(
        vo: BrandCardVo,
        private val ui: BaseUi?,
        private val notFromShop: Boolean = true,
        private val showShop: Boolean = true,
        private val tabName: String?,
        private val fromCouponActivity: Boolean = false,
        private val source: String? = ""
) : BaseRecyclerCell<BrandCardVo, LiveCardCell.LiveCardViewHolder>(vo) {

    override fun createViewHolder(parent: ViewGroup): LiveCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_livecard, parent, false)
        return LiveCardViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: LiveCardViewHolder) {

        // Runs on every bind, so a card scrolled back into view is counted again.
        statCard()

        // logo
        loadUrlWithRound(viewHolder.brandLogo, data.brandLogoUrl, LOGO_ROUND, 1)
        // Resets the holder to the buyable look, since it may still show the finished state of a
        // previous card; the callback given to showInfo switches to the finished look.
        viewHolder.sellOutView.setBgColor(CAN_BUY_BG_COLOR)

        viewHolder.countDownHintView.visibility = View.GONE
        // 品牌名，标签信息等
        viewHolder.brandInfoLayout.showInfo(data.brandName, data.standardTags, data.serviceTags, data.tags, data.endTimeInMillisecond, data.totalItemCount) {
            viewHolder.countDownHintView.visibility = View.VISIBLE
            viewHolder.countDownHintView.setText(R.string.has_finished)
            viewHolder.sellOutView.setBgColor(CAN_NOT_BUY_BG_COLOR)
        }

        // 图片
        val mediaWrapper = data.mediaWrapper
        if (mediaWrapper.isEmpty()) {
            viewHolder.imageLayout.visibility = View.GONE
        } else {
            val videoListener = object : IVideoListener {

                override fun onVideoPlay(item: GalleryItemEntity?) {
                    // first throws NoSuchElementException when no wrapper's mediaUrl equals the
                    // item URL.
                    val mediaInfo = mediaWrapper.first {
                        item?.url == it.mediaInfo?.mediaUrl
                    }.mediaInfo
                    StatController.onEventWithParams("video_play", mapOf("type" to MediaInfo.groupNameForShow(mediaInfo?.groupName)))
                    // Only these two group names send an extra, more specific play event; other
                    // groups send just video_play.
                    if (mediaInfo?.groupName == "ACTIVITY_BRAND_VIDEO") {
                        StatController.onEventWithParams("brand_video_play", mapOf("source" to R.string.activity_card.toResourceString()))
                    } else if (mediaInfo?.groupName == "ACTIVITY_INSPECTION_VIDEO") {
                        StatController.onEventWithParams("inspection_video_play", mapOf("source" to R.string.activity_card.toResourceString()))
                    }
                }

                override fun onVideoDownload(item: GalleryItemEntity?) {
                    val mediaInfo = mediaWrapper.first { item?.url == it.mediaInfo?.mediaUrl }.mediaInfo
                    StatController.onEventWithParams("video_download_click", mapOf("type" to MediaInfo.groupNameForShow(mediaInfo?.groupName)))
                }
            }
            viewHolder.imageLayout.visibility = View.VISIBLE
            // A tap is routed in this order: media with a non-blank groupName opens the gallery,
            // else a non-blank itemId opens the activity at that item, else the tap is forwarded
            // to the card's own click listener set below. For example, a wrapper with a blank
            // groupName and itemId "42" opens the brand detail with itemId "42".
            viewHolder.imageLayout.setMedia(mediaWrapper, imageClickCb = { index, mediaPriceWrapper ->
                if (!mediaPriceWrapper.mediaInfo?.groupName.isNullOrBlank()) {
                    // The gallery is built from data.activityMedia, not from the wrapper list, and
                    // starts at the tapped index.
                    val media = MediaInfo.convertForShow(data.activityMedia).orEmpty()
                    MediaGallery(media, index).apply {
                        this.videoListener = videoListener
                    }.show(viewHolder.itemView.context)
                } else if (!mediaPriceWrapper.itemId.isNullOrBlank()) {
                    jumpToBrandDetail(viewHolder.itemView.context, mediaPriceWrapper.itemId)
                } else {
                    viewHolder.itemView.performClick()
                }
            })
        }
        // 转发
        viewHolder.forwardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StatController.onEventWithParams("forecast_forward_click", mapOf(
                        "category_id" to data.categoryUuid.orEmpty(),
                        "activity_id" to data.uuid.orEmpty(),
                        "source" to tabName,
                        "category_name" to data.categoryName.orEmpty(),
                        "user_id" to Foundation.getAppContext().getMemberId()
                ))
                // Forwarding needs a non-null ui, because the dialog takes it. Otherwise the tap
                // only sends the stat event. Showing the dialog is passed as a block to
                // CutOffNotifyUtil.intercept.
                ui?.let {
                    val context = viewHolder.itemView.context
                    CutOffNotifyUtil.intercept(context) {
                        ForwardActivityDialog(context, data, ui) { source.orEmpty() }.show()
                    }
                }
            }
        })

        // 点击卡片，跳转
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StatController.onEventWithParams("activity_buy_click", mapOf(
                        "source" to tabName.orEmpty(),
                        "activity_id" to data.uuid.orEmpty(),
                        "user_id" to Foundation.getAppContext().getMemberId()
                ))
                jumpToBrandDetail(viewHolder.itemView.context)
                if (!notFromShop) {
                    StatController.onEvent("shop_activity_click")
                }
                if (fromCouponActivity) {
                    StatController.onEventWithParams("coupon_available_activity_item_click", mapOf(
                            "source" to source.let {
                                if (it.isNullOrBlank()) {
                                    R.string.other.toResourceString()
                                } else {
                                    source
                                }
                            }
                    ))
                }
            }

        })

        // Only the first adapter position gets the extra top margin, and not in the coupon list.
        // Every other position is set back to 0, because a reused holder may carry the first
        // item's margin.
        if ((viewHolder.adapterPosition == 0)) {
            if (fromCouponActivity) {
                viewHolder.setTopMargin(0)
            } else {
                viewHolder.setTopMargin(FIRST_ITEM_TOP_MARGIN)
            }
        } else {
            viewHolder.setTopMargin(0)
        }

        // 是否绑定了店铺
        if (!data.storeId.isNullOrBlank() && showShop && !fromCouponActivity) {
            viewHolder.wa_shop_entry.visibility = View.VISIBLE
            viewHolder.tv_shop_name.text = data.storeName
            // One handler is shared by the arrow and the name, so both send the same event and
            // open the same shop.
            val shopEntryClick: (View) -> Unit = {
                StatController.onEvent("app_activity_shop_name_click")
                Router.openShop(it.context, data.storeId, R.string.activity_card.toResourceString())
            }
            viewHolder.tv_shop_arrow.setOnClickListener(ViewClickListener(shopEntryClick))
            viewHolder.tv_shop_name.setOnClickListener(ViewClickListener(shopEntryClick))
        } else {
            viewHolder.wa_shop_entry.visibility = View.GONE
        }

        // 描述
        viewHolder.tvDescribe.text = data.contentFiltered
        // The description is collapsed to 3 lines again before it is measured, so truncation is
        // always checked at the collapsed height.
        viewHolder.tvDescribe.maxLines = 3
        // Posted because the TextView has no layout yet while it is being bound.
        viewHolder.itemView.post {
            checkDescribeText(viewHolder)
        }
        // C users get no shop/button group, and the guide is anchored to cv_live. Other users get
        // the guide on the first image that has a price. Either way it is injected after 100 ms,
        // so the views are laid out first.
        if (LoginManager.isCUser()) {
            viewHolder.g_shop_and_btn.visibility = View.GONE
            viewHolder.cv_live.postDelayed({
                GxmRookieGuide.injectView(viewHolder.cv_live, "live_sequence", "live_c_user")
            }, 100)
        } else {
            viewHolder.g_shop_and_btn.visibility = View.VISIBLE
            // 第一张带价格的图片作为引导位置
            var guideView: View? = null
            // The child count can differ from the wrapper count because preUrlsHandle trims the
            // list. For example, 5 media give 3 children, so only indexes 0–2 are checked, and the
            // i < size guard keeps the index inside mediaWrapper. If no priced image is found,
            // guideView stays null and no guide is injected.
            for (i in (0 until (if (viewHolder.imageLayout.childCount > 0) viewHolder.imageLayout.childCount else 0))) {
                if (i < mediaWrapper.size && !mediaWrapper[i].price.isNullOrBlank()) {
                    guideView = viewHolder.imageLayout.getChildAt(i)
                    break
                }
            }
            guideView?.postDelayed({
                GxmRookieGuide.injectView(guideView, "live_sequence", "live_b_user")
            }, 100)
        }
    }

    private fun jumpToBrandDetail(context: Context, itemId: String? = null) {
        // Once the current time is past the activity end time, a toast is shown and nothing is
        // opened. The source passed to the router is the shop index string when the card sits in a
        // shop, else tabName, or "ALL" when tabName is null.
        if (System.currentTimeMillis() > data.endTimeInMillisecond.orEmpty()) {
            ToastHelper.showToast(R.string.activity_is_finish)
            return
        }
        Router.openBrandActivity(context, data.uuid, data.imgUrl,
                if (!notFromShop) {
                    R.string.shop_index.toResourceString()
                } else {
                    tabName ?: "ALL"
                }, itemId = itemId)
    }

    override fun getType(): Int {
        return IndexFragment.LIVE_CELL_TYPE
    }

    /**
     * Clears the expand state so a reused cell starts collapsed.
     */
    override fun onOldCellReUsed() {
        super.onOldCellReUsed()
        mIsShowingFullText = false
        mIsSpanned = false
    }

    /**
     * Re-posts itself until the TextView has a layout. It then reads the ellipsis count of the
     * last visible line: a value above 0 means the 3-line limit cut the text, so the toggle is
     * shown and the stored expand state is applied again. Otherwise the toggle is hidden.
     */
    private fun checkDescribeText(viewHolder: LiveCardViewHolder) {
        if (viewHolder.tvDescribe.layout == null) {
            viewHolder.tvDescribe.post {
                checkDescribeText(viewHolder)
            }
        } else {
            val ellipsisCount = viewHolder.tvDescribe.layout?.getEllipsisCount(viewHolder.tvDescribe.lineCount - 1).orEmpty()
            if (ellipsisCount > 0) {
                viewHolder.layoutTextState.visibility = View.VISIBLE
                showDescribeText(mIsSpanned, viewHolder)
            } else {
                viewHolder.layoutTextState.visibility = View.GONE
            }
        }
    }

    private var mIsShowingFullText = false
    /**
     * True while the description is expanded. showDescribeText sets it, and checkDescribeText
     * reads it to restore the state after a rebind.
     */
    private var mIsSpanned = false

    /**
     * Each call installs a listener that calls this method with the opposite value, so repeated
     * taps alternate between unlimited lines ("click up", arrow at 180°) and 3 lines ("span more",
     * arrow at 0°).
     */
    private fun showDescribeText(isFullText: Boolean, viewHolder: LiveCardViewHolder) {
        mIsSpanned = isFullText
        if (isFullText) {
            viewHolder.tvDescribe.maxLines = Int.MAX_VALUE
            viewHolder.tvTextState.setText(R.string.click_up)
            viewHolder.ivTextState.rotation = 180f
            viewHolder.layoutTextState.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    showDescribeText(false, viewHolder)
                }
            })
        } else {
            viewHolder.tvDescribe.maxLines = 3
            viewHolder.tvTextState.setText(R.string.span_more)
            viewHolder.ivTextState.rotation = 0f
            viewHolder.layoutTextState.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    showDescribeText(true, viewHolder)
                }
            })
        }
    }

    /**
     * Cells count as the same item only if the base check passes and both are LiveCardCells with
     * equal uuid, so a different activity at the same spot is treated as a new item.
     */
    override fun areItemsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        return super.areItemsTheSame(cell) && cell is LiveCardCell && cell.data.uuid == data.uuid
    }

    private fun statCard()  {
        // 埋点
        CardStatUtils.statActivityCard(ui?.viewDisplay?.context?.hashCode().toString(), data.uuid, data.brandName, true, tabName.orEmpty())
    }

    /**
     * Inner so that it can reach the cell; every child view is looked up once here and reused
     * across binds.
     */
    inner class LiveCardViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val brandLogo: ImageView = itemView.findViewById(R.id.iv_brand_logo)
        val brandInfoLayout: BrandInfoLayout = itemView.findViewById(R.id.layout_brand_info)
        val tvDescribe: TextView = itemView.findViewById(R.id.tv_describe)
        val layoutTextState: View = itemView.findViewById(R.id.layout_text_state)
        val tvTextState: TextView = itemView.findViewById(R.id.tv_text_state)
        val ivTextState: ImageView = itemView.findViewById(R.id.iv_text_state)
        val imageLayout: ImageGroupLayout = itemView.findViewById(R.id.ig_layout)
        val forwardView: TextView = itemView.findViewById(R.id.tv_forward)
        val sellOutView: RoundTextView = itemView.findViewById(R.id.tv_selling_out)
        val wa_shop_entry: View = itemView.findViewById(R.id.wa_shop_entry)
        val tv_shop_arrow: View = itemView.findViewById(R.id.tv_shop_arrow)
        val tv_shop_name: TextView = itemView.findViewById(R.id.tv_shop_name)
        val countDownHintView: TextView = itemView.findViewById(R.id.tv_count_down_hint)
        val v_dash_divider: View = itemView.findViewById(R.id.v_dash_divider)
        val g_shop_and_btn: Group = itemView.findViewById(R.id.g_shop_and_btn)
        val cv_live: View = itemView.findViewById(R.id.cv_live)

        init {
            // Images are laid out non-square, and lists of exactly 4 or 5 media are cut to their
            // first 3. For example, 4 becomes 3, while 3 or 6 stay unchanged.
            imageLayout.setLayoutManager(object : ImageGroupLayout.DefaultLayoutManager() {
                override fun isSquare(): Boolean {
                    return false
                }

                override fun preUrlsHandle(medias: List<MediaPriceWrapper>): List<MediaPriceWrapper> {
                    return medias.run {
                        if (this.size in 4..5) {
                            this.subList(0, 3)
                        } else {
                            this
                        }
                    }
                }
            })
            v_dash_divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * These values are resolved once from app resources, when the companion is first used, and are
     * shared by all cells.
     */
    companion object {
        val CAN_BUY_BG_COLOR = ResourceUtil.getColor(R.color.mc1)
        val CAN_NOT_BUY_BG_COLOR = ResourceUtil.getColor(R.color.gray3)
        val FIRST_ITEM_TOP_MARGIN = DisplayUtil.dpToPx(Foundation.getAppContext(), 5f)
        val LOGO_ROUND = DisplayUtil.dpToPx(Foundation.getAppContext(), 2f)
    }
}
