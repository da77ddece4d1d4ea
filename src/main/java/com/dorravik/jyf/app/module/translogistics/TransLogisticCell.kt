/*
 * Shows one logistics message as a row in a recycler list: order time, brand logo, order number,
 * brand name, item count and a shipped or completed label, styled differently for read and unread
 * messages. The cell holds the message object, and onBindViewHolder fills the holder's views and
 * installs a click listener. A click updates the status, asks for a rebind, reports the message as
 * read through the presenter and opens the order detail for the order number. Colors and sizes are
 * resolved once in the companion object and shared by every cell.
 */
package com.dorravik.jyf.app.module.translogistics

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.LogisticMsgVo
import com.dorravik.jyf.app.entity.SystemMsgVo
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import com.dorravik.jyf.app.module.message.MessagePresenter
import com.dorravik.utils.Router
import unnamed.orEmpty
import unnamed.toIntIgnoreException
import unnamed.toLongIgnoreException

class TransLogisticCell(vo: LogisticMsgVo, private val messageUi: IMessageView) :
        BaseRecyclerCell<LogisticMsgVo, TransLogisticCell.TransLogisticViewHolder>(vo) {

    /**
     * Lazy, so the presenter is built on the first click, not when the cell is created or bound.
     */
    private val mPresenter: MessagePresenter by lazy { MessagePresenter(messageUi) }

    companion object {
        /**
         * A 4 dp corner radius converted to pixels for the current screen density.
         */
        val IMAGE_RADIUS = DisplayUtil.dpToPx(Foundation.getAppContext(), 4F)
        private val TRANS_HAS_SHIPPED_COLOR = ResourceUtil.getColor(R.color.ac1)
        private val TRANS_HAS_CLOSED_COLOR = ResourceUtil.getColor(R.color.ac3)
        val STATUS_MESSAGE_HAS_READ_COLOR = ResourceUtil.getColor(R.color.gray4)
        /**
         * Each state triple holds the order status code compared with vo.orderStatus, the label
         * shown for it, and the label color used while the message is unread.
         */
        val STATE_SHIPPED = Triple("SHIPPED", ResourceUtil.getString(R.string.order_state_shipped), TRANS_HAS_SHIPPED_COLOR)
        val STATE_COMPLETED = Triple("COMPLETED", ResourceUtil.getString(R.string.order_state_closed), TRANS_HAS_CLOSED_COLOR)
        val TEXT_NOT_READ_COLOR = ResourceUtil.getColor(R.color.gray6)
        val TEXT_READ_COLOR = ResourceUtil.getColor(R.color.sjj_gray_14)
        val NUM_NOT_READ_COLOR = ResourceUtil.getColor(R.color.sjj_gray_15)
        val NUM_READ_COLOR = ResourceUtil.getColor(R.color.sjj_gray_16)
        val FIRST_CELL_MARGIN_TOP = DisplayUtil.dpToPx(Foundation.getAppContext(), 25F)
    }


    /**
     * Every cell of this class reports the same view type, 0.
     */
    override fun getType(): Int = 0

    /**
     * attachToRoot is false, so the row takes the parent's layout params and is attached by the
     * list.
     */
    override fun createViewHolder(parent: ViewGroup): TransLogisticViewHolder =
            TransLogisticViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.c_trans_logistic, parent, false))

    /**
     * Looks up every child view once per holder, and the holder is then reused across binds.
     */
    inner class TransLogisticViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val notReadView: View = itemView.findViewById(R.id.v_not_read)
        val orderState: TextView = itemView.findViewById(R.id.tv_order_state)
        val orderTime: TextView = itemView.findViewById(R.id.tv_order_time)
        val brandLogo: ImageView = itemView.findViewById(R.id.iv_msg)
        val orderNumber: TextView = itemView.findViewById(R.id.tv_order_number)
        val orderContent: TextView = itemView.findViewById(R.id.tv_content)
        val goodNum: TextView = itemView.findViewById(R.id.tv_goods_num)
    }


    override fun onBindViewHolder(viewHolder: TransLogisticViewHolder) {
        viewHolder.orderTime.text = vo.createTime.toLongIgnoreException().toDateStr()
        viewHolder.brandLogo.loadUrlWithRound(vo.brandLogoUrl, IMAGE_RADIUS)
        viewHolder.orderNumber.text = ResourceUtil.getString(R.string.order_number_with_colon, vo.orderNo.orEmpty())
        viewHolder.orderContent.text = vo.brandName
        viewHolder.goodNum.text = ResourceUtil.getString(R.string.total_goods_num, vo.skuQuantity.toIntIgnoreException())
        // Any status other than the two known codes shows an empty label.
        viewHolder.orderState.text = when (vo.orderStatus) {
            STATE_SHIPPED.first -> STATE_SHIPPED.second
            STATE_COMPLETED.first -> STATE_COMPLETED.second
            else -> ""
        }

        // Both branches set the same views: label color, three text colors, click listener and dot
        // visibility. A recycled holder would keep stale styling from an earlier bind if either
        // branch skipped one.
        if (vo.status == LogisticMsgVo.READED) {
            viewHolder.orderState.setTextColor(STATUS_MESSAGE_HAS_READ_COLOR)
            viewHolder.orderNumber.setTextColor(TEXT_READ_COLOR)
            viewHolder.orderContent.setTextColor(TEXT_READ_COLOR)
            viewHolder.goodNum.setTextColor(NUM_READ_COLOR)
            viewHolder.itemView.setOnClickListener { handleItemClick(true, viewHolder) }
            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
            // once a message is read.
            viewHolder.notReadView.visibility = View.INVISIBLE
        } else {
            viewHolder.orderState.setTextColor(when (vo.orderStatus) {
                STATE_SHIPPED.first -> STATE_SHIPPED.third
                STATE_COMPLETED.first -> STATE_COMPLETED.third
                else -> Color.BLACK
            })
            viewHolder.orderNumber.setTextColor(TEXT_NOT_READ_COLOR)
            viewHolder.orderContent.setTextColor(TEXT_NOT_READ_COLOR)
            viewHolder.goodNum.setTextColor(NUM_NOT_READ_COLOR)
            viewHolder.itemView.setOnClickListener { handleItemClick(false, viewHolder) }
            viewHolder.notReadView.visibility = View.VISIBLE
        }
    }

    private fun handleItemClick(needStateChange: Boolean, viewHolder: TransLogisticViewHolder) {
        // The status is changed before notifyItemChanged, so the rebind reads the new value and
        // picks its styling from it.
        vo.status = SystemMsgVo.READED
        notifyItemChanged(viewHolder)
        // A null message id is sent to the presenter as an empty string.
        mPresenter.setMsgRead(vo.messageId.orEmpty())
        Router.openOrderDetail(viewHolder.itemView.context, vo.orderNo)
    }
}
