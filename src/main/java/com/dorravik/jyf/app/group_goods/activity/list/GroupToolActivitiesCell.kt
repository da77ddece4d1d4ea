/*
 * Renders one tool activity as an item in a recycler list by binding a ToolActivityInfo into an
 * inflated item layout. Binding fills the logo, the description and a highlighted total count,
 * then branches on showAdder: in edit mode every tap opens the activity editor, while in browsing
 * mode the item shows the live status and the delivery video count, and a tap jumps to the brand
 * page. The folding of the description is decided after layout by a posted check. The fold state
 * lives in the cell and is reset when the cell is reused. All navigation goes through Router using
 * the activity uuid.
 */
package com.dorravik.jyf.app.group_goods.activity.list

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.RoundTextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityInfo
import com.dorravik.jyf.app.group_goods.GroupToolControlView
import com.dorravik.jyf.app.group_goods.GroupToolData
import com.dorravik.jyf.app.ui.BrandInfoLayout
import com.dorravik.utils.Router
import unnamed.orEmpty

/**
 * showAdder is fixed for the life of the cell and selects edit mode (true) or browsing mode
 * (false) on every bind.
 */
class GroupToolActivitiesCell(
    vo: ToolActivityInfo,
    private val showAdder: Boolean
) : BaseRecyclerCell<ToolActivityInfo, GroupToolActivitiesCell.ViewHolder>(vo) {

    private var mIsShowingFullText = false
    /**
     * Whether the description is currently expanded; checkDescribeText passes it back to
     * showDescribeText so a rebind restores the same fold state.
     */
    private var mIsSpanned = false


    override fun getType(): Int = GroupToolActivitiesActivity.CELL_TYPE_ITEM

    /**
     * A reused cell starts collapsed again, so the fold state of an earlier item does not carry
     * over.
     */
    override fun onOldCellReUsed() {
        super.onOldCellReUsed()
        mIsShowingFullText = false
        mIsSpanned = false
    }


    /**
     * Two cells count as the same item only if the base check passes and both hold activities with
     * an equal uuid.
     */
    protected override fun areItemsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        return super.areItemsTheSame(cell) && cell is GroupToolActivitiesCell && (cell.data as ToolActivityInfo).uuid == (data as ToolActivityInfo).uuid
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.c_group_tool_activity, parent, false)
        )
    }

    protected override fun onBindViewHolder(viewHolder: ViewHolder) {
        viewHolder.brandLogo.loadUrlWithRound(
            data.brandLogoUrl,
            LOGO_ROUND,
            1
        )

        viewHolder.tvDescribe.text = data.content
        // The holder may come from an expanded item, so the line limit is restored before the
        // ellipsis check runs.
        viewHolder.tvDescribe.maxLines = DESCRIBE_MAX_LINES
        // Ellipsis information needs a laid-out TextView, which does not exist yet during bind, so
        // the check is posted.
        viewHolder.itemView.post { checkDescribeText(viewHolder) }

        // A null count is shown as 0.
        val totalText = data.totalItemCount ?: 0
        val styledText = SpannableString(
            ResourceUtil.getString(R.string.live_good_num, totalText))
        // The span covers the first N characters, where N is the digit count; a count of 125
        // enlarges characters 0 to 3. Only the number is emphasised if the format string puts it
        // first.
        styledText.setSpan(RelativeSizeSpan(1.5f), 0, totalText.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        styledText.setSpan(ForegroundColorSpan(TOTAL_NUM_COLOR), 0, totalText.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        viewHolder.totalNum.text = styledText

        // 默认未结束
        viewHolder.vCover.visibility = View.GONE

        if (showAdder) {
            // 发布入口
            viewHolder.brandInfoLayout.showInfoSimple(
                data.brandName,
                data.activityTags
            )
            // The button colours are mirrored between the modes: a red fill with white text here,
            // and a white fill with red text in browsing mode.
            viewHolder.tv_upload_deliver_video.setBgMode(0)
            viewHolder.tv_upload_deliver_video.setBgColor(COLOR_MC1)
            viewHolder.tv_upload_deliver_video.setTextColor(COLOR_WHITE)
            viewHolder.tv_upload_deliver_video.setText(R.string.edit)
            viewHolder.tv_upload_deliver_video.setOnClickListener { jumpToToolActivityEdit(viewHolder.itemView.context) }

            // INVISIBLE rather than GONE, so the status slot still takes up space in edit mode.
            viewHolder.tv_published_status.visibility = View.INVISIBLE

            viewHolder.itemView.setOnClickListener { jumpToToolActivityEdit(viewHolder.itemView.context) }

            // The controller is created once per holder, but its listeners are set again on every
            // bind because holders are shared between cells.
            val view = viewHolder.mImageLayout.getController()
            if (view != null && view is GroupToolActivityCellController) {
                view.setOnMoved { _, _ ->
                    jumpToToolActivityEdit(viewHolder.itemView.context)
                }
                view.setOnFinished {
                    jumpToToolActivityEdit(viewHolder.itemView.context)
                }
            }
            // The media list is converted and the control view refreshed on each bind, for the
            // current item's media groups.
            viewHolder.mImageLayout.datas = GroupToolData.convert(MediaInfo.convert(data.mediaGroupList), false)
            viewHolder.mImageLayout.show()
        } else {
            // 普通入口
            viewHolder.brandInfoLayout.showInfo(
                data.brandName,
                data.activityTags,
                null,
                null,
                data.endTimeInMillisecond,
                null
            )

            viewHolder.tv_upload_deliver_video.setBgMode(1)
            viewHolder.tv_upload_deliver_video.setBgColor(COLOR_WHITE)
            viewHolder.tv_upload_deliver_video.setTextColor(COLOR_MC1)
            viewHolder.tv_upload_deliver_video.text = ResourceUtil.getString(
                R.string.delivery_way_with_count,
                data.deliveryVideoNum ?: 0
            )
            viewHolder.tv_upload_deliver_video.setOnClickListener {
                jumpToToolDeliverVideos(viewHolder.tv_upload_deliver_video.context)
            }

            // Maps the status string to a label and a colour; only FINISHED also shows the cover
            // overlay.
            when (data.status) {
                "LIVE" -> {
                    viewHolder.tv_published_status.setText(R.string.activity_living)
                    viewHolder.tv_published_status.setTextColor(COLOR_LIVING)
                }
                "FINISHED" -> {
                    viewHolder.tv_published_status.setText(R.string.activity_is_finished)
                    viewHolder.tv_published_status.setTextColor(COLOR_FINISHED)
                    viewHolder.vCover.visibility = View.VISIBLE
                }
                "WARM_UP" -> {
                    viewHolder.tv_published_status.setText(R.string.activity_foreshow)
                    viewHolder.tv_published_status.setTextColor(COLOR_FORESHOW)
                }
            }
            viewHolder.tv_published_status.visibility = View.VISIBLE

            viewHolder.itemView.setOnClickListener { jumpToBrandDetail(viewHolder.itemView.context) }

            val view = viewHolder.mImageLayout.getController()
            if (view != null && view is GroupToolActivityCellController) {
                // Clears any move listener left by an edit-mode binding of this reused holder, so
                // browsing items ignore moves.
                view.setOnMoved(null)
                view.setOnFinished {
                    jumpToBrandDetail(viewHolder.itemView.context)
                }
            }
            viewHolder.mImageLayout.datas = GroupToolData.convert(MediaInfo.convert(data.mediaGroupList), false)
            viewHolder.mImageLayout.show()
        }
    }

    private fun jumpToBrandDetail(context: Context) {
        // A tap after the end time shows a toast instead of opening the brand page.
        val endTimeInMs = data.endTimeInMillisecond.orEmpty()
        if (System.currentTimeMillis() > endTimeInMs) {
            showToast(R.string.activity_is_finish)
            return
        }
        Router.openBrandActivity(
            context,
            data.uuid,
            data.brandLogoUrl,
            SOURCE
        )
    }

    private fun jumpToToolActivityEdit(context: Context) {
        Router.openGroupToolActivityDetail(context, data.uuid)
    }

    private fun jumpToToolDeliverVideos(context: Context) {
        Router.openDeliverList(context, data.uuid)
    }

    /**
     * Re-posts itself until the TextView has a layout, then shows the expand toggle only when the
     * last visible line is ellipsized.
     */
    private fun checkDescribeText(viewHolder: GroupToolActivitiesCell.ViewHolder) {
        if (viewHolder.tvDescribe.layout == null) {
            viewHolder.tvDescribe.post {
                checkDescribeText(viewHolder)
            }
        } else {
            // A positive ellipsis count on the last line means the text was cut at
            // DESCRIBE_MAX_LINES.
            val ellipsisCount = viewHolder.tvDescribe.layout?.getEllipsisCount(viewHolder.tvDescribe.lineCount - 1).orEmpty()
            if (ellipsisCount > 0) {
                viewHolder.layoutTextState.visibility = View.VISIBLE
                // Applies the stored fold state rather than forcing collapse, so an expanded item
                // stays expanded after rebinding.
                showDescribeText(mIsSpanned, viewHolder)
            } else {
                viewHolder.layoutTextState.visibility = View.GONE
            }
        }
    }

    /**
     * Each call stores the state, sets the line limit, the label and the arrow angle, and rebinds
     * the toggle to switch to the opposite state.
     */
    private fun showDescribeText(isFullText: Boolean, viewHolder: GroupToolActivitiesCell.ViewHolder) {
        mIsSpanned = isFullText
        if (isFullText) {
            // Lifting the limit shows all lines; the toggle stays visible so the user can collapse
            // again.
            viewHolder.tvDescribe.maxLines = Integer.MAX_VALUE
            viewHolder.tvTextState.setText(R.string.click_up)
            // The arrow is turned 180 degrees while expanded and back to 0 when collapsed.
            viewHolder.ivTextState.rotation = 180f
            viewHolder.layoutTextState.setOnClickListener { showDescribeText(false, viewHolder) }
        } else {
            viewHolder.tvDescribe.maxLines = DESCRIBE_MAX_LINES
            viewHolder.tvTextState.setText(R.string.span_more)
            viewHolder.ivTextState.rotation = 0f
            viewHolder.layoutTextState.setOnClickListener { showDescribeText(true, viewHolder) }
        }
    }

    /**
     * Inner, so that init can read showAdder from the cell that created the holder.
     */
    inner class ViewHolder constructor(itemView: View) : BaseRecyclerViewHolder(itemView) {

        val brandLogo: ImageView = itemView.findViewById(R.id.iv_brand_logo)
        val brandInfoLayout: BrandInfoLayout = itemView.findViewById(R.id.layout_brand_info)
        val tvDescribe: TextView = itemView.findViewById(R.id.tv_describe)
        val totalNum: TextView = itemView.findViewById(R.id.tv_total_num)
        val layoutTextState: View = itemView.findViewById(R.id.layout_text_state)
        val tvTextState: TextView = itemView.findViewById(R.id.tv_text_state)
        val ivTextState: ImageView = itemView.findViewById(R.id.iv_text_state)
        val mImageLayout: GroupToolControlView = itemView.findViewById(R.id.gtacv)
        val lShopEntry: View = itemView.findViewById(R.id.l_shop_entry)
        val tv_published_status = itemView.findViewById<TextView>(R.id.tv_published_status)
        val tv_upload_deliver_video = itemView.findViewById<RoundTextView>(R.id.tv_upload_deliver_video)
        val vCover = itemView.findViewById<View>(R.id.v_cover)

        init {
            // The controller gets the showAdder value of the creating cell and is not replaced on
            // later binds.
            mImageLayout.setController(GroupToolActivityCellController(showAdder))
            lShopEntry.visibility = View.GONE


            // tv_name comes from another module's R class, so it sits in a layout from that
            // module; it is set to bold and the title colour.
            itemView.findViewById<TextView>(com.dorravik.robot.R.id.tv_name).typeface = Typeface.DEFAULT_BOLD
            itemView.findViewById<TextView>(com.dorravik.robot.R.id.tv_name).setTextColor(COLOR_TITLE)
        }
    }

    companion object {
        /**
         * The companion values are resolved once, through the application context and resources,
         * when the class is first loaded.
         */
        val LOGO_ROUND = DisplayUtil.dpToPx(Foundation.getAppContext(), 2f)
        val TOTAL_NUM_COLOR = ResourceUtil.getColor(R.color.ac3)
        val COLOR_WHITE = ResourceUtil.getColor(R.color.white)
        val COLOR_MC1 = ResourceUtil.getColor(R.color.tool_ff2d35)
        /**
         * The living status uses the same red as the edit button.
         */
        val COLOR_LIVING = COLOR_MC1
        val COLOR_FINISHED = ResourceUtil.getColor(R.color.tool_8c8c8c)
        val COLOR_FORESHOW = ResourceUtil.getColor(R.color.sjj_yellow_4)
        val COLOR_TITLE = ResourceUtil.getColor(R.color.tool_577094)
        val DESCRIBE_MAX_LINES = 3
        /**
         * Passed to Router.openBrandActivity as the source of the navigation.
         */
        val SOURCE = "tool"
    }
}
