/*
 * Renders one system message row in a recycler list and handles taps on it. Binding fills the
 * title, the time, an optional rounded image and the read or unread styling from the message.
 * Tapping an unread row sets its status to read locally and rebinds it. Then every tap asks the
 * presenter to mark the message read, opens its redirect target and logs a click event. The
 * companion holds pixel sizes and colours that are computed once and shared by all cells.
 */
package com.dorravik.jyf.app.module.systemnotify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.fullDateToLinuxTime
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SystemMsgVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import com.dorravik.jyf.app.module.message.MessagePresenter
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController

class SystemNotifyCell(vo: SystemMsgVo, private val messageView: IMessageView) :BaseRecyclerCell<SystemMsgVo, SystemNotifyCell.SystemNotifyViewHolder>(vo) {

    /**
     * These values are resolved once, from the application context, when the companion is first
     * used, and every cell reuses them.
     */
    companion object{
        val IMAGE_RADIUS = DisplayUtil.dpToPx(Foundation.getAppContext(), 4f)
        val CONTENT_WITH_IMAGE_MARGIN_LEFT = DisplayUtil.dpToPx(Foundation.getAppContext(), 14f)
        val TITLE_NOT_READ_COLOR = ResourceUtil.getColor(R.color.gray6)
        val TITLE_HAS_READ_COLOR = ResourceUtil.getColor(R.color.sjj_gray_14)
        val CONTENT_NOT_READ_COLOR = ResourceUtil.getColor(R.color.gray6)
        val CONTENT_HAS_READ_COLOR = ResourceUtil.getColor(R.color.sjj_gray_14)
    }

    override fun onBindViewHolder(viewHolder: SystemNotifyViewHolder) {
        viewHolder.run {
            // A null or empty title falls back to a generic new-message string.
            title.text = vo.title.takeIf {
                !it.isNullOrEmpty()
            } ?: ResourceUtil.getString(R.string.you_got_a_new_message)

            // The time shows blank if createTime is null or either conversion in the chain returns
            // null.
            notifyTime.text = vo.createTime?.fullDateToLinuxTime()?.toDateStr() ?: ""

            // Both branches set the left margin because holders are recycled. Without this, a
            // holder first bound with an image and then reused for an imageless message would keep
            // the 14dp gap.
            if (vo.imageUrl.isNullOrEmpty()) {
                msgImage.visibility = View.GONE
                // The cast requires the parent layout to give margin params, and assigning
                // layoutParams back requests a new layout pass.
                val marginParam = notifyContent.layoutParams as ViewGroup.MarginLayoutParams
                marginParam.leftMargin = 0
                notifyContent.layoutParams = marginParam
            } else {
                msgImage.visibility = View.VISIBLE
                msgImage.loadUrlWithRound(vo.imageUrl, IMAGE_RADIUS)
                val marginParam = notifyContent.layoutParams as ViewGroup.MarginLayoutParams
                marginParam.leftMargin = CONTENT_WITH_IMAGE_MARGIN_LEFT
                notifyContent.layoutParams = marginParam

            }

            // Only an exact match with NOT_READ shows the dot and the unread colours. Every other
            // status gets the read styling.
            if ((vo.status ?: "" ) == SystemMsgVo.NOT_READ) {
                notReadView.visibility = View.VISIBLE
                title.setTextColor(TITLE_NOT_READ_COLOR)
                notifyContent.setTextColor(CONTENT_NOT_READ_COLOR)
                // The listener is set again on every bind so its flag always matches the current
                // status, even on a recycled holder.
                itemView.setOnClickListener {
                    handleItemClick(true, viewHolder)
                }
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so the title does not shift
                // between read and unread rows.
                notReadView.visibility = View.INVISIBLE
                title.setTextColor(TITLE_HAS_READ_COLOR)
                notifyContent.setTextColor(CONTENT_HAS_READ_COLOR)
                itemView.setOnClickListener {
                    handleItemClick(false, viewHolder)
                }
            }
            notifyContent.text = vo.content
        }
    }

    /**
     * The presenter is created on the first tap and reused by later taps on the same cell.
     */
    private val mPresenter by lazy { MessagePresenter(messageView) }

    /**
     * Example: on the first tap of an unread row, status becomes READED and the rebind installs a
     * listener with false. A second tap then skips the rebind but still calls setMsgRead,
     * navigates and logs again.
     */
    private fun handleItemClick(needStateChange: Boolean, viewHolder: SystemNotifyViewHolder) {
        if(needStateChange){
            vo.status = SystemMsgVo.READED
            bindViewHolder(viewHolder)
        }

        // A missing id or redirect URL is passed on as an empty string rather than null.
        mPresenter.setMsgRead(vo.messageId ?: "")
        PushUtil.goto(viewHolder.itemView.context, vo.redirectUrl ?: "")
        // message_id is not defaulted here, so the event map may carry null.
        StatController.onEventWithParams("app_system_message_click", mapOf("user_id" to LoginManager.getLoggedInMemberId(), "message_id" to vo.messageId))
    }

    override fun createViewHolder(parent: ViewGroup): SystemNotifyViewHolder {
        // The view is inflated against the parent so its layout params resolve, but it is not
        // attached, because the recycler attaches it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.
        c_system_notify, parent, false)
        return SystemNotifyViewHolder(view)
    }

    /**
     * The views are looked up once per holder instead of on each bind.
     */
    inner class SystemNotifyViewHolder(itemView: View) :BaseRecyclerViewHolder(itemView){
        val notReadView: View = itemView.findViewById(R.id.v_not_read)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val notifyTime: TextView = itemView.findViewById(R.id.tv_notify_time)
        val msgImage: ImageView = itemView.findViewById(R.id.iv_msg)
        val notifyContent: TextView = itemView.findViewById(R.id.tv_content)
    }

    /**
     * This cell always reports the single view type 0.
     */
    override fun getType(): Int {
        return 0
    }
}
