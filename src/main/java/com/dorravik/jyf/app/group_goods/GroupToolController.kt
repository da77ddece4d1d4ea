package com.dorravik.jyf.app.group_goods

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.group_goods.ui.AbstractController
import com.dorravik.jyf.app.group_goods.ui.Alignment
import com.dorravik.jyf.app.group_goods.ui.ToolGridControlBase

/**
 * Controller of a grid of an activity's or a goods' media: videos first (they stay in place and
 * show the play icon and their group's name), then images; the adder tile when [showAdder].
 * A tap on a tile previews it ([imgUrlsCallback] with its position), on the adder adds more
 * ([adderCallback] with the grid's [groupPos] and the position); with neither callback set a tap
 * goes to the item click. The delete icon of a deletable tile calls [deleteCallback].
 */
abstract class GroupToolController(
    maxShowSize: Int,
    showMore: Boolean,
    private val canMove: Boolean,
    private val showAdder: Boolean,
    private val adderResId: Int,
    private var imgUrlsCallback: ((Int) -> Unit)? = null,
    private val adderCallback: ((Int, Int) -> Unit)? = null,
    private val deleteCallback: ((GroupToolData) -> Unit)? = null,
    private var moveFinishCallback: ((List<GroupToolData>) -> Unit)? = null
) : AbstractController<GroupToolData>(maxShowSize, showMore) {

    /**
     * The media group the grid shows, handed to the adder and item callbacks
     */
    var groupPos = 0

    private var onItemClick: ((Int, Int) -> Unit)? = null
    private var onMoved: ((Int, Int) -> Unit)? = null

    fun setOnItemClick(onItemClick: ((Int, Int) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    fun setOnShowPreview(onShowPreview: ((Int) -> Unit)?) {
        imgUrlsCallback = onShowPreview
    }

    fun setOnMoved(onMoved: ((Int, Int) -> Unit)?) {
        this.onMoved = onMoved
    }

    fun setOnFinished(onFinished: ((List<GroupToolData>) -> Unit)?) {
        moveFinishCallback = onFinished
    }

    override fun getLoadMoreText(realSize: Int): String = ResourceUtil.getString(R.string.tool_grid_more, realSize)

    override fun sortDatasBeforeShow(datas: MutableList<GroupToolData>) {
        // sortBy is stable and false sorts before true. Videos therefore move ahead of images, and
        // each kind keeps its own order.
        datas.sortBy { !it.hasVideo() }
        datas.forEach {
            // Videos are fixed so a drag cannot move them.
            it.setFixed(it.hasVideo())
            it.setShowMore(false)
            it.setBottomTextPos(Alignment.LEFT)
            // Only videos get a bottom label, their group's name; images have it cleared.
            it.setBottomText(if (it.hasVideo()) MediaInfo.groupNameForShow(it.activityInfo?.groupName) else null)
        }
    }

    /**
     * Both the constructor flag and the base rule must allow the move.
     */
    override fun canMove(data: GroupToolData): Boolean = canMove && super.canMove(data)

    override fun bindSpecificData(holder: ToolGridControlBase<GroupToolData>.Holder, data: GroupToolData, adapter: ToolGridControlBase<GroupToolData>.Adapter) {
        val img = holder.getImageView()
        img.drawBottomText(data.hasVideo() || data.isShowMore(), false)
        data.getVideoPath()?.let { img.setBottomText(it, false) }
        // The adder tile never shows the delete icon, even when it is deletable.
        img.drawDeleteIcon(data.canDelete() && !data.isAdder(), false)
        img.setOnDeleteClickListener { deleteCallback?.invoke(data) }
        img.setOnClickListener {
            // Read at click time rather than bind time, so the position reflects later moves.
            val position = holder.adapterPosition
            // The adder tile goes to adderCallback and other tiles go to the preview. A show-more
            // tile, or a tile whose callback is unset, falls through to onItemClick.
            val onTile: (() -> Unit)? = when {
                data.isAdder() -> adderCallback?.let { { it(groupPos, position) } }
                data.isShowMore() -> null
                else -> imgUrlsCallback?.let { { it(position) } }
            }
            (onTile ?: { onItemClick?.invoke(groupPos, position) }).invoke()
        }
        // Copied to the adapter on each bind, so a listener set later only takes effect from the
        // next bind.
        adapter.onMoved = onMoved
        img.invalidate()
    }

    override fun getAdderData(): GroupToolData? {
        // Without showAdder there is no adder tile.
        if (!showAdder) return null
        return GroupToolData().apply { setAdder(adderResId) }
    }

    override fun moveFinished(datas: MutableList<GroupToolData>) {
        moveFinishCallback?.invoke(datas)
    }
}
